/*
 * Reuses AllMusicFragment's fields and SongAdapter to list one playlist's songs. It reads
 * "playlistid" and inserts any "songids" into the playlist's MediaStore members before loading
 * them, so new songs appear at once. The search box filters through the adapter. The add control
 * opens AllMusicFragment with the same playlist id.
 */
package com.evrodex.hiiimusicplayer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.andexert.library.RippleView;

/**
 * The songs of the playlist given as "playlistid", after adding the ones given as "songids". Rows
 * play and have the song options of AllMusicFragment; the add control opens AllMusicFragment to
 * pick more songs.
 */
public class PlaylistSongsFragment extends AllMusicFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_playlist_songs, null);
        allMusicRecycler_view = (RecyclerView) view.findViewById(R.id.allMusicRecycler_view);
        allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtAllMusicSearch = (EditText) view.findViewById(R.id.edtAllMusicSearch);
        PlayerActivity.context.setToolBarText("Playlist Songs");

        // Becomes -1 when the argument is missing.
        playlistID = getArguments().getInt("playlistid", -1);
        int[] songIds = getArguments().getIntArray("songids");
        if (songIds != null) {
            // Runs before the members are loaded, so the list includes the songs just added.
            addToPlaylist(songIds);
            // Added once: coming back to this fragment lists the playlist without adding again.
            getArguments().remove("songids");
        }

        // Loads from MediaStore after the insertions, so the rows reflect the stored playlist.
        listSongs = SongLoader.getPlaylistMembers(getActivity(), playlistID);
        adpter = new SongAdapter(getActivity(), listSongs, this);
        allMusicRecycler_view.setAdapter(new AnimationAdapter(new WrappedAdapter(adpter)));

        ((RippleView) view.findViewById(R.id.rippleAddSongs)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Bundle bundle = new Bundle();
                // Passes on the same playlist id, so the picking screen knows which playlist it is
                // adding to.
                bundle.putInt("playlistid", playlistID);
                AllMusicFragment allMusicFragment = new AllMusicFragment();
                allMusicFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                        .replace(R.id.container, allMusicFragment, "AllMusicFragment").commit();
            }
        });

        edtAllMusicSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters through SongAdapter with the trimmed text on each change.
                adpter.filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    /**
     * Appends the songs to the playlist's members in MediaStore, after its current last one.
     */
    private void addToPlaylist(int[] songIds) {
        ContentResolver resolver = getActivity().getContentResolver();
        // Numbering starts from the current member count; for example, with 3 members, adding two
        // songs gives them PLAY_ORDER 4 and 5.
        int order = SongLoader.getPlaylistMemberIds(getActivity(), playlistID).size();
        for (int songId : songIds) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songId);
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, ++order);
            // Each song is its own insert into the playlist's members on the external volume.
            resolver.insert(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID), values);
        }
    }
}
