/*
 * Shows a searchable list of songs, either every song or only one album's songs, and lets the user
 * play a song, share it, or make it the default ringtone, notification or alarm tone. onCreateView
 * loads the list through SongLoader once storage permission is held; otherwise it asks for
 * permission, and onRequestPermissionsResult finishes the load. A row tap hands the list and
 * position to PlayerActivity. An option-menu pick records which tone kind was chosen in
 * optionposition and the song in songModel. Each tone setter copies the song into a tones folder,
 * finds or inserts its MediaStore row, and writes the default through RingtoneManager. When the
 * system write-settings grant is missing, a setter opens the settings screen, and onResume retries
 * the recorded action from those two fields.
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
 * Receives row and option clicks through RippleClickListener, and storage permission results for
 * the request code below.
 */
public class AllSongsFragment extends Fragment implements RippleClickListener, PermissionRequester {
    /**
     * List view whose layout manager is set in initializeView before any adapter is attached.
     */
    RecyclerView allMusicRecycler_view;
    /**
     * Song last tapped in the list; onResume and onRequestPermissionsResult read it to retry a
     * tone action after the user leaves and comes back.
     */
    Song songModel;
    /**
     * Songs shown by this fragment; click positions from the adapter index into it.
     */
    ArrayList<Song> listSongs;
    /**
     * Built once per fragment instance and reused; it stays null when SongLoader returns null.
     */
    SongAdapter adpter;
    /**
     * Static, so it holds the search box of the most recently created view, and setSearchText
     * writes into that box.
     */
    static EditText edtSearch;
    /**
     * Must match the check at the top of onRequestPermissionsResult, or results for this request
     * fall through to the superclass.
     */
    final int REQUEST_STORAGE_PERMISSION = 1;
    /**
     * -1 unless an "albumid" argument is given; it is passed to SongLoader on every load.
     */
    int albumId = -1;
    /**
     * True only while the system write-settings screen is open after a setter found the grant
     * missing; onResume acts on it once, and each setter clears it on entry.
     */
    boolean isResumefromSetting = false;
    /**
     * Pending action code: -1 means the initial list load, 0 ringtone, 1 notification, 2 alarm.
     * selectItemOption sets it before asking for permission, so the retry paths know which setter
     * to run. Nothing shown resets it to -1.
     */
    int optionposition = -1;

    /**
     * Both storage permissions are requested together, but onRequestPermissionsResult inspects
     * only the first result, for read access.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Empty public constructor, as the framework needs to recreate a fragment.
     */
    public AllSongsFragment() {

    }

