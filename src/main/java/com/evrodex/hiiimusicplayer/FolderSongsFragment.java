/*
 * Lists every entry of one folder, given by the "folderpath" argument, as a song list in a
 * RecyclerView with a search box that filters it, and can make a picked entry the device ringtone,
 * notification tone or alarm tone. On Android M and later the folder is read only once storage
 * permission is held; otherwise the request goes out and onRequestPermissionsResult builds the
 * list. A row tap hands the list and position to PlayerActivity and MusicUtils for playback, while
 * the option menu stores the chosen tone kind in optionposition and the song in songModel. Those
 * two fields, with isResumefromSetting, let a tone action resume after a permission grant or a
 * trip to the system write-settings screen.
 */
package com.evrodex.hiiimusicplayer;

import android.Manifest;
import android.content.ContentResolver;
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
import android.view.MenuInflater;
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
 * Serves as the ripple click listener for its own SongAdapter rows, and is what gets passed to
 * PermissionUtils.requestPermissions; results with REQUEST_STORAGE_PERMISSION are handled in
 * onRequestPermissionsResult here.
 */
public class FolderSongsFragment extends Fragment implements RippleClickListener, PermissionRequester {
    /**
     * Holds the folder entries; its vertical LinearLayoutManager is set once in initializeView.
     */
    RecyclerView allMusicRecycler_view;
    EditText edtMusicSearch;
    /**
     * Created the first time a song list is available and kept on the fragment after that. The
     * text watchers read this field each time they fire, so a watcher added before permission is
     * granted starts filtering once onRequestPermissionsResult creates the adapter.
     */
    SongAdapter adapter;

    public FolderSongsFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so nothing is attached here and the root's XML
        // layout params are not applied; the fragment manager attaches the returned view.
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View view = mInflater.inflate(R.layout.fragment_folder_songs, null);
        initializeView(view);
        PlayerActivity.context.setToolBarText("Folder Songs");

        // The folder comes only from the "folderpath" argument; with no arguments folderPath keeps
        // its current value, null on a new fragment, and getSongListFromFolder then returns an
        // empty list.
        Bundle bundle = getArguments();
        if(bundle!=null) {
            folderPath = bundle.getString("folderpath");
        }

