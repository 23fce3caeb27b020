/*
 * Stores hearted song ids in the single-column table "favorite" in favorite.db. Each method gets
 * its database from SQLiteOpenHelper when it is called.
 */
package com.evrodex.hiiimusicplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ids of the songs that the user has hearted, kept in a database so they last between starts.
 */
public class FavoriteHelper extends SQLiteOpenHelper {
    private static final String TABLE = "favorite";
    private static final String SONG_ID = "song_id";

    public FavoriteHelper(Context context) {
        super(context, "favorite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // song_id is the primary key, so an id is stored at most once.
        db.execSQL("CREATE TABLE " + TABLE + " (" + SONG_ID + " INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addFavorite(int songId) {
        ContentValues values = new ContentValues();
        values.put(SONG_ID, songId);
        // CONFLICT_IGNORE makes adding an id that is already stored do nothing instead of failing.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void delete(int songId) {
        getWritableDatabase().delete(TABLE, SONG_ID + " = ?", new String[]{String.valueOf(songId)});
    }

    public boolean isFavorite(int songId) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{SONG_ID}, SONG_ID + " = ?",
                new String[]{String.valueOf(songId)}, null, null, null);
        try {
            // moveToFirst is true only if a row with that id exists; the finally block closes the
            // cursor on both return and exception.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
