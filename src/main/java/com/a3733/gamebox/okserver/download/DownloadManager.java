/*
 * Keeps the tasks in an in-memory map, loaded once from DownloadDBManager, and runs each task on a
 * pool of three threads. addTask puts a fresh token object in runs and queues run; stop and
 * removeTask drop that token. run checks the token before connecting, before opening the file and
 * on every buffer, so a paused or replaced run ends at its next check. Only the current run can
 * mark the task FINISHED or ERROR. State changes go through update and save, which write the
 * database and post on RxBus; progress in between is only posted.
 */
package com.a3733.gamebox.okserver.download;

import cn.luhaoming.libraries.magic.RxBus;

import com.a3733.gamebox.app.App;
import com.a3733.gamebox.okserver.download.db.DownloadDBManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the box's downloads: each task fetches its address over HTTP into its file, resuming from
 * the bytes it already has, and posts its record on RxBus as it waits, prepares, downloads (with
 * speed), pauses, finishes or fails. Records are kept in DownloadDBManager.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();
    /**
     * Progress posts are spaced at least 200 ms apart. A fast download therefore posts about five
     * times a second rather than once per 8 KB buffer.
     */
    private static final long POST_INTERVAL_MS = 200;

    /**
     * At most three downloads transfer at once. A fourth task waits in the pool's queue, still
     * marked WAITING.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Insertion order is kept, so getAllTasks lists tasks as first added, and re-adding a key
     * keeps its place. The map is not thread-safe, so every access holds this object's lock.
     */
    private final Map<String, DownloadInfo> tasks = new LinkedHashMap<>();
    /** The live run of each running task; a run that is no longer here stops. */
    private final Map<String, Object> runs = new ConcurrentHashMap<>();
    /**
     * The App whose tasks are loaded. When App.instance() returns a different object, tasks()
     * reloads from the database.
     */
    private App owner;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** The tasks of the running App, read from the database once. */
    private synchronized Map<String, DownloadInfo> tasks() {
        if (owner != App.instance()) {
            owner = App.instance();
            tasks.clear();
            for (DownloadInfo info : DownloadDBManager.INSTANCE.getAll()) {
                // A task saved as waiting or downloading has no live run after a reload, so it is
                // shown as paused until addTask resumes it.
                if (isRunning(info)) {
                    info.setState(DownloadInfo.PAUSED);
                }
                tasks.put(info.getTaskKey(), info);
            }
        }
        return tasks;
    }

    public synchronized List<DownloadInfo> getAllTasks() {
        // A copy, so callers can walk it while workers add or remove tasks.
        return new ArrayList<>(tasks().values());
    }

    public synchronized DownloadInfo getDownloadInfo(String taskKey) {
        // A null key gives null without touching the map.
        return taskKey == null ? null : tasks().get(taskKey);
    }

    private static boolean isRunning(DownloadInfo info) {
        return info.getState() == DownloadInfo.WAITING || info.getState() == DownloadInfo.PREPARING
                || info.getState() == DownloadInfo.DOWNLOADING;
    }

    /** Starts or resumes a task. */
    public void addTask(DownloadInfo info) {
        synchronized (this) {
            tasks().put(info.getTaskKey(), info);
        }
        // Each call makes a new token. Adding a task that is already running replaces the old
        // token, so the old run sees the mismatch at its next check and returns.
        Object run = new Object();
        runs.put(info.getTaskKey(), run);
        // Saved and posted before the pool runs the task, so buttons show WAITING at once even
        // when all three threads are busy.
        update(info, DownloadInfo.WAITING);
        executor.execute(() -> run(info, run));
    }

    /** Pauses a waiting or running task. */
    public void stop(String taskKey) {
        DownloadInfo info = getDownloadInfo(taskKey);
        // Only a waiting, preparing or downloading task is paused. A finished, failed or already
        // paused task is left as it is.
        if (info != null && isRunning(info)) {
            // Dropping the token is what stops the transfer. The worker notices at its next check
            // and returns without changing the state.
            runs.remove(taskKey);
            update(info, DownloadInfo.PAUSED);
        }
    }

    /** Stops a task and forgets it, with its file. */
    public void removeTask(String taskKey) {
        DownloadInfo info;
        synchronized (this) {
            // The record leaves the map first, so later save calls from a worker still running
            // find no match and write nothing for this key.
            info = tasks().remove(taskKey);
        }
        if (info == null) {
            return;
        }
        runs.remove(taskKey);
        DownloadDBManager.INSTANCE.delete(taskKey);
        if (info.getFilePath() != null) {
            new File(info.getFilePath()).delete();
        }
        // Posted but not saved, since its database row was just deleted.
        info.setState(DownloadInfo.REMOVED);
        RxBus.getDefault().post(info);
    }

    /** Saves a changed record and tells the buttons. */
    public void save(DownloadInfo info) {
        synchronized (this) {
            // An identity check: a record that was removed, or replaced by another object under
            // the same key, is neither stored nor posted.
            if (tasks().get(info.getTaskKey()) != info) {
                return;
            }
        }
        DownloadDBManager.INSTANCE.replace(info);
        RxBus.getDefault().post(info);
    }

    private void update(DownloadInfo info, int state) {
        info.setState(state);
        save(info);
    }

    private void run(DownloadInfo info, Object run) {
        String key = info.getTaskKey();
        // The task may have been paused or re-added while it sat in the queue, so the token is
        // checked once a thread picks it up.
        if (runs.get(key) != run) {
            return;
        }
        update(info, DownloadInfo.PREPARING);
        File file = new File(info.getFilePath());
        // With 0 bytes on disk, no Range header is sent and the whole file is asked for.
        long have = file.exists() ? file.length() : 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            // Only a 206 reply appends. A 200 reply to a Range request carries the whole file, so
            // the file is opened without append and truncated. With 4000 bytes on disk, a 206 of
            // 6000 gives current 4000 and total 10000; a 200 of 10000 gives current 0 and total
            // 10000.
            boolean resumed = code == HttpURLConnection.HTTP_PARTIAL;
            long start = resumed ? have : 0;
            long length = connection.getContentLengthLong();
            // An unknown length (-1) leaves the total at 0. That turns off the cut-short check,
            // and the total is filled in from the bytes read at the end.
            info.setTotalLength(length < 0 ? 0 : start + length);
            info.setCurrentLength(start);
            // Checked again after the network wait, before the file is opened, so a task paused
            // meanwhile does not have its file truncated.
            if (runs.get(key) != run) {
                return;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, resumed)) {
                update(info, DownloadInfo.DOWNLOADING);
                byte[] buffer = new byte[8192];
                long lastPost = System.nanoTime() / 1_000_000;
                long bytesSincePost = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked before writing, so a paused run does not add the buffer it just
                    // read.
                    if (runs.get(key) != run) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    info.setCurrentLength(info.getCurrentLength() + n);
                    bytesSincePost += n;
                    long now = System.nanoTime() / 1_000_000;
                    if (now - lastPost >= POST_INTERVAL_MS) {
                        // Bytes per second. For example, 1,600,000 bytes over 250 ms gives
                        // 1,600,000 × 1000 / 250 = 6,400,000. The interval check keeps the divisor
                        // at 200 or more.
                        info.setSpeed(bytesSincePost * 1000 / (now - lastPost));
                        lastPost = now;
                        bytesSincePost = 0;
                        RxBus.getDefault().post(info); // progress is told, not stored: a resume reads the file
                    }
                }
            }
            // A stream that ends before a known total counts as a failure, not a finish.
            if (info.getCurrentLength() < info.getTotalLength()) {
                throw new IOException("cut short"); // a retry resumes from the bytes on disk
            }
            if (info.getTotalLength() == 0) {
                info.setTotalLength(info.getCurrentLength());
            }
            info.setSpeed(0);
            // The token is removed only if it still belongs to this run, so a run paused or
            // replaced during its last read does not mark the task finished.
            if (runs.remove(key, run)) {
                update(info, DownloadInfo.FINISHED);
            }
        } catch (IOException e) {
            info.setSpeed(0);
            // The same guard on failure: a stale run's error does not overwrite a newer state.
            if (runs.remove(key, run)) {
                update(info, DownloadInfo.ERROR);
            }
        } finally {
            if (connection != null) {
                // Releases the connection whether the run finished, failed or returned early.
                connection.disconnect();
            }
        }
    }
}
