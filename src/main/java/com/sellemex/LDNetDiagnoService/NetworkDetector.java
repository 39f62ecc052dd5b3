/*
 * Runs two kinds of network checks against the host part of a URL: a port probe through
 * LDNetSocket and a route trace through LDNetTraceRoute, both on a daemon thread pool. Probe
 * requests wait in a queue and run one at a time, gated by telnetBusy under stateLock, while route
 * traces go straight to the pool and may overlap. Socket and tracer callbacks append to per-host
 * logs and hop lists guarded by lock, then post to the current listener on the main looper.
 * Per-host status flags refuse a repeat request for a host still in progress, and shutdown stops
 * the pool, clears state and drops the singleton.
 */
package com.sellemex.LDNetDiagnoService;

import android.os.Handler;
import android.os.Looper;

import com.haima.hmcp.Constants;
import com.haima.hmcp.beans.ConfigureResult;
import com.haima.hmcp.beans.DeviceIdResult;
import com.haima.hmcp.beans.GetCloudServiceResult;
import com.haima.hmcp.beans.GetCloudServiceResult2;
import com.haima.hmcp.beans.GetCloudServiceResult3;
import com.haima.hmcp.beans.NetworkDetectInfo;
import com.haima.hmcp.countly.CountlyUtil;
import com.haima.hmcp.utils.LogUtils;
import com.haima.hmcp.utils.TraceRouterInfo;
import com.sellemex.LDNetDiagnoUtils.LDNetUtil;
import com.sellemex.LDNetDiagnoUtils.NetworkUrlParseUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

// ==================== 网络检测工具类 ====================

/**
 * 网络检测工具类
 * 提供 Telnet 端口连通性检测和 TraceRoute 路由追踪能力
 * 使用 LDNetSocket 进行 Telnet 检测，使用 LDNetTraceRoute 进行路由追踪
 */
public class NetworkDetector {

    // ==================== 常量定义 ====================
    
    /** TAG */
    public static final String TAG = "NetworkDetector";
    
    /** 最大重试次数 */
    public static final int MAX_RETRY_COUNT = 2;
    
    /** 默认端口号 */
    public static final int DEFAULT_PORT = 80;
    
    /** 最小端口号 */
    public static final int MIN_PORT = 1;
    
    /** 最大端口号 */
    public static final int MAX_PORT = 65535;
    
    /** 线程池关闭超时时间（秒） */
    public static final int SHUTDOWN_TIMEOUT_SECONDS = 15;
    
    /** TraceRoute 最小跳数 */
    public static final int MIN_HOPS = 1;
    
    /** TraceRoute 最大跳数 */
    public static final int MAX_HOPS = 99;
    
    /** TraceRoute 默认最大跳数 */
    public static final int DEFAULT_MAX_HOPS = 15;
    


    // ==================== 单例实例 ====================
    
    public static volatile NetworkDetector instance;

    // ==================== 成员变量 ====================

    /** 线程池 */
    public ExecutorService executorService;

    /** Telnet 任务队列（单任务串行执行） */
    public final Queue<TelnetTask> telnetTaskQueue = new ConcurrentLinkedQueue<>();
    
    /** Telnet 是否正在执行 */
    public volatile boolean telnetBusy = false;
    
    /** 状态锁 */
    public final Object stateLock = new Object();

    /** 检测结果监听器 */
    public volatile NetworkDetectorListener listener;

    /** TraceRoute 最大跳数（默认15） */
    public int maxHops = DEFAULT_MAX_HOPS;

    /** 每个 host 的 Telnet 日志（host -> log） */
    public final Map<String, StringBuilder> telnetLogs = new ConcurrentHashMap<>();
    
    /** 每个 host 的 TraceRoute 日志（host -> log） */
    public final Map<String, StringBuilder> traceRouteLogs = new ConcurrentHashMap<>();
    
    /** 每个 host 的 TraceRoute 结果列表（host -> results） */
    public final Map<String, List<TraceRouterInfo>> traceRouteResults = new ConcurrentHashMap<>();
    
    /** 每个 host 的 Telnet 状态（host -> status, true=执行中, false=已完成） */
    public final Map<String, Boolean> telnetStatus = new ConcurrentHashMap<>();
    
    /** 每个 host 的 TraceRoute 状态（host -> status, true=执行中, false=已完成） */
    public final Map<String, Boolean> traceRouteStatus = new ConcurrentHashMap<>();
    
    /** 每个 host 的 LDNetSocket（host -> socket） */
    public final Map<String, LDNetSocket> telnetSockets = new ConcurrentHashMap<>();
    
    /** 每个 host 的 LDNetTraceRoute（host -> traceRoute） */
    public final Map<String, LDNetTraceRoute> traceRoutes = new ConcurrentHashMap<>();
    
    /** 每个 host 的端口号（host -> port） */
    public final Map<String, Integer> ports = new ConcurrentHashMap<>();
    
    /** 主线程 Handler，用于在主线程回调 */
    public Handler mainHandler;
    
    /** 每个 host 的原始完整 URL（host -> fullUrl） */
    public final Map<String, String> hostUrls = new ConcurrentHashMap<>();

    /**
     * Guards the mutable StringBuilder values of telnetLogs and traceRouteLogs and the ArrayList
     * values of traceRouteResults; the maps themselves are concurrent, but a builder or list is
     * appended to and read under this lock so readers here copy it while no append is in progress.
     */
    public final Object lock = new Object();

    // ==================== 内部类定义 ====================

    /**
     * Telnet 任务封装
     */
    public static class TelnetTask {
        /**
         * Queued work item: host is already the extracted host, not the raw URL, and listener is
         * the per-call callback that routes socket events back to this detector under that host.
         */
        public final String host;
        public final int port;
        public final LDNetSocket.LDNetSocketListener listener;

