package com.wp.onvif.onvifBean;

/** An ONVIF camera found on the network: its address, device service and serial number. */
public class Device {
    private final String ipAddress;
    private final String serviceUrl;
    private String serialNumber = "";

    public Device(String ipAddress, String serviceUrl) {
        this.ipAddress = ipAddress;
        this.serviceUrl = serviceUrl;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
