/*
 * Stand-in for the box's API server (cannot be had): a small HTTP server on loopback for the start,
 * the tests and any try. It reads each request (path and form fields, kept in requests()) and answers
 * it with the data a run gives it for that path: reply() queues bodies (the last one keeps answering),
 * replyStatus() an HTTP status, drop() closes the connections without an answer, and file() serves
 * bytes to download (from the byte a Range header asks for, and, after slowFiles(), in 8 KB pieces
 * with a pause between them; after cutFiles(), closed early though their whole length is announced).
 * A path with no data gets 404.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInApiServer implements AutoCloseable {

    /** One request as the server got it: its path, its form fields and its raw body. */
    public static class Request {
        public final String path;
        public final Map<String, String> fields;
        public final String body;

        Request(String path, Map<String, String> fields, String body) {
            this.path = path;
            this.fields = fields;
            this.body = body;
        }
    }

    private static final String DROP = "\u0000drop";

    private final HttpServer server;
    private final Map<String, Deque<Object>> answers = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile int filePauseMs;
    private volatile int fileCutAfter;

    private StandInApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts on the given port of 127.0.0.1; 0 picks a free one. */
    public static StandInApiServer start(int port) throws IOException {
        return new StandInApiServer(port);
    }

    /** The base address, ending in "/", that the box's settings point at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * From now on answers the path (e.g. "api/ecloud_by/loadYw") with these bodies in turn, the last
     * one after.
     */
    public StandInApiServer reply(String path, String... bodies) {
        return answer(path, (Object[]) bodies);
    }

    /** From now on answers the path with an HTTP status and no body. */
    public StandInApiServer replyStatus(String path, int status) {
        return answer(path, status);
    }

    /** From now on serves the bytes at the path, for a download. */
    public StandInApiServer file(String path, byte[] content) {
        return answer(path, (Object) content);
    }

    /** From now on pauses this long after each 8 KB of a file. */
    public StandInApiServer slowFiles(int pauseMs) {
        filePauseMs = pauseMs;
        return this;
    }

    /** From now on closes a file's answer after this many bytes, its whole length announced (0: never). */
    public StandInApiServer cutFiles(int afterBytes) {
        fileCutAfter = afterBytes;
        return this;
    }

    /** From now on closes the connections to the path without answering. */
    public StandInApiServer drop(String path) {
        return answer(path, DROP);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The requests to paths ending with the given suffix. */
    public List<Request> requests(String pathSuffix) {
        List<Request> found = new ArrayList<>();
        for (Request request : requests()) {
            if (request.path.endsWith(pathSuffix)) {
                found.add(request);
            }
        }
        return found;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private StandInApiServer answer(String path, Object... answersInTurn) {
        synchronized (answers) {
            Deque<Object> queue = new ArrayDeque<>();
            Collections.addAll(queue, answersInTurn);
            answers.put(trim(path), queue);
        }
        return this;
    }

    private static String trim(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = trim(exchange.getRequestURI().getPath());
        Map<String, String> fields = parseForm(exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (!body.startsWith("{")) {
            fields.putAll(parseForm(body));
        }
        requests.add(new Request(path, fields, body));

        Object answer;
        Deque<Object> queue = answers.get(path);
        synchronized (answers) {
            if (queue == null || queue.isEmpty()) {
                answer = null;
            } else if (queue.size() > 1) {
                answer = queue.poll();
            } else {
                answer = queue.peek();
            }
        }
        if (DROP.equals(answer)) {
            exchange.close();
            return;
        }
        if (answer == null || answer instanceof Integer) {
            exchange.sendResponseHeaders(answer == null ? 404 : (Integer) answer, -1);
            exchange.close();
            return;
        }
        if (answer instanceof byte[]) {
            sendFile(exchange, (byte[]) answer);
            return;
        }
        byte[] bytes = ((String) answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void sendFile(HttpExchange exchange, byte[] content) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, content.length - from);
        int end = fileCutAfter > 0 ? Math.min(content.length, from + fileCutAfter) : content.length;
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at < end; at += 8192) {
                out.write(content, at, Math.min(8192, end - at));
                out.flush();
                if (filePauseMs > 0) {
                    Thread.sleep(filePauseMs);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // the client stopped reading: a paused download
        }
        if (end < content.length) {
            throw new IOException("cut short"); // the server then closes the connection
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
