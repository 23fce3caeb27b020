/*
 * Caches a song row's views for a RecyclerView adapter, found once for each inflated row.
 */
package com.evrodex.hiiimusicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import de.hdodenhof.circleimageview.CircleImageView;

public  class SongViewHolder extends RecyclerView.ViewHolder {

    protected ImageView img;
    protected TextView txtTitle, txtArtist;
    protected ImageView mAlbumArt;
    protected RippleView rippleOptionItem, rippleAllSonListItem;

    public SongViewHolder(View v) {
        super(v);
        img= (ImageView) v.findViewById(R.id.img_list_all);
        txtTitle= (TextView) v.findViewById(R.id.txtSongTitle);
        txtArtist= (TextView) v.findViewById(R.id.txtArtistTitle);
        rippleOptionItem= (RippleView) v.findViewById(R.id.rippleOptionItem);
        rippleAllSonListItem= (RippleView) v.findViewById(R.id.rippleAllSonListItem);
        // Uses the same id as img, so both fields point to one view; that view must be a
        // CircleImageView, or the constructor throws ClassCastException.
        mAlbumArt = (CircleImageView) v.findViewById(R.id.img_list_all);
    }
}