        PlayerActivity.context.setToolBarText("Folder Songs");
        try {
            // Below M, storage access is granted at install time, so the list is loaded at once;
            // from M on it is loaded here only if the runtime permission is already held.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                listSongs=getSongListFromFolder();
                try {
                    // Called only for its side effects: the return value is dropped and any
                    // exception is printed and ignored, so a failure here does not stop the folder
                    // list from showing.
                    SongLoader.getPlaylist(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An adapter kept from an earlier view of this fragment is reused unchanged, so
                // only the first pass creates one from listSongs.
                if (adapter == null && listSongs != null)
                    adapter = new SongAdapter(getActivity(), listSongs, FolderSongsFragment.this);

                // The adapter is wrapped twice, first in WrappedAdapter and then in
                // AnimationAdapter, and only the outer one is set on the RecyclerView.
                allMusicRecycler_view.setAdapter(new AnimationAdapter(new WrappedAdapter(adapter)));

                // Each change trims the text and passes it to adapter.filter; the before and after
                // callbacks do nothing.
                edtMusicSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (adapter != null)
                            adapter.filter(s.toString().trim());


                    }

                    @Override
                    public void afterTextChanged(Editable s) {


                    }
                });
                return view;
            } else {
                // Without storage permission the folder is not read now. The result arrives in
                // onRequestPermissionsResult, which finds optionposition still at -1 and builds
                // the adapter there.
                if (!PermissionUtils.isStoragePermissionGranted(getActivity())) {
                    PermissionUtils.requestPermissions(FolderSongsFragment.this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    // Only the search watcher is attached on this path; the RecyclerView gets its
                    // adapter after the grant.
                    edtMusicSearch.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (adapter != null)
                                adapter.filter(s.toString().trim());


                        }

                        @Override
                        public void afterTextChanged(Editable s) {


                        }
                    });
                } else {


                    // Permission is already held, so this path does the same work as the pre-M
                    // branch.
                    listSongs=getSongListFromFolder();
                    try {
                        SongLoader.getPlaylist(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (adapter == null && listSongs != null)
                        adapter = new SongAdapter(getActivity(), listSongs, FolderSongsFragment.this);

                    allMusicRecycler_view.setAdapter(new AnimationAdapter(new WrappedAdapter(adapter)));

                    edtMusicSearch.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (adapter != null)
                                adapter.filter(s.toString().trim());


                        }

                        @Override
                        public void afterTextChanged(Editable s) {


                        }
                    });

                    return view;
                }
            }
        } catch (Exception e) {
            // Any exception while loading or binding is printed and the inflated view is still
            // returned, possibly with no adapter set.
            e.printStackTrace();
        }
        return view;
    }

    /*function for initialize all view element*/
    private void initializeView(View view) {
        // Must run before the adapter or the search watcher is used, because onCreateView and
        // onRequestPermissionsResult use these two fields directly.
        allMusicRecycler_view = (RecyclerView) view.findViewById(R.id.allMusicRecycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        allMusicRecycler_view.setLayoutManager(linearLayoutManager);
        edtMusicSearch = (EditText) view.findViewById(R.id.edtAllMusicSearch);
    }

    /**
     * Path of the folder being shown, read from the fragment arguments in onCreateView.
     */
    String folderPath;
    /**
     * The current folder listing. Its positions are the row positions that reach
     * onRippleEffectClick and selectItemOption, and the whole list becomes MusicUtils.PLAY_LIST
     * when a row is played.
     */
    ArrayList<Song> listSongs;



    /**
     * Builds one Song per directory entry with no filter on type, so subfolders and non-audio
     * files are listed too. The name is the file name, and both the artist name and the URL are
     * the absolute path. A null or empty path, a path that does not exist, or a plain file gives
     * an empty list.
     */
    ArrayList<Song> getSongListFromFolder() {
        ArrayList<Song> songModels = new ArrayList<>();
        if(folderPath!=null&&!folderPath.equals("")) {
            File file = new File(folderPath);
            if(file.exists()&&file.isDirectory()){
                File [] files = file.listFiles();
                // Entries keep the order listFiles returns them in; no sorting is done.
                for(int i=0;i<files.length;i++){
                    Song songModel = new Song();
                    songModel.setSongName(files[i].getName());
                    songModel.setSongArtistName(files[i].getAbsolutePath());
                    songModel.setSongUrl(files[i].getAbsolutePath());
                    songModels.add(songModel);
                }
            }
        }


        return songModels;
    }

    /**
     * Setting the text fires the search watcher, so the list is filtered as if the user had typed
     * s. The view must have been created first.
     */
    public void setSearchText(String s) {
        edtMusicSearch.setText(s);

    }

    @Override
    public void onResume() {
        super.onResume();
        // This retries the tone action after the user comes back from the write-settings screen.
        // If permission is still missing, the flag is cleared and only the alert shows, once.
        if(isResumefromSetting&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canWrite = Settings.System.canWrite(getActivity());
            Log.d("setting", "Resume Can Write Settings: " + canWrite);
            if(!canWrite)
            {
                isResumefromSetting=false;
                MusicUtils.showAlertDialog(getActivity(),"Alert","Please do setting try properly to set tone");
            } else {
                // optionposition picks the retried action: 1 the notification tone, 2 the alarm,
                // and any other value the ringtone.
                if(optionposition==1)
                    setDefaultNotice(songModel);
                else if(optionposition==2)
                    setDefaultAlarm( songModel);
                else
                    setDefaultRingtone(songModel);

            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * The song whose row was clicked last. onRequestPermissionsResult and onResume act on it
     * because they run after the click handler has returned.
     */
    Song songModel;
    @Override
    public void onRippleEffectClick(RippleView rippleView, final int position) {
        // Stored before the switch so that both the row tap and the option menu leave it set.
        songModel = listSongs.get(position);
        switch (rippleView.getId()) {
            case R.id.rippleAllSonListItem:
                System.out.println("All music on Click");
                System.out.println("All Playlist on Click" + listSongs.get(position).getSongUrl());
                // The player state is written to shared fields first and only then is
                // setSongToPlayer called, with the whole folder listing as the play list and this
                // row as the starting position.
                PlayerActivity.play_position = position;
                MusicUtils.PLAY_LIST = listSongs;
                PlayerActivity.status = PlayerActivity.context.SPECIFIC;
                PlayerActivity.context.setSongToPlayer();
                break;

            case R.id.rippleOptionItem:

                // The menu is anchored to the option ripple, and the final position captured here
                // reaches selectItemOption when an item is picked.
                PopupMenu popup = new PopupMenu(getActivity(), rippleView);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.itemoption, popup.getMenu());
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        selectItemOption(item.getItemId(), position);

                        // Returning true marks the menu click as handled.
                        return true;
                    }
                });
                popup.show();//showing popup menu
                break;
        }
    }

    /**
     * Handles the four menu actions for the row at position. Each tone action first records its
     * kind in optionposition (0 ringtone, 1 notification, 2 alarm), so that a later permission
     * grant knows which method to run. It then either acts at once or requests storage permission.
     */
    void selectItemOption(int itemId, final int position) {
        switch (itemId) {
            case R.id.action_share:
                Uri uri = Uri.fromFile(new File(listSongs.get(position).getSongUrl()));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("audio/mp3");

                startActivity(Intent.createChooser(shareIntent, "Share via..."));
                break;
            case R.id.action_alram:
                optionposition = 2;
                // Below M, or when storage permission is held, the alarm is set now; otherwise
                // onRequestPermissionsResult later runs setDefaultAlarm on songModel.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    setDefaultAlarm( listSongs.get(position));
                } else {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultAlarm( listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(FolderSongsFragment.this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                }
                break;

            case R.id.action_defautRingtone:
                // Same pattern as the alarm case, with kind 0 so that a grant leads to
                // setDefaultRingtone.
                optionposition = 0;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    setDefaultRingtone( listSongs.get(position));
                } else {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultRingtone( listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(FolderSongsFragment.this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                }
                break;


            case R.id.action_notif:
                // Same pattern again, with kind 1 so that a grant leads to setDefaultNotice.
                optionposition = 1;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    setDefaultNotice( listSongs.get(position));
                } else {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultNotice( listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(FolderSongsFragment.this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                }
                break;
        }
    }

    /**
     * Order matters: READ_EXTERNAL_STORAGE comes first, and the result handler checks only the
     * first entry.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    /**
     * The request code that onRequestPermissionsResult matches; results with any other code are
     * passed to the superclass.
     */
    final int REQUEST_STORAGE_PERMISSION=1;
    int albumId=-1;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0] is checked, which is READ_EXTERNAL_STORAGE given the order of
        // PERMISSIONS_STORAGE.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // An empty result array counts as not granted.
            boolean granted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);

            if (granted) {

                if(optionposition==1)
                    setDefaultNotice( songModel);
                else if(optionposition==2)
                    setDefaultAlarm( songModel);
                else if(optionposition==0) {
                    setDefaultRingtone(songModel);
                }
                else if(optionposition==-1)
                {
                    // optionposition still at -1 means no tone action was chosen yet, so this
                    // grant answers the request made in onCreateView and the folder is listed.
                    try {
                        // The folder is read now that access is allowed, and the adapter is
                        // created only if none exists yet.
                        listSongs = getSongListFromFolder();
                        if (adapter == null && listSongs != null)
                            adapter = new SongAdapter(getActivity(), listSongs,FolderSongsFragment.this);
                        allMusicRecycler_view.setAdapter(new AnimationAdapter(new WrappedAdapter(adapter)));
                        // The folder list becomes the shared play list only when that list exists
                        // and is empty, so a list that is already filled is left alone.
                        if(MusicUtils.PLAY_LIST!=null&&MusicUtils.PLAY_LIST.size()==0)
                            MusicUtils.PLAY_LIST=listSongs;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // A denial only logs; neither the tone action nor the folder listing is tried
                // again.
                System.out.println("Permission Granted......");
            } else {
                System.out.println("Permission not Granted.........");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * The pending tone action: -1 none yet, in which case a grant lists the folder; 0 ringtone; 1
     * notification; 2 alarm. It keeps its last value after the action finishes.
     */
    int optionposition=-1;
    /**
     * Set just before the write-settings screen is opened. It is cleared at the start of each tone
     * method, and by onResume when the setting is still denied, so onResume retries at most once
     * per trip to that screen.
     */
    boolean isResumefromSetting=false;
    /**
     * Copies the song into a Ringtones folder, on external storage when it is mounted and in the
     * app cache otherwise. It then finds or adds a MediaStore row flagged as a ringtone for that
     * copy and sets it as the default ringtone. From M on, writing the default needs the
     * write-settings permission; without it the settings screen is opened and onResume repeats
     * this call.
     */
    private void setDefaultRingtone( Song songModel) {
        // Cleared first, so a call started from onResume triggers no further retry unless the
        // settings screen is opened again below.
        isResumefromSetting=false;
        ContentValues values = new ContentValues();
        File ringtonesDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ringtonesDir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            ringtonesDir = getActivity().getCacheDir();
        }
        if (!ringtonesDir.exists()) {
            // The mkdirs result is not checked; if the folder cannot be made, the copy below fails
            // and the alert is shown.
            ringtonesDir.mkdirs();
        }
        String songUrl = songModel.getSongUrl();
        // The substring starts at the last slash and keeps it: "/sdcard/Music/a.mp3" gives
        // "/a.mp3", and new File(ringtonesDir, "/a.mp3") still names a.mp3 inside ringtonesDir.
        String fileName = songUrl.substring(songUrl.lastIndexOf("/"), songUrl.length());
        if (fileName == null || fileName.equals("")) {
            fileName = songModel.getSongName() + ".mp3";
        }
        File ringtoneFile = new File(ringtonesDir, fileName);
        // An existing file of the same name is reused as it is and never overwritten. A failed
        // copy is deleted and reported, and no tone is set.
        if (!ringtoneFile.exists()) {
            try {
                // A failure here is only printed; the FileOutputStream below creates or opens the
                // file either way.
                ringtoneFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                InputStream in = new FileInputStream(new File(songModel.getSongUrl()));
                OutputStream out = new FileOutputStream(ringtoneFile);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                // read returns -1 at the end of the file, which stops the loop; a 2500-byte song
                // is copied in reads of 1024, 1024 and 452 bytes.
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                ringtoneFile.delete();
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }

        String media_url = null;
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        getActivity().sendBroadcast(intent);

        ContentResolver mCr = getActivity().getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] cursor_cols = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_RINGTONE};
        // LIKE with % on both sides matches any row whose DATA contains this path, so a longer
        // path that contains it matches as well.
        String where = MediaStore.Audio.Media.DATA + " like ?";
        String[] whereArgs = new String[]{"%" + ringtoneFile.getAbsolutePath() + "%"};
        boolean songfound = false;
        Cursor cursor = mCr.query(uri, cursor_cols, where, whereArgs, null);
        if (cursor != null) {
            int idColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int pathColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int isRingtoneColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
            while (cursor.moveToNext()) {
                String path1 = cursor.getString(pathColumnIndex);
                // Only a row whose IS_RINGTONE reads "1" counts; if several match, media_url comes
                // from the last one.
                if (cursor.getString(isRingtoneColumnIndex) != null && cursor.getString(isRingtoneColumnIndex).equals("1")) {
                    songfound = true;
                    Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(path1);
                    // The row's URI is the base URI for its path with its _ID appended, so _ID 42
                    // gives that base followed by "/42".
                    Uri idUri = Uri.withAppendedPath(baseUri, cursor.getString(idColumnIndex));
                    media_url = idUri.toString();
                }
            }
            cursor.close();
        }
        // With no flagged row found, a new row is inserted for the copy, marked as a ringtone and
        // not as music, and the returned URI becomes the default.
        if (!songfound) {
            values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, songModel.getSongName());
            // The length is read after the copy, so it is the copied size, or the size of an
            // existing file that was reused.
            values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            /*getting uri for new song added*/
            Uri firstUri = getActivity().
                    getContentResolver().
                    insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // A null insert result ends the method with an alert and leaves the default ringtone
            // unchanged.
            if (firstUri == null) {
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Tone could not be set");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if(canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_RINGTONE,
                            firstUri);
                    MusicUtils.showAlertDialog(getActivity(),"Success","Rington ton set successfully");
                } else {
                    // Setting permision Screen should open applicable device is above the marsh mallow
                    isResumefromSetting=true;
                    // Opens this app's write-settings page; the tone is set when onResume sees the
                    // permission and calls this method again.
                    Intent intent1 = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent1.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(),
                        RingtoneManager.TYPE_RINGTONE,
                        firstUri);
                MusicUtils.showAlertDialog(getActivity(),"Success","Rington ton set successfully");

            }
        } else {
            // An already flagged row is reused: the URI found in the cursor loop becomes the
            // default instead of a second row being inserted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if(canWrite)
                {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_RINGTONE,
                            Uri.parse(media_url));
                    MusicUtils.showAlertDialog(getActivity(),"Success","Rington ton set successfully");
                } else {
                     isResumefromSetting=true;
                    Intent intent1 = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent1.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }
            } else {
                // Below M no write-settings check is needed and the found URI is set directly.
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(),
                        RingtoneManager.TYPE_RINGTONE,
                        Uri.parse(media_url));
            }
        }
    }
    /**
     * Same steps as setDefaultRingtone but for the notification tone: the MediaStore row is
     * matched on IS_NOTIFICATION and the default is written with TYPE_NOTIFICATION. All three tone
     * methods build the same file name in the same folder, so they share one copy of a given song.
     */
    private void setDefaultNotice( Song songModel) {
        isResumefromSetting=false;
        ContentValues values = new ContentValues();
        File ringtonesDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ringtonesDir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            ringtonesDir = getActivity().getCacheDir();
        }
        if (!ringtonesDir.exists()) {
            ringtonesDir.mkdirs();
        }
        String songUrl = songModel.getSongUrl();
        // Same file name rule as the ringtone, so "/sdcard/Music/a.mp3" again becomes a.mp3 inside
        // ringtonesDir.
        String fileName = songUrl.substring(songUrl.lastIndexOf("/"), songUrl.length());
        if (fileName == null || fileName.equals("")) {
            fileName = songModel.getSongName() + ".mp3";
        }
        File ringtoneFile = new File(ringtonesDir, fileName);
        // An existing copy is kept as it is; a failed copy is deleted, and the method stops after
        // the alert.
        if (!ringtoneFile.exists()) {
            try {
                ringtoneFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                InputStream in = new FileInputStream(new File(songModel.getSongUrl()));
                OutputStream out = new FileOutputStream(ringtoneFile);
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                ringtoneFile.delete();
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }

        String media_url = null;
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        getActivity().sendBroadcast(intent);
        ContentResolver mCr = getActivity().getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] cursor_cols = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_NOTIFICATION};
        // Unlike the ringtone lookup, this one needs DATA to equal the copy's path exactly.
        String where = MediaStore.Audio.Media.DATA + " = ?";
        String[] whereArgs = new String[]{ringtoneFile.getAbsolutePath()};
        boolean songfound = false;
        Cursor cursor = mCr.query(uri, cursor_cols, where, whereArgs, null);
        if (cursor != null) {
            int idColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int pathColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            // Despite its name, this index points at IS_NOTIFICATION.
            int isRingtoneColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION);
            while (cursor.moveToNext()) {
                String path1 = cursor.getString(pathColumnIndex);
                // Only a row already flagged as a notification is reused; a row for the same path
                // flagged only as ringtone or alarm leads to an insert below.
                if (cursor.getString(isRingtoneColumnIndex) != null && cursor.getString(isRingtoneColumnIndex).equals("1")) {
                    songfound = true;
                    Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(path1);
                    Uri idUri = Uri.withAppendedPath(baseUri, cursor.getString(idColumnIndex));
                    media_url = idUri.toString();
                }
            }
            cursor.close();
        }
        if (!songfound) {
            values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, songModel.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
            // Marks the new row as a notification sound and not as music.
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            Uri firstUri = getActivity().
                    getContentResolver().
                    insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // A null insert result ends the method with an alert and leaves the default
            // notification tone unchanged.
            if (firstUri == null) {
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Tone could not be set");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if(canWrite)
                {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_NOTIFICATION,
                            firstUri);


                    MusicUtils.showAlertDialog(getActivity(),"Success","Notification ton set successfully");
                } else {
                    /*Setting permision Screen should open applicable device is above the marsh mallow*/
                    isResumefromSetting=true;
                    // onResume calls this method again, with optionposition 1, when the user comes
                    // back with the permission.
                    Intent intent1 = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent1.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }

            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(),
                        RingtoneManager.TYPE_NOTIFICATION,
                        firstUri);


                MusicUtils.showAlertDialog(getActivity(),"Success","Notification ton set successfully");
            }
        } else {
            // An already flagged row is reused, and its URI from the cursor loop is set as the
            // default notification tone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if(canWrite)
                {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_NOTIFICATION,
                            Uri.parse(media_url));
                    MusicUtils.showAlertDialog(getActivity(),"Success","Notification ton set successfully");
                } else {

                    isResumefromSetting=true;
                    Intent intent1 = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent1.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }
            } else {
                // Below M the found URI is set directly, with no write-settings check.
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(),
                        RingtoneManager.TYPE_NOTIFICATION,
                        Uri.parse(media_url));
                MusicUtils.showAlertDialog(getActivity(),"Success","Notification ton set successfully");
            }
        }
    }
    /**
     * Same steps as setDefaultNotice but with IS_ALARM and TYPE_ALARM, including the exact path
     * match in the MediaStore lookup.
     */
    private void setDefaultAlarm( Song songModel) {
        isResumefromSetting=false;
        ContentValues values = new ContentValues();
        File ringtonesDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ringtonesDir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            ringtonesDir = getActivity().getCacheDir();
        }
        if (!ringtonesDir.exists()) {
            ringtonesDir.mkdirs();
        }
        String songUrl = songModel.getSongUrl();
        // Same file name rule as the other tone methods, so an earlier copy made for a ringtone or
        // notification is reused here.
        String fileName = songUrl.substring(songUrl.lastIndexOf("/"), songUrl.length());
        if (fileName == null || fileName.equals("")) {
            fileName = songModel.getSongName() + ".mp3";
        }
        File ringtoneFile = new File(ringtonesDir, fileName);
        // An existing copy is kept; a failed copy is deleted, and the method stops after the
        // alert.
        if (!ringtoneFile.exists()) {
            try {
                ringtoneFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                InputStream in = new FileInputStream(new File(songModel.getSongUrl()));
                OutputStream out = new FileOutputStream(ringtoneFile);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                ringtoneFile.delete();
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }

        String media_url = null;
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        getActivity().sendBroadcast(intent);

        ContentResolver mCr = getActivity().getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] cursor_cols = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_ALARM};
        // DATA must equal the copy's path exactly.
        String where = MediaStore.Audio.Media.DATA + " = ?";
        String[] whereArgs = new String[]{ringtoneFile.getAbsolutePath()};
        boolean songfound = false;

        Cursor cursor = mCr.query(uri, cursor_cols, where, whereArgs, null);
        if (cursor != null) {
            int idColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int pathColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            // Despite its name, this index points at IS_ALARM.
            int isRingtoneColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM);
            while (cursor.moveToNext()) {
                String path1 = cursor.getString(pathColumnIndex);
                // Only a row already flagged as an alarm is reused; any other row for the path
                // leads to an insert below.
                if (cursor.getString(isRingtoneColumnIndex) != null && cursor.getString(isRingtoneColumnIndex).equals("1")) {
                    songfound = true;
                    Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(path1);
                    Uri idUri = Uri.withAppendedPath(baseUri, cursor.getString(idColumnIndex));

                    media_url = idUri.toString();
                }
            }
            cursor.close();
        }
        if (!songfound) {
            values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, songModel.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // Marks the new row as an alarm sound and not as music.
            values.put(MediaStore.Audio.Media.IS_ALARM, true);


            Uri firstUri = getActivity().
                    getContentResolver().
                    insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // A null insert result ends the method with an alert and leaves the default alarm
            // unchanged.
            if (firstUri == null) {
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Tone could not be set");
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if(canWrite)
                {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_ALARM,
                            firstUri);
                    MusicUtils.showAlertDialog(getActivity(),"Success","Alarm ton set successfully");
                } else {

                    isResumefromSetting=true;
                    Intent intent1 = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent1.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // onResume calls this method again, with optionposition 2, when the user comes
                    // back with the permission.
                    startActivity(intent1);
                }

            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(),
                        RingtoneManager.TYPE_ALARM,
                        firstUri);
                MusicUtils.showAlertDialog(getActivity(),"Success","Alarm ton set successfully");
            }
        } else {
            /*Setting permision Screen should open applicable device is above the marsh mallow*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The existing alarm row's URI is used, but from M on only when writing settings
                // is allowed.
                boolean canWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if(canWrite)
                {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(),
                            RingtoneManager.TYPE_ALARM,
                            Uri.parse(media_url));
                    MusicUtils.showAlertDialog(getActivity(),"Success","Alarm ton set successfully");
                } else {

                    isResumefromSetting=true;
                    Intent intent1 = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent1.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }
            } else {
                // Below M the found URI is set directly, with no write-settings check.
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(),
                        RingtoneManager.TYPE_ALARM,
                        Uri.parse(media_url));
                MusicUtils.showAlertDialog(getActivity(),"Success","Alarm ton set successfully");
            }

        }
    }

}
