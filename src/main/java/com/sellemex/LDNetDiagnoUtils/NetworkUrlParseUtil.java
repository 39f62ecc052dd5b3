package com.sellemex.LDNetDiagnoUtils;

import java.net.URI;

/**
 * The host and port of an address given as a URL, host:port or a bare host.
 */
public class NetworkUrlParseUtil {

    public static String extractHost(String url) {
        if (url == null) {
            return null;
        }
        URI uri = parse(url.trim());
        return uri == null || uri.getHost() == null ? url.trim() : uri.getHost();
    }

    /**
     * The explicit port, else the scheme's (http and ws 80, https and wss 443), else 80; -1 when the
     * address cannot be read.
     */
    public static int extractPort(String url) {
        URI uri = url == null ? null : parse(url.trim());
        if (uri == null) {
            return -1;
        }
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        return scheme.equals("https") || scheme.equals("wss") ? 443 : 80;
    }

    private static URI parse(String url) {
        try {
            return URI.create(url.contains("://") ? url : "http://" + url);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
