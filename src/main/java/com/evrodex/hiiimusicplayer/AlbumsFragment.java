/*
 * Loads an album list from SongLoader into listAlbum, shows it in a RecyclerView, and narrows it
 * as the user types in the search field. initializeView must run first in onCreateView, because
 * everything after it uses the RecyclerView and EditText it binds. listAlbum is shared by the
 * fragment and AlbumAdapter: the adapter copies it once, then filter refills that same list.
 * Because of this, the click handler's positions always index the rows the adapter is showing.
 */
package com.evrodex.hiiimusicplayer;

import android.content.Context;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The albums of the artist given as "artistid", or every album, with search. A tap opens the
 * album's songs in AllSongsFragment.
 */
public class AlbumsFragment extends Fragment {

    ArrayList<SongLoader.Album> listAlbum;
    AlbumAdapter albumAdapter;
    RecyclerView allAlbumRecycler_view;
    EditText edtAlbumSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_artist, null);
        initializeView(v);

        PlayerActivity.context.setToolBarText(getResources().getString(R.string.albums));

        // A missing Bundle and a missing key both give -1, which is passed to SongLoader
        // unchanged.
        int artistId = getArguments() == null ? -1 : getArguments().getInt("artistid", -1);
        listAlbum = SongLoader.getAlbumList(getActivity(), artistId);
        // Must come after listAlbum is loaded. The adapter's field initializer copies listAlbum on
        // construction, and copying a null list would throw.
        albumAdapter = new AlbumAdapter();
        allAlbumRecycler_view.setAdapter(new AnimationAdapter(new WrappedAdapter(albumAdapter)));
        allAlbumRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allAlbumRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                ((RippleView) view).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        Bundle bundle = new Bundle();
                        // position refers to the filtered listAlbum. For example, after filtering,
                        // position 0 is whatever album is shown first.
                        bundle.putInt("albumid", listAlbum.get(position).id);
                        AllSongsFragment fr = new AllSongsFragment();
                        fr.setArguments(bundle);
                        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                                .replace(R.id.container, fr, "vcnusgbushndyugushdhsfmshfshdfksdfksjfdsfsdfsf").commit();
                    }
                });
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        edtAlbumSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including text set by setSearchText. Surrounding spaces are
                // trimmed before filtering.
                albumAdapter.filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return v;
    }

    /**
     * setText fires the search watcher, so this also filters the list.
     */
    public void setSearchText(String txt) {
        edtAlbumSearch.setText(txt);
    }

    private void initializeView(View v) {
        allAlbumRecycler_view = (RecyclerView) v.findViewById(R.id.allArtistRecycler_view);
        allAlbumRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtAlbumSearch = (EditText) v.findViewById(R.id.edtArtistSearch);
    }

    /**
     * Shows the fragment's listAlbum; listAdapter keeps the full copy that filter rebuilds from.
     */
    class AlbumAdapter extends RecyclerView.Adapter<ArtistViewHolder> {
        Context context;
        /**
         * The full list is copied once and kept. filter always rebuilds from this copy, so
         * narrowing and then widening the search loses nothing. With "Abbey" and "Blue": "bl"
         * keeps only Blue, "b" keeps both, and "" restores both, since every name contains "".
         */
        ArrayList<SongLoader.Album> listAdapter = new ArrayList<>(listAlbum);

        public void filter(String charText) {
            // Both sides are lower-cased with the default locale, so matching ignores case.
            charText = charText.toLowerCase(Locale.getDefault());
            // Cleared in place, because the fragment and the adapter hold the same list object.
            listAlbum.clear();
            for (SongLoader.Album album : listAdapter) {
                if (album.name.toLowerCase(Locale.getDefault()).contains(charText)) {
                    listAlbum.add(album);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return listAlbum.size();
        }

        @Override
        public void onBindViewHolder(ArtistViewHolder holder, int position) {
            SongLoader.Album album = listAlbum.get(position);
            holder.txtArtistName.setText(album.name);
            holder.txtNoofAlbums.setText(album.noOfSongs + " Songs");
            // A null art path loads the placeholder directly. A path that fails to load falls back
            // to the same placeholder.
            if (album.art == null) {
                Picasso.with(context).load(R.drawable.songs_blankart).into(holder.img);
            } else {
                Picasso.with(context).load(album.art).error(R.drawable.songs_blankart).into(holder.img);
            }
        }

        @Override
        public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stored for onBindViewHolder's Picasso calls. It is set before any bind, because a
            // holder is always created before it is bound.
            context = parent.getContext();
            return new ArtistViewHolder(LayoutInflater.from(context).inflate(R.layout.item_artist, null));
        }
    }
}
