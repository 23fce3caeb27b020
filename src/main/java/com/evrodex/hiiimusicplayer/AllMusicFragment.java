/*
 * Shows the device's songs, or the songs of one playlist, in a searchable list, and lets the user
 * play a song, share it, or make it the default ringtone, notification or alarm sound.
 * onCreateView loads the list through SongLoader when storage can be read; otherwise it asks for
 * access, and onRequestPermissionsResult finishes the load. Taps arrive through
 * onRippleEffectClick. Playback goes through static fields of PlayerActivity and MusicUtils, while
 * tone choices pass through selectItemOption to one of three setDefault methods. Those methods
 * copy the song into a tones folder, register the copy with MediaStore and write the system
 * setting. They may open the write-settings screen, and songModel, optionposition and
 * isResumefromSetting let onResume retry afterwards.
 */
package com.evrodex.hiiimusicplayer;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.andexert.library.RippleView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class AllMusicFragment extends Fragment  implements RippleClickListener, PermissionRequester{

    RecyclerView allMusicRecycler_view;
    EditText edtAllMusicSearch;
    RippleView rippleDone;
    /**
     * Backs both the adapter and the position lookups in onRippleEffectClick and selectItemOption.
     * onCreateView and onRequestPermissionsResult replace it with a freshly loaded list.
     */
    ArrayList<Song> listSongs = new ArrayList<>();
    /**
     * Built only once, from whichever list is loaded first. Later loads keep this instance.
     */
    SongAdapter adpter;
    /**
     * Request code matched in onRequestPermissionsResult. Results for any other code go to the
     * superclass.
     */
    final int REQUEST_STORAGE_PERMISSION=1;
 // Storage         Permissions
    int playlistID;
    /**
     * Only grantResults[0] decides the outcome in onRequestPermissionsResult, so the read
     * permission's place first in this array matters.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The framework recreates fragments through this no-argument constructor, so input arrives
     * through setArguments rather than through constructor parameters.
     */
    public AllMusicFragment() {
        // Required empty public constructor
    }

    /**
     * The song last tapped in the list. It is kept so that a tone action can be finished after a
     * permission dialog or the write-settings screen returns.
     */
    Song songModel;
    /**
     * True while the user has been sent to the write-settings screen. onResume retries the pending
     * tone action only when this is set, and each setDefault method clears it on entry.
     */
    boolean isResumefromSetting=false;
    /**
     * The pending action: -1 is the deferred list load, 0 the ringtone, 1 the notification sound
     * and 2 the alarm. selectItemOption sets it before any permission request, so the result
     * handler resumes the right step.
     */
    int optionposition=-1;
    /**
     * Builds the screen and reads the optional playlist id. Where storage can be read it loads the
     * songs, installs the adapter and wires the Done button and the search box; otherwise it
     * requests access and wires only the button and the search box.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.bnbdsnsvshdkjcsmkjskjdksckdsklcksdklshduhashduidshauhadsaischaiscuhacsa,null);
        // The views must be bound before any branch below touches the recycler, the ripple or the
        // search box.
        initializeView(view);
        // Reset on each view creation, so an id from an earlier pass does not survive when the
        // arguments lack one.
        playlistID=-1;
        Bundle bundle=getArguments();
        // PlayerActivity.context is a static activity reference. The all-songs title is set first
        // and is replaced below only for a real playlist id.
        PlayerActivity.context.setToolBarText(getResources().getString(R.string.allSong));
        if(bundle!=null){
            playlistID=bundle.getInt("playlistid",-1);
            if(playlistID!=-1)
                PlayerActivity.context.setToolBarText("Playlist Songs");
        }
        System.out.println("Play list Id +"+playlistID);
        // An exception escaping the branches below is printed and the inflated view is still
        // returned, so the screen appears even if setup stopped part way.
        try {

            // Before Android M, storage permissions are granted at install time, so the list loads
            // without a runtime check.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){

                try{
                    // A loader failure is only printed. listSongs then keeps its previous
                    // contents, which are empty on first creation.
                    try{
                        listSongs = SongLoader.getPlaylistSongs(getActivity(),playlistID);
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                    // adpter is created only on the first pass. If it already exists, the newly
                    // loaded listSongs is not handed to it.
                    if(adpter==null){
                        if( listSongs!=null)
                            adpter = new SongAdapter(getActivity(), listSongs,this);
                    }
                    // The adapter is wrapped twice, first in WrappedAdapter and then in
                    // AnimationAdapter, and the recycler sees only the outer wrapper.
                    allMusicRecycler_view.setAdapter(new AnimationAdapter (new WrappedAdapter(adpter)));
                    rippleDone.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

                        @Override
                        public void onComplete(RippleView rippleView) {
                            // The ids are read from listSongs when Done is tapped, not when the
                            // listener is set, so a list loaded later by
                            // onRequestPermissionsResult is the one sent. For three songs with ids
                            // 12, 40 and 7, the array is {12, 40, 7}.
                            int [] arrtemp = new int[listSongs.size()];
                            for(int i=0;i<listSongs.size();i++){
                                arrtemp [i] = listSongs.get(i).getSongId();
                            }
                            // The target fragment gets the same playlist id plus the id array. It
                            // replaces this fragment in R.id.container under a fixed tag, with
                            // slide animations.
                            Bundle bundle1 = new Bundle();
                            bundle1.putInt("playlistid",playlistID);
                            bundle1.putIntArray("songids", arrtemp);
                            PlaylistSongsFragment playlistSongsFragment = new PlaylistSongsFragment();
                            playlistSongsFragment.setArguments(bundle1);
                            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in,R.anim.slide_out)
                                    .replace(R.id.container,playlistSongsFragment,"vniuhfsfhfhdkshflajghslgjlkjglkdsgsgd").commit();
                        }
                    });

                    edtAllMusicSearch.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Each keystroke filters with surrounding spaces removed, so "  rock "
                            // and "rock" give the same result. The null check covers the case
                            // where no adapter has been built yet.
                            if (adpter != null)
                                adpter.filter(s.toString().trim());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();

                }


            } else {
                // On Android M and later, the same setup runs only when storage access is already
                // granted.
                if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                    // Same load, adapter and listener setup as the pre-M branch above.
                    try{
                        try{
                            listSongs = SongLoader.getPlaylistSongs(getActivity(),playlistID);
                        }  catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(adpter==null){
                            if( listSongs!=null)
                                adpter = new SongAdapter(getActivity(), listSongs,this);
                        }
                        allMusicRecycler_view.setAdapter(new AnimationAdapter (new WrappedAdapter(adpter)));

                        rippleDone.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

                            @Override
                            public void onComplete(RippleView rippleView) {
                                int [] arrtemp = new int[listSongs.size()];
                                for(int i=0;i<listSongs.size();i++){
                                    arrtemp [i] = listSongs.get(i).getSongId();
                                }
                                Bundle bundle1 = new Bundle();
                                bundle1.putInt("playlistid",playlistID);
                                bundle1.putIntArray("songids", arrtemp);
                                PlaylistSongsFragment playlistSongsFragment = new PlaylistSongsFragment();
                                playlistSongsFragment.setArguments(bundle1);
                                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in,R.anim.slide_out)
                                        .replace(R.id.container,playlistSongsFragment,"vniuhfsfhfhdkshflajghslgjlkjglkdsgsgd").commit();
                            }
                        });

                        edtAllMusicSearch.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                if (adpter != null)
                                    adpter.filter(s.toString().trim());
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                } else {
                    // listSongs stays empty here until onRequestPermissionsResult reloads it with
                    // optionposition -1. The listeners below are installed either way.
                    PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION,
                            PERMISSIONS_STORAGE);

                    rippleDone.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

                        @Override
                        public void onComplete(RippleView rippleView) {
                            int [] arrtemp = new int[listSongs.size()];
                            for(int i=0;i<listSongs.size();i++){
                                arrtemp [i] = listSongs.get(i).getSongId();
                            }
                            Bundle bundle1 = new Bundle();
                            bundle1.putInt("playlistid",playlistID);
                            bundle1.putIntArray("songids", arrtemp);
                            PlaylistSongsFragment playlistSongsFragment = new PlaylistSongsFragment();
                            playlistSongsFragment.setArguments(bundle1);
                            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in,R.anim.slide_out)
                                    .replace(R.id.container,playlistSongsFragment,"vniuhfsfhfhdkshflajghslgjlkjglkdsgsgd").commit();
                        }
                    });

                    // Until the deferred load builds adpter, the null check below makes typing
                    // here have no effect.
                    edtAllMusicSearch.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (adpter != null)
                                adpter.filter(s.toString().trim());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
            }



        } catch (Exception e){
            e.printStackTrace();
            return view;
        }

        return view;
    }

    /**
     * Resumes a tone action after the user returns from the write-settings screen. Before Android
     * M there is no such screen, so it returns at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;


        if (isResumefromSetting) {
            // canWrite is checked again, because returning from the screen does not mean the user
            // granted the access.
            boolean settingsCanWrite = Settings.System.canWrite(getActivity());
            Log.d("setting", "Resume Can Write Settings: " + settingsCanWrite);
            if (!settingsCanWrite) {
                // The flag is cleared here only on refusal. On success, the chosen setDefault
                // method clears it at entry, so the retry runs once.
                isResumefromSetting = false;
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Please do setting try properly to set tone");
            } else {
                // Only tone actions set the flag, so optionposition is 0, 1 or 2 here, and 0 falls
                // through to the ringtone branch.
                if (optionposition == 1) {
                    setDefaultNotice(songModel);
                } else if (optionposition == 2) {
                    setDefaultAlarm(songModel);
                } else {
                    setDefaultRingtone(songModel);
                }

            }
        }
    }

    /**
     * Looks up the three views from the inflated layout. The recycler gets a LinearLayoutManager,
     * which lays out rows vertically by default.
     */
    private void initializeView(View view) {
            rippleDone= (RippleView)view.findViewById(R.id.rippleDone);
            rippleDone.setVisibility(View.VISIBLE);
            allMusicRecycler_view= (RecyclerView)view.findViewById(R.id.allMusicRecycler_view);
            allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
            edtAllMusicSearch= (EditText)view.findViewById(R.id.edtAllMusicSearch);
    }

    /**
     * Setting the text fires the TextWatcher added in onCreateView, so this call filters the list
     * too. It needs onCreateView to have run first, because the field is null before that.
     */
    public void setSearchText(String text){
        edtAllMusicSearch.setText(text);
    }

    /**
     * Handles taps on a row or on its options button, telling them apart by the RippleView's id.
     * position indexes listSongs directly. songModel is recorded on every tap, so a later
     * permission or settings return acts on this song.
     */
    @Override
    public void onRippleEffectClick(RippleView rippleView,final int position) {
        songModel=listSongs.get(position);
        switch (rippleView.getId()){
            case R.id.rippleOptionItem:

                // The popup is anchored to the tapped view. Choosing an entry passes the final
                // position captured here to selectItemOption.
                PopupMenu popup = new PopupMenu(getActivity(), rippleView);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.itemoption, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                            selectItemOption(item.getItemId(),position);
                            return true;

                    }
                });
                //displaying the popup
                popup.show();
                break;

            case R.id.rippleAllSonListItem:
                System.out.println("All music on Click");
                System.out.println("All Playlist on Click");
                // The player reads these static fields, so they are all set before
                // setSongToPlayer. MusicUtils.PLAY_LIST gets a reference to this fragment's list.
                PlayerActivity.play_position=position;
                MusicUtils.PLAY_LIST=listSongs;
                PlayerActivity.status = PlayerActivity.context.SPECIFIC;
                PlayerActivity.context.setSongToPlayer();
                break;
            // Taps from any other view id do nothing beyond updating songModel.
            default:

        }
    }

    /**
     * Runs a popup menu entry for the song at position. Share sends the file at once. Each of the
     * three tone entries records its code in optionposition and then either acts directly or, on
     * Android M and later without storage access, requests it and leaves the rest to
     * onRequestPermissionsResult.
     */
    void selectItemOption(int id,int position){
        switch (id){
            case R.id.action_share:
            {

                // A file Uri is built from the song's stored path and sent as the stream extra,
                // typed audio/mp3 whatever the real format.
                Uri uri = Uri.fromFile(new File(listSongs.get(position).getSongUrl()));

                Intent share = new Intent(Intent.ACTION_SEND);
                // The chooser lists the apps that accept ACTION_SEND for this type and stream.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setType("audio/mp3");
                startActivity(Intent.createChooser(share, "Share via..."));
            }

                break;
            case R.id.action_defautRingtone:
                // Set before the permission check, because onRequestPermissionsResult picks the
                // action from this value. It then uses songModel, which onRippleEffectClick
                // already set to the same song.
                optionposition=0;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    setDefaultRingtone(listSongs.get(position));
                } else {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultRingtone(listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION,
                                PERMISSIONS_STORAGE);
                    }
                }

                break;
            case R.id.action_notif:
                // Same pattern as the ringtone entry, with code 1 for the notification sound.
                optionposition=1;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    setDefaultNotice(listSongs.get(position));
                }
                else {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultNotice(listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION,
                                PERMISSIONS_STORAGE);
                    }
                }
                break;

            case R.id.action_alram:
                // Same pattern again, with code 2 for the alarm sound.
                optionposition=2;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    setDefaultAlarm(listSongs.get(position));
                } else {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultAlarm(listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION,
                                PERMISSIONS_STORAGE);
                    }
                }
                break;

            default:
        }
    }

    /**
     * Makes model the default ringtone in four steps: copy the file into a tones folder, look in
     * MediaStore for a row for that copy, insert a row if none counts, then write the system
     * setting. On Android M and later without write-settings access, it opens the settings screen
     * and stops, leaving onResume to call it again.
     */
    private void setDefaultRingtone(Song model) {
        // Cleared at entry so that a retry from onResume runs once. It is set again below only if
        // the settings screen must be opened.
        isResumefromSetting=false;
        ContentValues values = new ContentValues();
        File ringtonesDir;
        // Copies go to a Ringtones folder on external storage when that storage is mounted,
        // otherwise to the app's cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ringtonesDir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            ringtonesDir = getActivity().getCacheDir();
        }

        // mkdirs creates any missing parent folders. Its result is not checked, so a failure shows
        // up later as a copy error.
        if (!ringtonesDir.exists()) ringtonesDir.mkdirs();

        String tempName = model.getSongUrl();
        // The cut starts at the last slash, so the name keeps it. "/sdcard/Music/song.mp3" gives
        // "/song.mp3", and new File(ringtonesDir, "/song.mp3") resolves to song.mp3 inside
        // ringtonesDir.
        tempName = tempName.substring(tempName.lastIndexOf("/"), tempName.length());
        String fileName;
        if (tempName == null || tempName.equals("")) {
            fileName = model.getSongName() + ".mp3";
        } else {
            fileName = tempName;
        }

        File toneFile = new File(ringtonesDir, fileName);
        // A file with the same name is reused as it is, so choosing the same song again does not
        // copy it twice.
        if (!toneFile.exists()) {
            try {
                // A failure to create the file is only printed. The copy below decides success,
                // since FileOutputStream creates or truncates the file itself.
                toneFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A failed copy is deleted and reported, and no tone is set.
            try {
                InputStream inputStream = new FileInputStream(new File(model.getSongUrl()));
                OutputStream outputStream = new FileOutputStream(toneFile);

                // Copies in 1024-byte chunks until read returns -1 at the end of the stream. For
                // example, a 2500-byte song can take reads of 1024, 1024 and 452 bytes.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                toneFile.delete();
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }
        // The media scan broadcast is sent before MediaStore is queried for the copied file.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
        Uri newUri = null;
        boolean isalreadyset = false;
        // This lookup matches DATA with LIKE and the path wrapped in %, so any row whose path
        // contains the copy's path counts. The notification and alarm versions match the path
        // exactly.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID, MediaStore.Audio.Media.IS_RINGTONE}, MediaStore.MediaColumns.DATA + " like ?", new String[]{"%" + toneFile.getAbsolutePath() + "%"}, null);
        if (cursor != null) {
            int _idCol = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int _dataCol = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int _is_ring = cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
            // A row counts as already set only when its IS_RINGTONE column reads "1". If several
            // rows do, the last one's Uri is kept.
            while (cursor.moveToNext()) {

                String _dataPath = cursor.getString(_dataCol);
                if (cursor.getString(_is_ring) != null && cursor.getString(_is_ring).equals("1")) {
                    // The row's Uri is rebuilt by appending its _ID to the content Uri for its
                    // path. For example, id 57 becomes the last segment of the external audio Uri.
                    newUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(_dataPath), cursor.getString(_idCol));

                    isalreadyset = true;


                }
            }

            cursor.close();
        }
        // When no row counts, a new MediaStore row is inserted for the copy. It is titled with the
        // song name, sized from the copied file and flagged as a ringtone rather than music.
        if (!isalreadyset) {
            values.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, model.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, toneFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // A null Uri from insert means MediaStore did not accept the row. The user is told,
            // and no setting is written.
            if (newUri == null) {
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Tone could not be set");
                return;
            }
            // From Android M, writing a system setting needs write-settings access granted by the
            // user, which canWrite reports.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Rington ton set successfully");
                } else {

                    // The flag is set before leaving, so that onResume knows to retry. The intent
                    // opens this package's own entry on the write-settings screen.
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            } else {
                // Before M there is no runtime check, so the setting is written directly.
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                MusicUtils.showAlertDialog(getActivity(), "Success", "Rington ton set successfully");
            }


        } else {

            // An existing flagged row was found, so its Uri goes through the same write-settings
            // check and the insert is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Rington ton set successfully");
                } else {

                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
            }

        }
    }

    /**
     * Follows the same flow as setDefaultRingtone, but for the notification sound: IS_NOTIFICATION
     * marks the row, the lookup matches DATA exactly, and TYPE_NOTIFICATION is written. It uses
     * the same folder and file name as the other tone types, so a song already copied for one of
     * them is reused rather than copied again.
     */
    private void setDefaultNotice(Song model) {
        isResumefromSetting=false;
        ContentValues values = new ContentValues();

        File ringtonesDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ringtonesDir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            ringtonesDir = getActivity().getCacheDir();
        }

        if (!ringtonesDir.exists()) ringtonesDir.mkdirs();

        String tempName = model.getSongUrl();
        tempName = tempName.substring(tempName.lastIndexOf("/"), tempName.length());
        String fileName;
        if (tempName == null || tempName.equals("")) {
            fileName = model.getSongName() + ".mp3";
        } else {
            fileName = tempName;
        }

        File toneFile = new File(ringtonesDir, fileName);

        if (!toneFile.exists()) {
            try {
                toneFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                InputStream inputStream = new FileInputStream(new File(model.getSongUrl()));
                OutputStream outputStream = new FileOutputStream(toneFile);

                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                toneFile.delete();
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }

        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
        Uri newUri = null;
        boolean isalradyset = false;
        // An exact match on the copy's absolute path, so only rows for this very file are
        // considered.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID, MediaStore.Audio.Media.IS_NOTIFICATION}, MediaStore.MediaColumns.DATA + " = ?", new String[]{toneFile.getAbsolutePath()}, null);
        if (cursor != null) {
            int _idCol = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int _dataCol = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int _is_ring = cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION);
            while (cursor.moveToNext()) {

                String _dataPath = cursor.getString(_dataCol);

                // _is_ring holds the IS_NOTIFICATION column index here. "1" means the row is
                // already marked as a notification sound.
                if (cursor.getString(_is_ring) != null && cursor.getString(_is_ring).equals("1")) {
                    newUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(_dataPath), cursor.getString(_idCol));
                    isalradyset = true;

                }

            }
            cursor.close();
        }
        // The inserted row is flagged IS_NOTIFICATION. The other values match the ringtone
        // version.
        if (!isalradyset) {
            values.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, model.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, toneFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (newUri == null) {
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Tone could not be set");
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
                } else {

                    // When onResume runs, optionposition 1 routes the retry back to this method.
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                MusicUtils.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
            }
        } else {
            // The row is already flagged, so its Uri is written as the notification sound, subject
            // to the same write-settings check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
                } else {

                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                MusicUtils.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
            }
        }

    }

    /**
     * Follows the same flow again for the alarm sound, marking rows with IS_ALARM and writing
     * TYPE_ALARM. Its copy shares the folder and file name with the other two tone types.
     */
    private void setDefaultAlarm(Song model) {
        isResumefromSetting=false;
        ContentValues values = new ContentValues();
        File ringtonesDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ringtonesDir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            ringtonesDir = getActivity().getCacheDir();
        }

        if (!ringtonesDir.exists()) ringtonesDir.mkdirs();

        String tempName = model.getSongUrl();
        tempName = tempName.substring(tempName.lastIndexOf("/"), tempName.length());
        String fileName;
        if (tempName == null || tempName.equals("")) {
            fileName = model.getSongName() + ".mp3";
        } else {
            fileName = tempName;
        }

        File toneFile = new File(ringtonesDir, fileName);

        if (!toneFile.exists()) {
            try {
                toneFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                InputStream inputStream = new FileInputStream(new File(model.getSongUrl()));
                OutputStream outputStream = new FileOutputStream(toneFile);

                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                toneFile.delete();
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }

        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
        Uri newUri = null;
        boolean isalradyset = false;
        // An exact-path lookup, as in setDefaultNotice.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID, MediaStore.Audio.Media.IS_ALARM}, MediaStore.MediaColumns.DATA + " = ?", new String[]{toneFile.getAbsolutePath()}, null);
        if (cursor != null) {
            int _idCol = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int _dataCol = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // _is_ring holds the IS_ALARM column index in this method.
            int _is_ring = cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM);
            while (cursor.moveToNext()) {

                String _dataPath = cursor.getString(_dataCol);
                if (cursor.getString(_is_ring) != null && cursor.getString(_is_ring).equals("1")) {
                    newUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(_dataPath), cursor.getString(_idCol));
                    isalradyset = true;

                }

            }

            cursor.close();
        }
        if (!isalradyset) {

            values.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, model.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, toneFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // IS_ALARM is the flag that the lookup above checks on later calls for the same file.
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (newUri == null) {
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Tone could not be set");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(), RingtoneManager.TYPE_ALARM, newUri);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
                } else {

                    // When onResume runs, optionposition 2 routes the retry back to this method.
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(), RingtoneManager.TYPE_ALARM, newUri);
                MusicUtils.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
            }


        } else {

            // The row is already flagged as an alarm, so its Uri goes through the same
            // write-settings check without a new insert.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(), RingtoneManager.TYPE_ALARM, newUri);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
                } else {

                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(), RingtoneManager.TYPE_ALARM, newUri);
                MusicUtils.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
            }
        }
    }

    /**
     * Finishes whatever step waited on the storage request, chosen by optionposition: a tone
     * action on songModel, or the deferred list load. When access is denied it only logs, so the
     * list stays as it was and no tone is set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_STORAGE_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Only the first result is checked, which is READ_EXTERNAL_STORAGE given the order of
        // PERMISSIONS_STORAGE. An empty array, as when the request is cancelled, counts as denied.
        boolean result = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (result) {
            if(optionposition==1){
                setDefaultNotice(songModel);
            } else if(optionposition==2){
                setDefaultAlarm(songModel);
            } else if(optionposition==0){
                setDefaultRingtone(songModel);
            } else if(optionposition==-1){
                try{
                    listSongs = SongLoader.getPlaylistSongs(getActivity(),playlistID);
                }  catch (Exception e) {
                    e.printStackTrace();
                }
                // As in onCreateView, an adapter that already exists is kept and is not given the
                // reloaded list.
                if(adpter==null && listSongs!=null)
                adpter = new SongAdapter(getActivity(), listSongs,this);
                allMusicRecycler_view.setAdapter(new AnimationAdapter (new WrappedAdapter(adpter)));
            }
            System.out.println("Permission Granted......");
        }
        else
            System.out.println("Permission not Granted.........");

    }
}
