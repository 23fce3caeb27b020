/*
 * Drives PlayerActivity through the Artist and Albums screens using the PlayerTest helpers. It
 * checks the toolbar title, row texts, search narrowing and the back stack over the songs in
 * Start.SONGS, where Ana Reyes has two albums and Tom Berg one.
 */
package com.evrodex.hiiimusicplayer;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ArtistAlbumTest extends PlayerTest {

    /**
     * Read from the activity's static toolbar.
     */
    String title() {
        return PlayerActivity.mToolbar.getTitle().toString();
    }

    @Test
    public void artistRowsCountTheirAlbumsAndATapShowsThatArtistsAlbums() {
        drawer(1);
        RecyclerView artists = list(R.id.allArtistRecycler_view);
        assertEquals("Artist", title());
        assertEquals(Arrays.asList("Ana Reyes", "Tom Berg"), rows(artists, R.id.txtArtistName));
        // The label keeps "Albums" even for a count of one.
        assertEquals(Arrays.asList("2 Albums", "1 Albums"), rows(artists, R.id.txtNoofAlbums));
        search("tom");
        assertEquals(Collections.singletonList("Tom Berg"), rows(artists, R.id.txtArtistName));
        tapRow(artists, 0);
        // An artist's albums reuse the same RecyclerView id as the artist list.
        RecyclerView albums = list(R.id.allArtistRecycler_view);
        assertEquals("Albums", title());
        assertEquals(Collections.singletonList("Open Fields"), rows(albums, R.id.txtArtistName));
        assertEquals(Collections.singletonList("1 Songs"), rows(albums, R.id.txtNoofAlbums));
    }

    @Test
    public void everyAlbumFromTheDrawerAndATapShowsOnlyThatAlbumsSongs() {
        drawer(2);
        RecyclerView albums = list(R.id.allArtistRecycler_view);
        // Albums come sorted by name.
        assertEquals(Arrays.asList("Coastline", "Late Hours", "Open Fields"), rows(albums, R.id.txtArtistName));
        search("late");
        assertEquals(Collections.singletonList("Late Hours"), rows(albums, R.id.txtArtistName));
        tapRow(albums, 0);
        RecyclerView songs = list(R.id.allMusicRecycler_view);
        assertEquals("Album Songs", title());
        assertEquals(Collections.singletonList("Night Train"), rows(songs, R.id.txtSongTitle));
        // "Blue Road" is in another album, so searching within Late Hours finds nothing.
        search("road");
        assertEquals(Collections.emptyList(), rows(songs, R.id.txtSongTitle));
        search("train");
        assertEquals(Collections.singletonList("Night Train"), rows(songs, R.id.txtSongTitle));
    }

    @Test
    public void backGoesFromAnAlbumsSongsToAlbumsThenToArtists() {
        drawer(1);
        // Row 1 is Tom Berg in name order; his only album, Open Fields, holds Paper Sky.
        tapRow(list(R.id.allArtistRecycler_view), 1);
        tapRow(list(R.id.allArtistRecycler_view), 0);
        assertEquals(Collections.singletonList("Paper Sky"), rows(list(R.id.allMusicRecycler_view), R.id.txtSongTitle));
        back();
        assertEquals("Albums", title());
        // Back from an album's songs is expected to show every album, not only that artist's.
        assertEquals(Arrays.asList("Coastline", "Late Hours", "Open Fields"),
                rows(list(R.id.allArtistRecycler_view), R.id.txtArtistName));
        back();
        assertEquals("Artist", title());
        assertEquals(Arrays.asList("Ana Reyes", "Tom Berg"), rows(list(R.id.allArtistRecycler_view), R.id.txtArtistName));
    }

    @Test
    public void backFromTheDrawersAlbumsAsksToExit() {
        drawer(2);
        back();
        // Back on a drawer screen shows the exit dialog and leaves AlbumsFragment in place.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AlbumsFragment);
    }
}