    /**
     * Inflates the view, sets the toolbar title, then loads the song list. From Android M on, it
     * loads only when storage permission is already held; otherwise it requests it and leaves the
     * load to onRequestPermissionsResult, with optionposition still -1. The search watcher is
     * attached in both cases. Any exception during loading is printed, and the view is still
     * returned without an adapter.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.bnbdsnsvshdkjcsmkjskjdksckdsklcksdklshduhashduidshauhadsaischaiscuhacsa, null);
        // Must run before the loading code, which uses allMusicRecycler_view and edtSearch.
        initializeView(view);

        Bundle arguments = getArguments();

        // The default title is set first and replaced below only when a real album id arrives.
        PlayerActivity.context.setToolBarText(getResources().getString(R.string.allSong));
        if (arguments != null) {
            albumId = arguments.getInt("albumid", -1);
            // An argument missing or equal to -1 keeps the all-songs title and loads without an
            // album filter.
            if (albumId != -1)
                PlayerActivity.context.setToolBarText("Album Songs");
        }

        try {
            // From Android M, storage access must be granted at run time, so the load is gated on
            // a check here; older versions load straight away in the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (PermissionUtils.isStoragePermissionGranted(getActivity())) {

                    listSongs = SongLoader.getAllSongList(getActivity(), albumId);
                    // Guards against building a second adapter when the view is recreated for the
                    // same fragment instance.
                    if (adpter == null) {
                        if (listSongs != null)
                            adpter = new SongAdapter(getActivity(), listSongs, this);
                    }

                    // The adapter is wrapped twice before being attached; the row clicks still
                    // reach this fragment through the listener given to SongAdapter.
                    allMusicRecycler_view.setAdapter(new AnimationAdapter(new WrappedAdapter(adpter)));

                    // Seeds the shared play list only when it exists and is empty, so a list
                    // already queued for playback is not replaced just by opening this screen.
                    if (MusicUtils.PLAY_LIST != null && MusicUtils.PLAY_LIST.size() == 0) {
                        MusicUtils.PLAY_LIST = listSongs;
                    }

                } else {
                    // The load is left to onRequestPermissionsResult, which takes the
                    // optionposition == -1 branch.
                    PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                }

                // Registered even while permission is pending; the adapter null check in
                // onTextChanged covers typing before the list is loaded.
                edtSearch.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Filters on every keystroke with surrounding spaces removed, so "  rock "
                        // and "rock" give the same result.
                        if (adpter != null)
                            adpter.filter(s.toString().trim());
                    }

                    public void afterTextChanged(Editable s) {
                    }
                });

                return view;
            } else {
                // Pre-M path, where storage permission comes with install: the same load, adapter
                // and play-list seeding as above, without a permission check.
                listSongs = SongLoader.getAllSongList(getActivity(), albumId);
                if (adpter == null) {
                    if (listSongs != null)
                        adpter = new SongAdapter(getActivity(), listSongs, this);
                }
                allMusicRecycler_view.setAdapter(new AnimationAdapter(new WrappedAdapter(adpter)));

                if (MusicUtils.PLAY_LIST != null && MusicUtils.PLAY_LIST.size() == 0) {
                    MusicUtils.PLAY_LIST = listSongs;
                }
                edtSearch.addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (adpter != null)
                            adpter.filter(s.toString().trim());
                    }

                    public void afterTextChanged(Editable s) {
                    }
                });

                return view;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the try block threw.
        return view;
    }

    /**
     * Finds the list and search box and gives the list a vertical linear layout.
     */
    private void initializeView(View view) {
        allMusicRecycler_view = (RecyclerView) view.findViewById(R.id.allMusicRecycler_view);
        allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtSearch = (EditText) view.findViewById(R.id.edtAllMusicSearch);
    }

    /**
     * Writes into the static search box, so it triggers that box's filter watcher.
     */
    public void setSearchText(String data) {
        edtSearch.setText(data);
    }

