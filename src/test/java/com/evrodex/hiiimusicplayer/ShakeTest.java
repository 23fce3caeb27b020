/*
 * Tests shake control of playback. Each test first plays the top song. The drawer item 7 toggle
 * turns shake on, and shake() injects accelerometer readings through Robolectric's sensor shadow.
 * The tests check that sideways readings change the song, that with shake off or with a mostly
 * vertical reading nothing changes, and that the toggle stays on after the app is started again.
 */
package com.evrodex.hiiimusicplayer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShakeTest extends PlayerTest {

    @Before
    public void playFirstSong() {
        // Row 0 is Blue Road, which is what stays playing when no shake takes effect.
        tapRow(list(R.id.allMusicRecycler_view), 0);
        runServices();
    }

    @Test
    public void withShakeOnASidewaysShakePlaysTheNextThenThePreviousSong() {
        drawer(7);
        activity.findViewById(R.id.toggleShake).performClick();
        shake(12, 0);
        shake(-9, 0);
        // After the pair of readings, the bottom bar and the service are on Night Train, one song
        // on from Blue Road.
        assertEquals("Night Train", text(activity.getWindow().getDecorView(), R.id.txtSongTitleBottom));
        assertEquals("Night Train", MusicService.sItem.getSongName());
        assertTrue(MusicService.stream.isPlaying());
        shake(12, 0);
        // A further sideways reading of 12 goes back to Blue Road while playback continues.
        assertEquals("Blue Road", MusicService.sItem.getSongName());
        assertTrue(MusicService.stream.isPlaying());
    }

    @Test
    public void shakeOffOrAShakeMoreUpDownThanSidewaysChangesNothing() {
        shake(12, 0);
        // With shake still off, the same pair leaves Blue Road playing.
        shake(-9, 0);
        assertEquals("Blue Road", MusicService.sItem.getSongName());
        drawer(7);
        activity.findViewById(R.id.toggleShake).performClick();
        shake(12, 0);
        // A y of 25 outweighs the sideways swing, so the song stays at position 0.
        shake(-9, 25);
        assertEquals(0, PlayerActivity.play_position);
        assertEquals("Blue Road", MusicService.sItem.getSongName());
    }

    @Test
    public void shakeStaysOnWhenTheAppIsStartedAgain() throws Exception {
        drawer(7);
        activity.findViewById(R.id.toggleShake).performClick();
        // The activity is fully torn down and Start.launch builds a new one, so the toggle's
        // checked state must survive beyond the activity.
        controller.pause().stop().destroy();
        controller = Start.launch();
        activity = controller.get();
        drawer(7);
        assertTrue(((ToggleButton) activity.findViewById(R.id.toggleShake)).isChecked());
    }

    /**
     * One accelerometer reading (x and y, with gravity on z), as the sensor delivers it.
     */
    void shake(float x, float y) {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, 9.8f}).setTimestamp(System.nanoTime()).build());
        runServices();
    }
}
