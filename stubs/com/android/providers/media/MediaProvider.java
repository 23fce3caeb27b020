// Stand-in for Android's media provider (authority "media"), which Robolectric lacks: an in-memory
// SQLite store of the audio rows inserted into it, one row a file, with the artists and albums views
// derived from them, and playlists with their members. Both volumes, external and internal, share
// one store.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class MediaProvider extends ContentProvider {
    private static final int AUDIO = 1, AUDIO_ID = 2, ARTISTS = 3, ALBUMS = 4, PLAYLISTS = 5,
            PLAYLIST_ID = 6, MEMBERS = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/audio/media", AUDIO);
        MATCHER.addURI("media", "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "*/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI("media", "*/audio/playlists/#/members", MEMBERS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, title TEXT,"
                        + " artist TEXT, album TEXT, artist_id INTEGER, album_id INTEGER, duration INTEGER,"
                        + " _size INTEGER, mime_type TEXT, is_music INTEGER DEFAULT 0,"
                        + " is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                        + " is_alarm INTEGER DEFAULT 0)");
                db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist,"
                        + " COUNT(DISTINCT album_id) AS number_of_albums"
                        + " FROM audio WHERE is_music != 0 AND artist_id IS NOT NULL GROUP BY artist_id");
                db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, MIN(artist) AS artist,"
                        + " CAST(MIN(artist_id) AS INTEGER) AS artist_id, COUNT(*) AS numsongs, NULL AS album_art"
                        + " FROM audio WHERE is_music != 0 AND album_id IS NOT NULL GROUP BY album_id");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
                db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /**
     * The table of the uri, and the row or playlist that the uri names as a where clause.
     */
    private static final class Target {
        String table;
        String where;
        String id;

        Target(Uri uri) {
            switch (MATCHER.match(uri)) {
                case AUDIO_ID:
                    where = "_id = ?";
                    id = uri.getLastPathSegment();
                case AUDIO:
                    table = "audio";
                    break;
                case ARTISTS:
                    table = "artists";
                    break;
                case ALBUMS:
                    table = "albums";
                    break;
                case PLAYLIST_ID:
                    where = "_id = ?";
                    id = uri.getLastPathSegment();
                case PLAYLISTS:
                    table = "playlists";
                    break;
                case MEMBERS:
                    table = "playlist_members";
                    where = "playlist_id = ?";
                    id = uri.getPathSegments().get(3);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown uri " + uri);
            }
        }

        String selection(String selection) {
            if (where == null) {
                return selection;
            }
            return selection == null ? where : where + " AND (" + selection + ")";
        }

        String[] args(String[] args) {
            if (id == null) {
                return args;
            }
            String[] all = new String[(args == null ? 0 : args.length) + 1];
            all[0] = id;
            if (args != null) {
                System.arraycopy(args, 0, all, 1, args.length);
            }
            return all;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Target target = new Target(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(target.table);
        return builder.query(db, projection, target.selection(selection), target.args(selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target target = new Target(uri);
        ContentValues row = new ContentValues(values);
        if (target.table.equals("audio")) {
            String artist = row.getAsString("artist");
            assignId(row, "artist_id", "artist = ?", artist);
            assignId(row, "album_id", "album = ? AND IFNULL(artist, '') = ?", row.getAsString("album"),
                    artist == null ? "" : artist);
        } else if (target.table.equals("playlist_members")) {
            row.put("playlist_id", Long.parseLong(target.id));
        } else if (!target.table.equals("playlists")) {
            throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        long id = db.insert(target.table, null, row);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    /**
     * Gives a row the id of an artist already stored under the same name, or of an album under the
     * same name and artist, or a new one.
     */
    private void assignId(ContentValues row, String idColumn, String where, String... key) {
        if (key[0] == null || row.containsKey(idColumn)) {
            return;
        }
        Cursor cursor = db.rawQuery("SELECT " + idColumn + " FROM audio WHERE " + where
                + " UNION ALL SELECT IFNULL(MAX(" + idColumn + "), 0) + 1 FROM audio", key);
        try {
            cursor.moveToFirst();
            row.put(idColumn, cursor.getLong(0));
        } finally {
            cursor.close();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // This stub changes no row and reports 0, unlike Android's media provider, which updates
        // the matching rows and returns their count.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is deleted here and 0 is returned, whereas Android's media provider removes the
        // matching rows and returns their count.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null for every uri, while Android's media provider returns a MIME type
        // for the uris it serves.
        return null;
    }
}
