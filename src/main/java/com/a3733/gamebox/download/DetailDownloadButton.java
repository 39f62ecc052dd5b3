/*
 * Turns one BeanGame's download, install, sandbox, subscription, payment and H5 state into a
 * label, a progress drawable and a click action on a FrameLayout. init stores the activity and
 * game and redraws through updateDownloadState. onAttachedToWindow redraws again and subscribes to
 * RxBus events (DownloadInfo, VerifyState, SubscribeState, SandboxDownloadEvent, refresh and pay
 * events); each handler filters to this game before touching views, and onDetachedFromWindow
 * disposes them. A click runs onClick, then handleUpdateClick for installed games or
 * handleClickAction, then checkDown, dispatchDownloadInfo and handleDownloadState or startDownload
 * for the rest. A second text view, clipped to the bar's secondary progress, is drawn over the
 * label, so the text shows a filled and an unfilled part. The sandboxClick flag set by a click is
 * read by later steps and cleared where a download, launch or sandbox install consumes it.
 */
package com.a3733.gamebox.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import cn.luhaoming.libraries.base.BasicActivity;
import cn.luhaoming.libraries.magic.RxBus;
import cn.luhaoming.libraries.util.ActivityUtils;
import cn.luhaoming.libraries.util.ApkUtils;
import cn.luhaoming.libraries.util.DisplayUtils;
import cn.luhaoming.libraries.util.FileUtils;
import cn.luhaoming.libraries.util.ProgressDialogUtils;
import cn.luhaoming.libraries.util.StringUtils;
import cn.luhaoming.libraries.util.ToastUtils;

import com.a3733.cwbgamebox.event.GamePaySuccessEvent;
import com.a3733.cwbgamebox.event.SandboxDownloadEvent;
import com.a3733.cwbgamebox.event.UpDownloadBtnRefreshEvent;
import com.a3733.cwbgamebox.ui.gameLibrary.SandBoxSplashActivity;
import com.a3733.cwbgamebox.ui.gamedetail.GameAccelerateActivity;
import com.a3733.cwbgamebox.utils.HmyCloudMagic;
import com.a3733.cwbgamebox.utils.PackageUtils;
import com.a3733.cwbgamebox.utils.SandboxDialogUtils;
import com.a3733.cwbgamebox.utils.SandboxMagic;
import com.a3733.cwbgamebox.widget.dialog.GamePayDialog;
import com.a3733.cwbgamebox.widget.dialog.MIUIDownloadTipDialog;
import com.a3733.cwbgamebox.widget.dialog.SubscribeSuccessNewDialog;
import com.a3733.gamebox.R;
import com.a3733.gamebox.ads.csj.TTAdManagerHolder;
import com.a3733.gamebox.ads.gdt.GdtAdManager;
import com.a3733.gamebox.api.HttpApi;
import com.a3733.gamebox.api.ResponseListener;
import com.a3733.gamebox.bean.BeanGame;
import com.a3733.gamebox.bean.JBeanBase;
import com.a3733.gamebox.bean.JBeanGameSubscribe;
import com.a3733.gamebox.magic.AdHostMagic;
import com.a3733.gamebox.magic.ConfigsMagic;
import com.a3733.gamebox.magic.SharedPreferMagic;
import com.a3733.gamebox.magic.SimulatorMagic;
import com.a3733.gamebox.magic.SimulatorPluginMagic;
import com.a3733.gamebox.magic.UmengMagic;
import com.a3733.gamebox.magic.UserMagic;
import com.a3733.gamebox.okserver.download.DownloadInfo;
import com.a3733.gamebox.okserver.download.db.DownloadDBManager;
import com.a3733.gamebox.ui.account.LoginActivity;
import com.a3733.gamebox.ui.etc.H5GamePipActivity;
import com.a3733.gamebox.ui.game.GameDetailActivity;
import com.a3733.gamebox.ui.up.bean.AppInfo;
import com.a3733.gamebox.util.CollectionUtils;
import com.a3733.gamebox.util.DialogManager;
import com.a3733.gamebox.widget.LongRangeProgressBar;
import com.a3733.gamebox.widget.dialog.CommonDialog;
import com.blankj.utilcode.util.AppUtils;
import com.tencent.qqminisdk.manager.QQMiniGameManager;
import com.tencent.wxgame.WeChatGameManager;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 详情界面中的下载按钮
 */
@SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
public class DetailDownloadButton extends FrameLayout implements View.OnClickListener {

    public static final String TAG = "DetailDownloadButton";

    /**
     * 文字显示大小在同一行
     */
    public static final int MODE_SHOW_SIZE_SAME_LINE = 0x01;

    /**
     * 安装包大小和文字显示在两行
     */
    public static final int MODE_SHOW_SIZE_LINE_FEED = 0x02;

    /**
     * 服务器列表
     */
    public static final int MODE_SERVER_LIST = 0x03;
    // Value for type. When type equals it, needsInstall and isAppInstalled use the sandbox checks,
    // onClick sets sandboxClick, detail buttons are hidden in updateDownloadState, and
    // isInstalledAndValid returns true.
    public static final int TYPE_ASSIST_ROOM = 1;
    //是否显示视频广告默认值 false
    public boolean isShowVideoAd = false;
    /**
     * 是否在详情界面
     */
    public boolean isInDetail = true;//在详情
    // Bottom detail buttons show "购买" before the price, and use the normal drawable and full width
    // when accelerating or opening with speed-up on.
    public boolean isDetailBottomBtn = false;//详情是否显示底部按钮
    // applyHeight does nothing while this is false. setHeight turns it back on.
    public boolean isResize = true;
    // Set by setHideText, which also hides or shows both text views together so the overlay never
    // shows without its base label.
    public boolean isHideText = false; //按钮内是否不显示文字
    // Set by onClick for sandbox-routed games or by setSandBoxClick. While true, the install
    // checks use the sandbox copy and installs go to the sandbox. prepareDownloadExtra,
    // launchGame, onSandboxInstallDone and the finished-download path clear it.
    public boolean sandboxClick = false; // 是否是分身点击
    /**
     * 安装到分身时是否忽略本地的处理
     */
    public boolean installToSandboxIgnoreLocal = false;
    // When true, updateH5Display still paints the start-play look but returns false, so callers go
    // on to draw the download state over it.
    public boolean h5BtnCanRefresh = false;//h5按钮是否不恢复到正常显示下载状态
    // When set by init, handleClickAction sends a logged-out user to LoginActivity before any
    // other branch runs.
    public boolean needLogin;
    public LongRangeProgressBar progressBar;
    public TextView mainTextView;
    // Created in initViews. It mirrors mainTextView's text and is drawn only across the width
    // filled by secondary progress.
    public TextView overlayText;
    public ImageView playIcon;
    // Set when the host activity's class name starts with "ClosedBeta". It forces detail mode and
    // a fixed primary colour.
    public boolean closedBeta = false;//是否是封测
    // Pixel height, 28dp by default. applyHeight applies it only to buttons outside detail
    // screens.
    public int height;
    public Activity activity;
    public BeanGame game;
    // Main-looper handler used to move view updates from event threads onto the UI thread.
    public Handler handler = new Handler(Looper.getMainLooper());
    public String downloadText = getContext().getString(R.string.download);
    public String directlyPlayText = getContext().getString(R.string.directly_play);
    public String startPlayingText = getContext().getString(R.string.start_playing);
    public String openText = getContext().getString(R.string.open);
    // When non-empty, this replaces the live speed as the label in download state 3. initViews
    // sets it for list buttons.
    public String downloadingSpeedText = "";
    // buildButtonText returns this text unchanged, without a size suffix, so a paused button shows
    // only this word.
    public String pauseText = getContext().getString(R.string.continue1);
    public DownloadButton.OnCommonListener onCommonListener;
    public DownloadButton.OnProgressListener onProgressListener;//进度的外部监听
    public DownloadButton.OnNewProgressListener onNewProgressListener;
    public DownloadButton.OnClickListener onOpenGameClickListener;
    public DownloadButton.OnClickListener onExternalClickListener;
    public DownloadButton.OnClickDownloadListener onClickDownloadListener;
    // Handed to DialogManager.showTake648Dialog when checkDown finds a game for which is648() is
    // true.
    public DownloadButton.OnTake648Listener onTake648Listener;
    public View rootView;
    public BasicActivity basicActivity;
    public Drawable accelerateDrawable;
    public Drawable speedUpDrawable;
    public Drawable normalDrawable;
    public Drawable downingDrawable;
    public Drawable altDownloadingDrawable;
    public Drawable installDrawable;
    public Drawable openDrawable;
    public Drawable updateDrawable;
    public Drawable licenseErrDrawable;
    public Drawable startPlayDrawable;
    public Drawable subscribeDrawable;
    public Drawable subscribedDrawable;
    public Drawable pauseDrawable;
    public Drawable payDrawable;
    public Drawable gradientDrawable;
    public Disposable updateRefreshDisposable;
    public Disposable gamePayDisposable;
    public Disposable sandboxEventDisposable;
    // Created inside registerDownloadInfoObserver. registerListeners must therefore call that
    // method before passing this field to AdHostMagic.registerDownloadStateListener.
    public AdHostMagic.DownloadStateListener downloadStateListener;

    // All three constructors run initViews, so every view and drawable field exists before init or
    // any setter is called.
    public DetailDownloadButton(Context context) {
        super(context);
        initViews(context);
    }

    public DetailDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DetailDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    // Colour for the label in states 0, 4 and 3, and for detail buttons in state 2. Closed-beta
    // hosts and setTextDBColor change it.
    public int primaryColor;
    // Recomputed by the overlay's onDraw on every frame as secondary progress divided by max.
    public float progressRatio;
    public DownloadButton.ExternalListener externalListener;//按钮状态的外部监听
    // setButtonColor and setButtonColor2 set this to 1. showOpenButton and updateInstalledDisplay
    // then pick the plain white overlay colour, as they do in detail mode.
    public int customMode = 0;
    public Disposable downloadInfoDisposable;
    public Disposable verifyStateDisposable;
    public Disposable subscribeStateDisposable;
    // Holds a running sandbox install. unregisterListeners disposes it, which also runs the
    // doOnDispose cleanup.
    public Disposable sandboxInstallDisposable;

    // Multiplies by 100L before dividing so the product stays a long, and the result truncates.
    // For example, 512 of 2048 bytes gives 25 and 2047 of 2048 gives 99. A null record or a total
    // of 0 or less gives 0, which also avoids a division by zero.
    public static int getPercent(DownloadInfo downloadInfo) {
        int progress = 0; // 进度
        if (downloadInfo != null && downloadInfo.getTotalLength() > 0) {
            progress = (int) (100L * downloadInfo.getCurrentLength() / downloadInfo.getTotalLength());
        }
        return progress;
    }

    // Same truncated percentage with a percent sign. For example, 1 of 3 bytes gives "33%", and a
    // null record or unknown total gives "0%".
    public static String getPercentStr(DownloadInfo downloadInfo) {
        //百分比显示
        String percentStr = "0%"; // 进度
        if (downloadInfo != null && downloadInfo.getTotalLength() > 0) {
            percentStr = (100L * downloadInfo.getCurrentLength() / downloadInfo.getTotalLength()) + "%";
        }
        return percentStr;
    }

    // Posted by requestSubscribe after a successful change, so that every button showing the same
    // game id copies the new flag. subscribed carries game.getSubscribed(), which requestSubscribe
    // has just set to 1 or 0.
    public static class SubscribeState {

        public static final int STATE_UNSUBSCRIBED = 0;
        public static final int STATE_SUBSCRIBED = 1;
        public String id;
        public int subscribed;

