/*
 * Runs a full-screen cloud game session. The game info in the launching Intent supplies
 * credentials, orientation and launch parameters, which configurePlayer and playWithCid hand to
 * the embedded HmcpVideoView. The activity then reacts to the player's status, scene and message
 * callbacks. A draggable overlay added through WindowManager shows network latency, which
 * SafeHandler refreshes once a second after status 2 arrives, plus a resolution menu and an exit
 * button. Accelerometer shakes go to the player as code 2002. Lifecycle calls are mirrored onto
 * the video view; the overlay is removed on pause, re-added on resume, and onDestroy stops the
 * sensor, then the player, then the handler.
 */
package com.a3733.gamebox.ui.yyx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.luhaoming.libraries.util.ApkUtils;
import cn.luhaoming.libraries.util.DisplayUtils;
import cn.luhaoming.libraries.util.GsonUtils;
import cn.luhaoming.libraries.util.ToastUtils;

import com.a3733.gamebox.R;
import com.a3733.gamebox.bean.BeanAction;
import com.a3733.gamebox.bean.hmy.JBeanHmGameInfo;
import com.a3733.gamebox.magic.ChannelMagic;
import com.a3733.gamebox.ui.BaseActivity;
import com.a3733.gamebox.ui.etc.WebViewActivity;
import com.a3733.gamebox.util.ActionUtils;
import com.a3733.gamebox.widget.dialog.CommonDialog;
import com.a3733.gamebox.widget.dialog.HmyCommonDialog;
import com.bumptech.glide.Glide;
import com.haima.hmcp.HmcpManager;
import com.haima.hmcp.beans.PlayNotification;
import com.haima.hmcp.beans.ResolutionInfo;
import com.haima.hmcp.beans.UserInfo;
import com.haima.hmcp.enums.CloudPlayerKeyboardStatus;
import com.haima.hmcp.enums.ErrorType;
import com.haima.hmcp.enums.MessageType;
import com.haima.hmcp.enums.NetWorkState;
import com.haima.hmcp.enums.ScreenOrientation;
import com.haima.hmcp.listeners.HmcpPlayerListener;
import com.haima.hmcp.listeners.OnSendMessageListener;
import com.haima.hmcp.utils.StatusCallbackUtil;
import com.haima.hmcp.widgets.HmcpVideoView;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云游戏
 */
public class HmcpActivity extends BaseActivity implements HmcpPlayerListener, View.OnSystemUiVisibilityChangeListener {

    /**
     * Request code for the payment WebView. onActivityResult matches it and sends code 2001 to the
     * player whenever that page returns, whatever its result code.
     */
    public static final int REQUEST_CODE_PAY = 1;
    public static final String EXTRA_GAME_INFO = "hm_game_info";
    /**
     * Session data read from the Intent in initData; it stays null when the extra is missing, and
     * then configurePlayer and playWithCid do nothing.
     */
    public JBeanHmGameInfo.DataBean gameInfo;
    @BindView(R.id.ivLoading)
    ImageView ivLoading;
    @BindView(R.id.rlLoading)
    RelativeLayout rlLoading;
    @BindView(R.id.gameView)
    HmcpVideoView hmcpVideoView;

    /**
     * Overlay bar attached through the WindowManager rather than the layout, so it floats above
     * the video and can be dragged; speedView, ratioView and exitView are its children.
     */
    public View floatView;
    public WindowManager windowManager;
    public TextView speedView;
    public TextView ratioView;
    public TextView exitView;
    /**
     * Filled from the player when the "play" scene arrives; until then it is null and
     * toggleResolutionMenu shows nothing.
     */
    public List<ResolutionInfo> resolutions;
    public LinearLayout resolutionMenu;
    /**
     * Shared by the drag handler and toggleResolutionMenu: x and y hold the overlay's current
     * top-left position, which the menu is placed relative to.
     */
    public WindowManager.LayoutParams floatLayoutParams;
    /**
     * Drives the once-a-second latency refresh; created in onCreate, released and nulled in
     * onDestroy.
     */
    public SafeHandler safeHandler;
    /**
     * Mirrors gameInfo's portrait flag and decides along which axis the drag handler measures the
     * window offset.
     */
    public boolean portrait;
    /**
     * A single dialog instance reused by the idle-timeout and offline prompts, so showing one
     * replaces the other; dismissed in onDestroy.
     */
    public HmyCommonDialog commonDialog;
    /**
     * Minimum finger travel in pixels before a touch on the overlay counts as a drag instead of a
     * tap.
     */
    public int touchSlop;
    /**
     * True while resolutionMenu is attached to the WindowManager; each toggle, menu pick, drag and
     * removeFloatViews keeps it in step with the menu's state.
     */
    public boolean menuShowing;
    public SensorManager sensorManager;
    public SensorEventListener sensorListener;
    /**
     * Tracks whether floatView is attached, so onResume re-adds it only after removeFloatViews
     * took it off, and removeFloatViews does nothing when it is already gone.
     */
    public volatile boolean floatViewAdded = false;

