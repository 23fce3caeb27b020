package com.evrodex.hiiimusicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * Class Name: SkinViewHolder
 * Description: This class is use to hold all the view of the skin item
 */
public class SkinViewHolder extends RecyclerView.ViewHolder {

    // Skin item view
    protected ImageView img;
    protected CheckBox chkSelectedSkin;

    /**
     * Looks up the thumbnail and selection checkbox once per inflated item so later binding reuses
     * these references instead of searching the view again.
     */
    public SkinViewHolder(View itemView) {
        super(itemView);

        img = (ImageView) itemView.findViewById(R.id.skinThumb);
        chkSelectedSkin = (CheckBox)itemView.findViewById(R.id.itemCheckBox);
    }
}
