/*
 * Checks the playback notification that MusicService posts when the activity goes to the
 * background, with leave and comeBack stopping and restarting the activity and runServices
 * delivering the commands that follow. press finds a notification action by its title and sends
 * its pending intent, so each button's effect on the stream and on the notification can be
 * asserted.
 */
package com.evrodex.hiiimusicplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends PlayerTest {

    @Test
    public void leavingWhilePlayingShowsTheSongAndComingBackRemovesIt() {
        playSong(1);
        // Paused before leaving, so no notification is posted.
        click(R.id.imgPlayBottom);
        leave();
        assertNull(notification());
        comeBack();
        // Playing again before leaving now posts the notification with title and artist.
        click(R.id.imgPlayBottom);
        leave();
        Notification shown = notification();
        assertEquals("Night Train", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ana Reyes", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        comeBack();
        // Returning removes it while the song plays on.
        assertNull(notification());
        assertPlaying(1);
    }

    @Test
    public void backAtTheTopWhilePlayingShowsTheNotificationWithTheExitDialog() {
        playSong(0);
        // Back at the top section both opens the exit dialog and posts the notification.
        activity.onBackPressed();
        runServices();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Blue Road", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void notificationButtonsChangeAndPauseTheSong() throws Exception {
        playSong(0);
        leave();
        press("Next");
        assertPlaying(1);
        assertEquals("Night Train", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        press("Previous");
        assertPlaying(0);
        // Three seconds pass so that, after pause and play, a position of at least 3000 shows play
        // resumed rather than restarted.
        idle(3000);
        press("Pause");
        assertFalse(MusicService.stream.isPlaying());
        press("Play");
        assertPlaying(0);
        assertTrue(MusicService.stream.getCurrentPosition() >= 3000);
    }

    @Test
    public void notificationStopEndsPlaybackAndTheNotification() throws Exception {
        playSong(0);
        leave();
        press("Stop");
        // Stop releases the stream as well as the notification; after returning, both play buttons
        // show the play icon.
        assertNull(MusicService.stream);
        assertNull(notification());
        comeBack();
        assertEquals(R.drawable.play_default, shadowOf(activity.imgPlayBottom.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.play_default, shadowOf(activity.imgPlayFullplayer.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nextOrPreviousWhilePausedRenamesTheNotification() throws Exception {
        playSong(0);
        leave();
        press("Pause");
        // Even while paused, next and previous retitle the notification.
        press("Next");
        assertEquals("Night Train", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        press("Previous");
        assertEquals("Blue Road", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    private void leave() {
        controller.pause().stop();
        runServices();
    }

    private void comeBack() {
        controller.restart().resume();
        runServices();
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when no notification with this id is posted, which the tests use to check removal.
        return shadowOf(manager).getNotification(MusicService.NOTIFICATION_ID);
    }

    /**
     * Taps the notification's action with that title; the system hands its intent to the service.
     */
    private void press(String title) throws Exception {
        for (Notification.Action action : notification().actions) {
            if (action.title.toString().equals(title)) {
                // Sending only queues the service start; runServices delivers it before any
                // assertion.
                action.actionIntent.send();
                runServices();
                return;
            }
        }
        // A missing button fails the test instead of passing silently.
        throw new AssertionError("no action " + title);
    }
}
