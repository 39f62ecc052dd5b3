/*
 * Tests cloud play from HmyyxUtils.startGame through the HmcpActivity player it opens. startGame
 * asks the server for api/cloud/hmGameInfo, and HmcpActivity is started only when that succeeds.
 * play() serves INFO, takes the intent the host activity started and builds the player from it,
 * then waits for the loading view to disappear. Tests then push statuses, messages and delay
 * values through HmcpVideoView.current(). They check toasts, the CommonDialog text, views in
 * floating windows, started intents, and what the view recorded as sent or as lifecycle calls.
 */
package com.a3733.gamebox.ui.yyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.a3733.gamebox.R;
import com.a3733.gamebox.ui.etc.WebViewActivity;
import com.a3733.plugin.cloud.dialog.CommonDialog;
import com.haima.hmcp.enums.ScreenOrientation;
import com.haima.hmcp.widgets.HmcpVideoView;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.StandInApiServer;
import testsupport.Box;

@RunWith(RobolectricTestRunner.class)
public class HmcpActivityTest {

    /**
     * The tests check these fields on the player: portrait 1 gives PORTRAIT, user_id gives the
     * user, once_token gives onceToken, and package_name and c_token give appName and cToken.
     */
    static final String INFO = "{\"code\":1,\"data\":{\"portrait\":1,\"user_id\":\"hm-u1\",\"user_token\":\"hm-t\","
            + "\"once_token\":\"once\",\"username\":\"玩家\",\"c_token\":\"ct\",\"play_time\":600,\"priority\":2,"
            + "\"package_name\":\"com.game.one\",\"app_channel\":\"ch\"}}";

    StandInApiServer server;
    Activity host;
    ActivityController<HmcpActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Box.server();
        Box.login("tok");
        // A plain activity serves as the caller of startGame, so its started intents can be
        // captured.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.close();
    }

    HmcpActivity play() {
        server.reply("api/cloud/hmGameInfo", INFO);
        HmyyxUtils.startGame(host, "g7");
        // peek leaves the intent in the queue, so the get on the next line still returns it.
        Box.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(HmcpActivity.class, intent).setup();
        HmcpActivity activity = controller.get();
        // The player counts as ready only once its loading view is GONE.
        Box.waitFor(() -> activity.findViewById(R.id.rlLoading).getVisibility() == View.GONE);
        return activity;
    }

    static TextView floating(int id) {
        // Floating views sit in their own windows rather than in the activity's, so every root
        // window is searched; the first match is returned, or null if there is none.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(id) != null) {
                return root.findViewById(id);
            }
        }
        return null;
    }

    static CommonDialog dialog() {
        // Returns null unless the latest dialog is a CommonDialog that is showing, so waits can
        // test it against null.
        return ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (CommonDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void startGameOpensThePlayerOnlyWithTheGamesInfo() {
        // Code 0 only toasts its msg, and no player is started; the request still carries game_id
        // g7.
        server.reply("api/cloud/hmGameInfo", "{\"code\":0,\"msg\":\"游戏已下架\"}");
        HmyyxUtils.startGame(host, "g7");
        Box.waitFor(() -> "游戏已下架".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("g7", server.requests("hmGameInfo").get(0).fields.get("game_id"));
    }

    @Test
    public void thePlayerSetsUpTheSdkAndShowsLatencyAndResolution() throws Exception {
        HmcpActivity activity = play();
        HmcpVideoView view = HmcpVideoView.current();
        assertEquals("hm-u1", view.getUserInfo().userId);
        JSONObject config = new JSONObject(view.getConfigInfo());
        assertEquals(3, config.getInt("cloudType"));
        assertEquals("once", config.getString("onceToken"));
        assertEquals(ScreenOrientation.PORTRAIT, view.getPlayBundle().getSerializable("orientation"));
        assertEquals("com.game.one", view.getPlayBundle().getString("appName"));
        assertEquals("ct", view.getPlayBundle().getString("cToken"));

        // The delay set on the view shows up in the floating tvSpeed view as "150ms".
        view.setNetDelay(150);
        Box.waitFor(() -> floating(R.id.tvSpeed) != null && "150ms".contentEquals(floating(R.id.tvSpeed).getText()));
        assertEquals("高清", floating(R.id.tvRatio).getText().toString());
        activity.toggleResolutionMenu();
        // The third menu entry switches the floating label from 高清 to 超清 and shows a success
        // toast.
        activity.resolutionMenu.getChildAt(2).performClick();
        Box.waitFor(() -> "超清".contentEquals(floating(R.id.tvRatio).getText()));
        assertEquals("切换分辨率成功", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void statusesQueueRetireAndEndTheGame() {
        HmcpActivity activity = play();
        HmcpVideoView view = HmcpVideoView.current();
        // Status 13 only toasts its message. 7 shows its message in a dialog, and confirming it
        // keeps the queue. 15 opens a dialog about play time running out. After 10, confirming
        // leaves the queue and finishes the player.
        view.status(13, "{\"message\":\"网络不稳定\"}");
        assertEquals("网络不稳定", ShadowToast.getTextOfLatestToast());
        view.status(7, "{\"message\":\"排队第3位\"}");
        assertEquals("排队第3位", dialog().getTvMsg().getText().toString());
        dialog().getBtnCommit().performClick();
        assertTrue(view.isQueued());
        view.status(15, "{}");
        Box.waitFor(() -> dialog() != null && dialog().getTvMsg().getText().toString().contains("游戏时间到了"));
        view.status(10, "{\"message\":\"已退出排队\"}");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // a user's next tap, past the fast-click guard
        dialog().getBtnCommit().performClick();
        assertFalse(view.isQueued());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messagesRunActionsAndThePayPage() throws Exception {
        HmcpActivity activity = play();
        HmcpVideoView view = HmcpVideoView.current();
        // The action is URL-encoded JSON, and code 100 with action_code 13 opens WebViewActivity
        // at its web_url.
        String action = URLEncoder.encode("{\"action_code\":13,\"web_url\":\"http://127.0.0.1/page\"}", "UTF-8");
        view.message(new JSONObject().put("code", 100).put("action", action).toString());
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", web.getStringExtra(WebViewActivity.EXTRA_URL));

        // Code 1002 opens the pay URL. An OK result from that page makes the last message sent to
        // the view contain 2001.
        view.message(new JSONObject().put("code", 1002).put("payUrl", "http://127.0.0.1/pay").toString());
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/pay", pay.getStringExtra(WebViewActivity.EXTRA_URL));
        shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, null);
        assertTrue(view.sent.get(view.sent.size() - 1), view.sent.get(view.sent.size() - 1).contains("2001"));

        // Code 1001 closes the player.
        view.message("{\"code\":1001}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksToExitAndTheLifeCycleReachesTheSdk() {
        HmcpActivity activity = play();
        HmcpVideoView view = HmcpVideoView.current();
        // Back opens a confirmation dialog rather than finishing the player.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertEquals("是否退出云游戏？", dialog().getTvMsg().getText().toString());
        controller.pause().stop().destroy();
        // This is cleared so that tearDown does not destroy the screen a second time.
        controller = null;
        // The activity's pause, stop and destroy reach the view in that order, and the last
        // message sent contains 2003.
        assertTrue(view.getLifecycle(), view.getLifecycle().contains("pause stop destroy"));
        assertTrue(view.sent.get(view.sent.size() - 1).contains("2003"));
    }
}