        public TelnetTask(String host, int port, LDNetSocket.LDNetSocketListener listener) {
            this.host = host;
            this.port = port;
            this.listener = listener;
        }
    }

    // ==================== 网络检测结果回调 ====================
    
    /**
     * 网络检测结果回调接口
     */
    public interface NetworkDetectorListener {
        /**
         * Telnet 检测更新（实时日志）
         * @param host 主机
         * @param telnetLog 检测日志
         */
        void onTelnetUpdated(String host, String telnetLog);

        /**
         * Telnet 检测完成
         * @param host 主机
         * @param telNetLog 完整检测日志
         */
        void onTelnetFinished(String host, String telNetLog);

        /**
         * TraceRoute 检测更新（实时日志）
         * @param host 主机
         * @param traceRouteLog 检测日志
         * @param routerInfo 路由跳信息
         */
        void onTraceRouteUpdated(String host, String traceRouteLog, TraceRouterInfo routerInfo);

        /**
         * TraceRoute 检测完成
         * @param host 主机
         * @param fullTraceRouteLog 完整检测日志
         * @param results 检测结果列表
         */
        void onTraceRouteFinished(String host, String fullTraceRouteLog, List<TraceRouterInfo> results);
    }
    
    /**
     * 默认的网络检测结果回调实现
     */
    public class DefaultNetworkDetectorListener implements NetworkDetectorListener {
        /**
         * Shadows the outer TAG so log lines from the default listener carry their own tag.
         */
        public static final String TAG = "DefaultNetworkDetectorListener";

        /**
         * Private, so only NetworkDetector code creates it; as a non-static inner class each
         * instance reads ports and hostUrls of the detector that made it.
         */
        private DefaultNetworkDetectorListener() {}

        @Override
        public void onTelnetUpdated(String host, String telnetLog) {
            LogUtils.d(TAG, "Telnet 更新 [" + host + "]: " + telnetLog);
        }

        @Override
        public void onTelnetFinished(String host, String telNetLog) {
            LogUtils.i(TAG, "Telnet 检测完成 [" + host + "]");
            // Null, empty or whitespace-only logs are not reported at all.
            if (telNetLog != null && !telNetLog.trim().isEmpty()) {
                try {
                    NetworkDetectInfo info = new NetworkDetectInfo();
                    info.host = host;
                    // ports holds the port given to startTelnetCheck for this host; if it was
                    // removed meanwhile by clearResults or removeHostResults, the report falls
                    // back to port 80.
                    Integer port = ports.get(host);
                    info.port = port != null ? port : DEFAULT_PORT;
                    info.telNetLog = telNetLog;
                    LogUtils.i(TAG, " Telnet 检测结果: " + info.toString());
                    // Records event 11052 with the info's string form; cid, uid and clientTransId
                    // are not set in this method, so they carry whatever NetworkDetectInfo holds
                    // by default. Any exception from building or recording is caught and only
                    // logged.
                    CountlyUtil.recordEvent("11052", info.toString(),
                            info.cid, info.uid, info.clientTransId);
                } catch (Exception e) {
                    LogUtils.e(TAG, "上报 Telnet 检测结果时发生异常: " + e.getMessage());
                }
            }
        }

        @Override
        public void onTraceRouteUpdated(String host, String traceRouteLog, TraceRouterInfo routerInfo) {
            LogUtils.d(TAG, "TraceRoute 更新 [" + host + "]: " + traceRouteLog);
        }

        @Override
        public void onTraceRouteFinished(String host, String fullTraceRouteLog, List<TraceRouterInfo> results) {
            LogUtils.i(TAG, "TraceRoute 检测完成 [" + host + "]");
            if (fullTraceRouteLog != null && !fullTraceRouteLog.trim().isEmpty()) {
                try {
                    NetworkDetectInfo info = new NetworkDetectInfo();
                    // 优先使用原始输入的完整 URL，找不到时使用 host
                    String fullUrl = hostUrls.get(host);
                    // hostUrls keeps the raw input string, so a URL passed to startTraceRoute is
                    // reported whole while the map key stays the bare host.
                    info.host = fullUrl != null ? fullUrl : host;
                    Integer port = ports.get(host);
                    // startTraceRoute does not store a port, so when no probe ran for this host
                    // the port is parsed from the kept URL; with neither available, it falls back
                    // to 80.
                    if (port == null && fullUrl != null) {
                        port = NetworkUrlParseUtil.extractPort(fullUrl);
                    }
                    info.port = port != null ? port : DEFAULT_PORT;

                    // 直接上报原始的 TraceRoute 文本日志
                    info.traceRouteLog = fullTraceRouteLog;
                    LogUtils.i(TAG, " TraceRoute 检测结果: " + info.toString());
                    // Event 11053 carries the raw trace text only; the per-hop results list passed
                    // in is not part of the report.
                    CountlyUtil.recordEvent("11053", info.toString(),
                            info.cid, info.uid, info.clientTransId);
                } catch (Exception e) {
                    LogUtils.e(TAG, "上报 TraceRoute 检测结果时发生异常: " + e.getMessage());
                }
            }
        }
    }

    // ==================== 单例实现 ====================

    /**
     * 构造函数
     * 初始化线程池、主线程 Handler 和默认监听器
     */
    public NetworkDetector() {
        // 初始化线程池
        createExecutor();
        // 初始化主线程 Handler，用于在主线程回调
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Starts with the reporting listener, so results are recorded even if setListener is never
        // called.
        this.listener = new DefaultNetworkDetectorListener();
    }

