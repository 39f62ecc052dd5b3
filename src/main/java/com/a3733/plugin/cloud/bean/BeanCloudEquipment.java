package com.a3733.plugin.cloud.bean;

import java.util.List;

/**
 * The cloud equipment for a game: how to load it and how its SDK connects.
 */
public class BeanCloudEquipment extends JBeanBase {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public Info info;
        /** Polling steps while the equipment is made ready; empty once it is. */
        public List<LoadingConfig> loading_config_list;
        public String loading_end;
        public String timeout_tip;
        public String error_msg;
        public int is_show_home_btn;
        public int is_show_progress_text = 1;

        // BGS SDK (cloud type 0)
        public String start_params;
        public String uuid;

        // PaaS SDK (cloud type 2)
        public String ice_server;
        public String address;
        public String token;
        public String codec;
        public int frame_rate;
        public int width;
        public int height;
        public String session_id;
        public String username;
        public String room_id;
        public String secret;
        /** A VideoQuality name. */
        public String quality;

        public boolean is_show_home_btn() {
            return is_show_home_btn == 1;
        }

        public boolean is_show_progress_text() {
            return is_show_progress_text == 1;
        }
    }

    public static class Info {
        public String id;
        public String title;
    }

    public static class LoadingConfig {
        /** Seconds. */
        public int ask_interval;
        public String loading_tip;
        public String loading_text;
    }
}
