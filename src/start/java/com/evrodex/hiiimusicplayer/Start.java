package com.evrodex.hiiimusicplayer;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, the host here, doing what the device does for it: the media
 * provider stand-in, a few audio files with their media rows, the storage grant and the lengths
 * that MediaPlayer reads. Then it launches PlayerActivity and prints the first screen.
 * Run with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * title, artist, album, folder under Music, length in ms.
     */
    static final Object[][] SONGS = {
            {"Blue Road", "Ana Reyes", "Coastline", "Ana", 185000},
            {"Night Train", "Ana Reyes", "Late Hours", "Ana", 242000},
            {"Paper Sky", "Tom Berg", "Open Fields", "Tom", 131000},
    };

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        setUpHost(true);
        System.out.print(describe(launch().get()));
    }

    /**
     * Does the device's part: mounted storage with no network, the media provider, the song files
     * and their rows, and, when grant is set, the user's storage grant.
     */
    static void setUpHost(boolean grant) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        for (Object[] song : SONGS) {
            addSong(app, (String) song[0], (String) song[1], (String) song[2], (String) song[3], (Integer) song[4]);
        }
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Writes the file and inserts its row, as the media scanner would, and tells MediaPlayer its
     * length.
     */
    static void addSong(Context context, String title, String artist, String album, String folder, int length)
            throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/" + folder);
        dir.mkdirs();
        File file = new File(dir, title + ".mp3");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[length / 1000]);
        out.close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DURATION, length);
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(length, 0));
    }

    static ActivityController<PlayerActivity> launch() {
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller;
    }

    /**
     * The toolbar title, the bottom bar and the rows of the list shown.
     */
    static String describe(PlayerActivity activity) {
        StringBuilder screen = new StringBuilder();
        screen.append("Toolbar: ").append(PlayerActivity.mToolbar.getTitle()).append('\n');
        screen.append("Bottom bar: ").append(text(activity, R.id.txtSongTitleBottom)).append(" | ")
                .append(text(activity, R.id.txtSongArtistBottom)).append('\n');
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.container).findViewById(R.id.allMusicRecycler_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            screen.append("  ").append(((TextView) row.findViewById(R.id.txtSongTitle)).getText()).append(" - ")
                    .append(((TextView) row.findViewById(R.id.txtArtistTitle)).getText()).append('\n');
        }
        return screen.toString();
    }

    private static CharSequence text(PlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
