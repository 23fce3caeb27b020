package com.evrodex.hiiimusicplayer;

/**
 * An object that can ask for permissions itself, as the support Fragment does.
 */
public interface PermissionRequester {
    void requestPermissions(String[] permissions, int requestCode);
}
