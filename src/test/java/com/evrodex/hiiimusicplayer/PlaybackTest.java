/*
 * Tests playback through MusicService's static stream: play and pause, next and previous at the
 * list's ends, seeking with the bar, what follows a track's end under each play order, a single
 * progress loop after pause or recreation, the play-order button, the playlist popup, and the full
 * player. Songs are told apart by length: 185000 ms for song 0, 242000 for song 1 and 131000 for
 * song 2.
 */
package com.evrodex.hiiimusicplayer;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends PlayerTest {

    @Test
    public void tappingASongPlaysItAndShowsIt() {
        playSong(1);
        assertPlaying(1);
        View screen = activity.getWindow().getDecorView();
        assertEquals("Ana Reyes", text(screen, R.id.txtSongArtistBottom));
        assertEquals("Night Train", text(screen, R.id.txtSongTitlePlayer));
        assertEquals("Ana Reyes", text(screen, R.id.txtSongArtistPlayer));
        idle(2000);
        assertEquals("00:01", text(screen, R.id.txtStartTime));
        // The 242000 ms of song 1 show as 04:02.
        assertEquals("04:02", text(screen, R.id.txtEndTime));
        click(R.id.imgPlayBottom);
        assertFalse(MusicService.stream.isPlaying());
        idle(3000);
        click(R.id.imgPlayFullplayer);
        assertPlaying(1);
        // A position of at least 2000 shows play resumed where pause left it.
        assertTrue(MusicService.stream.getCurrentPosition() >= 2000);
    }

    @Test
    public void nextAndPreviousStepThroughTheList() {
        playSong(0);
        click(R.id.imgNextBottom);
        assertPlaying(1);
        idle(1000);
        assertEquals("04:02", text(activity.getWindow().getDecorView(), R.id.txtEndTime));
        click(R.id.imgNextFullplayer);
        assertPlaying(2);
        idle(3000);
        // Next on the last song keeps it playing from where it was, without wrapping to the first.
        click(R.id.imgNextBottom);
        assertPlaying(2);
        assertTrue(MusicService.stream.getCurrentPosition() >= 3000);
        // Two previous taps step from song 2 back to song 0.
        click(R.id.imgpreviousFullplayer);
        click(R.id.imgpreviousBottom);
        assertPlaying(0);
        idle(3000);
        // Previous on the first song likewise keeps it and its position.
        click(R.id.imgpreviousBottom);
        assertPlaying(0);
        assertTrue(MusicService.stream.getCurrentPosition() >= 3000);
    }

    @Test
    public void draggingTheSeekBarSeeksWithinTheSongPlaying() {
        playSong(0);
        click(R.id.imgNextBottom);
        click(R.id.relBottomPlayerBar);
        idle(1000);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbarProgress);
        // Drags from the middle to 60% of the bar's width over 40 ms.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.6f, bar.getHeight() / 2f, 20);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.6f, bar.getHeight() / 2f, 40);
        idle(100);
        assertTrue(bar.getProgress() > 50);
        // Progress is a percentage of song 1's 242000 ms, so a progress of 60 means about 145200
        // ms, checked within one second.
        assertEquals(242000 / 100 * bar.getProgress(), MusicService.stream.getCurrentPosition(), 1000);
    }

    @Test
    public void atATracksEndThePlayOrderDecides() {
        playSong(2);
        // Under the list-cycle order set by startApp, the last song wraps to song 0, which then
        // steps on to song 1.
        playToEnd(131000);
        assertPlaying(0);
        playToEnd(185000);
        assertPlaying(1);
        // After two taps song 1 still steps on to song 2, but the last song's end stops playback
        // and leaves it shown.
        chooseOrder(2);
        playToEnd(242000);
        assertPlaying(2);
        playToEnd(131000);
        assertFalse(MusicService.stream.isPlaying());
        assertEquals("Paper Sky", text(activity.getWindow().getDecorView(), R.id.txtSongTitleBottom));
        // One more tap changes the order so that song 2's end is followed by playback again.
        chooseOrder(1);
        playSong(2);
        playToEnd(131000);
        assertTrue(MusicService.stream.isPlaying());
        chooseOrder(2);
        playSong(0);
        playToEnd(185000);
        assertPlaying(1);
    }

    /**
     * Pause and play again, then the track ends with the service taking the command only after
     * every progress tick at the end, as when two loops tick together: one loop steps on once.
     */
    @Test
    public void pauseAndPlayKeepOneProgressLoopSoNoSongIsSkipped() {
        playSong(0);
        click(R.id.imgPlayBottom);
        click(R.id.imgPlayBottom);
        // 186000 ms passes song 0's 185000; one runServices then delivers every queued command,
        // and only one step, to song 1, may come of them.
        idle(186000);
        runServices();
        assertPlaying(1);
    }

    /**
     * The screen built again while a song plays takes over the progress loop: one step at the end.
     */
    @Test
    public void aScreenBuiltAgainWhilePlayingStepsOnOnceAtTheTracksEnd() {
        playSong(0);
        // The controller now returns the new activity, which the helpers must use from here.
        controller.recreate();
        activity = controller.get();
        idle(186000);
        runServices();
        assertPlaying(1);
    }

    @Test
    public void playOrderButtonCyclesTheOrdersWithIconAndToast() {
        click(R.id.relBottomPlayerBar);
        ImageView button = (ImageView) activity.findViewById(R.id.imgPlayOrder);
        String[] toasts = {"Single cycle", "Order", "Shuffle", "List cycle"};
        int[] icons = {R.drawable.singlecycle, R.drawable.order, R.drawable.shuffle, R.drawable.list_cycle};
        // Five taps so the fifth wraps back to the first toast and icon.
        for (int i = 0; i < 5; i++) {
            button.performClick();
            assertEquals(toasts[i % 4], ShadowToast.getTextOfLatestToast());
            assertEquals(icons[i % 4], shadowOf(button.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void playlistPopupMarksThePlayingRowAndPlaysATappedRow() {
        playSong(1);
        click(R.id.relBottomPlayerBar);
        click(R.id.imgPlaylist);
        idle(100);
        ListView rows = (ListView) activity.popupWindowSongs.getContentView().findViewById(R.id.listView1);
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < 3; i++) {
            TextView row = (TextView) rows.getChildAt(i);
            assertEquals(Start.SONGS[i][0], row.getText().toString());
            // Only the playing row, song 1, has black text.
            assertEquals(i == 1 ? Color.BLACK : Color.WHITE, row.getCurrentTextColor());
        }
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        runServices();
        assertPlaying(2);
        assertFalse(activity.popupWindowSongs.isShowing());
    }

    @Test
    public void bottomBarOpensTheFullPlayerAndBackClosesIt() {
        playSong(0);
        View player = activity.findViewById(R.id.reltiveFullPlayer);
        click(R.id.relBottomPlayerBar);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, PlayerActivity.mToolbar.getVisibility());
        // With the full player open, back closes it and brings the toolbar back instead of asking
        // to exit.
        activity.onBackPressed();
        assertEquals(View.GONE, player.getVisibility());
        assertEquals(View.VISIBLE, PlayerActivity.mToolbar.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Plays on past the song's end, handing each command to the service at once as the device
     * does.
     */
    private void playToEnd(int length) {
        // Idles to one second before the end, then two more seconds in 10 ms steps, delivering
        // service commands after each.
        idle(length - 1000);
        for (int i = 0; i < 200; i++) {
            idle(10);
            runServices();
        }
    }

    /**
     * Taps the play-order button the given number of times, from the full player.
     */
    private void chooseOrder(int taps) {
        // The order button sits on the full player, opened from the bottom bar and closed again by
        // back.
        click(R.id.relBottomPlayerBar);
        for (int i = 0; i < taps; i++) {
            click(R.id.imgPlayOrder);
        }
        activity.onBackPressed();
    }

    /**
     * Kept between calls so a gesture's move and up events carry the time of its down event.
     */
    private static long downTime;

    private static void touch(View view, int action, float x, float y, long after) {
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + after, action, x, y, 0));
    }
}
