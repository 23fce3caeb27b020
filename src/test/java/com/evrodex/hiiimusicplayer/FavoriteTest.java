/*
 * Hearts songs in the full player with imgFavorite, then opens drawer item 6 to read the Favorite
 * list. The tests cover toggling, playing from that list, relaunch persistence and refused
 * ringtone options.
 */
package com.evrodex.hiiimusicplayer;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The heart in the full player and the Favorite list.
 */
public class FavoriteTest extends PlayerTest {

    /**
     * Plays the row and taps the heart in the full player.
     */
    void heart(int position) {
        // The bottom bar opens the full player, and onBackPressed returns to the list.
        playSong(position);
        click(R.id.relBottomPlayerBar);
        click(R.id.imgFavorite);
        activity.onBackPressed();
    }

    @Test
    public void heartingTwoSongsAndUnheartingOneListsTheOther() {
        // Rows run Blue Road, Night Train, Paper Sky. The steps heart Blue Road, heart Night
        // Train, then unheart Blue Road.
        playSong(0);
        click(R.id.relBottomPlayerBar);
        click(R.id.imgFavorite);
        click(R.id.imgNextFullplayer);
        click(R.id.imgFavorite);
        click(R.id.imgpreviousFullplayer);
        click(R.id.imgFavorite);
        activity.onBackPressed();
        drawer(6);
        assertEquals(Arrays.asList("Night Train"), rows(list(R.id.allMusicRecycler_view), R.id.txtSongTitle));
    }

    /**
     * A return from settings without access alerts once; another tone for a copy already
     * registered, and any tone of a song whose file is gone, are refused.
     */
    @Test
    public void aFavoritesTonesAreRefusedWhenTheyCannotBeSet() {
        heart(1);
        heart(2);
        drawer(6);
        RecyclerView favorites = list(R.id.allMusicRecycler_view);
        // The row is found by title; with two rows, 1 - nightTrain is the other one.
        int nightTrain = rows(favorites, R.id.txtSongTitle).indexOf("Night Train");
        allowWriteSettings(false);
        chooseOption(favorites, nightTrain, R.id.action_alram);
        // Two trips through pause and resume must still leave just one dialog.
        controller.pause().stop().restart().resume();
        controller.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        allowWriteSettings(true);
        chooseOption(favorites, nightTrain, R.id.action_defautRingtone);
        assertEquals("Tone could not be set", dialogMessage());
        toneOptionsFailWithoutTheSongFile(favorites, 1 - nightTrain, "Tom/Paper Sky.mp3");
    }

    @Test
    public void aTappedFavoritePlays() {
        heart(2);
        // Plays Blue Road first, so playing favorite row 0, Paper Sky, has to switch the service.
        playSong(0);
        drawer(6);
        playSong(0);
        assertEquals("Paper Sky", MusicService.sItem.getSongName());
        assertTrue(MusicService.stream.isPlaying());
    }

    @Test
    public void favoritesAndTheKeptSongsHeartLastWhenTheAppStartsAgain() {
        heart(2);
        // The activity is destroyed and relaunched. Paper Sky must still be listed and its heart
        // must show ic_menu_fav. Tapping it then empties the list.
        controller.pause().stop().destroy();
        controller = Start.launch();
        activity = controller.get();
        drawer(6);
        assertEquals(Arrays.asList("Paper Sky"), rows(list(R.id.allMusicRecycler_view), R.id.txtSongTitle));
        click(R.id.relBottomPlayerBar);
        ImageView heart = (ImageView) activity.findViewById(R.id.imgFavorite);
        assertEquals(R.drawable.ic_menu_fav, shadowOf(heart.getDrawable()).getCreatedFromResId());
        click(R.id.imgFavorite);
        activity.onBackPressed();
        drawer(6);
        assertEquals(0, rows(list(R.id.allMusicRecycler_view), R.id.txtSongTitle).size());
    }
}
