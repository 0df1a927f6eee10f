package com.galnotra.printlib.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import app.print.template.xml.XmlCommandParser;

import com.example.yunrong.testing.TestDevices.TcpPeer;
import com.galnotra.printlib.export.preDefiniation.BarcodeType;
import com.galnotra.printlib.export.preDefiniation.TextName;
import com.galnotra.printlib.utils.PrintUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The print library's document calls, sent to a printer played by a TCP peer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintApisTest {

    private final PrintApis apis = new PrintApis(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));

    @Test
    public void aBitmapPageCarriesItsBarcodeAndQrCode() throws Exception {
        try (TcpPeer printer = new TcpPeer(0, null)) {
            int id = apis.CON_ConnectDevices("RD-V2", "127.0.0.1:" + printer.port());
            assertTrue(id != 0);
            apis.CON_PageStart(id, true, 576, 480);
            apis.DRAW_Print1D2DBarcode(id, BarcodeType.BT_CODE128, 40, 20, 100, 400, "YR20261215");
            apis.DRAW_Print1D2DBarcode(id, BarcodeType.BT_QRCODE, 160, 180, 240, 240, "order:42");
            apis.CON_PageEnd(id);
            assertEquals(1, apis.CON_PageSend(id));

            assertEquals(new TreeSet<>(Arrays.asList("CODE_128 YR20261215", "QR_CODE order:42")), barcodesSent(printer));
        }
    }

    @Test
    public void barcodeTypesWithoutAnEncoderLeaveThePageToTheOthers() throws Exception {
        try (TcpPeer printer = new TcpPeer(0, null)) {
            int id = apis.CON_ConnectDevices("RD-V2", "127.0.0.1:" + printer.port());
            apis.CON_PageStart(id, true, 576, 480);
            apis.DRAW_Print1D2DBarcode(id, BarcodeType.BT_CODE93, 40, 20, 100, 400, "YR-93");
            apis.DRAW_Print1D2DBarcode(id, BarcodeType.BT_UPCE, 40, 160, 100, 300, "01234565");
            // no encoder makes a MaxiCode: it is left out
            apis.DRAW_Print1D2DBarcode(id, BarcodeType.BT_MAXICODE, 40, 300, 100, 100, "order:42");
            apis.CON_PageEnd(id);
            assertEquals(1, apis.CON_PageSend(id));
            assertEquals(new TreeSet<>(Arrays.asList("CODE_93 YR-93", "UPC_E 01234565")), barcodesSent(printer));
        }
    }

    /** Decodes the barcodes of the raster page that the printer received. */
    private static Set<String> barcodesSent(TcpPeer printer) throws Exception {
        byte[] sent = printer.received(11);
        // ESC J top, then GS v 0 with the rows below it
        assertEquals(0x1b, sent[0]);
        assertEquals(0x1d, sent[3]);
        int widthBytes = (sent[7] & 0xff) + (sent[8] & 0xff) * 256;
        int rows = (sent[9] & 0xff) + (sent[10] & 0xff) * 256;
        sent = printer.received(11 + widthBytes * rows);
        int width = widthBytes * 8;
        int[] pixels = new int[width * (rows + 40)];
        Arrays.fill(pixels, 0xffffffff);
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < width; x++) {
                if ((sent[11 + y * widthBytes + x / 8] & (0x80 >> (x % 8))) != 0) {
                    pixels[(y + 20) * width + x] = 0xff000000;
                }
            }
        }
        BinaryBitmap page = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, rows + 40, pixels)));
        Set<String> found = new TreeSet<>();
        for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(page)) {
            found.add(result.getBarcodeFormat() + " " + result.getText());
        }
        return found;
    }

    @Test
    public void receiptCharactersRotateAndALabelIsCut() throws Exception {
        try (TcpPeer printer = new TcpPeer(0, null)) {
            int id = apis.CON_ConnectDevices("RD-V2", "127.0.0.1:" + printer.port());
            apis.CON_PageStart(id);
            apis.ASCII_CtrlSetCharRotate(id, 1);
            apis.CON_PageSend(id);
            assertTrue(PrintUtils.byte2HexStr(printer.received(3)).contains("1B 56 01"));
        }
        try (TcpPeer printer = new TcpPeer(0, null)) {
            int id = apis.CON_ConnectDevices("RD-L58", "127.0.0.1:" + printer.port());
            apis.CON_PageStart(id, 400, 240);
            apis.ASCII_FullCut(id);
            apis.CON_PageSend(id);
            assertTrue(new String(printer.received(30), Charset.forName("gb2312")).contains("CUT\r\n"));
        }
    }

    @Test
    public void aCode128KeepsTheTextAfterItsDigits() {
        // "{C" packs digit pairs into chars 12 and 34, "{B" carries the rest as it is
        assertEquals("{C\u000c\"{BAB", PrintUtils.MakeCode128String("1234AB"));
        assertEquals("{BAB{C\u000c\"{BCD", PrintUtils.MakeCode128String("AB1234CD"));
    }

    @Test
    public void aTsplLabel() throws Exception {
        try (TcpPeer printer = new TcpPeer(0, null)) {
            int id = apis.CON_ConnectDevices("RD-L58", "127.0.0.1:" + printer.port());
            apis.CON_PageStart(id, 400, 240);
            apis.TSPL_Text(id, 10, 20, TextName.TN_SIMPLIFIED_CHINESE, 0, 1, 1, "净重 1234 kg");
            apis.TSPL_Rectangle(id, 5, 5, 395, 235, 2);
            apis.TSPL_PageEnd(id, 1);
            apis.CON_PageSend(id);
            String expected = "SIZE 400 dot,240 dot\r\nCLS\r\nTEXT 10,20,\"TSS24.BF2\",0,1,1,\"净重 1234 kg\" \r\n"
                    + "BOX 5,5,395,235,2\r\nPRINT 1,1\r\n";
            int length = expected.getBytes(Charset.forName("gb2312")).length;
            assertEquals(expected, new String(printer.received(length), Charset.forName("gb2312")));
        }
    }

    @Test
    public void aCpclLabelKeepsEveryLetterOfItsText() throws Exception {
        try (TcpPeer printer = new TcpPeer(0, null)) {
            int id = apis.CON_ConnectDevices("RD-C80", "127.0.0.1:" + printer.port());
            apis.CON_PageStart(id, 400, 240);
            apis.CPCL_PrintString(id, 10, 80, 1, 1, 0, 24, "driver: Sun, net 2140.5", "gb2312");
            apis.CON_PageSend(id);
            String expected = "! 0 200 200 240 1\r\nPAGE-WIDTH 400\r\nTEXT 24 17 10 80 driver: Sun, net 2140.5\r\n";
            String sent = new String(printer.received(expected.length()), Charset.forName("gb2312"));
            assertEquals(expected, sent.substring(0, Math.min(sent.length(), expected.length())));
        }
    }

    @Test
    public void aPictureIsDrawnOnThePage() throws Exception {
        try (TcpPeer printer = new TcpPeer(0, null)) {
            int id = apis.CON_ConnectDevices("RD-V2", "127.0.0.1:" + printer.port());
            apis.CON_PageStart(id, true, 576, 80);
            Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLACK);
            apis.DRAW_PrintPicture(id, picture, 16, 8, 0);
            apis.CON_PageEnd(id);
            assertEquals(1, apis.CON_PageSend(id));

            byte[] sent = printer.received(11);
            int length = 11 + ((sent[7] & 0xff) + (sent[8] & 0xff) * 256) * ((sent[9] & 0xff) + (sent[10] & 0xff) * 256);
            sent = printer.received(length);
            int black = 0;
            for (int i = 11; i < length; i++) black += Integer.bitCount(sent[i] & 0xff);
            assertTrue(black > 0);
        }
    }

    @Test
    public void aModelMissingFromThePrinterListDoesNotConnect() throws Exception {
        try (TcpPeer printer = new TcpPeer(0, null)) {
            assertEquals(0, apis.CON_ConnectDevices("NO-SUCH-MODEL", "127.0.0.1:" + printer.port()));
        }
    }

    @Test
    public void serialTemplatesClampSplitAndPackTheirParameters() {
        XmlCommandParser parser = new XmlCommandParser("RD-V2");
        // [0,255] clamps one byte
        assertEquals("1B 64 FF", PrintUtils.byte2HexStr(parser.buildCommand("serial", "feedlines", list(300), null)));
        // [mL] is two bytes, low first
        assertEquals("1D 4C 2C 01", PrintUtils.byte2HexStr(parser.buildCommand("serial", "leftpadding", list(300), null)));
        // bit fields: width 2 in bits 4-6, height 3 in bits 0-2; the text follows in the charset
        assertEquals("1B 45 01 1B 4D 00 1D 21 23 41", PrintUtils.byte2HexStr(
                parser.buildCommand("serial", "text", list(1, 0, 2, 3), "A")));
        // no template under that name gives nothing to send
        assertEquals(0, parser.buildCommand("serial", "no_such_command", null, null).length);
    }

    private static ArrayList<Object> list(Object... values) {
        return new ArrayList<>(Arrays.asList(values));
    }
}
