/*
 * Stand-in for the box's emulator plugin, which cannot be had: a simulator game whose file is ready
 * is recorded as launched; otherwise the other running downloads wait and the game's file downloads
 * into its simulator folder.
 */
package com.a3733.gamebox.magic;

import android.app.Activity;

import com.a3733.gamebox.bean.BeanGame;
import com.a3733.gamebox.download.DownloadMagic;
import com.a3733.gamebox.okserver.download.DownloadInfo;
import com.a3733.gamebox.okserver.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class SimulatorPluginMagic {

    public static final SimulatorPluginMagic instance = new SimulatorPluginMagic();

    /** The files the emulator was asked to run. */
    public final List<String> launches = new ArrayList<>();

    public void startSimulatorGame(Activity activity, BeanGame game) {
        String path = SimulatorMagic.INSTANCE.getSimulatorFilePath(activity, game);
        if (SimulatorMagic.INSTANCE.isSimulatorFileReady(activity, game)) {
            launches.add(path);
            return;
        }
        SimulatorMagic.INSTANCE.restoreSimulatorDownloads(game.getId());
        DownloadInfo info = DownloadMagic.createDownloadInfo(game);
        info.setFilePath(path);
        DownloadManager.getInstance().addTask(info);
    }
}
