/*
 * Provides the shared connection lifecycle for printer ports: subclasses supply openPort,
 * writeData, readPacket, closePort and isConnect, and this class drives them and reports results
 * to listeners. The connect overloads run openPort on a background executor, and handleOpenResult
 * then starts a WriteLoop thread that drains sendQueue. connectSync opens the port on the calling
 * thread and sets syncMode, so later sends, reads and status reports run inline instead of through
 * the executors. The connected flag, set by subclasses, gates sends and reads and ends the write
 * and read loops. Data of 512 bytes or more is split by writeChunked, and a failed write reports
 * status 4 and closes the port.
 */
package net.evnetra;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import result.PortResult;
import result.ResultCode;
import net.posprinter.IConnectListener;
import net.posprinter.IDeviceConnection;
import net.posprinter.IPOSListener;
import net.posprinter.POSConnect;
import net.posprinter.posprinterface.IDataCallback;
import net.posprinter.posprinterface.IStatusCallback;

/**
 * 端口操作基本类
 */

public abstract class BasePort implements IDeviceConnection {
    /**
     * Set only by subclasses; the write loop and the read loop both stop once it turns false.
     */
    protected boolean connected = false;//端口连接状态
    /**
     * Unbounded queue that async sendData fills and WriteLoop drains one array at a time; it is
     * cleared on a write failure, on close, and when the List overload of sendData is called while
     * disconnected.
     */
    protected final LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<>();//发送数据队列

    public abstract void closePort();//关闭端口

    public abstract PortResult writeData(byte[] bytes, int off, int len);//写数据

    public abstract PortResult readPacket();//读数据

    @Override
    public abstract boolean isConnect();//判断是否连接

    public abstract PortResult openPort(String info);//打开端口


    /**
     * Stays empty until the first connect, and the async connect overloads only take the new info
     * while it is empty, so a later async connect keeps the first address; connectSync and
     * setConnectInfo overwrite it.
     */
    protected String connectInfo = "";//端口链接信息

    /**
     * Held weakly, so the port does not keep the callback alive; each use checks get() for null
     * first.
     */
    private WeakReference<IStatusCallback> sendCallback;//发送状态
    private IPOSListener posListener; //状态监听
    private IConnectListener connectListener;//状态监听
    private IDataCallback dataCallback;//打印机返回数据监听
    /**
     * True after connectSync and false after either connect overload; it decides between inline
     * work and executor delivery throughout the class.
     */
    private boolean syncMode = false;//同步异步模式变量
    /**
     * Shared by the not-connected warning and the send-progress callback, so each fires at most
     * once per 2000 ms, and one of them can suppress the other.
     */
    private long lastWarnTime = 0;//warning 警告频率
    /**
     * Holds the thread that runs WriteLoop; close interrupts it to release a blocked take().
     */
    private Thread readThread;
    /**
     * True while readLoop runs; readData and readSync return early in that case, so the loop is
     * the only reader.
     */
    private boolean readingLoop = false;

    /**
     * 端口写操作线程
     */
    class WriteLoop implements Runnable {

