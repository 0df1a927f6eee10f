/*
 * Static helpers for the camera SDK's shared device manager. deviceLogin builds a device entry
 * from a name, address, port and credentials and logs in, and LogoutDevices logs out every listed
 * device and empties the list. The fragments call deviceLogin and then read the same device list
 * to find their user ids.
 */
package com.example.yunrong.view;

import com.example.yunrong.Control.DevManageGuider;
import com.example.yunrong.Control.SDKGuider;

import java.util.ArrayList;

/**
 * description：海康摄像头工具类
 */
public class HkVideoHelper {
    /**
     * 海康登陆类
     * @param dev_name
     * @param ip
     * @param dev_port
     * @param user
     * @param psw
     * @param savedInDB
     * @return
     */
    public static boolean deviceLogin(String dev_name, String ip, int dev_port, String user, String psw, boolean savedInDB) {
        DevManageGuider.DeviceItem devIteminfo = SDKGuider.g_sdkGuider.m_comDMGuider.new DeviceItem();
        devIteminfo.m_szDevName = dev_name;
        // The port is passed as a string, so 8000 becomes "8000".
        devIteminfo.m_struNetInfo = SDKGuider.g_sdkGuider.m_comDMGuider.new DevNetInfo(ip, "" + dev_port, user, psw);
        // An empty device name falls back to the IP address as the login label.
        if (devIteminfo.m_szDevName.isEmpty()) devIteminfo.m_szDevName = devIteminfo.m_struNetInfo.m_szIp;
        // Returns the SDK login result as it is.
        if (SDKGuider.g_sdkGuider.m_comDMGuider.login_v40_jna(devIteminfo.m_szDevName, devIteminfo.m_struNetInfo)) {
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * 登出海康摄像头
     */
    public static void LogoutDevices()
    {
        ArrayList<DevManageGuider.DeviceItem> devList = SDKGuider.g_sdkGuider.m_comDMGuider.getDevList();
        // Logs out each device by index from 0 to the list size, then clears the list so later
        // getDevList calls start empty.
        for (int i = 0; i < devList.size(); ++i)
            SDKGuider.g_sdkGuider.m_comDMGuider.logout_jna(i);
        SDKGuider.g_sdkGuider.m_comDMGuider.getDevList().clear();
    }
}
