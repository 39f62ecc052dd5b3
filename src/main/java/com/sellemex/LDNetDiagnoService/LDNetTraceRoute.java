/*
 * Traces the route to a host by running the system ping once for each TTL from 1 up to maxHops.
 * Each run's output gives the address that answered and the round-trip time. Each hop goes to the
 * listener as a tab-separated line and a TraceRouterInfo. The loop stops early once the host
 * itself replies, and onRouteFinished follows in either case.
 */
package com.sellemex.LDNetDiagnoService;

import com.haima.hmcp.utils.TraceRouterInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A traceroute with the machine's ping: one echo a hop with the hop's TTL, until the host itself
 * answers or the hops run out.
 */
public class LDNetTraceRoute {

    private static final Pattern FROM = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+)");
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+)");

    private int maxHops = 15;
    private LDNetTraceRouteListener listener;

    public interface LDNetTraceRouteListener {
        void onRouteUpdated(String log, TraceRouterInfo routerInfo);

        void onRouteFinished();
    }

    public void setMaxHops(int maxHops) {
        this.maxHops = maxHops;
    }

    public void setListener(LDNetTraceRouteListener listener) {
        this.listener = listener;
    }

    /** Runs on the calling thread. */
    public void startTraceRoute(String host) throws Exception {
        for (int ttl = 1; ttl <= maxHops; ttl++) {
            // -n keeps addresses numeric, -c 1 sends a single echo, -W 1 limits the wait for a
            // reply and -t sets the TTL, so the router at that distance answers instead of the
            // host. stderr is merged into stdout, so error lines are read as well.
            Process ping = new ProcessBuilder("ping", "-n", "-c", "1", "-W", "1", "-t", String.valueOf(ttl), host)
                    .redirectErrorStream(true).start();
            // A hop whose output matches neither pattern is reported as "*" with time 0.
            String ip = "*";
            float time = 0;
            boolean reached = false;
            try (BufferedReader out = new BufferedReader(new InputStreamReader(ping.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = out.readLine()) != null) {
                    Matcher from = FROM.matcher(line);
                    Matcher took = TIME.matcher(line);
                    // A "bytes from" line is an echo reply from the host and marks that the trace
                    // has arrived. A "From x" line is a router's error reply: it gives the hop's
                    // address without ending the trace.
                    if (line.contains("bytes from")) {
                        reached = true;
                        ip = line.replaceAll(".*bytes from ([^ :]+).*", "$1");
                    } else if (from.find()) {
                        ip = from.group(1);
                    }
                    if (took.find()) {
                        time = Float.parseFloat(took.group(1));
                    }
                }
            }
            // The process is waited for only after its output has been read to the end, so it
            // cannot block on a full pipe.
            ping.waitFor();
            TraceRouterInfo hop = new TraceRouterInfo(ttl, ip, time);
            if (listener != null) {
                listener.onRouteUpdated(String.format(Locale.US, "%d\t%s\t%.3fms", ttl, ip, time), hop);
            }
            if (reached) {
                break;
            }
        }
        if (listener != null) {
            listener.onRouteFinished();
        }
    }
}
