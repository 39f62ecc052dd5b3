/*
 * Stand-in for the relay that forwards requests to cloud-phone instances (a server that commands
 * cloud phones, cannot be had): a WebSocket server over TLS on loopback at
 * /ws?ip=...&Authorization=...&Device-ID=..., with the key and certificate of the keystore that the
 * javax.net.ssl.keyStore setting names, that answers each request as the instance at ip would, by its type: {"code", "message", "data"}.
 * Each instance keeps its hidden apps, orientation, resolution, dpi, clipboard and roots; a screenshot
 * is a PNG served over HTTP at the path the reply names; a preview sends PNG frames. A run can tell
 * it to stay silent or to close early, and reads what it received.
 */
package stub.relay;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

import stub.server.StandInApiServer;

/**
 * A socket's ip query value, kept as its attachment from onOpen, picks the Instance that handle
 * and answer read and change. Every reply is sent on that same socket.
 */
public class StandInRelay extends WebSocketServer implements AutoCloseable {

    /** How the relay treats the next requests. */
    public enum Mode { ANSWER, SILENT, CLOSE_EARLY }

    /** What one instance keeps. */
    static class Instance {
        final Set<String> hidden = new LinkedHashSet<>();
        int orientation;
        String clipboard = "";
        int width = 720;
        int height = 1280;
        int dpi = 320;
    }

    private final Map<String, Instance> instances = new ConcurrentHashMap<>();
    private final List<JSONObject> received = Collections.synchronizedList(new ArrayList<>());
    private final List<String> authorizations = Collections.synchronizedList(new ArrayList<>());
    private final StandInApiServer files;
    private volatile Mode mode = Mode.ANSWER;

