/*
 * Holds one game record decoded by Gson from the JSON keys named in @SerializedName, and
 * implements Serializable. Most getters return stored fields directly, but several normalize on
 * read. getTitle composes a display title from title, main_title and subtitle. getPackageName and
 * getLicenseMd5 turn null or empty into "", getType turns null into an empty list, and getActivity
 * converts the HTML text. None of these write back into the fields.
 */
package com.a3733.plugin.cloud.bean;

import android.text.Spanned;
import android.text.TextUtils;

import cn.luhaoming.libraries.util.StringUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BeanGame implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("main_title")
    private String mainTitle;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("name")
    private String name;

    @SerializedName("titlepic")
    private String titlepic;// 图标
    @SerializedName("type")
    private List<String> type;
    @SerializedName("version")
    private String version;
    @SerializedName("classid")
    private String classid;
    @SerializedName("down_a")
    private String downA;
    @SerializedName("is_favorite")
    private boolean isFavorite;
    @SerializedName("activity")
    private String activity;

    @SerializedName("state")
    private String state;

    @SerializedName("package_name")
    private String packageName;
    @SerializedName("license_md5")
    private String licenseMd5;
    @SerializedName("app_md5")
    private String appMd5;
    @SerializedName("version_code")
    private int versionCode;


    @SerializedName("cloud_status")
    private int cloudStatus;

    private int downloadFrom;

    /**
     * Returns a Spanned built by StringUtils.fromHtml rather than the raw activity string; the raw text
     * can only be set, not read, through this class.
     */
    public Spanned getActivity() {
        return StringUtils.fromHtml(activity);
    }

    public String getAppMd5() {
        return appMd5;
    }

    public String getClassid() {
        return classid;
    }

    public int getCloudStatus() {
        return cloudStatus;
    }

    public String getDownA() {
        return downA;
    }

    public int getDownloadFrom() {
        return downloadFrom;
    }

    public String getId() {
        return id;
    }

    /**
     * TextUtils.isEmpty is true for null or a zero-length string, so both give ""; a string of
     * spaces is returned as is.
     */
    public String getLicenseMd5() {
        return TextUtils.isEmpty(licenseMd5) ? "" : licenseMd5;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return TextUtils.isEmpty(packageName) ? "" : packageName;
    }

    public String getState() {
        return state;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * A non-empty title wins outright. Otherwise the result is mainTitle alone, or mainTitle with
     * subtitle in parentheses when both are set, and "" when title and mainTitle are both empty.
     * Example: title null, mainTitle "Foo", subtitle "HD" gives "Foo(HD)"; with subtitle empty it
     * gives "Foo". subtitle is ignored whenever title is set.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            if (TextUtils.isEmpty(mainTitle)) {
                return "";
            } else {
                if (TextUtils.isEmpty(subtitle)) {
                    return mainTitle;
                } else {
                    return mainTitle + "(" + subtitle + ")";
                }
            }
        } else {
            return title;
        }
    }

    public String getTitlepic() {
        return titlepic;
    }

    /**
     * A null field yields a fresh empty list on each call that is never stored, so adding to it
     * changes nothing here; a non-null list is returned itself, so changes to it affect this
     * object.
     */
    public List<String> getType() {
        return type == null ? new ArrayList<>() : type;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Always false; no field is read.
     */
    public boolean isCanSpeedup2() {
        return false;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public void setCloudStatus(int cloudStatus) {
        this.cloudStatus = cloudStatus;
    }

    public void setDownA(String downA) {
        this.downA = downA;
    }

    public void setDownloadFrom(int downloadFrom) {
        this.downloadFrom = downloadFrom;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLicenseMd5(String licenseMd5) {
        this.licenseMd5 = licenseMd5;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores null or empty as given; getPackageName turns both into "" only when read.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitlepic(String titlepic) {
        this.titlepic = titlepic;
    }

    public void setType(List<String> type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