    /**
     * Continues a tone action after the user returns from the system write-settings screen, and
     * only when a setter raised isResumefromSetting. If the grant is still missing, the flag is
     * cleared and an alert is shown, so a later resume does not prompt again. If the grant is
     * present, the setter picked by optionposition runs again with songModel.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isResumefromSetting) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Resume Can Write Settings: " + canWrite);
                if (!canWrite) {
                    isResumefromSetting = false;
                    MusicUtils.showAlertDialog(getActivity(), "Alert", "Please do setting try properly to set tone");
                } else {
                    // Any code other than 1 or 2 runs the ringtone setter, which covers 0.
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
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handles both row taps and option-button taps, told apart by the RippleView id.
     */
    @Override
    public void onRippleEffectClick(RippleView view, final int position) {
        // Stored before the switch so that a permission result or a return from settings can still
        // tell which song the action was for.
        songModel = listSongs.get(position);
        switch (view.getId()) {
            case R.id.rippleAllSonListItem:
                System.out.println("All music on Click");
                // PlayerActivity reads the position, play list and status that are set here before
                // setSongToPlayer starts the chosen song.
                PlayerActivity.play_position = position;
                // The whole visible list becomes the play list, so next and previous follow this
                // fragment's order.
                MusicUtils.PLAY_LIST = listSongs;
                PlayerActivity.status = PlayerActivity.context.SPECIFIC;
                PlayerActivity.context.setSongToPlayer();
                break;
            // The popup is anchored to the tapped option view, and the picked item goes to
            // selectItemOption with the same list position.
            case R.id.rippleOptionItem:
                PopupMenu popup = new PopupMenu(getActivity(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.itemoption, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        selectItemOption(item.getItemId(), position);

                        // Returning true marks the menu click as handled.
                        return true;
                    }
                });
                popup.show();
                break;
        }
    }

    /**
     * Runs the picked menu action for the song at position. Each tone option records its code in
     * optionposition before checking permission, so a permission result can resume the right
     * setter.
     */
    void selectItemOption(int itemid, int position) {
        switch (itemid) {
            case R.id.action_share:
                // Shares through a file URI built from the song's path, with an audio type and a
                // chooser so the user picks the receiving app.
                Uri songUri = Uri.fromFile(new File(listSongs.get(position).getSongUrl()));
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Opens the chooser as a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, songUri);
                intent.setType("audio/mp3");
                startActivity(Intent.createChooser(intent, "Share via..."));
                break;
            case R.id.action_defautRingtone:
                // Before Android M no run-time check is needed; from M the setter runs only when
                // storage is already granted, otherwise the request result resumes it.
                optionposition = 0;
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    setDefaultRingtone(listSongs.get(position));
                } else {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultRingtone(listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                }
                break;
            case R.id.action_notif:
                // Code 1 routes the retry paths to setDefaultNotice.
                optionposition = 1;
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    setDefaultNotice(listSongs.get(position));
                } else {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultNotice(listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                }
                break;
            case R.id.action_alram:
                // Code 2 routes the retry paths to setDefaultAlarm.
                optionposition = 2;
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    setDefaultAlarm(listSongs.get(position));
                } else {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultAlarm(listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                }
                break;
        }
    }

    /**
     * Sets the song as the default phone ringtone. It copies the file into the Ringtones folder of
     * external storage, or the app cache when that storage is not mounted, and skips the copy if a
     * file of that name is already there. It then looks in MediaStore for a ringtone row for that
     * path and reuses its URI, or inserts a new row. From Android M, setting the default needs the
     * write-settings grant; without it, the system screen opens and onResume finishes the job.
     */
    private void setDefaultRingtone(Song songModel) {
        // Cleared on entry, so a retry started from onResume does not loop back into another
        // retry.
        isResumefromSetting = false;
        ContentValues values = new ContentValues();
        File path;
        // Example: with storage mounted, the copy goes under <external storage>/Ringtones;
        // otherwise it goes into the app's cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            path = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        else
            path = getActivity().getCacheDir();

        // mkdirs creates any missing parent folders; its result is not checked, so a failure
        // surfaces later as a copy error.
        if (!path.exists()) {
            path.mkdirs(); // create folders where write files
        }


        String songfilename = songModel.getSongUrl();
        // Cuts from the last slash, keeping it: "/storage/music/song.mp3" gives "/song.mp3", and
        // File(path, child) still joins that as path/song.mp3. The song URL must contain a "/":
        // with none, lastIndexOf gives -1 and substring throws.
        String bstrFile = songfilename.substring(songfilename.lastIndexOf("/"), songfilename.length());
        // Falls back to the song name plus ".mp3" only when the cut gives an empty name.
        if (bstrFile == null || bstrFile.equals("")) {
            bstrFile = songModel.getSongName() + ".mp3";
        }

        final File file = new File(path, bstrFile);
        // An existing file of the same name is reused as is, so setting the same song a second
        // time does no copying.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Copies 1024 bytes at a time until read returns -1 at end of stream.
            try {
                InputStream in = new FileInputStream(new File(songModel.getSongUrl()));

                OutputStream out = new FileOutputStream(file);

                // Copy the bits from instream to outstream
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                // A failed copy removes the partial target, so a later attempt does not treat it
                // as a finished copy and skip the copy.
                file.delete();
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }

// Insert data into Database
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
        // Matches with LIKE on "%<path>%", so any row whose stored path contains the copied file's
        // path is returned, not only an exact match.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID, MediaStore.Audio.AudioColumns.IS_RINGTONE}, MediaStore.MediaColumns.DATA + " like ?", new String[]{"%" + file.getAbsolutePath() + "%"}, null);
        // Stays false when the query returns null, finds no rows, or finds rows not flagged as
        // ringtones.
        boolean found = false;
        Uri uri1 = null;
        if (cursor != null) {
            int idmedia = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int colpath = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int ringtone = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_RINGTONE);
            String strid;
            // Walks every row; if several are flagged, the URI of the last one wins.
            while (cursor.moveToNext()) {
                strid = cursor.getString(colpath);
                // The flag is read as text, so only "1" counts; a null or "0" column leaves found
                // unchanged.
                if (cursor.getString(ringtone) != null && cursor.getString(ringtone).equals("1")) {
                    found = true;
                    // Builds a content URI for the volume that holds the path and appends the row
                    // _ID, giving the item URI that RingtoneManager accepts.
                    uri1 = MediaStore.Audio.Media.getContentUriForPath(strid);
                    uri1 = Uri.withAppendedPath(uri1, cursor.getString(idmedia));
                }
            }
            cursor.close();
        }


        // No flagged row exists, so a new row is inserted describing the copied file as a ringtone
        // and not as music.
        if (!found) {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath()); // String
            values.put(MediaStore.MediaColumns.TITLE, songModel.getSongName()); // String
            // Measured after the copy.
            values.put(MediaStore.MediaColumns.SIZE, file.length()); // long
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3"); // String
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true); // Boolean
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false); // Boolean

            // insert returns the new row's URI, or null on failure, in which case the user is
            // alerted and nothing is set.
            Uri uri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Tone could not be set");
                return;
            }

            // From Android M, writing the system default needs the write-settings grant, which
            // Settings.System.canWrite reports.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, uri);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Rington ton set successfully");
                } else {
                    // Raised just before leaving so that onResume knows to retry when the user
                    // comes back from the settings screen.
                    isResumefromSetting = true;
                    // Opens the write-settings screen for this app's package only.
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, uri);
                MusicUtils.showAlertDialog(getActivity(), "Success", "Rington ton set successfully");
            }
        } else {
            // Reuses the URI of the row that is already flagged instead of inserting a duplicate;
            // the grant check works as in the branch above.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // write settings
                boolean canWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, uri1);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Rington ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                // Before Android M the default is written directly; this branch shows no
                // confirmation dialog.
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, uri1);
            }
        }
    }

    /**
     * Same steps as setDefaultRingtone, but for the notification tone: it checks and sets
     * IS_NOTIFICATION and writes TYPE_NOTIFICATION. It shows a success dialog on every path that
     * sets the tone.
     */
    private void setDefaultNotice(Song songModel) {
        // Cleared on entry so a resume retry runs only once.
        isResumefromSetting = false;
        ContentValues values = new ContentValues();
        File path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            path = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        else
            path = getActivity().getCacheDir();

        if (!path.exists()) {
            path.mkdirs(); // create folders where write files
        }


        String songfilename = songModel.getSongUrl();
        // Same name rule as the ringtone setter: the last "/" and what follows it, with the slash
        // kept and then absorbed when joined to the folder.
        String bstrFile = songfilename.substring(songfilename.lastIndexOf("/"), songfilename.length());
        if (bstrFile == null || bstrFile.equals("")) {
            bstrFile = songModel.getSongName() + ".mp3";
        }

        final File file = new File(path, bstrFile);
        // An existing copy is reused; a failed copy deletes the partial file and stops.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                InputStream in = new FileInputStream(new File(songModel.getSongUrl()));

                OutputStream out = new FileOutputStream(file);

                // Copy the bits from instream to outstream
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                file.delete();
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }

