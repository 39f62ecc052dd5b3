package com.a3733.plugin.cloud.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.a3733.gamebox.bean.BeanUser;
import com.a3733.gamebox.magic.UserMagic;
import com.a3733.plugin.cloud.magic.CloudMagic;
import com.google.gson.Gson;
import com.vc.videosdk.VcOperateManager;
import com.vc.videosdk.VcSurfaceView;
import com.vc.videosdk.enums.KeyType;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.garsario.nats.NatsFactory;
import org.garsario.nats.NatsInterface;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.webrtc.SurfaceViewRenderer;

import testsupport.Box;
import testsupport.NatsServer;

@RunWith(RobolectricTestRunner.class)
public class PaasSessionTest extends CloudScreenTest {

    static final String PAAS = "{\"code\":1,\"time\":55,\"data\":{\"info\":{\"id\":\"e2\",\"title\":\"云手机2\"},"
            + "\"address\":\"ws://127.0.0.1:8443\",\"ice_server\":\"turn:127.0.0.1\",\"token\":\"t\",\"room_id\":\"r1\","
            + "\"username\":\"c1\",\"secret\":\"s\",\"width\":720,\"height\":1280,\"quality\":\"SMOOTH\"}}";

    @Override
    int cloudType() {
        return 2;
    }

    CloudPlayActivity ready(boolean official) {
        UserMagic.getInstance().setUser(new Gson().fromJson(
                "{\"user_id\":\"u1\",\"token\":\"tok\",\"is_official\":" + (official ? 1 : 0) + "}", BeanUser.class));
        server.reply("api/ecloud_by/loadYw", PAAS).reply("api/ecloud_by/jumpLog", "{\"code\":1}");
        CloudPlayActivity activity = open();
        Box.waitFor(() -> activity.binding.container.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void theStreamStartsWithTheEquipmentsValuesAndItsFirstFrameShowsTheScreen() {
        CloudPlayActivity activity = ready(true);
        assertNotNull(VcOperateManager.getInstance().getContext());
        FrameLayout container = activity.binding.container;
        assertTrue(container.getChildAt(0) instanceof SurfaceViewRenderer);
        assertTrue(container.getChildAt(1) instanceof EditText);
        TextView stats = (TextView) container.getChildAt(2);
        assertEquals("turn:127.0.0.1", VcSurfaceView.current().getIceServer());
        assertTrue(VcSurfaceView.current().isConnected());
        assertTrue(CloudMagic.INSTANCE.isReady());
        Box.waitFor(() -> server.requests("jumpLog").size() == 1);

        Box.waitFor(() -> BgsSessionTest.window(com.a3733.plugin.cloud.R.id.icon) != null);
        BgsSessionTest.window(com.a3733.plugin.cloud.R.id.icon).findViewById(com.a3733.plugin.cloud.R.id.icon).performClick();
        VcSurfaceView.current().reportStreamInfo(45.8f, "0.5");
        VcSurfaceView.current().reportStreamInfo(60f, "0.5");
        Box.waitFor(() -> "延迟：60.0ms  丢包率：0.5%".contentEquals(stats.getText()));
        assertEquals(View.VISIBLE, stats.getVisibility());
        // the panel hears the delay at most every 3 s, truncated to whole ms
        assertEquals("45ms", BgsSessionTest.panel(com.a3733.plugin.cloud.R.id.tvDelay).getText().toString());

        VcSurfaceView.current().reportFrameSize(1280, 720);
        Box.waitFor(() -> !activity.isPortrait());
    }

    @Test
    public void theStatsAreForOfficialUsersOnly() {
        CloudPlayActivity activity = ready(false);
        TextView stats = (TextView) activity.binding.container.getChildAt(2);
        assertEquals(View.GONE, stats.getVisibility());
        VcSurfaceView.current().reportStreamInfo(45f, "0");
        Box.waitFor(() -> true);
        assertEquals("", stats.getText().toString());
    }

    @Test
    public void authFailuresDisconnectsAndReconnectsReachTheScreen() {
        CloudPlayActivity activity = ready(false);
        VcSurfaceView.current().reportAuthResult(401, "bad token");
        Box.waitFor(() -> "bad token(401)".equals(shownMessage()));

        VcSurfaceView.current().abnormalDisconnect();
        Box.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("重连中，请稍后...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        VcSurfaceView.current().reconnect(true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        VcSurfaceView.current().reconnect(false);
        Box.waitFor(() -> "重连失败".equals(shownMessage()));
        assertFalse(CloudMagic.INSTANCE.isReady());
        VcSurfaceView.current().disconnect();
        Box.waitFor(() -> "连接失败".equals(shownMessage()));
        assertFalse(activity.isFinishing());

        // confirming retries after five seconds and connects the stream again
        server.reply("api/ecloud_by/loadPage", PAAS);
        shownDialog().getBtnCommit().performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        Box.waitFor(() -> server.requests("loadPage").size() == 1);
        Box.waitFor(() -> VcSurfaceView.current().isConnected());
    }

    @Test
    public void theTopicChannelCarriesTheBoxInfoAndTheMessagesBothWays() throws Exception {
        try (NatsServer nats = NatsServer.start()) {
            BlockingQueue<JSONObject> cloud = new LinkedBlockingQueue<>();
            NatsInterface room = NatsFactory.create();
            room.start(nats.url, "r1.*", "", true, new NatsFactory.NatsEvents() {
                @Override
                public void onNatsMessage(String message, String client, String replyTo) {
                    try {
                        cloud.add(new JSONObject(message));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }

                @Override
                public void onNatsConnected(String client) {
                }

                @Override
                public void onNatsDisConnected(String client) {
                }
            });
            Thread.sleep(1000);
            ready(false);

            JSONObject first = cloud.poll(10, TimeUnit.SECONDS);
            JSONObject second = cloud.poll(10, TimeUnit.SECONDS);
            assertEquals("subscribe message_transmission", first.getString("type") + " " + first.getString("topic"));
            assertEquals("subscribe screen_brightness", second.getString("type") + " " + second.getString("topic"));
            assertEquals("t", first.getString("token"));
            JSONObject boxInfo = cloud.poll(10, TimeUnit.SECONDS);
            assertEquals("com.xm.sqss.cloudmsg", boxInfo.getString("package_name"));
            JSONObject message = new JSONObject(boxInfo.getString("message"));
            assertEquals("104", message.getString("msg_type"));
            assertEquals(55, new JSONObject(message.getString("msg_content")).getLong("timestamp"));

            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            room.send(new JSONObject().put("type", "message_transmission").put("package_name", "com.xm.sqss.cloudmsg")
                    .put("message", "{\"msg_type\":101,\"msg_content\":\"\",\"msg_sender\":\"svc\"}").toString());
            JSONObject[] reply = new JSONObject[1];
            Box.waitFor(() -> (reply[0] = cloud.poll()) != null);
            JSONObject token = new JSONObject(new JSONObject(reply[0].getString("message")).getString("msg_content"));
            assertEquals("tok", token.getString("token"));
            assertEquals("svc", token.getString("msg_receive_action"));
            room.stop();
        }
    }

    @Test
    public void homePauseResumeAndStopReachTheStream() {
        CloudPlayActivity activity = ready(false);
        VcSurfaceView stream = VcSurfaceView.current();
        CloudMagic.INSTANCE.release();
        assertEquals(KeyType.HOME, stream.keys.get(0));
        opened.get(0).pause().stop();
        assertTrue(stream.isPaused());
        opened.get(0).restart().start().resume();
        assertFalse(stream.isPaused());

        CloudMagic.INSTANCE.stop();
        assertFalse(stream.isConnected());
        assertTrue(stream.isReleased());
        CloudMagic.INSTANCE.attachContainer(activity, activity.binding.container, new CloudPhoneListenerImpl());
        assertNotSame(stream, VcSurfaceView.current());
    }
}
