/*
 * Drives a cloud play session of CloudPlayActivity over BgsSdk. It covers the first frame, failure
 * tips and retries, the floating icon and panel, the screen-size popup, the heartbeat, messages in
 * both directions, rotation and the lifecycle. ready() logs in, registers replies under
 * api/cloud_mounted/, opens the screen and waits for the SDK container and the floating icon; most
 * tests start from it. BgsSdk.current() is the running session's SDK object: tests push events
 * into it and read what it sent through sent and keys. later() moves the clock past the fast-click
 * window before a message or click that would otherwise follow too soon.
 */
package com.a3733.plugin.cloud.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.a3733.gamebox.magic.CloudPluginMagic2;
import com.a3733.plugin.cloud.R;
import com.a3733.plugin.cloud.adapter.CloudScreenConfigAdapter;
import com.a3733.plugin.cloud.bean.BeanCloudScreenConfig;
import com.a3733.plugin.cloud.dialog.CloudCloseTipDialog;
import com.a3733.plugin.cloud.floating.CloudPlayFloating;
import com.a3733.plugin.cloud.magic.CloudMagic;
import com.mci.commonplaysdk.BgsSdk;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import testsupport.Box;

@RunWith(RobolectricTestRunner.class)
public class BgsSessionTest extends CloudScreenTest {

    CloudPlayActivity ready() {
        Box.login("tok");
        // loadYw gives the equipment, jumpLog is the heartbeat, and appOperate backs the refresh;
        // replies chain, so they can be registered in one expression.
        server.reply("api/cloud_mounted/loadYw", EQUIPMENT).reply("api/cloud_mounted/jumpLog", "{\"code\":1}")
                .reply("api/cloud_mounted/appOperate", "{\"code\":1}");
        CloudPlayActivity activity = open();
        // Both conditions are polled, because the container shows and the icon window is added
        // only after the session starts.
        Box.waitFor(() -> activity.binding.container.getVisibility() == View.VISIBLE && window(R.id.icon) != null);
        return activity;
    }

    /** The root of the shown floating window that holds the view. */
    static View window(int id) {
        // Returns the first root view that contains the id, or null when no shown window holds it;
        // tests use null to check that a window has closed.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        return null;
    }

    /**
     * Requires the panel window, the one holding tvDelay, to be shown; otherwise window returns
     * null and this call fails.
     */
    static TextView panel(int id) {
        return window(R.id.tvDelay).findViewById(id);
    }

