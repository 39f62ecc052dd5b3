/*
 * Holds the relative API paths passed to ApiService. The event and download paths are fixed
 * constants. Each CloudApi method builds "api/<label>/<action>" on every call from the current
 * cloud label, so a change of label takes effect on the next request.
 */
package com.a3733.plugin.cloud.api;

import com.a3733.plugin.cloud.magic.CloudMagic;

public interface ApiUrl {

    String eventDebugPath = "api/event/debug";
    String downloadAddedPath = "api/game/downloadAdded";
    String downloadDonePath = "api/game/downloadDone";

    /**
     * Example: if getCloudLabel() returns "x", getListUrl() yields "api/x/list". The label is read
     * through CloudMagic.instance, so that instance must be set before any of these methods is
     * called, or the call throws a NullPointerException.
     */
    class CloudApi {
        public static String getJumpLogUrl() {
            return "api/" + CloudMagic.instance.getCloudLabel() + "/jumpLog";
        }

        public static String getBuyFreeUrl() {
            return "api/" + CloudMagic.instance.getCloudLabel() + "/buyFree";
        }

        public static String getEquipDetailUrl() {
            return "api/" + CloudMagic.instance.getCloudLabel() + "/equipDetail";
        }

        public static String getEquipListUrl() {
            return "api/" + CloudMagic.instance.getCloudLabel() + "/equipList";
        }

        public static String getFaqUrl() {
            return "api/" + CloudMagic.instance.getCloudLabel() + "/faq";
        }

        public static String getListUrl() {
            return "api/" + CloudMagic.instance.getCloudLabel() + "/list";
        }

        public static String getOutLineUrl() {
            return "api/" + CloudMagic.instance.getCloudLabel() + "/outLine";
        }

        public static String getScreenshotUrl() {
            return "api/" + CloudMagic.instance.getCloudLabel() + "/screenshot";
        }

        public static String getLoadPageUrl() {
            return "api/" + CloudMagic.instance.getCloudLabel() + "/loadPage";
        }

        public static String getAppOperateUrl() {
            return "api/" + CloudMagic.instance.getCloudLabel() + "/appOperate";
        }

        public static String getLoadYwUrl() {
            return "api/" + CloudMagic.instance.getCloudLabel() + "/loadYw";
        }

        public static String getChooseGameUrl() {
            return "api/" + CloudMagic.instance.getCloudLabel() + "/chooseGame";
        }

        public static String getUninstallAppUrl() {
            return "api/" + CloudMagic.instance.getCloudLabel() + "/uninstallApp";
        }

        public static String getUpdateGameVerUrl() {
            return "api/" + CloudMagic.instance.getCloudLabel() + "/updateGameVer";
        }

        public static String getUpdateNameUrl() {
            return "api/" + CloudMagic.instance.getCloudLabel() + "/updateName";
        }
    }

}
