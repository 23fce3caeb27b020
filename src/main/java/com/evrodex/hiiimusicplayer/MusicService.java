/*
 * Plays songs in a MediaPlayer kept in static fields, which PlayerActivity and the service share.
 * setSongItem records which song the next command acts on; onStartCommand reads the "cmd" extra to
 * toggle play/pause, pause only, or restart sItem, and then rebuilds or cancels the notification
 * on every call. Playback changes reach PlayerActivity through its static context, for the play
 * buttons and the seek-bar progress. The notification's buttons send PendingIntents to
 * NotificationActionService.
 */
package com.evrodex.hiiimusicplayer;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Plays the song that PlayerActivity hands over through setSongItem, on the command sent with the
 * extra "cmd", and shows the notification controls while mShowingNotification is set.
 */
public class MusicService extends Service {

    public enum State {
        Retrieving, Stopped, Playing, Paused
    }

    /**
     * The values of the "cmd" extra that onStartCommand acts on; ACTION_STOP pauses and keeps the
     * stream loaded.
     */
    public static final String ACTION_PAUSE = "com.evrodex.hiiimusicplayer.action.PAUSE";
    public static final String ACTION_STOP = "com.evrodex.hiiimusicplayer.action.STOP";
    public static final String ACTION_NEXT = "com.evrodex.hiiimusicplayer.action.NEXT";
    public static final String ACTION_UPDATE_NOTIFICATION = "com.evrodex.hiiimusicplayer.action.UPDATE_NOTIFICATION";

    /**
     * Button states for PlayerActivity.toggleButtons, which compares them by reference.
     */
    public static final String PLAY = "play";
    public static final String STOP = "stop";
    public static final String PAUSE = "pause";

    /**
     * A single id, so each updateNotification replaces the previous notification and cancel
     * removes it.
     */
    static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";

    /**
     * Null when nothing is loaded; releaseStream releases it and sets it back to null.
     */
    public static MediaPlayer stream;
    /**
     * The song that the next command plays.
     */
    public static Song sItem;
    /**
     * Set to Playing after a start, Paused after pause and Stopped by releaseStream.
     */
    public static State mState = State.Stopped;
    public static boolean mShowingNotification = false;
    /**
     * The song loaded in stream.
     */
    private static Song streamItem;

