package com.evtator.plsy.reader.sdk.common;

import java.util.ArrayList;
import java.util.List;

/** The SAM ids licensed to this SDK. None are issued with this build. */
public class SAMIDList {
    public static List<String> getSamidList() {
        return new ArrayList<>();
    }
}
