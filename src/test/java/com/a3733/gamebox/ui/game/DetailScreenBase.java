/*
 * Sets up the shared state for the detail screen's tests and the helpers that drive them. setUp
 * opens a fresh server whose checkGame reply is code 1. game and file build a game's JSON,
 * including a served file URL when one is given. start opens GameDetailActivity with that game and
 * keeps its download button, so tests set server replies, login or config fields before calling it
 * and then work through click, label and the waits. tearDown destroys the screen, clears the user,
 * puts three ConfigsMagic fields back to 0 or false and closes the server, so values a test sets
 * by reflection do not carry into the next test.
 */
package com.a3733.gamebox.ui.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.a3733.gamebox.R;
import com.a3733.gamebox.bean.BeanGame;
import com.a3733.gamebox.download.DetailDownloadButton;
import com.a3733.gamebox.magic.ConfigsMagic;
import com.a3733.gamebox.magic.UserMagic;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StandInApiServer;
import testsupport.Box;

/**
 * What the detail screen's tests share: the stand-in server with the download check allowed, the
 * screen started with a game from JSON, its download button, installed packages and started screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DetailScreenBase {

    /**
     * A new server is made for each test in setUp and closed in tearDown; tests add replies,
     * files, cuts and delays to it.
     */
    StandInApiServer server;
    /**
     * This stays null until start runs, and tearDown only destroys a screen that was started.
     */
    ActivityController<? extends AppCompatActivity> controller;
    AppCompatActivity activity;
    DetailDownloadButton button;

    @Before
    public void setUp() throws Exception {
        server = Box.server();
        // Each test starts with the download check passing, and tests that need a refusal
        // overwrite this reply.
        server.reply("api/game/checkGame", "{\"code\":1,\"msg\":\"ok\"}");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The screen is taken down before the user and config are reset and the server is
            // closed, so it does not react to those changes while still alive.
            controller.pause().stop().destroy();
        }
        UserMagic.getInstance().setUser(null);
        // These fields are reset by reflection, the same way the tests set them.
        ReflectionHelpers.setField(ConfigsMagic.getInstance(), "downloadMode", 0);
        ReflectionHelpers.setField(ConfigsMagic.getInstance(), "speedUpType", 0);
        ReflectionHelpers.setField(ConfigsMagic.getInstance(), "speedUpEnabled", false);
        server.close();
    }

    /** A game from the server's JSON, with the given fields after its id, title and package. */
    static BeanGame game(String id, String fields) {
        // fields must be empty or start with a comma; game("d1", "") gives
        // {"id":"d1","title":"游戏d1","package_name":"com.game.d1"}.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"title\":\"游戏" + id + "\",\"package_name\":\"com.game." + id
                + "\"" + fields + "}", BeanGame.class);
    }

    /**
     * Serves content at files/<id> and returns a fragment with a leading comma, ready to pass to
     * game; for id "d1.apk" the game's down_a becomes baseUrl + "files/d1.apk".
     */
    String file(String id, byte[] content) {
        server.file("files/" + id, content);
        return ",\"down_a\":\"" + server.baseUrl() + "files/" + id + "\"";
    }

    void start(BeanGame game) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra(GameDetailActivity.EXTRA_GAME, game);
        // setup() takes the activity through create, start and resume, so its views exist when the
        // button is looked up.
        controller = Robolectric.buildActivity(GameDetailActivity.class, intent).setup();
        activity = controller.get();
        button = activity.findViewById(R.id.downloadButton);
    }

    String label() {
        return button.getButtonText();
    }

    void click() {
        button.performClick();
    }

    /**
     * Uses Box.waitFor on label() so that labels set after a background download can be awaited.
     */
    void waitForLabel(String label) {
        Box.waitFor(() -> label.equals(label()));
    }

    /**
     * Runs the tasks queued on the main looper, which is where posted work reaches the UI in
     * Robolectric.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] bytes(int size) {
        byte[] content = new byte[size];
        for (int i = 0; i < size; i++) {
            // Byte values change with position, so a range written at the wrong offset fails
            // assertArrayEquals. For example, index 1 gives 31, and index 251 gives 7782, which is
            // stored as the byte 102.
            content[i] = (byte) (i * 31 + i / 251);
        }
        return content;
    }

    byte[] downloaded() throws Exception {
        // Reads the file at the path the button's download record gives; it needs a record, so
        // call it only after a download has begun.
        return Files.readAllBytes(new File(button.getDownloadInfo().getFilePath()).toPath());
    }

    /**
     * Registers the package with the given versionCode plus a MAIN/LAUNCHER activity named
     * <package>.Main, so the screen can find it installed and start it.
     */
    void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).installPackage(info);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        try {
            // The shadow's method throws a checked exception, which becomes an AssertionError here
            // so callers need no throws clause.
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // The activity is checked first and the application second, because a start can go through
        // either context; each call removes the intent it returns.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    Intent waitForStarted() {
        Intent[] started = new Intent[1];
        // The lambda must capture an effectively final value, so the found intent is kept in a
        // one-slot array.
        Box.waitFor(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

}
