/* Stand-in for the camera vendor's SDK demo helper that logs in to devices (see SDKGuider). */
package com.example.yunrong.Control;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class DevManageGuider {
    private final ArrayList<DeviceItem> devList = new ArrayList<>();
    private int nextUserId;

    public class DevNetInfo {
        public String m_szIp;
        public String m_szPort;
        public String m_szUserName;
        public String m_szPassword;

        public DevNetInfo(String ip, String port, String user, String password) {
            m_szIp = ip;
            m_szPort = port;
            m_szUserName = user;
            m_szPassword = password;
        }
    }

    public class DeviceItem {
        public String m_szDevName;
        public DevNetInfo m_struNetInfo;
        public int m_lUserID = -1;
        Socket session;
    }

    /** Connects to the camera at the device's address; true and listed when it answers. */
    public synchronized boolean login_v40_jna(String name, DevNetInfo netInfo) {
        try {
            Socket session = new Socket();
            session.connect(new InetSocketAddress(netInfo.m_szIp, Integer.parseInt(netInfo.m_szPort)), 3000);
            DeviceItem item = new DeviceItem();
            item.m_szDevName = name;
            item.m_struNetInfo = netInfo;
            item.m_lUserID = nextUserId++;
            item.session = session;
            devList.add(item);
            return true;
        } catch (IOException | RuntimeException e) {
            SDKGuider.g_sdkGuider.lastError = 7; // connection failed
            return false;
        }
    }

    public synchronized boolean logout_jna(int index) {
        if (index < 0 || index >= devList.size()) return false;
        DeviceItem item = devList.get(index);
        try {
            item.session.close();
        } catch (IOException ignored) {
            // already closed
        }
        item.m_lUserID = -1;
        return true;
    }

    public ArrayList<DeviceItem> getDevList() {
        return devList;
    }

    boolean isLoggedIn(int userId) {
        for (DeviceItem item : devList) {
            if (item.m_lUserID == userId && userId >= 0) return true;
        }
        return false;
    }
}
