package com.example.yunrong.util;

/**
 * The Basic credential of the face upload, from the setting "faceAuthorization" (already
 * Base64-encoded); empty when unset.
 */
public class GetHanderValue {
    public String getHanderValue() {
        return SharedPreferencesUtil.getValue("faceAuthorization", "");
    }
}