    /**
     * 获取单例实例
     * 使用双重检查锁定模式（Double-Checked Locking）确保线程安全
     * @return NetworkDetector 实例
     */
    public static NetworkDetector getInstance() {
        // The first unsynchronized read skips locking once the instance exists; because instance
        // is volatile, the second check inside the class lock sees a fully built object and only
        // one thread constructs it.
        if (instance == null) {
            synchronized (NetworkDetector.class) {
                if (instance == null) {
                    // After shutdown nulls the field, the next call builds a new detector with its
                    // own pool and default listener.
                    instance = new NetworkDetector();
                }
            }
        }
        return instance;
    }

    /**
     * 判断给定的类是否为云服务相关的结果类
     *
     * @param clazz 待判断的类
     * @return true 如果属于这些结果类
     */
    public static boolean isResultBeanClass(Class clazz) {
        // null is rejected first. The set is rebuilt on each call and matched with contains, which
        // compares Class objects exactly, so a subclass of one of the five listed result types
        // returns false.
        if (clazz == null) {
            return false;
        }
        Set<Class> resultClasses = new HashSet<>();
        resultClasses.add(GetCloudServiceResult2.class);
        resultClasses.add(GetCloudServiceResult.class);
        resultClasses.add(ConfigureResult.class);
        resultClasses.add(DeviceIdResult.class);
        resultClasses.add(GetCloudServiceResult3.class);
        return resultClasses.contains(clazz);
    }

    // ==================== Telnet 检测方法 ====================
    
    /**
     * 启动 Telnet 检测（单任务模式）
     * 通过 LDNetSocket 检测指定 host 和 port 的连通性
     * 使用非阻塞方式，通过回调返回结果
     * 注意：Telnet 任务排队串行执行，同一 host 正在执行时会返回 false
     * 
     * @param host 目标主机
     * @param port 目标端口（1-65535）
     * @return true 如果检测已加入队列，false 如果正在执行中或参数无效
     */
    public boolean startTelnetCheck(final String host, final int port) {
        // Rejects null, empty or whitespace-only input before any state is touched.
        if (host == null || host.trim().isEmpty()) {
            LogUtils.e(TAG, "主机地址不能为空");
            return false;
        }
        // Inclusive range 1 to 65535: 0 or 65536 fail here and nothing is queued.
        if (port < MIN_PORT || port > MAX_PORT) {
            LogUtils.e(TAG, String.format("端口号无效: %d，应在 %d-%d 之间", port, MIN_PORT, MAX_PORT));
            return false;
        }
        
        // 从输入中提取 host
        final String targetHost = NetworkUrlParseUtil.extractHost(host);
        
        // 检查是否已有任务在执行
        Boolean isRunning = telnetStatus.get(targetHost);
        // The flag is set at enqueue time, not when the probe starts, so a host still waiting in
        // the queue is also refused; it goes back to false only through onTelnetFinished or
        // failTelnetTask.
        if (isRunning != null && isRunning) {
            LogUtils.w(TAG, "Telnet 检测正在运行中 [" + targetHost + "]，请等待完成");
            return false;
        }
        
        // 标记为正在执行
        telnetStatus.put(targetHost, true);
        // Remembered for the default listener's report; a later accepted call for the same host
        // overwrites the earlier port.
        ports.put(targetHost, port);
        // Replaces any earlier builder, so the log of a previous run for this host is dropped once
        // a new run is accepted.
        synchronized (lock) {
            telnetLogs.put(targetHost, new StringBuilder());
        }

        // Binds targetHost into the callbacks so socket events are filed under the extracted host,
        // whatever form the caller passed.
        LDNetSocket.LDNetSocketListener socketListener = new LDNetSocket.LDNetSocketListener() {
            @Override
            public void onSocketUpdated(final String log) {
                onTelnetUpdate(targetHost, log);
            }

            @Override
            public void onSocketFinished(String allLog) {
                onTelnetFinished(targetHost, allLog);
            }
        };
        
        // 将任务加入队列
        TelnetTask task = new TelnetTask(targetHost, port, socketListener);
        // The queue is unbounded, so offer always succeeds on a ConcurrentLinkedQueue.
        telnetTaskQueue.offer(task);
        
        // 尝试开始执行下一个任务
        processNextTelnetTask();
        
        // true means queued, not finished or even started; the outcome arrives later through the
        // listener.
        return true;
    }

