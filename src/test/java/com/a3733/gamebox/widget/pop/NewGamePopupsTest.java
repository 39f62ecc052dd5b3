/*
 * Shows the two new-game bottom sheets and checks their title, rows, row spacing, height cap and
 * bottom padding. games(n) builds n BeanGame objects with ids "1" to "n" and titles "游戏1" onward,
 * and games(0) gives an empty list. idle() drains the main looper after show() so that the sheet
 * lays out and its RecyclerView has bound its rows before they are counted or read. The more sheet
 * is shown in a plain activity and in NewGameFilterActivity to compare its padding.
 */
package com.a3733.gamebox.widget.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.a3733.cwbgamebox.ui.home.NewGameFilterActivity;
import com.a3733.cwbgamebox.utils.NavigationUtils;
import com.a3733.gamebox.R;
import com.a3733.gamebox.bean.BeanGame;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewGamePopupsTest {

    /**
     * Numbering starts at 1, so the second row of games(3) is titled "游戏2".
     */
    static List<BeanGame> games(int count) {
        List<BeanGame> games = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            BeanGame game = new BeanGame();
            game.setId(String.valueOf(i));
            game.setTitle("游戏" + i);
            games.add(game);
        }
        return games;
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so the shown popup measures and the list binds
        // its children before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theInterestSheetCountsAndListsTheGamesAndCloses() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewGameInterestPopup popup = new NewGameInterestPopup(activity, games(3));
        popup.show();
        idle();
        assertEquals("可能感兴趣的 3 款游戏", ((TextView) popup.findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView list = popup.findViewById(R.id.mRecyclerView);
        assertEquals(3, list.getChildCount());
        assertEquals("游戏2", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        // getDecoratedBoundsWithMargins fills offsets with the row's bounds including item
        // decoration insets, so the row's top minus that bound is the decoration's top gap,
        // expected to be 12dp.
        Rect offsets = new Rect();
        list.getDecoratedBoundsWithMargins(list.getChildAt(1), offsets);
        assertEquals(SizeUtils.dp2px(12f), list.getChildAt(1).getTop() - offsets.top);

        // Clicking close a second time, on a popup already dismissed, must not throw, and the
        // popup stays detached.
        popup.findViewById(R.id.ivClose).performClick();
        popup.findViewById(R.id.ivClose).performClick();
        assertNull(popup.getParent());

        // Forty rows are taller than the cap, so the sheet, which is the list's parent, is held at
        // 60% of the screen height cast to int; for example, a 1000 px screen gives 600.
        NewGameInterestPopup tall = new NewGameInterestPopup(activity, games(40));
        tall.show();
        idle();
        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        int sheet = ((android.view.View) tall.findViewById(R.id.mRecyclerView).getParent()).getHeight();
        assertEquals((int) (screen * 0.6f), sheet);
        tall.dismiss();

        // With no games the sheet still shows and counts 0; only the title is read, so no idle is
        // needed.
        NewGameInterestPopup empty = new NewGameInterestPopup(activity, games(0));
        empty.show();
        assertEquals("可能感兴趣的 0 款游戏", ((TextView) empty.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void theMoreSheetKeepsClearOfTheNavigationBarInTheFilterScreen() {
        Activity plain = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewGameMorePopup popup = new NewGameMorePopup(plain, games(2));
        popup.show();
        idle();
        RecyclerView list = popup.findViewById(R.id.mRecyclerView);
        assertEquals(2, list.getChildCount());
        // base is 15dp rounded to pixels; at density 1.5 that is Math.round(22.5) = 23.
        int base = Math.round(15 * plain.getResources().getDisplayMetrics().density);
        assertEquals(base, list.getPaddingBottom());

        // In NewGameFilterActivity the list's bottom padding grows by the navigation bar height
        // that NavigationUtils reports for that activity.
        Activity filter = Robolectric.buildActivity(NewGameFilterActivity.class).setup().get();
        NewGameMorePopup inFilter = new NewGameMorePopup(filter, games(2));
        inFilter.show();
        RecyclerView filterList = inFilter.findViewById(R.id.mRecyclerView);
        assertEquals(base + NavigationUtils.getNavigationBarHeight(filter), filterList.getPaddingBottom());
    }
}
