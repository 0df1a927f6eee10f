package com.example.yunrong.presenter;

import static com.example.yunrong.testing.MainLooper.idleUntil;
import static com.example.yunrong.testing.TestDevices.attach;
import static com.example.yunrong.testing.TestDevices.drain;
import static com.example.yunrong.testing.TestDevices.usbDevice;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import com.evtator.plsy.reader.sdk.common.CommonImpl;
import com.evtator.plsy.reader.sdk.common.CommonReader;
import com.evtator.plsy.reader.sdk.common.Info;
import com.evtator.plsy.reader.sdk.frame.common.CommonFrameImpl;
import com.evtator.plsy.reader.sdk.frame.usb.USBFrameImpl;
import com.evtator.plsy.reader.sdk.usb.USBImpl;
import com.example.yunrong.App;
import com.example.yunrong.model.DeviceParamBean;
import com.example.yunrong.model.ReportReadIDCardEvent;
import com.example.yunrong.util.SharedPreferencesUtil;
import com.example.yunrong.view.BaseRFCardActivity;
import com.example.yunrong.view.IReaderView;
import com.vallerex.utils.BytesUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The card reader SDK and its presenter, with the reader played by a USB device. */
@RunWith(RobolectricTestRunner.class)
public class ReaderPresenterTest {

    static class RecordingView implements IReaderView {
        volatile Integer startResult;
        final List<Object> events = new ArrayList<>();

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void onReadIDCardSuccessed(ReportReadIDCardEvent event) { events.add(event.getiDCardInfo()); }
        @Override public void onReadIDCardFailed() { events.add("failed"); }
        @Override public void appendLog(int logCode, String logStr) { events.add(logCode + ":" + logStr); }
        @Override public void onGotStartReadcardResult(int errorCode, boolean hasInnerReader) { startResult = errorCode; }
        @Override public void onCardRemoved() { events.add("removed"); }
        @Override public void onReaderStopped() { events.add("stopped"); }
        @Override public void onReadACardSuccessed(byte[] cardSn) { events.add(cardSn); }
    }

    private static UsbDevice reader() {
        return attach(usbDevice("/dev/bus/usb/001/005", 0x400, 0xc35a, UsbConstants.USB_CLASS_HID, "ID Reader"));
    }

    private static Object field(Object owner, Class<?> declaring, String name) throws Exception {
        Field f = declaring.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The USB connection under an opened frame. */
    private static UsbDeviceConnection connectionOf(CommonFrameImpl frame) throws Exception {
        Object transfer = field(frame, CommonFrameImpl.class, "mTrans");
        return (UsbDeviceConnection) field(transfer, transfer.getClass(), "connection");
    }

    /** A frame opened on the reader without the licence check, as a test behind it starts. */
    private static USBFrameImpl openedFrame(UsbDevice device) {
        USBFrameImpl frame = new USBFrameImpl();
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        assertEquals(0, frame.open(manager, device));
        return frame;
    }

    /** What the reader sends, in whole 64-byte HID reports (the last one padded with zeros). */
    static byte[] reports(byte[] frame) {
        return java.util.Arrays.copyOf(frame, (frame.length + 63) / 64 * 64);
    }

    /**
     * Runs the SDK call while the reader answers 100 ms after it starts. Robolectric's USB pipe
     * may hand that answer on up to a second later still, so the link waits up to 3 s.
     */
    private static int answered(USBFrameImpl frame, byte[] answer, IntSupplier sdkCall) throws Exception {
        frame.getTrans().setTempRecvTimeout(3000);
        int[] result = {Integer.MIN_VALUE};
        Thread call = new Thread(() -> result[0] = sdkCall.getAsInt());
        call.start();
        Thread.sleep(100);
        shadowOf(connectionOf(frame)).writeIncomingData(reports(answer));
        call.join(20000);
        return result[0];
    }

    private static byte xor(byte[] data, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) x ^= data[i];
        return x;
    }

