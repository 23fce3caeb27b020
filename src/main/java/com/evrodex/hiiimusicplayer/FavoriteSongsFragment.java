/*
 * Shows the songs returned by SongLoader.getAllFavoriteSongList in a searchable RecyclerView. A
 * row tap plays that song, and the popup menu on each row can share the file or make it the
 * device's ringtone, notification or alarm sound. Loading the list and setting a tone both depend
 * on storage permission, so the pending action is kept in optionposition and songModel for
 * onRequestPermissionsResult to finish. Setting a tone copies the song into a Ringtones folder (or
 * the cache dir), then finds or inserts its MediaStore row and passes that Uri to RingtoneManager.
 * From Android M on, if the app may not write system settings, the settings screen is opened and
 * onResume retries the same tone when the user returns.
 */
package com.evrodex.hiiimusicplayer;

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
 * Receives taps from each SongAdapter it builds, passed in as the click listener, each with the
 * tapped row's index. It also serves as the PermissionRequester handed to
 * PermissionUtils.requestPermissions.
 */
public class FavoriteSongsFragment extends Fragment implements RippleClickListener, PermissionRequester{

    /**
     * Holds the song rows; initializeView gives it a LinearLayoutManager before any adapter is
     * attached.
     */
    RecyclerView allMusicRecycler_view ;
     /**
      * Static, so it refers to the search box of the view most recently inflated by any instance;
      * setSearchText and the text watcher both work through it.
      */
     static EditText edtSearch;
    /**
     * Positions passed to onRippleEffectClick and selectItemOption index this list, and a row tap
     * hands it to MusicUtils.PLAY_LIST. It stays null until a load succeeds.
     */
    ArrayList<Song> listSongs;
    /**
     * Null until a list has been loaded, for example while permission is still pending; the search
     * watcher checks for that before filtering.
     */
    SongAdapter adpter;
    /**
     * Both are requested together, but onRequestPermissionsResult reads only the first result, so
     * the read grant alone decides what happens next.
     */
    private static String[] PERMISSIONS_STORAGE = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Song of the row last tapped; kept so a tone can still be set for it after a permission
     * dialog or the settings screen returns control.
     */
    Song songModel;
    /**
     * Request code sent with every storage request from this fragment and matched in
     * onRequestPermissionsResult.
     */
    final int REQUEST_STORAGE_PERMISSION = 1;
    int albumId = -1;
    /**
     * Set true only when a tone method has opened the write-settings screen; onResume reads it to
     * retry, and each tone method clears it on entry.
     */
    boolean isResumefromSetting = false;
    /**
     * Pending action code: -1 means no menu choice yet, so a permission grant loads the list; 0 is
     * ringtone, 1 notification, 2 alarm.
     */
    int optionposition = -1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.bnbdsnsvshdkjcsmkjskjdksckdsklcksdklshduhashduidshauhadsaischaiscuhacsa, null);
        initializeView(view);
        getArguments();

        PlayerActivity.context.setToolBarText(getResources().getString(R.string.allSong));
        PlayerActivity.context.setToolBarText("Favorite List");
        // Any exception while loading the list or wiring the search box is printed, and the
        // inflated view is still returned, possibly without a usable adapter.
        try{
            // From M on, storage is a runtime permission: the list is loaded now if granted,
            // otherwise the request is made and onRequestPermissionsResult loads it with
            // optionposition still -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                    listSongs = SongLoader.getAllFavoriteSongList(getActivity(), new FavoriteHelper(getActivity()));
                    // The reload after a permission answer replaces this adapter with one over the
                    // list it loads, so rows and taps index the same list.
                    if (adpter == null && listSongs != null) {
                        adpter = new SongAdapter(getActivity(), listSongs, this);
                    }
                    allMusicRecycler_view.setAdapter(new AnimationAdapter(new WrappedAdapter(adpter)));
                    // Fills the shared playlist only when it exists and is empty, so a list that
                    // is already playing is kept.
                    if(MusicUtils.PLAY_LIST != null && MusicUtils.PLAY_LIST.size() == 0) {
                        MusicUtils.PLAY_LIST = listSongs;
                    }
                } else {

                    PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                }
            } else {
                // Below M, storage access comes with installation, so the list is loaded straight
                // away.
                listSongs = SongLoader.getAllFavoriteSongList(getActivity(), new FavoriteHelper(getActivity()));
                if (adpter == null && listSongs != null) {
                    adpter = new SongAdapter(getActivity(), listSongs, this);
                }
                allMusicRecycler_view.setAdapter(new AnimationAdapter(new WrappedAdapter(adpter)));
                if(MusicUtils.PLAY_LIST != null && MusicUtils.PLAY_LIST.size() == 0) {
                    MusicUtils.PLAY_LIST = listSongs;
                }
            }
            // Each text change filters the adapter by the trimmed text, e.g. typing '  love '
            // filters by 'love'.
            edtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The adapter can still be null here while the permission answer is pending.
                    if (adpter != null )
                    adpter.filter(charSequence.toString().trim());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            // Below M the request also goes through PermissionUtils, after the list has already
            // been loaded.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
            }

        }catch (Exception e){
            e.printStackTrace();
       }


            return view;
        }

    /**
     * Must run before anything touches allMusicRecycler_view or edtSearch, since both are only
     * found here.
     */
    private void initializeView(View view) {
        allMusicRecycler_view   = (RecyclerView) view.findViewById(R.id.allMusicRecycler_view);
        allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtSearch = (EditText) view.findViewById(R.id.edtAllMusicSearch);
    }

    /**
     * Setting the text fires the watcher added in onCreateView, so the list is filtered by
     * charSearch after trimming.
     */
    public void setSearchText(String charSearch){
        edtSearch.setText(charSearch);
    }


    /**
     * Acts only when a tone method opened the write-settings screen, detected through
     * isResumefromSetting.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(isResumefromSetting){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If the grant is still missing, the flag is cleared and an alert is shown, so
                // later resumes do not loop back to the screen.
                boolean canWrite = android.provider.Settings.System.canWrite(getActivity());
                Log.d("setting", "Resume Can Write Settings: " + canWrite);
                if (!canWrite) {
                    isResumefromSetting = false;
                    MusicUtils.showAlertDialog(getActivity(), "Alert", "Please do setting try properly to set tone");
                } else {
                    // Repeats the pending choice for songModel; the tone method clears the flag
                    // first and sets it again only if the grant is missing once more. Any value
                    // other than 1 or 2 falls through to the ringtone.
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

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Receives a tap on a row or its option button. songModel is recorded first so that deferred
     * tone actions and onResume can find the song later.
     */
    @Override
    public void onRippleEffectClick(RippleView rippleView, final int position) {
        songModel = listSongs.get(position);

        switch (rippleView.getId()){
            case R.id.rippleOptionItem:
                // The popup is anchored to the tapped option view; position is final so the menu
                // callback acts on the same row.
                PopupMenu popup = new PopupMenu(getActivity(), rippleView);
                popup.getMenuInflater().inflate(R.menu.itemoption,popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning true marks the menu click as handled.
                        selectItemOption(item.getItemId(),position);

                        return true;
                    }
                });
                popup.show();
                break;
            case R.id.rippleAllSonListItem:
                System.out.println("All music on Click" );
                // Plays this list from the tapped index: the static position, playlist and status
                // are assigned before setSongToPlayer is called on the activity.
                PlayerActivity.play_position = position;
                MusicUtils.PLAY_LIST = listSongs;
                PlayerActivity.status = PlayerActivity.context.SPECIFIC;
                PlayerActivity.context.setSongToPlayer();
                break;
        }

    }

    /**
     * Runs a popup menu action on listSongs at position. Each tone option records its code in
     * optionposition before any permission request, so onRequestPermissionsResult can call the
     * matching method with songModel.
     */
    void selectItemOption(int id, int position){


        switch (id){
            case R.id.action_share:

                // Builds a file Uri from the song's path and offers it through a chooser to apps
                // that accept an audio/mp3 stream.
                Uri uri =  Uri.fromFile(new File(listSongs.get(position).getSongUrl()));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM,uri);
                share.setType("audio/mp3");//Mimetype of file here
                startActivity(Intent.createChooser(share, "Share via..."));
                break;


            case R.id.action_defautRingtone:
                optionposition = 0;
                // Below M no runtime check is needed. From M on the tone is set now only if
                // storage is granted; otherwise it waits for the permission answer.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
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
                // Same flow as the ringtone case, with code 1 for notification.
                optionposition = 1;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    setDefaultNotice(listSongs.get(position));
                } else {
                    if(PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultNotice(listSongs.get(position));
                    }else{
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                }
                break;
            case R.id.action_alram:
                // Same flow again, with code 2 for alarm.
                optionposition = 2;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    setDefaultAlarm(listSongs.get(position));
                } else {
                    if(PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultAlarm(listSongs.get(position));
                    }else{
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                }
                break;



        }
    }

    /**
     * Makes songModel the default ringtone in steps: copy the file into a tone folder, broadcast a
     * scan, find or insert a MediaStore row flagged as ringtone, then set it through
     * RingtoneManager. Clearing isResumefromSetting on entry keeps onResume from repeating an
     * attempt that has now run.
     */
    private void setDefaultRingtone(Song songModel) {

        isResumefromSetting = false;
        ContentValues values = new ContentValues();

        File mediaStorageDir;
        String state = Environment.getExternalStorageState();
/*         If something is wrong with the SD card (or) is not mounted, then use cache dir*/
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // When external storage is mounted, tone copies go in a Ringtones folder at its top
            // level.
            mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            mediaStorageDir = getActivity().getCacheDir();
        }

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        String filename= songModel.getSongUrl();
        // Keeps the text from the last '/', slash included: '/sdcard/Music/a.mp3' gives '/a.mp3',
        // which File(dir, child) places inside mediaStorageDir.
        filename=filename.substring(filename.lastIndexOf("/"),filename.length());
        if(filename==null || filename.equals("")){
            filename = songModel.getSongName() +".mp3";
        }
        // A file already present under that name is reused as is and not copied again.
        File f = new File(mediaStorageDir, filename);

        // checking file is already exist in SD card
        if(!f.exists()) {
            try {
                // A failure here is only printed; the FileOutputStream below creates the file when
                // it opens it anyway.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // copy the song file to the storage directory
            try {
                // Copies in 1 KB chunks. A failed copy is deleted and reported, and no tone is set.
                InputStream in = new FileInputStream(new File(songModel.getSongUrl()));
                OutputStream out = new FileOutputStream(f);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                f.delete();
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }

        // Broadcast to all to scan and view added music in SD card
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));


        Uri newUri = null;
        boolean isExist = false;
        // Looks for rows whose DATA contains the copy's absolute path anywhere, e.g. the pattern
        // '%<dir>/a.mp3%'.
        Cursor c = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID, MediaStore.Audio.AudioColumns.IS_RINGTONE }, MediaStore.MediaColumns.DATA + " like ?", new String[] { "%" + f.getAbsolutePath() + "%" }, null);
        if(c!=null) {
            int columnIndex = c.getColumnIndex(MediaStore.MediaColumns._ID);
            int columnIndexData = c.getColumnIndex(MediaStore.MediaColumns.DATA);
            int columnIndexIsRintone = c.getColumnIndex(MediaStore.Audio.AudioColumns.IS_RINGTONE);

            // Only rows with IS_RINGTONE '1' count. If several match, the last one wins, and its
            // Uri is built from the volume's content Uri plus its _ID.
            while (c.moveToNext()) {
                String strData = c.getString(columnIndexData);
                if (c.getString(columnIndexIsRintone) != null && c.getString(columnIndexIsRintone).equals("1")) {
                    Uri base = MediaStore.Audio.Media.getContentUriForPath(strData);
                    newUri = Uri.withAppendedPath(base, c.getString(columnIndex));
                    isExist = true;
                }
            }
            c.close();
        }

        // When no ringtone-flagged row exists, a new row is inserted that marks the copy as a
        // ringtone and not music, with SIZE taken from the copied file.
        if (!isExist){
            // Insert it into the database
            values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, songModel.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, f.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // A null Uri means the provider did not add the row, so the method stops before
            // touching settings.
            if (newUri == null) {
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Tone could not be set");
                return;
            }

            // From M on, writing the system default needs the write-settings grant. Without it,
            // the app's page in system settings is opened and onResume retries using
            // optionposition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = android.provider.Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Rington ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                MusicUtils.showAlertDialog(getActivity(), "Success", "Rington ton set successfully");
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = android.provider.Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Rington ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
            }
        }
    }


    /**
     * Follows the same steps as setDefaultRingtone, using the notification flag and
     * TYPE_NOTIFICATION.
     */
    private void setDefaultNotice(Song songModel) {
        isResumefromSetting = false;
        ContentValues values = new ContentValues();

        File mediaStorageDir;
        String state = Environment.getExternalStorageState();
/*         If something is wrong with the SD card (or) is not mounted, then use cache dir*/
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            mediaStorageDir = getActivity().getCacheDir();
        }

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        String filename= songModel.getSongUrl();
        filename=filename.substring(filename.lastIndexOf("/"),filename.length());
        if(filename==null || filename.equals("")){
            filename = songModel.getSongName() +".mp3";
        }
        File f = new File(mediaStorageDir, filename);

        // checking file is already exist in SD card
        if(!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // copy the song file to the storage directory
            try {
                // Same copy loop as for the ringtone: read returns -1 at end of file, so a
                // 2500-byte song is written as 1024, 1024 and 452 bytes.
                InputStream in = new FileInputStream(new File(songModel.getSongUrl()));
                OutputStream out = new FileOutputStream(f);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                f.delete();
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }

        // Broadcast to all to scan and view added music in SD card
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));


        Uri newUri = null;
        boolean isExist = false;
        // Unlike the ringtone lookup, this matches DATA exactly against the copy's absolute path.
        Cursor c = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID, MediaStore.Audio.AudioColumns.IS_NOTIFICATION }, MediaStore.MediaColumns.DATA + " = ?", new String[] { f.getAbsolutePath() }, null);
        if(c!=null) {
            int columnIndex = c.getColumnIndex(MediaStore.MediaColumns._ID);
            int columnIndexData = c.getColumnIndex(MediaStore.MediaColumns.DATA);
            int columnIndexNotification = c.getColumnIndex(MediaStore.Audio.AudioColumns.IS_NOTIFICATION);

            while (c.moveToNext()) {
                String strData = c.getString(columnIndexData);
                // Only rows with IS_NOTIFICATION '1' count; the last one found gives newUri.
                if (c.getString(columnIndexNotification) != null && c.getString(columnIndexNotification).equals("1")) {
                    Uri base = MediaStore.Audio.Media.getContentUriForPath(strData);
                    newUri = Uri.withAppendedPath(base, c.getString(columnIndex));
                    isExist = true;
                }
            }
            c.close();
        }

        // The inserted row is flagged IS_NOTIFICATION and not music.
        if (!isExist){
            // Insert it into the database
            values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, songModel.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, f.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (newUri == null) {
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Tone could not be set");
                return;
            }

            // Needs the same write-settings grant as the ringtone path, and is retried from
            // onResume the same way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = android.provider.Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                MusicUtils.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = android.provider.Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                MusicUtils.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
            }
        }
    }


    /**
     * Follows the same steps for the alarm sound, using the IS_ALARM flag and TYPE_ALARM.
     */
    private void setDefaultAlarm(Song songModel) {

        isResumefromSetting = false;
        ContentValues values = new ContentValues();

        File mediaStorageDir;
        String state = Environment.getExternalStorageState();
/*         If something is wrong with the SD card (or) is not mounted, then use cache dir*/
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else {
            mediaStorageDir = getActivity().getCacheDir();
        }

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        String filename= songModel.getSongUrl();
        filename=filename.substring(filename.lastIndexOf("/"),filename.length());
        if(filename==null || filename.equals("")){
            filename = songModel.getSongName() +".mp3";
        }
        File f = new File(mediaStorageDir, filename);
        // checking file is already exist in SD card
        if(!f.exists()){
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // copy the song file to the storage directory
            try {
                // Copies in 1 KB chunks as above; on failure the partial copy is deleted and the
                // method returns before any MediaStore work.
                InputStream in = new FileInputStream(new File(songModel.getSongUrl()));
                OutputStream out = new FileOutputStream(f);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                in.close();
            }catch (Exception e){
                f.delete();
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }
        // Broadcast to all to scan and view added music in SD card
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE));

        Uri newUri = null;
        boolean isExist = false;
        // Exact DATA match, as in setDefaultNotice.
        Cursor c = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns._ID, MediaStore.Audio.AudioColumns.IS_ALARM}, MediaStore.MediaColumns.DATA + " = ?", new String[] { f.getAbsolutePath() }, null);
        if(c!=null) {
            int columnIndex = c.getColumnIndex(MediaStore.MediaColumns._ID);
            int columnIndexData = c.getColumnIndex(MediaStore.MediaColumns.DATA);
            int columnIndexIsAlarm = c.getColumnIndex(MediaStore.Audio.AudioColumns.IS_ALARM);

            while (c.moveToNext()) {
                String strData = c.getString(columnIndexData);
                // A row counts only when IS_ALARM is '1'; the last such row gives newUri.
                if (c.getString(columnIndexIsAlarm) != null && c.getString(columnIndexIsAlarm).equals("1")) {
                    Uri base = MediaStore.Audio.Media.getContentUriForPath(strData);
                    newUri = Uri.withAppendedPath(base, c.getString(columnIndex));
                    isExist = true;
                }
            }

            c.close();
        }
        if (!isExist){
            // Insert it into the database
            values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, songModel.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, f.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (newUri == null) {
                MusicUtils.showAlertDialog(getActivity(), "Alert", "Tone could not be set");
                return;
            }
            // Without the write-settings grant, the flag is set and the settings page opened;
            // onResume then calls setDefaultAlarm again with optionposition 2.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = android.provider.Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, newUri);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, newUri);
                MusicUtils.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean canWrite = android.provider.Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + canWrite);
                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, newUri);
                    MusicUtils.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, newUri);
                MusicUtils.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
            }
        }
    }


    /**
     * Handles the answer to a storage request. Only grantResults[0], the read permission, is
     * checked. On a grant, optionposition picks the deferred work: 0, 1 or 2 set that tone for
     * songModel, and -1 loads the list. A denial is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] grantPermissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                boolean readExternalAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (readExternalAccepted) {
                    if (optionposition  == 1 ) {
                        setDefaultNotice(songModel);
                    } else if (optionposition  == 2) {
                        setDefaultAlarm(songModel);
                    }
                    else if(optionposition == 0){
                        setDefaultRingtone(songModel);
                    }
                    else if(optionposition == -1) {
                        try{
                            listSongs = SongLoader.getAllFavoriteSongList(getActivity(), new FavoriteHelper(getActivity()));
                            if (listSongs != null) {
                                // Replaces any earlier adapter; the search watcher reads the
                                // field, so it now filters this new one.
                                adpter = new SongAdapter(getActivity(), listSongs, this);
                            }
                            allMusicRecycler_view.setAdapter(new AnimationAdapter(new WrappedAdapter(adpter)));
                            // Same rule as in onCreateView: only an empty shared playlist is
                            // filled.
                            if (MusicUtils.PLAY_LIST != null && MusicUtils.PLAY_LIST.size() == 0) {
                                MusicUtils.PLAY_LIST = listSongs;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }



                    }
                    System.out.println("Permission Granted......");
                } else {
                    System.out.println("Permission not Granted.........");
                }
                break;
            default:
                // Request codes other than the storage one go to the Fragment default handling.
                super.onRequestPermissionsResult(requestCode, grantPermissions, grantResults);
        }
    }
}
