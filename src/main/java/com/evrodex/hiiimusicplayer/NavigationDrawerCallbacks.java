/*
 * The hosting activity implements this to hear which drawer row was picked.
 */
package com.evrodex.hiiimusicplayer;

public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);

    void rippleComplete(int position);
}
