package com.evrodex.hiiimusicplayer;

/**
 * One song of the device's media store, or one file of a folder (FolderSongsFragment fills only the
 * name, artist and url).
 */
public class Song {
    private int songId;
    private String songName;
    private String songArtistName;
    private String songUrl;
    private String imageUrl = "";

    public Song() {
    }

    public Song(int songId, String songName, String songArtistName, String songUrl, String imageUrl) {
        this.songId = songId;
        this.songName = songName;
        this.songArtistName = songArtistName;
        this.songUrl = songUrl;
        this.imageUrl = imageUrl == null ? "" : imageUrl;
    }

    public int getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongArtistName() {
        return songArtistName;
    }

    public void setSongArtistName(String songArtistName) {
        this.songArtistName = songArtistName;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    /**
     * Never null: "" when the song has no album art.
     */
    public String getImageUrl() {
        return imageUrl;
    }
}
