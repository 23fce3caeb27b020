/*
 * Exercises the folder section opened by drawer entry 3, using the songs that Start sets up. Each
 * row names a folder and shows its parent path, the toolbar search filters the rows, and tapping a
 * folder lists its files by file name. Further tests play a file and go back, keep same-named
 * folders under different parents apart, and run a file's tone and share options.
 */
package com.evrodex.hiiimusicplayer;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.andexert.library.RippleView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FolderTest extends PlayerTest {

    @Test
    public void foldersOfTheSongsWithTheirParentPathAndSearch() {
        drawer(3);
        RecyclerView folders = list(R.id.allFolderRecycler_view);
        assertEquals("Folder", PlayerActivity.mToolbar.getTitle().toString());
        assertEquals(Arrays.asList("Ana", "Tom"), rows(folders, R.id.txtFolderName));
        String music = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Music/";
        // The second text of each row holds the parent path, not a count: both folders sit
        // directly under Music.
        assertEquals(Arrays.asList(music, music), rows(folders, R.id.txtNoofSongs));
        // Uppercase "TO" still matches "Tom" and drops "Ana", so the filter ignores case.
        search("TO");
        assertEquals(Collections.singletonList("Tom"), rows(folders, R.id.txtFolderName));
        tapRow(folders, 0);
        assertEquals("Folder Songs", PlayerActivity.mToolbar.getTitle().toString());
        // Folder files are listed by file name with the extension.
        assertEquals(Collections.singletonList("Paper Sky.mp3"), rows(list(R.id.allMusicRecycler_view), R.id.txtSongTitle));
    }

    @Test
    public void aFoldersFileSearchedAndTappedPlaysAndBackShowsTheFolders() {
        drawer(3);
        tapRow(list(R.id.allFolderRecycler_view), 0);
        RecyclerView files = list(R.id.allMusicRecycler_view);
        ArrayList<String> names = rows(files, R.id.txtSongTitle);
        // Sorted first, since only which files Ana holds is checked, not their order.
        Collections.sort(names);
        assertEquals(Arrays.asList("Blue Road.mp3", "Night Train.mp3"), names);
        search("night");
        assertEquals(Collections.singletonList("Night Train.mp3"), rows(files, R.id.txtSongTitle));
        // Ending the row's ripple is what starts playback; runServices then hands the play command
        // to MusicService.
        completeRipple((RippleView) files.findViewHolderForAdapterPosition(0).itemView);
        runServices();
        assertTrue(MusicService.stream.isPlaying());
        assertEquals("Night Train.mp3", text(activity.getWindow().getDecorView(), R.id.txtSongTitleBottom));
        back();
        assertEquals(Arrays.asList("Ana", "Tom"), rows(list(R.id.allFolderRecycler_view), R.id.txtFolderName));
    }

    @Test
    public void sameNamedFoldersUnderOtherParentsAreListedApart() throws Exception {
        // Adds a song whose folder is also named Ana but lies under Live, making three folder
        // rows.
        Start.addSong(RuntimeEnvironment.getApplication(), "Encore", "Ana Reyes", "Live", "Live/Ana", 90000);
        drawer(3);
        RecyclerView folders = list(R.id.allFolderRecycler_view);
        assertEquals(Arrays.asList("Ana", "Ana", "Tom"), rows(folders, R.id.txtFolderName));
        tapRow(folders, 1);
        assertEquals(Collections.singletonList("Encore.mp3"), rows(list(R.id.allMusicRecycler_view), R.id.txtSongTitle));
    }

    @Test
    public void aFoldersFileGivesNoToneOnceItIsGone() {
        drawer(3);
        // Row 1 is Tom; the helper deletes Music/Tom/Paper Sky.mp3 and expects every tone option
        // to fail.
        tapRow(list(R.id.allFolderRecycler_view), 1);
        toneOptionsFailWithoutTheSongFile(list(R.id.allMusicRecycler_view), 0, "Tom/Paper Sky.mp3");
    }

    @Test
    public void aFoldersFileSharesItselfFromItsOptions() {
        drawer(3);
        tapRow(list(R.id.allFolderRecycler_view), 1);
        chooseOption(list(R.id.allMusicRecycler_view), 0, R.id.action_share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share comes wrapped in a chooser; the stream's URI ends in the file's path with its
        // space encoded.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Music/Tom/Paper%20Sky.mp3"));
    }
}
