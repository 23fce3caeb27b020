package com.evrodex.hiiimusicplayer;

import android.support.v7.widget.RecyclerView;

import com.andexert.library.RippleView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlaybackTest extends PlayerTest {

    @Test
    public void tappingASongPlaysItAndShowsIt() {
        RecyclerView list = list(R.id.allMusicRecycler_view);
        completeRipple((RippleView) list.findViewHolderForAdapterPosition(1).itemView);
        runServices();
        assertTrue(MusicService.stream.isPlaying());
        assertEquals("Night Train", MusicService.sItem.getSongName());
        assertEquals("Night Train", text(activity.getWindow().getDecorView(), R.id.txtSongTitleBottom));
        idle(2000);
        assertEquals("00:01", text(activity.getWindow().getDecorView(), R.id.txtStartTime));
        assertEquals("04:02", text(activity.getWindow().getDecorView(), R.id.txtEndTime));
        activity.findViewById(R.id.imgPlayBottom).performClick();
        runServices();
        assertFalse(MusicService.stream.isPlaying());
    }
}
