/*
 * Stores device connection settings as a Realm object keyed by id: addresses and IPs for the
 * printer, label printer, weighing device, RFID reader and camera, plus camera credentials and the
 * user the settings belong to. Connection kinds are ints compared with ConnectUsb (0) and
 * ConnectIp (1), and the is*Usb helpers report USB only for the value 0. Validate checks that a
 * subset of these fields is filled in. WeightModel is marked @Ignore, so Realm does not persist
 * it.
 */
package com.example.yunrong.model;

import android.text.TextUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class SetModel extends RealmObject {

    @PrimaryKey
    private long id;
    public String userId;
    public String userAddressId;
    public String userAddress;

    public String LabelPrinterAddress;
    public String LocalCameraAddress;

    public String WeightAddress;
    public String RfIdAddress;

    public String IpCameraUserName;
    public String IpCameraUserPassword;
    public String PrinterIp;
    public String PrinterAddress;
    public String PrinterName;
    public String LabelPrinterIp;
    public int PrinterType;    // USB\IP
    public int LabelPrinterType;    // USB\IP
    @Ignore
    public String WeightModel;
    public int WeightType;   // USB\IP
    public String WeightIp;

    //0:usb, 1:ip
    public static final int ConnectUsb = 0;
    public static final int ConnectIp = 1;

    /**
     * New objects start with camera credentials filled in, so Validate's first two checks pass.
     * WeightType is set to 1 (ConnectIp), while PrinterType and LabelPrinterType keep the int
     * default 0 (USB).
     */
    public SetModel() {
        IpCameraUserName = "demo";
        IpCameraUserPassword = "YOUR_CAMERA_PASSWORD";
        WeightType = 1;
    }

    public boolean isPrinterUsb() {
        return PrinterType == ConnectUsb;
    }

    public boolean isLabelPrinterUsb() {
        return LabelPrinterType == ConnectUsb;
    }

    public boolean isWeightUsb() {
        return WeightType == ConnectUsb;
    }

    /**
     * Returns false if the camera name or password is empty, if the printer is not USB and has no
     * IP, or if RfIdAddress is empty; for example, PrinterType 1 with PrinterIp "" fails. Label
     * printer and weight settings are not checked.
     */
    public boolean Validate() {
        if (TextUtils.isEmpty(IpCameraUserName))
            return false;

        if (TextUtils.isEmpty(IpCameraUserPassword))
            return false;

        // Any PrinterType other than 0 counts as not USB here, so a value such as 2 also requires
        // PrinterIp.
        if (PrinterType != ConnectUsb && TextUtils.isEmpty(PrinterIp))
            return false;

        if (TextUtils.isEmpty(RfIdAddress))
            return false;

        return true;
    }

    // The field accessors that Realm's bytecode transformer would add; none runs in this build.
    public String realmGet$IpCameraUserName() {
        return IpCameraUserName;
    }

    public String realmGet$IpCameraUserPassword() {
        return IpCameraUserPassword;
    }

    public String realmGet$LabelPrinterAddress() {
        return LabelPrinterAddress;
    }

    public String realmGet$LabelPrinterIp() {
        return LabelPrinterIp;
    }

    public String realmGet$LocalCameraAddress() {
        return LocalCameraAddress;
    }

    public String realmGet$PrinterAddress() {
        return PrinterAddress;
    }

    public String realmGet$PrinterIp() {
        return PrinterIp;
    }

    public String realmGet$RfIdAddress() {
        return RfIdAddress;
    }

    public String realmGet$WeightAddress() {
        return WeightAddress;
    }

    public String realmGet$WeightIp() {
        return WeightIp;
    }

    public String realmGet$userId() {
        return userId;
    }

    /**
     * Each realmSet$ method writes the matching public field directly, with the same effect as
     * assigning that field.
     */
    public void realmSet$IpCameraUserName(String value) {
        IpCameraUserName = value;
    }

    public void realmSet$IpCameraUserPassword(String value) {
        IpCameraUserPassword = value;
    }

    public void realmSet$LabelPrinterAddress(String value) {
        LabelPrinterAddress = value;
    }

    public void realmSet$LabelPrinterIp(String value) {
        LabelPrinterIp = value;
    }

    public void realmSet$LabelPrinterType(int value) {
        LabelPrinterType = value;
    }

    public void realmSet$LocalCameraAddress(String value) {
        LocalCameraAddress = value;
    }

    public void realmSet$PrinterAddress(String value) {
        PrinterAddress = value;
    }

    public void realmSet$PrinterIp(String value) {
        PrinterIp = value;
    }

    public void realmSet$PrinterName(String value) {
        PrinterName = value;
    }

    public void realmSet$PrinterType(int value) {
        PrinterType = value;
    }

    public void realmSet$RfIdAddress(String value) {
        RfIdAddress = value;
    }

    public void realmSet$WeightAddress(String value) {
        WeightAddress = value;
    }

    public void realmSet$WeightIp(String value) {
        WeightIp = value;
    }

    public void realmSet$WeightType(int value) {
        WeightType = value;
    }

    public void realmSet$userAddress(String value) {
        userAddress = value;
    }

    public void realmSet$userAddressId(String value) {
        userAddressId = value;
    }

    public void realmSet$userId(String value) {
        userId = value;
    }
}