    /** AA AA AA 96 69, the length word, the payload, and the check byte over length and payload. */
    static byte[] typeBFrame(byte[] payload) {
        int len = payload.length + 1;
        byte[] frame = new byte[7 + len];
        System.arraycopy(new byte[]{(byte) 0xaa, (byte) 0xaa, (byte) 0xaa, (byte) 0x96, 0x69}, 0, frame, 0, 5);
        frame[5] = (byte) (len >> 8);
        frame[6] = (byte) len;
        System.arraycopy(payload, 0, frame, 7, payload.length);
        frame[frame.length - 1] = xor(frame, 5, frame.length - 1);
        return frame;
    }

    /** 55 AA, the length byte, the payload, and the check byte over all before it. */
    static byte[] typeAFrame(byte[] payload) {
        byte[] frame = new byte[3 + payload.length + 1];
        frame[0] = 0x55;
        frame[1] = (byte) 0xaa;
        frame[2] = (byte) (payload.length + 1);
        System.arraycopy(payload, 0, frame, 3, payload.length);
        frame[frame.length - 1] = xor(frame, 0, frame.length - 1);
        return frame;
    }

    /** Status 00 00 90 and a 1284-byte base message: the text block, then a blank photo. */
    static byte[] baseMessage(String name, String id) {
        byte[] msg = new byte[3 + 1284];
        msg[2] = (byte) 0x90;
        msg[3] = 0x01; // text length 256
        msg[5] = 0x04; // photo length 1024
        String text = String.format("%-15s%s%s%s%-35s%s%-15s%s%s", name, "1", "01", "19900101",
                "浙江省杭州市", id, "杭州市公安局", "20200101", "20400101");
        byte[] utf16 = text.getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(utf16, 0, msg, 7, utf16.length);
        return msg;
    }

    /** What the presenter's reader sends, drained as the licence check asks for the SAM id. */
    private static ByteArrayOutputStream licenceCheckSent(ReaderPresenter presenter) throws Exception {
        CommonFrameImpl frame = (CommonFrameImpl) ((com.evtator.plsy.reader.sdk.usb.USBReader)
                field(presenter.reader, USBImpl.class, "mReader")).getFrame();
        // the shadow connection has no outgoing pipe until the reader claims its interface
        assertTrue(idleUntil(() -> {
            try {
                return connectionOf(frame) != null && ReflectionHelpers.getField(
                        shadowOf(connectionOf(frame)), "outgoingDataPipedInputStream") != null;
            } catch (Exception e) {
                return false;
            }
        }));
        return drain(shadowOf(connectionOf(frame)).getOutgoingDataStream());
    }

    @Test
    public void theDemoScreensPresenterOpensTheReaderAndReportsTheLicenceRefusal() throws Exception {
        reader();
        RecordingView view = new RecordingView();
        ReaderPresenter presenter = new ReaderPresenter(view);
        DeviceParamBean param = new DeviceParamBean();
        param.setDevice_type(3);
        param.setRead_b(true);
        presenter.startReadcard(param);
        // the licence check asks the reader for its SAM id until it gives up: drain what it sends
        assertTrue(idleUntil(() -> presenter.reader != null));
        ByteArrayOutputStream sent = licenceCheckSent(presenter);
        assertTrue(idleUntil(() -> view.startResult != null));
        assertEquals(-105, (int) view.startResult);
        // it asked in Type-B frames
        assertEquals((byte) 0xaa, sent.toByteArray()[0]);
        assertEquals(0x69, sent.toByteArray()[4]);
        presenter.release();
    }

    @Test
    public void aKioskScreenOnTheDefaultReaderStartsAppsPresenterAndMarksTheRefusedReaderDown() throws Exception {
        reader();
        App.mReaderPresenter = null;
        SharedPreferencesUtil.setValue("RfIdAddress", "");
        SharedPreferencesUtil.setValue("rfCardOffon", "");
        Robolectric.buildActivity(BaseRFCardActivity.class).setup();
        ReaderPresenter presenter = (ReaderPresenter) App.mReaderPresenter;
        assertTrue(idleUntil(() -> presenter.reader != null));
        licenceCheckSent(presenter);
        // the licence check refuses, so the screen keeps the reader marked down
        assertTrue(idleUntil(() -> "false".equals(SharedPreferencesUtil.getValue("rfCardOffon", ""))));
        presenter.release();
        App.mReaderPresenter = null;
    }

