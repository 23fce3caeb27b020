/*
 * Caches the image and the two text views of a playlist row, found by the ids img_artist,
 * txtArtistName and txtNoofAlbums, which the inflated layout must contain.
 */
package com.evrodex.hiiimusicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PlaylistViewHolder extends RecyclerView.ViewHolder {

    protected ImageView img;
    protected TextView txtPlaylistName;
    protected TextView txtNoofSongs;

    public PlaylistViewHolder(View v) {
        super(v);
        img= (ImageView) v.findViewById(R.id.img_artist);
        txtPlaylistName = (TextView) v.findViewById(R.id.txtArtistName);
        txtNoofSongs= (TextView) v.findViewById(R.id.txtNoofAlbums);

    }
}
