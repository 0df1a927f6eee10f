package com.example.yunrong.model;

import com.evtator.plsy.reader.sdk.common.Info;

/** An ID card the reader has read. */
public class ReportReadIDCardEvent {
    private final Info.IDCardInfo iDCardInfo;

    public ReportReadIDCardEvent(Info.IDCardInfo iDCardInfo) {
        this.iDCardInfo = iDCardInfo;
    }

    public Info.IDCardInfo getiDCardInfo() {
        return iDCardInfo;
    }
}
