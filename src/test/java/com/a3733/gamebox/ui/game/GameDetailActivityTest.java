/*
 * Tests GameDetailActivity's download button from end to end against the server. The cases cover
 * login gating, the checkGame result, downloading, resuming and retrying, installing, opening,
 * updating, the licence-check uninstall, unpacking a zip data pack, the download switch, and the
 * label shown for each download state. Each test builds a game with the base class helpers,
 * optionally logs in or sets config fields, and then clicks. It then waits for the button to reach
 * a label before checking the server's recorded requests, the bytes on disk or the intent that was
 * started.
 */
package com.a3733.gamebox.ui.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.luhaoming.libraries.magic.RxBus;

import com.a3733.cwbgamebox.ui.gamedetail.GameAccelerateActivity;
import com.a3733.gamebox.download.DetailDownloadButton;
import com.a3733.gamebox.magic.ConfigsMagic;
import com.a3733.gamebox.okserver.download.DownloadInfo;
import com.a3733.gamebox.ui.account.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testsupport.Box;

@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest extends DetailScreenBase {

    @Test
    public void aLoggedInUserDownloadsTheGameAfterTheServersCheckAndInstallsIt() throws Exception {
        byte[] apk = bytes(100_000);
        start(game("d1", file("d1.apk", apk)));
        assertEquals("下载", label());

        click();
        // With no user logged in, the first click starts LoginActivity and the file is not
        // requested.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(server.requests("files/d1.apk").isEmpty());

        Box.login("tk");
        click();
        waitForLabel("安装");
        // The check is sent with the game's id as game_id, and the file arrives intact after it.
        assertEquals("d1", server.requests("api/game/checkGame").get(0).fields.get("game_id"));
        assertArrayEquals(apk, downloaded());

        click();
        Intent install = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent views the same file that the download record points to.
        assertEquals(button.getDownloadInfo().getFilePath(), install.getData().getPath());
    }

    @Test
    public void aDownloadCutShortOrPausedResumesFromItsBytesAndRetriesAfterAnError() throws Exception {
        byte[] apk = bytes(600_000);
        // While cutFiles(100_000) is set, the download of 600,000 bytes ends at 重试 and leaves a
        // shorter file on disk.
        server.cutFiles(100_000);
        Box.login("tk");
        start(game("d2", file("d2.apk", apk)));
        click();
        waitForLabel("重试");
        assertTrue(downloaded().length < apk.length);

        // With the cut removed and files slowed, the download keeps running long enough to show a
        // speed label ending in "/s", so the next click pauses it mid-transfer.
        server.cutFiles(0).slowFiles(15);
        click();
        Box.waitFor(() -> label().endsWith("/s"));
        click();
        waitForLabel("继续");
        long paused = button.getDownloadInfo().getCurrentLength();
        // The paused length lies strictly between 0 and 600,000 and is where the resumed download
        // continues from.
        assertTrue(paused > 0 && paused < apk.length);

        // A 500 reply for the file sends the resumed download back to 重试.
        server.replyStatus("files/d2.apk", 500);
        click();
        waitForLabel("重试");

        server.slowFiles(0).file("files/d2.apk", apk);
        click();
        waitForLabel("安装");
        // The complete file still matches byte for byte, which shows the partial pieces were
        // joined at the right offsets.
        assertArrayEquals(apk, downloaded());
    }

    @Test
    public void theServersCheckDecidesWhetherADownloadStarts() throws Exception {
        Box.login("tk");
        // Code 4 is neither 1 nor 0; the check is still sent, but no download record is made.
        server.reply("api/game/checkGame", "{\"code\":4,\"msg\":\"not now\"}");
        start(game("d3", file("d3.apk", bytes(10))));
        click();
        Box.waitFor(() -> server.requests("api/game/checkGame").size() == 1);
        idle();
        assertNull(button.getDownloadInfo());

        // Code 0 shows the server's msg as a toast and no file is requested.
        server.reply("api/game/checkGame", "{\"code\":0,\"msg\":\"游戏已下架\"}");
        click();
        Box.waitFor(() -> "游戏已下架".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests("files/d3.apk").isEmpty());

        server.reply("api/game/checkGame", "{\"code\":1,\"msg\":\"ok\"}");
        // A game with no down_a field passes the check but is met with the toast 暂不支持下载.
        start(game("d4", ""));
        click();
        Box.waitFor(() -> "暂不支持下载".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anInstalledGameOpensAndItsPackageIsReportedDeleted() throws Exception {
        Box.login("tk");
        // The screen only deletes the apk and shows the deleted tip when this box_settings flag is
        // set.
        RuntimeEnvironment.getApplication().getSharedPreferences("box_settings", 0).edit()
                .putBoolean("show_package_deleted_tip", true).commit();
        start(game("d5", file("d5.apk", bytes(1000))));
        click();
        waitForLabel("安装");
        File apk = new File(button.getDownloadInfo().getFilePath());

        install("com.game.d5", 0);
        // Installing the package does not relabel the button by itself; a window focus change
        // makes the screen look again, and at that point it deletes the downloaded apk and toasts
        // the title.
        activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        assertEquals("游戏d5 安装包已删除", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
        assertEquals("打开", label());
        click();
        assertEquals("com.game.d5", nextStarted().getComponent().getPackageName());

        // With both speed-up fields set, the open action becomes 加速启动. updateDownloadState is
        // called by hand because nothing else relabels the button after the fields change.
        ReflectionHelpers.setField(ConfigsMagic.getInstance(), "speedUpType", 1);
        ReflectionHelpers.setField(ConfigsMagic.getInstance(), "speedUpEnabled", true);
        button.updateDownloadState(button.getDownloadInfo());
        assertEquals("加速启动", label());
        click();
        assertEquals(GameAccelerateActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionDownloadsAgain() throws Exception {
        Box.login("tk");
        // The server offers version_code 2 while version 1 is installed, so the label is 更新 and
        // the click fetches the file a second time.
        start(game("d6", file("d6.apk", bytes(1000)) + ",\"version_code\":2"));
        click();
        waitForLabel("安装");
        install("com.game.d6", 1);
        activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        assertEquals("更新", label());
        click();
        Box.waitFor(() -> server.requests("files/d6.apk").size() == 2);
    }

    @Test
    public void aCopyThatFailsTheLicenceCheckIsOfferedUninstall() throws Exception {
        Box.login("tk");
        // The installed copy is checked against this license_md5; with no download record the
        // label is 更新, and the click opens a dialog instead of downloading.
        start(game("d7", file("d7.apk", bytes(10)) + ",\"license_md5\":\"0123456789abcdef0123456789abcdef\""));
        install("com.game.d7", 0);
        button.updateDownloadState(null);
        assertEquals("更新", label());
        click();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent uninstall = nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The positive button starts ACTION_DELETE for the game's package.
        assertEquals("package:com.game.d7", uninstall.getDataString());
    }

    @Test
    public void aDataPackIsCheckedAndUnpackedWithTheButtonOffUntilDone() throws Exception {
        ByteArrayOutputStream pack = new ByteArrayOutputStream();
        // The pack holds an obb under Android/obb/<package>/ and an apk in a subfolder, so a
        // single install click must do both the extraction and the apk install.
        try (ZipOutputStream zip = new ZipOutputStream(pack)) {
            zip.putNextEntry(new ZipEntry("Android/obb/com.game.d8/main.obb"));
            zip.write(bytes(5000));
            zip.putNextEntry(new ZipEntry("d8/game.apk"));
            zip.write(bytes(100));
        }
        Box.login("tk");
        start(game("d8", file("d8.zip", pack.toByteArray())));
        click();
        waitForLabel("安装");

        List<String> looks = new ArrayList<>();
        // Subscribing after the download has finished records only the VerifyState events from the
        // next click. Each event stores the state, label and enabled flag seen at that moment.
        RxBus.getDefault().toObservable(DetailDownloadButton.VerifyState.class)
                .subscribe(s -> looks.add(s.getState() + " " + label() + " " + button.isEnabled()));
        click();
        Box.waitFor(() -> looks.size() == 3);
        // The button stays disabled while it shows 校验中 and 解压中, and is enabled again only when it
        // shows 安装.
        assertEquals("[1 校验中 false, 3 解压中 false, 4 安装 true]", looks.toString());
        File obb = new File(android.os.Environment.getExternalStorageDirectory(), "Android/obb/com.game.d8/main.obb");
        assertEquals(5000, obb.length());
        // The obb is unpacked to external storage at its entry path with all 5000 bytes, and the
        // apk from the pack is what gets installed.
        assertTrue(waitForStarted().getData().getPath().endsWith("d8/game.apk"));
    }

    @Test
    public void theDownloadSwitchHidesTheButtonOrSaysComingSoon() throws Exception {
        Box.login("tk");
        // With downloadMode 1 the button is INVISIBLE; mode 2 shows it as 敬请期待, and a click sends
        // no check.
        ReflectionHelpers.setField(ConfigsMagic.getInstance(), "downloadMode", 1);
        start(game("d9", file("d9.apk", bytes(10))));
        assertEquals(View.INVISIBLE, button.getVisibility());

        ReflectionHelpers.setField(ConfigsMagic.getInstance(), "downloadMode", 2);
        button.updateDownloadState(null);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("敬请期待", label());
        click();
        // Runs queued main-thread work first, so any check the click posted would already have
        // reached the server.
        idle();
        assertTrue(server.requests("api/game/checkGame").isEmpty());
    }

    /** The label for each state of the record, as the download manager posts it. */
    @Test
    public void eachRecordStateHasItsLabel() throws Exception {
        start(game("d10", file("d10.apk", bytes(10)) + ",\"size_a\":\"50M\""));
        boolean[] offMain = new boolean[1];
        // Records whether the label's text ever changes on a thread other than the main looper.
        button.mainTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                offMain[0] |= Looper.myLooper() != Looper.getMainLooper();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Labels are indexed by record state 0 through 7. For example, state 3 shows the speed
        // 2048 as 2.0KB/s.
        String[] labels = {"继续", "等待中", "准备中", "2.0KB/s", "继续", "重新下载", "重试", "下载"};
        for (int state = 0; state < labels.length; state++) {
            DownloadInfo info = new DownloadInfo();
            info.setTaskKey("d10");
            info.setPackageName("com.game.d10");
            info.setFilePath("/missing/d10.apk");
            info.setTotalLength(4096);
            info.setCurrentLength(1024);
            info.setSpeed(2048);
            info.setState(state);
            // The record is posted from another thread, as a download would post it. join ensures
            // it was sent, and idle lets the main-thread delivery update the label before the
            // check.
            Thread download = new Thread(() -> RxBus.getDefault().post(info));
            download.start();
            download.join();
            idle();
            assertEquals("state " + state, labels[state], label());
            assertFalse("state " + state + " shown from the download thread", offMain[0]);
        }
        // This mode adds size_a on a second line in full-width parentheses.
        button.setMode(DetailDownloadButton.MODE_SHOW_SIZE_LINE_FEED);
        assertEquals("下载\n（50M）", label());
    }
}
