/*
 * Tests FavoriteManageActivity against favourites written straight through FavoriteDao. It covers
 * newest-first order, opening the detail page, deletion in edit mode behind a confirm dialog,
 * select-all over more items than have rows, and the empty view. Each test clears the DAO, saves
 * items with favourite(), and opens the screen from the intent FavoriteManageActivity.start
 * produces. Rows come from the pull-to-refresh view's inner ListView, whose position 0 is a header
 * row.
 */
package com.caltavex.jushi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltavex.jushi.R;
import com.caltavex.jushi.TestServer;
import com.caltavex.jushi.db.FavoriteDao;
import com.caltavex.jushi.model.ChannelData;
import com.caltavex.jushi.model.FavoriteItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The "my" tab's favourites entry: the local favourites the detail page saves. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteManageActivityTest {

    /**
     * Seeds favourites and checks afterwards what the screen deleted.
     */
    private final FavoriteDao dao = new FavoriteDao(RuntimeEnvironment.getApplication());

    /** The database helper is a process-wide singleton that outlives each test's app: start empty. */
    @Before
    public void newUser() {
        // Deletes by aid, so every stored item goes whatever its other fields.
        for (FavoriteItem item : dao.queryAll()) {
            dao.delete(item.getAid());
        }
    }

    /** Saves a favourite the way the detail page's favourite icon does. */
    private void favourite(String aid, String name, String vt, long time) {
        // Only aid, name, vt and time vary between calls; the favourite time decides list order.
        FavoriteItem item = new FavoriteItem();
        item.setAid(aid);
        item.setName(name);
        item.setSrc("letv");
        item.setVt(vt);
        item.setNowEpisode("12");
        item.setIsend("1");
        item.setFavoriteTime(time);
        dao.save(item);
    }

    /** Opens the screen with the intent CenterFragment's favourites row starts. */
    private FavoriteManageActivity open() {
        // A bare host gives start() a context, and the intent it starts is captured.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FavoriteManageActivity.start(host);
        return Robolectric.buildActivity(FavoriteManageActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
    }

    private static ListView list(Activity screen) {
        // The PullToRefreshListView wraps the actual ListView, which getRefreshableView returns.
        return ((PullToRefreshListView) screen.findViewById(R.id.favorite_list_rl)).getRefreshableView();
    }

    private static String title(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_favorite_title)).getText().toString();
    }

    /**
     * Checks the latest dialog's exact message, confirms, and drains the main looper so the delete
     * and the list refresh run before the caller asserts.
     */
    private static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void favouritesAreListedNewestFirstAndATapOpensTheDetail() {
        favourite("10001", "长安夜话", "1", 1000);
        favourite("20001", "极速追击", "2", 2000);
        FavoriteManageActivity screen = open();
        ListView list = list(screen);
        // the list's own header row comes first
        assertEquals("极速追击", title(list, 1));
        assertEquals("长安夜话", title(list, 2));
        TestServer.assertBelowBar(screen, list.getChildAt(1));

        // The detail intent carries a ChannelData under "album_data" whose aid is that of the
        // tapped row.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10001", ((ChannelData) detail.getSerializableExtra("album_data")).getAid());
    }

    @Test
    public void editModeDeletesOneThenAllAfterTheConfirm() {
        favourite("10001", "长安夜话", "1", 1000);
        favourite("20001", "极速追击", "2", 2000);
        FavoriteManageActivity screen = open();
        ListView list = list(screen);
        // Edit mode, tick row 1 ("极速追击"), delete. The message counts 1, and only "长安夜话" remains.
        screen.findViewById(R.id.right_first_tv).performClick();
        list.performItemClick(list.getChildAt(1), 1, 0);
        screen.findViewById(R.id.confirm_delete_tv).performClick();
        confirm("确定删除这1项收藏吗？");
        assertEquals("长安夜话", dao.queryAll().get(0).getName());
        assertEquals(1, dao.queryAll().size());

        // Select-all with one item left still asks about 1 item, and emptying the list shows the
        // no-data view.
        screen.findViewById(R.id.all_select_tv).performClick();
        screen.findViewById(R.id.confirm_delete_tv).performClick();
        confirm("确定删除这1项收藏吗？");
        assertTrue(dao.queryAll().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.favorite_no_data_ll).getVisibility());
    }

    @Test
    public void selectAllAfterOneTickDeletesEveryFavourite() {
        // more favourites than the screen has rows for
        for (int i = 0; i < 25; i++) {
            favourite(String.valueOf(10001 + i), "长安夜话" + i, "1", 1000 + i);
        }
        FavoriteManageActivity screen = open();
        ListView list = list(screen);
        // Fewer laid-out children than 25 items proves some favourites have no row. Select-all
        // must still count all 25 and delete every one.
        assertTrue(list.getChildCount() < 25);
        screen.findViewById(R.id.right_first_tv).performClick();
        list.performItemClick(list.getChildAt(2), 2, 0);
        screen.findViewById(R.id.all_select_tv).performClick();
        screen.findViewById(R.id.confirm_delete_tv).performClick();
        confirm("确定删除这25项收藏吗？");
        assertTrue(dao.queryAll().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.favorite_no_data_ll).getVisibility());
    }

    @Test
    public void noFavouritesShowTheEmptyView() {
        // With nothing saved, the no-data view shows, while the list and the edit button stay
        // hidden.
        FavoriteManageActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.favorite_no_data_ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.favorite_list_rl).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.right_first_tv).getVisibility());
    }
}
