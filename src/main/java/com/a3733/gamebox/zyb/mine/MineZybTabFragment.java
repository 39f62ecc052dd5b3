/*
 * Shows the signed-in user's avatar and nickname on the "mine" tab and sends taps to the profile,
 * login, cache clearing, update check, settings and debug screens. initView wires the click
 * handlers and pull-to-refresh. Each time the tab becomes visible, onShownChanged redraws the
 * header from the user cached in UserMagic, and on the first show while logged in it also fetches
 * fresh user data. requestUserInfo stores the server's user into UserMagic and then calls
 * refreshUserInfo, so the header is always drawn from that shared cache rather than from the
 * response directly. Only the network callbacks end the refresh spinner.
 */
package com.a3733.gamebox.zyb.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.luhaoming.libraries.glide.GlideUtils;
import cn.luhaoming.libraries.util.ActivityUtils;
import cn.luhaoming.libraries.util.AlertDialogUtils;
import cn.luhaoming.libraries.util.FileUtils;
import cn.luhaoming.libraries.util.ProgressDialogUtils;
import cn.luhaoming.libraries.util.ToastUtils;
import cn.luhaoming.libraries.widget.HMSwipeRefreshLayout;

import com.a3733.gamebox.R;
import com.a3733.gamebox.api.HttpApi;
import com.a3733.gamebox.api.ResponseListener;
import com.a3733.gamebox.bean.BeanUser;
import com.a3733.gamebox.bean.JBeanUser;
import com.a3733.gamebox.magic.AppVersionMagic;
import com.a3733.gamebox.magic.UserMagic;
import com.a3733.gamebox.ui.BaseFragment;
import com.a3733.gamebox.ui.account.LoginActivity;
import com.a3733.gamebox.ui.account.MyProfileActivity;
import com.a3733.gamebox.ui.etc.DebugActivity;
import com.a3733.gamebox.ui.etc.SettingsActivity;
import com.a3733.gamebox.widget.SettingItem;
import com.bumptech.glide.load.model.GlideUrl;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * “我的”主页面
 */
public class MineZybTabFragment extends BaseFragment {

    /**
     * After a clear, the right-hand text of this item is rewritten with the newly computed cache
     * size.
     */
    @BindView(R.id.itemClearCache)
    SettingItem itemClearCache;

