package com.evtator.plsy.reader.sdk.frame.serial;

import com.evtator.plsy.reader.sdk.frame.common.CommonFrameImpl;
import com.evtator.plsy.reader.sdk.transfer.intf.ITransfer;
import com.evtator.plsy.reader.sdk.transfer.serial.SerialTransferImpl;

/** Frames over a serial port. */
public class SerialFrameImpl extends CommonFrameImpl {
    public SerialFrameImpl() {
        mTrans = new SerialTransferImpl();
    }

    /** Frames over another serial-like link, such as Bluetooth SPP. */
    public SerialFrameImpl(ITransfer transfer) {
        mTrans = transfer;
    }
}
