/*
 * Collects shared constants grouped into nested interfaces: CloudType holds three platform codes,
 * Extra holds string keys and Action holds integer action codes, with two string constants,
 * DEF_RSA and FROM, at class level. Fields declared in an interface are implicitly public, static
 * and final, so the modifiers written on them change nothing. All are compile-time constants, so
 * callers get the value copied in when they compile and must be recompiled if one changes.
 */
package com.a3733.plugin.cloud.bean;

public class Constants {

    /**
     * Values run 0, 1, 2 with no gaps; a new type needs a value not already used here.
     */
    public interface CloudType {
        public static final int CLOUD_BAIDU = 0; // 百度云平台
        public static final int CLOUD_MOBILE = 1; // 移动云平台
        public static final int CLOUD_PAAS = 2; // paas
    }

    /**
     * Each key string is distinct, so values stored under these keys do not overwrite one another.
     */
    public interface Extra {
        public static final String ID = "id";
        public static final String GAME = "game";
        public static final String IS_IN_CLOUD = "is_in_cloud";
    }

    /**
     * Codes fall into three ranges: small values from 1 to 60, values from 1000 to 1049, and the
     * 5000 to 5011 block below. Entries are not in numeric order and the ranges have gaps, yet
     * every value here is distinct, which a switch over them needs because duplicate case labels
     * do not compile. Check the whole interface before picking a new number.
     */
    public interface Action {
        public static final int GAME_DETAIL_OPEN_ACCOUNT = 21; // 详情页面的开号
        public static final int GAME_DETAIL_GAME_SIGN_IN = 23; // 详情页面的游戏内签到
        public static final int MORE_GAME_SIGN_IN = 24; // 我的游戏里面的游戏内签到
        public static final int NEW_MINI_GAME = 26; // 新游戏快报-云游戏-小游戏
        public static final int MORE_COLLECT = 28; // 云手机-更多-我的收藏
        public static final int CLOUD_HANGUP = 29; // 云手机-更多-云挂机
        public static final int HOME_TAB_WELFARE = 30; // 首页福利tab
        public static final int SANDBOX_LATELY_PLAY = 17; // 沙盒启动画面-最近游玩
        /**
         * 58, 59 and 60 are the highest small codes; 54 to 57 are unused.
         */
        public static final int SANDBOX_START_GAME = 58; // 启动游戏
        public static final int UP_TRIAL_PLAY = 16; // 试玩游戏中心
        public static final int UP_CLOSED_BETA = 15; // 内测游戏中心
        public static final int UP_ZORE_GAME = 14; // 0元中心
        public static final int UP_WEB_FULL = 13;
        public static final int UP_HOME_TAB_ITEM = 12;
        public static final int UP_ONLINE_COUPON = 11;
        public static final int UP_ONLINE_GIFT_BAG = 10;
        public static final int UP_SUBSCRIBE_GAMES = 9;
        public static final int UP_ONLINE_ZJW = 8;
        public static final int UP_GIFT_BAG = 7;
        public static final int UP_ONLINE_CLASSIFY = 6;
        public static final int UP_ONLINE_RANK = 5;
        public static final int UP_ONLINE_NEW_GAME = 4;
        public static final int UP_ITEM_MORE = 3;
        public static final int UP_ROOT = 2;
        public static final int UP_ONLINE_PLAY = 1;
        public static final int DEVELOP_OTHER_GAME = 49; // 开发商-其它游戏
        public static final int MORE_GAME_LIST = 53; // 更多游戏列表
        /**
         * Sits among the small codes but belongs to the 1000 range, one above XIAOHAO_HUISHOU.
         */
        public static final int CLASSIFY_GAME_LIST = 1049; // 分类游戏列表
        public static final int UP_BOUTIQUE_ONLINE_GAMES = 19; // 在线直玩榜单(每日更新)-精品在线游戏
        public static final int UP_QQ_MINI_GAME = 18; // 在线直玩榜单(每日更新)-Q Q小游戏
        public static final int GAME_DETAIL = 1000; // 详情
        public static final int GAME_LIST = 1002;
        public static final int GAME_GIFT_LIST = 1004; // 游戏礼包列表
        public static final int WEB = 1005; // web页
        public static final int HOT_ACTIVITY = 1006; // 热门活动
        public static final int GAME_OTHER = 1007; // 其它推荐游戏
        public static final int SPEED_UP = 1009; // 云提速
        public static final int DYNAMIC = 1010; // 动态
        public static final int SUBSCRIBE = 1011; // 预约
        public static final int TOPIC = 1012; // 专题
        public static final int GAME_ONLINE = 1013;
        public static final int CLOCK_IN = 1014; // 打卡
        public static final int LIMIT_EXCHANGE = 1015; // 限量兑换
        public static final int GAIN_GOLD_TASK = 1016; // 赚金币任务
        public static final int ACCOUNT_TRADE = 1017; // 交易
        public static final int WEEK_MONTH_CARD = 1018; // 周月卡
        public static final int MOD_GAME = 1019;
        public static final int USER_RECOMMEND = 1020;
        public static final int VIDEO = 1021; // 游戏视频
        public static final int PICK_UP = 1022; // 捡漏
        public static final int COUPON_CENTER = 1023; // 优惠券
        public static final int GAME_NEW = 1026; // 新游
        public static final int GAME_RANK = 1027; // 游戏排行
        public static final int GIFT_CENTER = 1028; // 礼包中心
        public static final int GOLD_TURN_TABLE = 1029; // 金币转盘
        public static final int ZERO_GAME = 1030; // 0元
        public static final int GAME_TRANSFORM = 1031; // 游戏转移
        public static final int GOLD_SHOPPING_MALL = 1032; // 金币商城
        public static final int GOLD_LOOT = 1033; // 金币夺宝
        public static final int GIFT_648 = 1034; // 648
        public static final int UP = 1035;
        public static final int TRAD = 1036; // 交易详情
        public static final int BT_PAGE = 1038;
        public static final int BT = 1040;
        public static final int UP_CLASSIFY = 1041; // 分类
        public static final int UP_SPEED = 1042; // 云提速
        public static final int UP_BT = 1043;
        public static final int UP_RES = 1044;
        public static final int UP_HOT = 1045; // 热点
        public static final int UP_NEW_LIST = 1046; // 新游列表
        public static final int UP_BT_RANK = 1047;
        public static final int XIAOHAO_HUISHOU = 1048; // 小号回收
        public static final int TOOLBOX = 25; // 百宝箱
        public static final int HOME_INDEX_NEW_GAME = 48; // 首页新游快报
        public static final int NEW_GAME = 50; // 新游快报
        public static final int SP_TOPIC_INDEX_ACTIVITY = 52; // 首页顶部Banner的专题
        public static final int SP_INDEX_ACTIVITY = 51; // 近期上线游戏
        public static final int HOME = 46;
        public static final int MSG = 47; // 消息
        public static final int SIMULATOR_ZONE = 42; // 模拟器专区
        public static final int SIMULATOR_ZONE_NEW_GAME_MORE = 43;  //模拟器专区新游更多
        public static final int PC_CLOUD_HOT_GAME = 44; //  PC云游戏热门游戏
        public static final int BADGE_INDEX = 60;
        public static final int EXTERNAL_BROWSER_WEB = 59;

