package com.evtator.plsy.reader.sdk.frame.usb;

import com.evtator.plsy.reader.sdk.frame.common.CommonFrameImpl;
import com.evtator.plsy.reader.sdk.transfer.usb.USBTransferImpl;

/** Frames over USB, one 64-byte HID report at a time. */
public class USBFrameImpl extends CommonFrameImpl {
    public USBFrameImpl() {
        mTrans = new USBTransferImpl();
        REPORT_SIZE = BASE_REPORT_SIZE;
    }
}
