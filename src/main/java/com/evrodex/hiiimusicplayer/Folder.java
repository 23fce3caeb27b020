package com.evrodex.hiiimusicplayer;

/**
 * A folder that holds songs: its own name and the path of its parent, ending in "/".
 */
public class Folder {
    private String rootFolderName;
    private String rootFolderPath;

    public Folder(String rootFolderName, String rootFolderPath) {
        this.rootFolderName = rootFolderName;
        this.rootFolderPath = rootFolderPath;
    }

    public String getRootFolderName() {
        return rootFolderName;
    }

    public String getRootFolderPath() {
        return rootFolderPath;
    }
}