    /**
     * A new song while the notification shows rebuilds it, as ACTION_UPDATE_NOTIFICATION does.
     */
    public static void setSongItem(Song song, Context context) {
        // Compares by reference, so passing the same Song object again does not rebuild the
        // notification.
        boolean changed = sItem != song;
        sItem = song;
        // The context is cast, so callers must pass an Activity or the cast throws.
        NotificationActionService.setContext((Activity) context);
        // The service is started only while the notification shows; otherwise updateNotification
        // would just cancel it.
        if (changed && mShowingNotification) {
            context.startService(new Intent(context, MusicService.class).putExtra("cmd", ACTION_UPDATE_NOTIFICATION));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null cmd, which matches no action, so only the notification is
        // refreshed.
        String cmd = intent == null ? null : intent.getStringExtra("cmd");
        // Toggles playback. If the stream is playing, it pauses. If it is paused with the same
        // song loaded, it resumes from its position. In every other case, it starts sItem from the
        // start. For example, when a different song is set while paused, isLoaded is false and the
        // new song plays.
        if (ACTION_PAUSE.equals(cmd)) {
            if (stream != null && stream.isPlaying()) {
                pause();
            } else if (stream != null && mState == State.Paused && isLoaded(sItem)) {
                stream.start();
                mState = State.Playing;
                startProgressLoop();
            } else {
                play(sItem);
            }
        } else if (ACTION_STOP.equals(cmd)) {
            // Only pauses; the stream stays loaded, so a later ACTION_PAUSE resumes at the same
            // position.
            if (stream != null && stream.isPlaying()) {
                pause();
            }
        } else if (ACTION_NEXT.equals(cmd)) {
            // Restarts sItem from its beginning, so the caller must set the next song through
            // setSongItem first.
            play(sItem);
        }
        updateNotification();
        return START_NOT_STICKY;
    }

    private static boolean isLoaded(Song song) {
        // Matches by URL rather than by object, so a new Song object for the same file still
        // counts as loaded.
        return song != null && streamItem != null && song.getSongUrl().equals(streamItem.getSongUrl());
    }

    private void pause() {
        stream.pause();
        mState = State.Paused;
        showPlayButtons();
    }

    private static void showPlayButtons() {
        // PlayerActivity.context is null when no player screen exists; the buttons are then left
        // alone.
        if (PlayerActivity.context != null) {
            PlayerActivity.context.toggleButtons(PlayerActivity.context.imgPlayBottom, PLAY);
            PlayerActivity.context.toggleButtons(PlayerActivity.context.imgPlayFullplayer, PLAY);
        }
    }

    /**
     * Starts the song from its beginning in a new stream.
     */
    private void play(Song song) {
        // A null song changes nothing, and any current stream keeps its state.
        if (song == null) {
            return;
        }
        // Releasing first keeps only one MediaPlayer alive and sets mState to Stopped, which is
        // the state a failure below leaves.
        releaseStream();
        try {
            stream = new MediaPlayer();
            stream.setDataSource(song.getSongUrl());
            // prepare is synchronous, so start can follow at once; it blocks the calling thread
            // until the source is ready.
            stream.prepare();
            stream.start();
            // streamItem is set only after start succeeds, so isLoaded stays false if setup fails.
            streamItem = song;
            mState = State.Playing;
            startProgressLoop();
        } catch (Exception e) {
            e.printStackTrace();
            releaseStream();
        }
    }

    private static void startProgressLoop() {
        if (PlayerActivity.context == null) {
            return;
        }
        // Exceptions thrown by the activity's updater are caught and printed, so playback goes on.
        try {
            // Removes pending posts of the activity's notification runnable before
            // primarySeekBarProgressUpdater is called.
            PlayerActivity.context.handler.removeCallbacks(PlayerActivity.context.notification);
            PlayerActivity.context.primarySeekBarProgressUpdater();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void releaseStream() {
        if (stream != null) {
            stream.release();
            stream = null;
        }
        // Reset even when there was no stream, so isLoaded is false and the state is Stopped
        // afterward.
        streamItem = null;
        mState = State.Stopped;
    }

    private void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // With the notification off or no song set, any shown notification is removed.
        if (!mShowingNotification || sItem == null) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // Notification channels exist from Android 8.0; creating a channel with an existing id has
        // no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
        }
        // Read from the stream rather than mState, so the buttons match what the MediaPlayer is
        // doing.
        boolean playing = stream != null && stream.isPlaying();
        // Ongoing only while playing: a paused notification can be swiped away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(playing ? R.drawable.play_default : R.drawable.pause_default)
                .setContentTitle(sItem.getSongName())
                .setContentText(sItem.getSongArtistName())
                .setOngoing(playing)
                .addAction(R.drawable.previous_default, "Previous", action(NotificationActionService.ACTION_PREVIOUS))
                .addAction(playing ? R.drawable.pause_default : R.drawable.play_default, playing ? "Pause" : "Play",
                        action(NotificationActionService.ACTION_PLAYPAUSE))
                .addAction(R.drawable.next_default, "Next", action(NotificationActionService.ACTION_NEXT))
                .addAction(0, "Stop", action(NotificationActionService.ACTION_STOP));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private PendingIntent action(String action) {
        Intent intent = new Intent(this, NotificationActionService.class).setAction(action);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates it, and a distinct
        // request code per action keeps the four apart.
        return PendingIntent.getService(this, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        // Destroying the service stops playback, resets the play buttons and removes the
        // notification.
        releaseStream();
        showPlayButtons();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is used only through startService, not binding.
        return null;
    }
}
