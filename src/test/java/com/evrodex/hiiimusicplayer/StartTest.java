/*
 * Checks, through Start.describe, that launch shows the All Songs toolbar and a line made from the
 * first two fields of every Start.SONGS row.
 */
package com.evrodex.hiiimusicplayer;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends PlayerTest {

    @Test
    public void startShowsAllSongsWithEveryInsertedSong() {
        String screen = Start.describe(activity);
        assertTrue(screen, screen.contains("Toolbar: All Songs"));
        for (Object[] song : Start.SONGS) {
            assertTrue(screen, screen.contains(song[0] + " - " + song[1]));
        }
    }
}
