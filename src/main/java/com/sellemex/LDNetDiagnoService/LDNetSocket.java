/*
 * Runs the TCP connect check of the network diagnosis from a single shared instance, which keeps
 * the listener and any already resolved addresses between calls. startTelnet takes both at call
 * time and hands them to a new thread. That thread resolves the host when no addresses were given,
 * then makes CONNECT_TIMES timed connects to the first address and ends with a summary line. Every
 * line reaches the listener through onSocketUpdated, and onSocketFinished then closes the run.
 */
package com.sellemex.LDNetDiagnoService;

import com.sellemex.LDNetDiagnoUtils.LDNetUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Locale;

/**
 * The "Telnet" check: timed TCP connects to a host's port, reported line by line, each with its line end.
 */
public class LDNetSocket {

    public static final int CONNECT_TIMES = 4;
    public static final int TIMEOUT_MS = 3000;

    private static final LDNetSocket INSTANCE = new LDNetSocket();

    /** The host's addresses, when already resolved. */
    public InetAddress[] remoteInetAddresses;
    public List<String> remoteIpList;
    private LDNetSocketListener listener;

    public interface LDNetSocketListener {
        void onSocketUpdated(String log);

        void onSocketFinished(String allLog);
    }

    public static LDNetSocket getInstance() {
        return INSTANCE;
    }

    public void setListener(LDNetSocketListener listener) {
        this.listener = listener;
    }

    /**
     * Starts CONNECT_TIMES connects to the host's first address on a thread of its own; false when
     * there is no host to connect to.
     */
    public boolean startTelnet(final String host, final int port) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        // The listener and the addresses are read here on the calling thread and passed in. A
        // setListener call or new remoteInetAddresses after this point do not affect the check
        // that is already running.
        final LDNetSocketListener target = listener;
        final InetAddress[] known = remoteInetAddresses;
        // Cleared so the given addresses serve only this run. The next startTelnet resolves the
        // host again unless remoteInetAddresses is set anew.
        remoteInetAddresses = null;
        new Thread(() -> run(host, port, known, target), "LDNetSocket-" + host).start();
        return true;
    }

    private static void run(String host, int port, InetAddress[] known, LDNetSocketListener target) {
        // resolveDomain stores null under remoteInet when the host does not resolve, and that null
        // leads to the DNS failure line.
        InetAddress[] addresses = known != null ? known
                : (InetAddress[]) LDNetUtil.resolveDomain(host).get("remoteInet");
        if (addresses == null || addresses.length == 0) {
            report(target, "DNS resolve failed: " + host);
        } else {
            InetAddress address = addresses[0];
            int ok = 0;
            // Each attempt uses a fresh socket, which try-with-resources closes. A refused or
            // timed-out connect throws IOException and counts as a failure, so 3 successes out of
            // 4 give the summary "host:port connected 3/4".
            for (int i = 1; i <= CONNECT_TIMES; i++) {
                long start = System.currentTimeMillis();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
                    ok++;
                    report(target, String.format(Locale.US, "connect to %s:%d %d: %dms",
                            address.getHostAddress(), port, i, System.currentTimeMillis() - start));
                } catch (IOException e) {
                    report(target, String.format(Locale.US, "connect to %s:%d %d: failed (%s)",
                            address.getHostAddress(), port, i, e.getMessage()));
                }
            }
            report(target, String.format(Locale.US, "%s:%d connected %d/%d", host, port, ok, CONNECT_TIMES));
        }
        if (target != null) {
            target.onSocketFinished(""); // every line went out once, with onSocketUpdated
        }
    }

    private static void report(LDNetSocketListener target, String line) {
        if (target != null) {
            target.onSocketUpdated(line + "\n");
        }
    }
}
