package com.example.yunrong.model;

/** The codes of the reader's log lines that a screen acts on. */
public class AppendLogEvent {
    /** The log line is the SAM module's id. */
    public static final int LOG_CODE_SAMID = 1;
    /** Android is asked for permission to use the USB reader; the line names it. */
    public static final int LOG_CODE_REQ_USB_PERMISSION = 2;
}
