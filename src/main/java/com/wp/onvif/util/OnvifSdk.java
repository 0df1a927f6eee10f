package com.wp.onvif.util;

import android.content.Context;

import com.elvishew.xlog.XLog;
import com.wp.onvif.onvifBean.Device;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ONVIF cameras: WS-Discovery finds them (a Probe to the multicast group, or to the addresses in
 * the setting "onvif.probe", host:port entries separated by commas), the device service gives
 * each one's serial number, and the media service its snapshot URI, from which a snapshot is saved.
 */
public class OnvifSdk {
    private static final Map<String, Device> DEVICES = new ConcurrentHashMap<>();
    private static final String SOAP_ENV = "http://www.w3.org/2003/05/soap-envelope";

    /** The result of a snapshot: ok, and the saved file's path. */
    public interface SnapshotCallback {
        void onResult(boolean ok, Object path);
    }

    /** The cameras found, by IP address. */
    public static Map<String, Device> getDeviceHashMap() {
        return DEVICES;
    }

    /** Probes for cameras for timeoutMs and keeps each one that answers; blocks, off the main thread. */
    public static Map<String, Device> findDevices(int timeoutMs) {
        DEVICES.clear();
        String targets = System.getProperty("onvif.probe", "239.255.255.250:3702");
        String probe = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<e:Envelope xmlns:e=\"" + SOAP_ENV + "\" xmlns:w=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\""
                + " xmlns:d=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\" xmlns:dn=\"http://www.onvif.org/ver10/network/wsdl\">"
                + "<e:Header><w:MessageID>uuid:" + UUID.randomUUID() + "</w:MessageID>"
                + "<w:To e:mustUnderstand=\"true\">urn:schemas-xmlsoap-org:ws:2005:04:discovery</w:To>"
                + "<w:Action e:mustUnderstand=\"true\">http://schemas.xmlsoap.org/ws/2005/04/discovery/Probe</w:Action></e:Header>"
                + "<e:Body><d:Probe><d:Types>dn:NetworkVideoTransmitter</d:Types></d:Probe></e:Body></e:Envelope>";
        try (DatagramSocket socket = new DatagramSocket()) {
            byte[] out = probe.getBytes(StandardCharsets.UTF_8);
            for (String target : targets.split(",")) {
                target = target.trim();
                InetAddress host = InetAddress.getByName(target.substring(0, target.lastIndexOf(':')));
                int port = Integer.parseInt(target.substring(target.lastIndexOf(':') + 1));
                socket.send(new DatagramPacket(out, out.length, host, port));
            }
            socket.setSoTimeout(timeoutMs);
            byte[] buffer = new byte[8192];
            while (true) {
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                socket.receive(reply);
                String text = new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8);
                String xAddrs = tag(text, "XAddrs");
                if (xAddrs == null) continue;
                String serviceUrl = xAddrs.trim().split("\\s+")[0];
                Device device = new Device(new URL(serviceUrl).getHost(), serviceUrl);
                String info = soap(serviceUrl, "<tds:GetDeviceInformation xmlns:tds=\"http://www.onvif.org/ver10/device/wsdl\"/>");
                String serial = tag(info, "SerialNumber");
                device.setSerialNumber(serial == null ? "" : serial);
                DEVICES.put(device.getIpAddress(), device);
            }
        } catch (SocketTimeoutException e) {
            // the probe's time is over
        } catch (Exception e) {
            XLog.e("ONVIF discovery failed", e);
        }
        return DEVICES;
    }

    /** Saves a snapshot of the camera at ip as dir/name, on a thread of its own. */
    public static void getSnapshot(Context context, String ip, String dir, String name, SnapshotCallback callback) {
        new Thread(() -> {
            Device device = DEVICES.get(ip);
            try {
                String serviceUrl = device.getServiceUrl();
                String profiles = soap(serviceUrl, "<trt:GetProfiles xmlns:trt=\"http://www.onvif.org/ver10/media/wsdl\"/>");
                Matcher token = Pattern.compile("Profiles[^>]*token=\"([^\"]+)\"").matcher(profiles);
                if (!token.find()) throw new IllegalStateException("no media profile");
                String uri = tag(soap(serviceUrl, "<trt:GetSnapshotUri xmlns:trt=\"http://www.onvif.org/ver10/media/wsdl\">"
                        + "<trt:ProfileToken>" + token.group(1) + "</trt:ProfileToken></trt:GetSnapshotUri>"), "Uri");
                File file = new File(dir, name);
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.trim()).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                callback.onResult(true, file.getAbsolutePath());
            } catch (Exception e) {
                XLog.e("ONVIF snapshot failed", e);
                callback.onResult(false, e.getMessage());
            }
        }, "onvif-snapshot").start();
    }

    private static String soap(String url, String body) throws Exception {
        String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><s:Envelope xmlns:s=\"" + SOAP_ENV + "\"><s:Body>"
                + body + "</s:Body></s:Envelope>";
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(3000);
        connection.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(envelope.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
            return text.toString("UTF-8");
        }
    }

    /** The text of the first element with this local name, whatever its prefix. */
    private static String tag(String xml, String localName) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + localName + "(?:\\s[^>]*)?>([^<]*)</(?:\\w+:)?" + localName + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
