/*
 * Printer result codes 0 to 18, each carrying its number and an English message that toString
 * looks up by that number.
 */
package com.galnotra.printlib.export;

public enum errorCodes {
    ERR_PAPER_OUT(0),
    ERR_SUCCESS(1),
    ERR_PAPER_OUT_AND_BUSY(2),
    ERR_BUSY(3),
    ERR_PAPER_OUT_AND_BUFFER_FULL(4),
    ERR_BUFFER_FULL(5),
    ERR_PAPER_OUT_AND_BUSY_AND_BUFFER_FULL(6),
    ERR_BUSY_AND_BUFFER_FULL(7),
    ERR_PAPER_OUT_AND_STATUS_ERROR(8),
    ERR_STATUS_ERROR(9),
    ERR_PAPER_OUT_AND_STATUS_ERROR_AND_BUFFER_FULL(10),
    ERR_STATUS_ERROR_AND_BUSY(11),
    ERR_PAPER_OUT_AND_STATUS_ERROR_AND_BUSY(12),
    ERR_STATUS_ERROR_AND_BUFFER_FULL(13),
    ERR_BUFFER_FULL_AND_STATUS_AND_ERROR_BUSY_AND_PAPER_OUT(14),
    ERR_BUFFER_FULL_AND_STATUS_ERROR_AND_BUSY(15),
    ERR_NOT_CONNECT(16),
    ERR_NO_DATA_SEND(17),
    ERR_NO_RETURN_STATUS(18);

    /**
     * Also serves as the index into errString, so every code must stay within the array's 19
     * entries, 0 to 18, or toString throws ArrayIndexOutOfBoundsException.
     */
    private int errCode;

    private errorCodes(int errCode) {
        this.errCode = errCode;
    }

    /**
     * Returns the declared code; it equals the ordinal here only because the constants are listed
     * in code order.
     */
    public int getErrCode() {
        return errCode;
    }

    /**
     * Being an instance field, this array is built once per constant. Entry order must match the
     * codes: for example, ERR_BUSY(3) reads index 3, "Printer is printing".
     */
    private String[] errString = new String[]{
            "Printer no paper",
            "Print job or printer status OK",
            "Printer no paper + Printer is printing",
            "Printer is printing",
            "Printer no paper + Printer buffer full",
            "Printer buffer full",
            "Printer no paper + Printer is printing + Printer buffer full",
            "Printer is printing + Printer buffer full",
            "Printer no paper + Printer status error",
            "Printer status error",
            "Printer no paper + Printer status error + Printer buffer full",
            "Printer status error + Printer is printing",
            "Printer no paper + Printer status error + Printer is printing",
            "Printer status error + Printer buffer full",
            "Printer buffer full + Printer status error + Printer is printing + Printer no paper",
            "Printer buffer full + Printer status error + Printer is printing",
            "Printer is not connected",
            "No data send",
            "No Return Status"
    };

    @Override
    public String toString() {
        return errString[errCode];
    }
}
