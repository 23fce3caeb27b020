/*
 * Shows the device's artists in a searchable list and opens an artist's albums when a row is
 * tapped. onCreateView loads the artists into listArtist, builds the adapter once, and attaches a
 * click listener and a search watcher. listArtist is the list the adapter actually displays, while
 * the adapter keeps its own unfiltered copy, so filtering rewrites listArtist in place. A tap
 * waits for the row's ripple to finish, then swaps in an AlbumsFragment for that artist.
 */
package com.evrodex.hiiimusicplayer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

public class ArtistFragment extends Fragment {

    ArrayList<Artist> listArtist;
    ArtistAdapter artistAdapter;

    RecyclerView allArtistRecycler_view;
    EditText edtArtistSearch;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_artist, null);

        initializeView(v);

        // PlayerActivity.context is a static reference, so the hosting activity must have set it
        // before this fragment is created.
        PlayerActivity.context.setToolBarText(getResources().getString(R.string.artist));

        try {
            listArtist = SongLoader.getArtistList(getActivity());
        } catch (Exception e) {
            // If loading fails, listArtist stays as it was and no adapter is created here.
            e.printStackTrace();
        }

        // The adapter is built only once per fragment instance; it reads the outer listArtist
        // field, so it always shows whatever list that field currently holds.
        if (artistAdapter == null && listArtist != null)
            artistAdapter = new ArtistAdapter(listArtist);

        allArtistRecycler_view.setAdapter(new AnimationAdapter(new WrappedAdapter(artistAdapter)));
        allArtistRecycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), allArtistRecycler_view, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {

                // The navigation runs only after the ripple completes, which lets the touch
                // animation play before the fragment is replaced.
                RippleView rv = (RippleView) view;
                rv.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        Bundle bundle = new Bundle();
                        // position indexes the current, possibly filtered, listArtist, so the id
                        // belongs to the row the user actually saw.
                        bundle.putInt("artistid", listArtist.get(position).getArtistID());

                        AlbumsFragment fr = new AlbumsFragment();
                        fr.setArguments(bundle);

                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, fr, "vnafdfsagahhasdgfsdgsadfsa").commit();
                    }
                });
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        edtArtistSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace is trimmed, so typing only spaces restores the full list.
                if (artistAdapter != null)
                    artistAdapter.filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return v;
    }

    private void initializeView(View v) {
        allArtistRecycler_view = (RecyclerView) v.findViewById(R.id.allArtistRecycler_view);
        allArtistRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));

        edtArtistSearch = (EditText) v.findViewById(R.id.edtArtistSearch);
    }

    class ArtistAdapter extends RecyclerView.Adapter<ArtistViewHolder> {

        Context context;

        ArrayList<Artist> listAdapter = new ArrayList<>();

        public ArtistAdapter(ArrayList<Artist> lst) {
            // The copy is taken from the outer listArtist; it becomes the master list every filter
            // pass draws from.
            listAdapter.addAll(listArtist);
        }

        /**
         * Matching is a case-insensitive substring test in the default locale: for example "ab"
         * keeps "ABBA" and "Kabir" but drops "Queen". The empty string restores every artist.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Clearing is safe because listAdapter holds a separate copy of the entries.
            listArtist.clear();

            if (charText.length() == 0) {
                listArtist.addAll(listAdapter);
            } else {
                for (Artist artist : listAdapter) {
                    if (artist.getArtistName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        listArtist.add(artist);
                    }
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return listArtist != null ? listArtist.size() : 0;
        }

        @Override
        public void onBindViewHolder(ArtistViewHolder holder, int position) {
            holder.txtArtistName.setText(listArtist.get(position).getArtistName());
            // Produces text such as "3 Albums".
            holder.txtNoofAlbums.setText(listArtist.get(position).getNoOFAlbums() + " Albums");

            holder.img.setVisibility(View.VISIBLE);
            // The context is the one saved in onCreateViewHolder, which always runs before a
            // holder is bound. A missing or unreadable image falls back to the blank artist
            // drawable.
            Picasso.with(context)
                    .load(listArtist.get(position).getArtistArt())
                    .error(R.drawable.artist_blankart)
                    .into(holder.img);

        }

        @Override
        public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewTpe) {
            context = parent.getContext();

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist, null);

            return new ArtistViewHolder(view);
        }
    }

    public void setSearchText(String txt) {
        // Setting the text fires the watcher above, so this also filters the list.
        edtArtistSearch.setText(txt);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
