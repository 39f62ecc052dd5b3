/*
 * Holds one configurable entry decoded from JSON by Gson, whose @SerializedName keys map
 * snake_case names such as bg_color or action_code onto the fields. It implements Serializable and
 * can carry a nested BeanGame and a list of them. The constructors fill only an action code plus a
 * few display fields, for entries built in code. Most getters return fields as stored. getClassId
 * and getText2 substitute "" for null only in what they return, while getBasisId and getExtraId
 * also write "" back into the field.
 */
package com.a3733.plugin.cloud.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.jsoup.helper.StringUtil;

public class BeanAction implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private int type;

    @SerializedName("describe")
    private String describe;
    @SerializedName("update_time")
    private long updateTime;
    @SerializedName("style")
    private int style;

    @SerializedName("bg_color")
    private String bgColor;
    @SerializedName("bg_img_url")
    private String bgImgUrl;
    @SerializedName("title")
    private String title;
    @SerializedName("icon_url")
    private String iconUrl; // 图标地址
    @SerializedName("icon_lottie_zip")
    private String iconLottieZip;

    @SerializedName("is_filter")
    private int isFilter;
    @SerializedName("action_code")
    private int actionCode;
    @SerializedName("extra_id")
    private String extraId;
    @SerializedName("web_url")
    private String webUrl;
    @SerializedName("text1")
    private String text1;
    @SerializedName("text2")
    private String text2;

    @SerializedName("classid")
    private String classId;
    @SerializedName("count")
    private String count;

    @SerializedName("app_package_name")
    private String appPackageName;
    @SerializedName("pop_type")
    private int popType;
    @SerializedName("cate_id")
    private String cateId;
    @SerializedName("type_id")
    private String typeId;
    @SerializedName("basis_id")
    private String basisId;
    @SerializedName("radius")
    private int radius;
    @SerializedName("next_page_title")
    private String nextPageTitle;
    @SerializedName("tab_id")
    private String tabId;
    @SerializedName("tab_pos")
    private int tabPos;
    @SerializedName("detailid")
    private int detailid;
    /**
     * A single game and a list of games can both be present; the getters hand back whatever Gson
     * left, so either is null when its key is missing.
     */
    @SerializedName("game")
    private BeanGame game;
    @SerializedName("game_list")
    private List<BeanGame> gameList;
    @SerializedName("heji_id")
    private String hejiId;

    /**
     * The field keeps the JSON key's underscore, and its accessors carry it too: getIs_guide and
     * setIs_guide.
     */
    @SerializedName("is_guide")
    private int is_guide;

    /**
     * Because a public no-arg constructor exists, Gson builds instances through it, so this 2.7
     * remains whenever the JSON has no scale key, and an explicit scale value replaces it. Of the
     * constructors, only the five-argument one sets scale itself.
     */
    @SerializedName("scale")
    private double scale = 2.7;

    /**
     * Leaves every field at its Java default except scale; it is also the constructor Gson calls
     * before filling fields.
     */
    public BeanAction() {
    }

    /**
     * Sets only actionCode; the other fields stay null or zero and scale stays 2.7.
     */
    public BeanAction(int actionCode) {
        this.actionCode = actionCode;
    }

    /**
     * Argument order here is webUrl then iconUrl, while the four-argument overload takes iconUrl
     * first; both are Strings, so a swapped call still compiles.
     */
    public BeanAction(int actionCode, String webUrl, String iconUrl) {
        this.actionCode = actionCode;
        this.webUrl = webUrl;
        this.iconUrl = iconUrl;
    }

    /**
     * Sets the icon, first text line and background colour; webUrl and extraId stay null, so a
     * later getExtraId on such an object returns "" and stores it.
     */
    public BeanAction(int actionCode, String iconUrl, String text1, String bgColor) {
        this.actionCode = actionCode;
        this.iconUrl = iconUrl;
        this.text1 = text1;
        this.bgColor = bgColor;
    }

    /**
     * The only constructor that overrides the 2.7 default, e.g. new BeanAction(code, "12", url,
     * "text", 1.5) gives getScale() == 1.5.
     */
    public BeanAction(int actionCode, String extraId, String iconUrl, String text1, double scale) {
        this.actionCode = actionCode;
        this.extraId = extraId;
        this.iconUrl = iconUrl;
        this.text1 = text1;
        this.scale = scale;
    }

    public int getActionCode() {
        return actionCode;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getBasisId() {
        // When StringUtil.isBlank returns true, the field itself is overwritten with "", so after this
        // call basisId no longer holds what was parsed and serializing the object writes "".
        if (StringUtil.isBlank(basisId)) {
            basisId = "";
        }
        return basisId;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public String getCateId() {
        return cateId;
    }

    /**
     * Null becomes "" only in the returned value, and the field stays null; unlike getBasisId, a
     * whitespace-only value is returned unchanged.
     */
    public String getClassId() {
        return classId == null ? "" : classId;
    }

    public String getCount() {
        return count;
    }

    public String getDescribe() {
        return describe;
    }

    public int getDetailid() {
        return detailid;
    }

    public String getExtraId() {
        // Same write-back as getBasisId: a value for which StringUtil.isBlank is true is stored as ""
        // before returning.
        if (StringUtil.isBlank(extraId)) {
            extraId = "";
        }
        return extraId;
    }

    public BeanGame getGame() {
        return game;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this object's list;
     * null when never set.
     */
    public List<BeanGame> getGameList() {
        return gameList;
    }

    public String getHejiId() {
        return hejiId;
    }

    public String getIconLottieZip() {
        return iconLottieZip;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public int getIsFilter() {
        return isFilter;
    }

    public int getIs_guide() {
        return is_guide;
    }

    public String getName() {
        return name;
    }

    public String getNextPageTitle() {
        return nextPageTitle;
    }

    public int getPopType() {
        return popType;
    }

    public int getRadius() {
        return radius;
    }

    public double getScale() {
        return scale;
    }

    public int getStyle() {
        return style;
    }

    public String getTabId() {
        return tabId;
    }

    public int getTabPos() {
        return tabPos;
    }

    /**
     * May return null, since no "" substitution is made here, unlike getText2.
     */
    public String getText1() {
        return text1;
    }

    /**
     * Null becomes "" in the result only; the field keeps null.
     */
    public String getText2() {
        return text2 == null ? "" : text2;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    /**
     * Stores the value unchanged, including null or blank; the rewrite to "" happens only when
     * getBasisId is later called.
     */
    public void setBasisId(String basisId) {
        this.basisId = basisId;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDetailid(int detailid) {
        this.detailid = detailid;
    }

    /**
     * Stores null or blank as given; getExtraId normalizes it on the next read.
     */
    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public void setGame(BeanGame game) {
        this.game = game;
    }

    public void setGameList(List<BeanGame> gameList) {
        this.gameList = gameList;
    }

    public void setHejiId(String hejiId) {
        this.hejiId = hejiId;
    }

    public void setIconLottieZip(String iconLottieZip) {
        this.iconLottieZip = iconLottieZip;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsFilter(int isFilter) {
        this.isFilter = isFilter;
    }

    public void setIs_guide(int is_guide) {
        this.is_guide = is_guide;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNextPageTitle(String nextPageTitle) {
        this.nextPageTitle = nextPageTitle;
    }

    public void setPopType(int popType) {
        this.popType = popType;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Replaces the 2.7 default with any double, with no range check.
     */
    public void setScale(double scale) {
        this.scale = scale;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setTabPos(int tabPos) {
        this.tabPos = tabPos;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