        public SubscribeState(String id, int subscribed) {
            this.id = id;
            this.subscribed = subscribed;
        }

        public String getId() {
            return id;
        }

        public int getSubscribed() {
            return subscribed;
        }
    }

    // Both hooks are empty, so an instance ignores download starts and errors unless a subclass
    // overrides them.
    public static class OnClickDownloadListener {

        public void onClickDownload() {

        }

        public void onDownloadError(int errCode) {

        }

    }

    // Event read by registerVerifyObserver. A button accepts it when the package name matches
    // ignoring case, and compares license MD5s only when both sides have one.
    public static class VerifyState {

        /**
         * 验证中
         */
        public static final int STATE_VERIFYING = 1;
        /**
         * 验证失败
         */
        public static final int STATE_VERIFY_FAILED = 2;
        /**
         * 解压中
         */
        public static final int STATE_UNZIPPING = 3;
        /**
         * 验证通过
         */
        public static final int STATE_VERIFIED = 4;
        public String packageName;
        public String licenseMd5;
        public int state;

        public VerifyState(String packageName, String licenseMd5, int state) {
            this.packageName = packageName;
            this.licenseMd5 = licenseMd5;
            this.state = state;
        }

        public String getPackageName2() {
            return packageName;
        }

        public void setLicenseMd5(String licenseMd5) {
            this.licenseMd5 = licenseMd5;
        }

        public String getLicenseMd52() {
            return licenseMd5;
        }

        public int getState() {
            return state;
        }
    }

    // Runs on the io scheduler and emits one string, empty for success or an error message, then
    // completes. On the two asynchronous paths the onDone callback emits instead, and the method
    // returns early. Sources are tried in order: already current in the sandbox, then the
    // device-installed app at the game's version (unless installToSandboxIgnoreLocal), then the
    // downloaded file, and otherwise a failure message.
    private void prepareSandboxInstall(File file, ObservableEmitter<String> emitter) throws Exception {

        SandboxMagic sandboxMagic = SandboxMagic.instance;
        String errMsg;
        // A true result from matchesSandboxVersion is treated as needing an install here, as in
        // needsInstall. So a sandbox copy that is installed and not matching needs nothing, and an
        // empty message means success.
        if (sandboxMagic.isInstalledInSandbox(game.getPackageName(), 0) && !sandboxMagic.matchesSandboxVersion(game.getPackageName(), 0, game.getVersionCode())) {
            // 分身已安装且无需更新
            errMsg = "";
        } else {
            // Shared completion for both asynchronous installs. It broadcasts a sandbox refresh
            // and posts an AppInfo on RxBus so other screens reload. It then emits an empty string
            // on success or the library's message on failure.
            Function2<Boolean, String, Unit> onDone = (success, s) -> {

                activity.sendBroadcast(new Intent("android.intent.action.SANDBOX_REFRESH"));
                RxBus.getDefault().post(new AppInfo());

                emitter.onNext(success ? "" : s);
                emitter.onComplete();
                return null;
            };

            // Only an exact match between the installed versionCode and the game's version reuses
            // the device copy. For example, 12 against 12 installs from the package, while 11
            // against 12 falls through to the file.
            if (!installToSandboxIgnoreLocal && PackageUtils.instance.isPackageInstalled(activity, game.getPackageName())) {
                int version = AppUtils.getAppVersionCode(game.getPackageName());
                if (version == getNewestVersion()) {
                    // 本地已安装最新版，直接从已安装的应用安装到分身
                    sandboxMagic.installSandboxFromPackage(game.getPackageName(), 0, onDone);
                    // Returns without emitting, because onDone emits once the sandbox install
                    // reports back.
                    return;
                }
            }

            // A null file, as posted by handleClickAction and startSandboxInstall, skips this
            // branch and ends in the failure message.
            if (file != null) { // 先尝试用本客户端下载的安装包
                sandboxMagic.installSandboxFromFile(file.getAbsolutePath(), 0, onDone);
                return;
            }

            errMsg = "安装失败";
        }

        emitter.onNext(errMsg);
        emitter.onComplete();
    }

    // Runs on the main thread with the emitted string. It clears the installing mark before
    // redrawing so updateDownloadState and later events see the package as idle. It then dismisses
    // the shared dialog and either toasts the error or opens the sandbox copy, but only if the
    // activity is still alive.
    private void onSandboxInstallDone(DownloadInfo downloadInfo, String result) throws Exception {
        SandboxMagic sandboxMagic = SandboxMagic.instance;
        sandboxMagic.setSandboxDownloading(game.getPackageName(), false);
        if (externalListener != null) {
            externalListener.onInfoChanged(downloadInfo);
        }
        // 更新button
        updateDownloadState(getDownloadInfo());
        SandboxDialogUtils.instance.getDialogHelper().dismiss();
        if (!TextUtils.isEmpty(result)) {
            ToastUtils.show(activity, result);
        } else {
            if (ActivityUtils.isActivityAlive(activity)) {
                // 安装完成，直接打开
                SandBoxSplashActivity.Companion.startActivity(activity, game.getPackageName(), 0, game.getTitle(), game.getVersionCode());
            }
        }
        // 清除本次的点击标记
        sandboxClick = false;
    }

    // Handles sandbox installs for this game's package only. While the package is already marked
    // as installing, another event just re-shows the dialog and clears the click. Otherwise it
    // marks the package, shows the dialog and starts the install, so the shared mark turns away
    // later events for the same package until the install finishes or is disposed.
    private void onSandboxDownloadEvent(SandboxDownloadEvent sandboxDownloadEvent) throws Exception {
        if (game == null || TextUtils.isEmpty(game.getPackageName())) {
            return;
        }

        DownloadInfo downloadInfo = sandboxDownloadEvent.getInfo();
        if (downloadInfo == null || !game.getPackageName().equals(downloadInfo.getPackageName())) {
            return;
        }

        SandboxMagic sandboxMagic = SandboxMagic.instance;
        if (sandboxMagic.isSandboxDownloading(game.getPackageName())) {
            // 对话框提醒下，分身正在安装
            if (activity == com.blankj.utilcode.util.ActivityUtils.getTopActivity()) {
                SandboxDialogUtils.instance.getDialogHelper().showSandboxDialog(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), game.getTitle());
            }
            sandboxClick = false; // 清除点击
            return;
        }

