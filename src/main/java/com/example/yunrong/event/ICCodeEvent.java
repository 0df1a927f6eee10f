/*
 * Carries an IC code string. The field is public and can be reassigned, but getIcCodeNumber
 * returns an empty string in place of null.
 */
package com.example.yunrong.event;

public class ICCodeEvent {
    public ICCodeEvent(String icCodeNumber) {
        this.icCodeNumber = icCodeNumber;
    }

    public String icCodeNumber;

    public String getIcCodeNumber() {
        if (icCodeNumber == null) {
            return "";
        }
        return icCodeNumber;
    }
}
