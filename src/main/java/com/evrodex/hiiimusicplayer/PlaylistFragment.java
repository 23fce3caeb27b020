/*
 * Loads the playlists from SongLoader into listPlaylist and shows them through PlaylistAdapter,
 * wrapped so that rows fade in. Typing in the search box filters the rows. A tap waits for the
 * row's ripple to finish, then stores the playlist id in MusicUtils.playlistID and replaces the
 * container with PlaylistSongsFragment for that id. The artist screen's layouts and view ids are
 * reused.
 */
package com.evrodex.hiiimusicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.andexert.library.RippleView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The device's playlists with their number of songs, with search. A tap opens the playlist's songs.
 */
public class PlaylistFragment extends Fragment {

    ArrayList<SongLoader.Playlist> listPlaylist;
    PlaylistAdapter playlistAdapter;
    RecyclerView allPlaylistRecycler_view;
    EditText edtPlaylistSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the artist screen's layout, so the view ids in initializeView are the artist ones.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_artist, null);
        initializeView(v);

        // PlayerActivity.context must already be set when this view is created.
        PlayerActivity.context.setToolBarText(getResources().getString(R.string.playlist));

        listPlaylist = SongLoader.getPlaylist(getActivity());
        // Must follow loading listPlaylist, because the adapter copies it into listAdapter when it
        // is constructed.
        playlistAdapter = new PlaylistAdapter();
        allPlaylistRecycler_view.setAdapter(new AnimationAdapter(new WrappedAdapter(playlistAdapter)));
        allPlaylistRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allPlaylistRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                ((RippleView) view).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        // position indexes the filtered listPlaylist, so the id matches the row
                        // that was tapped.
                        MusicUtils.playlistID = listPlaylist.get(position).id;
                        Bundle bundle = new Bundle();
                        // PlaylistSongsFragment reads this key to choose which playlist to list.
                        bundle.putInt("playlistid", MusicUtils.playlistID);
                        PlaylistSongsFragment fr = new PlaylistSongsFragment();
                        fr.setArguments(bundle);
                        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                                .replace(R.id.container, fr, "dfgfsdgbhgsfdbcgsvbchgcgsjgcbsfdcgbsjgdcsgdcbjgsdcn").commit();
                    }
                });
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        edtPlaylistSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                playlistAdapter.filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return v;
    }

    /**
     * Setting the text fires onTextChanged, so the list is filtered too; onCreateView must have
     * run first.
     */
    public void setSearchText(String txt) {
        edtPlaylistSearch.setText(txt);
    }

    private void initializeView(View v) {
        allPlaylistRecycler_view = (RecyclerView) v.findViewById(R.id.allArtistRecycler_view);
        allPlaylistRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtPlaylistSearch = (EditText) v.findViewById(R.id.edtArtistSearch);
    }

    /**
     * Shows the fragment's listPlaylist; listAdapter keeps the full copy that filter rebuilds from.
     */
    class PlaylistAdapter extends RecyclerView.Adapter<PlaylistViewHolder> {
        /**
         * A full copy, because filter clears and refills listPlaylist in place and would otherwise
         * lose playlists.
         */
        ArrayList<SongLoader.Playlist> listAdapter = new ArrayList<>(listPlaylist);

        public void filter(String charText) {
            // Both sides are lowercased in the default locale, so matching is a case-insensitive
            // substring test; for example, "rock" matches "Classic Rock".
            charText = charText.toLowerCase(Locale.getDefault());
            listPlaylist.clear();
            for (SongLoader.Playlist playlist : listAdapter) {
                if (playlist.name.toLowerCase(Locale.getDefault()).contains(charText)) {
                    listPlaylist.add(playlist);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return listPlaylist.size();
        }

        @Override
        public void onBindViewHolder(PlaylistViewHolder holder, int position) {
            holder.txtPlaylistName.setText(listPlaylist.get(position).name);
            // Shows the count followed by " Songs"; for example, 12 gives "12 Songs".
            holder.txtNoofSongs.setText(listPlaylist.get(position).noOfSongs + " Songs");
        }

        @Override
        public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlaylistViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, null));
        }
    }
}
