/*
 * Checks that the HttpApiWeChatGame game-info and report calls post JSON with a head and a body to
 * the server from Box.server, and how the replies reach a ResponseListener. setUp starts the
 * server, points the custom base setting at its URL and builds an activity; tearDown clears that
 * setting and closes the server. Each call hands a Heard to the API and drives the main looper
 * with Box.waitFor until Heard records an answer, so every assertion reads results only after that
 * wait.
 */
package com.tencent.wxgame.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.a3733.gamebox.api.ApiDomain;
import com.a3733.gamebox.api.ResponseListener;
import com.tencent.wxgame.bean.WeChatGameInfoBean;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInApiServer;
import testsupport.Box;

@RunWith(RobolectricTestRunner.class)
public class HttpApiWeChatGameTest {

    /**
     * Path the server answers for game info; server.requests also looks up the received bodies
     * under this path.
     */
    static final String INFO = "dlwxgame/api/getgameinfolist";
    StandInApiServer server;
    Activity activity;

    /**
     * Keeps the success bean or the failure code; the waits poll these two fields, so null in both
     * means no answer yet.
     */
    static class Heard extends ResponseListener<WeChatGameInfoBean> {
        WeChatGameInfoBean ok;
        Integer code;

        @Override
        public void onOk(WeChatGameInfoBean bean) {
            ok = bean;
        }

        @Override
        public void onNg(int code, String msg) {
            this.code = code;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = Box.server();
        // Box.server points ApiDomain.SETTING_BASE at the server; this test also sets
        // SETTING_CUSTOM_BASE to the same URL, and tearDown clears it so later tests don't keep
        // it.
        System.setProperty(ApiDomain.SETTING_CUSTOM_BASE, server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(ApiDomain.SETTING_CUSTOM_BASE);
        server.close();
    }

    Heard gameInfo() {
        Heard heard = new Heard();
        HttpApiWeChatGame.getInstance().getWeChatGameInfo(activity, Arrays.asList("wx1", "wx2"), heard);
        // Returns once either field is set; Box.waitFor fails the test after 10 s of real time.
        Box.waitFor(() -> heard.ok != null || heard.code != null);
        return heard;
    }

    @Test
    public void gameInfoIsAskedWithTheHeadAndTheAppIds() throws Exception {
        server.reply(INFO, "{\"errcode\":0,\"msg\":\"ok\",\"data\":[{\"appID\":\"wx1\",\"name\":\"跳一跳\"}]}");
        assertEquals("跳一跳", gameInfo().ok.getData().get(0).getName());
        // The first recorded body is JSON with a head object and a body object; appIDList keeps
        // the order of the list passed, so index 1 is wx2.
        JSONObject sent = new JSONObject(server.requests(INFO).get(0).body);
        assertEquals("wx2", sent.getJSONObject("body").getJSONArray("appIDList").getString(1));
        assertEquals("robolectric", sent.getJSONObject("head").getString("mode"));
        assertEquals("", sent.getJSONObject("head").getString("busiAppid"));
    }

    @Test
    public void reportsPostTheClickedGame() throws Exception {
        server.reply("dlwxgame/api/reportclick", "{\"ret\":0}");
        Heard heard = new Heard();
        HttpApiWeChatGame.getInstance().report(activity, HttpApiWeChatGame.API_REPORT_CLICK, "wx1", 1700L, "rec9", heard);
        Box.waitFor(() -> heard.ok != null);
        // One report puts one entry in appList with the app id, the operate time as a number and
        // the recommend id; joining them into one string checks all three in one assertion.
        JSONObject app = new JSONObject(server.requests("reportclick").get(0).body)
                .getJSONObject("body").getJSONArray("appList").getJSONObject(0);
        assertEquals("wx1 1700 rec9", app.getString("appID") + " " + app.getLong("operateTime") + " " + app.getString("recommendID"));
    }

    @Test
    public void aCodeOtherThanZeroOrUnreadableJsonIsAFailure() {
        // Three replies in turn: a nonzero errcode, a nonzero ret with no errcode, and a body that
        // is not JSON; each reaches onNg, the first two with their own code and the last with
        // -10003.
        server.reply(INFO, "{\"errcode\":40001,\"msg\":\"invalid\"}");
        Heard refused = gameInfo();
        assertEquals(40001, (int) refused.code);
        // A refused reply leaves ok null, so onOk was not called for it.
        assertNull(refused.ok);
        server.reply(INFO, "{\"ret\":7}");
        assertEquals(7, (int) gameInfo().code);
        server.reply(INFO, "not json");
        assertEquals(-10003, (int) gameInfo().code);
    }
}
