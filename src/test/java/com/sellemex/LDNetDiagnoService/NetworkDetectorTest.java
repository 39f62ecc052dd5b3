/*
 * Exercises the NetworkDetector singleton under Robolectric against a loopback server socket and a
 * port that is expected to refuse connections. Tests that need results call record(), which
 * installs a listener that fills the two concurrent maps from the detector's finish callbacks.
 * Box.waitFor then turns the main looper until the expected entries appear. tearDown clears the
 * detector's results so each test starts with the shared singleton empty. The last test checks the
 * URL parser on its own.
 */
package com.sellemex.LDNetDiagnoService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.haima.hmcp.countly.CountlyUtil;
import com.haima.hmcp.utils.TraceRouterInfo;
import com.sellemex.LDNetDiagnoUtils.NetworkUrlParseUtil;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Box;

@RunWith(RobolectricTestRunner.class)
public class NetworkDetectorTest {

    ServerSocket open;
    /**
     * A port that was free a moment ago: its socket is bound and closed at once, so connecting to
     * it should be refused.
     */
    int closedPort;
    NetworkDetector detector;
    /**
     * Concurrent maps, because the listener may be called off the test thread while waitFor polls
     * them.
     */
    final Map<String, String> telnet = new ConcurrentHashMap<>();
    final Map<String, List<TraceRouterInfo>> routes = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port. Nothing ever accepts, but the kernel completes
        // connects into the backlog of 50, so the telnet check counts them as connected.
        open = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        try (ServerSocket gone = new ServerSocket(0)) {
            closedPort = gone.getLocalPort();
        }
        detector = NetworkDetector.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        // The detector is a singleton shared by every test, so results left here would leak into
        // the next test.
        detector.clearResults();
        open.close();
    }

    void record() {
        detector.setListener(new NetworkDetector.NetworkDetectorListener() {
            @Override
            public void onTelnetUpdated(String host, String telnetLog) {
            }

            @Override
            public void onTelnetFinished(String host, String telNetLog) {
                telnet.put(host, telNetLog);
            }

            @Override
            public void onTraceRouteUpdated(String host, String traceRouteLog, TraceRouterInfo routerInfo) {
            }

            @Override
            public void onTraceRouteFinished(String host, String fullTraceRouteLog, List<TraceRouterInfo> results) {
                routes.put(host, results);
            }
        });
    }

    @Test
    public void telnetChecksAPortOncePerHostAndQueuesTheRuns() {
        record();
        // Ports 0 and 65536 lie outside 1..65535, so both starts are refused.
        assertFalse(detector.startTelnetCheck("127.0.0.1", 0));
        assertFalse(detector.startTelnetCheck("127.0.0.1", 65536));
        assertTrue(detector.startTelnetCheck("127.0.0.1", open.getLocalPort()));
        // A second run for a host that already has one is refused.
        assertFalse("one run a host", detector.startTelnetCheck("127.0.0.1", open.getLocalPort()));
        assertTrue(detector.startTelnetCheck("localhost", closedPort));
        Box.waitFor(() -> telnet.size() == 2);
        String[] lines = telnet.get("127.0.0.1").split("\n");
        // Four timed connect attempts plus a summary line give five lines.
        assertEquals(telnet.get("127.0.0.1"), 5, lines.length);
        assertTrue(lines[0], lines[0].matches("connect to 127\\.0\\.0\\.1:\\d+ 1: \\d+ms"));
        assertEquals("127.0.0.1:" + open.getLocalPort() + " connected 4/4", lines[4]);
        // Against the closed port, none of the four attempts connect.
        assertTrue(telnet.get("localhost"), telnet.get("localhost").contains("connected 0/4"));
        assertTrue(detector.getTelnetLog("127.0.0.1").contains("connected 4/4"));
    }

    @Test
    public void traceRouteReachesLoopbackInOneHop() {
        record();
        // 100 is more than the detector accepts, so the hop limit stays at the default.
        detector.setMaxHops(100);
        assertEquals(NetworkDetector.DEFAULT_MAX_HOPS, detector.getMaxHops());
        // Scheme, port and path are dropped, and results are keyed by the bare host.
        assertTrue(detector.startTraceRoute("http://127.0.0.1:8080/path"));
        Box.waitFor(() -> routes.containsKey("127.0.0.1"));
        List<TraceRouterInfo> hops = routes.get("127.0.0.1");
        // Loopback is the destination itself, so the route ends at the first hop.
        assertEquals(1, hops.size());
        assertEquals("127.0.0.1", hops.get(0).ip);
        assertEquals(1, detector.getTraceRouteResults("127.0.0.1").size());
        detector.removeHostResults("127.0.0.1");
        assertTrue(detector.getTraceRouteResults("127.0.0.1").isEmpty());
    }

    @Test
    public void detectingAUrlReportsTelnetAndTraceRouteThroughTheDefaultListener() {
        CountlyUtil.events.clear();
        // With no listener set, the detector reports through its default listener into
        // CountlyUtil.events, which this test reads.
        detector.setListener(null);
        System.setProperty("haima.diagnosis.url", "http://127.0.0.1:" + closedPort + "/");
        detector.detectNetworkFromUrl("http://localhost:" + open.getLocalPort() + "/play");
        Box.waitFor(() -> CountlyUtil.events.size() >= 2);
        String[] first = CountlyUtil.events.get(0);
        // Telnet and trace route finish in no fixed order, so the first event may carry either id.
        assertTrue(first[0].equals("11052") || first[0].equals("11053"));
        assertTrue(first[1], first[1].contains("\"port\""));
    }

    @Test
    public void urlsGiveTheirHostAndPort() {
        // The host drops the scheme, port, path and query.
        assertEquals("game.example", NetworkUrlParseUtil.extractHost("https://game.example:8443/a?b=1"));
        assertEquals(8443, NetworkUrlParseUtil.extractPort("https://game.example:8443/a"));
        // With no explicit port, wss gives 443 and a bare host gives 80.
        assertEquals(443, NetworkUrlParseUtil.extractPort("wss://game.example/a"));
        assertEquals(80, NetworkUrlParseUtil.extractPort("game.example"));
        // A bare ip:port with no scheme still yields just the address.
        assertEquals("10.1.2.3", NetworkUrlParseUtil.extractHost("10.1.2.3:9000"));
    }
}
