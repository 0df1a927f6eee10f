/*
 * Turns a named command from an XML instruction set into printer bytes. buildCommand streams the
 * XML resource and looks for the element named key inside the group element. A <print> block whose
 * attribute names the printer model wins over a general one. Parameters are then filled in, either
 * through String.format for quoted templates or through bracketed hex placeholders. The text is
 * encoded as charset bytes for the label group or as hex for others, and an optional end tag is
 * appended.
 */
package app.print.template.xml;

import android.util.Xml;

import app.print.config.ConfigReader;

import com.galnotra.printlib.utils.PrintUtils;
import com.galnotra.printlib.utils.log.LogOut;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.MissingFormatArgumentException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *XML转换每个模板
 */
public class XmlCommandParser {

    /**
     * Supplies the resource path of the instruction XML; the file is reopened and parsed on every
     * buildCommand call.
     */
    public ConfigReader locator;
    public String printerModel;
    public String charset;     //字符编码



    public XmlCommandParser(String printerModel) {
        //配置资源定位
        locator = new ConfigReader();
        this.printerModel = printerModel;
        // This charset encodes label text and end tags; other groups are converted from hex and do
        // not use it.
        this.charset = "gb2312";
    }

    public byte[] buildCommand(String group, String key, ArrayList<Object> params, String endTag) {
        byte[] cmdBuffer = new byte[0];
        String cmdText = null;
        InputStream xmlStream = null;  //打开预定义指令集XML文件

        try {
            xmlStream = locator.getClass().getResourceAsStream(locator.getResourcePath());
            XmlPullParser pullParser = Xml.newPullParser(); //生成一个pull解析
            pullParser.setInput(xmlStream, "UTF-8"); //为Pull解析器设置要解析的XML数据，文档中指定了UTF-8编码
            int eventType = pullParser.getEventType();  //准备事件
            // printFlag marks being inside the group element. attrPrint holds the first attribute
            // value of the latest <print> element and is not cleared when that element or the
            // group ends.
            boolean printFlag = false;                  //是否处于目标分组内
            boolean finalFlag = false;
            String attrPrint = null;

            while (eventType != XmlPullParser.END_DOCUMENT && !finalFlag) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equalsIgnoreCase(group)) {
                            printFlag = true;  //找到标记位
                        }

                        if (!printFlag) {
                            break;
                        }

                        String nodeName = pullParser.getName();
                        //记录打印机适用范围
                        if ("print".equals(nodeName)) {
                            // Only attribute index 0 is read, so the model list must be the first
                            // attribute of <print>.
                            attrPrint = pullParser.getAttributeValue(0);
                        }

                        if (attrPrint != null) {
                            // This is a substring test, so model X1 matches an attribute of X1,X2
                            // and also one of X10.
                            if (attrPrint.contains(printerModel)) {
                                //允许模板的打印机是当下的设置
                                if (key.equalsIgnoreCase(nodeName)) {
                                    // nextText moves the parser to the element's end tag, and a
                                    // model match ends the scan at once.
                                    cmdText = pullParser.nextText();
                                    finalFlag = true;  //结束标记
                                }
                            }
                            else if (attrPrint.equalsIgnoreCase("general")) {
                                if (key.equalsIgnoreCase(nodeName)) {
                                    cmdText = pullParser.nextText();
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (pullParser.getName().equalsIgnoreCase(group)) {
                            printFlag = false;
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
        }
        catch (XmlPullParserException e) {
            LogOut.e("XMLParser", e.getMessage());
        }
        catch (IOException e) {
            LogOut.e("XMLParser", e.getMessage());
        }


        if (xmlStream != null) {
            try{
                xmlStream.close();
            }catch(IOException e){
                e.printStackTrace();
            }
        }

        // A key that is not found, or is found only where no <print> applies, yields an empty
        // array.
        if (cmdText == null || cmdText == "") {
            return cmdBuffer;
        }
        //参数替换
        if (params != null) {
            // Quoted template: the text between the first and last double quotes is used as a
            // String.format pattern with the params in order, so W %d with [5] gives W 5. Anything
            // after the closing quote is dropped.
            if (cmdText.startsWith("\"")) {
                String tmp = cmdText.substring(0, cmdText.lastIndexOf("\"") + 1).substring(1);
                tmp = tmp.substring(0, tmp.length() - 1);

                Object[] a = params.toArray();
                String cmdStr = "";

                try
                {
                    cmdStr = String.format(tmp, a);
                }catch (MissingFormatArgumentException e) {
                    // On a missing argument, only the template's first word is logged, and cmdStr
                    // stays empty.
                    tmp = tmp.substring(0, tmp.indexOf(" "));
                    LogOut.e("PRINT_LIB", tmp + " MissingFormatArgumentException:" + e.getMessage());
                }
                // Every carriage return gains a following line feed, so A, CR, B becomes A, CR,
                // LF, B.
                cmdStr = cmdStr.replaceAll("\r", "\r\n");
                cmdText = cmdStr;
            } else {
                // 建立输出缓冲区
                StringBuffer outBuf = new StringBuffer();

                // 模板匹配结果显示到cmdText中
                Pattern pattern = Pattern.compile("(\\[)([^\\]]+)(\\])"); // 建立模板正则表达,中括号内部的任意非关闭中括号地字符(出现１次或１次以上)

                // Each bracketed placeholder consumes parameters in order and emits hex digits,
                // while text between placeholders is copied as is.
                Matcher matcher = pattern.matcher(cmdText);

                int pos = 0, p0 = 0, p1 = 0;// 记录替换的起始与终止位置
                String msg = "";
                String fmt = "";
                String[] k = null;
                int v = 0;
                int pmCount = params.size();

                int pmIndex = 0;
                while (matcher.find()) {
                    p0 = matcher.start();
                    p1 = matcher.end();

                    if (pos != p0) {
                        outBuf.append(cmdText.substring(pos, p0));
                    }
                    pos = p1;

                    msg = cmdText.substring(p0 + 1, p1 - 1);
                    k = msg.split(",");
                    // Bit-field form: each comma part gives its start bit at index 0 and its width
                    // at index 2, each a single digit. For example, [0(2),2(3)] with params 1 and
                    // 5 packs 1 | 5<<2 = 21, written as 15. Each part takes one parameter.
                    if (msg.contains("(")) {
                        int localV = 0;//临时存放逐个循环变量
                        for (String m : k) {
                            int sp = Integer.valueOf("0" + m.charAt(0));//获取变量的起始位置
                            int length = Integer.valueOf("0" + m.charAt(2));//获取变量的长度
                            // Widths 2, 3 and 4 mask the parameter to that many bits, and any
                            // other width keeps one bit.
                            switch (length) {
                                case 2:
                                    localV |= (((int)params.get(pmIndex) & 0x03) << sp);
                                    break;
                                case 3:
                                    localV |= (((int)params.get(pmIndex) & 0x07) << sp);
                                    break;
                                case 4:
                                    localV |= (((int)params.get(pmIndex) & 0x0F) << sp);
                                    break;
                                default:
                                    localV |= (((int)params.get(pmIndex) & 0x01) << sp);
                            }
                            pmIndex++;
                        }
                        fmt = "%02x";
                        v = localV;
                        // This steps back one because the loop already moved past the last field
                        // and the shared increment after the branch advances again.
                        pmIndex--;
                        outBuf.append(String.format(fmt, v));
                    } else {
                        v = (int) params.get(pmIndex);
                        // The two-byte value is written low byte first, so 300 gives 2c01.
                        if (msg.contains("mL")) {// 多字节
                            fmt = "%02x%02x";
                            int v_high = ((v - v % 0x100) / 0x100);// 高八位
                            v = v % 0x100;// 低八位
                            outBuf.append(String.format(fmt, v, v_high));
                        } else {// 单字节
                            fmt = "%02x";
                            // Other placeholders are [min,max] and clamp the value: [0,255] with
                            // 300 writes ff, and with -5 writes 00.
                            int low = Integer.valueOf(k[0]);// 最小值
                            int high = Integer.valueOf(k[1]);// 最大值
                            v = v < low ? low : v;
                            v = v > high ? high : v;
                            outBuf.append(String.format(fmt, v));
                        }
                    }
                    pmIndex++;
                }
                // If parameters remain after every placeholder, only the next one is appended,
                // through its toString.
                if (pmIndex != pmCount)
                   outBuf.append(params.get(pmIndex));

                cmdText = outBuf.toString();
            }
        }
        if (cmdText == null || cmdText == "") {
            return cmdBuffer;
        }

        // 转换txt到buffer
        if (group.equalsIgnoreCase("label")) {
            // For label text, the outer quotes are removed, and each run of literal backslash-r or
            // backslash-n pairs becomes one CRLF before the text is encoded in charset.
            if ((cmdText.startsWith("\"")) && (cmdText.endsWith("\"")))
            cmdText = cmdText.substring(1, cmdText.length() - 1);
            cmdText = cmdText.replaceAll("(\\\\r|\\\\n)+", "\r\n");
            try {
                cmdBuffer = cmdText.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                LogOut.e("PRINT_LIB", "getCommandBuffer" + e.getMessage());
            }
        } else {
            // Any other group goes through PrintUtils.stringToHex instead of charset encoding.
            cmdBuffer = PrintUtils.stringToHex(cmdText);
        }

        if (endTag == null || endTag == "") {
            return cmdBuffer;
        }
        //转换结束区字符
        byte[] temp = new byte[0];
        // The end tag is encoded in charset and appended after the command bytes; if encoding
        // fails, nothing is added.
        try
        {
            temp = endTag.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            LogOut.e("PRINT_LIB", "getCommandBuffer" + e.getMessage());
        }
        byte[] cx = new byte[cmdBuffer.length + temp.length];
        System.arraycopy(cmdBuffer, 0, cx, 0, cmdBuffer.length);
        System.arraycopy(temp, 0, cx, cmdBuffer.length, temp.length);

        return cx;
    }
}
