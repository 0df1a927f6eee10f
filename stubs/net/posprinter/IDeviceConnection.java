/* Stand-in for the POS printer SDK's connection interface: the calls the ports implement. */
package net.posprinter;

import java.util.List;

import net.posprinter.posprinterface.IDataCallback;
import net.posprinter.posprinterface.IStatusCallback;

public interface IDeviceConnection {
    int getConnectType();

    boolean isConnect();

    void isConnect(byte[] cmds, IStatusCallback callback);

    void connect(String info, IConnectListener listener);

    void connect(String info, IPOSListener listener);

    boolean connectSync(String info, IConnectListener listener);

    boolean connectSync(String info, IPOSListener listener);

    void close();

    void closeSync();

    String getConnectInfo();

    void setConnectInfo(String connectInfo);

    void readData(int timeout, IDataCallback callback);

    void readData(IDataCallback callback);

    byte[] readSync(int timeout);

    void sendData(List<byte[]> cmds);

    void sendData(byte[] cmds);

    int sendSync(byte[] cmds);

    void setSendCallback(IStatusCallback callback);

    void startReadLoop(IDataCallback callback);
}
