package com.a3733.gamebox.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A game of the box. It is the game the cloud plugin reads back from JSON, with what the box adds:
 * its download, play, reservation, purchase, sandbox and cloud facts.
 */
public class BeanGame extends com.a3733.plugin.cloud.bean.BeanGame {

    @SerializedName("size_a")
    private String sizeA;
    @SerializedName("h5_url")
    private String h5Url;
    @SerializedName("screen_orientation")
    private int screenOrientation;
    @SerializedName("app_id")
    private String appId;
    @SerializedName("subscribed")
    private int subscribed;
    @SerializedName("subscribe_num")
    private int subscribeNum;
    @SerializedName("need_pay")
    private boolean needPay;
    @SerializedName("buy_info")
    private BuyInfo buyInfo;
    @SerializedName("add_sandbox")
    private int addSandbox;
    @SerializedName("is_sandbox_open")
    private int isSandboxOpen;
    @SerializedName("is_pc_cloud_game")
    private boolean pcCloudGame;
    @SerializedName("is_whale_game")
    private boolean whaleGame;
    @SerializedName("is_hmy_game")
    private boolean hmyGame;
    @SerializedName("is_yw_game")
    private boolean ywGame;
    @SerializedName("is_648")
    private boolean is648;
    @SerializedName("can_speedup2")
    private boolean canSpeedup2;
    @SerializedName("button")
    private Button button;
    @SerializedName("simulator_info")
    private SimulatorInfo simulatorInfo;
    private DownloadInfoExtra downloadInfoExtra;

    public String getSizeA() {
        return sizeA;
    }

    public String getH5Url() {
        return h5Url;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public String getAppId() {
        return appId;
    }

    public int getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(int subscribed) {
        this.subscribed = subscribed;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public BuyInfo getBuy_info() {
        return buyInfo;
    }

    public int getAddSandbox() {
        return addSandbox;
    }

    public void setAddSandbox(int addSandbox) {
        this.addSandbox = addSandbox;
    }

    public int getIsSandboxOpen() {
        return isSandboxOpen;
    }

    public boolean isPcCloudGame() {
        return pcCloudGame;
    }

    public boolean isWhaleGame() {
        return whaleGame;
    }

    public boolean isHmyGame() {
        return hmyGame;
    }

    public boolean isYwGame() {
        return ywGame;
    }

    public boolean is648() {
        return is648;
    }

    @Override
    public boolean isCanSpeedup2() {
        return canSpeedup2;
    }

    public Button getButton() {
        return button;
    }

    public SimulatorInfo getSimulatorInfo() {
        return simulatorInfo;
    }

    /** How this game's next download is to be handled; made on first use. */
    public DownloadInfoExtra getDownloadInfoExtra() {
        if (downloadInfoExtra == null) {
            downloadInfoExtra = new DownloadInfoExtra();
        }
        return downloadInfoExtra;
    }

    /** The price of a paid game. */
    public static class BuyInfo implements Serializable {
        @SerializedName("buy_amount")
        private String buyAmount;

        public String getBuy_amount() {
            return buyAmount;
        }
    }

    /** A custom label of the game's button: its type (jump_h5, jump_down, jump_qq, jump_wx) and text. */
    public static class Button implements Serializable {
        @SerializedName("type")
        private String type;
        @SerializedName("btn_name")
        private String btnName;

        public String getType() {
            return type;
        }

        public String getBtnName() {
            return btnName;
        }
    }

    /** Where a simulator game's file goes: the simulator type (or its folder) and the file name. */
    public static class SimulatorInfo implements Serializable {
        public String type;
        public String type_dir;
        public String down_filename;
    }

    /** Whether a download goes into the sandbox, and whether the installed copy is then ignored. */
    public static class DownloadInfoExtra implements Serializable {
        private boolean sandboxDownload;
        private boolean installToSandboxIgnoreLocal;

        public boolean isSandboxDownload() {
            return sandboxDownload;
        }

        public void setSandboxDownload(boolean sandboxDownload) {
            this.sandboxDownload = sandboxDownload;
        }

        public void setInstallToSandboxIgnoreLocal(boolean installToSandboxIgnoreLocal) {
            this.installToSandboxIgnoreLocal = installToSandboxIgnoreLocal;
        }
    }
}