// Insert data into Database

        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
        // Matches the stored path exactly with "=", unlike the LIKE search used for ringtones.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID, MediaStore.Audio.AudioColumns.IS_NOTIFICATION}, MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()}, null);
        boolean found = false;
        Uri uri1 = null;
        if (cursor != null) {
            int idmedia = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int colpath = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int ringtone = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_NOTIFICATION);
            String strid;
            while (cursor.moveToNext()) {
                strid = cursor.getString(colpath);
                // Only a "1" in the notification flag column counts; the last flagged row's URI is
                // kept.
                if (cursor.getString(ringtone) != null && cursor.getString(ringtone).equals("1")) {
                    found = true;
                    uri1 = MediaStore.Audio.Media.getContentUriForPath(strid);
                    uri1 = Uri.withAppendedPath(uri1, cursor.getString(idmedia));
                }
            }
            cursor.close();
        }


        // No flagged row, so a new row is inserted marking the copy as a notification sound and
        // not as music.
        if (!found) {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath()); // String
            values.put(MediaStore.MediaColumns.TITLE, songModel.getSongName()); // String
            values.put(MediaStore.MediaColumns.SIZE, file.length()); // long
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3"); // String
            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true); // Boolean
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false); // Boolean

            // A null URI means the insert failed; the user is alerted and no default is written.
            Uri uri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Tone could not be set");
                return;
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, uri);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, uri);
                MusicUtils.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
            }
        } else {
            // An already flagged row is reused; without the write-settings grant on Android M and
            // later, the settings screen opens and onResume retries.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, uri1);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, uri1);
                MusicUtils.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
            }
        }

    }

    /**
     * Same steps as the other two setters, but for the alarm tone: it checks and sets IS_ALARM and
     * writes TYPE_ALARM.
     */
    private void setDefaultAlarm(Song songModel) {
        isResumefromSetting = false;
        ContentValues values = new ContentValues();
        File path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            path = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        else
            path = getActivity().getCacheDir();

        if (!path.exists()) {
            path.mkdirs(); // create folders where write files
        }


        String songfilename = songModel.getSongUrl();
        // The kept leading slash is absorbed when joined to the tones folder, so the copy sits
        // directly inside it.
        String bstrFile = songfilename.substring(songfilename.lastIndexOf("/"), songfilename.length());
        if (bstrFile == null || bstrFile.equals("")) {
            bstrFile = songModel.getSongName() + ".mp3";
        }

        final File file = new File(path, bstrFile);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                InputStream in = new FileInputStream(new File(songModel.getSongUrl()));

                OutputStream out = new FileOutputStream(file);

                // Copy the bits from instream to outstream
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                file.delete();
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }

        }

