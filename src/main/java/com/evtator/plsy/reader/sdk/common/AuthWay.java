package com.evtator.plsy.reader.sdk.common;

/** How a reader is licensed: by its MCU version, its SAM id, or the terminal's model. */
public enum AuthWay {
    BY_MCUVERSION, BY_SAMID, BY_DEVMODEL
}
