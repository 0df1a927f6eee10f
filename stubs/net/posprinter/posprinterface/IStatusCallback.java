/* Stand-in for the POS printer SDK's callback for a status value. */
package net.posprinter.posprinterface;

public interface IStatusCallback {
    void receive(int status);
}
