package com.sellemex.LDNetDiagnoUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Network helpers of the diagnosis.
 */
public class LDNetUtil {

    /**
     * Resolves a domain: "remoteInet" holds its addresses (null when it does not resolve) and
     * "useTime" the milliseconds it took.
     */
    public static Map<String, Object> resolveDomain(String domain) {
        Map<String, Object> result = new HashMap<>();
        long start = System.currentTimeMillis();
        InetAddress[] addresses = null;
        try {
            addresses = InetAddress.getAllByName(domain);
        } catch (UnknownHostException ignored) {
            // left null: the domain does not resolve
        }
        result.put("remoteInet", addresses);
        result.put("useTime", String.valueOf(System.currentTimeMillis() - start));
        return result;
    }
}