    private StandInRelay(StandInApiServer files) throws Exception {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.files = files;
        setReuseAddr(true);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls()));
    }

    /** TLS with the key of the keystore that javax.net.ssl.keyStore names, under javax.net.ssl.keyStorePassword. */
    private static SSLContext tls() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    public static StandInRelay begin() throws Exception {
        StandInRelay relay = new StandInRelay(StandInApiServer.start(0));
        relay.start();
        long end = System.currentTimeMillis() + 10_000;
        while (relay.getPort() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return relay;
    }

    /** host:port, what a caller passes as forwardServerAddress. */
    public String address() {
        return "127.0.0.1:" + getPort();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public List<JSONObject> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public List<String> authorizations() {
        synchronized (authorizations) {
            return new ArrayList<>(authorizations);
        }
    }

    @Override
    public void close() throws Exception {
        stop(1000);
        files.close();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String query = URI.create(handshake.getResourceDescriptor()).getQuery();
        String ip = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("ip")) {
                ip = kv.length > 1 ? kv[1] : "";
            } else if (kv[0].equals("Authorization")) {
                authorizations.add(kv.length > 1 ? kv[1] : "");
            }
        }
        conn.setAttachment(ip);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            handle(conn, message);
        } catch (Exception e) {
            conn.close(1011, "relay failed: " + e.getMessage());
        }
    }

    private void handle(WebSocket conn, String message) throws Exception {
        JSONObject request = new JSONObject(message);
        // Each request is recorded before the mode is checked, so received() also lists requests
        // that SILENT left unanswered or that CLOSE_EARLY closed on.
        received.add(request);
        if (mode == Mode.SILENT) {
            return;
        }
        if (mode == Mode.CLOSE_EARLY) {
            conn.close(1000, "closed early");
            return;
        }
        String ip = conn.getAttachment();
        Instance instance = instances.computeIfAbsent(ip, key -> new Instance());
        JSONObject data = request.optJSONObject("data");
        Object answer;
        try {
            answer = answer(ip, instance, request.getString("type"), data == null ? new JSONObject() : data, request);
        } catch (Exception e) {
            conn.send(reply(-4, "bad request: " + e.getMessage(), null));
            return;
        }
        if (answer instanceof Integer) {
            conn.send(reply((Integer) answer, "unknown type", null));
            return;
        }
        conn.send(reply(0, "success", answer));
        if ("sys_preview_start".equals(request.getString("type"))) {
            for (int i = 0; i < 3; i++) {
                conn.send(ByteBuffer.wrap(png(instance, i)));
            }
        }
    }

    /** The data of a successful reply (JSONObject.NULL for none), or an Integer error code. */
    private Object answer(String ip, Instance instance, String type, JSONObject data, JSONObject request) throws Exception {
        switch (type) {
            case "sys_clipboard":
                instance.clipboard = data.getString("content");
                return JSONObject.NULL;
            case "app_hide":
                JSONArray hide = data.getJSONArray("package_list");
                for (int i = 0; i < hide.length(); i++) {
                    instance.hidden.add(hide.getString(i));
                }
                return JSONObject.NULL;
            case "app_display":
                JSONArray show = data.getJSONArray("package_list");
                for (int i = 0; i < show.length(); i++) {
                    instance.hidden.remove(show.getString(i));
                }
                return JSONObject.NULL;
            case "app_get_hide_list":
                return new JSONArray(instance.hidden);
            case "app_data_clean":
            case "app_disable":
            case "app_enable":
            case "app_uninstall":
            case "app_start":
            case "app_stop":
                // These types only read package_name and change no instance state. A missing name
                // throws here and ends in the reply with code -4.
                data.getString("package_name");
                return JSONObject.NULL;
            case "app_root":
                data.getInt("root_switch");
                data.getJSONArray("package_list");
                return JSONObject.NULL;
            case "sys_root":
                data.getInt("root_switch");
                return JSONObject.NULL;
            case "app_preview":
                data.getString("package_name");
                data.getInt("opt");
                return JSONObject.NULL;
            case "sys_resolution":
                instance.width = data.getInt("width");
                instance.height = data.getInt("height");
                return JSONObject.NULL;
            case "sys_dpi":
                instance.dpi = data.getInt("dpi");
                return JSONObject.NULL;
            case "sys_get_screen_orientation":
                return new JSONObject().put("orientation", instance.orientation);
            case "sys_set_screen_orientation":
                instance.orientation = data.getInt("orientation");
                return JSONObject.NULL;
            case "sys_get_stream_quality_config":
                return new JSONObject().put("width", instance.width).put("height", instance.height).put("dpi", instance.dpi);
            case "virtual_location":
                Double.parseDouble(data.getString("longitude"));
                Double.parseDouble(data.getString("latitude"));
                return JSONObject.NULL;
            case "sys_new_device":
                instances.put(ip, new Instance());
                return JSONObject.NULL;
            case "sys_screenshot":
                String path = "screenshot/" + request.getString("requestId") + ".png";
                files.file(path, png(instance, data.getInt("quality")));
                return files.baseUrl() + path;
            case "sys_preview_start":
            case "sys_preview_stop":
                return JSONObject.NULL;
            default:
                // An unknown type gives the Integer -3, which handle sends with the message
                // "unknown type" and no data.
                return -3;
        }
    }

    private static String reply(int code, String message, Object data) throws Exception {
        JSONObject reply = new JSONObject().put("code", code).put("message", message);
        if (data != null && data != JSONObject.NULL) {
            reply.put("data", data);
        }
        return reply.toString();
    }

    /** A small image of the instance's screen shape, its shade set by n. */
    private static byte[] png(Instance instance, int n) throws IOException {
        // Both sizes are divided by 80, so the default 720x1280 gives a 9x16 image. A side under
        // 80 gives 0, which BufferedImage rejects: a screenshot then gets the -4 reply, and a
        // preview frame closes the socket with 1011.
        BufferedImage image = new BufferedImage(instance.width / 80, instance.height / 80, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0x203040 + n * 0x101010);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
    }
}
