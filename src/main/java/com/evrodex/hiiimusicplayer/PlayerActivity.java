/*
 * Routes every player action through two shared values, play_position and status, which the
 * activity and other classes read and write. Buttons, swipes, shakes, the song popup and track
 * ends all set them and then call setSongToPlayer, which refreshes the views and lets
 * playPuaseAudio turn status into one command intent for MusicService. While a stream plays,
 * primarySeekBarProgressUpdater polls it every 900 ms to move the seek bar, swap icons and start
 * the next song by repeat mode. Drawer picks go through changeFragment, which also keeps an ad
 * counter in preferences, and onBackPressed maps detail fragments back to their parent sections.
 * onCreate must look views up in initializeView before any listener or song refresh touches them.
 */
package com.evrodex.hiiimusicplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Main screen of the player. It hosts the drawer fragments, a bottom bar and a full-screen player,
 * and sends playback commands to MusicService. It also reacts to swipes, the accelerometer (shake)
 * and search text. Playback state is shared through static fields here, in MusicUtils and in
 * MusicService.
 */
public class PlayerActivity extends AppCompatActivity implements
        NavigationDrawerCallbacks, View.OnClickListener, SensorEventListener,
        OnQueryTextListener {
    /**
     * Looked up through getFragmentManager in onCreate, while content fragments use
     * getSupportFragmentManager, so the drawer and the sections live in different managers; setup
     * links it to drawerLayout and the toolbar.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Static, so it holds the toolbar of the latest onCreate; showFullPlayer hides it,
     * hideFullPlayer shows it again, and setToolBarText null-checks it before writing a title.
     */
    public static Toolbar mToolbar;
    /**
     * The latest instance, set in initializeView; Picasso loads and MusicService.setSongItem
     * receive it, and the next instance uses it to cancel this one's pending progress tick.
     */
    static PlayerActivity context;
    //Full Player View ImageView ,Textview ,RelativeLayout

    RelativeLayout reltiveFullPlayer;
    /**
     * Both views show the image at the skin path kept in preferences: playerSkinBg through
     * loadPlayerSkin, playerSkin when the full player view is set up or opened from the bottom
     * bar.
     */
    ImageView playerSkin, playerSkinBg;
    TextView txtSongTitlePlayer, txtSongArtistPlayer;
    ImageView imgFavorite;
    SeekBar seekbarProgress;
    /**
     * txtSwipText carries the current song name, written by setSongDataToPlayer, and fades in
     * briefly after a swipe or shake changes track.
     */
    TextView txtStartTime, txtEndTime, txtSwipText;
    ImageView imgPlayOrder, imgpreviousFullplayer;
    ImageView imgPlayFullplayer, imgNextFullplayer;
    /**
     * imgDisk shows the current album art and turns while a song plays; see startRotateAnimation.
     */
    ImageView imgPlaylist, imgDisk;
    /**
     * An overlay that flashes the icon of the action just taken, then hides itself when its
     * fade-in animation ends.
     */
    ImageView ImgFadePlayButton;
    //Bottom Play Bar ImageView ,TextView RelativeLayout

    RelativeLayout relBottomPlayerBar;
    ImageView imgSongAlbumArtBottom;
    TextView txtSongTitleBottom, txtSongArtistBottom;
    ImageView imgpreviousBottom, imgPlayBottom, imgNextBottom;
    //ListView
    PopupWindow popupWindowSongs;
    /**
     * Locked closed while the full player shows and unlocked when it hides, so the drawer cannot
     * open over the player.
     */
    DrawerLayout drawerLayout;
    //Shake Sensor

    private SensorManager mSensorManager;
    /**
     * Registered in initializeView and onResume and unregistered in onPause; its readings arrive
     * in onSensorChanged.
     */
    private Sensor mAccelerometer;

    /**
     * Built in setView; onBackPressed shows it once no parent screen applies.
     */
    private ExitDialog backDialog;
    //static Play Status
    static String status = "";
    //Constant Played Position
    static int play_position;

    /**
     * A per-axis change below 2.0 is zeroed as jitter before the axes are compared in
     * onSensorChanged.
     */
    private final float NOISE = 2.0f;
    /**
     * The previous accelerometer reading, compared with each new one to detect a sideways shake.
     */
    private float mLastX, mLastY, mLastZ;
    /**
     * False until the first reading arrives, which is only stored as a baseline and never triggers
     * a track change.
     */
    private boolean mInitialized;
    /**
     * Values for the shared status field; playPuaseAudio compares status with them through equals
     * to choose the command sent to MusicService.
     */
    String NEXT = "next", PLAY_PAUSE = "play_pause", PLAY_STOP = "play_stop",
            PREVIOUS = "previous", SPECIFIC = "specific";
    /**
     * Starts at 0 and changes only in changeFragment.
     */
    int drawerposition;
    /**
     * Length of the loaded track, used for seeking and the progress bar; read from the stream
     * while it plays, so each new song brings its own.
     */
    int mediaFileLengthInMilliseconds;
    /**
     * Whether the current song is a favorite; set from helper in initializeView and
     * setSongToPlayer, and flipped by the favorite button together with the stored entry.
     */
    boolean isLike = false;

    /**
     * Favorites keyed by song id; every call here passes the id of PLAY_LIST.get(play_position) or
     * of the song just loaded.
     */
    FavoriteHelper helper;
    LinearLayout linearFBAdsBanner,linearFBAdsBanner1;
    /**
     * Two banners, each added to its own container in onCreate and destroyed in onDestroy.
     */
    private com.facebook.ads.AdView adView,adView1;
    /**
     * The latest interstitial from loadInterstitialAdFB, kept so onDestroy can destroy it.
     */
    private InterstitialAd interstitialAdFb;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.bnsbdhsgdjhdhgfsjfhidsjfdsykushisehmfuhisheifushmefsf);
        // permitAll lets disk and network calls made on the main thread run without a StrictMode
        // violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        helper = new FavoriteHelper(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // initializeView runs first because setListenerToView and the seek bar listener use the
        // views it finds, and it sets context, which setSongDataToPlayer hands to Picasso.
        initializeView();
        setListenerToView();
        setView();

        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager()
                .findFragmentById(R.id.navigation_drawer);

        // Must follow initializeView, since drawerLayout is looked up there; a null here would
        // reach setup unnoticed.
        mNavigationDrawerFragment.setup(R.id.navigation_drawer, drawerLayout,
                mToolbar);

        // Only the end of a drag seeks; moves during the drag and changes made by the progress
        // loop trigger nothing.
        seekbarProgress
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        System.out.println("onStopTrackingTouch:" + seekBar.getProgress());
                        // Progress is a percent of the track, so the target is length / 100 times
                        // progress in integer math: a 200000 ms track at progress 40 seeks to 2000
                        // × 40 = 80000 ms.
                        int mPosition = (mediaFileLengthInMilliseconds / 100) * (seekBar.getProgress());
                        // With no stream yet the drag only moves the bar; the next progress tick
                        // resets it once playback exists.
                        if (MusicService.stream != null)
                            MusicService.stream.seekTo(mPosition);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                    }
                });

        try {
            // Opens the all songs section at start; this call also counts toward the ad counter
            // kept in changeFragment.
            changeFragment(0);
        } catch (Exception e) {

            e.printStackTrace();
        }

        // On the full player a left swipe plays the next song and a right swipe the previous;
        // vertical swipes are consumed and do nothing.
        reltiveFullPlayer.setOnTouchListener(new SwipeTouchListener() {

            @Override
            public boolean onSwipeTop() {
                return true;
            }

            @Override
            public boolean onSwipeLeft() {
                // playNext runs first, so when it changes song, setSongDataToPlayer has already
                // written the new name into txtSwipText before it fades in; at the end of a list
                // in a non-shuffle mode the old name shows.
                playNext();
                final Animation animation = AnimationUtils.loadAnimation(
                        PlayerActivity.this, R.anim.fadein);
                final Animation animationFadeOut = AnimationUtils
                        .loadAnimation(PlayerActivity.this, R.anim.fadeout);
                txtSwipText.setAnimation(animation);
                txtSwipText.setVisibility(View.VISIBLE);
                animation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hides the text once the fade-in ends, so each swipe shows the name only
                        // for that animation's length.
                        txtSwipText.setAnimation(animationFadeOut);
                        txtSwipText.setVisibility(View.GONE);
                    }
                });
                return true;
            }

            @Override
            public boolean onSwipeRight() {
                // At play_position 0 playPrevious changes nothing, so the current name flashes
                // instead.
                playPrevious();
                final Animation animation = AnimationUtils.loadAnimation(
                        PlayerActivity.this, R.anim.fadein);
                final Animation animationFadeOut = AnimationUtils
                        .loadAnimation(PlayerActivity.this, R.anim.fadeout);
                txtSwipText.setAnimation(animation);
                txtSwipText.setVisibility(View.VISIBLE);
                animation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        txtSwipText.setAnimation(animationFadeOut);
                        txtSwipText.setVisibility(View.GONE);
                    }
                });
                return true;
            }

            @Override
            public boolean onSwipeBottom() {
                return true;
            }
        });

        // Runs 3000 ms after onCreate; the Handler was made on the main thread, so run() is
        // already there and runOnUiThread executes its runnable at once.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void run() {
                        // doInBackground catches every exception from the copy, so onPostExecute
                        // always runs and the skin loads even if copying failed.
                        new AsyncTask<String, String, String>() {

                            @Override
                            protected String doInBackground(String... params) {
                                try {

                                    storeSkinBackgroundToSD();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            protected void onPostExecute(String file_url) {
                                super.onPostExecute(file_url);
                                // With no stored skin path, a file named 1.jpg under SKIN_BG_PATH
                                // becomes the default before loading; both branches then call
                                // loadPlayerSkin.
                                if (MusicUtils.getSkinPathToPref(PlayerActivity.this) == null) {
                                    MusicUtils.setSkinPathToPref(
                                            PlayerActivity.this,
                                            MusicUtils.SKIN_BG_PATH
                                                    + "1"
                                                    + ".jpg");
                                    loadPlayerSkin();

                                } else {
                                    loadPlayerSkin();
                                }
                            }
                        }.execute();
                        // The update check only runs when NetworkDetector reports a connection;
                        // web_update returns false on any failure, so no dialog appears then. The
                        // page is fetched off this thread, beside the other tasks, and the dialog
                        // shown on this one while the screen is still open.
                        if (new NetworkDetector(PlayerActivity.this)
                                .isConnectingToInternet()) {
                            new AsyncTask<String, String, Boolean>() {

                                @Override
                                protected Boolean doInBackground(String... params) {
                                    return web_update();
                                }

                                protected void onPostExecute(Boolean update) {
                                    // update is a non-null Boolean from web_update, so unboxing it
                                    // here cannot throw.
                                    if (update && !isFinishing()) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                                PlayerActivity.this);
                                        builder.setTitle("Update available");
                                        builder.setMessage("New update is avilable from play store please update your app");
                                        builder.setPositiveButton("Update",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        dialog.dismiss();
                                                        // Builds the store page address from this package
                                                        // name and opens it with ACTION_VIEW in a new task.
                                                        String url = "https://play.google.com/store/apps/details?id="
                                                                + getPackageName()
                                                                + "&hl=en";
                                                        Intent i = new Intent(
                                                                Intent.ACTION_VIEW);
                                                        i.setData(Uri.parse(url));
                                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                                                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                        startActivity(i);

                                                    }
                                                });
                                        // Later only closes the dialog; the check runs again the
                                        // next time onCreate runs.
                                        builder.setNegativeButton("Later",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface arg0,
                                                            int arg1) {
                                                        arg0.dismiss();
                                                    }
                                                });
                                        builder.show();
                                    }
                                }
                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                });
            }
        }, 3000);

        // Both banners use the same placement string from resources, each in its own container;
        // loadAd starts the request.
        adView = new com.facebook.ads.AdView(this, getString(R.string.FBbannerAds), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.linearFBAdsBanner);

        adContainer.addView(adView);
        adView.loadAd();

        adView1 = new com.facebook.ads.AdView(this, getString(R.string.FBbannerAds), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer1 = (LinearLayout) findViewById(R.id.linearFBAdsBanner1);

        adContainer1.addView(adView1);
        adView1.loadAd();

    }

    private void setView() {
        // Only the exit dialog is built here; onBackPressed needs it to exist before its last
        // branch runs.
        backDialog = new ExitDialog(this);

    }


    /**
     * Shows the song's art on the disk. An empty image URL shows the blank placeholder with no
     * turn; otherwise the art loads, with the placeholder on error, and the disk turns one full
     * turn counterclockwise over 10000 ms at a linear rate. toggleButtons calls this on each 900
     * ms tick while playing, so the turns follow one another.
     */
    void startRotateAnimation(Song sItem) {
        if (sItem == null) {
            System.out.println("Song Item is Null setSongDataToPlayer");
            return;
        }
        if (imgDisk != null) {
            imgDisk.clearAnimation();
            // getImageUrl must not return null here, since equals is called on it.
            if (sItem.getImageUrl().equals("")) {
                Picasso.with(context).load(R.drawable.emptyrotation)
                        .into(imgDisk);
            } else {
                Picasso.with(context).load(sItem.getImageUrl())
                        .error(R.drawable.emptyrotation).into(imgDisk);
                imgDisk.animate().rotationBy(-360).setDuration(10000)
                        .setInterpolator(new LinearInterpolator()).start();
            }

            // The service is given this song with the shared context on each call, including every
            // tick of the progress loop.
            MusicService.setSongItem(sItem, context);

        }

    }

    /**
     * Called from toggleButtons when the play icon returns, as on pause, stop or track end.
     */
    void stopRotateAnimation() {
        if (imgDisk != null)
            imgDisk.clearAnimation();

    }

    @Override
    protected void onResume() {
        // Registered again because onPause unregisters the listener.
        mSensorManager.registerListener(this, mAccelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
        try {
            // While the screen is visible the flag is false; the service is then asked to refresh
            // its notification. onStop and onBackPressed set the flag to true when music plays.
            MusicService.mShowingNotification = false;
            Intent i = new Intent(this, MusicService.class);
            i.putExtra("cmd", MusicService.ACTION_UPDATE_NOTIFICATION);
            startService(i);
        } catch (Exception ex) {
            ex.printStackTrace();
            super.onResume();
        }
        super.onResume();
    }

    private void setListenerToView() {
        // All these views share onClick(View), which picks the action by view id; seek bar and
        // swipe input are handled elsewhere.
        relBottomPlayerBar.setOnClickListener(this);
        imgpreviousBottom.setOnClickListener(this);
        imgpreviousFullplayer.setOnClickListener(this);
        imgPlayBottom.setOnClickListener(this);
        imgPlayFullplayer.setOnClickListener(this);
        imgNextBottom.setOnClickListener(this);
        imgNextFullplayer.setOnClickListener(this);
        imgPlayOrder.setOnClickListener(this);
        imgPlaylist.setOnClickListener(this);
        imgFavorite.setOnClickListener(this);

    }

    void initializeView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An earlier instance's progress loop ends here; this one restarts it below while music
        // plays, so one loop acts on the track's end.
        if (context != null) {
            // The earlier instance's pending tick is cancelled through its own handler, since each
            // instance posts to its own Handler.
            context.handler.removeCallbacks(context.notification);
        }
        // Set before the views fill, because setSongDataToPlayer and startRotateAnimation pass
        // this static to Picasso and MusicService.
        context = this;
        // The next sensor reading becomes a fresh baseline, so an old reading from another
        // instance cannot trigger a shake.
        mInitialized = false;
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mSensorManager.registerListener(this, mAccelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);

        playerSkinBg = (ImageView) findViewById(R.id.playerSkinBg);

        // playerSkinBg is found just above, so the background can load before the other views
        // exist.
        loadPlayerSkin();

        // Initialize Bottom Bar View
        initializeBottomBar();
        // Initialize Player View
        initializeFullPlayerView();

        // The repeat mode lives in MusicUtils and outlives this instance, so the icon is restored
        // from it; any value outside the four modes leaves the layout's default icon.
        if (MusicUtils.repeateActiveState == MusicUtils.SHUFFLE) {
            imgPlayOrder.setImageResource(R.drawable.shuffle);
        } else if (MusicUtils.repeateActiveState == MusicUtils.ORDER) {
            imgPlayOrder.setImageResource(R.drawable.order);
        } else if (MusicUtils.repeateActiveState == MusicUtils.SINGLECYCLE) {
            imgPlayOrder.setImageResource(R.drawable.singlecycle);
        } else if (MusicUtils.repeateActiveState == MusicUtils.LISTCYCLE) {
            imgPlayOrder.setImageResource(R.drawable.list_cycle);
        }
        // play_position is static, so a new instance shows the song already chosen; the bounds
        // check covers a list that has shrunk or was never read.
        if (play_position != -1) {
            if (MusicUtils.PLAY_LIST != null
                    && play_position < MusicUtils.PLAY_LIST.size()) {
                setSongDataToPlayer(MusicUtils.PLAY_LIST.get(play_position));
                isLike = helper.isFavorite(MusicUtils.PLAY_LIST.get(play_position).getSongId());
                imgFavorite.setImageResource(isLike ? R.drawable.ic_menu_fav : R.drawable.ic_heat_default);

                // If music is already playing, the pause icons come back and a new progress loop
                // starts, replacing the one cancelled above.
                if (MusicService.stream != null
                        && MusicService.stream.isPlaying()) {
                    toggleButtons(imgPlayBottom, MusicService.STOP);
                    toggleButtons(imgPlayFullplayer, MusicService.STOP);
                    try {
                        primarySeekBarProgressUpdater();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        }
    }

    /**
     * A null or empty stored path loads nothing and keeps the current background. runOnUiThread
     * runs at once on the main thread and posts otherwise, so the AsyncTask and initializeView
     * callers both reach the view on the main thread.
     */
    void loadPlayerSkin() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (MusicUtils.getSkinPathToPref(PlayerActivity.this) != null) {
                    if (!MusicUtils.getSkinPathToPref(PlayerActivity.this)
                            .equals("")) {
                        Picasso.with(PlayerActivity.this)
                                .load(new File(
                                        MusicUtils
                                                .getSkinPathToPref(PlayerActivity.this)))
                                .into(playerSkinBg);

                    }
                }
            }
        });
    }

    /**
     * Only looks views up; listeners are attached later in setListenerToView.
     */
    void initializeBottomBar() {
        relBottomPlayerBar = (RelativeLayout) findViewById(R.id.relBottomPlayerBar);
        imgSongAlbumArtBottom = (ImageView) findViewById(R.id.imgSongAlbumArtBottom);
        txtSongTitleBottom = (TextView) findViewById(R.id.txtSongTitleBottom);
        txtSongArtistBottom = (TextView) findViewById(R.id.txtSongArtistBottom);
        imgpreviousBottom = (ImageView) findViewById(R.id.imgpreviousBottom);
        imgPlayBottom = (ImageView) findViewById(R.id.imgPlayBottom);
        imgNextBottom = (ImageView) findViewById(R.id.imgNextBottom);

    }

    /**
     * Looks up the full player views; initializeBottomBar must run first, because this method also
     * sets the bottom bar text views selected.
     */
    void initializeFullPlayerView() {
        reltiveFullPlayer = (RelativeLayout) findViewById(R.id.reltiveFullPlayer);
        playerSkin = (ImageView) findViewById(R.id.playerSkin);
        txtSongTitlePlayer = (TextView) findViewById(R.id.txtSongTitlePlayer);
        txtSongArtistPlayer = (TextView) findViewById(R.id.txtSongArtistPlayer);
        imgFavorite = (ImageView) findViewById(R.id.imgFavorite);
        seekbarProgress = (SeekBar) findViewById(R.id.seekbarProgress);
        txtStartTime = (TextView) findViewById(R.id.txtStartTime);
        txtEndTime = (TextView) findViewById(R.id.txtEndTime);
        imgPlayOrder = (ImageView) findViewById(R.id.imgPlayOrder);
        imgpreviousFullplayer = (ImageView) findViewById(R.id.imgpreviousFullplayer);
        imgPlayFullplayer = (ImageView) findViewById(R.id.imgPlayFullplayer);
        imgNextFullplayer = (ImageView) findViewById(R.id.imgNextFullplayer);
        imgPlaylist = (ImageView) findViewById(R.id.imgPlaylist);
        txtSwipText = (TextView) findViewById(R.id.txtSwipText);
        ImgFadePlayButton = (ImageView) findViewById(R.id.ImgFadePlayButton);
        imgDisk = (ImageView) findViewById(R.id.imgDisk);

        // A TextView scrolls a marquee ellipsis only while selected, so all four title and artist
        // views are set selected once here.
        txtSongTitlePlayer.setSelected(true);
        txtSongArtistPlayer.setSelected(true);

        txtSongTitleBottom.setSelected(true);
        txtSongArtistBottom.setSelected(true);

        // The skin goes into playerSkin here, and loadPlayerSkin loads the same file into
        // playerSkinBg again.
        if (MusicUtils.getSkinPathToPref(this) != null) {
            if (!MusicUtils.getSkinPathToPref(this).equals("")) {
                Picasso.with(this)
                        .load(new File(MusicUtils.getSkinPathToPref(this)))
                        .into(playerSkin);
                loadPlayerSkin();
            }
        }

    }

    /**
     * Swaps the section in the container for drawer index position, or opens a store page or
     * closes the activity, and sets the toolbar title. Every call also bumps a counter stored in
     * preferences that decides when an interstitial ad loads.
     */
    public void changeFragment(int position) {
        String title = "";
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Stacked detail screens are cleared first so the new section starts with an empty back
        // stack.
        clearBackstate();
        SharedPreferences pref = getSharedPreferences("my_counter", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // count_ads persists across launches; it is 0 only before the first write.
        int counter = pref.getInt("count_ads", 0);

        // Worked counts: a stored 3 with position 0 loads an ad and stores 4; a stored 3 with
        // position 2 loads nothing and also stores 4.
        if(counter!=0 && counter>0){
            try {
                // Every third count, at 3, 6 or 9, loads an interstitial unless the albums section
                // (position 2) was picked.
                if (counter % 3 == 0 && position!=2){
                    loadInterstitialAdFB();
                }
                // Past 100 the count restarts: a stored 101 becomes 1 and 2 is written, so the
                // stored value stays within 1 to 101.
                if(counter>100){
                    counter = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();

                if(counter>100){
                    counter = 1;
                }
            }finally {
                // Writes in finally, so the count advances even when loading the ad throws.
                editor.putInt("count_ads", (counter + 1));
                editor.commit();
            }
        }else {
            if(counter>100){
                counter = 1;
            }
            // First call: 0 becomes 1, so the first ad can load on the third call at the earliest.
            editor.putInt("count_ads", (counter+1));
            editor.commit();
        }

        // Remembered so onBackPressed can tell a section opened from the drawer from the same
        // fragment reached as a detail screen; the store entries (8, 9) open no section.
        drawerposition = position < 8 ? position : drawerposition;
        // Positions 0 to 7 replace the container with a section under a fixed tag; onBackPressed
        // uses the same tags when it returns to these sections.
        switch (position) {
            case 0:
                title=getResources().getString(R.string.allSong);
                fragmentManager
                        .beginTransaction()
                        .replace(
                                R.id.container,
                                new AllSongsFragment(),
                                "vcnusgbushndyugushdhsfmshfshdfksdfksjfdsfsdfsf")
                        .commit();
                break;

            case 1:
                title = getResources().getString(R.string.artist);
                fragmentManager
                        .beginTransaction()
                        .replace(
                                R.id.container,
                                new ArtistFragment(),
                                "ghioucn8aihuscniaiuhcnachnoamhcuiahnschascmascoascacasc")
                        .commit();
                break;

            case 2:
                title = getResources().getString(R.string.albums);
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.container, new AlbumsFragment(),
                                "vnafdfsagahhasdgfsdgsadfsa").commit();
                break;

            case 3:
                title = getResources().getString(R.string.folder);
                fragmentManager
                        .beginTransaction()
                        .replace(
                                R.id.container,
                                new FolderFragment(),
                                "zygycgszyugusygevngsvhishvuehsuhvhishevhshevhsiveumsve")
                        .commit();

                break;
            case 4:
                title = getResources().getString(R.string.playlist);
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.container, new PlaylistFragment(),
                                "cxbcsbjsgjcgbsjgnjsvjhsdvhjshdvhskvhkshdvk")
                        .commit();
                break;

            case 5:
                title = getResources().getString(R.string.player_skin);
                fragmentManager
                        .beginTransaction()
                        .replace(
                                R.id.container,
                                new SkinBgFragment(),
                                "bgfdgsjdhsdgjdgnsfhsdfshfhfkshkdfhskh")
                        .commit();
                break;

            case 6:
                // Titles for positions 6 and 7 are fixed English text, not string resources.
                title = "Favorite";
                fragmentManager
                        .beginTransaction()
                        .replace(
                                R.id.container,
                                new FavoriteSongsFragment(),
                                "psdfosjfsihfsndfkshfkshdkhcfkshfshndfshkjdfsfv")
                        .commit();
                break;
            case 7:
                title = "Shake ON";
                fragmentManager
                        .beginTransaction()
                        .replace(
                                R.id.container,
                                new ShakeFragment(),
                                "mxncygshdcgsgdcgsjsgngdvgnsjgvnshdvshdvdjsvs")
                        .commit();
                break;
            case 8:
                // Positions 8 and 9 open external pages with ACTION_VIEW and keep the current
                // fragment; position 8 leaves the title empty.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/developer?id=Sample Studio"));
                startActivity(intent);
                break;
            case 9:
                title = getResources().getString(R.string.more_app);
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                                + this.getPackageName())));
                break;
            case 10:
                // Closes this activity; the empty title is still written just before it goes.
                finish();
                break;
            default:
                break;

        }

        // title is still empty for positions 8 and 10 and any unknown position, so those clear the
        // toolbar text.
        setToolBarText(title);

    }

    public void setToolBarText(String title) {
        // mToolbar is static and set in onCreate, so it is null only before the first onCreate.
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }

    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        try {

            // Exceptions from changeFragment are printed and dropped, so a failing section choice
            // leaves the current screen as it was.
            changeFragment(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clearBackstate() {
        try {
            // popBackStack only queues a pop, and the entry count does not fall until the queue
            // runs, so the loop queues one pop per entry: 3 entries give 3 pops.
            FragmentManager m = getSupportFragmentManager();
            for (int i = 0; i < m.getBackStackEntryCount(); i++) {
                m.popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Back closes the full player first, then steps from detail fragments to their parent
     * sections, then shows the exit dialog; with stacked entries it pops one instead.
     */
    @Override
    public void onBackPressed() {
        System.out.println("Back stack Entry count "
                + getSupportFragmentManager().getBackStackEntryCount());
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (reltiveFullPlayer.getVisibility() == View.VISIBLE) {
                hideFullPlayer();
            } else {
                Fragment fragment = getSupportFragmentManager()
                        .findFragmentById(R.id.container);

                // AllSongsFragment shown while the last drawer section was not 0 goes back to
                // AlbumsFragment, with the back slide animations.
                if (fragment instanceof AllSongsFragment
                        && drawerposition != 0) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(
                                    R.id.container,
                                    new AlbumsFragment(),
                                    "vnafdfsagahhasdgfsdgsadfsa")
                            .commit();
                } else if (fragment instanceof AlbumsFragment
                        && drawerposition != 2) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(
                                    R.id.container,
                                    new ArtistFragment(),
                                    "ghioucn8aihuscniaiuhcnachnoamhcuiahnschascmascoascacasc")
                            .commit();
                } else if (fragment instanceof FolderSongsFragment) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(
                                    R.id.container,
                                    new FolderFragment(),
                                    "zygycgszyugusygevngsvhishvuehsuhvhishevhshevhsiveumsve")
                            .commit();

                } else if (fragment instanceof PlaylistSongsFragment) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(R.id.container, new PlaylistFragment(),
                                    "cxbcsbjsgjcgbsjgnjsvjhsdvhjshdvhskvhkshdvk")
                            .commit();

                } else if (fragment instanceof AllMusicFragment) {
                    // The playlist id comes from MusicUtils.playlistID, which must still hold the
                    // playlist that was open.
                    PlaylistSongsFragment playlistSongsFragment = new PlaylistSongsFragment();
                    Bundle b = new Bundle();
                    b.putInt("playlistid", MusicUtils.playlistID);
                    playlistSongsFragment.setArguments(b);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(
                                    R.id.container,
                                    playlistSongsFragment,
                                    "dfgfsdgbhgsfdbcgsvbchgcgsjgcbsfdcgbsjgdcsgdcbjgsdcn")
                            .commit();

                } else {
                    // At a top-level screen, playing music makes the service show its notification
                    // before the exit dialog opens; both branches show the dialog.
                    if (MusicService.stream != null
                            && MusicService.stream.isPlaying()) {

                        try {
                            MusicService.mShowingNotification = true;
                            Intent i = new Intent(this, MusicService.class);
                            i.putExtra("cmd",
                                    MusicService.ACTION_UPDATE_NOTIFICATION);
                            startService(i);
                        } catch (Exception ex) {
                            ex.printStackTrace();

                        }
                        backDialog.displayDialog();

                    } else {
                        backDialog.displayDialog();
                    }
                }
            }
        } else if (reltiveFullPlayer.getVisibility() == View.VISIBLE) {
            hideFullPlayer();
        } else {

            getSupportFragmentManager().popBackStack();

        }

    }

    @Override
    protected void onStop() {
        // Leaving the screen while music plays sets the flag and asks the service to refresh its
        // notification; onResume clears the flag again.
        if (MusicService.stream != null && MusicService.stream.isPlaying()) {

            try {
                MusicService.mShowingNotification = true;
                Intent i = new Intent(this, MusicService.class);
                i.putExtra("cmd", MusicService.ACTION_UPDATE_NOTIFICATION);
                startService(i);
            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

        super.onStop();
    }

    /**
     * Copies every image in the "skin" asset folder to MusicUtils.SKIN_BG_PATH as JPEG at quality
     * 85. Existing files are kept, so this only writes skins missing from storage, and an empty
     * asset folder writes nothing.
     */
    void storeSkinBackgroundToSD() throws IOException {
        // Names come back without the skin folder prefix; getBitmapFromAsset adds it when opening
        // each file.
        List<String> skinList = getImage();

        for (int i = 0; i < skinList.size(); i++) {
            // Create path for Pictures Subfolder
            File file = new File(MusicUtils.SKIN_BG_PATH);

            // Checked on each pass; mkdirs creates any missing parent folders of SKIN_BG_PATH too.
            if (!file.exists()) {
                file.mkdirs();
            }

            File outFile = new File(file, skinList.get(i));

            // Only files missing from storage are written; a file that fails to write prints its
            // error and the loop goes on with the next name.
            if (!outFile.exists()) {
                FileOutputStream oStream;
                try {

                    oStream = new FileOutputStream(outFile);
                    // The output keeps the asset's own file name, so the skin path stored in
                    // preferences points to the same name under SKIN_BG_PATH.
                    getBitmapFromAsset(skinList.get(i)).compress(
                            Bitmap.CompressFormat.JPEG, 85, oStream);
                    oStream.flush();
                    oStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private List<String> getImage() throws IOException {
        AssetManager assetManager = PlayerActivity.this.getAssets();
        // Lists names in the assets folder skin; an empty folder gives an empty list and the copy
        // loop does nothing.
        return Arrays.asList(assetManager.list("skin"));
    }

    private Bitmap getBitmapFromAsset(String fileName) {
        AssetManager assetManager = PlayerActivity.this.getAssets();

        InputStream istr = null;
        try {
            // Assets are opened by a path relative to the assets root, so the folder name is added
            // to each listed name.
            istr = assetManager.open("skin/" + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // BitmapFactory.decodeStream returns null when the data cannot be decoded as an image.
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        try {
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public void onClick(View view) {
        // Play, next and previous each have a bottom bar button and a full player button that
        // share one case.
        switch (view.getId()) {
            case R.id.imgPlayBottom:
            case R.id.imgPlayFullplayer:
                // The status set here reaches playPuaseAudio through setSongToPlayer; PLAY_STOP
                // falls to its last branch, which sends ACTION_PAUSE.
                if (MusicUtils.PLAY_LIST != null && play_position >= 0
                        && play_position <= MusicUtils.PLAY_LIST.size() - 1) {
                    if (MusicService.stream != null
                            && MusicService.sItem != null
                            && MusicService.sItem.getSongId() == MusicUtils.PLAY_LIST
                            .get(play_position).getSongId()) {
                        status = PLAY_PAUSE;
                    }
                    status = PLAY_STOP;
                } else {
                    status = PLAY_STOP;
                }

                setSongToPlayer();

                // startService only queues the command, and the service handles it later on the
                // main thread, so isPlaying here still shows the state before the tap: playing
                // gives the play icon flash, stopped or paused gives pause.
                if (MusicService.stream != null
                        && MusicService.stream.isPlaying()) {
                    final Animation animation = AnimationUtils.loadAnimation(
                            this, R.anim.fadein);
                    final Animation animationFadeOut = AnimationUtils
                            .loadAnimation(this, R.anim.fadeout);
                    ImgFadePlayButton
                            .setImageResource(R.drawable.play_default);
                    ImgFadePlayButton.setAnimation(animation);
                    ImgFadePlayButton.setVisibility(View.VISIBLE);
                    animation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ImgFadePlayButton.setAnimation(animationFadeOut);
                            ImgFadePlayButton.setVisibility(View.GONE);
                        }
                    });

                } else {
                    final Animation animation = AnimationUtils.loadAnimation(
                            this, R.anim.fadein);
                    final Animation animationFadeOut = AnimationUtils
                            .loadAnimation(this, R.anim.fadeout);
                    ImgFadePlayButton
                            .setImageResource(R.drawable.pause_default);
                    ImgFadePlayButton.setAnimation(animation);
                    ImgFadePlayButton.setVisibility(View.VISIBLE);
                    animation.setAnimationListener(new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ImgFadePlayButton.setAnimation(animationFadeOut);
                            ImgFadePlayButton.setVisibility(View.GONE);
                        }
                    });

                }
                break;

            case R.id.imgNextBottom:
            case R.id.imgNextFullplayer:
                // The next icon flashes even when playNext changed nothing, as at the last song
                // outside shuffle.
                playNext();
                final Animation animationNext = AnimationUtils.loadAnimation(
                        this, R.anim.fadein);
                final Animation animationFadeOutNext = AnimationUtils
                        .loadAnimation(this, R.anim.fadeout);
                ImgFadePlayButton.setImageResource(R.drawable.next_default);
                ImgFadePlayButton.setAnimation(animationNext);
                ImgFadePlayButton.setVisibility(View.VISIBLE);
                animationNext.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ImgFadePlayButton.setAnimation(animationFadeOutNext);
                        ImgFadePlayButton.setVisibility(View.GONE);
                    }
                });
                break;

            case R.id.imgpreviousBottom:
            case R.id.imgpreviousFullplayer:
                playPrevious();
                final Animation animationPrevious = AnimationUtils.loadAnimation(this,
                        R.anim.fadein);
                final Animation animationFadeOutPrevious = AnimationUtils
                        .loadAnimation(this, R.anim.fadeout);
                ImgFadePlayButton.setImageResource(R.drawable.previous_default);
                ImgFadePlayButton.setAnimation(animationPrevious);
                ImgFadePlayButton.setVisibility(View.VISIBLE);
                animationPrevious.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ImgFadePlayButton.setAnimation(animationFadeOutPrevious);
                        ImgFadePlayButton.setVisibility(View.GONE);
                    }
                });

                break;

            case R.id.imgPlaylist:
                // The popup is rebuilt on each tap, so it lists PLAY_LIST as it is now and marks
                // the current song.
                popupWindowSongs = popupWindowSongs();

                // Opens under the playlist button, shifted 5 px to the left.
                popupWindowSongs.showAsDropDown(view, -5, 0);

                break;
            // Does nothing while PLAY_LIST has no song at play_position, as before any list is
            // read.
            case R.id.imgFavorite:
                if (play_position >= MusicUtils.PLAY_LIST.size()) {
                    break;
                }
                // The icon, isLike and the stored favorite all change together, so the icon
                // matches the store for the current song id.
                if(isLike){
                    isLike=false;
                    imgFavorite.setImageResource(R.drawable.ic_heat_default);
                    helper.delete(MusicUtils.PLAY_LIST.get(play_position).getSongId());

                }else{
                    isLike = true;
                    imgFavorite.setImageResource(R.drawable.ic_menu_fav);
                    helper.addFavorite(MusicUtils.PLAY_LIST.get(play_position).getSongId());
                }
                break;
            case R.id.imgPlayOrder:
                // Switch to the next play order mode by its stored value
                switch (MusicUtils.repeateActiveState) {
                    // Each mode steps to the next: SINGLECYCLE, ORDER, SHUFFLE, LISTCYCLE and back
                    // to SINGLECYCLE. Any other value falls to default and leaves the mode
                    // unchanged.
                    case MusicUtils.SINGLECYCLE: {
                        // The new mode is written to the shared MusicUtils field, which the
                        // progress loop, playNext and setSongToPlayer read.
                        MusicUtils.repeateActiveState = MusicUtils.ORDER;
                        imgPlayOrder.setImageResource(R.drawable.order);
                        // The toast names the new mode for the long toast duration, while the
                        // overlay flashes its icon.
                        showToast("Order");
                        final Animation animation = AnimationUtils.loadAnimation(this,
                                R.anim.fadein);
                        AnimationUtils.loadAnimation(this, R.anim.fadeout);
                        ImgFadePlayButton.setImageResource(R.drawable.order);
                        ImgFadePlayButton.setAnimation(animation);
                        ImgFadePlayButton.setVisibility(View.VISIBLE);
                        animation.setAnimationListener(new AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ImgFadePlayButton.setAnimation(animation);
                                ImgFadePlayButton.setVisibility(View.GONE);
                            }
                        });

                        break;
                    }

                    case MusicUtils.ORDER: {
                        MusicUtils.repeateActiveState = MusicUtils.SHUFFLE;
                        imgPlayOrder.setImageResource(R.drawable.shuffle);
                        showToast("Shuffle");
                        final Animation animation = AnimationUtils.loadAnimation(this,
                                R.anim.fadein);
                        AnimationUtils.loadAnimation(this, R.anim.fadeout);
                        ImgFadePlayButton.setImageResource(R.drawable.shuffle);
                        ImgFadePlayButton.setAnimation(animation);
                        ImgFadePlayButton.setVisibility(View.VISIBLE);
                        animation.setAnimationListener(new AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ImgFadePlayButton.setAnimation(animation);
                                ImgFadePlayButton.setVisibility(View.GONE);
                            }
                        });

                        break;
                    }

                    case MusicUtils.SHUFFLE: {
                        MusicUtils.repeateActiveState = MusicUtils.LISTCYCLE;
                        imgPlayOrder.setImageResource(R.drawable.list_cycle);
                        showToast("List cycle");
                        final Animation animation = AnimationUtils.loadAnimation(this,
                                R.anim.fadein);
                        AnimationUtils.loadAnimation(this, R.anim.fadeout);
                        ImgFadePlayButton.setImageResource(R.drawable.list_cycle);
                        ImgFadePlayButton.setAnimation(animation);
                        ImgFadePlayButton.setVisibility(View.VISIBLE);
                        animation.setAnimationListener(new AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ImgFadePlayButton.setAnimation(animation);
                                ImgFadePlayButton.setVisibility(View.GONE);
                            }
                        });

                        break;
                    }

                    case MusicUtils.LISTCYCLE: {
                        MusicUtils.repeateActiveState = MusicUtils.SINGLECYCLE;
                        imgPlayOrder.setImageResource(R.drawable.singlecycle);
                        showToast("Single cycle");
                        final Animation animation = AnimationUtils.loadAnimation(this,
                                R.anim.fadein);
                        AnimationUtils.loadAnimation(this, R.anim.fadeout);
                        ImgFadePlayButton.setImageResource(R.drawable.singlecycle);
                        ImgFadePlayButton.setAnimation(animation);
                        ImgFadePlayButton.setVisibility(View.VISIBLE);
                        animation.setAnimationListener(new AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                ImgFadePlayButton.setAnimation(animation);
                                ImgFadePlayButton.setVisibility(View.GONE);
                            }
                        });

                        break;
                    }

                    default:
                        break;
                }
                break;
            case R.id.relBottomPlayerBar:
                // Reloads the stored skin into the full player's skin view before showing it, so a
                // skin chosen since startup appears; a null or empty path keeps the old image.
                if (MusicUtils.getSkinPathToPref(this) != null) {
                    if (!MusicUtils.getSkinPathToPref(this).equals("")) {
                        Picasso.with(this).load(new File(
                                MusicUtils.getSkinPathToPref(this)))
                                .into(playerSkin);
                    }
                }
                showFullPlayer();
                break;

            default:
                break;
        }

    }

    void showToast(String msg) {
        // Used for play order changes; the long duration keeps the mode name visible.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

    }

    void showFullPlayer() {
        // The toolbar hides even when the player already shows; the slide-in animation and drawer
        // lock only apply the first time.
        mToolbar.setVisibility(View.GONE);
        if (reltiveFullPlayer.getVisibility() != View.VISIBLE) {
            final Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.slide_in_top);
            reltiveFullPlayer.setVisibility(View.VISIBLE);
            reltiveFullPlayer.setAnimation(animation);
            animation.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            // The drawer stays locked closed until hideFullPlayer unlocks it.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.player_main, menu);

        // Plant a listener that responds to search query text events.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu
                .findItem(R.id.action_search));

        // Each change of search text reaches onQueryTextChange, which forwards it to the shown
        // fragment.
        searchView.setOnQueryTextListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    void hideFullPlayer() {
        mToolbar.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_bottom);

        // The view is hidden at once and the slide-out animation is attached to it; the drawer is
        // unlocked and any open song popup is closed.
        reltiveFullPlayer.setVisibility(View.GONE);
        reltiveFullPlayer.setAnimation(animation);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        if (popupWindowSongs != null && popupWindowSongs.isShowing()) {
            popupWindowSongs.dismiss();

        }

    }

    /**
     * The most recently scheduled progress tick; removeCallbacks with it cancels the pending one.
     */
    Runnable notification;
    /**
     * Made while the activity is built on the main thread, so its ticks run there and may touch
     * views.
     */
    Handler handler = new Handler();

    /**
     * Refreshes times and the progress bar, then reposts itself every 900 ms while the stream
     * plays. Each call made while playing schedules one more run; MusicService removes the pending
     * one before it calls this, so one chain runs at a time. The chain ends once playback stops.
     */
    public void primarySeekBarProgressUpdater() throws Exception {
        if (MusicService.stream != null) {
            if (MusicService.stream.isPlaying()) {
                // The length is only refreshed while playing; when paused, the value from the last
                // playing tick stays.
                mediaFileLengthInMilliseconds = MusicService.stream
                        .getDuration();
            }
            // Set the progress of the seekBar based on the mediaplayer
            // playback progress.
            int progress = 0;
            if (MusicService.stream != null) {
                // Position over length, scaled to percent: 45000 ms into a 180000 ms track gives
                // 0.25 × 100 = 25.
                progress = (int) (((float) MusicService.stream
                        .getCurrentPosition() / mediaFileLengthInMilliseconds) * 100);
            }

            // Both times go through MusicUtils.getTotleDuration, which formats a millisecond
            // count.
            txtEndTime
                    .setText(MusicUtils
                            .getTotleDuration(mediaFileLengthInMilliseconds));
            txtStartTime.setText(MusicUtils
                    .getTotleDuration(MusicService.stream.getCurrentPosition()));

            // Positions within the last 5 ms of the song's length count as the end of the track
            // and trigger the repeat mode.
            if (MusicService.stream.getCurrentPosition() > mediaFileLengthInMilliseconds - 5) {
                // The play icons return and the disk stops before the next song is chosen, since
                // the track has ended.
                toggleButtons(imgPlayBottom, MusicService.PLAY);
                toggleButtons(imgPlayFullplayer, MusicService.PLAY);
                if (MusicUtils.repeateActiveState == MusicUtils.SHUFFLE) {
                    // Shuffle passes a random position to playSpecific; size is floored at 1
                    // because nextInt needs a positive bound.
                    Random r = new Random();
                    int size = MusicUtils.PLAY_LIST.size();
                    if (size <= 0) {
                        size = 1;
                    }
                    int i = r.nextInt(size) + 1;
                    playSpecific(i);

                } else if (MusicUtils.repeateActiveState == MusicUtils.LISTCYCLE) {
                    // List cycle wraps from the last song back to index 0; other modes stop at
                    // the last song. The stream has ended, so playNext would send nothing.
                    if (play_position == MusicUtils.PLAY_LIST.size() - 1) {
                        play_position = 0;
                        playSpecific(play_position);
                    } else {
                        playSpecific(play_position + 1);
                    }
                } else if (play_position < MusicUtils.PLAY_LIST.size() - 1) {
                    playSpecific(play_position + 1);

                }

            }
            // Set after the end handling, so the bar still shows the old track's percent until the
            // next tick.
            seekbarProgress.setProgress(progress);
            // While playing, the pause icons stay and the next tick is posted for 900 ms later. A
            // paused stream leaves bar and icons as they are and posts nothing; a stopped stream
            // resets the bar to 0 and shows play icons.
            if (MusicService.stream.isPlaying()) {

                toggleButtons(imgPlayBottom, MusicService.STOP);
                toggleButtons(imgPlayFullplayer, MusicService.STOP);

                notification = new Runnable() {
                    public void run() {
                        try {
                            primarySeekBarProgressUpdater();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                handler.postDelayed(notification, 900);
            } else if (MusicService.mState == MusicService.State.Paused) {

            } else {
                seekbarProgress.setProgress(0);
                toggleButtons(imgPlayBottom, MusicService.PLAY);
                toggleButtons(imgPlayFullplayer, MusicService.PLAY);
            }
        }

    }

    /**
     * type is compared by reference with the MusicService constants, so callers must pass those
     * constants themselves. PLAY shows the play icon and stops the disk; STOP and PAUSE show the
     * pause icon and turn the disk, reading PLAY_LIST.get(play_position), so play_position must be
     * valid then.
     */
    public void toggleButtons(ImageView imgview, String type) {
        if (imgview == null) {
            return;
        } else if (type == MusicService.PLAY) {
            imgview.setImageResource(R.drawable.play_default);
            stopRotateAnimation();
        } else if (type == MusicService.STOP) {
            imgview.setImageResource(R.drawable.pause_default);
            startRotateAnimation(MusicUtils.PLAY_LIST.get(play_position));
        } else if (type == MusicService.PAUSE) {
            imgview.setImageResource(R.drawable.pause_default);
            startRotateAnimation(MusicUtils.PLAY_LIST.get(play_position));
        }

    }

    /**
     * Always sends ACTION_NEXT through playPuaseAudio, since status is SPECIFIC. A position
     * outside the list is left to setSongToPlayer, which wraps it to 0, or in single cycle mode
     * returns without playing.
     */
    public void playSpecific(int pos) {
        MusicService.mState = MusicService.State.Retrieving;
        status = SPECIFIC;
        play_position = pos;
        setSongToPlayer();
    }

    /**
     * Shuffle picks a random position; other modes step forward one and do nothing at the last
     * song. With 4 songs, position 1 becomes 2, and position 3 returns at once with no command
     * sent.
     */
    public void playNext() {
        if (MusicUtils.PLAY_LIST != null
                && play_position < MusicUtils.PLAY_LIST.size()) {
            if (MusicUtils.repeateActiveState == MusicUtils.SHUFFLE) {
                Random r = new Random();
                int size = MusicUtils.PLAY_LIST.size();
                if (size <= 0) {
                    size = 1;
                }
                int i = r.nextInt(size) + 1;
                play_position = i;
            } else {
                if (play_position == MusicUtils.PLAY_LIST.size() - 1) {
                    return;
                } else {
                    play_position++;
                }
            }
            // Retrieving is set before the command, the same as in playSpecific and playPrevious.
            MusicService.mState = MusicService.State.Retrieving;
            status = NEXT;
            setSongToPlayer();
        }
    }

    public void setSongDataToPlayer(Song sItem) {
        // A null song is only logged, so the views keep the previous song.
        if (sItem == null) {
            System.out.println("Song Item is Null setSongDataToPlayer");
            return;
        }
        System.out.println("Song Item" + sItem.getSongUrl());
        txtSongTitleBottom.setText(sItem.getSongName());
        txtSongArtistBottom.setText(sItem.getSongArtistName());
        txtSongTitlePlayer.setText(sItem.getSongName());
        txtSongArtistPlayer.setText(sItem.getSongArtistName());
        txtSwipText.setText(sItem.getSongName());
        // getImageUrl must not be null; an empty URL loads the blank art, and a failed load also
        // falls back to it.
        if (sItem.getImageUrl().equals("")) {
            Picasso.with(context).load(R.drawable.songs_blankart)
                    .error(R.drawable.songs_blankart)
                    .into(imgSongAlbumArtBottom);
        } else {
            Picasso.with(context).load(sItem.getImageUrl())
                    .error(R.drawable.songs_blankart)
                    .into(imgSongAlbumArtBottom);
        }

        // The service is told which song is shown, with the shared context.
        MusicService.setSongItem(sItem, context);

    }

    void setSongToPlayer() {
        if (MusicUtils.PLAY_LIST != null
                && MusicUtils.PLAY_LIST.size() > 0) {

            // An index outside the list wraps to 0, except in single cycle mode, which leaves
            // without playing: with 5 songs and play_position 5 in order mode, song 0 plays.
            if (play_position < 0
                    || play_position >= MusicUtils.PLAY_LIST.size()) {
                if (MusicUtils.repeateActiveState == MusicUtils.SINGLECYCLE) {
                    return;
                } else {
                    play_position = 0;
                }
            }

            System.out.println("SIZE OF PLAY LIST :"
                    + MusicUtils.PLAY_LIST.size());
            Song sItem = MusicUtils.PLAY_LIST.get(play_position);

            // The views are filled before the command is sent, so they show the new song even when
            // playPuaseAudio sends nothing.
            setSongDataToPlayer(sItem);
            playPuaseAudio();

            // The favorite icon is read again for each loaded song, so it follows the song, not
            // the last tap.
            isLike = helper.isFavorite(sItem.getSongId());
            if (isLike) {
                imgFavorite.setImageResource(R.drawable.ic_menu_fav);
            } else {
                imgFavorite.setImageResource(R.drawable.ic_heat_default);
            }
        }

    }

    public void playPrevious() {

        // At position 0 nothing happens, in every repeat mode.
        if (play_position > 0) {
            play_position--;
            status = PREVIOUS;
            MusicService.mState = MusicService.State.Retrieving;

            setSongToPlayer();

        }

    }

    /**
     * Turns status into one command: PLAY_PAUSE sends ACTION_STOP while playing and ACTION_PAUSE
     * otherwise; NEXT and PREVIOUS send ACTION_NEXT only while playing; SPECIFIC always sends
     * ACTION_NEXT; any other status, PLAY_STOP included, sends ACTION_PAUSE.
     */
    void playPuaseAudio() {
        System.out.println("Play Status " + status);
        if (status.equals(PLAY_PAUSE)) {
            if (MusicService.stream == null) {
                Intent i = new Intent(this, MusicService.class);
                i.putExtra("cmd", MusicService.ACTION_PAUSE);
                context.startService(i);
            } else if (MusicService.stream.isPlaying()) {
                Intent i = new Intent(this, MusicService.class);
                i.putExtra("cmd", MusicService.ACTION_STOP);
                context.startService(i);
            } else {
                Intent i = new Intent(this, MusicService.class);
                i.putExtra("cmd", MusicService.ACTION_PAUSE);
                context.startService(i);
            }
        } else if (status.equals(NEXT) || status.equals(PREVIOUS)) {
            if (MusicService.stream != null && MusicService.stream.isPlaying()) {
                Intent i = new Intent(this, MusicService.class);
                i.putExtra("cmd", MusicService.ACTION_NEXT);
                context.startService(i);
                System.out.println("Next Previous Specific");
            }
        } else if (status.equals(SPECIFIC)) {
            Intent i = new Intent(this, MusicService.class);
            i.putExtra("cmd", MusicService.ACTION_NEXT);
            context.startService(i);
            System.out.println("Play Specific");
        } else {
            Intent i = new Intent(this, MusicService.class);
            i.putExtra("cmd", MusicService.ACTION_PAUSE);
            context.startService(i);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shake input stops while the screen is hidden; onResume registers the listener again.
        mSensorManager.unregisterListener(this);

    }

    public PopupWindow popupWindowSongs() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popUpView = layoutInflater.inflate(
                R.layout.bnshdvsehkdsfjksjfsefysuefsfhuisefimsuhefjsuygfnskefsjjfhkesjfksf,
                null
        ); // inflating popup layout
        PopupWindow popupWindow = new PopupWindow(this);
        ListView listView = (ListView) popUpView.findViewById(R.id.listView1);

        // A snapshot of the names when the popup is built; later list changes do not reach an open
        // popup.
        String songNames[] = new String[MusicUtils.PLAY_LIST.size()];
        for (int i = 0; i < MusicUtils.PLAY_LIST.size(); i++) {
            songNames[i] = MusicUtils.PLAY_LIST.get(i).getSongName();
        }

        listView.setAdapter(songNamesAdapter(songNames));

        // Scrolls to the current song when play_position is valid; the adapter also marks that
        // row.
        if (play_position >= 0 && play_position < MusicUtils.PLAY_LIST.size()) {
            listView.setSelection(play_position);
            listView.setSelected(true);
        }
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Closes the popup through the field that onClick assigned, then plays the tapped
                // row through setSongToPlayer with SPECIFIC status.
                if (popupWindowSongs != null && popupWindowSongs.isShowing()) {
                    popupWindowSongs.dismiss();

                }
                play_position = position;
                status = SPECIFIC;
                setSongToPlayer();
            }
        });

        // Focusable lets the popup take key events, so back reaches it before the activity.
        popupWindow.setFocusable(true);
        popupWindow
                .setWidth(getResources().getDimensionPixelOffset(R.dimen.twozerozero));
        popupWindow.setHeight(getResources().getDimensionPixelOffset(
                R.dimen.threetwozero));
        popupWindow.setContentView(popUpView);
        return popupWindow;
    }

    /**
     * Builds a new white TextView for each row without reusing convertView; the row at
     * play_position, read each time a row is drawn, gets a grey background and black text.
     */
    private ArrayAdapter<String> songNamesAdapter(String songNames[]) {
        return new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, songNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String item = getItem(position);
                TextView listItem = new TextView(PlayerActivity.this);
                listItem.setText(item);
                // The tag holds the row position.
                listItem.setTag(position);
                listItem.setTextSize(12);
                listItem.setSingleLine();
                listItem.setPadding(10, 10, 10, 10);
                listItem.setTextColor(Color.WHITE);
                if (play_position >= 0
                        && play_position < MusicUtils.PLAY_LIST.size()) {
                    if (play_position == position) {
                        listItem.setBackgroundColor(Color.parseColor("#c4c4c4"));
                        listItem.setTextColor(Color.BLACK);

                    }
                }
                return listItem;
            }
        };
    }

    @Override
    public void rippleComplete(int position) {

    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (mInitialized) {
            float deltaX = Math.abs(mLastX - x);
            float deltaY = Math.abs(mLastY - y);
            float deltaZ = Math.abs(mLastZ - z);
            // Changes under NOISE on an axis count as 0, so small tilts on y cannot outweigh a
            // real x shake.
            if (deltaX < NOISE)
                deltaX = 0.0f;
            if (deltaY < NOISE)
                deltaY = 0.0f;
            if (deltaZ < NOISE)
                deltaZ = 0.0f;
            // Checked on each reading; with shake off the last values are not updated, so the
            // baseline stays at the reading from before it was turned off.
            if (MusicUtils.getShakeOnOff(this)) {
                // Only a shake that is mainly along x counts; when y moved more, nothing plays,
                // but the baseline still moves.
                if (deltaX > deltaY) {
                    if (mLastX - x > 20) {
                        playNext();

                        final Animation animation = AnimationUtils
                                .loadAnimation(this, R.anim.fadein);
                        final Animation animationFadeOut = AnimationUtils
                                .loadAnimation(this, R.anim.fadeout);
                        txtSwipText.setAnimation(animation);
                        txtSwipText.setVisibility(View.VISIBLE);
                        animation.setAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                txtSwipText.setAnimation(animationFadeOut);
                                txtSwipText.setVisibility(View.GONE);
                            }
                        });
                    } else if (mLastX - x < -20) {
                        playPrevious();
                        final Animation animation = AnimationUtils
                                .loadAnimation(this, R.anim.fadein);
                        final Animation animationFadeOut = AnimationUtils
                                .loadAnimation(this, R.anim.fadeout);
                        txtSwipText.setAnimation(animation);
                        txtSwipText.setVisibility(View.VISIBLE);
                        animation.setAnimationListener(new AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                txtSwipText.setAnimation(animationFadeOut);
                                txtSwipText.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {

                }

                mLastX = x;
                mLastY = y;
                mLastZ = z;

            } else {

            }

        } else {
            // The first reading only becomes the baseline and never changes track.
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            mInitialized = true;

        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling; filtering
        // already happens on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke goes to the shown fragment's setSearchText; other fragments, as the skin
        // or favorites sections, get nothing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(
                R.id.container);

        if (fragment instanceof AllSongsFragment) {
            ((AllSongsFragment) fragment).setSearchText(newText);
        } else if (fragment instanceof AlbumsFragment) {
            ((AlbumsFragment) fragment).setSearchText(newText);
        } else if (fragment instanceof ArtistFragment) {
            ((ArtistFragment) fragment).setSearchText(newText);
        } else if (fragment instanceof FolderSongsFragment) {
            ((FolderSongsFragment) fragment).setSearchText(newText);
        } else if (fragment instanceof FolderFragment) {
            ((FolderFragment) fragment).setSearchText(newText);
        } else if (fragment instanceof PlaylistFragment) {
            ((PlaylistFragment) fragment).setSearchText(newText);
        } else if (fragment instanceof PlaylistSongsFragment) {
            ((PlaylistSongsFragment) fragment).setSearchText(newText);
        }

        // Returns false so the SearchView keeps its default behaviour.
        return false;
    }
    private void loadInterstitialAdFB(){
        // A new interstitial replaces the field on each call; it shows as soon as it loads, and a
        // load error only reaches the base listener.
        interstitialAdFb = new InterstitialAd(this, getString(R.string.FBInterstitialAds));

        interstitialAdFb.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAdFb.show();

            }
        });

        interstitialAdFb.loadAd();
    }
    /**
     * Runs inside doInBackground, so the network request stays off the main thread. The installed
     * version name and the one on the store page both go through value, and an update is reported
     * only when the page's number is higher.
     */
    private boolean web_update() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String curversionName = info.versionName;
            long curVersion = value(curversionName);

            String newversionName = "";
            // The request waits up to 30000 ms and sends a fixed user agent and referrer with it.
            Document doc = Jsoup
                    .connect(
                            "https://play.google.com/store/apps/details?id="
                                    + this.getPackageName() + "&hl=en").timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get();
            // Uses the first element that matches; with none, first returns null and ownText
            // throws, which lands in the catch below.
            Element newVersion = doc.select("div[itemprop=softwareVersion]").first();
            newversionName = newVersion.ownText();
            long newVersion1 = value(newversionName);
            return (curVersion < newVersion1);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }
    /**
     * Turns a dotted version into one number, giving each part after the first a factor of 100:
     * 1.2.3 becomes (1 × 100 + 2) × 100 + 3 = 10203, and 1.10 becomes 110. A part that is not a
     * number makes Long.valueOf throw.
     */
    private long value(String string) {
        string = string.trim();
        if (string.contains(".")) {
            final int index = string.lastIndexOf(".");
            return value(string.substring(0, index)) * 100 + value(string.substring(index + 1));
        } else {
            return Long.valueOf(string);
        }
    }
    @Override
    protected void onDestroy() {
        // Each ad object is released only when it was created, so a never-loaded interstitial is
        // skipped.
        if (adView != null) {
            adView.destroy();
        }
        if (adView1 != null) {
            adView1.destroy();
        }
        if (interstitialAdFb != null) {
            interstitialAdFb.destroy();
        }
        super.onDestroy();
    }
}