        /**
         * 45 fills the slot between PC_CLOUD_HOT_GAME (44) and HOME (46), though it is declared
         * apart from them.
         */
        public static final int PC_CLOUD_NEW_GAME_EXPRESS = 45;
        //***************************SDK Action**************************
        public final static int SDK_FOR_GOLD_COIN_MAIL = 5000;
        /**
         * The block runs without gaps from 5000 (the entry just above) through 5011, and
         * TOP_UP_PTB belongs to it despite lacking the SDK_FOR_ prefix.
         */
        public final static int SDK_FOR_GOLD_COIN_EXCHANGE = 5001;
        public final static int SDK_FOR_WEIXIN_REMIND = 5002;
        public final static int SDK_FOR_BIND_PHONE = 5003;
        public final static int SDK_FOR_REAL_NAME = 5004;
        public final static int TOP_UP_PTB = 5005;
        public final static int SDK_FOR_GAME_GIFT_DETAIL = 5006;
        public final static int SDK_FOR_GAME_COUPON_LIST = 5007;
        public final static int SDK_FOR_MSG_CENTER_2_GAME_DETAIL = 5008;
        public final static int SDK_FOR_APPLY_REBATE = 5009;
        public final static int SDK_FOR_BIND_EMAIL = 5010;
        public final static int SDK_FOR_MY_COUPON = 5011;
    }


    /**
     * The four literals are joined with +, which the compiler folds into one String constant, so
     * callers read only the joined value.
     */
    public static final String DEF_RSA = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmhp7mF5m6COjZZbt7nxAfLcGm " +
            "Tbv4gpa3UyAoUBzZpeKwNzXv3nG8xdHtyS0wSKzec5HzJaRkLo7uwuTV6xbBe5qK " +
            "aC9GjiVioyIfnZdah/K3O8QUfweSC+m+zdQ//SlIvHqKjuTeHmKmMw4trzgKZh8w " +
            "ZoCItar4caX4VvlLQwIDAQAB";

    /**
     * Held as a String rather than an int like the Action codes.
     */
    public static final String FROM = "6";


}
