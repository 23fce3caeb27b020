/*
 * Tests the playlist screens against a playlist "Road Trip" that makePlaylist writes into the
 * media provider before every test, so each test starts with one playlist holding one song. The
 * tests cover listing playlists with their song counts, filtering by search, opening a playlist
 * and playing its song, adding songs through the picker, stepping back, and sharing. openRoadTrip
 * is the shared path into the playlist. songs() names the list that shows both the playlist's
 * songs and the picker's songs.
 */
package com.evrodex.hiiimusicplayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.andexert.library.RippleView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaylistTest extends PlayerTest {

    /**
     * Another app's playlist "Road Trip" holding Night Train.
     */
    @Before
    public void makePlaylist() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, "Road Trip");
        // The insert returns the new playlist's uri, and parseId takes its trailing id, which the
        // members uri below needs.
        long id = ContentUris.parseId(resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values));
        // The song is found by title because the provider assigns _id values on insert, so no
        // fixed id can be assumed.
        Cursor song = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.TITLE + " = ?", new String[]{"Night Train"}, null);
        // getLong needs the cursor on a row, so a song titled Night Train must already be stored.
        song.moveToFirst();
        values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, song.getLong(0));
        values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, 1);
        // This uri ends in /external/audio/playlists/<id>/members, which the media provider
        // matches as a member insert for that playlist.
        resolver.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", id), values);
        song.close();
    }

    RecyclerView songs() {
        // The playlist's songs and the song picker both show their rows in the all-songs list
        // view.
        return list(R.id.allMusicRecycler_view);
    }

    void openRoadTrip() {
        // Playlists show in the artist list view (allArtistRecycler_view), and row 0 is Road Trip,
        // the only playlist.
        drawer(4);
        tapRow(list(R.id.allArtistRecycler_view), 0);
    }

    @Test
    public void playlistsWithTheirSongCountsOpenToSongsThatPlay() {
        drawer(4);
        RecyclerView playlists = list(R.id.allArtistRecycler_view);
        assertEquals(Collections.singletonList("Road Trip"), rows(playlists, R.id.txtArtistName));
        // The count reads "<n> Songs" even for a single song.
        assertEquals(Collections.singletonList("1 Songs"), rows(playlists, R.id.txtNoofAlbums));
        // "gym" matches no playlist and empties the list. "road" brings Road Trip back, so the
        // match ignores case.
        search("gym");
        assertEquals(Collections.emptyList(), rows(playlists, R.id.txtArtistName));
        search("road");
        tapRow(playlists, 0);
        assertEquals("Playlist Songs", PlayerActivity.mToolbar.getTitle().toString());
        assertEquals(Collections.singletonList("Night Train"), rows(songs(), R.id.txtSongTitle));
        search("sky");
        assertEquals(Collections.emptyList(), rows(songs(), R.id.txtSongTitle));
        // Clearing the search restores the full song list before row 0 is tapped.
        search("");
        // Rows are RippleViews, so the tap is driven through the ripple's completion.
        completeRipple((RippleView) songs().findViewHolderForAdapterPosition(0).itemView);
        // The services are run before the asserts, which read MusicService's static stream and
        // sItem.
        runServices();
        assertTrue(MusicService.stream.isPlaying());
        assertEquals("Night Train", MusicService.sItem.getSongName());
    }

    @Test
    public void songsNarrowedBySearchAreAddedWithDone() throws Exception {
        // Adds a fourth song whose title has no "r", so the search below has a row to drop.
        Start.addSong(RuntimeEnvironment.getApplication(), "Last Call", "Tom Berg", "Open Fields", "Tom", 200000);
        openRoadTrip();
        completeRipple((RippleView) activity.findViewById(R.id.rippleAddSongs));
        // The picker leaves out Night Train, which is already in the playlist.
        assertEquals(Arrays.asList("Blue Road", "Last Call", "Paper Sky"), rows(songs(), R.id.txtSongTitle));
        ((EditText) activity.findViewById(R.id.edtAllMusicSearch)).setText("r");
        // Filtering by "r" keeps Blue Road and Paper Sky and drops Last Call.
        assertEquals(Arrays.asList("Blue Road", "Paper Sky"), rows(songs(), R.id.txtSongTitle));
        completeRipple((RippleView) activity.findViewById(R.id.rippleDone));
        // Done adds only the rows shown, after the existing member: Night Train, then the two
        // picked songs.
        assertEquals(Arrays.asList("Night Train", "Blue Road", "Paper Sky"), rows(songs(), R.id.txtSongTitle));
        back();
        // Back on the playlists list, the count has gone from 1 to 3.
        assertEquals(Collections.singletonList("3 Songs"), rows(list(R.id.allArtistRecycler_view), R.id.txtNoofAlbums));
    }

    @Test
    public void backFromTheSongPickerShowsThePlaylistThenThePlaylists() {
        openRoadTrip();
        completeRipple((RippleView) activity.findViewById(R.id.rippleAddSongs));
        // The first back leaves the picker for the playlist, and the second leaves the playlist
        // for the list of playlists.
        back();
        assertEquals("Playlist Songs", PlayerActivity.mToolbar.getTitle().toString());
        assertEquals(Collections.singletonList("Night Train"), rows(songs(), R.id.txtSongTitle));
        back();
        assertEquals(Collections.singletonList("Road Trip"), rows(list(R.id.allArtistRecycler_view), R.id.txtArtistName));
    }

    @Test
    public void aPlaylistSongSharesItselfFromItsOptions() {
        openRoadTrip();
        chooseOption(songs(), 0, R.id.action_share);
        // The started activity is a chooser, and the send intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream uri is a file uri, so the space in the file name shows as %20.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/Music/Ana/Night%20Train.mp3"));
    }
}