    /**
     * 关闭线程池，等待所有任务完成
     * 注意：调用此方法后，需要重新调用 {@link #getInstance()} 来创建新的实例
     */
    public void shutdown() {
        // 关闭线程池
        ExecutorService executor = executorService;
        // Only a live pool is stopped: shutdown lets queued and running tasks finish, and if they
        // take longer than 15 seconds shutdownNow interrupts what remains.
        if (executor != null && !executor.isShutdown()) {
            executorService.shutdown();
            try {
                // 等待所有任务完成，最多等待SHUTDOWN_TIMEOUT_SECONDS
                if (!executorService.awaitTermination(SHUTDOWN_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    executorService.shutdownNow();
                    LogUtils.w(TAG, "线程池关闭超时，已强制终止");
                }
            } catch (InterruptedException e) {
                executorService.shutdownNow();
                // Restores the interrupt flag that awaitTermination consumed so the caller can
                // still see it.
                Thread.currentThread().interrupt();
                LogUtils.w(TAG, "线程池关闭被中断");
            }
            // A later processNextTelnetTask or startTraceRoute on this object sees null and builds
            // a new pool through createExecutor.
            executorService = null;
        }
        
        // 清理状态
        resetAll();
        
        // 重置单例实例
        synchronized (NetworkDetector.class) {
            // Clears the singleton only if it is this object, so shutting down a detector made
            // with the public constructor leaves the shared one in place.
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * 创建线程池
     */
    public final void createExecutor() {
        // Pool size is twice the available processors, e.g. 4 processors give 8 threads; further
        // submissions wait in the pool's queue.
        int threadCount = Runtime.getRuntime().availableProcessors() * 2;
        this.executorService = Executors.newFixedThreadPool(threadCount, new ThreadFactory() {
            public final AtomicInteger threadNumber = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                // Threads are named NetworkDetector-1, NetworkDetector-2 and so on, counted per
                // factory, so a rebuilt pool starts again at 1.
                Thread thread = new Thread(r, "NetworkDetector-" + threadNumber.getAndIncrement());
                thread.setDaemon(true); // 设置为守护线程，不阻止JVM退出
                return thread;
            }
        });
        LogUtils.d(TAG, "线程池已初始化");
    }

    /**
     * 设置检测监听器
     *
     * @param listener 检测监听器，为 null 时使用默认监听器
     */
    public void setListener(NetworkDetectorListener listener) {
        // Passing null installs a fresh default reporting listener rather than disabling
        // callbacks. Callbacks already posted to the main thread keep the listener they captured.
        this.listener = (listener == null) ? new DefaultNetworkDetectorListener() : listener;
    }

    /**
     * 检查是否有正在运行的 Telnet 检测
     *
     * @return true 如果有正在运行的检测
     */
    public boolean hasRunningTelnet() {
        return isTelnetRunning(null);
    }
    
    /**
     * 检查指定 host 是否有正在运行的 Telnet 检测
     *
     * @param host 主机地址（如果为 null，则检查是否有任何 Telnet 检测正在运行）
     * @return true 如果有正在运行的检测
     */
    public boolean isTelnetRunning(String host) {
        // With a host, reads that one flag, and an unknown host counts as not running; the key
        // must be the extracted host, since that is what the start methods store.
        if (host != null) {
            Boolean isRunning = telnetStatus.get(host);
            return isRunning != null && isRunning;
        }
        // 检查是否有任何 Telnet 检测正在运行
        for (Boolean running : telnetStatus.values()) {
            if (running != null && running) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查是否有正在运行的 TraceRoute 检测
     *
     * @return true 如果有正在运行的检测
     */
    public boolean hasRunningTraceRoute() {
        return isTraceRouteRunning(null);
    }
    
    /**
     * 检查指定 host 是否有正在运行的 TraceRoute 检测
     *
     * @param host 主机地址（如果为 null，则检查是否有任何 TraceRoute 检测正在运行）
     * @return true 如果有正在运行的检测
     */
    public boolean isTraceRouteRunning(String host) {
        // Same lookup as isTelnetRunning, against traceRouteStatus.
        if (host != null) {
            Boolean isRunning = traceRouteStatus.get(host);
            return isRunning != null && isRunning;
        }
        // 检查是否有任何 TraceRoute 检测正在运行
        for (Boolean running : traceRouteStatus.values()) {
            if (running != null && running) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理下一个 Telnet 任务（单任务串行执行）
     */
    public final void processNextTelnetTask() {
        // The check, poll and mark sequence runs under stateLock, so a new request and a finishing
        // task cannot both start a probe; busy stays true until onTelnetFinished or failTelnetTask
        // clears it.
        synchronized (stateLock) {
            if (telnetBusy) {
                return;
            }
            
            // With an empty queue it returns leaving busy false, so the next startTelnetCheck
            // starts its probe at once.
            TelnetTask task = telnetTaskQueue.poll();
            if (task == null) {
                return;
            }
            
            // 检查 executorService 是否可用
            ExecutorService executor = executorService;
            // Recreates the pool if shutdown left it null or stopped, so work queued after a
            // shutdown still runs.
            if (executor == null || executor.isShutdown()) {
                LogUtils.w(TAG, "executorService 不可用，重新初始化");
                createExecutor();
            }
            
            // Set before submission so another caller entering after the lock is released sees the
            // slot as taken.
            telnetBusy = true;
            executorService.execute(() -> dispatchTelnetTask(task));
        }
    }
    
    /**
     * 执行 Telnet 任务的实际逻辑
     */
    private void dispatchTelnetTask(final TelnetTask task) {
        // Only hops onto the pool thread; all the work is in executeTelnetTask.
        executeTelnetTask(task);
    }
    
    /**
     * 执行 Telnet 任务
     */
    public final void executeTelnetTask(final TelnetTask task) {
        // Steps run in order on a pool thread, with the listener attached before startTelnet so
        // events raised by the probe reach this task's callbacks.
        try {
            // 1. 获取或创建 LDNetSocket 实例
            LDNetSocket netSocket = acquireSocket(task);
            // A null socket ends the task without any listener callback; only failTelnetTask's log
            // line records it.
            if (netSocket == null) {
                failTelnetTask(task, "LDNetSocket 实例获取失败");
                return;
            }
            
            // 2. 设置监听器
            attachSocketListener(netSocket, task);
            
            // 3. 解析域名（备用，不影响 native 执行）
            resolveRemoteAddresses(netSocket, task.host);
            
            // 4. 触发 native 层的 Telnet 检测
            startTelnetProbe(netSocket, task);
            
        } catch (Exception e) {
            // Catching here releases telnetBusy through failTelnetTask; without it one thrown
            // exception would leave every later task stuck in the queue.
            failTelnetTask(task, describeException(e));
        }
    }
    
    /**
     * 获取或创建 LDNetSocket 实例
     */
    public final LDNetSocket acquireSocket(TelnetTask task) {
        // Uses whatever object LDNetSocket.getInstance returns and files it under the host; since
        // probes run one after another, tasks do not drive a socket obtained here concurrently.
        LDNetSocket netSocket = LDNetSocket.getInstance();
        if (netSocket != null) {
            telnetSockets.put(task.host, netSocket);
        }
        return netSocket;
    }

    /**
     * 解析域名地址（备用功能，主要用于日志记录）
     * 不影响 native 层的 Telnet 检测执行
     * 同步解析，但失败不影响后续流程
     */
    public final void resolveRemoteAddresses(LDNetSocket netSocket, String host) {
        // Blocks on name resolution on the pool thread before the probe starts. The remoteInet
        // entry must be a non-empty InetAddress array; then the addresses and their text forms are
        // copied onto the socket, skipping null entries.
        try {
            Map<String, Object> remoteInfo = LDNetUtil.resolveDomain(host);
            if (remoteInfo != null) {
                Object inetObj = remoteInfo.get("remoteInet");
                if (inetObj instanceof InetAddress[]) {
                    InetAddress[] inetAddresses = (InetAddress[]) inetObj;
                    if (inetAddresses != null && inetAddresses.length > 0) {
                        netSocket.remoteInetAddresses = inetAddresses;
                        netSocket.remoteIpList = new ArrayList<>();
                        for (InetAddress addr : inetAddresses) {
                            if (addr != null) {
                                netSocket.remoteIpList.add(addr.getHostAddress());
                            }
                        }
                        LogUtils.d(TAG, String.format("域名解析成功（备用）[%s]: %s", host, netSocket.remoteIpList));
                    }
                }
            }
        } catch (Exception e) {
            // 域名解析失败不影响 native 层执行 Telnet 检测，只记录日志
            LogUtils.d(TAG, String.format("域名解析异常（不影响 native 执行）[%s]: %s", host, e.getMessage()));
        }
    }
    
    /**
     * 绑定 Socket 监听器
     */
    public final void attachSocketListener(LDNetSocket netSocket, TelnetTask task) {
        // Overwrites the socket's previous listener, tying its events to the current task's host.
        netSocket.setListener(task.listener);
    }
    
    /**
     * 触发 Telnet 检测
     */
    public final void startTelnetProbe(LDNetSocket netSocket, TelnetTask task) {
        LogUtils.d(TAG, String.format("开始执行 Telnet 检测， [%s:%d]", task.host, task.port));
        // false from startTelnet fails the task at once; true means the probe is running and
        // completion comes later through onSocketFinished.
        boolean started = netSocket.startTelnet(task.host, task.port);
        if (!started) {
            failTelnetTask(task, "Telnet 检测启动失败");
        } else {
            LogUtils.i(TAG, String.format("开始执行 Telnet 检测 [%s]", task.host));
        }
    }
    
    /**
     * 标记 Telnet 任务失败
     */
    public final void failTelnetTask(TelnetTask task, String errorMessage) {
        // Mirrors the end of onTelnetFinished by clearing the host flag, freeing the slot and
        // pulling the next task, but posts nothing to the listener, so a failed probe produces no
        // report.
        telnetStatus.put(task.host, false);
        synchronized (stateLock) {
            telnetBusy = false;
        }
        LogUtils.e(TAG, String.format("%s [%s]", errorMessage, task.host));
        processNextTelnetTask();
    }
    
    /**
     * 描述异常信息
     * 
     * @param e 异常对象
     * @return 异常描述
     */
    public final String describeException(Exception e) {
        // Falls back to class name plus toString when there is no message, e.g. a bare
        // NullPointerException gives "NullPointerException: java.lang.NullPointerException".
        String message = e.getMessage();
        if (message == null) {
            return e.getClass().getSimpleName() + ": " + e.toString();
        }
        return message;
    }
    
    /**
     * 获取 Telnet 检测日志
     *
     * @return Telnet 检测日志
     */
    public String getTelnetLog() {
        // null selects the all-host form of the overload below.
        return getTelnetLog(null);
    }

    /**
     * 获取 Telnet 检测日志（按 host）
     *
     * @param host 主机地址（如果为 null，则返回所有 host 的日志）
     * @return 该 host 的 Telnet 检测日志
     */
    public String getTelnetLog(String host) {
        // For one host returns its text or an empty string. For null joins every host as a "===
        // Telnet [host] ===" header, its log and a newline; the order follows ConcurrentHashMap
        // iteration, not the order hosts were started.
        synchronized (lock) {
            if (host != null) {
                StringBuilder log = telnetLogs.get(host);
                return log != null ? log.toString() : "";
            } else {
            // 返回所有 host 的日志
            StringBuilder allLogs = new StringBuilder();
                for (Map.Entry<String, StringBuilder> entry : telnetLogs.entrySet()) {
                allLogs.append(String.format("=== Telnet [%s] ===\n", entry.getKey()));
                allLogs.append(entry.getValue().toString());
                allLogs.append("\n");
            }
            return allLogs.toString();
        }
        }
    }
    
    /**
     * 获取 TraceRoute 检测结果
     *
     * @return TraceRoute 检测结果列表
     */
    public List<TraceRouterInfo> getTraceRouteResults() {
        return getTraceRouteResults(null);
    }

    /**
     * 获取 TraceRoute 检测结果（按 host）
     *
     * @param host 主机地址（如果为 null，则返回所有 host 的结果）
     * @return 该 host 的 TraceRoute 检测结果列表
     */
    public List<TraceRouterInfo> getTraceRouteResults(String host) {
        // Always returns a new list so callers cannot alter the stored hop lists; the null form
        // flattens all hosts' hops into one list without marking which host each came from.
        synchronized (lock) {
            if (host != null) {
                List<TraceRouterInfo> results = traceRouteResults.get(host);
                return results != null ? new ArrayList<>(results) : new ArrayList<>();
            } else {
            // 返回所有 host 的结果
            List<TraceRouterInfo> allResults = new ArrayList<>();
                for (List<TraceRouterInfo> results : traceRouteResults.values()) {
                allResults.addAll(results);
            }
            return allResults;
        }
        }
    }

    /**
     * 获取 TraceRoute 检测日志
     *
     * @return TraceRoute 检测日志
     */
    public String getTraceRouteLog() {
        return getTraceRouteLog(null);
    }

    /**
     * 获取 TraceRoute 检测日志（按 host）
     *
     * @param host 主机地址（如果为 null，则返回所有 host 的日志）
     * @return 该 host 的 TraceRoute 检测日志
     */
    public String getTraceRouteLog(String host) {
        // Same shape as getTelnetLog, with "=== TraceRoute [host] ===" headers.
        synchronized (lock) {
            if (host != null) {
                StringBuilder log = traceRouteLogs.get(host);
                return log != null ? log.toString() : "";
            } else {
            // 返回所有 host 的日志
            StringBuilder allLogs = new StringBuilder();
                for (Map.Entry<String, StringBuilder> entry : traceRouteLogs.entrySet()) {
                allLogs.append(String.format("=== TraceRoute [%s] ===\n", entry.getKey()));
                allLogs.append(entry.getValue().toString());
                allLogs.append("\n");
        }
            return allLogs.toString();
        }
        }
    }
    
    /**
     * 获取完整日志（包含 Telnet 和 TraceRoute）
     *
     * @return 完整的检测日志
     */
    public String getFullLog() {
        // Holding lock while the getters take it again is allowed because Java monitors are
        // reentrant, and it makes both sections one consistent snapshot. A section and its header
        // are left out when its combined log is empty, so with no hosts the result is empty.
        synchronized (lock) {
        StringBuilder fullLog = new StringBuilder();
        String telnetLog = getTelnetLog(null);
        String traceRouteLog = getTraceRouteLog(null);
        
        if (telnetLog != null && !telnetLog.isEmpty()) {
            fullLog.append("=== Telnet 检测日志 ===\n");
            fullLog.append(telnetLog);
            fullLog.append("\n");
        }
        
        if (traceRouteLog != null && !traceRouteLog.isEmpty()) {
            fullLog.append("=== TraceRoute 检测日志 ===\n");
            fullLog.append(traceRouteLog);
            fullLog.append("\n");
        }
        
        return fullLog.toString();
    }
    }

    /**
     * 清除所有检测结果
     */
    public void clearResults() {
        // Drops logs, hops, ports and raw URLs but leaves status flags, socket and tracer maps and
        // the queue alone, so running checks keep going and append into builders recreated on
        // demand.
        synchronized (lock) {
            telnetLogs.clear();
            traceRouteLogs.clear();
            traceRouteResults.clear();
        }
        ports.clear();
        hostUrls.clear();
    }
    
    /**
     * 清除指定 URL 对应 host 的检测结果
     *
     * @param url 主机地址或完整 URL
     */
    public void removeHostResults(String url) {
        // 从 URL 中提取 host
        String host = NetworkUrlParseUtil.extractHost(url);
        // The argument goes through extractHost so it matches the key the start methods stored;
        // status flags are untouched, so a check still running for this host keeps appending
        // afterwards.
        synchronized (lock) {
            telnetLogs.remove(host);
            traceRouteLogs.remove(host);
            traceRouteResults.remove(host);
        }
        ports.remove(host);
        hostUrls.remove(host);
    }
    
    /**
     * 重置所有状态和检测结果
     */
    public final void resetAll() {
        // 清除所有日志
        synchronized (lock) {
            // Unlike clearResults this also empties the status flags, the queue and the socket and
            // tracer maps; ports and maxHops keep their values.
            telnetLogs.clear();
            traceRouteLogs.clear();
            traceRouteResults.clear();
        }
        
        // 清除所有状态
        telnetStatus.clear();
        // With the flags gone, any host can be started again right away, even while an earlier
        // check for it may still deliver callbacks.
        traceRouteStatus.clear();
        
        // 清除所有 Socket 和 TraceRoute 实例
        telnetSockets.clear();
        traceRoutes.clear();
        
        // 清除所有原始 host 映射
        hostUrls.clear();
        
        // 清除任务队列
        telnetTaskQueue.clear();
        
        // 重置 CountlyUtil 的全局变量
        CountlyUtil.mNetCheckReportCloudID = "";
    }

    // ==================== TraceRoute 检测方法 ====================
    
    /**
     * 设置 TraceRoute 最大跳数
     *
     * @param maxHops 最大跳数（1-99，默认15）
     */
    public void setMaxHops(int maxHops) {
        // Inclusive range 1 to 99; a value such as 0 or 100 is logged and ignored, keeping the
        // previous setting.
        if (maxHops >= MIN_HOPS && maxHops <= MAX_HOPS) {
            this.maxHops = maxHops;
            LogUtils.i(TAG, String.format("TraceRoute 最大跳数设置为: %d", maxHops));
        } else {
            LogUtils.w(TAG, String.format("TraceRoute 最大跳数无效: %d，应在 %d-%d 之间", maxHops, MIN_HOPS, MAX_HOPS));
        }
    }
    
    /**
     * 获取 TraceRoute 最大跳数
     *
     * @return 最大跳数
     */
    public int getMaxHops() {
        return maxHops;
    }

    /**
     * 开始 TraceRoute 检测
     * 通过 LDNetTraceRoute 检测到指定 host 的路由
     * 使用非阻塞方式，通过回调返回结果，在独立线程中执行
     * 
     * @param host 目标主机（支持完整 URL，会自动提取 host）
     * @return true 如果检测已启动，false 如果正在执行中或参数无效
     */
    public boolean startTraceRoute(final String host) {
        // Raw input is checked first, then the extracted host is checked again in case extraction
        // yields null or blank text.
        if (host == null || host.trim().isEmpty()) {
            LogUtils.e(TAG, "主机地址不能为空");
            return false;
        }
        
        // 提取真正的 host（从 URL 中提取）
        final String targetHost = NetworkUrlParseUtil.extractHost(host);
        if (targetHost == null || targetHost.trim().isEmpty()) {
            LogUtils.e(TAG, "无法从 URL 中提取 host: " + host);
            return false;
        }

        // Stored before the running check, so even a refused call updates the raw URL the default
        // listener later reports for this host.
        hostUrls.put(targetHost, host);

        // 检查是否已有任务在执行
        Boolean isRunning = traceRouteStatus.get(targetHost);
        // Unlike probes, route traces are not queued: a busy host is refused, and different hosts
        // trace in parallel on the pool.
        if (isRunning != null && isRunning) {
            LogUtils.w(TAG, "TraceRoute 检测正在运行中 [" + targetHost + "]，请等待完成");
            return false;
        }
        
        // 标记为正在执行
        traceRouteStatus.put(targetHost, true);
        // A fresh builder and list per run discard the previous run's trace for this host.
        synchronized (lock) {
            traceRouteLogs.put(targetHost, new StringBuilder());
            traceRouteResults.put(targetHost, new ArrayList<>());
        }

        // 检查 executorService 是否可用
        ExecutorService executor = executorService;
        // Same pool recovery as in processNextTelnetTask.
        if (executor == null || executor.isShutdown()) {
            LogUtils.w(TAG, "executorService 不可用，重新初始化");
            createExecutor();
        }
        
        // 在独立线程中调用 TraceRoute，不阻塞主线程
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 创建 LDNetTraceRoute 实例
                    LDNetTraceRoute netTraceRoute = new LDNetTraceRoute();
                    // A new tracer per run, filed by host and replacing any earlier one; maxHops
                    // is read here when the task runs, so a setMaxHops call between submission and
                    // start affects this run.
                    traceRoutes.put(targetHost, netTraceRoute);
                    
                    // 设置最大跳数
                    netTraceRoute.setMaxHops(maxHops);

                    // 创建监听器
                    LDNetTraceRoute.LDNetTraceRouteListener traceRouteListener = new LDNetTraceRoute.LDNetTraceRouteListener() {

                        @Override
                        public void onRouteUpdated(final String log, final TraceRouterInfo routerInfo) {
                            onTraceRouteUpdate(targetHost, log, routerInfo);
                        }

                        @Override
                        public void onRouteFinished() {
                            onTraceRouteFinished(targetHost);
                        }
                    };
                    
                    // 设置监听器
                    netTraceRoute.setListener(traceRouteListener);

                    // The trace runs on this pool thread, and its hop updates and completion
                    // arrive through the listener set above.
                    LogUtils.i(TAG, String.format("开始执行 TraceRoute 检测 [%s] (原始输入: %s), 最大跳数: %d", targetHost, host, maxHops));

                    // 启动检测（在当前线程中执行，这是在独立线程中）
                    netTraceRoute.startTraceRoute(targetHost);
                } catch (Exception e) {
                    // On an exception the flag is cleared so the host can be retried, but no
                    // finished callback is posted and any partial log stays in traceRouteLogs.
                    traceRouteStatus.put(targetHost, false);
                    String errorMsg = describeException(e);
                    LogUtils.e(TAG, String.format("执行 TraceRoute 检测时发生异常 [%s]: %s", targetHost, errorMsg));
                    e.printStackTrace();
                }
            }
        });

        // true means submitted; the trace itself may still fail later on the pool thread.
        return true;
    }
    
    /**
     * TraceRoute 更新回调
     */
    public final void onTraceRouteUpdate(String host, String traceRouteLog, TraceRouterInfo routerInfo) {
        // A null log or host drops the update entirely, including its routerInfo, so that hop is
        // not added to the results.
        if (traceRouteLog != null && host != null) {
            appendTraceRouteLog(host, traceRouteLog, routerInfo);
            LogUtils.d(TAG, String.format("TraceRoute 更新 [%s]: %s", host, traceRouteLog));
            // 回调到业务层（统一在主线程执行）
            final NetworkDetectorListener listenerRef = this.listener;
            if (listenerRef != null) {
                // The listener was read once and captured, so a setListener call before this post
                // runs does not redirect the update.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listenerRef.onTraceRouteUpdated(host, traceRouteLog, routerInfo);
                    }
                });
            }
        }
    }
    
    /**
     * TraceRoute 完成回调
     */
    public final void onTraceRouteFinished(String host) {
        if (host == null) {
            return;
        }
        // Cleared before the listener is notified, so a new trace for this host can start while
        // the completion is still waiting on the main thread.
        traceRouteStatus.put(host, false);
        
        LogUtils.d(TAG, String.format("TraceRoute 完成 [%s]", host));
        
        // 回调到业务层（统一在主线程执行）
        final NetworkDetectorListener listenerRef = this.listener;
        if (listenerRef != null) {
            // 获取该 host 的日志和结果
            String host2 = host;
            String traceRouteLog;
            List<TraceRouterInfo> results;
            // Copies the log text and hops under lock so the main-thread listener gets a snapshot
            // that later appends or clears cannot change.
            synchronized (lock) {
                StringBuilder log = traceRouteLogs.get(host2);
                traceRouteLog = log != null ? log.toString() : "";
                List<TraceRouterInfo> tempResults = traceRouteResults.get(host2);
                results = tempResults != null ? new ArrayList<>(tempResults) : new ArrayList<>();
            }
            final String finalTraceRouteLog = traceRouteLog;
            final List<TraceRouterInfo> finalResults = results;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listenerRef.onTraceRouteFinished(host, finalTraceRouteLog, finalResults);
                }
            });
        }
    }
    
    /**
     * Telnet 更新回调
     */
    public final void onTelnetUpdate(String host, String telnetLog) {
        // Probe updates are appended raw with no separator, unlike route lines; a null log or host
        // skips both storing and notifying.
        if (telnetLog != null && host != null) {
            appendTelnetLog(host, telnetLog);
            LogUtils.d(TAG, String.format("Telnet 更新 [%s]: %s", host, telnetLog));
            // 回调到业务层（统一在主线程执行）
            final NetworkDetectorListener listenerRef = this.listener;
            if (listenerRef != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listenerRef.onTelnetUpdated(host, telnetLog);
                    }
                });
            }
        }
    }
    
    /**
     * Telnet 完成回调
     */
    public final void onTelnetFinished(String host, String allLog) {
        if (host == null) {
            return;
        }
        // allLog is appended after whatever updates were already collected, so the finished log is
        // all update text followed by allLog.
        if (allLog != null) {
            appendTelnetLog(host, allLog);
            LogUtils.d(TAG, String.format("Telnet 完成 [%s]: %s", host, allLog));
        }
        
        // 获取该 host 的完整日志
        String host2 = host;
        // Read while the flag is still true, so a new request for this host is refused and cannot
        // replace the builder before this text is taken.
        String fullLog = getTelnetLog(host2);

        // 标记为已完成
        telnetStatus.put(host2, false);
        
        // 释放任务执行权
        synchronized (stateLock) {
            // Frees the slot before notifying, so the next queued probe starts without waiting for
            // the main thread.
            telnetBusy = false;
        }
        
        // 处理下一个任务
        processNextTelnetTask();
        
        // 回调到业务层（统一在主线程执行）
        final NetworkDetectorListener listenerRef = this.listener;
        if (listenerRef != null) {
            final String finalFullLog = fullLog;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listenerRef.onTelnetFinished(host, finalFullLog);
                }
            });
        }
    }
    
    /**
     * 追加 Telnet 日志
     */
    public final void appendTelnetLog(String host, String log) {
        // Creates the builder on demand, so updates arriving after clearResults or
        // removeHostResults start a new log instead of being lost.
        synchronized (lock) {
            StringBuilder builder = telnetLogs.get(host);
            if (builder == null) {
                builder = new StringBuilder();
                telnetLogs.put(host, builder);
            }
            builder.append(log);
        }
    }
    
    /**
     * 追加 TraceRoute 日志
     */
    public final void appendTraceRouteLog(String host, String log, TraceRouterInfo routerInfo) {
        synchronized (lock) {
            StringBuilder builder = traceRouteLogs.get(host);
            if (builder == null) {
                builder = new StringBuilder();
                traceRouteLogs.put(host, builder);
            }
            builder.append(log);
            // 末尾不是空白字符时补一个空格作为分隔
            if (log.length() > 0) {
                char lastChar = log.charAt(log.length() - 1);
                if (lastChar != '\n' && lastChar != ' ' && lastChar != '\t') {
                    builder.append(" ");
                }
            }
            // 添加路由跳信息
            if (routerInfo != null) {
                // Hops are stored in arrival order, one for each update that carries a routerInfo.
                List<TraceRouterInfo> results = traceRouteResults.get(host);
                if (results == null) {
                    results = new ArrayList<>();
                    traceRouteResults.put(host, results);
                }
                results.add(routerInfo);
            }
        }
    }

    /**
     * 网络质量检测
     *
     * 对传入的 URL 以及公共诊断地址分别发起 Telnet 和 TraceRoute 检测，
     * 检测结果由监听器处理（默认监听器会上报平台）。
     *
     * @param url 检测目标 URL
     */
    public void detectNetworkFromUrl(final String url) {
        // Blank input returns before any check is started.
        if (url == null || url.trim().isEmpty()) {
            LogUtils.w(TAG, "detectNetworkFromUrl: URL is empty");
            return;
        }
        LogUtils.i(TAG, "detectNetworkFromUrl: " + url);
        try {
            String HttpsPublicUrl = Constants.CONFIG_NETWORK_DIAGNOSIS_PUBLIC_URL;
            // Uses the singleton rather than this object, so calling it on a separately
            // constructed detector still starts the checks on the shared one.
            NetworkDetector detector = getInstance();
            // Each target gets a probe and a trace. Probes pass through the queue, so the public
            // URL's probe runs after the first one ends, while both traces may run at once; if
            // both targets share a host, the second pair is refused.
            detector.startTelnet(url);
            detector.startTraceRoute(url);

            detector.startTelnet(HttpsPublicUrl);
            detector.startTraceRoute(HttpsPublicUrl);
        } catch (Exception e) {
            // Exceptions thrown by the start calls are caught and logged; checks already started
            // keep running.
            LogUtils.e(TAG, "detectNetworkFromUrl: Exception occurred: " + e.getMessage());
            e.printStackTrace();
        }
    }



    /**
     * The whole URL is passed as host because startTelnetCheck extracts the host itself; the port
     * comes from extractPort, and a value outside 1 to 65535 makes the call return false.
     */
    public boolean startTelnet(String fullUrl) {
        String host =fullUrl;
        int port = NetworkUrlParseUtil.extractPort(fullUrl);
        return startTelnetCheck(host, port);
    }


}