    @Test
    public void behindTheCheckABaseMessageIsParsedAndABadCheckByteRefused() throws Exception {
        USBFrameImpl frame = openedFrame(reader());
        CommonImpl sdk = new CommonImpl();
        sdk.setFrame(frame);
        Info.IDCardInfo info = new Info.IDCardInfo();
        assertEquals(0, answered(frame, typeBFrame(baseMessage("张三", "330106199001011234")), () -> sdk.RTN_GetBaseMsg(info)));
        assertEquals("张三", info.name);
        assertEquals("330106199001011234", info.id);
        assertEquals("19900101", info.birthday);
        assertEquals(1024, info.wltPhoto.length);

        frame.close();

        // a new link, and a frame whose check byte is wrong
        USBFrameImpl again = openedFrame(reader());
        sdk.setFrame(again);
        byte[] bad = typeBFrame(baseMessage("李四", "330106199001015678"));
        bad[bad.length - 1] ^= 0x01;
        assertEquals(-6, answered(again, bad, () -> sdk.RTN_GetBaseMsg(new Info.IDCardInfo())));
        again.close();
    }

    /** A Type-B reply with a status that is neither found nor refused, then the given reply. */
    private static byte[] oddStatusThen(byte[] payload) {
        return BytesUtils.concatByteArray(reports(typeBFrame(new byte[]{0, 0, 0x10})), reports(typeBFrame(payload)));
    }

    @Test
    public void behindTheCheckACardSearchSkipsAnOddStatusAndKeepsTheDebugSetting() throws Exception {
        USBFrameImpl frame = openedFrame(reader());
        CommonReader sdk = new CommonReader();
        sdk.setFrame(frame);
        sdk.setIs_debug(true);
        // a card search, then the card's select, each answered with an unknown status first
        byte[] card = new byte[4];
        assertEquals(0, answered(frame, oddStatusThen(new byte[]{0, 0, (byte) 0x9f, 1, 2, 3, 4}), () -> sdk.findIDCard(card)));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, card);
        byte[] number = new byte[8];
        assertEquals(0, answered(frame, oddStatusThen(new byte[]{0, 0, (byte) 0x90, 1, 2, 3, 4, 5, 6, 7, 8}), () -> sdk.selectIDCard(number)));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, number);
        assertTrue(sdk.isIs_debug());
        frame.close();
    }

    @Test
    public void anACardUidReachesTheView() throws Exception {
        USBFrameImpl frame = openedFrame(reader());
        CommonImpl sdk = new CommonImpl();
        sdk.setFrame(frame);
        UsbDeviceConnection connection = connectionOf(frame);
        ByteArrayOutputStream sent = drain(shadowOf(connection).getOutgoingDataStream());

        RecordingView view = new RecordingView();
        ReaderPresenter presenter = new ReaderPresenter(view);
        presenter.reader = sdk;
        presenter.running = true;
        DeviceParamBean param = new DeviceParamBean();
        param.setRead_a(true);
        Thread reading = new Thread(() -> presenter.readCards(param));
        reading.start();
        // once it asks for the A card's CID (55 AA ...), the card answers
        assertTrue(idleUntil(() -> {
            byte[] out = sent.toByteArray();
            for (int i = 0; i + 1 < out.length; i++) if (out[i] == 0x55 && out[i + 1] == (byte) 0xaa) return true;
            return false;
        }));
        byte[] uid = {(byte) 0xde, (byte) 0xad, (byte) 0xbe, (byte) 0xef};
        shadowOf(connection).writeIncomingData(reports(typeAFrame(new byte[]{0x02, 0x06, uid[0], uid[1], uid[2], uid[3]})));
        assertTrue(idleUntil(() -> view.events.stream().anyMatch(e -> e instanceof byte[])));
        assertArrayEquals(uid, (byte[]) view.events.stream().filter(e -> e instanceof byte[]).findFirst().get());
        presenter.release();
        reading.join(5000);
    }
}
