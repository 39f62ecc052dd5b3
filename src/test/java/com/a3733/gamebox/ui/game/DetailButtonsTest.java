/*
 * Robolectric tests of the game detail screen's download button and the row holding online, cloud
 * and download play. Each test starts a screen on a game built from JSON fragments and queues
 * server replies before the click that needs them. It then checks labels, dialogs, recorded
 * request fields and started intents. startOnPlainScreen replaces the activity, button and
 * controller fields, and helpers such as row() read them afresh on each call. Async results are
 * polled with Box.waitFor, and row buttons are tapped through tapRow to get past their one-second
 * guard.
 */
package com.a3733.gamebox.ui.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import cn.luhaoming.libraries.magic.RxBus;

import com.a3733.cwbgamebox.event.GamePaySuccessEvent;
import com.a3733.cwbgamebox.ui.gameLibrary.SandBoxSplashActivity;
import com.a3733.cwbgamebox.utils.SandboxMagic;
import com.a3733.cwbgamebox.widget.CloudDownH5Button;
import com.a3733.cwbgamebox.widget.dialog.GamePayDialog;
import com.a3733.cwbgamebox.widget.dialog.SubscribeSuccessNewDialog;
import com.a3733.gamebox.R;
import com.a3733.gamebox.bean.BeanGame;
import com.a3733.gamebox.download.DetailDownloadButton;
import com.a3733.gamebox.download.DownloadMagic;
import com.a3733.gamebox.magic.ConfigsMagic;
import com.a3733.gamebox.magic.SimulatorMagic;
import com.a3733.gamebox.magic.SimulatorPluginMagic;
import com.a3733.gamebox.okserver.download.DownloadInfo;
import com.a3733.gamebox.okserver.download.DownloadManager;
import com.a3733.gamebox.ui.MainActivity;
import com.a3733.gamebox.ui.account.LoginActivity;
import com.a3733.gamebox.ui.etc.H5GamePipActivity;
import com.a3733.gamebox.ui.manage.AppManagerActivity;
import com.a3733.gamebox.widget.dialog.CommonDialog;
import com.a3733.plugin.cloud.cloud.CloudPlayActivity;
import com.tencent.qqminisdk.manager.QQMiniGameManager;
import com.tencent.wxgame.WeChatGameManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testsupport.Box;

public class DetailButtonsTest extends DetailScreenBase {

    /**
     * Looked up on each call, so it reads whichever activity the field holds now.
     */
    CloudDownH5Button row() {
        return activity.findViewById(R.id.cloudDownH5Button);
    }

    View cloudPlay() {
        // Index 1 is taken as cloud play; looks() reports online play, this child and the download
        // button in that order.
        return row().getChildAt(1);
    }

    /** The row's buttons drop a second tap within a second. */
    static void tapRow(View view) throws InterruptedException {
        // 1100 ms clears the one-second guard with a margin; the sleep is real time, so each row
        // tap costs over a second of test time.
        Thread.sleep(1100);
        view.performClick();
    }

    @Test
    public void aGameIsReservedAndTheReservationCancelledAfterAsking() throws Exception {
        // Queued before the click; its content is the message the success dialog is expected to
        // show.
        server.reply("api/game/subscribe", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"content\":\"上线后第一时间通知你\"}}");
        Box.login("tk");
        // State 2 with subscribe_num 5 shows the reserve label; the listener then gets 6 after
        // reserving and 5 after cancelling.
        start(game("r1", ",\"state\":\"2\",\"subscribe_num\":5"));
        int[] count = new int[1];
        button.setOnCommonListener(n -> count[0] = n);
        assertEquals("预约新游首发", label());
        assertEquals(100, button.progressBar.getSecondaryProgress());

        click();
        Box.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SubscribeSuccessNewDialog);
        // Requests are recorded in order: index 0 is the reservation with op 1, index 1 below the
        // cancellation with op -1.
        assertEquals("1", server.requests("api/game/subscribe").get(0).fields.get("op"));
        assertEquals("上线后第一时间通知你", ((SubscribeSuccessNewDialog) ShadowDialog.getLatestDialog()).getTvMsg().getText().toString());
        assertEquals(6, count[0]);
        assertEquals("已预约", label());
        assertEquals(100, button.progressBar.getSecondaryProgress());
        assertEquals("已预约", row().getDownloadButton().getButtonText());

