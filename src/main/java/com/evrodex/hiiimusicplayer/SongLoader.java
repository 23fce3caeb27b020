/*
 * Reads the media store through ContentResolver queries, each sorted by the column passed as sort
 * order. A null cursor gives an empty list. Song lists join album art through a map built from
 * getAlbumList. Playlist counts and members come from a separate members query for each playlist.
 * Favorites and non-members filter the full song list in memory. Every method is static and the
 * constructor is private.
 */
package com.evrodex.hiiimusicplayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads songs, artists, albums and playlists from the device's media store.
 */
@SuppressWarnings("deprecation")
public class SongLoader {

    /**
     * An album row: its id, name, number of songs and art (a file uri, or null).
     */
    public static class Album {
        int id;
        String name;
        int noOfSongs;
        /**
         * A file uri built by fileUri from the ALBUM_ART path, or null when the row has none.
         */
        String art;

        Album(int id, String name, int noOfSongs, String art) {
            this.id = id;
            this.name = name;
            this.noOfSongs = noOfSongs;
            this.art = art;
        }
    }

    /**
     * A playlist row: its id, name and number of songs.
     */
    public static class Playlist {
        int id;
        String name;
        int noOfSongs;

        Playlist(int id, String name, int noOfSongs) {
            this.id = id;
            this.name = name;
            this.noOfSongs = noOfSongs;
        }
    }

    private SongLoader() {
    }

    /**
     * Every song, sorted by title, or only the songs of one album; albumId -1 means every song.
     */
    public static ArrayList<Song> getAllSongList(Context context, int albumId) {
        // Rows not flagged as music are left out. For album 7 the selection gains "AND ALBUM_ID =
        // ?" and args becomes {"7"}.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String[] args = null;
        if (albumId != -1) {
            selection += " AND " + MediaStore.Audio.Media.ALBUM_ID + " = ?";
            args = new String[]{String.valueOf(albumId)};
        }
        return querySongs(context, selection, args);
    }

    /**
     * One isFavorite call per song; the result keeps the title order of the full list.
     */
    public static ArrayList<Song> getAllFavoriteSongList(Context context, FavoriteHelper helper) {
        ArrayList<Song> favorites = new ArrayList<>();
        for (Song song : getAllSongList(context, -1)) {
            if (helper.isFavorite(song.getSongId())) {
                favorites.add(song);
            }
        }
        return favorites;
    }

    public static ArrayList<Artist> getArtistList(Context context) {
        ArrayList<Artist> artists = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists.NUMBER_OF_ALBUMS}, null, null,
                MediaStore.Audio.Artists.ARTIST);
        if (cursor == null) {
            return artists;
        }
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            // getArtistArt runs its own album query, so n artists cost n extra queries.
            artists.add(new Artist(id, cursor.getString(1), cursor.getInt(2), getArtistArt(context, id)));
        }
        cursor.close();
        return artists;
    }

    /**
     * The albums of one artist, or every album for artistId -1, sorted by name.
     */
    public static ArrayList<Album> getAlbumList(Context context, int artistId) {
        ArrayList<Album> albums = new ArrayList<>();
        // A null selection with null args asks for every album.
        String selection = null;
        String[] args = null;
        if (artistId != -1) {
            selection = MediaStore.Audio.Albums.ARTIST_ID + " = ?";
            args = new String[]{String.valueOf(artistId)};
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Albums.NUMBER_OF_SONGS, MediaStore.Audio.Albums.ALBUM_ART},
                selection, args, MediaStore.Audio.Albums.ALBUM);
        if (cursor == null) {
            return albums;
        }
        while (cursor.moveToNext()) {
            // Indexes 0 to 3 follow the order of the projection above.
            albums.add(new Album(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), fileUri(cursor.getString(3))));
        }
        cursor.close();
        return albums;
    }

    public static ArrayList<Playlist> getPlaylist(Context context) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME}, null, null,
                MediaStore.Audio.Playlists.NAME);
        if (cursor == null) {
            return playlists;
        }
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            // The count is the size of a separate members query, so n playlists make n+1 queries.
            playlists.add(new Playlist(id, cursor.getString(1), getPlaylistMemberIds(context, id).size()));
        }
        cursor.close();
        return playlists;
    }

    /**
     * The songs not yet in the playlist: every song for playlistId -1.
     */
    public static ArrayList<Song> getPlaylistSongs(Context context, int playlistId) {
        ArrayList<Song> songs = getAllSongList(context, -1);
        if (playlistId != -1) {
            // A HashSet makes each membership check constant time. The result keeps title order,
            // and a song listed twice is still left out once.
            Set<Integer> members = new HashSet<>(getPlaylistMemberIds(context, playlistId));
            ArrayList<Song> notMembers = new ArrayList<>();
            for (Song song : songs) {
                if (!members.contains(song.getSongId())) {
                    notMembers.add(song);
                }
            }
            songs = notMembers;
        }
        return songs;
    }

    /**
     * The songs of the playlist, in play order.
     */
    public static ArrayList<Song> getPlaylistMembers(Context context, int playlistId) {
        // Keyed by id so the members can be looked up in PLAY_ORDER.
        Map<Integer, Song> byId = new HashMap<>();
        for (Song song : getAllSongList(context, -1)) {
            byId.put(song.getSongId(), song);
        }
        ArrayList<Song> songs = new ArrayList<>();
        for (int id : getPlaylistMemberIds(context, playlistId)) {
            // Ids with no music row are skipped. A repeated id adds the same Song again: members
            // [5, 9, 5] with 9 absent give [song 5, song 5].
            if (byId.containsKey(id)) {
                songs.add(byId.get(id));
            }
        }
        return songs;
    }

    static ArrayList<Integer> getPlaylistMemberIds(Context context, int playlistId) {
        ArrayList<Integer> ids = new ArrayList<>();
        // The members uri is built from the "external" volume and the playlist id.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        if (cursor == null) {
            return ids;
        }
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        cursor.close();
        return ids;
    }

    private static ArrayList<Song> querySongs(Context context, String selection, String[] args) {
        ArrayList<Song> songs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.ALBUM_ID}, selection, args, MediaStore.Audio.Media.TITLE);
        if (cursor == null) {
            return songs;
        }
        // Each song query also queries every album once, to map album id to art.
        Map<Integer, String> art = new HashMap<>();
        for (Album album : getAlbumList(context, -1)) {
            art.put(album.id, album.art);
        }
        while (cursor.moveToNext()) {
            // Column 4 is ALBUM_ID. A missing album or missing art becomes "".
            String image = art.get(cursor.getInt(4));
            songs.add(new Song(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    image == null ? "" : image));
        }
        cursor.close();
        return songs;
    }

    /**
     * The album art uri of the artist's first album; it fails to load where the album has no art.
     */
    private static String getArtistArt(Context context, int artistId) {
        ArrayList<Album> albums = getAlbumList(context, artistId);
        return albums.isEmpty() ? null
                : ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albums.get(0).id).toString();
    }

    private static String fileUri(String path) {
        return path == null ? null : Uri.fromFile(new java.io.File(path)).toString();
    }
}
