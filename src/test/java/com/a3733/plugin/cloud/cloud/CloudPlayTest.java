package com.a3733.plugin.cloud.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.a3733.gamebox.magic.CloudPluginMagic2;
import com.a3733.gamebox.magic.UserMagic;
import com.a3733.plugin.cloud.dialog.CloudCloseTipDialog;
import com.a3733.gamebox.ui.account.LoginActivity;
import com.a3733.plugin.cloud.floating.CloudPlayFloating;
import com.a3733.plugin.cloud.magic.CloudMagic;
import com.mci.commonplaysdk.BgsSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import testsupport.Box;

@RunWith(RobolectricTestRunner.class)
public class CloudPlayTest extends CloudScreenTest {

    @Test
    public void startCloudOpensTheCloudScreenOnlyForALoggedInUser() {
        Box.login(null);
        assertEquals(LoginActivity.class.getName(), startCloud().getComponent().getClassName());

        Box.login("tok");
        CloudPluginMagic2.INSTANCE.startCloud(null, game(), "");
        Intent intent = startCloud();
        assertEquals(CloudPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("extra_cloud_game_info").contains("\"id\":\"g1\""));
        assertEquals("", intent.getStringExtra("extra_cloud_equip_id"));
    }

    @Test
    public void equipmentStartsTheCloudPhoneUpToItsFirstFrame() {
        Box.login("tok");
        server.reply("api/cloud_mounted/loadYw", EQUIPMENT).reply("api/cloud_mounted/jumpLog", "{\"code\":1}");
        CloudPlayActivity activity = open();
        Box.waitFor(() -> activity.binding.container.getVisibility() == View.VISIBLE);

        assertEquals("tok", server.requests("loadYw").get(0).fields.get("token"));
        assertEquals("g1", server.requests("loadYw").get(0).fields.get("app_id"));
        assertEquals("云手机1", CloudPlayFloating.INSTANCE.getEquipmentName());
        assertTrue(CloudPlayFloating.INSTANCE.getHomeVisible());
        assertTrue(CloudMagic.INSTANCE.isReady());
        assertEquals(104, BgsSdk.current().sent.get(0)[0]);
        Box.waitFor(() -> server.requests("jumpLog").size() == 1);
        assertEquals("g1", server.requests("jumpLog").get(0).fields.get("app_id"));
    }

    static final String POLLING = "{\"code\":1,\"data\":{\"error_msg\":\"设备繁忙\",\"loading_config_list\":["
            + "{\"ask_interval\":1,\"loading_tip\":\"排队中\",\"loading_text\":\"排队\"},"
            + "{\"ask_interval\":3,\"loading_tip\":\"分配中\",\"loading_text\":\"分配\"}]}}";

    @Test
    public void anErrorAtOrBelowMinus10000ShowsTheServersMessageOthersOnlyEndLoading() {
        Box.login("tok");
        server.reply("api/cloud_mounted/loadYw", "{\"code\":-5,\"msg\":\"稍后再试\"}");
        CloudPlayActivity activity = open();
        Box.waitFor(() -> server.requests("loadYw").size() == 1 && !activity.isLoading());
        assertNull(shownMessage());

        server.reply("api/cloud_mounted/loadYw", "{\"code\":-10002,\"msg\":\"没有空闲设备\"}");
        open();
        Box.waitFor(() -> "没有空闲设备".equals(shownMessage()));
    }

    /** The screen of a logged-in user, at the first step of the server's polling. */
    CloudPlayActivity queued() {
        Box.login("tok");
        server.reply("api/cloud_mounted/loadYw", POLLING);
        CloudPlayActivity activity = open();
        Box.waitFor(() -> "排队中".contentEquals(activity.binding.tvMsg.getText()));
        return activity;
    }

    @Test
    public void pollingAsksOncePerStepThenOffersRetryOrCancel() {
        CloudPlayActivity activity = queued();
        assertEquals(View.VISIBLE, activity.binding.ivBack.getVisibility());
        assertEquals(4000, activity.getAllAskTimes());
        Box.waitFor(() -> "分配中".contentEquals(activity.binding.tvMsg.getText()));
        assertEquals("1", server.requests("loadYw").get(1).fields.get("times"));
        // the bar counts the whole time: 1 s of 4 s are behind when the second step starts
        assertTrue(activity.binding.progress.getProgress() >= 25);
        Box.waitFor(() -> "设备繁忙".equals(shownMessage()));
        assertEquals(3, server.requests("loadYw").size());
        assertEquals("3", server.requests("loadYw").get(2).fields.get("sun_times"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shownDialog().getBtnCommit().performClick();
        Box.waitFor(() -> server.requests("loadYw").size() == 4);
        assertEquals("0", server.requests("loadYw").get(3).fields.get("times"));
        Box.waitFor(() -> "设备繁忙".equals(shownMessage()));
        shownDialog().getBtnCancel().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pollingThatEndsWithAnEquipmentConnectsItOnce() {
        CloudPlayActivity activity = queued();
        server.reply("api/cloud_mounted/loadYw", EQUIPMENT).reply("api/cloud_mounted/jumpLog", "{\"code\":1}");
        Box.waitFor(() -> server.requests("loadYw").size() == 2);
        // the first frame comes past the fast-click window of the last request
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Box.waitFor(() -> activity.binding.container.getVisibility() == View.VISIBLE);
        Box.waitFor(() -> !activity.isLoading());
        assertEquals(2, server.requests("loadYw").size());
        assertTrue(server.requests("loadPage").isEmpty());
    }

    @Test
    public void backFinishesUntilReadyThenAsksAndCanBeToldNotTo() {
        Box.login("tok");
        server.reply("api/cloud_mounted/loadYw", "{\"code\":-1}");
        CloudPlayActivity loading = open();
        loading.onBackPressed();
        assertTrue(loading.isFinishing());

        server.reply("api/cloud_mounted/loadYw", EQUIPMENT).reply("api/cloud_mounted/jumpLog", "{\"code\":1}");
        CloudPlayActivity ready = open();
        Box.waitFor(CloudMagic.INSTANCE::isReady);
        ready.onBackPressed();
        assertFalse(ready.isFinishing());
        CloudCloseTipDialog dialog = (CloudCloseTipDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getCbNoTips().setChecked(true);
        dialog.getBtnCommit().performClick();
        assertTrue(ready.isFinishing());

        CloudPlayActivity again = open();
        Box.waitFor(CloudMagic.INSTANCE::isReady);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void anExpiredLoginStopsTheSessionAndFinishes() {
        Box.login("tok");
        server.reply("api/cloud_mounted/loadYw", "{\"code\":-2,\"msg\":\"请重新登录\"}");
        CloudPlayActivity activity = open();
        Box.waitFor(() -> "登录失效".equals(shownMessage()));
        Box.waitFor(() -> !UserMagic.getInstance().isLoggedIn());
        shownDialog().getBtnCommit().performClick();
        assertTrue(activity.isFinishing());
    }
}