        // A second reply for the same path, used by the cancellation that the next click asks
        // about.
        server.reply("api/game/subscribe", "{\"code\":1,\"msg\":\"已取消预约\"}");
        click();
        CommonDialog ask = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否取消预约？", ask.getTvTitle().getText().toString());
        // In this dialog it is the cancel button that goes on to cancel the reservation.
        ask.getBtnCancel().performClick();
        Box.waitFor(() -> "已取消预约".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("-1", server.requests("api/game/subscribe").get(1).fields.get("op"));
        assertEquals(5, count[0]);
        assertEquals("预约新游首发", label());
    }

    @Test
    public void aPaidGameStaysLockedUntilItIsBought() throws Exception {
        Box.login("tk");
        // need_pay with buy_amount 6 keeps the button on ￥6 and the row on 购买￥6 until the game is
        // bought.
        start(game("p1", file("p1.apk", bytes(10)) + ",\"need_pay\":true,\"buy_info\":{\"buy_amount\":\"6\"}"));
        assertEquals("￥6", label());
        assertEquals("购买￥6", row().getDownloadButton().getButtonText());

        click();
        // FragmentManager commits asynchronously, so the looper is run before the dialog fragment
        // is looked up by its tag.
        idle();
        DialogFragment pay = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("GamePayDialog");
        assertTrue(pay instanceof GamePayDialog);
        ((AlertDialog) pay.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals("￥6", label());
        assertTrue(server.requests("api/game/checkGame").isEmpty());

        // A success event for a game with the same id p1 is posted on RxBus; the button is then
        // expected to turn to 下载.
        RxBus.getDefault().post(new GamePaySuccessEvent(game("p1", "")));
        Box.waitFor(() -> "下载".equals(label()));
        assertEquals("下载到本地", row().getDownloadButton().getButtonText());
    }

    @Test
    public void anH5GameOpensInThePlayerForALoggedInUser() throws Exception {
        // No login yet, so the first click opens LoginActivity; screen_orientation 1 is expected
        // to set EXTRA_LANDSCAPE to true.
        start(game("h1", ",\"h5_url\":\"http://127.0.0.1:1/h5\",\"screen_orientation\":1"));
        assertEquals("开始玩", label());
        click();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        Box.login("tk");
        click();
        Intent play = nextStarted();
        assertEquals(H5GamePipActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/h5", play.getStringExtra(H5GamePipActivity.EXTRA_URL));
        assertTrue(play.getBooleanExtra(H5GamePipActivity.EXTRA_LANDSCAPE, false));
        assertEquals("游戏h1", play.getStringExtra(H5GamePipActivity.EXTRA_TITLE));
    }

    @Test
    public void aSimulatorGameDownloadsItsFileThenStartsAndHoldsTheOtherDownloads() throws Exception {
        server.reply("api/index/dialog", "{\"code\":1,\"msg\":\"模拟器已就绪\"}");
        Box.login("tk");
        // Slows the served files so the 1,600,000-byte download of other is still running when
        // checked and can later be held.
        server.slowFiles(20);
        start(game("other", file("other.apk", bytes(1_600_000))));
        click();
        Box.waitFor(() -> button.getDownloadInfo() != null && button.getDownloadInfo().getState() == DownloadInfo.DOWNLOADING);
        // The screen is torn down without cancelling, so other stays in DownloadManager for the
        // simulator start to pause.
        controller.pause().stop().destroy();

        // classid 140 with simulator_info is expected to label the button 直接玩 and save the file
        // under a simulator path.
        start(game("s1", file("s1.rom", bytes(3000))
                + ",\"classid\":\"140\",\"simulator_info\":{\"type\":\"gba\",\"down_filename\":\"s1.gba\"}"));
        assertEquals("直接玩", label());
        click();
        String path = SimulatorMagic.INSTANCE.getSimulatorFilePath(activity, game("s1", ",\"simulator_info\":{\"type\":\"gba\",\"down_filename\":\"s1.gba\"}"));
        // The path ends in simulator/, then simulator_info's type gba, then its down_filename
        // s1.gba.
        assertTrue(path.endsWith("simulator/gba/s1.gba"));
        Box.waitFor(() -> new File(path).length() == 3000 && DownloadMagic.getInstance().getDownloadInfo("s1").getState() == DownloadInfo.FINISHED);
        // Starting the simulator download paused other and put it first in
        // SimulatorMagic.downloadQueue.
        assertEquals(DownloadInfo.PAUSED, DownloadManager.getInstance().getDownloadInfo("other").getState());
        assertEquals("other", SimulatorMagic.downloadQueue.get(0).getTaskKey());
        click();
        // Once the file is complete, a second click launches it, recorded as the last entry of
        // launches.
        assertEquals(path, SimulatorPluginMagic.instance.launches.get(SimulatorPluginMagic.instance.launches.size() - 1));

        // Afterwards other is expected to be gone from DownloadManager.
        SimulatorMagic.INSTANCE.removeSimulatorTasksExcept("s1");
        assertEquals(null, DownloadManager.getInstance().getDownloadInfo("other"));
        // Asks api/index/dialog with system_id gba and shows the message from the reply queued
        // when the test began.
        SimulatorMagic.INSTANCE.showSimulatorDialog(1, "s1", "gba");
        Box.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertEquals("模拟器已就绪", ((CommonDialog) ShadowDialog.getLatestDialog()).getTvMsg().getText().toString());
        assertEquals("gba", server.requests("api/index/dialog").get(0).fields.get("system_id"));
    }

    /** The button on a plain screen, as the assist space puts it (the README's example). */
    void startOnPlainScreen(BeanGame game, int type) {
        // Any earlier screen is torn down first, so a single controller is live at a time.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // A bare AppCompatActivity whose whole content view is the button, without the detail
        // screen's layout.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        button = new DetailDownloadButton(activity);
        button.type = type;
        activity.setContentView(button);
        button.init(activity, game);
    }

    /** A small APK of the package at the version, linked by Debian's aapt as the build links the app. */
    static byte[] apk(String packageName, int versionCode) throws Exception {
        // Each call writes a one-line manifest with the package and versionCode into a new temp
        // directory.
        Path dir = Files.createTempDirectory("apk");
        Path manifest = Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + packageName
                        + "\" android:versionCode=\"" + versionCode + "\"/>");
        // aapt must be on PATH and framework-res.apk at that path; a nonzero exit fails the test
        // before the file is read.
        Process aapt = new ProcessBuilder("aapt", "package", "-M", manifest.toString(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", dir.resolve("x.apk").toString()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return Files.readAllBytes(dir.resolve("x.apk"));
    }

    @Test
    public void theAssistSpaceInstallsADownloadedApkIntoTheSandboxAndOpensIt() throws Exception {
        // The sandbox is expected to report versionCode 3, the value linked into this APK;
        // TYPE_ASSIST_ROOM gives the button its assist-space mode.
        startOnPlainScreen(game("x2", file("x2.apk", apk("com.game.x2", 3)) + ",\"add_sandbox\":2,\"version_code\":3"),
                DetailDownloadButton.TYPE_ASSIST_ROOM);
        assertEquals(View.VISIBLE, button.getVisibility());
        click();
        Intent splash = waitForStarted();
        assertEquals(SandBoxSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("com.game.x2", splash.getStringExtra(SandBoxSplashActivity.EXTRA_PACKAGE));
        assertEquals(3, SandboxMagic.instance.getSandboxInfo("com.game.x2", 0).getVersionCode());
    }

    @Test
    public void aSandboxGameGoesFromItsInstalledCopyIntoTheSandboxAndItsLicenceIsChecked() throws Exception {
        Box.login("tk");
        start(game("x1", file("x1.apk", bytes(10)) + ",\"add_sandbox\":2,\"version_code\":3"));
        // On the detail screen an add_sandbox 2 game hides the button; on a plain screen with type
        // 0 it is shown.
        assertEquals(View.GONE, button.getVisibility());
        startOnPlainScreen(game("x1", file("x1.apk", bytes(10)) + ",\"add_sandbox\":2,\"version_code\":3"), 0);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The package is installed at version 3, so the click copies it into the sandbox while a
        // dialog shows, and the dialog closes afterwards.
        install("com.game.x1", 3);
        click();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent splash = waitForStarted();
        assertEquals(SandBoxSplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("com.game.x1", splash.getStringExtra(SandBoxSplashActivity.EXTRA_PACKAGE));
        assertTrue(SandboxMagic.instance.isInstalledInSandbox("com.game.x1", 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Re-evaluating the state with the game now in the sandbox turns the label to 更新.
        button.updateDownloadState(null);
        assertEquals("更新", label());
        click();
        AlertDialog licence = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the licence dialog removes the sandbox copy, as the toast says, and the copy
        // is then installed again.
        licence.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("辅助空间已移除 游戏x1", ShadowToast.getTextOfLatestToast());
        Box.waitFor(() -> SandboxMagic.instance.isInstalledInSandbox("com.game.x1", 0));
    }

    @Test
    public void leavingTheScreenDuringASandboxInstallClearsItsMark() throws InterruptedException {
        // No file is given; the package installed at version 3 is the copy the click sends to the
        // sandbox.
        startOnPlainScreen(game("x3", ",\"add_sandbox\":2,\"version_code\":3"), 0);
        install("com.game.x3", 3);
        click();
        assertTrue(SandboxMagic.instance.isSandboxDownloading("com.game.x3"));
        // The screen is left once the install has run on its threads, while its result still waits
        // for the main looper (leaving before the io thread starts it would cancel the install).
        long end = System.currentTimeMillis() + 10_000;
        // Polls up to 10 seconds in 5 ms steps for the install to land; running out of time is not
        // a failure, as the wait below checks again.
        while (!SandboxMagic.instance.isInstalledInSandbox("com.game.x3", 0) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        ((ViewGroup) button.getParent()).removeView(button);
        Box.waitFor(() -> SandboxMagic.instance.isInstalledInSandbox("com.game.x3", 0));
        assertFalse(SandboxMagic.instance.isSandboxDownloading("com.game.x3"));
    }

    @Test
    public void acceleratingAndThe648OfferComeBeforeTheGame() throws Exception {
        Box.login("tk");
        // can_speedup2 on a package installed at version 0 shows 加速化; the first click turns it to
        // 安装, and the second asks to accelerate.
        start(game("a1", file("a1.apk", bytes(10)) + ",\"can_speedup2\":true,\"license_md5\":\"00112233445566778899aabbccddeeff\""));
        install("com.game.a1", 0);
        button.updateDownloadState(null);
        assertEquals("加速化", label());
        click();
        waitForLabel("安装");
        click();
        Box.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        CommonDialog accelerate = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("加速", accelerate.getTvTitle().getText().toString());
        accelerate.getBtnCommit().performClick();
        // Committing starts the uninstall intent for the installed copy.
        assertEquals(Intent.ACTION_DELETE, nextStarted().getAction());
        // Losing focus, removing the package and regaining focus play out the return from the
        // uninstall screen; an ACTION_VIEW intent is then expected and the dialog stays the
        // latest.
        controller.windowFocusChanged(false);
        shadowOf(activity.getPackageManager()).removePackage("com.game.a1");
        controller.windowFocusChanged(true);
        assertEquals(Intent.ACTION_VIEW, waitForStarted().getAction());
        assertEquals(accelerate, ShadowDialog.getLatestDialog());

        start(game("a2", file("a2.apk", bytes(10)) + ",\"is_648\":true"));
        click();
        CommonDialog offer = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("648礼包", offer.getTvTitle().getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the dialogs' fast-click guard
        offer.getBtnCommit().performClick();
        waitForLabel("安装");
        // Exactly one request for a2.apk after the offer is committed.
        assertEquals(1, server.requests("files/a2.apk").size());
        assertEquals(offer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theRowOffersOnlineCloudAndLocalPlayByWhatTheGameHas() throws Exception {
        Box.login("tk");
        start(game("c1", file("c1.apk", bytes(10)) + ",\"h5_url\":\"http://127.0.0.1:1/c1\""));
        // A file plus h5_url gives online play and download but no cloud play.
        assertEquals("VISIBLE GONE VISIBLE", looks());
        tapRow(row().getTvOnlinePlay());
        assertEquals(H5GamePipActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A hmy game with no file gives cloud play only, and cloud play asks hmGameInfo with its
        // game_id.
        start(game("c2", ",\"is_hmy_game\":true"));
        assertEquals("GONE VISIBLE GONE", looks());
        tapRow(cloudPlay());
        Box.waitFor(() -> server.requests("api/cloud/hmGameInfo").size() == 1);
        assertEquals("c2", server.requests("api/cloud/hmGameInfo").get(0).fields.get("game_id"));

        // A yw game with a file gives cloud play and download; its cloud play opens
        // CloudPlayActivity.
        start(game("c3", file("c3.apk", bytes(10)) + ",\"is_yw_game\":true"));
        assertEquals("GONE VISIBLE VISIBLE", looks());
        tapRow(cloudPlay());
        assertEquals(CloudPlayActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Here download opens AppManagerActivity and finishes the detail screen.
        row().getDownloadButton().performClick();
        assertEquals(AppManagerActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        start(game("c5", file("c5.apk", bytes(10)) + ",\"add_sandbox\":2"));
        row().getDownloadButton().performClick();
        // The order of the two starts is not fixed, so both class names go into a set before they
        // are checked.
        java.util.Set<String> opened = new java.util.HashSet<>();
        opened.add(waitForStarted().getComponent().getClassName());
        opened.add(nextStarted().getComponent().getClassName());
        assertTrue(opened.contains(MainActivity.class.getName()) && opened.contains(SandBoxSplashActivity.class.getName()));

        // With sandbox_install set, a game without add_sandbox is expected to get addSandbox 1;
        // downloadMode 1 plus a fresh init then makes the whole row INVISIBLE.
        RuntimeEnvironment.getApplication().getSharedPreferences("box_settings", 0).edit().putBoolean("sandbox_install", true).commit();
        start(game("c4", file("c4.apk", bytes(10))));
        assertEquals(1, row().getDownloadButton().game.getAddSandbox());
        ReflectionHelpers.setField(ConfigsMagic.getInstance(), "downloadMode", 1);
        row().init(row().getDownloadButton().game);
        assertEquals(View.INVISIBLE, row().getVisibility());
    }

    /** Online play, cloud play and download, shown or not. */
    String looks() {
        return visibility(row().getTvOnlinePlay()) + " " + visibility(cloudPlay()) + " " + visibility(row().getDownloadButton());
    }

    static String visibility(View view) {
        // Anything but VISIBLE, including INVISIBLE, is reported as GONE.
        return view.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE";
    }

    /** Where a click on a game goes, by its kind. */
    @Test
    public void eachKindOfGameGoesToItsOwnPlace() throws Exception {
        Box.login("tk");
        // classid 120 launches a QQ mini game by its app_id, 130 a WeChat game by its id, and a PC
        // cloud game asks hmGameInfo.
        start(game("q1", ",\"classid\":\"120\",\"app_id\":\"1108\""));
        assertEquals("直接玩", label());
        click();
        assertEquals("1108", QQMiniGameManager.get().launches.get(QQMiniGameManager.get().launches.size() - 1));

        start(game("w1", ",\"classid\":\"130\""));
        click();
        assertEquals("w1", WeChatGameManager.launches.get(WeChatGameManager.launches.size() - 1).getId());

        start(game("pc1", ",\"is_pc_cloud_game\":true"));
        click();
        Box.waitFor(() -> server.requests("api/cloud/hmGameInfo").size() == 1);

        // Built directly from a bare id and title, this game's click opens GameDetailActivity.
        start(new com.google.gson.Gson().fromJson("{\"id\":\"n1\",\"title\":\"无包名\"}", BeanGame.class));
        click();
        assertEquals(GameDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

    }
}
