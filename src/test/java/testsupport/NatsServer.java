/*
 * Starts nats-server on a free loopback port, waits until the port accepts connections, and points
 * TopicManager.SETTING_URL at its URL; close stops the process.
 */
package testsupport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import com.vc.videosdk.TopicManager;

/**
 * Debian's nats-server on a free loopback port, with the nats.url setting pointed at it.
 */
public final class NatsServer implements AutoCloseable {

    private final Process process;
    public final String url;

    private NatsServer(Process process, int port) {
        this.process = process;
        this.url = "nats://127.0.0.1:" + port;
    }

    public static NatsServer start() throws Exception {
        int port;
        // Port 0 lets the system pick a free port, which is read and then released for
        // nats-server.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process process = new ProcessBuilder("nats-server", "-a", "127.0.0.1", "-p", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Probes with a 200 ms connect timeout, 50 ms apart, for up to 10 s.
            try (Socket probe = new Socket()) {
                probe.connect(new InetSocketAddress("127.0.0.1", port), 200);
                break;
            } catch (IOException notYet) {
                // Gives up at once if the process has already exited, destroying it and naming the
                // package to install.
                if (System.currentTimeMillis() > end || !process.isAlive()) {
                    process.destroy();
                    throw new IllegalStateException("nats-server did not start (apt-get install nats-server)");
                }
                Thread.sleep(50);
            }
        }
        NatsServer server = new NatsServer(process, port);
        System.setProperty(TopicManager.SETTING_URL, server.url);
        return server;
    }

    @Override
    public void close() throws InterruptedException {
        process.destroy();
        // Waits for the process to exit so the next test does not start while it still runs.
        process.waitFor();
    }
}
