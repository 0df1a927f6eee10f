package com.example.yunrong.testing;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;

import com.example.yunrong.model.SetModel;
import com.vallerex.enums.StatusCode;
import com.vallerex.readcard.ReadCardOutMethod;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.robolectric.RuntimeEnvironment;

/** Devices that play the hardware in tests: USB devices for ShadowUsbManager, a TCP peer. */
public final class TestDevices {
    private TestDevices() {
    }

    /** Initialises an ID-card reader of the vallerex SDK; it must report ININ_OK. */
    public static void initialise(ReadCardOutMethod reader) {
        int[] init = {0};
        reader.readCardInit(code -> init[0] = code);
        assertTrue(idleUntil(() -> init[0] != 0));
        assertEquals(StatusCode.ININ_OK.getCode(), init[0]);
    }

    /** A USB device with one interface of the given class and a bulk IN and OUT endpoint. */
    public static UsbDevice usbDevice(String name, int vendorId, int productId, int interfaceClass, String productName) {
        return usbDevice(name, vendorId, productId, interfaceClass, productName, UsbConstants.USB_ENDPOINT_XFER_BULK);
    }

    /** The same, with IN and OUT endpoints of the given transfer type. */
    public static UsbDevice usbDevice(String name, int vendorId, int productId, int interfaceClass, String productName,
                                      int endpointType) {
        UsbInterface usbInterface = new UsbInterface(0, 0, "if0", interfaceClass, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, endpointType, 64, 0),
                new UsbEndpoint(0x01, endpointType, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "c1", 0, 0);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        return new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, "maker", productName, "1.0",
                new UsbConfiguration[]{configuration}, "SN1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN1";
                    }
                });
    }

    /** Attaches the device with permission granted. */
    /** Stores the settings' printer and the USB card reader, as the settings dialog saves them. */
    public static void storeDevices(String printerAddress) {
        SetModel settings = new SetModel();
        settings.realmSet$PrinterAddress(printerAddress);
        settings.realmSet$RfIdAddress("USB Reader (VID:0x400,PID:0xc35a)");
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(settings);
        realm.commitTransaction();
    }

    public static UsbDevice attach(UsbDevice device) {
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** Collects everything the app writes to a USB connection, on a thread of its own. */
    public static ByteArrayOutputStream drain(InputStream outgoing) {
        ByteArrayOutputStream recorded = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[4096];
            try {
                for (int n; (n = outgoing.read(buffer)) > 0; ) {
                    synchronized (recorded) {
                        recorded.write(buffer, 0, n);
                    }
                }
            } catch (IOException ignored) {
                // the pipe closes with the test
            }
        });
        reader.setDaemon(true);
        reader.start();
        return recorded;
    }

    /**
     * A TCP peer on loopback that records what it receives and answers each read with the given
     * reply bytes, once.
     */
    public static class TcpPeer implements AutoCloseable {
        public final ServerSocket server;
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();
        private volatile byte[] reply;

        public TcpPeer(int port, byte[] reply) throws IOException {
            this.server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new java.net.InetSocketAddress("127.0.0.1", port));
            this.reply = reply;
            Thread thread = new Thread(this::serve);
            thread.setDaemon(true);
            thread.start();
        }

        public int port() {
            return server.getLocalPort();
        }

        private void serve() {
            try (Socket socket = server.accept()) {
                InputStream in = socket.getInputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    synchronized (received) {
                        received.write(buffer, 0, n);
                    }
                    if (reply != null) {
                        socket.getOutputStream().write(reply);
                        reply = null;
                    }
                }
            } catch (IOException ignored) {
                // closed by the test
            }
        }

        /** What arrived so far, waiting until at least min bytes came or 5 s passed. */
        public byte[] received(int min) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                synchronized (received) {
                    if (received.size() >= min) break;
                }
                Thread.sleep(20);
            }
            synchronized (received) {
                return received.toByteArray();
            }
        }

        @Override
        public void close() throws IOException {
            server.close();
        }
    }
}