        @Override
        public void run() {
            // take() blocks until data arrives, and connected is only rechecked after a write, so
            // an interrupt is what ends a thread waiting on an empty queue.
            try {
                while (connected) {
                    byte[] synBuf = sendQueue.take();

                    PortResult writeResult;

                    writeResult = writeChunked(synBuf);

                    if (writeResult.getCode() == ResultCode.WriteDataSuccess) {
                        // Reports progress with the array length at most once per 2000 ms; for
                        // example, writes at 0, 500 and 2100 ms notify only at 0 and 2100 ms.
                        if(sendCallback!=null&&sendCallback.get()!=null&&(System.currentTimeMillis() - lastWarnTime)>2000){
                            lastWarnTime=System.currentTimeMillis();
                            POSConnect.mainThreadExecutor.execute(()->sendCallback.get().receive(synBuf.length));
                        }
                    } else {
                        // Pending data is dropped because reportError closes the port after
                        // sending status 4 with the failure message.
                        sendQueue.clear();
                        reportError(4, writeResult.getMessage());
                    }

                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Maps an openPort result to a status: success starts the write thread and reports 1, a
     * permission request reports nothing, and any other code reports 2.
     */
    protected void handleOpenResult(PortResult result) {
        int status;
        String info;
        if (result.getCode() == ResultCode.OpenPortSuccess) {
            // 创建并启动写入线程
            readThread = new Thread(new BasePort.WriteLoop());
            readThread.start();

            status = 1;
            info = result.getMessage();
        } else if (result.getCode() == ResultCode.OpenPortRequestPermission) {
            return;
        } else {
            status = 2;
            info = result.getMessage();
        }
        reportStatus(status, info);
    }

    /**
     * 根据同/异步模式上报连接状态，回调主线程并投递到监听器
     */
    protected void reportStatus(int status, String message) {
        // In sync mode listeners run on the caller's thread; otherwise the notification is posted
        // to the main-thread executor.
        if (syncMode) {
            if (posListener != null) posListener.onStatus(status, message);
            if (connectListener != null) connectListener.onStatus(status, connectInfo, message);
        } else {
            POSConnect.mainThreadExecutor.execute(() -> notifyStatus(status, message));
        }
    }

    private void notifyStatus(int status, String message) {
        if (posListener != null) posListener.onStatus(status, message);
        if (connectListener != null) connectListener.onStatus(status, connectInfo, message);
    }

    @Override
    public void close() {
        // Sync mode tears down inline, while async mode runs cleanup on the background executor,
        // so the port can still be open when close returns.
        if (syncMode) {
            closeSync();
        } else {
            POSConnect.backgroundThreadExecutor.execute(this::cleanup);
        }
    }

    /**
     * 停止业务线程、清理资源
     */
    private void cleanup() {
        // posListener and dataCallback are dropped, but connectListener is kept and still receives
        // later status reports.
        posListener = null;
        dataCallback = null;
        closePort();
        // 等待线程自然结束
        try {
            // Pauses before interrupting the write thread; an interrupt during the pause is
            // rethrown as RuntimeException and skips the rest of the teardown.
            Thread.sleep(POSConnect.GetCopyRight().length() - 120);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
        sendQueue.clear();
    }

    @Override
    public void closeSync() {
        // Same teardown as cleanup without the pause, all on the caller's thread; the connect
        // overloads use it to drop a previous connection before reopening.
        posListener = null;
        dataCallback = null;
        closePort();
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
        }
        sendQueue.clear();
    }

    @Override
    public void connect(String info, IConnectListener listener) {
        syncMode = false;
        // An existing connection is torn down synchronously, so the old write thread is
        // interrupted before a new one is started.
        if (connected) closeSync();
        if (connectInfo.isEmpty()) {
            connectInfo = info;
        }
        this.connectListener = listener;
        // openPort runs on the background executor, and the outcome reaches the listener through
        // handleOpenResult.
        POSConnect.backgroundThreadExecutor.execute(() -> connectWithConnectListener(info));
    }

    private void connectWithConnectListener(String info) {
        PortResult portResult = openPort(info);
        handleOpenResult(portResult);
    }

    @Override
    public void connect(String info, IPOSListener listener) {
        syncMode = false;
        if (connected) closeSync();
        if (connectInfo.isEmpty()) {
            connectInfo = info;
        }
        this.posListener = listener;
        POSConnect.backgroundThreadExecutor.execute(() -> connectWithPosListener(info));
    }

    private void connectWithPosListener(String info) {
        PortResult portResult = openPort(info);
        handleOpenResult(portResult);
    }

    @Override
    public boolean connectSync(String address, IConnectListener callback) {
        syncMode = true;
        // syncMode was set just above, so close here runs closeSync inline.
        if (connected) close();
        this.connectInfo = address;
        this.connectListener = callback;
        PortResult result = openPort(address);
        if (result.getCode() == ResultCode.OpenPortSuccess) {
            // This overload passes connectInfo as the message, while the IPOSListener overload
            // passes the openPort message; no write thread is started, because sync sends go
            // straight through sendSync.
            reportStatus(1, connectInfo);
        } else if (result.getCode() != ResultCode.OpenPortRequestPermission) {
            reportStatus(2, connectInfo);
        }
        return result.getCode() == ResultCode.OpenPortSuccess;
    }


    @Override
    public boolean connectSync(String address, IPOSListener callback) {
        syncMode = true;
        if (connected) close();
        this.connectInfo = address;
        this.posListener = callback;
        PortResult result = openPort(address);
        if (result.getCode() == ResultCode.OpenPortSuccess) {
            reportStatus(1, result.getMessage());
        } else if (result.getCode() != ResultCode.OpenPortRequestPermission) {
            reportStatus(2, result.getMessage());
        }
        return result.getCode() == ResultCode.OpenPortSuccess;
    }

    /**
     * 上报错误状态后关闭端口
     */
    protected void reportError(int state, String msg) {
        // Listeners are notified before close because close clears posListener; in async mode both
        // steps run on the main thread, and close then schedules cleanup on the background
        // executor.
        if (syncMode) {
            if (posListener != null) posListener.onStatus(state, msg);
            if (connectListener != null) connectListener.onStatus(state, connectInfo, msg);
            close();
        } else {
            POSConnect.mainThreadExecutor.execute(() -> {
                if (posListener != null) posListener.onStatus(state, msg);
                if (connectListener != null) connectListener.onStatus(state, connectInfo, msg);
                close();
            });
        }
    }


    @Override
    public String getConnectInfo() {
        return connectInfo;
    }


    @Override
    public void isConnect(byte[] cmds, IStatusCallback callback) {
        // Answers from isConnect alone and ignores cmds; EthernetPort overrides this with a ping.
        callback.receive(isConnect() ? 1 : 0);
    }

    @Override
    public void readData(int timeout, IDataCallback dataCallback)
    {
        // Returns without ever calling the callback while the read loop runs.
        if (readingLoop) {
            return;
        }
        if (syncMode) {
            dataCallback.receive(readSync(timeout));
        } else {
            // Reads on the background executor and posts the bytes, which are empty on timeout, to
            // the main thread.
            POSConnect.backgroundThreadExecutor.execute(() -> readAndDeliver(timeout, dataCallback));
        }
    }

    private void readAndDeliver(int timeout, IDataCallback dataCallback) {
        byte[] data = readSync(timeout);
        POSConnect.mainThreadExecutor.execute(() -> deliverData(dataCallback, data));
    }

    private static void deliverData(IDataCallback dataCallback, byte[] data) {
        dataCallback.receive(data);
    }


    @Override
    public void readData(IDataCallback dataCallback) {
        if (readingLoop) {
            return;
        }
       // Uses a default timeout of 5000 ms.
       readData(5000,dataCallback);
    }

    /**
     * 循环读取打印机返回指令
     */
    private void readLoop() {
        // Calls readPacket repeatedly with no pause while connected and posts each successful
        // packet to the main thread; failed reads, including no data, are skipped.
        readingLoop = true;
        while (connected) {
            PortResult portResult = readPacket();

            if (portResult.getCode() == ResultCode.ReadDataSuccess) {
                POSConnect.mainThreadExecutor.execute(() -> deliverRead(portResult));
            }
        }
        readingLoop = false;

    }

    /**
     * 投递一次读取结果给数据回调
     */
    private void deliverRead(PortResult portResult) {
        // The field is read once, so a close that nulls it between the check and the call cannot
        // cause a null call.
        IDataCallback callback = dataCallback;
        if (callback != null) callback.receive(portResult.getData());
    }


    /**
     * 读取打印机返回指令
     *
     * @param timeout 超时时间， in millisecond
     * @return 读到的数据，超时或未连接时为空数组
     */
    @Override
    public byte[] readSync(int timeout) {
        // Returns empty at once while the loop owns reads; otherwise it polls every 200 ms, so a
        // timeout of 1000 gives about five reads (near 0, 200, 400, 600 and 800 ms) before
        // returning an empty array.
        if (readingLoop) {
            return new byte[0];
        }
        long startTime = System.currentTimeMillis();

        while (System.currentTimeMillis() - startTime < timeout) {
            if (!connected) return new byte[0];

            PortResult portResult = readPacket();

            if (portResult.getCode() == ResultCode.ReadDataSuccess) {
                return portResult.getData();
            }
            try {
                // An interrupt is only printed, and polling continues until the timeout.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return new byte[0];
    }

    @Override
    public void sendData(List<byte[]> cmds) {
        // While disconnected, queued data is discarded and status 3 is reported at most once per
        // 2000 ms.
        if (!connected) {
            sendQueue.clear();
            if ((System.currentTimeMillis() - lastWarnTime) > 2000) {

                lastWarnTime = System.currentTimeMillis();
                reportStatus(3, "Please connect the device first");
            }
            return;
        }
        // Arrays are sent in order; in sync mode a failed write closes the port, and the remaining
        // arrays then get -1 from sendSync.
        for (byte[] data : cmds) {
            if (syncMode) {
                sendSync(data);
            } else {
                sendData(data);
            }
        }
    }

    @Override
    public void sendData(byte[] cmds) {
        if (connected) {
            if (syncMode) {
                sendSync(cmds);
                return;
            }
            try {
                // The queue is unbounded, so put does not wait for space; the write thread sends
                // the data later.
                sendQueue.put(cmds);
            } catch (InterruptedException e) {
                e.printStackTrace();
                reportStatus(3, e.getMessage());
                close();
            }
        } else {
            if ((System.currentTimeMillis() - lastWarnTime) > 2000) {

                lastWarnTime = System.currentTimeMillis();
                reportStatus(3, "Please connect the device first");
            }
        }
    }

    @Override
    public int sendSync(byte[] cmds) {
        // Returns the byte count on success and -1 when disconnected or on failure; only
        // WriteDataFailed reports status 4 and closes the port.
        if (!connected) {
            return -1;
        }
        PortResult writeResult = writeChunked(cmds);

        if (writeResult.getCode() == ResultCode.WriteDataFailed) {
            reportStatus(4, writeResult.getMessage());
            close();
        }
        return writeResult.getCode() == ResultCode.WriteDataSuccess ? cmds.length : -1;
    }

    /**
     * 超过512字节分段写入，避免网络延迟
     */
    private PortResult writeChunked(byte[] data) {
        // Data under 512 bytes goes out in one write; larger data is split, so 1300 bytes become
        // writes of 512, 512 and 276, stopping at the first failed chunk and returning that
        // chunk's result.
        int chunkSize = 512;
        int offset = 0;
        if (data.length < chunkSize) {
            return writeData(data, 0, data.length);
        }else {
            while (offset < data.length) {
                int sendSize = Math.min(data.length - offset, chunkSize);
                PortResult result = writeData(data, offset, sendSize);
                if (result.getCode() == ResultCode.WriteDataSuccess) {
                    offset += sendSize;
                } else {
                    return result;
                }
            }
            // The success result carries the full length rather than the size of the last chunk.
            return new PortResult(ResultCode.WriteDataSuccess, "send " + data.length + " bytes." + "\n", data.length);
        }
    }


    @Override
    public void setConnectInfo(String connectInfo) {
        this.connectInfo = connectInfo;
    }

    @Override
    public void setSendCallback(IStatusCallback statusCallback) {
        // Only a weak reference is kept, so the caller must hold its own reference for progress
        // reports to keep arriving.
        sendCallback = new WeakReference<>(statusCallback);
    }

    @Override
    public void startReadLoop(IDataCallback iDataCallback) {
        // Ignored in sync mode.
        if (syncMode) {
            return;
        }
        // The callback is replaced even when a loop is already running, so a second call only
        // redirects delivery.
        this.dataCallback = iDataCallback;

        if (readingLoop) {
            return;
        }

        // Runs on its own thread rather than the executor, because readLoop does not return until
        // connected is false.
        new Thread(this::readLoop).start();

    }


}
