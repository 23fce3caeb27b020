package com.evrodex.hiiimusicplayer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.andexert.library.RippleView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows the song list that the fragment holds. filter narrows that very list in place from a full
 * copy, so a position handed to the RippleClickListener indexes the fragment's list; a play list
 * that is that list is detached first, so the queue stays as it was shown when a song was tapped.
 */
public class SongAdapter extends RecyclerView.Adapter<SongViewHolder> {
    Context context;
    ArrayList<Song> listSongs;
    ArrayList<Song> listAdapter = new ArrayList<>();
    RippleClickListener listener;

    public SongAdapter(Context context, ArrayList<Song> listSongs, RippleClickListener listener) {
        this.context = context;
        this.listSongs = listSongs;
        this.listener = listener;
        listAdapter.addAll(listSongs);
    }

    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        if (MusicUtils.PLAY_LIST == listSongs) {
            MusicUtils.PLAY_LIST = new ArrayList<>(listSongs);
        }
        listSongs.clear();
        if (text.length() == 0) {
            listSongs.addAll(listAdapter);
        } else {
            for (Song song : listAdapter) {
                if (song.getSongName().toLowerCase(Locale.getDefault()).contains(text)) {
                    listSongs.add(song);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return listSongs.size();
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, final int position) {
        Song song = listSongs.get(position);
        holder.txtTitle.setText(song.getSongName());
        holder.txtArtist.setText(song.getSongArtistName());
        if (song.getImageUrl().equals("")) {
            Picasso.with(context).load(R.drawable.songs_blankart).into(holder.mAlbumArt);
        } else {
            Picasso.with(context).load(song.getImageUrl()).error(R.drawable.songs_blankart).into(holder.mAlbumArt);
        }
        RippleView.OnRippleCompleteListener complete = new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                listener.onRippleEffectClick(rippleView, position);
            }
        };
        holder.rippleAllSonListItem.setOnRippleCompleteListener(complete);
        holder.rippleOptionItem.setOnRippleCompleteListener(complete);
    }
}
