/*
 * Fades each row of the wrapped adapter in over 300 ms. The wrapped adapter binds the row first,
 * and then the row's alpha is animated from 0 to 1.
 */
package com.evrodex.hiiimusicplayer;

import android.support.v7.widget.RecyclerView;

/**
 * A WrappedAdapter whose rows fade in as they are bound.
 */
public class AnimationAdapter extends WrappedAdapter {

    public AnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Alpha is reset to 0 on every bind, so a row that is scrolled away and rebound fades in
        // again.
        holder.itemView.setAlpha(0f);
        holder.itemView.animate().alpha(1f).setDuration(300).start();
    }
}
