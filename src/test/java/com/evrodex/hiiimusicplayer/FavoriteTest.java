package com.evrodex.hiiimusicplayer;

import com.andexert.library.RippleView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The heart in the full player and the Favorite list.
 */
public class FavoriteTest extends PlayerTest {

    void play(int position) {
        completeRipple((RippleView) list(R.id.allMusicRecycler_view).findViewHolderForAdapterPosition(position).itemView);
        runServices();
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        runServices();
    }

    /**
     * Plays the row and taps the heart in the full player.
     */
    void heart(int position) {
        play(position);
        tap(R.id.relBottomPlayerBar);
        tap(R.id.imgFavorite);
        activity.onBackPressed();
    }

    @Test
    public void heartingTwoSongsAndUnheartingOneListsTheOther() {
        play(0);
        tap(R.id.relBottomPlayerBar);
        tap(R.id.imgFavorite);
        tap(R.id.imgNextFullplayer);
        tap(R.id.imgFavorite);
        tap(R.id.imgpreviousFullplayer);
        tap(R.id.imgFavorite);
        activity.onBackPressed();
        drawer(6);
        assertEquals(Arrays.asList("Night Train"), rows(list(R.id.allMusicRecycler_view), R.id.txtSongTitle));
    }

    @Test
    public void aTappedFavoritePlays() {
        heart(2);
        play(0);
        drawer(6);
        play(0);
        assertEquals("Paper Sky", MusicService.sItem.getSongName());
        assertTrue(MusicService.stream.isPlaying());
    }

    @Test
    public void favoritesLastWhenTheAppStartsAgain() {
        heart(2);
        controller.pause().stop().destroy();
        controller = Start.launch();
        activity = controller.get();
        drawer(6);
        assertEquals(Arrays.asList("Paper Sky"), rows(list(R.id.allMusicRecycler_view), R.id.txtSongTitle));
    }
}
