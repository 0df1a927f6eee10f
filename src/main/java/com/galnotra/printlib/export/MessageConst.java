/*
 * Integer message codes, numbered 0 to 4, for open, close, status, print and print-complete
 * events.
 */
package com.galnotra.printlib.export;

public class MessageConst {
    public static final int MSG_OPEN = 0;
    public static final int MSG_CLOSE = 1;
    public static final int MSG_STATUS = 2;
    public static final int MSG_PRINT = 3;
    public static final int MSG_PRINT_COMPLATE = 4;
}
