package net.posprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.yunrong.testing.TestDevices.TcpPeer;

import java.nio.charset.StandardCharsets;

import net.evnetra.EthernetPort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CPCL label commands built by CPCLPrinter and written through the Ethernet port (TCP 9100). */
@RunWith(RobolectricTestRunner.class)
public class CPCLPrinterTest {

    @Test
    public void textAndABoxReachThePrinter() throws Exception {
        POSConnect.init(RuntimeEnvironment.getApplication());
        try (TcpPeer printer = new TcpPeer(9100, null)) {
            EthernetPort port = (EthernetPort) POSConnect.createDevice(POSConnect.DEVICE_TYPE_ETHERNET);
            assertTrue(port.connectSync("127.0.0.1", (IConnectListener) (code, info, message) -> { }));
            new CPCLPrinter(port).initializePrinter(300).addText(10, 20, "hi").addBox(10, 20, 100, 50, 2).addPrint();
            String expected = "! 0 200 200 300 1\r\nTEXT 0 0 10 20 hi\r\nBOX 10 20 110 70 2\r\nPRINT\r\n";
            assertEquals(expected, new String(printer.received(expected.length()), StandardCharsets.US_ASCII));
            port.closeSync();
        }
    }
}
