package com.example.yunrong.model;

/** Which reader to open and which cards to read from it. */
public class DeviceParamBean {
    private int device_type;
    private boolean read_fp;
    private boolean read_b;
    private boolean read_a;
    private boolean read_b_cid;
    private boolean dual_channel;

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public void setRead_fp(boolean read_fp) {
        this.read_fp = read_fp;
    }

    public void setRead_b(boolean read_b) {
        this.read_b = read_b;
    }

    public void setRead_a(boolean read_a) {
        this.read_a = read_a;
    }

    public void setRead_b_cid(boolean read_b_cid) {
        this.read_b_cid = read_b_cid;
    }

    public void setDual_channel(boolean dual_channel) {
        this.dual_channel = dual_channel;
    }

    public int getDevice_type() {
        return device_type;
    }

    public boolean isRead_fp() {
        return read_fp;
    }

    public boolean isRead_b() {
        return read_b;
    }

    public boolean isRead_a() {
        return read_a;
    }

    public boolean isRead_b_cid() {
        return read_b_cid;
    }
}