    /** A touch on a floating window, at a point of its root, as the window gets it. */
    static void touch(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0, so the root gets a fresh
        // single-pointer event.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Runs whatever the touch queued on the main looper, so the window has moved or swapped
        // before the next assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Past the fast-click window, as between two messages from a user's cloud phone. */
    static void later() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    @Test
    public void theFirstFrameShowsTheScreenAndTheFloatingIconAndSendsTheBoxInfo() throws Exception {
        CloudPlayActivity activity = ready();
        // After the first frame the progress bar stands at 99.
        assertEquals(99, activity.binding.progress.getProgress());
        assertTrue(CloudMagic.INSTANCE.isReady());
        // The first message the box sends is the box info: element 0 is 104, element 1 is a JSON
        // string and element 2 is the target service component.
        Object[] boxInfo = BgsSdk.current().sent.get(0);
        assertEquals(104, boxInfo[0]);
        assertEquals("com.xm.sqss.cloudmsg/.SqssCloudService", boxInfo[2]);
        JSONObject info = new JSONObject((String) boxInfo[1]);
        assertEquals("cloud_gamebox_info", info.getString("name"));
        assertEquals(77, info.getLong("timestamp"));
        assertEquals(0, info.getJSONObject("value").getInt("cloudType"));
        assertEquals(1, info.getJSONObject("value").getInt("boxVersionCode"));
    }

    @Test
    public void failuresShowTheirTipsAndConfirmRetriesAfterFiveSeconds() {
        Box.login("tok");
        // A blank uuid stops the open, and only the "no uuid" tip is shown.
        server.reply("api/cloud_mounted/loadYw", EQUIPMENT.replace("\"uuid\":\"u\"", "\"uuid\":\"\""));
        open();
        Box.waitFor(() -> "no uuid".equals(shownMessage()));

        // Blank start parameters fail with "-2"; loadPage is given the full equipment, so the
        // retry can start the session.
        server.reply("api/cloud_mounted/loadYw", EQUIPMENT.replace("\"start_params\":\"p\"", "\"start_params\":\"\""))
                .reply("api/cloud_mounted/loadPage", EQUIPMENT).reply("api/cloud_mounted/jumpLog", "{\"code\":1}");
        CloudPlayActivity activity = open();
        Box.waitFor(() -> "no start parameters(-2)".equals(shownMessage()));
        // This failure dialog offers cancel as well as commit.
        assertEquals(View.VISIBLE, shownDialog().getBtnCancel().getVisibility());
        shownDialog().getBtnCommit().performClick();
        // The retry waits 5 seconds on the Robolectric clock, so advancing the clock fires it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // the equipment now has its id, so the retry asks for its page
        Box.waitFor(() -> server.requests("loadPage").size() == 1);
        assertEquals("1", server.requests("loadPage").get(0).fields.get("refresh"));
        assertEquals("e1", server.requests("loadPage").get(0).fields.get("equip_id"));
        Box.waitFor(CloudMagic.INSTANCE::isReady);

        // Each disconnect code gets its own message: 196626 shows the long-inactivity text, and 3
        // shows the generic "disconnected, retry" text.
        BgsSdk.current().disconnect(196626);
        Box.waitFor(() -> "长时间未操作，已断开连接".equals(shownMessage()));
        BgsSdk.current().disconnect(3);
        Box.waitFor(() -> "连接已断开，请重试".equals(shownMessage()));
        shownDialog().getBtnCommit().performClick();
        // Committing shows a "reconnecting" progress dialog, and after 5 more seconds a second
        // loadPage goes out while the activity stays open.
        assertEquals("重新连接中…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        Box.waitFor(() -> server.requests("loadPage").size() == 2);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theFloatingPanelShowsTheDeviceAndDelayAndRunsItsButtons() throws Exception {
        CloudPlayActivity activity = ready();
        View icon = window(R.id.icon);
        // The icon window's position before the drag, read from its WindowManager layout params.
        int x = ((WindowManager.LayoutParams) icon.getLayoutParams()).x;
        int y = ((WindowManager.LayoutParams) icon.getLayoutParams()).y;
        // A drag from (10,10) to (60,90) moves the window by the same offset, to x+50 and y+80,
        // and does not open the panel.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 60, 90);
        touch(icon, MotionEvent.ACTION_UP, 60, 90);
        assertEquals(x + 50, ((WindowManager.LayoutParams) window(R.id.icon).getLayoutParams()).x);
        assertEquals(y + 80, ((WindowManager.LayoutParams) window(R.id.icon).getLayoutParams()).y);
        assertNull(window(R.id.tvDelay));
        // A down and up at the same point count as a click, so the panel window replaces the icon
        // window.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        assertNotNull(window(R.id.tvDelay));
        assertEquals(null, window(R.id.icon));
        assertTrue(panel(R.id.tvName).getText().toString().contains("云手机1"));

        // The second report comes too soon after the first, so the panel still shows 120ms.
        BgsSdk.current().reportPlayInfo("{\"delayTime\":120}");
        BgsSdk.current().reportPlayInfo("{\"delayTime\":130}");
        Box.waitFor(() -> "120ms".contentEquals(panel(R.id.tvDelay).getText()));
        Thread.sleep(3000); // the SDK driver throttles by the wall clock
        BgsSdk.current().reportPlayInfo("{\"delayTime\":12000}");
        Box.waitFor(() -> "延时过高".contentEquals(panel(R.id.tvDelay).getText()));

        assertEquals(View.VISIBLE, panel(R.id.tvHome).getVisibility());
        panel(R.id.tvHome).performClick();
        // Home sends key 172, the second element of the first recorded key.
        assertEquals(172, BgsSdk.current().keys.get(0)[1]);
        // Without this, the refresh click would fall inside the fast-click window started by the
        // home click.
        later();
        panel(R.id.tvRefresh).performClick();
        Box.waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        // Refresh posts appOperate for equipment e1 and toasts "刷新成功" on success.
        assertEquals("e1", server.requests("appOperate").get(0).fields.get("equip_id"));

        // Pack-up brings back the icon; clicking the icon reopens the panel, and an ACTION_UP on
        // the activity, outside the panel, closes it again.
        panel(R.id.tvPackUp).performClick();
        assertNotNull(window(R.id.icon));
        window(R.id.icon).findViewById(R.id.icon).performClick();
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(null, window(R.id.tvDelay));

        window(R.id.icon).findViewById(R.id.icon).performClick();
        // Close asks for confirmation through CloudCloseTipDialog and does not end the session at
        // once.
        panel(R.id.tvClose).performClick();
        Box.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CloudCloseTipDialog);
    }

    @Test
    public void theScreenPopupKeepsOneSizeSelectedAndResizesTheSdkView() {
        CloudPlayActivity activity = ready();
        // The SDK's view is the container's first child, and the size choices resize it.
        View sdkView = activity.binding.container.getChildAt(0);
        window(R.id.icon).findViewById(R.id.icon).performClick();
        panel(R.id.tvScreen).performClick();
        // The popup lists two sizes, "自动" and "全屏", with "自动" selected at first and giving a
        // positive height.
        Box.waitFor(() -> window(R.id.rvQuality) != null
                && ((RecyclerView) window(R.id.rvQuality).findViewById(R.id.rvQuality)).getChildCount() == 2);
        RecyclerView list = window(R.id.rvQuality).findViewById(R.id.rvQuality);
        TextView auto = list.getChildAt(0).findViewById(R.id.tvName);
        TextView full = list.getChildAt(1).findViewById(R.id.tvName);
        assertEquals("自动", auto.getText().toString());
        assertTrue(auto.isSelected());
        int autoHeight = sdkView.getLayoutParams().height;
        assertTrue(autoHeight > 0);

        // Choosing "全屏" closes the popup, relabels the panel button and sets both dimensions to
        // -1, which is MATCH_PARENT.
        full.performClick();
        Box.waitFor(() -> window(R.id.rvQuality) == null);
        assertEquals("全屏", panel(R.id.tvScreen).getText().toString());
        Box.waitFor(() -> sdkView.getLayoutParams().height == -1);
        assertEquals(-1, sdkView.getLayoutParams().width);

        panel(R.id.tvScreen).performClick();
        Box.waitFor(() -> window(R.id.rvQuality) != null);
        list = window(R.id.rvQuality).findViewById(R.id.rvQuality);
        RecyclerView shown = list;
        Box.waitFor(() -> shown.getChildCount() == 2 && shown.getChildAt(1).findViewById(R.id.tvName).isSelected());
        assertFalse(shown.getChildAt(0).findViewById(R.id.tvName).isSelected());
        // Going back to "自动" and then turning to landscape swaps the axes: the width takes the
        // earlier portrait height, and the height becomes -1.
        shown.getChildAt(0).findViewById(R.id.tvName).performClick();
        BgsSdk.current().rotate(1);
        Box.waitFor(() -> sdkView.getLayoutParams().width == autoHeight);
        assertEquals(-1, sdkView.getLayoutParams().height);

        // the adapter's new items replace the selection's: a removed size can't be selected
        CloudScreenConfigAdapter adapter = CloudPlayFloating.INSTANCE.getScreenAdapter();
        // The copy is set back as the items and its first entry, "自动", is removed, so selecting
        // that entry leaves "全屏" selected.
        List<BeanCloudScreenConfig> sizes = new ArrayList<>(adapter.getItems());
        adapter.setItems(sizes);
        adapter.removeItem(sizes.get(0));
        adapter.selectManager.select(sizes.get(0), false);
        assertEquals("全屏", adapter.selectManager.getSelectedItem().getName());
    }

    @Test
    public void aNewSessionStartsAtTheDefaultSize() {
        ready();
        window(R.id.icon).findViewById(R.id.icon).performClick();
        panel(R.id.tvScreen).performClick();
        Box.waitFor(() -> window(R.id.rvQuality) != null
                && ((RecyclerView) window(R.id.rvQuality).findViewById(R.id.rvQuality)).getChildCount() == 2);
        ((RecyclerView) window(R.id.rvQuality).findViewById(R.id.rvQuality)).getChildAt(1).findViewById(R.id.tvName).performClick();
        assertEquals("全屏", CloudPlayFloating.INSTANCE.getSelectedScreen().getName());
        // The first session's controller is run to destroy and removed from opened before the
        // second ready().
        opened.get(0).pause().stop().destroy();
        opened.clear();

        ready();
        // CloudPlayFloating is a single INSTANCE, yet the new session is back at "自动".
        assertEquals("自动", CloudPlayFloating.INSTANCE.getSelectedScreen().getName());
    }

    @Test
    public void theHeartbeatBeatsEveryMinuteUntilTheScreenCloses() {
        ready();
        // One heartbeat goes out at start and one more after 60 seconds; after destroy, 120 more
        // seconds add none.
        Box.waitFor(() -> server.requests("jumpLog").size() == 1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        Box.waitFor(() -> server.requests("jumpLog").size() == 2);
        opened.get(0).pause().stop().destroy();
        opened.clear();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(120));
        Box.waitFor(() -> true);
        assertEquals(2, server.requests("jumpLog").size());
    }

    @Test
    public void messagesFromTheCloudPhoneReachTheBoxAndBack() throws Exception {
        CloudPlayActivity activity = ready();
        later();
        // Message 100 starts an activity with the sdk2box action, carrying the URL-encoded payload
        // and fromCloud set to true.
        BgsSdk.current().deliverMessage(100, "{\"type\":5}");
        Box.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent action = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.3733.action.sdk2box", action.getAction());
        assertEquals("{\"type\":5}", URLDecoder.decode(action.getStringExtra("action"), "UTF-8"));
        assertTrue(action.getBooleanExtra("fromCloud", false));

        // Message 101 is answered at once with the same id and a JSON body that holds the token.
        BgsSdk.current().deliverMessage(101, null);
        Object[] reply = BgsSdk.current().sent.get(BgsSdk.current().sent.size() - 1);
        assertEquals(101, reply[0]);
        assertEquals("tok", new JSONObject((String) reply[1]).getString("token"));

        later();
        // Message 91 opens its payload as the intent's data, marked with is_in_cloud.
        BgsSdk.current().deliverMessage(91, "gamebox://game/1");
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("gamebox://game/1", link.getDataString());
        assertTrue(link.getBooleanExtra("is_in_cloud", false));

        later();
        // Message 90 leads to an appOperate request.
        BgsSdk.current().deliverMessage(90, null);
        Box.waitFor(() -> server.requests("appOperate").size() == 1);

        later();
        // A message sent from the box side through the cloud message listener goes out through the
        // SDK with its text as the payload.
        CloudPluginMagic2.INSTANCE.getCloudMsgListener().sendMsg(7, "hello");
        assertEquals("hello", BgsSdk.current().sent.get(BgsSdk.current().sent.size() - 1)[1]);

        later();
        // Message 102 opens the close confirmation.
        BgsSdk.current().deliverMessage(102, null);
        Box.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CloudCloseTipDialog);

        later();
        server.reply("api/cloud_mounted/updateGameVer", "{\"code\":1,\"msg\":\"已更新\"}");
        // Message 103 posts the package and version to updateGameVer, toasts the server's msg and
        // finishes the activity.
        BgsSdk.current().deliverMessage(103, "{\"package_name\":\"com.game\",\"version_code\":3}");
        Box.waitFor(activity::isFinishing);
        assertEquals("已更新", ShadowToast.getTextOfLatestToast());
        assertEquals("3", server.requests("updateGameVer").get(0).fields.get("apk_version_code"));
        assertEquals("com.game", server.requests("updateGameVer").get(0).fields.get("game_package_name"));
    }

    @Test
    public void rotationTurnsAndLocksTheScreenAndTheLifeCycleReachesTheSdk() {
        CloudPlayActivity activity = ready();
        // rotate(1) turns the activity to landscape and locks its orientation.
        BgsSdk.current().rotate(1);
        Box.waitFor(() -> !activity.isPortrait());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());

        // pause and stop reach the SDK as a pause; restart, start and resume undo it.
        opened.get(0).pause().stop();
        assertTrue(BgsSdk.current().isPaused());
        opened.get(0).restart().start().resume();
        assertFalse(BgsSdk.current().isPaused());
        // The SDK object is kept before destroy, so the check reads the ended session and not one
        // that may replace it.
        BgsSdk sdk = BgsSdk.current();
        opened.get(0).pause().stop().destroy();
        opened.clear();
        assertFalse(sdk.isPlaying());
    }
}
