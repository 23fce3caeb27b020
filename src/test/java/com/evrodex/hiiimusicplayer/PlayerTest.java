package com.evrodex.hiiimusicplayer;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Start does, with the static state that a new process would have.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTest {
    ActivityController<PlayerActivity> controller;
    PlayerActivity activity;
    ServiceController<MusicService> musicService;
    private int startId;

    @Before
    public void startApp() throws Exception {
        MusicUtils.PLAY_LIST = new ArrayList<>();
        MusicUtils.repeateActiveState = MusicUtils.LISTCYCLE;
        MusicUtils.playlistID = -1;
        PlayerActivity.play_position = 0;
        PlayerActivity.status = "";
        MusicService.stream = null;
        MusicService.sItem = null;
        MusicService.mState = MusicService.State.Stopped;
        MusicService.mShowingNotification = false;
        NotificationActionService.playerActivity = null;
        Start.setUpHost(grantStorage());
        controller = Start.launch();
        activity = controller.get();
    }

    /**
     * Does the host's part for services: hands each started service its command, one instance per
     * service as Android keeps it, and destroys a stopped one.
     */
    void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(MusicService.class.getName())) {
                if (musicService == null) {
                    musicService = Robolectric.buildService(MusicService.class, intent).create();
                }
                musicService.withIntent(intent).startCommand(0, ++startId);
            } else {
                Robolectric.buildService(NotificationActionService.class, intent).create().startCommand(0, ++startId);
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                if (musicService != null && intent.getComponent().getClassName().equals(MusicService.class.getName())) {
                    musicService.destroy();
                    musicService = null;
                }
            }
        }
    }

    boolean grantStorage() {
        return true;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the ripple of the view to its end, as drawing frames does on a device.
     */
    static void completeRipple(RippleView ripple) {
        ripple.animateRipple(1, 1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, ripple.getWidth()), Math.max(1, ripple.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 200; i++) {
            ripple.draw(canvas);
        }
        idle(500);
    }

    /**
     * Taps the row as a finger would: the list's click listener sees it, then the row's ripple
     * ends.
     */
    static void tapRow(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        completeRipple((RippleView) row);
    }

    RecyclerView list(int id) {
        return (RecyclerView) activity.findViewById(R.id.container).findViewById(id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The text of one view in every row of the list.
     */
    static ArrayList<String> rows(RecyclerView list, int id) {
        idle(500);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), id));
        }
        return rows;
    }

    /**
     * Taps the song in All Songs and lets the service play it.
     */
    void playSong(int position) {
        completeRipple((RippleView) list(R.id.allMusicRecycler_view).findViewHolderForAdapterPosition(position).itemView);
        runServices();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        runServices();
    }

    /**
     * The stream plays Start.SONGS[song] (known by its length) and the bottom bar shows it.
     */
    void assertPlaying(int song) {
        assertTrue(MusicService.stream.isPlaying());
        assertEquals(Start.SONGS[song][4], MusicService.stream.getDuration());
        assertEquals(Start.SONGS[song][0], text(activity.getWindow().getDecorView(), R.id.txtSongTitleBottom));
    }

    static void allowWriteSettings(boolean allow) {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                allow ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    static String dialogMessage() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    /**
     * Deletes the song file of the row, then picks each tone for it: each is refused and leaves no
     * copy in Ringtones.
     */
    static void toneOptionsFailWithoutTheSongFile(RecyclerView list, int position, String file) {
        allowWriteSettings(true);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Music/" + file).delete());
        for (int item : new int[]{R.id.action_defautRingtone, R.id.action_notif, R.id.action_alram}) {
            chooseOption(list, position, item);
            assertEquals("Song could not be copied to set tone", dialogMessage());
        }
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Ringtones/" + new File(file).getName()).exists());
    }

    void back() {
        activity.onBackPressed();
        idle(500);
    }

    /**
     * Taps the drawer's entry.
     */
    void drawer(int position) {
        ListView entries = (ListView) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        entries.performItemClick(entries.getChildAt(position), position, entries.getItemIdAtPosition(position));
        idle(500);
    }

    /**
     * Opens the toolbar's search and types the text into it.
     */
    static void search(String text) {
        MenuItem item = PlayerActivity.mToolbar.getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        idle(500);
    }

    /**
     * Opens the options of the song row and taps the menu item.
     */
    static void chooseOption(RecyclerView list, int position, int itemId) {
        completeRipple(((SongViewHolder) list.findViewHolderForAdapterPosition(position)).rippleOptionItem);
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == itemId) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        idle(500);
    }
}
