/*
 * Wraps a ReportReadIDCardEvent model in an event. The public field and its getter give back the
 * same reference passed to the constructor.
 */
package com.example.yunrong.event;

import com.example.yunrong.model.ReportReadIDCardEvent;

public class IDNmuberEvent {
    public IDNmuberEvent(ReportReadIDCardEvent idNmuber){
        this.idNumber=idNmuber;
    }

    public ReportReadIDCardEvent idNumber;

    public ReportReadIDCardEvent getIDNmuberEvent() {
        return idNumber;
    }

}
