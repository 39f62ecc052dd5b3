/*
 * The state field moves through the constants below as DownloadManager works on the task. It
 * becomes WAITING on add, PREPARING and then DOWNLOADING while fetching, and finally FINISHED,
 * ERROR or PAUSED. REMOVED is set only as the record is dropped. The speed and listener fields are
 * transient, so Java serialization and Gson skip them.
 */
package com.a3733.gamebox.okserver.download;

import com.a3733.gamebox.bean.BeanGame;

/**
 * One download task of the box: its game, address, file and progress. It is kept in
 * DownloadDBManager and posted on RxBus whenever it changes.
 */
public class DownloadInfo {

    /**
     * A new record starts here because an int field begins at 0.
     */
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int PREPARING = 2;
    public static final int DOWNLOADING = 3;
    public static final int PAUSED = 4;
    public static final int FINISHED = 5;
    public static final int ERROR = 6;
    public static final int REMOVED = 7;

    /**
     * The task's id. DownloadMagic puts the game's id here, and the manager keys its map, its run
     * tokens and the database by it. getId returns the same value.
     */
    private String taskKey;
    private String url;
    /**
     * Where the bytes are written. A resume appends to whatever this file already holds, and its
     * current length decides the range asked for.
     */
    private String filePath;
    private String packageName;
    private String licenseMd5;
    private String classid;
    private BeanGame game;
    private boolean sandboxDownload;
    /**
     * Stays 0 while the size is unknown. Otherwise it is the response length plus any resumed
     * bytes: 4000 on disk plus a 206 reply of 6000 gives 10000.
     */
    private long totalLength;
    /**
     * Starts at the resumed byte count and grows with each buffer written. It is compared with the
     * total when the stream ends.
     */
    private long currentLength;
    private int state;
    private int installState;
    private transient long speed;
    /**
     * Typed as Object. DownloadMagic stores a DownloadListener here on first lookup and sets it
     * only while it is null.
     */
    private transient Object listener;

    public String getId() {
        return taskKey;
    }

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLicenseMd5() {
        return licenseMd5;
    }

    public void setLicenseMd5(String licenseMd5) {
        this.licenseMd5 = licenseMd5;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public BeanGame getGame() {
        return game;
    }

    public void setGame(BeanGame game) {
        this.game = game;
    }

    public boolean isSandboxDownload() {
        return sandboxDownload;
    }

    public void setSandboxDownload(boolean sandboxDownload) {
        this.sandboxDownload = sandboxDownload;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** 1 once the box saw the downloaded game installed. */
    public int getInstallState() {
        return installState;
    }

    public void setInstallState(int installState) {
        this.installState = installState;
    }

    /** Bytes a second, while downloading. */
    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public Object getListener() {
        return listener;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }
}