    @BindView(R.id.layoutTop)
    RelativeLayout layoutTop;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvNickname)
    TextView tvNickname;
    @BindView(R.id.refreshLayout)
    HMSwipeRefreshLayout refreshLayout;
    @BindView(R.id.itemCheckUpdate)
    SettingItem itemCheckUpdate;
    @BindView(R.id.itemSettings)
    SettingItem itemSettings;
    @BindView(R.id.btnDebug)
    TextView btnDebug;
    @BindView(R.id.lineHorLighterGray)
    View lineHorLighterGray;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_tab_mine;
    }

    /**
     * Left empty because loading is driven by visibility in onShownChanged and by pull-to-refresh.
     */
    @Override
    public void initData() {
    }

    @Override
    public void initView(View view, ViewGroup container, Bundle savedInstanceState) {
        bindClickListeners();
        this.refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A guest has nothing to fetch, so the spinner is stopped here at once;
                        // requestUserInfo is never called, so nothing else would turn it off.
                        if (!UserMagic.getInstance().isLoggedIn()) {
                            refreshLayout.setRefreshing(false);
                            ToastUtils.show(activity, "请登录");
                            LoginActivity.startForResult(activity);
                            return;
                        }
                        // The spinner stays on until requestUserInfo's onOk or onNg turns it off.
                        requestUserInfo();
                    }
                });
    }

    @Override
    public void onShownChanged(boolean isShown, boolean isFirstShow) {
        super.onShownChanged(isShown, isFirstShow);
        if (isShown) {
            // Shown only for a logged-in debug user. It is recomputed on every show, so it follows
            // login changes made on other screens.
            btnDebug.setVisibility(UserMagic.getInstance().isLoggedIn() && UserMagic.getInstance().isDebugUser() ? View.VISIBLE : View.GONE);
            // Redraws from the cached user before any network call, so the header is filled in
            // immediately.
            refreshUserInfo();
            // Only the first show fetches from the server; later shows use the cache unless the
            // user pulls to refresh.
            if (UserMagic.getInstance().isLoggedIn() && isFirstShow)
                requestUserInfo();
        }
    }



    /**
     * Every subscription uses throttleFirst with 1000 ms, so only the first tap in each one-second
     * window acts; a quick double tap opens one screen, not two.
     */
    public final void bindClickListeners() {
        RxView.clicks(ivAvatar)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // For a guest, checkLogin(true) opens the login screen and returns false,
                        // so a tap leads either to the profile or to login, never to both.
                        if (!checkLogin(true)) return;
                        ActivityUtils.startActivity(activity, MyProfileActivity.class);
                    }
                });
        RxView.clicks(tvNickname)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (!checkLogin(true)) return;
                        ActivityUtils.startActivity(activity, MyProfileActivity.class);
                    }
                });

        RxView.clicks(itemClearCache)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The cache is cleared only after the user confirms the dialog.
                        AlertDialogUtils.showConfirm(activity, "确定清除缓存？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The progress dialog wraps the clear and the size recomputation,
                                // which run in this callback; the size is read after clearing, so
                                // the label shows what remains.
                                ProgressDialogUtils.show(activity);
                                FileUtils.clearCache(activity);
                                itemClearCache.getTvRight().setText(FileUtils.getCacheSize(activity));
                                ProgressDialogUtils.dismiss();
                            }
                        });
                    }
                });

        RxView.clicks(itemCheckUpdate)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A new AppVersionMagic bound to the current activity is created for each
                        // tap.
                        new AppVersionMagic(activity).checkUpdate();
                    }
                });

        RxView.clicks(itemSettings)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ActivityUtils.startActivity(activity, SettingsActivity.class);
                    }
                });

        RxView.clicks(btnDebug)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ActivityUtils.startActivity(activity, DebugActivity.class);
                    }
                });

    }

    /**
     * GlideUtils.getGlideUrl combines the URL with an image-processing style suffix.
     * refreshUserInfo calls this with null when no user is cached.
     */
    public final void loadAvatar(String avatarUrl) {
        GlideUrl glideUrl = GlideUtils.getGlideUrl(avatarUrl, "?x-oss-process=style/square_middle");
        GlideUtils.loadImage(activity, glideUrl, ivAvatar);
    }

    /**
     * Returns the login state at the moment of the call. With canRedirect true and no user, it
     * also starts LoginActivity, but it still returns false, so callers must stop. Example: a
     * guest taps the nickname, gets false, and only the login screen opens.
     */
    public final boolean checkLogin(boolean canRedirect) {
        boolean isLogin = UserMagic.getInstance().isLoggedIn();
        if (!isLogin && canRedirect) {
            LoginActivity.startForResult(activity);
        }
        return isLogin;
    }

    /**
     * Reads only the cached user. A null user gets the register/login prompt. An empty nickname is
     * replaced by the tap-to-edit placeholder. A null nickname fails the empty-string test and is
     * passed to setText unchanged.
     */
    public final void refreshUserInfo() {
        BeanUser user = UserMagic.getInstance().getUser();
        if (user == null) {
            loadAvatar(null);
            tvNickname.setText("注册/登录");
        } else {
            loadAvatar(user.getAvatar());
            String nickname = user.getNickname();
            if ("".equals(nickname))
                nickname = "[点击修改昵称]";
            tvNickname.setText(nickname);
        }
        // Sets opaque black (alpha ff, RGB 0) on every redraw, for guests and users alike.
        tvNickname.setTextColor(0xff000000);
    }

    /**
     * Both callbacks return early once the fragment is destroyed, because its views may no longer
     * be usable.
     */
    public final void requestUserInfo() {
        HttpApi.getInstance().getUserInfo(true, activity,
                new ResponseListener<JBeanUser>() {
                    @Override
                    public void onOk(JBeanUser o) {
                        // fragment no longer usable
                        if (destroyed)
                            return;
                        // Stops the spinner, whether the request came from a pull or from the
                        // first show.
                        refreshLayout.setRefreshing(false);
                        BeanUser user = o.getData();
                        // The user is saved before the redraw because refreshUserInfo reads from
                        // UserMagic, not from this response.
                        UserMagic.getInstance().setUser(user);
                        refreshUserInfo();
                    }

                    @Override
                    public void onNg(int code, String msg) {
                        if (destroyed)
                            return;
                        // On failure, the cached user and the header stay as they were; only the
                        // spinner is stopped.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }



}
