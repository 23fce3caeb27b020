/*
 * Starts the app without storage permission and answers each storage prompt by hand. answerPrompt
 * takes the permission request Robolectric recorded, grants the permissions if asked to, and
 * delivers the result through the framework's permission-result path. The tests cover all-songs,
 * folder and favorites listings, search against the playing queue, sharing, setting tones through
 * the write-settings screen, and the playlist song picker. setsToneOnReturnFromSettings serves the
 * three tone tests, and openPlaylistSongPicker serves the two picker tests.
 */
package com.evrodex.hiiimusicplayer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.andexert.library.RippleView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The song lists as met with storage not granted yet: the prompt, search, playing a row, and the
 * row's options.
 */
public class SongListTest extends PlayerTest {
    /**
     * The tone tests query this application's content resolver to find the MediaStore row of a
     * copied tone.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Override
    boolean grantStorage() {
        // Returning false means every test starts with storage not granted and must answer a
        // prompt first.
        return false;
    }

    /**
     * Answers the storage prompt that the app showed last, and hands the answer back as the system
     * does.
     */
    void answerPrompt(boolean grant) {
        // getNext consumes the recorded request, so each call answers a newer prompt, and
        // assertNotNull fails if none is pending.
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no prompt", prompt);
        // These extras are the keys the framework's permission request intent uses for names and
        // results.
        String[] asked = prompt.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        if (grant) {
            // Granting on the application makes later permission checks pass. The result intent
            // alone would not change them.
            shadowOf(app).grantPermissions(asked);
        }
        int[] results = new int[asked.length];
        // Each asked permission gets the same answer.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The "@android:requestPermissions:" prefix makes Activity route the result to
        // onRequestPermissionsResult instead of onActivityResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", prompt.requestCode,
                Activity.RESULT_OK, answer);
        idle(500);
    }

    void typeInSearchField(String text) {
        ((EditText) activity.findViewById(R.id.container).findViewById(R.id.edtAllMusicSearch)).setText(text);
    }

    @Test
    public void allSongsAskForStorageAndListTheSongsOnceGranted() {
        RecyclerView songs = list(R.id.allMusicRecycler_view);
        // Before the answer, the list has no rows.
        assertEquals(0, songs.getChildCount());
        answerPrompt(true);
        assertEquals(Arrays.asList("Blue Road", "Night Train", "Paper Sky"), rows(songs, R.id.txtSongTitle));
    }

    @Test
    public void folderSongsAskForStorageAndListTheFolderOnceGranted() {
        // The launch prompt is refused, so the folder screen's own prompt is a second one.
        answerPrompt(false);
        drawer(3);
        tapRow(list(R.id.allFolderRecycler_view), 0);
        answerPrompt(true);
        ArrayList<String> rows = rows(list(R.id.allMusicRecycler_view), R.id.txtSongTitle);
        // Folder rows show file names, and their order is not fixed, so they are sorted before
        // comparing.
        Collections.sort(rows);
        assertEquals(Arrays.asList("Blue Road.mp3", "Night Train.mp3"), rows);
    }

    @Test
    public void favoritesAskForStorage() {
        answerPrompt(false);
        drawer(6);
        // Passes only if opening favorites showed a new prompt, which answerPrompt asserts.
        answerPrompt(true);
    }

    @Test
    public void theHeartDoesNothingWhileNoSongIsListed() {
        answerPrompt(false);
        click(R.id.relBottomPlayerBar);
        click(R.id.imgFavorite);
        // With storage refused, no songs are listed, and the heart leaves isLike false.
        assertFalse(activity.isLike);
    }

    @Test
    public void aSearchKeepsTheQueueOfTheSongPlaying() {
        answerPrompt(true);
        // Song 1 is Night Train. The search for "sky" narrows the list, but the heart marks Night
        // Train, and next plays song 2 of the queue taken before the search.
        playSong(1);
        search("sky");
        click(R.id.relBottomPlayerBar);
        click(R.id.imgFavorite);
        click(R.id.imgNextFullplayer);
        assertPlaying(2);
        drawer(6);
        // Favorites list only the song that was playing when the heart was tapped.
        assertEquals(Arrays.asList("Night Train"), rows(list(R.id.allMusicRecycler_view), R.id.txtSongTitle));
    }

    @Test
    public void shareOffersTheSongFile() {
        answerPrompt(true);
        chooseOption(list(R.id.allMusicRecycler_view), 1, R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Row 1 is Night Train, whose file sits under Music/Ana in external storage.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Music/Ana/Night Train.mp3")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Picks the tone with write-settings denied: the settings screen opens. Allowed there, coming
     * back sets the copy in Ringtones, by its flagged MediaStore row, as the default tone.
     */
    void setsToneOnReturnFromSettings(int item, int type, String flag) {
        answerPrompt(true);
        allowWriteSettings(false);
        chooseOption(list(R.id.allMusicRecycler_view), 1, item);
        // Without write-settings, choosing the tone opens the settings screen and leaves the
        // default tone unset.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, type));
        allowWriteSettings(true);
        // Pausing, stopping, restarting and resuming stands in for coming back from settings.
        controller.pause().stop().restart().resume();
        File copy = new File(Environment.getExternalStorageDirectory(), "Ringtones/Night Train.mp3");
        // The copy in Ringtones must exist with the expected length.
        assertEquals(242, copy.length());
        Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ? AND " + flag + " = 1",
                new String[]{copy.getAbsolutePath()}, null);
        assertTrue(row.moveToFirst());
        // The default tone uri ends in the id of the copy's row, which carries the tone's flag
        // column set to 1.
        assertEquals(row.getLong(0), ContentUris.parseId(RingtoneManager.getActualDefaultRingtoneUri(activity, type)));
        row.close();
    }

    @Test
    public void tonesAreNotSetFromAMissingSongFile() {
        answerPrompt(true);
        // Row 0 is Blue Road, whose file path is passed so the helper can check that its tones
        // fail.
        toneOptionsFailWithoutTheSongFile(list(R.id.allMusicRecycler_view), 0, "Ana/Blue Road.mp3");
    }

    /**
     * The copy's row holds the alarm flag; the file can't have a second row for another tone, and
     * that tone is not reported as set.
     */
    @Test
    public void anotherToneForACopyAlreadyRegisteredIsNotReportedAsSet() {
        answerPrompt(true);
        allowWriteSettings(true);
        // The alarm is set first, so the copy and its row already exist.
        chooseOption(list(R.id.allMusicRecycler_view), 1, R.id.action_alram);
        for (int item : new int[]{R.id.action_defautRingtone, R.id.action_notif}) {
            chooseOption(list(R.id.allMusicRecycler_view), 1, item);
            // Each further tone on that copy shows the failure message.
            assertEquals("Tone could not be set", dialogMessage());
        }
    }

    @Test
    public void ringtoneIsSetOnReturnFromSettings() {
        setsToneOnReturnFromSettings(R.id.action_defautRingtone, RingtoneManager.TYPE_RINGTONE,
                MediaStore.Audio.Media.IS_RINGTONE);
    }

    @Test
    public void notificationToneIsSetOnReturnFromSettings() {
        setsToneOnReturnFromSettings(R.id.action_notif, RingtoneManager.TYPE_NOTIFICATION,
                MediaStore.Audio.Media.IS_NOTIFICATION);
    }

    @Test
    public void alarmToneIsSetOnReturnFromSettings() {
        setsToneOnReturnFromSettings(R.id.action_alram, RingtoneManager.TYPE_ALARM, MediaStore.Audio.Media.IS_ALARM);
    }

    /**
     * Opens the song picker of a new playlist "Road Trip" and answers its storage prompt.
     */
    void openPlaylistSongPicker(boolean grant) {
        ContentValues playlist = new ContentValues();
        playlist.put(MediaStore.Audio.Playlists.NAME, "Road Trip");
        // The playlist goes straight into the provider, with no members.
        app.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist);
        // The launch prompt is refused, then the picker asks again and gets the given answer.
        answerPrompt(false);
        drawer(4);
        tapRow(list(R.id.allArtistRecycler_view), 0);
        completeRipple((RippleView) activity.findViewById(R.id.rippleAddSongs));
        answerPrompt(grant);
    }

    @Test
    public void doneAddsTheSongsShownToThePlaylist() {
        openPlaylistSongPicker(true);
        // The search narrows the picker to Night Train, and Done adds only the shown row.
        typeInSearchField("night");
        completeRipple((RippleView) activity.findViewById(R.id.rippleDone));
        assertEquals(Arrays.asList("Night Train"), rows(list(R.id.allMusicRecycler_view), R.id.txtSongTitle));
    }

    @Test
    public void doneWithStorageDeniedAddsNothing() {
        openPlaylistSongPicker(false);
        completeRipple((RippleView) activity.findViewById(R.id.rippleDone));
        // With storage refused, Done still returns to the playlist, which stays empty.
        assertEquals("Playlist Songs", PlayerActivity.mToolbar.getTitle().toString());
        assertEquals(Collections.emptyList(), rows(list(R.id.allMusicRecycler_view), R.id.txtSongTitle));
    }
}
