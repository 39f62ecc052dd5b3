/*
 * Holds a game comment's id and its author's user id. Gson reads them from the "id" and "user_id"
 * keys, or the constructor sets them directly.
 */
package com.a3733.gamebox.bean.cy;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a game, with who wrote it.
 */
public class BeanComment {
    @SerializedName("id")
    private String id;
    @SerializedName("user_id")
    private String user_id;

    /**
     * Both values are kept as given, so null stays null.
     */
    public BeanComment(String id, String user_id) {
        this.id = id;
        this.user_id = user_id;
    }

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }
}
