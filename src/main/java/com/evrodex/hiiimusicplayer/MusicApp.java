/*
 * Keeps the application context in a static field, so code without its own context can reach it
 * after onCreate.
 */
package com.evrodex.hiiimusicplayer;

import android.app.Application;
import android.content.Context;

public class MusicApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
