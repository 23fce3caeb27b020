/*
 * Finds the artist row's image, name and album-count views once, when the holder is created, so
 * binding only sets their contents.
 */
package com.evrodex.hiiimusicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ArtistViewHolder extends RecyclerView.ViewHolder {

    protected ImageView img;
    protected TextView txtArtistName;
    protected TextView txtNoofAlbums;

    public ArtistViewHolder(View v) {
        super(v);
        img = (ImageView) v.findViewById(R.id.img_artist);
        txtArtistName = (TextView) v.findViewById(R.id.txtArtistName);
        txtNoofAlbums = (TextView) v.findViewById(R.id.txtNoofAlbums);
    }
}
