/*
 * Holds static player state and small helpers shared across the app: a shared song list, play-mode
 * codes, the skin image folder and a list of visualizer labels. It also has getters and setters
 * for two settings kept in the private "music_pref" preferences file. The static fields last only
 * as long as the process, while the skin path and the shake flag survive restarts through
 * SharedPreferences. Each preference method uses the application context when given null, so it
 * can be called from places that have no Context.
 */
package com.evrodex.hiiimusicplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

public class MusicUtils {
    public static int playlistID = -1;
    public static int visulaizerPosition = 3;

    /**
     * Play-mode codes; repeateActiveState holds one of them and starts at LISTCYCLE (3).
     */
    static final int SINGLECYCLE = 0;
    static final int SHUFFLE = 2;
    static final int ORDER = 1;
    static final int LISTCYCLE = 3;

    public static ArrayList<Song> PLAY_LIST = new ArrayList<>();
    /**
     * Built once when the class loads, so it uses the external storage root as it was at that
     * moment; SkinBgFragment lists and writes skin images in this folder.
     */
    public static String SKIN_BG_PATH = Environment.getExternalStorageDirectory().toString() + "/.skin/";
    static int  repeateActiveState= LISTCYCLE;
    public static String[] visualizeList = {
            "Bar",
            "Circle",
            "Circle and Bar",
            "Line",
            "All",
            "Clear All"
    };

    public static boolean isSDAvailable() {

        // Only MEDIA_MOUNTED counts, so storage that is mounted read-only reports false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void setSkinPathToPref(Context c, String value) {

        if(c==null)
            c= MusicApp.getAppContext();
        SharedPreferences sharedPref = c.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString("skinPath", value);

        // commit writes synchronously on the calling thread, and its success flag is ignored.
        edit.commit();
    }

    public static String getSkinPathToPref(Context c) {
        if (c == null)
            c = MusicApp.getAppContext();
        SharedPreferences sharedPref = c.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        // Returns null until a path has been stored; SkinBgFragment's adapter relies on this to
        // pick a default skin.
        return sharedPref.getString("skinPath", null);
    }

    public static void setShakeOnOff(Context c, Boolean value) {
        if (c == null)
            c = MusicApp.getAppContext();
        SharedPreferences sharedPref = c.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putBoolean("shake", value);

        edit.commit();
    }

    public static boolean getShakeOnOff(Context c) {
        if (c == null)
            c = MusicApp.getAppContext();
        SharedPreferences sharedPref = c.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        // Defaults to false when the setting was never stored.
        return sharedPref.getBoolean("shake", false);
    }

    static String getTotleDuration(int millis) {

        // Example: 3,725,000 ms gives 3725 % 60 = 5 s, 62 % 60 = 2 min and 1 h, formatted as
        // "1:02:05"; 125,000 ms has no hours and gives "02:05". Hours wrap at 24, so 25 hours
        // shows as 1.
        long seconds = (millis / 1000) % 60;
        long minutes = millis / (60 * 1000) % 60;
        long hours = millis / (60 * 60 * 1000) % 24;

        String time;
        if (hours > 0)
            time = String.format("%d:%02d:%02d", hours, minutes, seconds);
        else
            time = String.format("%02d:%02d", minutes, seconds);
        return time;
    }

    public static void showAlertDialog(Context context, String title,
                                       String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        builder.setMessage(message);
        // The button only closes the dialog; nothing is reported back to the caller.
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }
}