        // 标记安装中
        sandboxMagic.setSandboxDownloading(game.getPackageName(), true);
        // 对话框提醒
        if (activity == com.blankj.utilcode.util.ActivityUtils.getTopActivity()) {
            SandboxDialogUtils.instance.getDialogHelper().showSandboxDialog(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), game.getTitle());
        }

        // May be null when the event came from a device-installed app. prepareSandboxInstall then
        // relies on the installed package.
        File file = sandboxDownloadEvent.getFile();
        // The install runs on an io thread and the result is handled on the main thread. Errors go
        // to the RxJava global error consumer instead of onSandboxInstallDone. A result dropped by
        // unregisterListeners still clears the installing mark and the dialog.
        sandboxInstallDisposable = Observable.<String>create(emitter -> prepareSandboxInstall(file, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> {
                    sandboxMagic.setSandboxDownloading(downloadInfo.getPackageName(), false);
                    SandboxDialogUtils.instance.getDialogHelper().dismiss();
                })
                .subscribe(s -> onSandboxInstallDone(downloadInfo, s), Functions.ERROR_CONSUMER);
    }

    // Callback for the accelerate dialog. It replays a click on this button so onClick runs its
    // whole path again, and returns null for Unit.
    private Unit clickFromDialog() {
        performClick();
        return null;
    }

    // Redraws and notifies the external listener for every broadcast it receives. For an added
    // package that matches this game, it also tells the record's DownloadListener that the install
    // state changed. If the preference for deleted-package tips is on, it toasts the title of the
    // game that DownloadMagic maps to that package.
    public final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateDownloadState(getDownloadInfo());

            if (externalListener != null) {
                externalListener.onInfoChanged(getDownloadInfo());
            }
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                String pkgName = null;
                try {
                    // Any exception here, including a null data Uri, is printed and leaves pkgName
                    // null, so the empty check below returns.
                    pkgName = intent.getData().getSchemeSpecificPart();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (TextUtils.isEmpty(pkgName)) {
                    return;
                }
                try {
                    // Failures in the listener callback are caught so that the toast below still
                    // runs.
                    if (game != null && pkgName.equals(game.getPackageName())) {
                        DownloadInfo downloadInfo = getDownloadInfo();
                        if (downloadInfo != null && downloadInfo.getListener() instanceof DownloadListener) {
                            ((DownloadListener) downloadInfo.getListener()).onInstallChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (SharedPreferMagic.getInstance().isShowPackageDeletedTip()) {
                    BeanGame pkgGame = DownloadMagic.getInstance().getGameByPackage(pkgName);
                    if (pkgGame != null) {
                        String gameName = pkgGame.getTitle();
                        if (!TextUtils.isEmpty(gameName)) {
                            ToastUtils.show(context, String.format(getContext().getString(R.string.installation_package_deleted), gameName));
                        }
                    }
                }
            }
        }
    };

    // Reads the record when it runs rather than when it is scheduled, so the delayed refresh sees
    // the latest state.
    private void refreshDownloadState() {
        DownloadInfo downloadInfo = getDownloadInfo();
        updateDownloadState(downloadInfo);
    }

    // Refreshes 200 ms later, and only for events whose package equals this game's package. An
    // empty package name in the event is ignored.
    private void onUpDownloadRefresh(UpDownloadBtnRefreshEvent upDownloadBtnRefreshEvent) throws Exception {
        UpDownloadBtnRefreshEvent event = upDownloadBtnRefreshEvent;
        if (event == null || game == null) {
            return;
        }
        if (!TextUtils.isEmpty(event.getPackageName()) && event.getPackageName().equals(game.getPackageName())) {
            postDelayed(this::refreshDownloadState, 200);
        }
    }

    private void refreshAfterPay() {
        DownloadInfo downloadInfo = getDownloadInfo();
        updateDownloadState(downloadInfo);
    }

    // Matches the paid game by package name when both sides have one, and otherwise by id. For
    // example, a game with no package whose id equals the event's id matches by id. On a match it
    // clears needPay at once, so onClick stops opening the pay dialog, and redraws 200 ms later.
    private void onGamePaySuccess(GamePaySuccessEvent gamePaySuccessEvent) throws Exception {

        if (gamePaySuccessEvent == null || gamePaySuccessEvent.getGame() == null) {
            return;
        }

        if (game == null) {
            return;
        }

        Runnable runnable;
        if (!TextUtils.isEmpty(game.getPackageName()) && !TextUtils.isEmpty(gamePaySuccessEvent.getGame().getPackageName())) {
            // 包名不同就不是了
            if (!Objects.equals(gamePaySuccessEvent.getGame().getPackageName(), game.getPackageName())) {
                return;
            }

            game.setNeedPay(false);
            runnable = this::refreshAfterPay;
        } else {// 判断id是否一致
            if (!Objects.equals(game.getId(), gamePaySuccessEvent.getGame().getId())) {
                return;
            }

            game.setNeedPay(false);
            runnable = this::refreshAfterPayById;
        }
        postDelayed(runnable, 200);
    }

    private void refreshAfterPayById() {
        DownloadInfo downloadInfo = getDownloadInfo();
        updateDownloadState(downloadInfo);
    }

    @NonNull
    private CommonDialog getCancelPreCommonDialog() {
        // The positive button only closes the dialog and keeps the subscription. Only the cancel
        // button sends requestSubscribe(false).
        CommonDialog commonDialog = new CommonDialog(activity, true);
        commonDialog.showCloseIcon(true);
        commonDialog.setTitle("是否取消预约？");
        commonDialog.setTitleTextSize(18.0F);
        commonDialog.setMsg("取消后，将无法收到该游戏的上线\n通知哦");
        commonDialog.setPositiveBtn("保持预约", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        });
        commonDialog.setCancelBtn("取消预约", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
                requestSubscribe(false);
            }
        });
        return commonDialog;
    }

    //已下载安装包的版本
    private int getDownloadedVersion() {
        DownloadInfo downloadInfo = getDownloadInfo();
        if (downloadInfo == null) {
            return 0;
        }
        String pkgFile = getFileAbsolutePath();
        if (TextUtils.isEmpty(pkgFile)) {
            return 0;
        }

        return ApkUtils.getApkVersionCode(activity, pkgFile);
    }

    // Returns "" when there is no download record, and otherwise the path the record holds.
    private String getFileAbsolutePath() {
        String fileAbsolutePath = "";
        DownloadInfo downloadInfo = getDownloadInfo();
        if (downloadInfo != null) {
            fileAbsolutePath = downloadInfo.getFilePath();
        }
        return fileAbsolutePath;
    }

    //已安装版本
    private int getInstalledVersion() {
        return ApkUtils.getInstalledVersionCode(activity, game.getPackageName());
    }

    // Keeps the subscription so unregisterListeners can dispose it. Calling this again replaces
    // the stored handle.
    public final void registerUpdateRefreshEvent() {
        updateRefreshDisposable = RxBus.getDefault().toObservable(UpDownloadBtnRefreshEvent.class).subscribe(upDownloadBtnRefreshEvent -> onUpDownloadRefresh(upDownloadBtnRefreshEvent));
    }

    public final void registerGamePayEvent() {
        gamePayDisposable = RxBus.getDefault().toObservable(GamePaySuccessEvent.class).subscribe(gamePaySuccessEvent -> onGamePaySuccess(gamePaySuccessEvent));
    }

    public final void registerSandboxEvent() {
        sandboxEventDisposable = RxBus.getDefault().toObservable(SandboxDownloadEvent.class).subscribe(sandboxDownloadEvent -> onSandboxDownloadEvent(sandboxDownloadEvent));
    }

    // Filters the global DownloadInfo stream down to this button's game before touching any view.
    // Id is the main key, packages are compared case-insensitively, and license MD5 is compared
    // only when both sides carry one. Records posted from a download thread are handled on the main
    // looper.
    public final void registerDownloadInfoObserver() {
        downloadInfoDisposable = RxBus.getDefault().toObservable(DownloadInfo.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DownloadInfo>() {
            @Override
            public void accept(@NonNull DownloadInfo downloadInfo) throws Exception {
                if (downloadInfo == null) {
                    return;
                }

                if (game == null) {
                    return;
                }

                int state = downloadInfo.getState();
                if (state == 3) {
                    // Progress updates for state 3 are dropped while the host BasicActivity
                    // reports a drag in progress, which avoids redrawing during scrolling.
                    if (basicActivity != null && basicActivity.isDragging()) {
                        return;
                    }

                    // id不一致时不处理
                    if (!TextUtils.isEmpty(game.getId()) && !game.getId().equals(downloadInfo.getId())) {
                        return;
                    }
                }

                // For whale cloud games, state 7 repaints the installed-or-download look before
                // the matching below.
                if (isWhaleCloud() && state == 7) {
                    List<DownloadInfo> downloadInfoList = DownloadDBManager.INSTANCE.getAll();
                    if (!CollectionUtils.isEmpty(downloadInfoList)) {
                        for (DownloadInfo info : downloadInfoList) {
                            if (!TextUtils.isEmpty(info.getPackageName())
                                    && !TextUtils.isEmpty(game.getPackageName())
                                    && info.getPackageName().equals(game.getPackageName())) {
                                break;
                            }
                        }
                    }

                    updateInstalledDisplay();
                }

                // 下载完成状态不判断id
                if (state != 5) {
                    // id不一致时不处理
                    if (!TextUtils.isEmpty(game.getId()) && !game.getId().equals(downloadInfo.getId())) {
                        return;
                    }
                }

                String infoPackageName = downloadInfo.getPackageName();
                String currentPackageName = game.getPackageName();
                String infoLicenseMd5 = downloadInfo.getLicenseMd5();
                String currentLicenseMd5 = game.getLicenseMd5();

                // 下载信息没有包名时按id匹配
                if (TextUtils.isEmpty(infoPackageName)) {
                    // A record without a package name can only be matched by id. A match resets
                    // the button, and the return ends handling either way.
                    String downloadId = downloadInfo.getId();
                    if (!TextUtils.isEmpty(downloadId) && downloadId.equals(game.getId())) {
                        updateNoDownloadState();
                    }
                    return;
                }

                // On an exact package match, state 7 resets to the no-download look. Other states
                // stop here if the H5 start-play look applies.
                if (!TextUtils.isEmpty(infoPackageName) && infoPackageName.equals(currentPackageName)) {
                    if (state == 7) {
                        updateNoDownloadState();
                        return;
                    } else {
                        if (updateH5Display()) return;
                    }
                }

                // The final gate compares packages ignoring case. License MD5s are compared only
                // when both are present, so a record with no MD5 still updates the button.
                if (TextUtils.isEmpty(currentPackageName) || !currentPackageName.equalsIgnoreCase(infoPackageName)) {
                    return;
                }
                if (!TextUtils.isEmpty(currentLicenseMd5) && !TextUtils.isEmpty(infoLicenseMd5) && !currentLicenseMd5.equalsIgnoreCase(infoLicenseMd5)) {
                    return;
                }

                // Records reach this observer on the main looper (observeOn above), where the view
                // updates above and below must run.
                boolean tInUiThread = Looper.myLooper() == Looper.getMainLooper();
                if (!tInUiThread) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateDownloadState(downloadInfo);
                        }
                    });
                } else {
                    updateDownloadState(downloadInfo);
                }
            }
        });
        // Each ad-host callback schedules a redraw 3000 ms later with a null record.
        // updateDownloadState treats that as no download and draws the installed or download look.
        downloadStateListener = new AdHostMagic.DownloadStateListener() {
            @Override
            public void onDownloadStart() {
                refreshDelayed();
            }

            @Override
            public void onDownloadPause() {
                refreshDelayed();
            }

            @Override
            public void onDownloadFinish() {
                refreshDelayed();
            }

            @Override
            public void onInstallStart() {
                refreshDelayed();
            }

            @Override
            public void onInstallFinish() {
                refreshDelayed();
            }

            public final void refreshDelayed() {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateDownloadState(null);
                    }
                }, 3000);
            }
        };
    }

    // Copies another button's subscription result into this game and redraws. The posting button
    // also receives its own event, which writes back the value it already set.
    public final void registerSubscribeObserver() {
        subscribeStateDisposable = RxBus.getDefault().toObservable(SubscribeState.class).subscribe(new Consumer<SubscribeState>() {
            @Override
            public void accept(SubscribeState subscribeState) throws Exception {
                if (game == null || TextUtils.isEmpty(game.getId())) {
                    return;
                }

                // id不一致时不处理
                if (!game.getId().equals(subscribeState.getId())) {
                    return;
                }

                // If the event arrives off the main thread, both the flag write and the redraw
                // move to the main looper, so they stay in order with other view updates.
                boolean tInUiThread = Looper.myLooper() == Looper.getMainLooper();
                if (!tInUiThread) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            game.setSubscribed(subscribeState.getSubscribed());
                            updateDownloadState(null);
                        }
                    });
                } else {
                    game.setSubscribed(subscribeState.getSubscribed());
                    updateDownloadState(null);
                }
            }
        });
    }

    // Shows the verify, unzip and install steps for this game's package. Verified and failed both
    // end on an enabled Install look. Verifying and unzipping disable the button, and keep the
    // current label while a sandbox click is in progress.
    public final void registerVerifyObserver() {
        verifyStateDisposable = RxBus.getDefault().toObservable(VerifyState.class).subscribe(new Consumer<VerifyState>() {
            @Override
            public void accept(@NonNull VerifyState verifyState) throws Exception {
                if (game == null || TextUtils.isEmpty(game.getPackageName())) {
                    return;
                }
                if (!game.getPackageName().equalsIgnoreCase(verifyState.getPackageName2())) {
                    return;
                }
                if (!TextUtils.isEmpty(game.getLicenseMd5()) && !TextUtils.isEmpty(verifyState.getLicenseMd52()) && !game.getLicenseMd5().equalsIgnoreCase(verifyState.getLicenseMd52())) {
                    return;
                }

                resetLayoutParams();

                // List buttons for H5 games with a download link keep the start-play look and
                // ignore verification.
                if (updateH5Display()) {
                    return;
                }

                overlayText.setTextColor(Color.WHITE);

                switch (verifyState.getState()) {
                    case VerifyState.STATE_VERIFIED:
                    case VerifyState.STATE_VERIFY_FAILED:
                        boolean whaleCloudGame = isWhaleCloud();

                        // changeProgressDrawable zeroes secondary progress, so the later
                        // setSecondaryProgress(100) is what fills the overlay.
                        changeProgressDrawable(installDrawable);
                        mainTextView.setText(R.string.install);
                        progressBar.setMax(100);
                        progressBar.setSecondaryProgress(100);
                        setEnabled(true);
                        break;

                    case VerifyState.STATE_VERIFYING:
                        if (!sandboxClick) {
                            mainTextView.setText(R.string.verification_in_progress);
                        }
                        setEnabled(false);
                        break;
                    case VerifyState.STATE_UNZIPPING:
                        if (!sandboxClick) {
                            mainTextView.setText("解压中");
                        }
                        setEnabled(false);
                        break;
                }
            }
        });
    }

    // Click path for an installed game. If the install's license does not validate, a dialog
    // offers to uninstall it (from the sandbox or the device) or to open it. Otherwise a sandbox
    // click whose version check calls for an install restarts the sandbox install. An outdated
    // install either installs the newest package already downloaded or goes through
    // handleDownloadState, and an up-to-date one launches.
    public final void handleUpdateClick(){
        if (!isInstalledAndValid()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("更新失败");
            builder.setMessage("已安装版本可能非本站游戏，需卸载后才可安装本站游戏");
            builder.setPositiveButton(getContext().getString(R.string.uninstall), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For a sandbox click the sandbox copy is removed, the button is redrawn, and
                    // the install starts again at once, without uninstalling anything from the
                    // device.
                    if (sandboxClick) { // 分身卸载
                        SandboxMagic sandboxMagic = SandboxMagic.instance;
                        sandboxMagic.uninstallSandboxApp(sandboxMagic.getSandboxInfo(game.getPackageName(), 0), 0);
                        String hint = "辅助空间已移除 " + game.getTitle();
                        ToastUtils.show(activity, hint);
                        // 重置状态
                        DownloadInfo downloadInfo = getDownloadInfo();
                        updateDownloadState(downloadInfo);
                        // 重新安装
                        startSandboxInstall();
                        return;
                    }
                    // 正常卸载
                    ApkUtils.uninstall(activity, game.getPackageName());
                }
            });
            builder.setNegativeButton(R.string.open_game, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    launchGame();
                }
            });
            builder.create().show();
        } else if (sandboxClick && SandboxMagic.instance.matchesSandboxVersion(game.getPackageName(), 0, game.getVersionCode())) {
            startSandboxInstall();
        } else {
            if (needsInstall()) {
                // 如果更新之前的条件已满足了，直接更新
                if (getDownloadedVersion() == getNewestVersion()) {
                    if (sandboxClick) {
                        // 安装到分身
                        SandboxDownloadEvent sandboxDownloadEvent =
                                new SandboxDownloadEvent(getDownloadInfo(), new File(getFileAbsolutePath()));
                        RxBus.getDefault().post(sandboxDownloadEvent);
                    } else {
                        ApkUtils.install(activity, getFileAbsolutePath());
                    }
                } else {
                    handleDownloadState(getDownloadInfo());
                }
            } else {
                launchGame();
            }
        }
    }

    // Draws the installed look, with the label set in order. If the license fails, the label is
    // "更新" with the license-error drawable. If a newer version exists, it is Install when the
    // newest package is already downloaded and To update when it is not. Otherwise the button
    // shows Open. The H5 start-play look replaces the first three cases when updateH5Display
    // applies.
    public final void refreshInstalledButton(){

        resetLayoutParams();
        progressBar.setMax(100);
        overlayText.setTextColor(Color.WHITE);

        if (!isInstalledAndValid()) {
            if (!updateH5Display()) {
                changeProgressDrawable(licenseErrDrawable);
                mainTextView.setText("更新");
            }

            // Set after changeProgressDrawable has zeroed it, so the overlay text shows fully.
            progressBar.setSecondaryProgress(100);
        } else {
            if (needsInstall()) {
                if (!updateH5Display()) {
                    if (getDownloadedVersion() == getNewestVersion()) {
                        changeProgressDrawable(installDrawable);
                        mainTextView.setText(R.string.install);

                    } else {
                        mainTextView.setText(R.string.to_update);
                        changeProgressDrawable(updateDrawable);
                    }
                }

                progressBar.setSecondaryProgress(100);
            } else {
                showOpenButton();
            }
        }

        overlayText.invalidate();
    }

    // Sets the bar's long progress. It reports to onProgressListener the secondary progress over
    // max, formatted by getPercent with no decimals; for example, 250 of 1000 reports "25%" in an
    // English locale. An argument of 0 always reports "0%". updateDownloadState passes the total
    // length here.
    public final void updateProgress(long progress){
        progressBar.setLongProgress(progress);
        if (onProgressListener != null) {
            String percentStr;
            if (progress != 0) {
                percentStr = getPercent(progressBar.getSecondaryProgress() / (progressBar.getMax() * 1.0f), 0);
            } else {
                percentStr = "0%";
            }
            onProgressListener.onProgress(percentStr);
        }
    }

    // Click path for a game that is not installed, checked in this order: login, the two classid
    // hand-offs to QQMiniGameManager and WeChatGameManager, simulator games, and subscribable
    // games (toggle subscription, ignored for sandbox clicks). Then come H5 games, games without a
    // package (open the detail page), and a device-installed game with the sandbox addSandbox
    // value (post a sandbox event). Everything else goes to checkDown.
    public final void handleClickAction() {
        if (needLogin && !UserMagic.getInstance().isLogin()) {
            LoginActivity.startForResult(activity);
            return;
        }

        if (game != null && "120".equals(game.getClassid())) { //QQ小程序
            QQMiniGameManager.get().startMiniAppById(activity, "" + game.getAppId());
            return;
        }

        if (game != null && "130".equals(game.getClassid())) {//微信小程序
            WeChatGameManager.INSTANCE.startWxGame(activity, game);
            return;
        }
        if (SimulatorMagic.instance.isSimulatorGame(game)) {
            SimulatorPluginMagic.instance.startSimulatorGame(activity, game);
            return;
        }
        if (isSubscribable()) {
            if (sandboxClick) {
                return; // 分身不处理
            }

            if (game.getSubscribed() == 1) { // 已经是预约状态，在点击按钮后，取消预约
                toggleSubscribe(false);
            } else {
                toggleSubscribe(true);
            }

            return;
        }

        // On detail screens an H5 game opens only when it has no download link. In lists it also
        // opens when the app is not installed, so a linked but missing app still plays in H5.
        if (!TextUtils.isEmpty(game.getH5Url())) {
            if (isInDetail) {
                if (TextUtils.isEmpty(game.getDownA())) {
                    openH5Game();
                    return;
                }
            } else {
                // 非详情界面
                if (TextUtils.isEmpty(game.getDownA())) {
                    openH5Game();
                    return;
                } else if (!isAppInstalled()) {
                    openH5Game();
                    return;
                }
            }
        }

        // Without a package name nothing can be tracked, installed or launched, so the detail page
        // opens instead.
        if (TextUtils.isEmpty(game.getPackageName())) {
            GameDetailActivity.start(activity, game);
            return;
        }

        DownloadInfo targetDownloadInfo = getDownloadInfo();
        // 安装到分身
        if (!installToSandboxIgnoreLocal && PackageUtils.instance.isPackageInstalled(activity, game.getPackageName())
                && game.getAddSandbox() == 2) {
            DownloadInfo downloadInfo = targetDownloadInfo;
            if (downloadInfo == null) {
                // The event needs a record, so one is built from the game when none is stored.
                downloadInfo = DownloadMagic.createDownloadInfo(game);
            }
            RxBus.getDefault().post(new SandboxDownloadEvent(downloadInfo, null));
            return;
        }

        checkDown(targetDownloadInfo);

    }

    // Acts on a record by state. Null starts a fresh download, 0, 4 and 6 resume with the existing
    // record, 1, 2 and 3 pause by id, and 5 installs, relaunches or downloads again. Any other
    // state does nothing.
    public final void handleDownloadState(DownloadInfo targetDownloadInfo){
        if (targetDownloadInfo == null) {
            startDownload(null);
            return;
        }

        switch (targetDownloadInfo.getState()) {
            case 0:
            case 4:
            case 6:
                // 继续或重试下载
                startDownload(targetDownloadInfo);
                break;
            case 1:
            case 2:
            case 3:
                // 等待、准备或下载中时暂停
                DownloadMagic.getInstance().pauseDownload(targetDownloadInfo.getId());
                break;
            case 5: {
                // Finished and installed with nothing newer to install, so the click goes to
                // handleUpdateClick, which launches the game or handles license problems.
                if (isAppInstalled() && !needsInstall()) {
                    handleUpdateClick();
                } else {
                    File pkgFile = new File(getFileAbsolutePath());
                    // For example, a finished .apk at version 11 for game version 12 is downloaded
                    // again. A finished .zip is kept whatever getDownloadedVersion returns, and a
                    // missing file is always downloaded again.
                    if (!pkgFile.exists() ||
                            (getDownloadedVersion() < getNewestVersion() && !pkgFile.getPath().endsWith(".zip"))) {
                        startDownload(null);
                        return;
                    }

                    // While the installed app needs acceleration, a dialog appears instead of
                    // installing. Its callback replays the click.
                    if (isShowAccelerating()) {
                        DialogManager.getInstance().showAccelerateDialog(activity, game.getPackageName(),
                                () -> clickFromDialog());
                        break;
                    }

                    if (sandboxClick) { // 安装到分身
                        RxBus.getDefault().post(new SandboxDownloadEvent(targetDownloadInfo, pkgFile));
                        // Cleared here because this path never reaches prepareDownloadExtra, which
                        // clears the flag on download paths.
                        sandboxClick = false;
                        return;
                    }

                    DownloadMagic.installApk(activity, pkgFile, targetDownloadInfo);
                }
            }
            break;
        }
    }

    // Sends 1 to subscribe or -1 to cancel, with a spinner until either callback. On success it
    // moves the local subscriber count by one, floored at 0; for example, a count of 0 followed by
    // a cancel stays 0. It then stores the flag, redraws, and posts SubscribeState so other
    // buttons for the same id follow.
    public final void requestSubscribe(boolean subscribed) {
        ProgressDialogUtils.show(activity);
        int subscribe = subscribed ? 1 : -1;

        HttpApi.getInstance().subscribeGame(game.getId(), subscribe, activity, new ResponseListener<JBeanGameSubscribe>() {

            @Override
            public void onOk(JBeanGameSubscribe jBeanGameSubscribe) {
                ProgressDialogUtils.dismiss();

                // A success dialog appears only when subscribing and the response has data.
                // Otherwise the server's message is toasted.
                if (subscribed && jBeanGameSubscribe.getData() != null) {
                    SubscribeSuccessNewDialog successNewDialog = new SubscribeSuccessNewDialog(activity, game, jBeanGameSubscribe);
                    successNewDialog.show();
                } else {
                    ToastUtils.show(activity, jBeanGameSubscribe.getMsg());
                }

                int subscribeNum = game.getSubscribeNum();
                if (subscribed) {
                    subscribeNum++;
                } else {
                    subscribeNum--;
                }
                if (subscribeNum < 0) {
                    subscribeNum = 0;
                }
                game.setSubscribeNum(subscribeNum);
                if (onCommonListener != null) {
                    onCommonListener.onSubscribeCountChanged(subscribeNum);
                }

                game.setSubscribed(subscribed ? 1 : 0);
                updateDownloadState(null);

                RxBus.getDefault().post(new SubscribeState(game.getId(), game.getSubscribed()));
            }

            @Override
            public void onNg(int errCode, String errMsg) {
                ProgressDialogUtils.dismiss();
                ToastUtils.show(activity, errMsg);
            }

        });
    }

    // Applies only outside detail screens, and only when the current layout height differs, so
    // unchanged sizes cause no layout pass. Nothing happens before layout params exist.
    public final void applyHeight(){
        if (!isResize) return;

        if (!isInDetail) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                if (layoutParams.height != height) {
                    layoutParams.height = height;
                    requestLayout();
                }
            }
        }
    }

    // Picks a sandbox source in order. First the device-installed app at the game's version,
    // unless local copies are ignored. Next the downloaded package at the game's version, if the
    // file exists. Otherwise it falls back to handleDownloadState, which downloads. Both sources
    // post SandboxDownloadEvent, which onSandboxDownloadEvent handles.
    public final void startSandboxInstall() {
        DownloadInfo downloadInfo = getDownloadInfo();
        if (downloadInfo == null) {
            downloadInfo = DownloadMagic.createDownloadInfo(game);
        }

        if (!installToSandboxIgnoreLocal && AppUtils.getAppVersionCode(game.getPackageName()) == getNewestVersion()) {
            SandboxDownloadEvent event = new SandboxDownloadEvent(downloadInfo, null);
            RxBus.getDefault().post(event);
            return;
        }
        if (getDownloadedVersion() == getNewestVersion()) {
            File innerFile = FileUtils.getFileByPath(getFileAbsolutePath());

            if (innerFile != null) {
                SandboxDownloadEvent event = new SandboxDownloadEvent(downloadInfo, innerFile);
                RxBus.getDefault().post(event);
                return;
            }
        }

        handleDownloadState(getDownloadInfo());
    }

    // Bottom detail buttons use the normal drawable at full width with no icon. Other buttons use
    // the accelerate drawable at wrap-content width with a lightning icon on the right.
    public final void showAccelerating() {
        mainTextView.setTextColor(Color.WHITE);
        // For example, a size of "50M" on a bottom detail button gives "加速化 (50M)". An empty size
        // or "0" uses the plain accelerating string.
        if (!TextUtils.isEmpty(game.getSizeA()) && !"0".equals(game.getSizeA()) && isDetailBottomBtn) {
            mainTextView.setText(String.format("加速化 (%s)", game.getSizeA()));
        } else {
            mainTextView.setText(activity.getResources().getString(R.string.accelerating));
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainTextView.getLayoutParams();
        if (isDetailBottomBtn) {
            changeProgressDrawable(normalDrawable);
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            mainTextView.setCompoundDrawables(null, null, null, null);
        } else {
            changeProgressDrawable(accelerateDrawable);
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            Drawable drawable = getResources().getDrawable(R.mipmap.accelerating_lightning);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mainTextView.setCompoundDrawables(null, null, drawable, null);
        }

        // A secondary progress of 0 clips the overlay away completely, so only mainTextView's
        // white text shows.
        progressBar.setSecondaryProgress(0);
    }

    public final void showOpenButton(){
        resetLayoutParams();
        overlayText.setTextColor(Color.WHITE);
        // The same speed-up config makes launchGame open GameAccelerateActivity, so the label
        // matches what the click does.
        if (ConfigsMagic.getInstance().getSpeedUpType() == 1 && ConfigsMagic.getInstance().isSpeedUpEnabled()) {
            if (isDetailBottomBtn) {
                changeProgressDrawable(openDrawable);
                mainTextView.setText("Acme加速启动");
            } else {
                changeProgressDrawable(speedUpDrawable);
                progressBar.setSecondaryProgress(100);
                mainTextView.setText("加速启动");
            }
        } else {
            changeProgressDrawable(openDrawable);
            mainTextView.setText(openText);

            if (isInDetail || customMode == 1) {
                overlayText.setTextColor(Color.WHITE);
            } else {
                overlayText.setTextColor(activity.getResources().getColor(R.color.white));
            }
            progressBar.setSecondaryProgress(100);
        }
    }
    // Checks only the install on the device, not the sandbox. If installed it shows Open, and
    // otherwise the download label with the size built by buildButtonText.
    public final void updateInstalledDisplay(){
        boolean alreadyInstalled = false;
        if (game != null && !TextUtils.isEmpty(game.getPackageName())) {
            alreadyInstalled = ApkUtils.isInstalled(getContext(), game.getPackageName());
        }

        overlayText.setTextColor(Color.WHITE);
        if (alreadyInstalled) {
            changeProgressDrawable(openDrawable);
            mainTextView.setText(openText);
            if (isInDetail || customMode == 1) {
                overlayText.setTextColor(Color.WHITE);
            } else {
                overlayText.setTextColor(activity.getResources().getColor(R.color.white));
            }
        } else {
            mainTextView.setText(buildButtonText(downloadText));
            changeProgressDrawable(normalDrawable);
        }
        progressBar.setSecondaryProgress(100);
    }

    // Logged-out users go to LoginActivity. The dialog needs basicActivity, which init sets only
    // when the activity is a BasicActivity.
    public final void showPayDialog() {
        if (!UserMagic.getInstance().isLogin()) {
            LoginActivity.start(activity);
            return;
        }

        GamePayDialog payDialog = new GamePayDialog(game);
        payDialog.show(basicActivity.getSupportFragmentManager(), "GamePayDialog");
    }

    // With a record, resumes it through startDownloadTask. Without one, a game lacking a download
    // link gets a toast and error code 4 to the listener. Otherwise any old record for the game id
    // is removed and a fresh task starts from the game. prepareDownloadExtra runs first so the
    // task carries the sandbox flags.
    public final void startDownload(DownloadInfo downloadInfo) {
        prepareDownloadExtra();
        if (downloadInfo != null) {
            DownloadMagic.getInstance().startDownloadTask(activity, null, downloadInfo, onClickDownloadListener);
            if (mode == MODE_SERVER_LIST) {
                UmengMagic.getInstance().onEvent(activity, "download_from_server_list");
            }
        } else {
            if (game == null || TextUtils.isEmpty(game.getDownA())) {
                ToastUtils.show(activity, "暂不支持下载");
                if (onClickDownloadListener != null) {
                    onClickDownloadListener.onDownloadError(4);
                }
                return;
            }

            DownloadInfo targetDownloadInfo = getDownloadInfo();
            if (targetDownloadInfo != null) {
                DownloadMagic.getInstance().removeDownloadTask(targetDownloadInfo.getId());
            }
            DownloadMagic.getInstance().startDownloadTask(activity, game, null, onClickDownloadListener);
            if (mode == MODE_SERVER_LIST) {
                UmengMagic.getInstance().onEvent(activity, "download_from_server_list");
            }
        }
    }

    // Consumes sandboxClick. It copies the flag and installToSandboxIgnoreLocal into the game's
    // download extra, then clears it so the next click starts unflagged.
    public final void prepareDownloadExtra() {
        game.getDownloadInfoExtra().setSandboxDownload(sandboxClick);
        game.getDownloadInfoExtra().setInstallToSandboxIgnoreLocal(installToSandboxIgnoreLocal);
        sandboxClick = false;
    }

    // Notifies onOpenGameClickListener first, then opens one target. The sandbox copy opens when
    // sandbox opening is on, the app is in the sandbox, and this is a list button or a sandbox
    // click. Otherwise the accelerate activity opens when speed-up type 1 is enabled. Otherwise
    // the package's launch intent starts in a new task, and a failure there is only printed.
    public final void launchGame() {
        if (onOpenGameClickListener != null) {
            onOpenGameClickListener.onClick(game);
        }
        if (game.getIsSandboxOpen() == 1 &&
                SandboxMagic.instance.isInstalledInSandbox(game.getPackageName(), 0)
                && (!isInDetail || sandboxClick)) { // 详情界面分身点击。打开分身
            SandBoxSplashActivity.Companion.startActivity(activity, game.getPackageName(), 0,
                    game.getTitle(), game.getVersionCode());
            sandboxClick = false;
            return;
        }

        // 加速启动开关
        if (ConfigsMagic.getInstance().getSpeedUpType() == 1 && ConfigsMagic.getInstance().isSpeedUpEnabled()) {
            GameAccelerateActivity.Companion.start(activity, game);
            return;
        }
        try {
            Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(game.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Logged-out users go to LoginActivity. The orientation flag passed on is whether
    // getScreenOrientation() equals 1.
    public final void openH5Game() {
        if (!UserMagic.getInstance().isLogin()) {
            LoginActivity.startForResult(activity);
            return;
        }

        H5GamePipActivity.start(activity, game.getH5Url(), game.getScreenOrientation() == 1, game.getTitle());
    }

    /**
     * 检查H5的按钮显示
     */
    public final boolean hasH5Download() {
        // True for games that have both an H5 url and a download link. Only these get the
        // start-play look in list buttons.
        return game != null && !TextUtils.isEmpty(game.getH5Url()) && !TextUtils.isEmpty(game.getDownA());
    }

    /**
     * 按显示模式拼接安装包大小
     */
    public final SpannableString buildButtonText(String text) {
        if (game != null && !"43".equals(game.getClassid())) {
            if (!TextUtils.isEmpty(text) && text.equals(pauseText)) {
                return new SpannableString(pauseText);
            }
            if (game != null && !TextUtils.isEmpty(game.getSizeA())) {
                String fullText;
                if (mode == MODE_SHOW_SIZE_SAME_LINE) {
                    fullText = text + " " + game.getSizeA();
                } else if (mode == MODE_SHOW_SIZE_LINE_FEED) {
                    fullText = text + "\n（" + game.getSizeA() + "）";
                } else {
                    fullText = text;
                }
                SpannableString spannable = new SpannableString(fullText);
                if (mode != MODE_SHOW_SIZE_SAME_LINE) {
                    return spannable;
                }
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(16, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(11, true), text.length(), fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ccffffff")), text.length(), fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannable;
            }
            return new SpannableString(text);
        }
        return new SpannableString(text);
    }

    // Paints the start-play look only for list buttons of H5 games with a download link. It
    // returns true when callers should stop there, and h5BtnCanRefresh turns that into false while
    // keeping the look.
    public final boolean updateH5Display(){
        resetLayoutParams();
        boolean h5Can = hasH5Download();
        if (h5Can && !isInDetail) {
            mainTextView.setText(startPlayingText);
            mainTextView.setTextColor(Color.WHITE);
            overlayText.setTextColor(Color.WHITE);
            changeProgressDrawable(startPlayDrawable);
            progressBar.setSecondaryProgress(100);
        }
        return h5Can && !isInDetail && !h5BtnCanRefresh;
    }
    // For sandbox-routed games or sandbox clicks, the sandbox version check decides. Otherwise it
    // is true when the installed version is below the game's; for example, installed 11 against 12
    // gives true and 12 against 12 gives false.
    public final boolean needsInstall(){
        boolean needsInstall;
        if (game != null && (game.getAddSandbox() == 2 || type == TYPE_ASSIST_ROOM ||
                sandboxClick)) {
            needsInstall = SandboxMagic.instance.matchesSandboxVersion(game.getPackageName(), 0, getNewestVersion());
        } else {
            needsInstall = getInstalledVersion() < getNewestVersion();
        }
        return needsInstall;
    }

    // Subscribing calls the server at once. Cancelling first asks for confirmation through the
    // dialog, whose cancel button sends the request.
    public final void toggleSubscribe(boolean subscribed) {
        if (game == null) {
            ToastUtils.show(activity, getContext().getString(R.string.game_information_is_empty));
            return;
        }

        if (!UserMagic.getInstance().isLogin()) {
            LoginActivity.startForResult(activity);
            return;
        }

        if (!subscribed) {
            CommonDialog commonDialog = getCancelPreCommonDialog();
            commonDialog.show();
        } else {
            requestSubscribe(subscribed);
        }
    }

    // Undoes registerListeners. Disposing sandboxInstallDisposable also drops any pending sandbox
    // install result for this view, and clears the package's installing mark and dialog.
    public final void unregisterListeners() {
        if (getContext() != null) {
            RxBus.dispose(downloadInfoDisposable);
            RxBus.dispose(verifyStateDisposable);
            RxBus.dispose(subscribeStateDisposable);
            RxBus.dispose(sandboxEventDisposable);
            RxBus.dispose(sandboxInstallDisposable);
            RxBus.dispose(updateRefreshDisposable);
            RxBus.dispose(gamePayDisposable);
            AdHostMagic.unregisterDownloadStateListener(downloadStateListener);
            MIUIDownloadTipDialog.Companion.release();
        }
    }

    // Replaces one label from the game's button config: jump_h5 sets the start-play text,
    // jump_down the download text, and jump_qq or jump_wx the direct-play text. Unknown types or
    // an empty name keep the defaults. init runs this before its first redraw, so custom labels
    // appear at once.
    public final void loadCustomButtonText() {

        if (game == null || game.getButton() == null || TextUtils.isEmpty(game.getButton().getType())
                || TextUtils.isEmpty(game.getButton().getBtnName())) {
            return;
        }

        switch (game.getButton().getType()) {
            case "jump_h5": {
                startPlayingText = game.getButton().getBtnName();
            }
            break;
            case "jump_down": {
                downloadText = game.getButton().getBtnName();
            }
            break;
            case "jump_qq":
            case "jump_wx": { // qq,weixin
                directlyPlayText = game.getButton().getBtnName();
            }
            break;
        }
    }

    // Decides detail or list mode from the host activity's class-name prefix before anything else,
    // because the drawable choice depends on it. It then fills the layout, mirrors mainTextView
    // into a clipped overlay, and loads the default drawables. The overlay is added last so it
    // draws on top of the bar and label.
    public final void initViews(Context context) {
        primaryColor = this.getResources().getColor(R.color.colorPrimary);
        Activity tActivity = JCUtils.scanForActivity(context);
        if (tActivity != null) {
            isInDetail = tActivity.getClass().getSimpleName().startsWith("GameDetailActivity")
                    || tActivity.getClass().getSimpleName().startsWith("UpGameDetailActivity")
                    || tActivity.getClass().getSimpleName().startsWith("GameTransFormExChange")
                    || tActivity.getClass().getSimpleName().startsWith("VideoRecommend")
                    || tActivity.getClass().getSimpleName().startsWith("CommonGameDetail")
                    || tActivity.getClass().getSimpleName().startsWith("WhaleCloudGameDetailActivity")
                    || tActivity.getClass().getSimpleName().startsWith("SimulatorGameDetailActivity")
                    || tActivity.getClass().getSimpleName().startsWith("BtGameDetailActivity");
            closedBeta = tActivity.getClass().getSimpleName().startsWith("ClosedBeta");
        }
        if (closedBeta) {
            primaryColor = Color.parseColor("#8F98EE");
            isInDetail = true;
        }

        height = DisplayUtils.dp2px(28.0F);
        rootView = View.inflate(context, R.layout.view_download_button, this);

        progressBar = (LongRangeProgressBar) rootView.findViewById(R.id.progressBarDB);
        playIcon = (ImageView) rootView.findViewById(R.id.ivPlay);
        mainTextView = (TextView) rootView.findViewById(R.id.textViewDB);
        mainTextView.setTextColor(closedBeta ? primaryColor : Color.WHITE);
        // Every text change on mainTextView is copied to the overlay, so the rest of the code only
        // sets mainTextView's text.
        mainTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                overlayText.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        overlayText = new AppCompatTextView(context) {

            public boolean clipEnabled = true;
            public Rect clipBounds = new Rect();

            @Override
            public void onDraw(Canvas canvas) {
                if (clipEnabled) {
                    // 只绘制进度覆盖的部分
                    clipBounds.left = 0;
                    clipBounds.top = 0;
                    // For example, a secondary progress of 30 out of 100 on a 200px-wide view
                    // clips to 60px, so only the left 60px of the overlay text is drawn over the
                    // filled bar.
                    progressRatio = (float) (progressBar.getSecondaryProgress()) / progressBar.getMax();
                    clipBounds.right = (int) (getMeasuredWidth() * progressRatio);
                    clipBounds.bottom = getMeasuredHeight();

                    canvas.save();
                    canvas.clipRect(clipBounds);
                    super.onDraw(canvas);
                    canvas.restore();
                } else {
                    super.onDraw(canvas);
                }
            }

        };
        overlayText.setTextSize(14.0F);
        overlayText.setText(downloadText);
        overlayText.setGravity(Gravity.CENTER);
        overlayText.setEllipsize(TextUtils.TruncateAt.END);
        overlayText.setMaxLines(2);
        overlayText.setTextColor(Color.WHITE);
        // These run after the overlay is created, because setTextSize writes to both views without
        // a null check.
        setTextBold(false);
        setTextSize(13.0F);

        setOnClickListener(this);

        if (isInDetail) { // 详情界面
            this.openDrawable = getResources().getDrawable(R.drawable.layer_list_download_open, null);
            this.installDrawable = getResources().getDrawable(R.drawable.layer_list_download_install, null);
            this.downingDrawable = getResources().getDrawable(R.drawable.layer_list_download_downing, null);
            this.altDownloadingDrawable = getResources().getDrawable(R.drawable.layer_list_download_downing, null);
        } else {
            // 列表界面
            this.openDrawable = getResources().getDrawable(R.drawable.layer_list_download_normal, null);
            this.installDrawable = getResources().getDrawable(R.drawable.layer_list_download_normal, null);
            this.downingDrawable = getResources().getDrawable(R.drawable.layer_list_download_downing2, null);
            this.altDownloadingDrawable = getResources().getDrawable(R.drawable.layer_list_download_normal, null);

            // List buttons show a fixed downloading label instead of the live speed in state 3.
            setDownloadingText("下载中");
        }
        this.speedUpDrawable = getResources().getDrawable(R.drawable.layer_list_download_open, null);
        this.normalDrawable = getResources().getDrawable(R.drawable.layer_list_download_normal, null);
        this.updateDrawable = getResources().getDrawable(R.drawable.layer_list_download_update, null);
        this.subscribeDrawable = getResources().getDrawable(R.drawable.layer_list_download_subscribe, null);
        this.licenseErrDrawable = getResources().getDrawable(R.drawable.layer_list_download_license_err_up, null);
        this.subscribedDrawable = getResources().getDrawable(R.drawable.layer_list_download_subscribed_up, null);
        this.payDrawable = getResources().getDrawable(R.drawable.layer_list_download_normal, null);
        this.accelerateDrawable = getResources().getDrawable(R.drawable.layer_list_download_install, null);
        this.startPlayDrawable = getResources().getDrawable(R.drawable.layer_list_start_play, null);
        this.gradientDrawable = getResources().getDrawable(R.drawable.shape_gradient_6ddc8c_21b98a_co24, null);

        ((FrameLayout) rootView).addView(overlayText, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }



    // Checks the device install, which is replaced by the sandbox install check for sandbox-routed
    // games or clicks. The result is forced to false while acceleration is needed, so those games
    // take the download or accelerate path. The result is stored in installedCache for
    // onWindowFocusChanged.
    public final boolean isAppInstalled() {
        boolean installed = false;

        installedCache = installed;
        if (game != null && !TextUtils.isEmpty(game.getPackageName())) {

            installed = ApkUtils.isInstalled(getContext(), game.getPackageName());
        }
        if (game != null && (game.getAddSandbox() == 2 || type == TYPE_ASSIST_ROOM ||
                sandboxClick)) {

            installed = SandboxMagic.instance.isInstalledInSandbox(game.getPackageName(), 0);
        }

        // 显示加速时按未安装处理
        if (isShowAccelerating()) {
            installed = false;
        }
        installedCache = installed; // 做个缓存
        return installed;
    }

    public final boolean isPcCloud(){
        if (game == null) return false;
        return game.isPcCloudGame();
    }

    // The subscription flow applies only when the game's state string equals "2".
    public final boolean isSubscribable() {
        return game != null && "2".equals(game.getState());
    }

    // PC cloud games are never treated as whale cloud games, even if both flags are set.
    public final boolean isWhaleCloud() {
        if (game == null) {
            return false;
        }

        if (isPcCloud()) {
            return false;
        } else {
            return game.isWhaleGame();
        }
    }

    public final void handleInstalledOrDownload() {
        if (isAppInstalled()) {
            handleUpdateClick();
        } else {
            startDownload(null);
        }
    }

    // Draws when there is no usable record. Progress is reset first. Installed games go to
    // refreshInstalledButton. The rest follow this order: direct play for the two classids and
    // simulator games, then subscription, then H5, then a plain download. The external listener is
    // told in every case.
    public final void updateNoDownloadState() {
        updateProgress(0);

        resetLayoutParams();
        if (isAppInstalled()) {//如果安装了
            refreshInstalledButton();
        } else {
            setVideoAdPicIcon();
            mainTextView.setTextColor(Color.WHITE);
            overlayText.setTextColor(Color.WHITE);
            progressBar.setMax(100);
            if (game != null && ("120".equals(game.getClassid()) || "130".equals(game.getClassid()) || SimulatorMagic.instance.isSimulatorGame(game))) {//qq小程序和微信小程序和模拟器游戏都支持直接开始游戏
                mainTextView.setText(directlyPlayText);
                changeProgressDrawable(normalDrawable);

                // A secondary progress of 0 hides the overlay, so the white base label is what
                // shows.
                progressBar.setSecondaryProgress(0);
            } else if (isSubscribable()) {
                progressBar.setSecondaryProgress(100);
                if (game.getSubscribed() == 1) {
                    mainTextView.setText(R.string.booked);
                    mainTextView.setTextColor(Color.WHITE);
                    changeProgressDrawable(subscribedDrawable);
                    progressBar.setSecondaryProgress(100);
                } else {
                    if (isInDetail) {
                        mainTextView.setText(R.string.make_an_appointment_for_the_first_new_tour);
                    } else {
                        mainTextView.setText(R.string.make_an_appointment);
                        mainTextView.setTextColor(Color.WHITE);
                        progressBar.setSecondaryProgress(0);
                    }
                    changeProgressDrawable(subscribeDrawable);
                    // Detail buttons fill the overlay on the subscribe drawable, while list
                    // buttons keep it hidden.
                    if (isInDetail) progressBar.setSecondaryProgress(100);
                }
            } else if (game != null && !TextUtils.isEmpty(game.getH5Url())) {//h5网游
                if (isInDetail) {
                    if (TextUtils.isEmpty(game.getDownA())) {//有h5网址的情况且没有应用市场下载
                        mainTextView.setText(startPlayingText);
                        changeProgressDrawable(startPlayDrawable);
                        progressBar.setSecondaryProgress(100);
                    } else {//有h5网址的情况有应用市场下载
                        if (isShowAccelerating()) {
                            showAccelerating();
                        } else {
                            mainTextView.setText(buildButtonText(downloadText));
                            mainTextView.setTextColor(Color.WHITE);
                            changeProgressDrawable(normalDrawable);
                            progressBar.setSecondaryProgress(0);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(game.getDownA()) || !isAppInstalled()) {//没有应用市场下载或未安装
                        mainTextView.setText(startPlayingText);
                        changeProgressDrawable(startPlayDrawable);
                        progressBar.setSecondaryProgress(100);
                    } else {//有h5网址的情况但有应用市场下载
                        if (isShowAccelerating()) {
                            showAccelerating();
                        } else {
                            mainTextView.setText(buildButtonText(downloadText));
                            mainTextView.setTextColor(Color.WHITE);
                            changeProgressDrawable(normalDrawable);
                            progressBar.setSecondaryProgress(0);
                        }
                    }
                }
            } else if (game != null) {//纯应用市场游戏
                if (isShowAccelerating()) {
                    showAccelerating();
                } else {
                    mainTextView.setText(buildButtonText(downloadText));
                    mainTextView.setTextColor(Color.WHITE);
                    changeProgressDrawable(normalDrawable);
                    progressBar.setSecondaryProgress(0);
                }
            }

            overlayText.invalidate();
        }

        if (externalListener != null) {
            externalListener.onInfoChanged(getDownloadInfo());
        }
    }

    // True only for an installed game that supports speedup2 and whose installed license does not
    // match the game's MD5.
    public boolean isShowAccelerating() {
        if (game == null) return false;

        boolean accelerating = ApkUtils.isInstalled(getContext(), game.getPackageName());
        if (!accelerating) return false;

        if (game.isCanSpeedup2()) {
            accelerating = !ApkUtils.isLicenseValid(getContext().getPackageManager(), game.getPackageName(), game.getLicenseMd5());
            return accelerating;
        } else {
            return false;
        }
    }

    // Central redraw. The download-mode config comes first: mode 1 hides the button and stops, and
    // mode 2 shows "coming soon" and stops. Games that need payment then show the price and stop.
    // No record, simulator tasks and the H5 look go to updateNoDownloadState. Otherwise the label
    // and drawable follow the record's state, and the progress is set from the byte counts.
    public final void updateDownloadState(DownloadInfo downloadInfo) {
        resetLayoutParams();
        setVideoAdPicIcon();
        if (game != null) {
            int downloadMode = ConfigsMagic.getInstance().getDownloadMode();
            switch (downloadMode){
                case 0:
                {
                    if (!TextUtils.isEmpty(game.getDownA()))
                        setVisibility(View.VISIBLE);
                }
                break;
                case 1:{
                    setVisibility(View.INVISIBLE);
                    return;
                }
                case 2:{
                    if (!TextUtils.isEmpty(game.getDownA()))
                        setVisibility(View.VISIBLE);
                    mainTextView.setText(R.string.coming_soon);
                    changeProgressDrawable(subscribedDrawable);
                    progressBar.setSecondaryProgress(progressBar.getMax());
                    overlayText.invalidate();
                    return;
                }
            }
            if (game.isNeedPay()) { // 需要付费
                mainTextView.setTextColor(Color.WHITE);
                if (isInDetail && isDetailBottomBtn) {//详情文本底部按钮
                    if (game.getBuy_info() != null) {
                        mainTextView.setText("购买￥" + game.getBuy_info().getBuy_amount());
                    }
                    changeProgressDrawable(normalDrawable);
                } else {
                    if (game.getBuy_info() != null) {
                        mainTextView.setText("￥" + game.getBuy_info().getBuy_amount());
                    }
                    changeProgressDrawable(payDrawable);
                }
                return;
            } else {
                if (isInDetail && (game.getAddSandbox() == 2 || type == TYPE_ASSIST_ROOM)) {
                    // Detail buttons of sandbox-routed games are hidden, but drawing continues so
                    // the state stays current.
                    setVisibility(View.GONE);
                }
            }
        }

        if (downloadInfo == null) {
            updateNoDownloadState();
            return;
        }

        if (SimulatorMagic.instance.isSimulatorTask(downloadInfo)) {
            updateNoDownloadState();
            return;
        }

        // updateH5Display has already painted the start-play look. Its true result routes the
        // redraw to updateNoDownloadState.
        if (updateH5Display()) {
            updateNoDownloadState();
            return;
        }

        int downloadState = downloadInfo.getState();

        overlayText.setTextColor(Color.WHITE);
        switch (downloadState) {

            case 0:
            case 4: {
                mainTextView.setTextColor(primaryColor);
                mainTextView.setText(buildButtonText(pauseText));
                if (pauseDrawable != null) {
                    changeProgressDrawable(pauseDrawable);
                } else {
                    changeProgressDrawable(downingDrawable);
                }
            }
            break;

            case 2:
                mainTextView.setText(R.string.in_preparation);
                if (isInDetail) {
                    mainTextView.setTextColor(primaryColor);
                } else {
                    mainTextView.setTextColor(Color.WHITE);
                }
                changeProgressDrawable(altDownloadingDrawable);
                break;
            case 1:

                mainTextView.setText(R.string.waiting);
                changeProgressDrawable(normalDrawable);
                mainTextView.setTextColor(Color.WHITE);
                break;
            case 3: {
                mainTextView.setTextColor(primaryColor);
                if (onNewProgressListener != null) {
                    onNewProgressListener.onSpeedChanged(getSpeedStr2(downloadInfo));
                }
                if (TextUtils.isEmpty(downloadingSpeedText)) {
                    mainTextView.setText(getSpeedStr(downloadInfo));
                } else {
                    mainTextView.setText(downloadingSpeedText);
                }

                changeProgressDrawable(downingDrawable);
            }
            break;
            case 5: {
                if (isAppInstalled()) {
                    refreshInstalledButton();
                } else {
                    if (FileUtils.isFileExists(getFileAbsolutePath())) {
                        changeProgressDrawable(installDrawable);
                        mainTextView.setText(R.string.install);
                    } else {
                        changeProgressDrawable(normalDrawable);
                        mainTextView.setTextColor(Color.WHITE);
                        mainTextView.setText(R.string.download_again);
                    }
                }
            }
            break;
            case 6: {
                mainTextView.setText(R.string.retry);
                changeProgressDrawable(normalDrawable);
                mainTextView.setTextColor(Color.WHITE);
            }
            break;
        }

        if (externalListener != null) {
            externalListener.onInfoChanged(downloadInfo);
        }

        long totalLength = downloadInfo.getTotalLength();
        long currentLength = downloadInfo.getCurrentLength();
        // The long max and long progress let byte counts beyond the int range drive the bar.
        // Secondary progress holds the fill that the overlay clip reads.
        progressBar.setLongMax(totalLength);
        progressBar.setLongSecondaryProgress(currentLength);
        // For example, 300 of 1200 bytes gives 0.25, which onNewProgressListener receives as 25.
        double progress = progressBar.getSecondaryProgress() / (double) progressBar.getMax();
        if (onNewProgressListener != null) {
            onNewProgressListener.onProgress((int) (progress * 100));
        }
        updateProgress(totalLength);

        overlayText.invalidate();

        // A package that DownloadMagic lists as unzipping overrides the label and disables clicks.
        // onDetachedFromWindow enables the button again.
        if (DownloadMagic.unzippingPackages.contains(downloadInfo.getPackageName())) {
            mainTextView.setText("解压中");
            setEnabled(false);
        }
    }

    // Returns null when the game has no id. Whale cloud games first look for a stored record with
    // the same package name. Other games, or a whale game with no package match, get the record
    // stored under the game id.
    public DownloadInfo getDownloadInfo() {
        if (game == null || TextUtils.isEmpty(game.getId())) {
            return null;
        }
        if (isWhaleCloud()) {
            DownloadInfo targetGameInfo = null;
            List<DownloadInfo> downloadInfoList = DownloadDBManager.INSTANCE.getAll();
            if (!CollectionUtils.isEmpty(downloadInfoList)) {
                for (DownloadInfo info : downloadInfoList) {
                    if (!TextUtils.isEmpty(info.getPackageName())
                            && !TextUtils.isEmpty(game.getPackageName())
                            && info.getPackageName().equals(game.getPackageName())) {
                        targetGameInfo = info;
                        break;
                    }
                }
            }
            if (targetGameInfo != null) {
                return targetGameInfo;
            }
        }
        return DownloadMagic.getInstance().getDownloadInfoById(game.getId());
    }

    // Registers the RxBus observers only when a context exists. The ad-host listener is registered
    // either way, after registerDownloadInfoObserver has created it.
    public final void registerListeners() {
        if (getContext() != null) {
            registerDownloadInfoObserver();
            registerVerifyObserver();
            registerSubscribeObserver();
            registerSandboxEvent();
            registerUpdateRefreshEvent();
            registerGamePayEvent();
        }
        AdHostMagic.registerDownloadStateListener(downloadStateListener);
    }

    // Posted, so it runs after the current code returns. It restores full width and removes the
    // compound drawables that showAccelerating may have set.
    public final void resetLayoutParams() {
        mainTextView.post(new Runnable() {
            @Override
            public void run() {
                if (mainTextView != null) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mainTextView.getLayoutParams();
                    layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    mainTextView.setCompoundDrawables(null, null, null, null);
                }
            }
        });
    }

    // Locale-aware percent format; for example, 0.256 with 0 fraction digits gives "26%" in an
    // English locale.
    public String getPercent(double v, int minimumFractionDigits) {
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(minimumFractionDigits);
        String p = nf.format(v);
        return p;
    }

    // False while the record's state is 1, 2 or 3, and when there is no game. True when there is
    // no record.
    public boolean beforePerformClick() {

        // 等待、准备或下载中时返回false
        if (game != null) {
            DownloadInfo downloadInfo = getDownloadInfo();
            if (downloadInfo == null) {
                return true;
            }

            return downloadInfo.getState() != 1
                    && downloadInfo.getState() != 2
                    && downloadInfo.getState() != 3;
        }

        return false;
    }

    // True only for an installed game that needs an update and whose downloaded package is not
    // already the newest, which is the case where refreshInstalledButton shows To update.
    public boolean isUpdateStates() {
        if (game != null && !TextUtils.isEmpty(game.getPackageName()) && isAppInstalled()) {
            if (needsInstall()) {//如果需要更新
                if(updateH5Display()) return false;
                //如果有新安装包了
                return getDownloadedVersion() != getNewestVersion();
            }
        }
        return false;
    }

    /**
     * 是否是下载状态
     */
    public boolean isDownloadState() {
        if (game != null && !TextUtils.isEmpty(game.getDownA())) {
            if (isAppInstalled()) {
                return false;
            } else {
                DownloadInfo downloadInfo = getDownloadInfo();
                if (downloadInfo == null) {
                    return true;
                } else {
                    if (downloadInfo.getState() == 7) {
                        return true;
                    }
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    // Redraws before registering, so the button is current before any event arrives. Layout
    // previews in edit mode skip both.
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }

        updateDownloadState(getDownloadInfo());
        registerListeners();
    }

    // An external listener can take over the click by returning true. Download modes 1 and 2
    // ignore clicks, and paid games open the pay dialog. Sandbox-routed games set sandboxClick
    // before the click is routed to a cloud start, handleUpdateClick or handleClickAction.
    @Override
    public void onClick(View view) {
        if (onExternalClickListener != null && onExternalClickListener.onClick(game)) {
            return;
        }
        if (game != null) {
            int downloadMode = ConfigsMagic.getInstance().getDownloadMode();
            if (downloadMode == 1 || downloadMode == 2) {
                return;
            }
            if (game.isNeedPay()) {
                showPayDialog();
                return;
            }
        }
        if (game == null) {
            ToastUtils.show(activity, getContext().getString(R.string.installation_information_is_empty));
            return;
        }
        if (game.getAddSandbox() == 2 || type == TYPE_ASSIST_ROOM) {
            sandboxClick = true;
        }
        if (isPcCloud()) {
            if (!UserMagic.getInstance().isLogin()) {
                LoginActivity.startForResult(activity);
            } else {
                HmyCloudMagic.instance.startCloudGame(activity, game);
            }
        } else if (isAppInstalled()) {
            handleUpdateClick();
        } else {
            handleClickAction();
        }
    }

    // Disposes all subscriptions, and clears any disabled state left by the unzip or verify looks.
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterListeners();
        setEnabled(true);
    }

    // Last result of isAppInstalled. onWindowFocusChanged uses it to spot a move from not
    // installed to installed.
    public boolean installedCache;

    // When the window regains focus and the game has just become installed (cached false, now
    // true), it notifies the record's DownloadListener and may toast the deleted-package tip. It
    // then redraws. isAppInstalled updates the cache, so the same transition is not reported again
    // on the next focus.
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && game != null) {
            if (!installedCache && isAppInstalled()) {
                String packageName = game.getPackageName();
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                try {
                    DownloadInfo downloadInfo = getDownloadInfo();
                    if (downloadInfo != null && downloadInfo.getListener() instanceof DownloadListener) {
                        ((DownloadListener) downloadInfo.getListener()).onInstallChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (SharedPreferMagic.getInstance().isShowPackageDeletedTip()) {
                    BeanGame pkgGame = DownloadMagic.getInstance().getGameByPackage(packageName);
                    if (pkgGame != null) {
                        String gameName = pkgGame.getTitle();
                        if (!TextUtils.isEmpty(gameName)) {
                            ToastUtils.show(getContext(), String.format(getContext().getString(R.string.installation_package_deleted), gameName));
                        }
                    }
                }
            }

            updateDownloadState(getDownloadInfo());

            if (externalListener != null) {
                externalListener.onInfoChanged(getDownloadInfo());
            }
        }
    }

    public void init(Activity activity, BeanGame game) {
        init(activity, game, false);
    }

    // Stores the activity and game that most methods use. It loads custom labels before the first
    // redraw, then applies the list height.
    public void init(Activity context, BeanGame game, boolean needLogin) {
        this.needLogin = needLogin;
        this.activity = context;
        if (activity instanceof BasicActivity) {
            basicActivity = (BasicActivity) activity;
        }

        this.game = game;

        loadCustomButtonText();
        updateDownloadState(getDownloadInfo());
        applyHeight();
    }

    public void setTextSize(float size) {
        mainTextView.setTextSize(size);
        overlayText.setTextSize(size);
    }

    // True when the label contains "下载", and also before the text view exists.
    public boolean isDownText() {
        if (mainTextView == null) {
            return true;
        } else {
            return mainTextView.getText().toString().contains("下载");
        }
    }

    public void setIsShowVideoAdIcon(boolean isShowVideoAd) {
        boolean isInitTTAd = TTAdManagerHolder.isEnabled && !TextUtils.isEmpty(TTAdManagerHolder.appId);
        boolean isInitGDTAd = GdtAdManager.isEnabled && !TextUtils.isEmpty(GdtAdManager.appId);

        if (!isInitTTAd && !isInitGDTAd) {
            this.isShowVideoAd = false;
        } else {
            this.isShowVideoAd = isShowVideoAd;
        }
    }

    public void setVideoAdPicIcon() {
        if (isShowVideoAd && isDownloadState()) {
            playIcon.setVisibility(VISIBLE);
        } else {
            playIcon.setVisibility(GONE);
        }
    }

    public void setOnProgressListener(DownloadButton.OnProgressListener listener) {
        this.onProgressListener = listener;
    }

    public void setOnClickDownloadListener(DownloadButton.OnClickDownloadListener listener) {
        this.onClickDownloadListener = listener;
    }

    public void setOnCommonListener(DownloadButton.OnCommonListener onCommonListener) {
        this.onCommonListener = onCommonListener;
    }

    public void setOnNewProgressListener(DownloadButton.OnNewProgressListener onNewProgressListener) {
        this.onNewProgressListener = onNewProgressListener;
    }

    public void setOnOpenGameClickListener(DownloadButton.OnClickListener onOpenGameClickListener) {
        this.onOpenGameClickListener = onOpenGameClickListener;
    }

    public void setOnExternalClickListener(DownloadButton.OnClickListener onExternalClickListener) {
        this.onExternalClickListener = onExternalClickListener;
    }

    // Null arguments keep the current drawables, except strip, whose null falls back to block. It
    // sets customMode to 1 and redraws.
    public void setButtonColor(Drawable block, Drawable shade, Drawable shade1, Drawable block1, Drawable block2
            , Drawable block3, Drawable block4, Drawable shade2
            , Drawable strip) {
        setButtonColor(block, shade, shade1, block1, block2, block3, block4, shade2, strip, null);
    }

    /**
     * 设置自定义的背景图片，其中pauseDrawable可以为空
     */
    public void setButtonColor(Drawable block, Drawable shade, Drawable shade1, Drawable block1, Drawable block2
            , Drawable block3, Drawable block4, Drawable shade2
            , Drawable strip, Drawable pauseDrawable) {
        if (block != null) {
            this.normalDrawable = block;
        }

        if (shade != null) {
            this.downingDrawable = shade;
        }
        if (shade1 != null) {
            this.installDrawable = shade1;
        }
        if (block1 != null) {
            this.openDrawable = block1;
        }
        if (block2 != null) {
            this.updateDrawable = block2;
        }
        if (block3 != null) {
            this.subscribeDrawable = block3;
        }
        if (block4 != null) {
            this.licenseErrDrawable = block4;
        }
        if (shade2 != null) {
            this.subscribedDrawable = shade2;
        }
        if (strip != null) {
            this.startPlayDrawable = strip;
        } else {
            this.startPlayDrawable = block;
        }

        if (pauseDrawable != null) {
            this.pauseDrawable = pauseDrawable;
        }
        customMode = 1;
        updateDownloadState(getDownloadInfo());
    }

    // Zeroes secondary progress before swapping drawables, so callers wanting a filled look must
    // set it again afterwards.
    public void changeProgressDrawable(Drawable progressDrawable) {
        progressBar.setSecondaryProgress(0);
        progressBar.setProgressDrawable(progressDrawable);
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getButtonText() {
        return mainTextView.getText().toString();
    }

    public void setDownloadText(String downloadText) {
        if (!TextUtils.isEmpty(downloadText)) {
            this.downloadText = downloadText;
        }
    }

    public void setOpenText(String openText) {
        if (!TextUtils.isEmpty(openText)) {
            this.openText = openText;
        }
    }

    public void setPauseText(String pauseText) {
        if (!TextUtils.isEmpty(pauseText)) {
            this.pauseText = pauseText;
        }
    }

    public void setLayerListNormal(Drawable normalDrawable) {
        this.normalDrawable = normalDrawable;
    }

    public void setSandBoxClick(boolean sandboxClick) {
        this.sandboxClick = sandboxClick;
    }

    public void setInstallToSandboxIgnoreLocal(boolean installToSandboxIgnoreLocal) {
        this.installToSandboxIgnoreLocal = installToSandboxIgnoreLocal;
    }

    public void setLayerListPauseDrawable(Drawable pauseDrawable) {
        this.pauseDrawable = pauseDrawable;
    }

    // Turns resizing back on and applies the new height at once.
    public void setHeight(int height) {
        this.height = height;
        isResize = true;
        applyHeight();
    }

    public void setResize(boolean resize) {
        isResize = resize;
    }

    public void setHideText(boolean hideText) {
        this.isHideText = hideText;
        mainTextView.setVisibility(hideText ? View.GONE : View.VISIBLE);
        overlayText.setVisibility(hideText ? View.GONE : View.VISIBLE);
    }

    public void setDetailBottomBtn(boolean detailBottomBtn) {
        isDetailBottomBtn = detailBottomBtn;
    }

    // Like setButtonColor, except that both downloading drawables are first set to block, even a
    // null block. A non-null shade then replaces only downingDrawable.
    public void setButtonColor2(Drawable block, Drawable shade, Drawable shade1, Drawable block1, Drawable block2
            , Drawable block3, Drawable block4, Drawable shade2
            , Drawable strip, Drawable pauseDrawable) {
        if (block != null) {
            this.normalDrawable = block;
        }
        this.altDownloadingDrawable = block;
        this.downingDrawable = block;

        if (shade != null) {
            this.downingDrawable = shade;
        }
        if (shade1 != null) {
            this.installDrawable = shade1;
        }
        if (block1 != null) {
            this.openDrawable = block1;
        }
        if (block2 != null) {
            this.updateDrawable = block2;
        }
        if (block3 != null) {
            this.subscribeDrawable = block3;
        }
        if (block4 != null) {
            this.licenseErrDrawable = block4;
        }
        if (shade2 != null) {
            this.subscribedDrawable = shade2;
        }
        if (strip != null) {
            this.startPlayDrawable = strip;
        } else {
            this.startPlayDrawable = block;
        }

        if (pauseDrawable != null) {
            this.pauseDrawable = pauseDrawable;
        }
        customMode = 1;
        updateDownloadState(getDownloadInfo());
    }

    // Games for which is648() is true open a dialog instead of downloading. Until the
    // downloaded-once preference is set, the server check must return code 1 before dispatch, and
    // errors are toasted.
    public void checkDown(DownloadInfo downloadInfo) {
        if (game == null) {
            ToastUtils.show(activity, getContext().getString(R.string.game_information_is_empty));
            return;
        }

        if (game.is648()) {
            DialogManager.getInstance().showTake648Dialog(activity, game, onTake648Listener);
            return;
        }

        if (!SharedPreferMagic.getInstance().isDownloadCheckedOnce()) {//校验
            HttpApi.getInstance().checkGame(game.getId(), activity, new ResponseListener<JBeanBase>() {
                @Override
                public void onOk(JBeanBase jBeanBase) {
                    if (jBeanBase.getCode() == 1) {
                        dispatchDownloadInfo(downloadInfo);
                    }
                }

                @Override
                public void onNg(int errCode, String errMsg) {
                    ToastUtils.show(activity, errMsg);
                }
            });
        } else {
            dispatchDownloadInfo(downloadInfo);
        }
    }

    // A null record goes to the installed-or-download choice. An existing record goes to the state
    // switch.
    public final void dispatchDownloadInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            handleInstalledOrDownload();
        } else {
            handleDownloadState(downloadInfo);
        }
    }

    public void setExternalListener(DownloadButton.ExternalListener onExternalListener) {
        this.externalListener = onExternalListener;
    }

    public void setTextDBColor(int textDBColor) {
        this.primaryColor = textDBColor;
    }

    public void setTextBold(boolean isBold) {
        if (mainTextView != null) {
            mainTextView.setTypeface(Typeface.defaultFromStyle(isBold ? Typeface.BOLD : Typeface.NORMAL));
        }
        if (overlayText != null) {
            overlayText.setTypeface(Typeface.defaultFromStyle(isBold ? Typeface.BOLD : Typeface.NORMAL));
        }
    }

    public void setPGTextColor(int color) {
        if (overlayText != null) {
            overlayText.setTextColor(color);
        }
    }

    public void setDBTextColor(int color) {
        if (mainTextView != null) {
            mainTextView.setTextColor(color);
        }
    }

    public void setStartPlayText(String startPlayText) {
        if (!TextUtils.isEmpty(startPlayText)) {
            startPlayingText = startPlayText;
        }
    }

    public void setOnTake648Listener(DownloadButton.OnTake648Listener onTake648Listener) {
        this.onTake648Listener = onTake648Listener;
    }

    public void setH5BtnCanRefresh(boolean h5BtnCanRefresh) {
        this.h5BtnCanRefresh = h5BtnCanRefresh;
    }

    public int getNewestVersion() {
        return game.getVersionCode();
    }

    // True for assist-room buttons, with no game, or when the stored record's install state is 1.
    // Otherwise it checks the installed license against the game's MD5, using the sandbox copy for
    // games with addSandbox 2.
    public final boolean isInstalledAndValid(){
        if (type == TYPE_ASSIST_ROOM) {
            return true;
        }

        if (game == null) {
            return true;
        }
        DownloadInfo downloadInfo = DownloadMagic.getInstance().getDownloadInfoById(game.getId());
        boolean installStateValid = downloadInfo != null && downloadInfo.getInstallState() == 1;
        if (installStateValid) { // 已经安装完成的，认为有效
            return true;
        }

        boolean licenseValid = ApkUtils.isLicenseValid(getContext().getPackageManager(), game.getPackageName(), game.getLicenseMd5());
        if (game.getAddSandbox() == 2) {
            licenseValid = SandboxMagic.instance.isSandboxLicenseValid(game.getPackageName(), 0, game.getLicenseMd5());
        }
        return licenseValid;
    }

    // Same as getSpeedStr but with an uppercase "/S" suffix. It returns "" until the total length
    // is known.
    public String getSpeedStr2(DownloadInfo downloadInfo) {
        String speedStr = "";
        if (downloadInfo.getTotalLength() > 0) {
            speedStr = StringUtils.formatSize(downloadInfo.getSpeed()) + "/S";
        }

        return speedStr;
    }

    // Formatted speed with "/s", or "" while the total length is 0 or less.
    public String getSpeedStr(DownloadInfo downloadInfo) {
        String speedStr = "";
        if (downloadInfo.getTotalLength() > 0) {
            speedStr = StringUtils.formatSize(downloadInfo.getSpeed()) + "/s";
        }

        return speedStr;
    }

    public int type; // 按钮类型，见 TYPE_ASSIST_ROOM

    // null or "" clears the fixed label, so state 3 shows the live speed again.
    public void setDownloadingText(String downloadingSpeedText) {
        this.downloadingSpeedText = TextUtils.isEmpty(downloadingSpeedText) ? "" : downloadingSpeedText;
    }

    // Redraws at once so buildButtonText applies the new size layout.
    public void setMode(int mode) {
        this.mode = mode;
        updateDownloadState(getDownloadInfo());
    }

    public int mode; // 显示模式，见 MODE_* 常量
}
