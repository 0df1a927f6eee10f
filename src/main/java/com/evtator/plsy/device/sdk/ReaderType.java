package com.evtator.plsy.device.sdk;

/** How the terminal's built-in reader is attached. */
public enum ReaderType {
    USB, SERIAL, CCID
}
