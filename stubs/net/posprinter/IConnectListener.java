/* Stand-in for the POS printer SDK's connection listener: 1 connected, 2 failed, 3 warning, 4 lost. */
package net.posprinter;

public interface IConnectListener {
    void onStatus(int code, String connectInfo, String message);
}
