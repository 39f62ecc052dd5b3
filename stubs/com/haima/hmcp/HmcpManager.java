/*
 * Stand-in for the Haima HMCP SDK's HmcpManager (vendor cloud-gaming SDK, cannot be had): the cloud
 * id of the session that plays and the resolutions it offers.
 */
package com.haima.hmcp;

import com.haima.hmcp.beans.ResolutionInfo;
import com.haima.hmcp.widgets.HmcpVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HmcpManager {

    private static final HmcpManager INSTANCE = new HmcpManager();

    public static HmcpManager getInstance() {
        return INSTANCE;
    }

    /** The cloud id of the session the player view plays, "" before one plays. */
    public String getCloudId() {
        HmcpVideoView view = HmcpVideoView.current();
        return view == null ? "" : view.getCloudId();
    }

    /** The resolutions a session offers, lowest first. */
    public List<ResolutionInfo> getResolutionDatas() {
        return new ArrayList<>(Arrays.asList(
                new ResolutionInfo("1", "流畅", "1500"),
                new ResolutionInfo("2", "高清", "3000"),
                new ResolutionInfo("3", "超清", "6000")));
    }
}
