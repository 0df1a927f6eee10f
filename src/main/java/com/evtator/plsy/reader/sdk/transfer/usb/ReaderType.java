package com.evtator.plsy.reader.sdk.transfer.usb;

/**
 * The kind of USB reader: HID over interrupt endpoints or over control transfers, or a reader
 * with bulk endpoints.
 */
public enum ReaderType {
    UNKNOWN, HID_INT, HID_CTRL, USB_BULK
}
