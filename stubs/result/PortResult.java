/* Stand-in for the POS printer SDK's port result: a code, a message, a count and read data. */
package result;

public class PortResult {
    private final ResultCode code;
    private final String message;
    private final int length;
    private byte[] data;

    public PortResult(ResultCode code, String message) {
        this(code, message, 0);
    }

    public PortResult(ResultCode code, String message, int length) {
        this.code = code;
        this.message = message;
        this.length = length;
    }

    public ResultCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
