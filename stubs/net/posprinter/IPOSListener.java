/* Stand-in for the POS printer SDK's status listener. */
package net.posprinter;

public interface IPOSListener {
    void onStatus(int code, String message);
}
