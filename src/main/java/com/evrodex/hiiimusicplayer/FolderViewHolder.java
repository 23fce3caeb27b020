/*
 * Finds the folder row's image, name and song-count views once, when the holder is created, so
 * binding only sets their contents.
 */
package com.evrodex.hiiimusicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FolderViewHolder extends RecyclerView.ViewHolder {

    protected ImageView img;
    protected TextView txtFolderName;
    protected TextView txtNoofSongs;

    public FolderViewHolder(View v) {
        super(v);
        img = (ImageView) v.findViewById(R.id.img_folder);
        txtFolderName = (TextView) v.findViewById(R.id.txtFolderName);
        txtNoofSongs = (TextView) v.findViewById(R.id.txtNoofSongs);
    }
}
