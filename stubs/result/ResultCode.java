/* Stand-in for the POS printer SDK's port result codes. */
package result;

public enum ResultCode {
    OpenPortSuccess, OpenPortFailed, OpenPortRequestPermission,
    WriteDataSuccess, WriteDataFailed,
    ReadDataSuccess, ReadDataFailed
}
