/*
 * Checks that the comment admin dialog appears only for a logged-in user whose is_admin is 1, and
 * that each of its two items posts a delete request. The two requests delete either the comment or
 * the commenter's avatar. Each test sets the current user through UserMagic and registers canned
 * replies on the server from Box.server(). It then clicks the dialog through Robolectric's
 * AlertDialog shadow and waits for the callback to record its code and type in ops. setUp builds a
 * fresh server and activity for every test, and tearDown closes that server.
 */
package com.a3733.gamebox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.a3733.gamebox.bean.BeanUser;
import com.a3733.gamebox.bean.cy.BeanComment;
import com.a3733.gamebox.magic.UserMagic;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInApiServer;
import testsupport.Box;

@RunWith(RobolectricTestRunner.class)
public class AdminUtilsTest {

    StandInApiServer server;
    Activity activity;
    /**
     * One [code, type] pair per callback, in call order; the waits key on its size, so the second
     * step waits for 2 and then reads index 1.
     */
    final List<int[]> ops = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Box.server();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * The user is built from JSON so that is_admin arrives as a number, 1 for true and 0 for
     * false, as it would in a reply.
     */
    void user(boolean admin) {
        UserMagic.getInstance().setUser(new Gson().fromJson(
                "{\"user_id\":\"a1\",\"token\":\"tok\",\"is_admin\":" + (admin ? 1 : 0) + "}", BeanUser.class));
    }

    @Test
    public void anAdminDeletesTheCommentOrTheCommentersAvatar() {
        user(true);
        server.reply("api/admin/deleteComment", "{\"code\":1,\"msg\":\"评论已删除\"}");
        server.reply("api/admin/deleteAvatar", "{\"code\":1,\"msg\":\"头像已删除\"}");
        BeanComment comment = new BeanComment("c7", "u9");

        AdminUtils.showCommentAdminDialog(activity, comment, (code, type) -> ops.add(new int[]{code, type}));
        // Item 1 leads to api/admin/deleteComment, and item 0, clicked below, leads to
        // api/admin/deleteAvatar, as the asserted request paths show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The callback runs only after the reply comes back, so the assertions wait until it has
        // appended its pair.
        Box.waitFor(() -> ops.size() == 1);
        assertEquals("c7", server.requests("api/admin/deleteComment").get(0).fields.get("comment_id"));
        assertEquals("评论已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(AdminUtils.TYPE_DELETE_COMMENT, ops.get(0)[1]);

        AdminUtils.showCommentAdminDialog(activity, comment, (code, type) -> ops.add(new int[]{code, type}));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Box.waitFor(() -> ops.size() == 2);
        assertEquals("u9", server.requests("api/admin/deleteAvatar").get(0).fields.get("user_id"));
        // The 1 is the code field of the canned deleteAvatar reply, passed on to the callback
        // unchanged.
        assertEquals(1, ops.get(1)[0]);
        assertEquals(AdminUtils.TYPE_DELETE_AVATAR, ops.get(1)[1]);
    }

    @Test
    public void anyoneElseGetsNothing() {
        user(false);
        AdminUtils.showCommentAdminDialog(activity, new BeanComment("c7", "u9"), (code, type) -> ops.add(new int[]{code, type}));
        // A non-admin user and a null user both get no dialog, and the final check shows no
        // request reached the server either.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        UserMagic.getInstance().setUser(null);
        AdminUtils.showCommentAdminDialog(activity, new BeanComment("c7", "u9"), (code, type) -> ops.add(new int[]{code, type}));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(server.requests().isEmpty());
    }
}
