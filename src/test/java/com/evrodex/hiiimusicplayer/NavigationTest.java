/*
 * Drives navigation from the All Songs screen each test starts on: the drawer's entries and the
 * screens they open, toolbar search across sections, the exit dialog on back, the store and exit
 * entries, a section counter kept in shared preferences, and flings on the full player. drawFrames
 * lets the drawer's slide run by idling and drawing, and fling builds a swipe from a down, three
 * moves and an up.
 */
package com.evrodex.hiiimusicplayer;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends PlayerTest {

    @Test
    public void theDrawerListsTheSectionsAndEachEntryOpensItsScreen() {
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // The toolbar's navigation button is an ImageButton child, so clicking every ImageButton
        // found opens the drawer.
        for (int i = 0; i < PlayerActivity.mToolbar.getChildCount(); i++) {
            if (PlayerActivity.mToolbar.getChildAt(i) instanceof ImageButton) {
                PlayerActivity.mToolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides open over time, so frames must be drawn before its visibility is
        // checked.
        drawFrames();
        assertTrue(drawerLayout.isDrawerVisible(GravityCompat.START));
        ListAdapter entries = ((NavigationDrawerFragment) activity.getFragmentManager()
                .findFragmentById(R.id.navigation_drawer)).drawerList.getAdapter();
        ArrayList<Object> names = new ArrayList<>();
        for (int i = 0; i < entries.getCount(); i++) {
            names.add(entries.getItem(i));
        }
        assertEquals(Arrays.asList("All Songs", "Artist", "Albums", "Folder", "Playlist", "Player Skin", "Favorite",
                "Shake", "Our Apps", "More Apps", "Exit"), names);
        // Pairs each of the first eight entries with the toolbar title and fragment class it
        // shows; the Favorite and Shake titles differ from their drawer labels.
        String[][] screens = {{"All Songs", "AllSongsFragment"}, {"Artist", "ArtistFragment"},
                {"Albums", "AlbumsFragment"}, {"Folder", "FolderFragment"}, {"Playlist", "PlaylistFragment"},
                {"Player Skin", "SkinBgFragment"}, {"Favorite List", "FavoriteSongsFragment"},
                {"Shake ON", "ShakeFragment"}};
        // Walks down from entry 7 so that All Songs is opened last; entries 8 to 10 open no screen
        // and are tested apart.
        for (int position = 7; position >= 0; position--) {
            drawer(position);
            assertEquals(screens[position][0], PlayerActivity.mToolbar.getTitle());
            assertEquals(screens[position][1], activity.getSupportFragmentManager()
                    .findFragmentById(R.id.container).getClass().getSimpleName());
        }
        drawFrames();
        // Choosing an entry also closes the drawer again.
        assertFalse(drawerLayout.isDrawerVisible(GravityCompat.START));
    }

    /**
     * Draws the screen for a second, as a device does while the drawer slides.
     */
    void drawFrames() {
        // Fifty frames 20 ms apart make one second of drawing onto a 320 by 470 bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            idle(20);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void typingInTheToolbarSearchFiltersTheListShown() {
        PlayerActivity.mToolbar.getMenu().findItem(R.id.action_search).expandActionView();
        // The text field inside the SearchView, found by its appcompat id, so text set here
        // reaches the same query listener as typing.
        EditText query = (EditText) PlayerActivity.mToolbar.getMenu().findItem(R.id.action_search).getActionView()
                .findViewById(android.support.v7.appcompat.R.id.search_src_text);
        query.setText("sky");
        assertEquals(Arrays.asList("Paper Sky"), rows(list(R.id.allMusicRecycler_view), R.id.txtSongTitle));
        query.setText("");
        assertEquals(3, rows(list(R.id.allMusicRecycler_view), R.id.txtSongTitle).size());
        drawer(1);
        // The same field, still open, now filters the Artist list after the switch of section.
        query.setText("tom");
        assertEquals(Arrays.asList("Tom Berg"), rows(list(R.id.allArtistRecycler_view), R.id.txtArtistName));
    }

    @Test
    public void backAtATopSectionAsksBeforeExitingAndASongGoesOnAfterYes() {
        // Blue Road is started first so there is a song to keep playing after the app exits.
        tapRow(list(R.id.allMusicRecycler_view), 0);
        runServices();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button dismisses the dialog and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertTrue(activity.isFinishing());
        // Destroys the activity; MusicService must keep playing and show a notification titled
        // with the song.
        controller.pause().stop().destroy();
        runServices();
        assertTrue(MusicService.stream.isPlaying());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Blue Road", shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentTitle());
    }

    @Test
    public void theStoreEntriesOpenTheStorePagesAndExitClosesTheApp() {
        // Entries 8 and 9 each start an ACTION_VIEW page without finishing; only entry 10 finishes
        // the activity.
        drawer(8);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample Studio", page.getDataString());
        drawer(9);
        page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("market://details?id=com.evrodex.hiiimusicplayer", page.getDataString());
        assertFalse(activity.isFinishing());
        drawer(10);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterAStorePageStillAsksBeforeExiting() {
        drawer(8);
        back();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The store entry replaces no fragment, so All Songs is still shown and back reaches the
        // exit dialog.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AllSongsFragment);
    }

    @Test
    public void everySectionOpenedIsCountedAndTheCountRestartsAfterAHundred() {
        // Launch itself counts once, so three more sections make 4.
        assertEquals(1, activity.getSharedPreferences("my_counter", Context.MODE_PRIVATE).getInt("count_ads", 0));
        drawer(1);
        drawer(2);
        drawer(3);
        assertEquals(4, activity.getSharedPreferences("my_counter", Context.MODE_PRIVATE).getInt("count_ads", 0));
        // Stored as 101, one more opening leaves 2 rather than 102, so the count starts over past
        // a hundred.
        activity.getSharedPreferences("my_counter", Context.MODE_PRIVATE).edit().putInt("count_ads", 101).commit();
        drawer(0);
        assertEquals(2, activity.getSharedPreferences("my_counter", Context.MODE_PRIVATE).getInt("count_ads", 0));
    }

    @Test
    public void withoutAConnectionTheUpdateCheckDoesNotRun() {
        idle(3000);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void flingingTheFullPlayerChangesTheSongOnlySideways() {
        tapRow(list(R.id.allMusicRecycler_view), 0);
        runServices();
        activity.findViewById(R.id.relBottomPlayerBar).performClick();
        idle(1000);
        View player = activity.findViewById(R.id.reltiveFullPlayer);
        // A leftward fling (x from 250 to 50) moves to song 1, a rightward one back to song 0, and
        // a vertical one (y from 300 to 100) leaves Blue Road playing.
        fling(player, 250, 50, 300, 300);
        assertPlaying(1);
        fling(player, 50, 250, 300, 300);
        assertPlaying(0);
        fling(player, 50, 50, 300, 100);
        assertEquals("Blue Road", MusicService.sItem.getSongName());
        assertPlaying(0);
    }

    void fling(View view, float fromX, float toX, float fromY, float toY) {
        // Every event shares this down time; the whole gesture spans 40 ms.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 4; step++) {
            // Steps 1 to 3 are moves and step 4 the up, each a quarter further: from 250 to 50, x
            // runs 200, 150, 100, 50.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10 * step, step < 4 ? MotionEvent.ACTION_MOVE
                    : MotionEvent.ACTION_UP, fromX + (toX - fromX) * step / 4, fromY + (toY - fromY) * step / 4, 0));
        }
        // Lets the gesture's handling finish, then delivers any song command it queued.
        idle(500);
        runServices();
    }
}