// Insert data into Database

        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));
        // Exact path match, as in the notification setter.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID, MediaStore.Audio.AudioColumns.IS_ALARM}, MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()}, null);
        boolean found = false;
        Uri uri1 = null;
        if (cursor != null) {
            int idmedia = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int colpath = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int ringtone = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_ALARM);
            String strid;
            while (cursor.moveToNext()) {
                strid = cursor.getString(colpath);
                // Only rows whose alarm flag reads "1" are reused; the last one found wins.
                if (cursor.getString(ringtone) != null && cursor.getString(ringtone).equals("1")) {
                    found = true;
                    uri1 = MediaStore.Audio.Media.getContentUriForPath(strid);
                    uri1 = Uri.withAppendedPath(uri1, cursor.getString(idmedia));
                }
            }
            cursor.close();
        }


        // Inserts a new alarm row when none is flagged; a null result aborts with an alert.
        if (!found) {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath()); // String
            values.put(MediaStore.MediaColumns.TITLE, songModel.getSongName()); // String
            values.put(MediaStore.MediaColumns.SIZE, file.length()); // long
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3"); // String
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false); // Boolean
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true); // Boolean

            Uri uri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Tone could not be set");
                return;
            }

            // Android M and later need the write-settings grant; without it, the flag is raised
            // and the settings screen opens.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                boolean canWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, uri);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, uri);
                MusicUtils.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
            }
        } else {
            // Reuses the flagged row's URI, with the same grant handling as the insert branch.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // write settings
                boolean canWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, uri1);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, uri1);
                MusicUtils.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
            }
        }
    }

    /**
     * Finishes whatever was waiting for storage permission. Only this fragment's request code is
     * handled here; others go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_STORAGE_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Only the first result, read access, decides; an empty array means a cancelled request
        // and counts as denied.
        boolean isAllGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (isAllGranted) {
            // Codes 0 to 2 resume the tone action chosen in selectItemOption using the stored
            // songModel.
            if (optionposition == 1) {
                setDefaultNotice(songModel);
            } else if (optionposition == 2) {
                setDefaultAlarm(songModel);
            } else if (optionposition == 0) {
                setDefaultRingtone(songModel);
            } else if (optionposition == -1) {
                try {
                    listSongs = SongLoader.getAllSongList(getActivity(), albumId);
                    if (adpter == null) {
                        if (listSongs != null)
                            adpter = new SongAdapter(getActivity(), listSongs, this);
                    }

                    // Runs after the view exists, since the request was made from onCreateView.
                    allMusicRecycler_view.setAdapter(new AnimationAdapter(new WrappedAdapter(adpter)));

                    if (MusicUtils.PLAY_LIST != null && MusicUtils.PLAY_LIST.size() == 0) {
                        MusicUtils.PLAY_LIST = listSongs;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Printed after a grant whichever branch ran; a denial only prints, leaving the list
            // empty or the tone unset.
            System.out.println("Permission Granted......");
        } else {
            System.out.println("Permission not Granted.........");
        }
    }
}
