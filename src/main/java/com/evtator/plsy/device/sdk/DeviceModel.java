package com.evtator.plsy.device.sdk;

/** The terminal models the vendor daemon reports, by their number. */
public enum DeviceModel {
    UNKNOWN(0, "UNKNOWN"),
    iDR410(1, "iDR410"),
    iDR420(2, "iDR420"),
    iDR500(3, "iDR500"),
    iDR600(4, "iDR600"),
    iDR610_G(5, "iDR610-G"),
    CI_14T(6, "CI-14T"),
    RK3288iDR710_D(7, "iDR710-D"),
    RK3288DW(8, "RK3288DW"),
    RK3288iDR700_Y2(9, "iDR700-Y2"),
    RK3288iDR767_R(10, "iDR767-R"),
    RK3288iDR768_R(11, "iDR768-R"),
    RK3288iDR900_DAT_1(12, "iDR900-DAT-1");

    private final int value;
    private final String name;

    DeviceModel(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /** The model with this number, or UNKNOWN. */
    public static DeviceModel valueOf(int value) {
        for (DeviceModel model : values()) {
            if (model.value == value) return model;
        }
        return UNKNOWN;
    }

    public static String toString(DeviceModel model) {
        return model.name;
    }

    public static String getName(DeviceModel model) {
        return model.name;
    }
}
