package com.a3733.plugin.cloud.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.a3733.gamebox.bean.BeanGame;
import com.a3733.plugin.cloud.dialog.CommonDialog;
import com.a3733.gamebox.magic.CloudPluginMagic2;
import com.a3733.gamebox.magic.SharedPreferMagic;
import com.a3733.plugin.cloud.magic.CloudMagic;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StandInApiServer;
import testsupport.Box;

/**
 * What the tests of the cloud-play screen share: the stand-in API server, the box's user, and the
 * screen opened from the box with CloudPluginMagic2.startCloud.
 */
public abstract class CloudScreenTest {

    static final String EQUIPMENT = "{\"code\":1,\"msg\":\"ok\",\"time\":77,\"data\":{\"info\":{\"id\":\"e1\",\"title\":\"云手机1\"},"
            + "\"loading_end\":\"加载完成\",\"is_show_home_btn\":1,\"start_params\":\"p\",\"uuid\":\"u\"}}";

    StandInApiServer server;
    final List<ActivityController<CloudPlayActivity>> opened = new ArrayList<>();

    /** The box's cloud type for the test: 0 the BGS SDK, 2 the PaaS SDK. */
    int cloudType() {
        return 0;
    }

    @Before
    public void setUp() throws Exception {
        server = Box.server();
        SharedPreferMagic.getInstance().setCloudType(cloudType());
    }

    @After
    public void tearDown() {
        for (ActivityController<CloudPlayActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.close();
    }

    static BeanGame game() {
        BeanGame game = new BeanGame();
        game.setId("g1");
        game.setTitle("Game One");
        return game;
    }

    Intent startCloud() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CloudPluginMagic2.INSTANCE.startCloud(host, game(), "");
        CloudMagic.INSTANCE.initCloudLabel();
        return shadowOf(host).getNextStartedActivity();
    }

    /** Opens the screen as a user would, not within a fast click of the last request. */
    CloudPlayActivity open() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ActivityController<CloudPlayActivity> controller = Robolectric.buildActivity(CloudPlayActivity.class, startCloud());
        opened.add(controller);
        return controller.setup().get();
    }

    static CommonDialog shownDialog() {
        return ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (CommonDialog) ShadowDialog.getLatestDialog() : null;
    }

    static String shownMessage() {
        CommonDialog dialog = shownDialog();
        return dialog == null ? null : String.valueOf(dialog.getTvMsg().getText());
    }
}
