/*
 * Implements a TCP printer port: openPort resolves the given host, connects to port 9100 with a
 * 1000 ms timeout, and keeps the socket's streams for writeData and readPacket, which BasePort's
 * write thread, read loop and sync calls use. A successful open sets connected and registers a
 * receiver that reports status 4 and closes the port when Wi-Fi reports disconnected; closePort
 * clears both. The callback form of isConnect runs a shell ping on the background executor and
 * closes the port when the host does not answer.
 */
package net.evnetra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.NetworkOnMainThreadException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import result.PortResult;
import result.ResultCode;
import log.DebugLog;
import net.posprinter.POSConnect;
import net.posprinter.posprinterface.IStatusCallback;

/**
 * 网络端口操作类
 */

public class EthernetPort extends BasePort {
    /**
     * Replaced on each open and set to null by closePort, which is why readPacket and writeData
     * check connected before touching it.
     */
    private Socket socket = new Socket();//连接
    private OutputStream outputStream;//打印数据
    private InputStream inputStream;//读取数据，异常
    private InetAddress hostAddress;//ip地址
    /**
     * Last ping outcome, 1 for reachable and 0 otherwise; it is written on the background thread
     * and read when the result is posted to the main thread.
     */
    private int pingResult = 0;//ping 结果
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a DISCONNECTED Wi-Fi state ends the connection; other states are ignored.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo ni = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                NetworkInfo.State state = ni.getState();
                if (state.equals(NetworkInfo.State.DISCONNECTED)) {
                    reportError(4, "WIFI INTERRUPT");
                }
            }
        }

    };

    @Override
    public PortResult openPort(String info) {
        try {
            // Any resolution failure returns OpenPortFailed before a socket is made.
            hostAddress = InetAddress.getByName(info);
        } catch (Exception e) {
            return new PortResult(ResultCode.OpenPortFailed, "PortInfo error !" + "\n");
        }

        try {

            SocketAddress socketAddress = new InetSocketAddress(hostAddress, 9100);
            socket = new Socket();
            // Waits at most 1000 ms for the handshake; a timeout surfaces as an IOException and so
            // as OpenPortFailed.
            socket.connect(socketAddress, 1000);
            // Sets the send buffer to 512 bytes, the same size as BasePort's chunks.
            socket.setSendBufferSize(512);
            if (outputStream != null)
                outputStream = null;
            outputStream = socket.getOutputStream();
            if (inputStream != null) {
                inputStream = null;
            }
            inputStream = socket.getInputStream();
            // Set only after both streams are held, so the write thread started after this returns
            // finds them ready.
            connected = true;

            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // The receiver is registered only after a successful connect; closePort unregisters
            // it.
            POSConnect.getAppCtx().registerReceiver(networkReceiver, mIntentFilter);

        } catch (NetworkOnMainThreadException e) {
            return new PortResult(ResultCode.OpenPortFailed, e.toString());
        } catch (UnknownHostException e) {
            return new PortResult(ResultCode.OpenPortFailed, e.toString());
        } catch (IOException e) {
            return new PortResult(ResultCode.OpenPortFailed, e.toString());
        } catch (Exception e) {
            return new PortResult(ResultCode.OpenPortFailed, e.toString());
        }


        return new PortResult(ResultCode.OpenPortSuccess, "Open ethernet port success !" + "\n");

    }

    @Override
    public int getConnectType() {
        return 3;
    }

    @Override
    public void closePort() {
        try {
            // Cleared first so the BasePort loops stop before the streams go away; any exception,
            // including from unregisterReceiver when no receiver was registered, is swallowed.
            connected = false;
            if (null != outputStream) {
                outputStream.flush();
            }

            if (null != socket) {
                socket.close();
            }
            outputStream = null;
            inputStream = null;
            socket = null;
            POSConnect.getAppCtx().unregisterReceiver(networkReceiver);

        } catch (Exception e) {
        }

    }


    @Override
    public PortResult readPacket() {
        // Does not block: it reads only what available() reports, so an empty stream returns
        // ReadDataFailed "NO DATA" at once and callers must poll.
        if (!connected || inputStream == null) {
            return new PortResult(ResultCode.ReadDataFailed, "Ethernet port was close !" + "\n");
        }
        if (!socket.isConnected()) {
            return new PortResult(ResultCode.ReadDataFailed, "Ethernet port was close !" + "\n");
        }

        try {

            int size = inputStream.available();
            if (size > 0) {
                byte[] recevieData = new byte[size];
                int readSize = inputStream.read(recevieData, 0, size);
                PortResult portResult = new PortResult(ResultCode.ReadDataSuccess, "Read " + readSize + " bytes ." + "\n", readSize);
                portResult.setData(recevieData);
                return portResult;
            }
            return new PortResult(ResultCode.ReadDataFailed, "NO DATA");
        } catch (Exception e) {
            return new PortResult(ResultCode.ReadDataFailed, e.toString());
        }

    }

    @Override
    public boolean isConnect() {
        if (connected) {
            // Socket.isConnected stays true once a connection was made, so the result mostly
            // follows the flag that open and close set.
            connected = socket.isConnected();
        }
        return connected;
    }

    @Override
    public void isConnect(byte[] data, IStatusCallback callback) {
        // Runs the ping off the caller's thread; a port already marked disconnected answers 0 at
        // once.
        if (connected) {
            POSConnect.backgroundThreadExecutor.execute(() -> checkConnection(callback));
        } else {
            callback.receive(0);
        }
    }

    private void checkConnection(IStatusCallback callback){
        // ping sleeps 2000 ms and then waits up to about 5 s more, so this holds an executor
        // thread for several seconds.
        pingResult = ping(hostAddress.getHostAddress());
        // When the ping fails, status 4 is posted and the port is closed, and the callback still
        // receives 0 afterwards.
        if (pingResult == 0) {
            connected = false;
            POSConnect.mainThreadExecutor.execute(this::onPingFail);
            close();
        }
        POSConnect.mainThreadExecutor.execute(()-> reportPingResult(callback));
    }

    private void onPingFail(){
        reportStatus(4, "Ping Fail");
    }

    private void reportPingResult(IStatusCallback callback){
        callback.receive(pingResult);
    }

    /**
     * 测试IP是否能ping通，能通返回1，否则返回0
     */
    private int ping(String ipHost) {


        //-c 1指定发送包的次数；-w 5 指定超时时间（秒）
        Process p = null;
        int res = 0;
        BufferedReader in = null;

        try {
            Thread.sleep(2000);
            // Sends one echo request and waits at most 5 seconds for it.
            p = Runtime.getRuntime().exec("ping -c 1 -w 5 " + ipHost);
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));

            //清空缓存，避免ping的时候缓存区溢出
            while (in.readLine() != null) {
            }

            // Exit code 0 means a reply came back and maps to 1; any other exit code, or an
            // exception, leaves 0.
            if (p.waitFor() == 0)
                res = 1;

        } catch (Exception e) {
            if (p != null)
                p.destroy();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return res;
        } finally {
            if (p != null)
                p.destroy();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return res;
    }


    @Override
    public PortResult writeData(byte[] bytes, int offset, int count) {
        if (!connected || outputStream == null) {
            return new PortResult(ResultCode.WriteDataFailed, "Ethernet port was close !" + "\n");
        }
        if (!socket.isConnected()) {
            return new PortResult(ResultCode.WriteDataFailed, "Ethernet port was close !" + "\n");
        }
        try {
            // Writes the slice straight to the socket stream; an exception is logged and returned
            // as WriteDataFailed, which BasePort turns into status 4 and a close.
            outputStream.write(bytes, offset, count);
        } catch (Exception e) {
            DebugLog.log("EthernetPort发送数据异常:"+e.getMessage());
            return new PortResult(ResultCode.WriteDataFailed, e.toString());
        }
        return new PortResult(ResultCode.WriteDataSuccess, "Send " + count + " bytes ." + "\n", count);
    }
}