    /**
     * Passes the game info as a Serializable extra under EXTRA_GAME_INFO; initData reads it back
     * with the same key.
     */
    public static void start(Context context, JBeanHmGameInfo.DataBean dataBean) {
        Intent intent = new Intent(context, HmcpActivity.class);
        intent.putExtra(EXTRA_GAME_INFO, dataBean);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hmcp;
    }

    @Override
    public boolean isToolbarEnabled() {
        return false;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void initData() {
        // Cached once here as the drag threshold used by the overlay's touch listener.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        gameInfo = (JBeanHmGameInfo.DataBean) getIntent().getSerializableExtra(EXTRA_GAME_INFO);
        // Without the extra the method returns before fixing orientation, and with gameInfo null
        // no play request is ever made.
        if (null == gameInfo) {
            Log.d(TAG, "data is null");
            return;
        }
        // 固定方向
        portrait = 1 == gameInfo.getPortrait();
        // A portrait value of 1 locks portrait; any other value, including 0, locks landscape.
        // playWithCid applies the same test to the player's orientation.
        setRequestedOrientation(1 == gameInfo.getPortrait() ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // The full-screen flags go on before the overlay and player are set up; the listener
        // registered there re-hides the system bars whenever they reappear.
        setupFullScreen();
        // The overlay is attached right away, so its exit button is usable while the loading layer
        // is still showing.
        addFloatIcon();
        // 显示加载页面
        Glide.with(context).asGif().load(R.mipmap.ic_cloud_game_loading).into(ivLoading);
        // configurePlayer starts playback immediately; the loading layer stays visible until
        // status 102 hides it in HmcpPlayerStatusCallback.
        configurePlayer();
        // Created after configurePlayer; the status 2 case of HmcpPlayerStatusCallback sends its
        // first message.
        safeHandler = new SafeHandler(this);
        sensorStart();
    }

    public void setupFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        // Registering this activity means any system-bar visibility change calls hideSystemBars.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Re-applies the immersive flags on every visibility change, so bars revealed by a swipe
        // are hidden again.
        hideSystemBars();
    }

    public final void hideSystemBars() {
        // IMMERSIVE_STICKY lets a swipe reveal the bars temporarily without clearing the other
        // flags, and the LAYOUT flags size the content as if the bars were absent, so the video
        // does not move when they show.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void addFloatIcon() {
        // Called from onCreate, and again from onResume when re-adding the old view fails. Each
        // call inflates a fresh overlay, creates new layout params at the top-left corner and sets
        // a new touch listener, so a previously dragged position is lost.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // 漂浮视图
        floatView = View.inflate(this, R.layout.float_yyx, null);
        speedView = floatView.findViewById(R.id.tvSpeed);
        exitView = floatView.findViewById(R.id.tvExit);
        ratioView = floatView.findViewById(R.id.tvRatio);
        // FLAG_NOT_FOCUSABLE leaves key focus with the activity window, so the back key still
        // reaches dispatchKeyEvent while the overlay is shown.
        floatLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        floatLayoutParams.x = 0; // 初始x位置为0，即屏幕最左边
        floatLayoutParams.y = 0; // 初始y位置为0，即屏幕最上边
        windowManager.addView(floatView, floatLayoutParams);
        floatViewAdded = true;
        // One touch listener on the whole overlay handles both dragging and taps; a tap is matched
        // to the exit or resolution button by comparing screen coordinates in isPressBtn.
        floatView.setOnTouchListener(new View.OnTouchListener() {
            // Set once travel passes touchSlop and reset only by the next ACTION_DOWN, so a drag
            // that returns to its start is still not a tap.
            private boolean moved;
            private PointF lastDown = new PointF();
            private float touchX;
            private float touchY;
            private float offsetX;
            private float offsetY;
            private int viewWidth;
            private int viewHeight;
            private int maxWidth;
            private int maxHeight;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 初始化的设置
                        viewWidth = floatView.getWidth(); // 漂浮窗口的宽
                        viewHeight = floatView.getHeight(); // 漂浮窗口的高
                        // The decor view's visible rectangle gives the drag limits; maxWidth and
                        // maxHeight are its width and height.
                        Rect outRect = new Rect();
                        getWindow().getDecorView().getGlobalVisibleRect(outRect);
                        maxWidth = outRect.right - outRect.left;
                        maxHeight = outRect.bottom - outRect.top;

                        moved = false;
                        lastDown.x = event.getRawX();
                        lastDown.y = event.getRawY();
                        touchX = event.getX();
                        touchY = event.getY();
                        // rawY minus touchY is the overlay's top on screen; subtracting the
                        // current params.y leaves the gap between screen and window coordinates,
                        // which each move removes again. Example: rawY 300, touchY 20, params.y
                        // 200 gives offsetY 80, and a move to rawY 400 gives y = 400 - 20 - 80 =
                        // 300, keeping the grabbed point under the finger. Only the orientation's
                        // axis gets an offset; a negative params value counts as 0.
                        if (portrait) {
                            offsetX = 0;
                            offsetY = lastDown.y - touchY - (floatLayoutParams.y >= 0 ? floatLayoutParams.y : 0);
                        } else {
                            offsetX = lastDown.x - touchX - (floatLayoutParams.x >= 0 ? floatLayoutParams.x : 0);
                            offsetY = 0;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - lastDown.x;
                        float dy = event.getRawY() - lastDown.y;
                        // Straight-line distance from the press point. For example, with touchSlop
                        // 8, a move of dx 6 and dy 6 is about 8.49 and starts the drag.
                        if (Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) > touchSlop) {
                            moved = true;
                        }
                        if (moved) {
                            int x = (int) (event.getRawX() - touchX - offsetX);
                            int y = (int) (event.getRawY() - touchY - offsetY);
                            // Clamps the position into the decor rectangle. With maxWidth 1080 and
                            // viewWidth 200, a computed x of 950 becomes 880 and -15 becomes 0, so
                            // the overlay never leaves the visible area.
                            if (x < 0) {
                                floatLayoutParams.x = 0;
                            } else if (x > maxWidth - viewWidth) {
                                floatLayoutParams.x = maxWidth - viewWidth;
                            } else {
                                floatLayoutParams.x = x;
                            }
                            if (y < 0) {
                                floatLayoutParams.y = 0;
                            } else if (y > maxHeight - viewHeight) {
                                floatLayoutParams.y = maxHeight - viewHeight;
                            } else {
                                floatLayoutParams.y = y;
                            }
                            windowManager.updateViewLayout(floatView, floatLayoutParams);
                            // Dragging closes an open resolution menu, because the menu was placed
                            // from the overlay's old position and does not follow it.
                            if (menuShowing && null != resolutionMenu) {
                                windowManager.removeView(resolutionMenu);
                                menuShowing = false;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // The release point decides which button was tapped, and only when the
                        // finger never passed touchSlop.
                        lastDown.x = event.getRawX();
                        lastDown.y = event.getRawY();
                        // 点击事件
                        if (!moved) {
                            // 按下关闭按钮
                            if (isPressBtn(exitView, lastDown.x, lastDown.y)) {
                                showExitConfirm();
                            } else if (isPressBtn(ratioView, lastDown.x, lastDown.y)) { // 按下分辨率切换按钮
                                toggleResolutionMenu();
                            }
                        }
                        break;
                }
                // Every event is consumed, so the rest of the gesture, through ACTION_UP, keeps
                // arriving at this listener.
                return true;
            }
        });
    }

    /**
     * Builds the menu once, from resolutions, on first use; after that each call alternates
     * between adding and removing it. If resolutions is null or empty, the first call returns
     * without building anything. Once built, the menu is not rebuilt when onSceneChanged later
     * replaces resolutions.
     */
    public final void toggleResolutionMenu() {
        // 初始化菜单
        if (null == resolutionMenu) {
            if (null == resolutions || resolutions.isEmpty()) return;
            resolutionMenu = new LinearLayout(this);
            resolutionMenu.setBackgroundColor(Color.parseColor("#66000000"));
            resolutionMenu.setGravity(Gravity.CENTER_HORIZONTAL);
            resolutionMenu.setOrientation(LinearLayout.VERTICAL);
            for (ResolutionInfo info : resolutions) {
                TextView tvRatio = new TextView(this);
                tvRatio.setTextColor(Color.WHITE);
                tvRatio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tvRatio.setText(info.name);
                // Each entry captures its own ResolutionInfo. Picking one asks the player to
                // switch and closes the menu; the outcome arrives later as the "cred" scene in
                // onSceneChanged.
                tvRatio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hmcpVideoView.onSwitchResolution(0, info, 0);
                        if (menuShowing && null != resolutionMenu) {
                            windowManager.removeView(resolutionMenu);
                            menuShowing = false;
                        }
                    }
                });
                tvRatio.setPadding(DisplayUtils.dp2px(10.0F), DisplayUtils.dp2px(5.0F), DisplayUtils.dp2px(10.0F),
                        DisplayUtils.dp2px(5.0F));
                resolutionMenu.addView(tvRatio, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        if (null != resolutionMenu) {
            if (!menuShowing) {
                // Read back from the overlay, so the menu follows the latest dragged position.
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatView.getLayoutParams();
                // The menu is one third of the overlay's width and sits just below its middle
                // third. An overlay at x 100, y 40, 600 wide and 60 high gives a 200-wide menu at
                // x 300, y 100.
                WindowManager.LayoutParams menuLayoutParams = new WindowManager.LayoutParams(
                        floatView.getWidth() / 3,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.RGBA_8888);
                menuLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                menuLayoutParams.x = params.x + floatView.getWidth() / 3;
                menuLayoutParams.y = params.y + floatView.getHeight();
                windowManager.addView(resolutionMenu, menuLayoutParams);
                menuShowing = true;
            } else {
                windowManager.removeView(resolutionMenu);
                menuShowing = false;
            }
        }
    }

    /**
     * Builds the view's on-screen rectangle from getLocationOnScreen and its size, then tests the
     * raw touch point against it; points on the right or bottom edge fall outside, because
     * Rect.contains excludes those edges.
     */
    public boolean isPressBtn(View v, float eventX, float eventY) {
        Rect outRect = new Rect();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        outRect.left = location[0];
        outRect.top = location[1];
        outRect.right = v.getWidth() + location[0];
        outRect.bottom = v.getHeight() + location[1];
        return outRect.contains((int) eventX, (int) eventY);
    }

    /**
     * Does nothing unless both the bound video view and gameInfo exist. It registers this activity
     * as the player listener, sets credentials and a JSON config, then starts play without a cid;
     * showOfflineDialog calls it again to restart a session.
     */
    public final void configurePlayer() {
        if (hmcpVideoView != null && gameInfo != null) {
            hmcpVideoView.setHmcpPlayerListener(this);
            UserInfo userData = new UserInfo();
            userData.userId = gameInfo.getUserId();
            userData.userToken = gameInfo.getUserToken();
            hmcpVideoView.setUserInfo(userData);
            // If any put throws, setConfigInfo is skipped, but play still starts because
            // playWithCid sits outside the try.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("onceToken", gameInfo.getOnceToken());
                jsonObject.put("userId", gameInfo.getUserId());
                jsonObject.put("userName", gameInfo.getUsername());
                jsonObject.put("userIcon", gameInfo.getAvatar());
                jsonObject.put("channel", ChannelMagic.getInstance().getChannel());  //区分渠道
                jsonObject.put("from", "6");
                jsonObject.put("boxPackageName", getPackageName());
                jsonObject.put("boxVersionCode", ApkUtils.getVersionCode(this));
                jsonObject.put("cloudChannel", ChannelMagic.getInstance().getChannel());
                jsonObject.put("cloudType", 3);
                jsonObject.put("appType", "");
                hmcpVideoView.setConfigInfo(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A null cid means the launch bundle carries no "cid" key.
            playWithCid(null);
        }
    }

    public void playWithCid(String cid) {
        // 播放游戏
        Bundle bundle = new Bundle();
        if (null == gameInfo) {
            Log.d(TAG, "data is null");
            return;
        }
        String cToken = gameInfo.getcToken();
        bundle.putSerializable("orientation",
                1 == gameInfo.getPortrait() ?
                        ScreenOrientation.PORTRAIT
                        : ScreenOrientation.LANDSCAPE);
        // A positive playTime is multiplied by 1000, so 60 becomes 60000; zero or a negative value
        // falls back to 3000, giving 3000000.
        bundle.putInt("playTime", (gameInfo.getPlayTime() > 0 ? gameInfo.getPlayTime() : 3000) * 1000);
        // Negative priorities are raised to 0.
        bundle.putInt("priority", Math.max(gameInfo.getPriority(), 0));
        bundle.putString("appName", gameInfo.getPackageName());
        bundle.putString("appChannel", gameInfo.getAppChannel());
        bundle.putString("cToken", cToken);
        bundle.putString("extraId", "");
        bundle.putInt("streamType", 1);
        bundle.putBoolean("isShowTime", true);
        // Only a non-empty cid is added; null and "" are both left out.
        if (!TextUtils.isEmpty(cid)) {
            bundle.putString("cid", cid);
        }
        hmcpVideoView.play(bundle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both down and up, so the activity never closes from it directly; the
        // confirm dialog opens only on ACTION_DOWN, once per press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                showExitConfirm();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onAccProxyConnectStateChange(int connected) {
        HmcpPlayerListener.super.onAccProxyConnectStateChange(connected);
    }

    @Override
    public void onStart() {
        // This and the other lifecycle overrides forward to the video view before calling the
        // superclass method.
        hmcpVideoView.onStart();
        super.onStart();
    }

    @Override
    public void onResume() {
        hmcpVideoView.onResume();
        // Re-attaches the overlay that onPause removed, reusing the existing view and params so
        // the dragged position is kept. If the add throws, or any of the three is missing,
        // addFloatIcon builds a new overlay at the top-left instead.
        if (!floatViewAdded) {
            if (null != windowManager && null != floatView && null != floatLayoutParams) {
                try {
                    windowManager.addView(floatView, floatLayoutParams);
                    floatViewAdded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    addFloatIcon();
                }
            } else {
                addFloatIcon();
            }
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever resultCode the payment page returns, the player receives code 2001 on the
        // PAY_TYPE channel; the send result is ignored.
        if (requestCode == REQUEST_CODE_PAY) {
            if (hmcpVideoView != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", 2001);
                    hmcpVideoView.sendMessage(jsonObject.toString(), MessageType.PAY_TYPE, new OnSendMessageListener() {
                        @Override
                        public void result(boolean b, String s) {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPause() {
        hmcpVideoView.onPause();
        // While paused, the overlay and menu are taken off the window manager; onResume restores
        // the overlay.
        removeFloatViews();
        Log.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onRestart() {
        hmcpVideoView.onRestart(1000);
        super.onRestart();
    }

    @Override
    public void onStop() {
        hmcpVideoView.onStop();
        Log.d(TAG, "onStop");
        super.onStop();
    }

    /**
     * Unregisters the accelerometer listener and clears all three sensor fields, so sensorStart
     * could register again; if unregistering throws, the fields keep their values.
     */
    public final void stopSensor() {
        if (null != sensorManager && null != sensorListener) {
            try {
                sensorManager.unregisterListener(sensorListener, sensor);
                sensorManager = null;
                sensorListener = null;
                sensor = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The sensor is stopped first, so no shake can send code 2002 to a player that is being
        // torn down.
        stopSensor();
        Log.d(TAG, "onDestroy");
        if (hmcpVideoView != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 2003);
                // Code 2003 is sent before the view's onDestroy. The finally block destroys and
                // nulls the view even if building or sending the message throws; the dialog and
                // sensor paths check hmcpVideoView for null afterwards.
                hmcpVideoView.sendMessage(jsonObject.toString(), MessageType.PAY_TYPE, (b1, s) -> onSendResult(b1, s));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                hmcpVideoView.onDestroy();
                hmcpVideoView = null;
            }
        }
        if (null != safeHandler) {
            safeHandler.obtainMessage(-1);
            // Clearing all callbacks and messages stops the one-second latency loop; release then
            // drops the activity reference and the drawables.
            safeHandler.removeCallbacksAndMessages(null);
            safeHandler.release();
            safeHandler = null;
        }
        if (null != commonDialog && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        commonDialog = null;
        if (null != resolutions) {
            resolutions.clear();
        }
        super.onDestroy();
    }

    /**
     * Returns early when the overlay is not attached. Removal of the menu is tried whenever a menu
     * has been built; if it is not attached, removeView throws and the catch absorbs it.
     * floatViewAdded becomes false only when the overlay itself is removed without an exception.
     */
    public final void removeFloatViews() {
        if (!floatViewAdded) return;
        if (null == windowManager) return;
        if (null != resolutionMenu) {
            try {
                windowManager.removeView(resolutionMenu);
                menuShowing = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null != floatView) {
            try {
                windowManager.removeView(floatView);
                floatViewAdded = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The STATUS field is read with getInt, so if it is missing a JSONException skips the whole
     * callback. The DATA field is parsed only when non-empty, and the cases that need it return
     * early when it is absent.
     */
    @Override
    public void HmcpPlayerStatusCallback(String statusStr) {
        JSONObject objectStatus;
        try {
            objectStatus = new JSONObject(statusStr);
            int status = objectStatus.getInt(StatusCallbackUtil.STATUS);
            JSONObject objectData = null;
            String dataStr = objectStatus.optString(StatusCallbackUtil.DATA);
            if (!TextUtils.isEmpty(dataStr)) {
                objectData = new JSONObject(dataStr);
            }
            switch (status) {
                case 1:
                    Log.e(TAG, "HmcpPlayerStatusCallback: STATUS_PLAY_INTERNAL");
                    // Status 1 retries play and shows the loading layer again until the next
                    // status 102.
                    hmcpVideoView.play();// 播放内部错误，重新尝试流程
                    rlLoading.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // 开始定时刷新网络延迟
                    safeHandler.sendEmptyMessage(0);
                    break;
                case 32:
                    if (null == objectData) {
                        return;
                    }
                    long playingTime = objectData.optLong("playingTime");
                    break;
                case 102:
                    // Status 102 hides the loading layer and logs the cloud id.
                    rlLoading.setVisibility(View.GONE);
                    Log.d(TAG, "firstFrame:" + HmcpManager.getInstance().getCloudId());
                    break;
                // 排队提示，显示 data 中的 message
                case 7:
                    if (null == objectData) return;
                    String message = objectData.optString("message");
                    if (TextUtils.isEmpty(message)) return;
                    // The positive button re-enters the queue; the cancel button leaves the queue
                    // and finishes the activity. Both check the video view for null because it may
                    // already be destroyed.
                    CommonDialog dialog = new CommonDialog(context, true);
                    dialog.setMsg(message);
                    dialog.setPositiveBtn("继续排队", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != hmcpVideoView) {
                                hmcpVideoView.entryQueue();
                            }
                        }
                    });
                    dialog.setCancelBtn("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != hmcpVideoView) {
                                hmcpVideoView.exitQueue();
                            }
                            finish();
                        }
                    });
                    dialog.show();
                    break;
                case 10:
                    if (null == objectData) return;
                    String exitMessage = objectData.optString("message");
                    if (TextUtils.isEmpty(exitMessage)) return;
                    // Status 10 shows the player's message with a single button that leaves the
                    // queue and finishes.
                    CommonDialog exitDialog = new CommonDialog(context, false);
                    exitDialog.setMsg(exitMessage);
                    exitDialog.setPositiveBtn("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != hmcpVideoView) {
                                hmcpVideoView.exitQueue();
                            }
                            finish();
                        }
                    });
                    exitDialog.show();
                    break;
                case 15:
                    // Statuses 15 and 11 both use the shared offline dialog, whose positive button
                    // restarts the session through configurePlayer.
                    showOfflineDialog("您已离线", "您的游戏时间到了，感谢使用", "重新进入", "退出游戏");
                    break;
                case 29:
                    if (null == objectData) return;
                    // showErrorDialog shows nothing when errorMessage is missing or empty.
                    showErrorDialog(objectData.optString("errorMessage"));
                    break;
                case 13:
                    if (null == objectData) return;
                    String tipsMessage = objectData.optString("message");
                    // Status 13 shows a toast only when a message is present.
                    if (!TextUtils.isEmpty(tipsMessage)) {
                        ToastUtils.show(this, tipsMessage);
                    }
                    break;
                case 30:
                    if (null == objectData) return;
                    long ahead = objectData.optLong("ahead");
                    break;
                case 11:
                    showOfflineDialog("您已离线", "由于长时间未操作，系统已将你安全登出", "继续游戏", "退出游戏");
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses commonDialog, dismissing it first if showing, then rebinds the title, message and
     * both buttons. Here the positive button only dismisses, while exit also finishes; the close
     * view is shown for this prompt and hidden by showOfflineDialog.
     */
    public final void showTimeoutDialog() {
        if (null == commonDialog) {
            commonDialog = new HmyCommonDialog(context, true);
        }
        if (commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        commonDialog.setShowCloseView(true);
        commonDialog.setTitle("已经离开3分钟啦~");
        commonDialog.setMsg("再不操作，可能就要断开连接了");
        commonDialog.setPositiveBtn("继续游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != commonDialog && commonDialog.isShowing()) {
                    commonDialog.dismiss();
                }
            }
        });
        commonDialog.setCancelBtn("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != commonDialog && commonDialog.isShowing()) {
                    commonDialog.dismiss();
                }
                finish();
            }
        });
        commonDialog.show();
    }

    public final void showExitConfirm() {
        // A new dialog is built on every call; only the positive button finishes the activity, and
        // the cancel listener does nothing beyond the dialog's own handling.
        CommonDialog dialog = new CommonDialog(context, true);
        dialog.setMsg("是否退出云游戏？");
        dialog.setPositiveBtn("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setCancelBtn("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    /**
     * Shares commonDialog with the timeout prompt, but here the positive button re-runs
     * configurePlayer, which resets credentials and config and calls play again on the same video
     * view.
     */
    public final void showOfflineDialog(String title, String msg, String positive, String cancel) {
        if (null == commonDialog) {
            commonDialog = new HmyCommonDialog(context, true);
        }
        if (commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        commonDialog.setShowCloseView(false);
        commonDialog.setTitle(title);
        commonDialog.setMsg(msg);
        commonDialog.setPositiveBtn(positive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != commonDialog && commonDialog.isShowing()) {
                    commonDialog.dismiss();
                }
                configurePlayer();
            }
        });
        commonDialog.setCancelBtn(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != commonDialog && commonDialog.isShowing()) {
                    commonDialog.dismiss();
                }
                finish();
            }
        });
        commonDialog.show();
    }

    public final void showErrorDialog(String msg) {
        // A missing or empty message shows nothing; otherwise a single-button dialog closes the
        // activity.
        if (TextUtils.isEmpty(msg)) return;
        CommonDialog dialog = new CommonDialog(context, false);
        dialog.setMsg(msg);
        dialog.setPositiveBtn("退出游戏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onCloudDeviceStatus(String s) {
    }

    @Override
    public void onCloudPlayerKeyboardStatusChanged(CloudPlayerKeyboardStatus status) {
    }

    @Override
    public void onNetworkChanged(NetWorkState state) {
    }

    @Override
    public void onError(ErrorType errorType, String s) {
        // Errors only produce a toast, and only when they carry text; the session is not ended
        // here.
        if (!TextUtils.isEmpty(s)) {
            ToastUtils.show(this, s);
        }
    }

    @Override
    public void onExitQueue() {
        // Leaving the queue from the player side also closes the activity.
        finish();
    }

    @Override
    public void onInputDevice(int device, int operationType) {
    }

    @Override
    public void onInputMessage(String s) {
    }

    @Override
    public void onInterceptIntent(String s) {
    }

    @Override
    public void onMessage(String message) {
        try {
            // The message is JSON with an integer "code"; a missing code reads as 0 and matches no
            // case. Code 1014 shows the idle prompt, 1001 finishes, and 1002 opens a non-empty
            // payUrl in a WebView for a result under REQUEST_CODE_PAY.
            JSONObject jsonObject = new JSONObject(message);
            int code = jsonObject.optInt("code");
            switch (code) {
                case 100:
                    // getString throws when "action" is missing, and the outer catch absorbs that.
                    String actionStr = jsonObject.getString("action");
                    Log.d(TAG, "onMessage actionStr:" + actionStr);
                    try {
                        // The action arrives URL-encoded; it is decoded as UTF-8, then parsed into
                        // BeanAction. Any failure here is caught locally and does not reach the
                        // outer catch.
                        BeanAction action = GsonUtils.getGson().fromJson(URLDecoder.decode(actionStr, "UTF-8"), BeanAction.class);
                        if (action != null) {
                            ActionUtils.handleAction(this, action);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1014:
                    showTimeoutDialog();
                    break;
                case 1001:
                    finish();
                    break;
                case 1002:
                    String payUrl = jsonObject.optString("payUrl");
                    Log.d(TAG, "onMessage payUrl:" + payUrl);
                    if (!TextUtils.isEmpty(payUrl)) {
                        WebViewActivity.startForResult(this, payUrl, true, REQUEST_CODE_PAY);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMiscResponse(String s) {
    }

    @Override
    public void onPermissionNotGranted(String s) {
    }

    @Override
    public void onPlayNotification(PlayNotification notification) {
        HmcpPlayerListener.super.onPlayNotification(notification);
    }

    @Override
    public void onPlayStatus(int status, long value, String data) {
    }

    @Override
    public void onPlayerError(String errorCode, String errorMsg) {
    }

    @Override
    public void onSceneChanged(String sceneMessage) {
        try {
            JSONObject jsonObject = new JSONObject(sceneMessage);
            // A missing or malformed extraInfo makes new JSONObject throw, and the outer catch
            // absorbs it.
            String sceneId = jsonObject.optString("sceneId");
            if ("play".equals(sceneId)) {
                // The "play" scene stores the player's resolution list and labels ratioView with
                // the entry whose peakBitRate equals cur_rate; with no match the label stays as it
                // was.
                String curRate = new JSONObject(jsonObject.optString("extraInfo")).optString("cur_rate");
                resolutions = HmcpManager.getInstance().getResolutionDatas();
                for (ResolutionInfo info : resolutions) {
                    if (curRate.equals(info.peakBitRate)) {
                        if (null != ratioView) {
                            ratioView.setText(info.name);
                        }
                    }
                }
            } else if ("cred".equals(sceneId)) {
                // 分辨率切换结果
                JSONObject extraInfo = new JSONObject(jsonObject.optString("extraInfo"));
                // A result of 1 means the switch worked and the label is updated from the entry
                // whose id equals cur_id; any other value, including a missing one read as 0, only
                // shows the failure toast.
                if (extraInfo.optInt("result") == 1) {
                    ToastUtils.show(this, "切换分辨率成功");
                    String curId = extraInfo.optString("cur_id");
                    for (ResolutionInfo info : resolutions) {
                        if (info.id.equals(curId)) {
                            if (null != ratioView) {
                                ratioView.setText(info.name);
                            }
                        }
                    }
                } else {
                    ToastUtils.show(this, "切换分辨率失败");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onSwitchConnectionCallback(int statusCode, int networkType) {
        HmcpPlayerListener.super.onSwitchConnectionCallback(statusCode, networkType);
    }

    @Override
    public void onUpdateCToken() {
        HmcpPlayerListener.super.onUpdateCToken();
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Holds the activity only through a weak reference, so pending delayed messages do not keep a
     * finished activity alive. Message 0 refreshes the latency label and reschedules itself;
     * message -1 cancels pending refreshes. The no-argument constructor binds it to the looper of
     * the thread that creates it, here the main thread in onCreate.
     */
    public static class SafeHandler extends Handler {
        public WeakReference<HmcpActivity> activityRef;
        public Drawable signalDrawable;
        public Drawable signalRedDrawable;

        @SuppressLint("UseCompatLoadingForDrawables")
        public SafeHandler(HmcpActivity activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
            // Both signal icons are loaded once, here, instead of on every refresh.
            signalDrawable = activity.getResources().getDrawable(R.mipmap.ic_cloud_game_xinhao);
            signalRedDrawable = activity.getResources().getDrawable(R.mipmap.ic_cloud_game_xinhao_red);
        }

        public void release() {
            activityRef = null;
            signalDrawable = null;
            signalRedDrawable = null;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            HmcpActivity activity = activityRef.get();
            if (null == activity) return;
            switch (msg.what) {
                case -1:
                    removeMessages(0);
                    break;
                case 0:
                    // 刷新网络延迟，每秒一次
                    final HmcpVideoView hmcpVideoView = activity.hmcpVideoView;
                    final TextView speedView = activity.speedView;
                    if (hmcpVideoView != null &&
                            hmcpVideoView.getClockDiffVideoLatencyInfo() != null) {
                        int netDelay = hmcpVideoView.getClockDiffVideoLatencyInfo().getNetDelay();
                        if (null != speedView) {
                            speedView.setText(netDelay + "ms");
                            // Latency above 100 ms switches to the red icon; exactly 100 keeps the
                            // normal one. Bounds are set from the minimum size because
                            // setCompoundDrawables uses the drawable's bounds as given.
                            Drawable drawable = netDelay > 100 ? signalRedDrawable : signalDrawable;
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            speedView.setCompoundDrawables(null, drawable, null, null);
                        }
                    } else {
                        // Before latency info is available the label shows 0ms, but the loop keeps
                        // running.
                        if (null != speedView) {
                            speedView.setText("0ms");
                        }
                    }
                    // Rescheduled every time, so the loop runs until removeMessages or
                    // removeCallbacksAndMessages stops it.
                    sendEmptyMessageDelayed(0, 1000);
                    break;
            }
        }
    }

    /**
     * The accelerometer picked in sensorStart; nulled again by stopSensor.
     */
    public Sensor sensor;

    // sendMessage 结果回调，不做处理
    public static void onSendResult(boolean result, String error) {

    }

    /**
     * Looks up the sensor service and accelerometer only when not already held. On a device
     * without an accelerometer, sensor stays null and no listener is registered.
     */
    public void sensorStart() {
        if (null == sensorManager) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }
        if (null != sensorManager && null == sensor) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 使用加速度传感器
        }
        if (null != sensor) {
            try {
                sensorListener = new SensorEventListener() {
                    private static final int SHAKE_THRESHOLD = 400; // 设置抖动阈值
                    private static final int MIN_INTERVAL_MS = 70; // 设置最小间隔
                    private float lastX, lastY, lastZ; // 上次传感器值
                    private long lastTime; // 上次事件时间戳

                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        long currentTime = SystemClock.elapsedRealtime();
                        long timeInterval = currentTime - lastTime;
                        // Events closer than 70 ms to the last accepted one are dropped before any
                        // state changes, so each delta compares samples at least 70 ms apart.
                        if (timeInterval < MIN_INTERVAL_MS) return;
                        lastTime = currentTime;
                        float x = event.values[0];
                        float y = event.values[1];
                        float z = event.values[2];
                        float deltaX = x - lastX;
                        float deltaY = y - lastY;
                        float deltaZ = z - lastZ;
                        lastX = x;
                        lastY = y;
                        lastZ = z;
                        // The change per millisecond, scaled by 10000. A change of magnitude 12
                        // over 200 ms gives 12 / 200 * 10000 = 600, above 400. A shake also needs
                        // z to fall by more than 10, so with deltaZ -12 and a 400 ms gap the speed
                        // is 300 and nothing is sent. The first event compares against zeros with
                        // lastTime 0, so its huge interval keeps the speed near zero.
                        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000.0;
                        if (speed >= SHAKE_THRESHOLD && deltaZ < -10) {
                            // 检测到手机被抖动
                            if (null != HmcpActivity.this.hmcpVideoView) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("code", 2002);
                                    HmcpActivity.this.hmcpVideoView.sendMessage(jsonObject.toString(), MessageType.PAY_TYPE, new OnSendMessageListener() {
                                        @Override
                                        public void result(boolean b, String s) {

                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    }
                };
                sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL); // 注册传感器监听器
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
