package com.a3733.gamebox.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.luhaoming.libraries.magic.RxBus;
import cn.luhaoming.libraries.util.ApkUtils;

import com.a3733.cwbgamebox.event.SandboxDownloadEvent;
import com.a3733.gamebox.app.App;
import com.a3733.gamebox.bean.BeanGame;
import com.a3733.gamebox.magic.SharedPreferMagic;
import com.a3733.gamebox.okserver.download.DownloadInfo;
import com.a3733.gamebox.okserver.download.DownloadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The box's downloads of games: it makes a game's task, starts, pauses and removes it through the
 * DownloadManager, installs what finished (an APK through the system's installer, a data pack by
 * unpacking it onto the storage, then installing the APK inside it), and notes an install.
 */
public class DownloadMagic {

    private static final DownloadMagic INSTANCE = new DownloadMagic();

    /** Packages whose data pack is being unpacked. */
    public static final Set<String> unzippingPackages = ConcurrentHashMap.newKeySet();

    private DownloadMagic() {
        // A finished sandbox download goes on into the sandbox, on the main thread, where its dialog shows.
        RxBus.getDefault().toObservable(DownloadInfo.class)
                .filter(info -> info.getState() == DownloadInfo.FINISHED && info.isSandboxDownload())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> RxBus.getDefault().post(new SandboxDownloadEvent(info, new File(info.getFilePath()))));
    }

    public static DownloadMagic getInstance() {
        return INSTANCE;
    }

    /** A new record for the game's download, not started. */
    public static DownloadInfo createDownloadInfo(BeanGame game) {
        DownloadInfo info = new DownloadInfo();
        info.setTaskKey(game.getId());
        info.setUrl(game.getDownA());
        info.setPackageName(game.getPackageName());
        info.setLicenseMd5(game.getLicenseMd5());
        info.setClassid(game.getClassid());
        info.setGame(game);
        info.setSandboxDownload(game.getDownloadInfoExtra().isSandboxDownload());
        String url = game.getDownA() == null ? "" : game.getDownA();
        File dir = App.instance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        info.setFilePath(new File(dir, game.getId() + (url.toLowerCase().endsWith(".zip") ? ".zip" : ".apk")).getAbsolutePath());
        return info;
    }

    /** Starts a new download of the game, or resumes the record. */
    public void startDownloadTask(Activity activity, BeanGame game, DownloadInfo info, DownloadButton.OnClickDownloadListener listener) {
        if (listener != null) {
            listener.onClick();
        }
        DownloadManager.getInstance().addTask(info != null ? info : createDownloadInfo(game));
    }

    public void pauseDownload(String id) {
        DownloadManager.getInstance().stop(id);
    }

    public void stop(String id) {
        pauseDownload(id);
    }

    public void removeDownloadTask(String id) {
        DownloadManager.getInstance().removeTask(id);
    }

    public void deleteTask(Activity activity, DownloadInfo info) {
        removeDownloadTask(info.getTaskKey());
    }

    public DownloadInfo getDownloadInfo(String id) {
        return getDownloadInfoById(id);
    }

    /** The game's record, with what hears its install. */
    public DownloadInfo getDownloadInfoById(String id) {
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(id);
        if (info != null && info.getListener() == null) {
            info.setListener((DownloadListener) () -> onInstalled(info));
        }
        return info;
    }

    /** The game of a download of that package. */
    public BeanGame getGameByPackage(String packageName) {
        for (DownloadInfo info : DownloadManager.getInstance().getAllTasks()) {
            if (packageName != null && packageName.equals(info.getPackageName())) {
                return info.getGame();
            }
        }
        return null;
    }

    /** The game was installed: the record notes it, and its package goes when the settings say so. */
    private void onInstalled(DownloadInfo info) {
        info.setInstallState(1);
        if (SharedPreferMagic.getInstance().isShowPackageDeletedTip()) {
            new File(info.getFilePath()).delete();
        }
        DownloadManager.getInstance().save(info);
    }

    /** Installs a finished download: an APK at once, a data pack after unpacking it. */
    public static void installApk(Activity activity, File file, DownloadInfo info) {
        if (!file.getName().endsWith(".zip")) {
            ApkUtils.install(activity, file.getAbsolutePath());
            return;
        }
        String packageName = info.getPackageName();
        post(info, DetailDownloadButton.VerifyState.STATE_VERIFYING);
        new Thread(() -> {
            File apk = null;
            unzippingPackages.add(packageName);
            try (ZipFile zip = new ZipFile(file)) {
                post(info, DetailDownloadButton.VerifyState.STATE_UNZIPPING);
                File root = Environment.getExternalStorageDirectory();
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File target = new File(root, entry.getName());
                    if (!target.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                        throw new java.io.IOException("entry outside the storage: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if (entry.getName().endsWith(".apk")) {
                        apk = target;
                    }
                }
                unzippingPackages.remove(packageName);
                post(info, DetailDownloadButton.VerifyState.STATE_VERIFIED);
            } catch (Exception e) {
                unzippingPackages.remove(packageName);
                post(info, DetailDownloadButton.VerifyState.STATE_VERIFY_FAILED);
                return;
            }
            if (apk != null) {
                String path = apk.getAbsolutePath();
                activity.runOnUiThread(() -> ApkUtils.install(activity, path));
            }
        }).start();
    }

    /** Tells the buttons, on the main thread, how the pack's check and unpacking go. */
    private static void post(DownloadInfo info, int state) {
        new Handler(Looper.getMainLooper()).post(() -> RxBus.getDefault().post(
                new DetailDownloadButton.VerifyState(info.getPackageName(), info.getLicenseMd5(), state)));
    }
}
