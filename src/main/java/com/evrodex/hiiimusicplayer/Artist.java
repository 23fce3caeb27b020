/*
 * Holds one artist's id, name, noOFAlbums count and artistArt string, all set once by the
 * constructor and only read through getters.
 */
package com.evrodex.hiiimusicplayer;

public class Artist {
    private int artistID;
    private String artistName;
    private int noOFAlbums;
    private String artistArt;

    public Artist(int artistID, String artistName, int noOFAlbums, String artistArt) {
        this.artistID = artistID;
        this.artistName = artistName;
        this.noOFAlbums = noOFAlbums;
        this.artistArt = artistArt;
    }

    public int getArtistID() {
        return artistID;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getNoOFAlbums() {
        return noOFAlbums;
    }

    public String getArtistArt() {
        return artistArt;
    }
}
