package app.print.config;

import android.util.Xml;

import com.galnotra.printlib.utils.log.LogOut;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 配置文件定位与读取：打印机列表（printers.xml）和指令模板（commands.xml），都在类路径上
 */
public class ConfigReader {

    public enum ConfigType { PT_CONFIG, CMD_TEMPLATE }

    public ConfigType context = ConfigType.CMD_TEMPLATE;

    /** 当前配置类型的文件 */
    public String getPath() {
        return context == ConfigType.PT_CONFIG ? "/app/print/config/printers.xml" : getResourcePath();
    }

    /** 指令模板文件 */
    public String getResourcePath() {
        return "/app/print/config/commands.xml";
    }

    /**
     * 打印机列表中型号 printerName 的 key 项，例如 pagewidth；没有时为 null
     */
    public String getValue(String printerName, String key) {
        try (InputStream in = getClass().getResourceAsStream("/app/print/config/printers.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            boolean inPrinter = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("print")) {
                        inPrinter = Arrays.asList(parser.getAttributeValue(0).split(",")).contains(printerName);
                    } else if (inPrinter && parser.getName().equalsIgnoreCase(key)) {
                        return parser.nextText();
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            LogOut.e("XMLParser", e.getMessage());
        }
        return null;
    }
}
