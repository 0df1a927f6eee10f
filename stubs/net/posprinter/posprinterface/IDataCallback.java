/* Stand-in for the POS printer SDK's callback for bytes read from the printer. */
package net.posprinter.posprinterface;

public interface IDataCallback {
    void receive(byte[] data);
}
