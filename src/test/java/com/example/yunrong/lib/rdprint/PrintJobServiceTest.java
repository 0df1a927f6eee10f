package com.example.yunrong.lib.rdprint;

import static com.example.yunrong.testing.TestDevices.attach;
import static com.example.yunrong.testing.TestDevices.drain;
import static com.example.yunrong.testing.TestDevices.usbDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;

import app.bluetooth.port.UsbPort;
import app.print.core.PrinterManager;

import com.elvishew.xlog.XLog;
import com.example.yunrong.model.PrintModel;
import com.example.yunrong.testing.TestDevices.TcpPeer;
import com.galnotra.printlib.export.errorCodes;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The receipt print service on the RD printer, played by a USB device and by a TCP peer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintJobServiceTest {

    private static PrintModel.PrintDataInfo row(String text, int align) {
        PrintModel.PrintDataInfo row = new PrintModel.PrintDataInfo();
        row.printText = text;
        row.align = align;
        row.fontSize = 24;
        row.lineHeight = 30;
        return row;
    }

    private static int indexOf(byte[] data, byte... pattern) {
        for (int i = 0; i + pattern.length <= data.length; i++) {
            if (Arrays.equals(Arrays.copyOfRange(data, i, i + pattern.length), pattern)) return i;
        }
        return -1;
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) Thread.sleep(20);
    }

    @Test
    public void printsAPurchaseOrderAsARasterPageOnTheUsbPrinter() throws Exception {
        XLog.init();
        UsbDevice printer = attach(usbDevice("/dev/bus/usb/001/002", 0x8c5, 0x306,
                UsbConstants.USB_CLASS_PRINTER, "RDPrinter"));
        PrintJobService service = PrintJobService.getObject(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()));
        service.doInvoke(PrintJobService.COMMAND_TYPE.CMD_OPEN, "RD-V2", printer);
        await(service::getConnect);
        assertTrue(service.getConnect());
        java.util.ArrayList<app.print.core.PrintJob> jobs = PrinterManager.getInstance().jobs;
        UsbPort port = (UsbPort) jobs.get(jobs.size() - 1).port;
        ByteArrayOutputStream recorded = drain(shadowOf(port.connection).getOutgoingDataStream());

        PrintModel model = new PrintModel();
        model.printCount = 1;
        model.orderlist = Collections.singletonList(Arrays.asList(row("云融回收 采购单", 1), row("净重 1234.5 kg", 0)));
        assertTrue(service.printPurchaseOrders(model));

        byte[] cut = {0x1d, 0x56, 0x01};
        await(() -> indexOf(recorded.toByteArray(), cut) >= 0);
        byte[] sent = recorded.toByteArray();
        assertEquals(0, indexOf(sent, (byte) 0x1b, (byte) 0x40));
        assertEquals(sent.length - 3, indexOf(sent, cut));
        int raster = indexOf(sent, (byte) 0x1d, (byte) 'v', (byte) '0', (byte) 0);
        assertTrue(raster > 0);
        int widthBytes = (sent[raster + 4] & 0xff) + (sent[raster + 5] & 0xff) * 256;
        int rows = (sent[raster + 6] & 0xff) + (sent[raster + 7] & 0xff) * 256;
        assertEquals(72, widthBytes);
        int black = 0;
        for (int i = raster + 8; i < raster + 8 + widthBytes * rows; i++) {
            black += Integer.bitCount(sent[i] & 0xff);
        }
        assertTrue("the text is drawn in black dots", black > 200);
        service.close();
    }

    @Test
    public void statusIsReadFromTheOneByteReply() throws Exception {
        XLog.init();
        PrintJobService service = PrintJobService.getObject(RuntimeEnvironment.getApplication(), null);
        assertEquals(errorCodes.ERR_NOT_CONNECT, service.getStatus());
        try (TcpPeer printer = new TcpPeer(0, new byte[]{0x03})) {
            assertTrue(service.connect("RD-V2", "127.0.0.1:" + printer.port()));
            assertEquals(errorCodes.ERR_BUSY, service.getStatus());
            byte[] query = printer.received(3);
            assertEquals("100401", com.galnotra.printlib.utils.PrintUtils.byte2HexStr(query).replace(" ", "").toLowerCase());
            service.close();
        }
    }
}
