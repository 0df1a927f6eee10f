/*
 * Stand-in for an ONVIF network camera (a device, which can't be had here), on a loopback address
 * of its own (127.0.0.x): it answers WS-Discovery probes on its UDP port with its device service
 * address, and its device and media services with its serial number, a media profile and a
 * snapshot URI, from which it serves the picture it holds. It also accepts the camera SDK's
 * login connection on port 8000.
 */
package camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnvifCamera implements AutoCloseable {
    private final String address;
    private final DatagramSocket discovery;
    private final HttpServer http;
    private final ServerSocket sdkPort;
    private final List<Socket> sessions = new CopyOnWriteArrayList<>();
    private final String serialNumber;
    private final byte[] picture;

    public OnvifCamera(String address, String serialNumber, byte[] picture) throws IOException {
        this.address = address;
        this.serialNumber = serialNumber;
        this.picture = picture;
        discovery = new DatagramSocket(0, InetAddress.getByName(address));
        http = HttpServer.create(new InetSocketAddress(address, 0), 0);
        http.createContext("/onvif/device_service", this::service);
        http.createContext("/snapshot.jpg", this::snapshot);
        http.start();
        Thread probes = new Thread(this::answerProbes, "onvif-discovery");
        probes.setDaemon(true);
        probes.start();
        sdkPort = new ServerSocket();
        sdkPort.setReuseAddress(true);
        sdkPort.bind(new InetSocketAddress(address, 8000));
        Thread logins = new Thread(this::acceptLogins, "camera-sdk-port");
        logins.setDaemon(true);
        logins.start();
    }

    /** The value for the setting "onvif.probe". */
    public String probeAddress() {
        return address + ":" + discovery.getLocalPort();
    }

    private String base() {
        return "http://" + address + ":" + http.getAddress().getPort();
    }

    /** Holds each SDK login's connection open until the camera closes. */
    private void acceptLogins() {
        while (!sdkPort.isClosed()) {
            try {
                sessions.add(sdkPort.accept());
            } catch (IOException e) {
                return;
            }
        }
    }

    private void answerProbes() {
        byte[] buffer = new byte[8192];
        while (!discovery.isClosed()) {
            try {
                DatagramPacket probe = new DatagramPacket(buffer, buffer.length);
                discovery.receive(probe);
                String text = new String(probe.getData(), 0, probe.getLength(), StandardCharsets.UTF_8);
                if (!text.contains("Probe")) continue;
                Matcher id = Pattern.compile("MessageID>([^<]+)<").matcher(text);
                String relatesTo = id.find() ? id.group(1) : "";
                String match = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                        + "<e:Envelope xmlns:e=\"http://www.w3.org/2003/05/soap-envelope\""
                        + " xmlns:w=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\""
                        + " xmlns:d=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\">"
                        + "<e:Header><w:RelatesTo>" + relatesTo + "</w:RelatesTo>"
                        + "<w:Action>http://schemas.xmlsoap.org/ws/2005/04/discovery/ProbeMatches</w:Action></e:Header>"
                        + "<e:Body><d:ProbeMatches><d:ProbeMatch><d:Types>dn:NetworkVideoTransmitter</d:Types>"
                        + "<d:XAddrs>" + base() + "/onvif/device_service</d:XAddrs></d:ProbeMatch></d:ProbeMatches>"
                        + "</e:Body></e:Envelope>";
                byte[] out = match.getBytes(StandardCharsets.UTF_8);
                discovery.send(new DatagramPacket(out, out.length, probe.getAddress(), probe.getPort()));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void service(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String body;
        if (request.contains("GetDeviceInformation")) {
            body = "<tds:GetDeviceInformationResponse xmlns:tds=\"http://www.onvif.org/ver10/device/wsdl\">"
                    + "<tds:Manufacturer>Stand-in</tds:Manufacturer><tds:Model>IPC</tds:Model>"
                    + "<tds:SerialNumber>" + serialNumber + "</tds:SerialNumber></tds:GetDeviceInformationResponse>";
        } else if (request.contains("GetProfiles")) {
            body = "<trt:GetProfilesResponse xmlns:trt=\"http://www.onvif.org/ver10/media/wsdl\">"
                    + "<trt:Profiles token=\"Profile_1\" fixed=\"true\"><tt:Name xmlns:tt=\"http://www.onvif.org/ver10/schema\">main</tt:Name>"
                    + "</trt:Profiles></trt:GetProfilesResponse>";
        } else if (request.contains("GetSnapshotUri") && request.contains("Profile_1")) {
            body = "<trt:GetSnapshotUriResponse xmlns:trt=\"http://www.onvif.org/ver10/media/wsdl\" xmlns:tt=\"http://www.onvif.org/ver10/schema\">"
                    + "<trt:MediaUri><tt:Uri>" + base() + "/snapshot.jpg</tt:Uri></trt:MediaUri></trt:GetSnapshotUriResponse>";
        } else {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<s:Body>" + body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private void snapshot(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, picture.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(picture);
        }
    }

    @Override
    public void close() throws IOException {
        discovery.close();
        http.stop(0);
        sdkPort.close();
        for (Socket session : sessions) session.close();
    }
}
