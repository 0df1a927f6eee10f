/*
 * Downloads an upgrade file and sends it line by line to a card reader over USB HID, serial port
 * or Bluetooth, depending on the configured reader type. A pushed message reaches upgrader, which
 * reads fileName and downloadUrl from it. prepareAndDownload then works on a new thread: it checks
 * the target path, downloads the file and calls upgradeFromFile with deletion on. testAuto instead
 * runs upgradeFromFile on a path it is given and keeps the file afterwards. upgradeFromFile loads
 * every line into the shared lines list, sends a close-auto-scan command and a line-count packet,
 * and then sends each line through sendUpgradePacket, reporting start, progress and completion to
 * the listener.
 */
package com.vallerex.autograde;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vallerex.constants.Constant;
import com.vallerex.constants.LocalCmd;
import com.vallerex.enums.ReadCardType;
import com.vallerex.listener.UpgraderListener;
import com.vallerex.local.ble.BleManager;
import com.vallerex.local.serialport.SerialPortManager;
import com.vallerex.local.usb.UsbHidDevice;
import com.vallerex.utils.BytesUtils;
import com.vallerex.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AutoGradeMannger {

    /**
     * Created lazily by init with double-checked locking; volatile makes the fully built instance
     * visible to other threads.
     */
    public static volatile AutoGradeMannger instance;
    public final String logTag = "autoUpgrade";

    /**
     * Set by testAuto or prepareFilePath and read by downloadFile and upgradeFromFile, so it must
     * be set before either of those runs.
     */
    public String filePath = "";
    public long startTime = 0;    // 记录开始时间
    /**
     * Cleared and refilled at the start of each upgradeFromFile run, then drained as lines are
     * sent, so after a failed send it holds only the lines not yet sent.
     */
    public final List<String> lines = new ArrayList<>(); // 缓存文本行

    public UpgraderListener listener;

    /**
     * Set just before the start callback and reset in the finally block, so it is true only while
     * an upgrade is running; volatile lets other threads poll it.
     */
    public volatile boolean isUpgradeing = false;

    public AutoGradeMannger() {
    }

    public static AutoGradeMannger init() {
        if (instance == null) {
            synchronized (AutoGradeMannger.class) {
                if (instance == null) {
                    instance = new AutoGradeMannger();
                }
            }
        }
        return instance;
    }


    public void setUpgraderListener(UpgraderListener upgraderListener) {
        this.listener = upgraderListener;
    }

    public void testAuto(String sdPath) {
        filePath = sdPath;

        // 启动线程执行升级任务
        new Thread(AutoGradeMannger.this::runUpgrade).start();
    }

    /**
     * A download starts only when both fileName and downloadUrl are non-empty; parse errors and
     * missing keys end here with nothing started.
     */
    public void upgrader(Context context, String msgTXT) {
        try {
            LogUtils.INSTANCE.e(logTag, "自动升级推送消息：" + msgTXT);

            // 解析JSON消息
            JSONObject msgJsonObj = new JSONObject(msgTXT);
            String fileName = msgJsonObj.optString("fileName", "");
            String downloadPath = msgJsonObj.optString("downloadUrl", "");

            if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(downloadPath)) {
                prepareAndDownload(context, fileName, downloadPath);
            }
        } catch (Exception e) {
            // 不处理异常，不打印日志
        }
    }

    public final void prepareAndDownload(Context context, String fileName, String downloadPath) {
        // 启动下载线程，准备、下载与升级依次执行
        new Thread(() -> {
            // Locking the manager lets only one download run at a time, and because
            // upgradeFromFile is synchronized on the same object, the nested call from
            // downloadFile re-enters the lock without blocking.
            synchronized (AutoGradeMannger.this) {
                try {
                    // 准备文件路径
                    prepareFilePath(context, fileName);
                } catch (IllegalArgumentException e) {
                    LogUtils.INSTANCE.e(logTag, "自动升级文件名无效：" + e.getMessage());
                    // An invalid name ends the thread before any network access, so nothing is
                    // downloaded or written.
                    return;
                }
                downloadFile(downloadPath);
            }
        }).start();
    }

    /**
     * Copies the response body to filePath in 1 KB chunks and then starts the upgrade; any
     * exception, including a failed connection, is only logged and no upgrade runs.
     */
    private void downloadFile(String downloadPath) {
        try {
            LogUtils.INSTANCE.e(logTag, "自动升级文件下载--start-->：" + downloadPath);
            URL url = new URL(downloadPath);
            URLConnection conn = url.openConnection();
            conn.connect();

            InputStream is = conn.getInputStream();
            if (is == null) return;

            FileOutputStream fos = new FileOutputStream(filePath);
            byte[] buffer = new byte[1024];
            int readLen;

            while ((readLen = is.read(buffer)) != -1) {
                fos.write(buffer, 0, readLen);
            }
            fos.close();

            is.close();
            LogUtils.INSTANCE.e(logTag, "自动升级文件下载成功：" + filePath);
            // 下载完成后立即执行升级
            upgradeFromFile(true);
        } catch (Exception e) {
            LogUtils.INSTANCE.e(logTag, "自动升级文件下载失败：" + e.getMessage());
        }
    }

    public final synchronized void upgradeFromFile(boolean isDelete) {
        int total = 0;
        boolean success = false;

        try {
            // 清空之前的内容
            lines.clear();

            // 读取文件到内存
            BufferedReader reader = new BufferedReader(new FileReader(filePath));
            String line;
            // 蓝牙发送失败时的重试次数，-1 表示不等待回复
            int delay = Constant.INSTANCE.getREADCARD_TYPE().getCodeType() == ReadCardType.BLE.getCodeType() ? 6 : -1;

            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            reader.close();
            total = lines.size();
            LogUtils.INSTANCE.i(logTag, "已读完升级包数据: " + total + "行");

            // An empty file returns here, but the finally block still runs, so the listener gets
            // complete(false, ...) without ever receiving startUpgrader.
            if (total <= 0) {
                return;
            }

            //设置正在升级中
            isUpgradeing = true;
            // 记录开始时间
            startTime = SystemClock.elapsedRealtime();
            // 初始回调，通知开始升级
            if (listener != null) {
                listener.startUpgrader();
            }

            // Both setup packets use packetId 0 and delay -1, so they go out without waiting for a
            // reply, even over Bluetooth, and their results are ignored. The second one is a fixed
            // two-byte header followed by BytesUtils.intToByteArray(total).
            sendUpgradePacket(0, LocalCmd.INSTANCE.getCMD_CloseAutoScan(), 1000, -1);
            //发送升级行数包
            sendUpgradePacket(0, BytesUtils.concatByteArray(new byte[]{0x01, 0x03}, BytesUtils.intToByteArray(total)), 500, -1);

            boolean isIntrupted = false;
            // 遍历发送
            int index = 0;
            // Each line is removed only after it has been sent successfully, so a break leaves
            // exactly the unsent tail in lines.
            Iterator<String> iterator = lines.iterator();

            // Lines are spaced 5 ms apart on USB and 10 ms otherwise. On Bluetooth,
            // sendUpgradePacket raises the gap to 50 ms, and because delay is 6 there, it waits
            // for a reply and resends until the budget reaches 0, so each line gets at most six
            // sends. On USB and serial, delay is -1 and no reply is read.
            int peiod = Constant.INSTANCE.getREADCARD_TYPE().getCodeType() == ReadCardType.USB.getCodeType() ? 5 : 10;
            while (iterator.hasNext()) {
                // index starts at 1 for the first data line, so progress runs from 1 to total, is
                // reported before that line is sent, and data lines never share the packet id 0
                // used by the setup packets.
                index++;
                // 进度回调，通知当前进度
                if (listener != null) {
                    listener.progress(total, index);
                }
                line = iterator.next();

                if (!sendUpgradePacket(index, line.getBytes(StandardCharsets.UTF_8), peiod, delay)) {
                    LogUtils.INSTANCE.e(logTag, "自动升级失败：数据发送失败");
                    isIntrupted = true;
                    break;
                }
                // 移除已发送的行
                iterator.remove();
            }
            if (isIntrupted) {
                LogUtils.INSTANCE.e(logTag, "自动升级失败---end");
            } else {
                // success becomes true only when every line was sent; a failed send or an
                // exception leaves it false.
                success = true;
            }
        } catch (Exception e) {
            LogUtils.INSTANCE.e(logTag, "自动升级失败：" + e.getMessage());
        } finally {
            isUpgradeing = false;
            // Whole seconds since startTime, cut down by integer division; for example, 2599 ms
            // gives "2秒".
            String timestamp = (SystemClock.elapsedRealtime() - startTime) / 1000 + "秒";
            LogUtils.INSTANCE.i(logTag, "升级结束: " + timestamp);

            // 最终回调通知完成
            if (listener != null) {
                listener.complete(success, timestamp);
            }

            // The file is deleted whatever the outcome, so a downloaded package is gone after a
            // failed run as well.
            if (isDelete) {
                // 删除升级文件
                File file = new File(filePath);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        }
    }


    /**
     * Holds the text of the latest Bluetooth reply of at least three bytes, which is then compared
     * against "yes".
     */
    public String lastResponse = "";

    // 发送单个包数据
    public final boolean sendUpgradePacket(int packetId, byte[] pktData, long period, int delay) {
        // delay is a budget of remaining sends: -1 means send once without waiting for a reply, a
        // positive value allows that many Bluetooth sends, and 0 means the budget is spent, so the
        // packet counts as failed.
        if (delay == 0) {
            return false;
        }

        try {
            // The reader type is read again on every call. USB and serial writes wait for no
            // reply, exceptions from those writers are not caught here and pass to the caller, and
            // a reader type matching none of the three branches just sleeps and returns true.
            if (Constant.INSTANCE.getREADCARD_TYPE().getCodeType() == ReadCardType.USB.getCodeType()) {
                // 发送数据
                UsbHidDevice.Companion.getInstance().usbWriteUpgrade(pktData);

            } else if (Constant.INSTANCE.getREADCARD_TYPE().getCodeType() == ReadCardType.SERIALPORT.getCodeType()) {
                // 发送数据
                SerialPortManager.INSTANCE.writeMsg(pktData);

            } else if (Constant.INSTANCE.getREADCARD_TYPE().getCodeType() == ReadCardType.BLE.getCodeType()) {
                // A dropped Bluetooth link fails the packet at once, without using up the
                // remaining sends.
                if (!BleManager.Companion.getInit().isConnect()) {
                    return false;
                }

                // 发送升级数据
                BleManager.Companion.getInit().sendData(pktData, 0, packetId);

                // 等待设备回复，失败时重发
                if (delay != -1) {
                    // Waits for the reply with readDataWaitTime(500, 3). A null reply, a reply
                    // shorter than three bytes, or any reply other than "yes" resends the same
                    // packet with delay lowered by one.
                    byte[] back = BleManager.Companion.getInit().readDataWaitTime(500, 3);
                    if (back == null || back.length < 3) {
                        return sendUpgradePacket(packetId, pktData, period, delay - 1);
                    } else {
                        lastResponse = new String(back);
                        LogUtils.INSTANCE.e(logTag, "蓝牙自动升级回复：" + lastResponse);
                        if (!lastResponse.equals("yes")) {
                            return sendUpgradePacket(packetId, pktData, period, delay - 1);
                        }
                    }
                }
                // 蓝牙每包间隔至少 50 毫秒
                period = period < 50 ? 50 : period;
            }

            // 延迟
            Thread.sleep(period);
            return true;
        } catch (InterruptedException e) {
            // An interrupted sleep counts the packet as failed, which stops the line loop in
            // upgradeFromFile.
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Runs on the thread started by testAuto with deletion off, so a file given by path is kept
     * after the upgrade.
     */
    private void runUpgrade() {
        upgradeFromFile(false);
    }

    /**
     * Canonical paths resolve ".." and links, so a name such as "../x.bin" ends up outside dir and
     * is rejected. The trailing separator stops a sibling folder such as "autoUpgradeX" from
     * matching as a prefix. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public final void prepareFilePath(Context context, String name) {
        // The child path "/autoUpgrade" is resolved under the parent, which gives a folder named
        // autoUpgrade inside the app's external "download" folder.
        File dir = new File(context.getExternalFilesDir("download"), "/autoUpgrade");
        if (!dir.exists()) dir.mkdirs();

        if (!isInsideDir(dir, new File(dir, name))) {
            throw new IllegalArgumentException("invalid file name: " + name);
        }

        // filePath changes only after the check passes, so a rejected name leaves the previous
        // path unchanged.
        filePath = dir.getAbsolutePath() + File.separator + name;

        // 删除已存在的文件
        File file = new File(filePath);
        // Any file left at this path by an earlier run is removed before the download writes
        // there.
        if (file.exists() && file.isFile()) file.delete();
    }
}
