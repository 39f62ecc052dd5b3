/*
 * Stand-in for the Haima HMCP SDK's HmcpManager (vendor cloud-gaming SDK, cannot be had): the cloud
 * id of the session that plays and the resolutions it offers.
 */
package com.haima.hmcp;

import com.haima.hmcp.beans.ResolutionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HmcpManager {

    private static final HmcpManager INSTANCE = new HmcpManager();

    String cloudId = "";

    public static HmcpManager getInstance() {
        return INSTANCE;
    }

    public String getCloudId() {
        return cloudId;
    }

    /** The resolutions a session offers, lowest first. */
    public List<ResolutionInfo> getResolutionDatas() {
        return new ArrayList<>(Arrays.asList(
                new ResolutionInfo("1", "流畅", "1500"),
                new ResolutionInfo("2", "高清", "3000"),
                new ResolutionInfo("3", "超清", "6000")));
    }
}
