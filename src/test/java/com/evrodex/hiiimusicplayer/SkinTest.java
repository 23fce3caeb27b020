/*
 * Tests the player-skin screen: listing the images in the skin folder, marking the stored skin as
 * checked, switching skins, and importing a gallery picture as gallery.png, which a second import
 * replaces. Setup makes AsyncTasks run inline, points the skin folder at this run's external
 * storage, waits three seconds, and opens the skin grid. pick drives the gallery request and
 * returns a file uri as the result. tap sends a touch to a cell's centre. cell and shows poll
 * until Picasso has put a bitmap in a view, then compare pixels, because the grid follows the
 * folder's order.
 */
package com.evrodex.hiiimusicplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.andexert.library.RippleView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SkinTest extends PlayerTest {
    String skins;
    RecyclerView grid;

    /**
     * Runs the app's AsyncTasks in step with the main looper, and points the skin folder at this
     * run's storage, as a new process would.
     */
    @Before
    public void openSkins() {
        // Each queued AsyncTask job runs at once on the calling thread, so a background step
        // finishes before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // SKIN_BG_PATH is static and outlives a single test, so it is set again each time to this
        // run's external storage.
        skins = MusicUtils.SKIN_BG_PATH = Environment.getExternalStorageDirectory() + "/.skin/";
        // The three-second wait comes before the skin screen is opened, as the first test's name
        // requires.
        idle(3000);
        drawer(5);
        grid = list(R.id.skingGridLayoutRecycler);
    }

    @Test
    public void threeSecondsAfterTheStartTheSkinsAreListedWithTheFirstChecked() throws Exception {
        assertEquals("Player Skin", PlayerActivity.mToolbar.getTitle());
        assertEquals(skins + "1.jpg", MusicUtils.getSkinPathToPref(activity));
        // The folder holds two skins, 1.jpg and 2.jpg.
        assertEquals(2, grid.getChildCount());
        assertEquals(skins + "1.jpg", checked());
        assertTrue(shows((ImageView) activity.findViewById(R.id.playerSkinBg), skins + "1.jpg"));
    }

    @Test
    public void choosingASkinStoresItAndShowsItBehindThePlayer() throws Exception {
        // The cell of 1.jpg is found by its image, and the other cell is tapped: index 1 if 1.jpg
        // sits at 0, otherwise 0.
        tap(grid.getChildAt(cell(skins + "1.jpg") == 0 ? 1 : 0));
        assertEquals(skins + "2.jpg", MusicUtils.getSkinPathToPref(activity));
        assertEquals(skins + "2.jpg", checked());
        assertTrue(shows((ImageView) activity.findViewById(R.id.playerSkinBg), skins + "2.jpg"));
    }

    @Test
    public void aPictureFromTheGalleryIsSavedAsGalleryPngAndListedAndASecondReplacesIt() throws Exception {
        pickFromGallery(30, Color.RED);
        // The import adds a third cell. cell() throws if no cell shows gallery.png.
        assertEquals(3, grid.getChildCount());
        cell(skins + "gallery.png");
        pickFromGallery(40, Color.BLUE);
        assertEquals(3, grid.getChildCount());
        // The count stays at 3 and the stored width is 40, so the second picture overwrote the
        // first instead of adding a file.
        assertEquals(40, BitmapFactory.decodeFile(skins + "gallery.png").getWidth());
        cell(skins + "gallery.png");
    }

    @Test
    public void aPickedPictureThatCannotBeOpenedKeepsTheImportedOne() throws Exception {
        pickFromGallery(30, Color.RED);
        // gone.png is never written, so opening it fails.
        pick(new File(Environment.getExternalStorageDirectory(), "DCIM/gone.png"));
        idle(500);
        // The earlier 30-pixel import is still the stored gallery.png.
        assertEquals(30, BitmapFactory.decodeFile(skins + "gallery.png").getWidth());
        assertEquals(3, grid.getChildCount());
    }

    /**
     * A skin is tapped while the folder is read again after an import.
     */
    @Test
    public void aSkinTappedWhileAnImportIsListedChangesNothing() throws Exception {
        ArrayList<Runnable> listing = new ArrayList<>();
        // AsyncTask jobs are now collected instead of run, so the folder listing started by the
        // import waits in the list.
        ShadowPausedAsyncTask.overrideExecutor(listing::add);
        // The cell is taken before the import changes the grid.
        View cell = grid.getChildAt(0);
        pick(picture(30, Color.RED));
        tap(cell);
        // The listing runs only after the tap, and the stored skin is still 1.jpg.
        listing.get(0).run();
        idle(500);
        assertEquals(3, grid.getChildCount());
        assertEquals(skins + "1.jpg", MusicUtils.getSkinPathToPref(activity));
    }

    void pickFromGallery(int width, int color) throws Exception {
        pick(picture(width, color));
        idle(500);
    }

    static File picture(int width, int color) throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/" + width + ".png");
        picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(picture);
        // The height is fixed at 20 and the width varies, so a decoded width tells which import is
        // stored.
        Bitmap bitmap = Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // PNG is lossless, so the decoded pixels match the source for sameAs. The quality value
        // has no effect on PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return picture;
    }

    void pick(File picture) {
        completeRipple((RippleView) activity.findViewById(R.id.rippleaddImageFromGallary));
        ShadowActivity host = shadowOf(activity);
        // peek leaves the request recorded, and receiveResult below answers that same request.
        Intent pick = host.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The picked picture comes back as a file uri with RESULT_OK.
        host.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /**
     * Taps the grid where the cell is.
     */
    void tap(View cell) {
        long now = SystemClock.uptimeMillis();
        // getLeft and getTop are relative to the grid, so the centre is in the grid's coordinates,
        // as dispatchTouchEvent expects.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the same down time, and the up follows 50 ms later with the same
        // position.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    /**
     * The path of the one checked cell.
     */
    String checked() throws InterruptedException {
        String path = null;
        for (String skin : new String[]{"1.jpg", "2.jpg"}) {
            // assertNull fails on a second checked box, so the result is the one checked skin, or
            // null if none is checked.
            if (((CheckBox) grid.getChildAt(cell(skins + skin)).findViewById(R.id.itemCheckBox)).isChecked()) {
                assertNull(path);
                path = skins + skin;
            }
        }
        return path;
    }

    /**
     * The cell that shows the file, found by its image once Picasso has loaded it (the grid lists
     * files in the folder's own order).
     */
    int cell(String path) throws InterruptedException {
        Bitmap file = BitmapFactory.decodeFile(path);
        // Up to 200 rounds of a 50 ms sleep: roughly ten seconds before the AssertionError.
        for (int tries = 0; tries < 200; tries++) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                // Cells are matched by decoded pixels, not by file name.
                if (shows((ImageView) grid.getChildAt(i).findViewById(R.id.skinThumb), file)) {
                    return i;
                }
            }
            Thread.sleep(50);
            // The sleep gives Picasso's threads time to work, and idle runs the main looper so
            // their results reach the views.
            idle(10);
        }
        throw new AssertionError("no cell shows " + path);
    }

    /**
     * Waits up to ten seconds for Picasso, which loads on its own threads, to show the file.
     */
    static boolean shows(ImageView view, String path) throws InterruptedException {
        Bitmap file = BitmapFactory.decodeFile(path);
        for (int i = 0; i < 200 && !shows(view, file); i++) {
            Thread.sleep(50);
            idle(10);
        }
        return shows(view, file);
    }

    static boolean shows(ImageView view, Bitmap bitmap) {
        // A view without a BitmapDrawable, such as an empty one, counts as not showing. sameAs
        // requires equal size, config and pixels.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(bitmap);
    }
}
