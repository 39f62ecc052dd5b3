/*
 * Robolectric tests of MainActivity's mine tab, each run against a new StandInApiServer from Box
 * that records requests and serves queued replies. A test sets or clears the UserMagic user and
 * queues replies, then calls start(). It drives the screen through clicks, a reflective pull or
 * dialog buttons, and reads back view text, toasts, recorded request fields and started
 * activities. Replies arrive asynchronously, so checks on them poll with Box.waitFor.
 */
package com.a3733.gamebox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.a3733.gamebox.R;
import com.a3733.gamebox.bean.BeanUser;
import com.a3733.gamebox.magic.UserMagic;
import com.a3733.gamebox.ui.account.LoginActivity;
import com.a3733.gamebox.ui.account.MyProfileActivity;
import com.a3733.gamebox.ui.etc.DebugActivity;
import com.a3733.gamebox.ui.etc.SettingsActivity;
import com.a3733.gamebox.widget.SettingItem;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInApiServer;
import testsupport.Box;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Replaced in setUp and closed in tearDown, so replies and recorded requests never carry over
     * between tests.
     */
    StandInApiServer server;

    @Before
    public void setUp() throws Exception {
        server = Box.server();
    }

    @After
    public void tearDown() {
        server.close();
    }

    MainActivity start() {
        // setup() takes the activity through create, start and resume, so the first-showing logic
        // has run before any assertion.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String nextStarted(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start:
        // in the logged-out test, the nickname click and the pull each start LoginActivity, and
        // each assertion consumes one.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static void login(boolean debug) {
        // is_debug becomes 1 or 0 from the flag; with 1 the debug button is expected VISIBLE.
        BeanUser user = new Gson().fromJson("{\"user_id\":\"u1\",\"token\":\"tok\",\"nickname\":\"小明\",\"is_debug\":"
                + (debug ? 1 : 0) + "}", BeanUser.class);
        UserMagic.getInstance().setUser(user);
    }

    /** A pull on the layout: its refresh listener runs. */
    static void pull(SwipeRefreshLayout refresh) {
        try {
            // setRefreshing(true) does not call the listener, so the private mListener field is
            // read and onRefresh is called directly; if the field cannot be read, the
            // AssertionError fails the test.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theLauncherShowsTheMineTabToALoggedOutUser() {
        UserMagic.getInstance().setUser(null);
        MainActivity activity = start();
        assertEquals("注册/登录", text(activity, R.id.tvNickname));
        assertEquals(View.GONE, activity.findViewById(R.id.btnDebug).getVisibility());

        activity.findViewById(R.id.tvNickname).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));

        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // Refreshing is turned on first so the check after the pull shows the logged-out branch
        // turning it off.
        refresh.setRefreshing(true);
        pull(refresh);
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertTrue(!refresh.isRefreshing());
        assertEquals(LoginActivity.class.getName(), nextStarted(activity));
        assertTrue(server.requests("api/user/info").isEmpty());
    }

    @Test
    public void aLoggedInUserIsFetchedOnTheFirstShowingAndOnPullToRefresh() {
        login(true);
        // Two bodies for one path: the first showing is expected to get the first and the pull the
        // second, so they are served in order.
        server.reply("api/user/info", "{\"code\":1,\"data\":{\"user_id\":\"u1\",\"token\":\"tok\",\"nickname\":\"小明同学\"}}",
                "{\"code\":1,\"data\":{\"user_id\":\"u1\",\"token\":\"tok\",\"nickname\":\"新名字\"}}");
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDebug).getVisibility());
        Box.waitFor(() -> "小明同学".equals(text(activity, R.id.tvNickname)));
        // The token set by login goes out as a form field of the first request.
        assertEquals("tok", server.requests("api/user/info").get(0).fields.get("token"));

        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        pull(refresh);
        Box.waitFor(() -> "新名字".equals(text(activity, R.id.tvNickname)));

        activity.findViewById(R.id.ivAvatar).performClick();
        assertEquals(MyProfileActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.btnDebug).performClick();
        assertEquals(DebugActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.itemSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void clearCacheAsksThenShowsTheNewSize() throws Exception {
        UserMagic.getInstance().setUser(null);
        MainActivity activity = start();
        File cached = new File(activity.getCacheDir(), "img.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 4096 bytes in the cache directory give the clear something to delete, so 0B
            // afterwards shows the size was measured again.
            out.write(new byte[4096]);
        }
        SettingItem item = activity.findViewById(R.id.itemClearCache);
        item.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending main-looper tasks are run so the work started by the confirm finishes before the
        // file and label are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!cached.exists());
        assertEquals("0B", item.getTvRight().getText().toString());
    }

    @Test
    public void checkUpdateOffersANewerVersionOrSaysItIsTheLatest() {
        UserMagic.getInstance().setUser(null);
        MainActivity activity = start();
        // Queued before the click that requests it; version_code 1 gets the already-latest toast,
        // while 9 below gets an update dialog.
        server.reply("api/app/checkUpdate", "{\"code\":1,\"data\":{\"version_code\":1,\"version_name\":\"1.0\"}}");
        activity.findViewById(R.id.itemCheckUpdate).performClick();
        Box.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        MainActivity again = start();
        server.reply("api/app/checkUpdate", "{\"code\":1,\"data\":{\"version_code\":9,\"version_name\":\"9.0\",\"url\":\"http://127.0.0.1/box.apk\"}}");
        again.findViewById(R.id.itemCheckUpdate).performClick();
        Box.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts an activity whose data is the url from the reply.
        assertEquals("http://127.0.0.1/box.apk", shadowOf(again).getNextStartedActivity().getDataString());
    }
}
