/*
 * Static factory methods that each create a new card-reading implementation, wrap it in an
 * NSdkHandler and return a dynamic proxy that implements only INSdk. Callers work through the
 * interface alone. NSdkHandler forwards every proxied call to the wrapped object and rethrows that
 * object's own exception rather than the reflection wrapper. Nothing is cached: each call builds a
 * fresh implementation, handler and proxy, so two calls never share reader state. The constructor
 * always throws, so the class is used only through its static methods.
 */
package com.vallerex.local;

import com.vallerex.local.ble.ReadCardBle;
import com.vallerex.local.nfc.ReadCardNfc;
import com.vallerex.local.sam.serialport.ReadCardSamSerialport;
import com.vallerex.local.sam.usb.ReadCardSamUsb;
import com.vallerex.local.serialport.ReadCardSerialPort;
import com.vallerex.local.usb.ReadCardUsb;
import com.vallerex.local.usb.ReadCardUsb_TC;
import com.vallerex.local.usb_xzkj.ReadCardUsbXZKJ;

import java.lang.reflect.Proxy;

public class NSdkFactory {


    /**
     * Public but throws on every invocation, including a reflective one, so no instance can ever
     * be obtained.
     */
    public NSdkFactory(){
        //防止将工厂类实例化
        throw new AssertionError("NSdkFactory class cant be instantiation");
    }

    /**
     * NFC sdk动态代理实例化
     * @return
     */
    public static INSdk NFCSdkImpl(){
        // A new reader per call; the returned proxy is its only owner, held through the handler's
        // sdk field.
        ReadCardNfc sdk = new ReadCardNfc();
        NSdkHandler handler = new NSdkHandler(sdk);
        // The cast holds because the proxy class implements exactly the listed interfaces, here
        // only INSdk. Methods the implementation has beyond INSdk are unreachable through the
        // returned object. A checked exception thrown by the implementation but not declared on
        // the INSdk method reaches the caller as UndeclaredThrowableException.
        INSdk Sdk1 = (INSdk)Proxy.newProxyInstance(INSdk.class.getClassLoader(), new Class[] {INSdk.class},handler);
        return Sdk1;
    }

    /**
     * SerialPort  SDK动态代理实例化
     * @return
     */
    public static INSdk SerialPortSdkImpl(){
        ReadCardSerialPort sdk = new ReadCardSerialPort();
        NSdkHandler handler = new NSdkHandler(sdk);
        INSdk Sdk1 = (INSdk)Proxy.newProxyInstance(INSdk.class.getClassLoader(), new Class[] {INSdk.class},handler);
        return Sdk1;
    }

    /**
     * 蓝牙  SDK动态代理实例化
     * @return
     */
    public static INSdk BLESdkImpl(){
        ReadCardBle sdk = new ReadCardBle();
        NSdkHandler handler = new NSdkHandler(sdk);
        INSdk Sdk1 = (INSdk)Proxy.newProxyInstance(INSdk.class.getClassLoader(), new Class[] {INSdk.class},handler);
        return Sdk1;
    }
    /**
     * Sam串口  SDK动态代理实例化
     * @return
     */
    public static INSdk SamSerialPortSdkImpl(){
        ReadCardSamSerialport sdk = new ReadCardSamSerialport();
        NSdkHandler handler = new NSdkHandler(sdk);
        INSdk Sdk1 = (INSdk)Proxy.newProxyInstance(INSdk.class.getClassLoader(), new Class[] {INSdk.class},handler);
        return Sdk1;
    }




    /**
     * 主控USBSDK动态代理实例化
     * @return
     */
    public static INSdk USBSdkImpl(){
        ReadCardUsb sdk = new ReadCardUsb();
        NSdkHandler handler = new NSdkHandler(sdk);
        INSdk Sdk1 = (INSdk)Proxy.newProxyInstance(INSdk.class.getClassLoader(), new Class[] {INSdk.class},handler);
        return Sdk1;
    }

    /**
     * 主控USB对接通城sdk,动态代理实例化
     * @return
     */
    public static INSdk USBTCSdkImpl(){
        ReadCardUsb_TC sdk = new ReadCardUsb_TC();
        NSdkHandler handler = new NSdkHandler(sdk);
        INSdk Sdk1 = (INSdk)Proxy.newProxyInstance(INSdk.class.getClassLoader(), new Class[] {INSdk.class},handler);
        return Sdk1;
    }


    /**
     * 主控USB对接xzkj sdk,动态代理实例化
     * @return
     */
    public static INSdk USBXZKJSdkImpl(){
        ReadCardUsbXZKJ sdk = new ReadCardUsbXZKJ();
        NSdkHandler handler = new NSdkHandler(sdk);
        INSdk Sdk1 = (INSdk)Proxy.newProxyInstance(INSdk.class.getClassLoader(), new Class[] {INSdk.class},handler);
        return Sdk1;
    }


    /**
     * Sam USB  SDK动态代理实例化
     * @return
     */
    public static INSdk SamUSBSdkImpl(){
        // Same wiring as the other factory methods, differing only in the concrete reader class.
        ReadCardSamUsb sdk = new ReadCardSamUsb();
        NSdkHandler handler = new NSdkHandler(sdk);
        INSdk Sdk1 = (INSdk)Proxy.newProxyInstance(INSdk.class.getClassLoader(), new Class[] {INSdk.class},handler);
        return Sdk1;
    }



}
