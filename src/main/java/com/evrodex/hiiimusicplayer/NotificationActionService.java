/*
 * Turns notification button intents into player commands by forwarding them to a static
 * PlayerActivity. setContext must be called first; until then every intent is ignored. Play/pause
 * sets the activity's status to PLAY_PAUSE only when the song already loaded in MusicService
 * matches the playlist entry at play_position; otherwise it sets PLAY_STOP. Either way it then
 * calls setSongToPlayer. Every path returns START_STICKY.
 */
package com.evrodex.hiiimusicplayer;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NotificationActionService extends Service {
    static PlayerActivity playerActivity;

    static String ACTION_PLAYPAUSE = "com.evrodex.hiiimusicplayer.action.play_pause";
    static String ACTION_STOP = "com.evrodex.hiiimusicplayer.action.stop";
    static String ACTION_PREVIOUS = "com.evrodex.hiiimusicplayer.action.previous";
    static String ACTION_NEXT = "com.evrodex.hiiimusicplayer.action.next";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent is what a sticky restart delivers; it and a missing activity are both
            // ignored.
            if (intent == null || playerActivity == null)
                return START_STICKY;

            if (intent.getAction().equals(ACTION_PLAYPAUSE)) {
                // Example: with five songs, valid positions are 0 to 4, so position 5 or -1 takes
                // the stop path.
                if (MusicUtils.PLAY_LIST == null || PlayerActivity.play_position < 0 || PlayerActivity.play_position > MusicUtils.PLAY_LIST.size() - 1) {
                    PlayerActivity.status = playerActivity.PLAY_STOP;
                    playerActivity.setSongToPlayer();
                } else if (MusicService.stream != null && MusicService.sItem != null && MusicService.sItem.getSongId() == (MusicUtils.PLAY_LIST.get(PlayerActivity.play_position).getSongId())) {
                    // The selected song is already loaded in the player
                    PlayerActivity.status = playerActivity.PLAY_PAUSE;
                    playerActivity.setSongToPlayer();
                } else {
                    PlayerActivity.status = playerActivity.PLAY_STOP;
                    playerActivity.setSongToPlayer();
                }

            } else if (intent.getAction().equals(ACTION_STOP)) {
                MusicService.mShowingNotification = false;
                stopService(new Intent(NotificationActionService.this, MusicService.class));
            } else if (intent.getAction().equals(ACTION_PREVIOUS)) {
                playerActivity.playPrevious();
            } else if (intent.getAction().equals(ACTION_NEXT)) {
                playerActivity.playNext();
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return START_STICKY;
    }

    public static void setContext(Activity activity) {
        // The cast requires a PlayerActivity; any other Activity throws ClassCastException.
        playerActivity = (PlayerActivity) activity;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
