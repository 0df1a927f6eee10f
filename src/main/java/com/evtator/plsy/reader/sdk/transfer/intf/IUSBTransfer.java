package com.evtator.plsy.reader.sdk.transfer.intf;

import com.evtator.plsy.reader.sdk.transfer.usb.ReaderType;

/** A USB link, whose reader kind decides how reports are exchanged. */
public interface IUSBTransfer extends ITransfer {
    ReaderType getReaderType();

    /** Overrides the kind for the next exchanges; UNKNOWN goes back to the detected one. */
    void setTempReaderType(ReaderType readerType);
}
