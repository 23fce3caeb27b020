package com.evrodex.hiiimusicplayer;

import com.andexert.library.RippleView;

/**
 * Told by SongAdapter when the ripple of a song row or of its option button completes.
 */
public interface RippleClickListener {
    void onRippleEffectClick(RippleView rippleView, int position);
}
