/*
 * Builds a searchable list of the folders that directly contain the device's songs, and opens a
 * folder's songs when its row is tapped. onCreateView loads every song, splits each song URL into
 * the parent folder's name and the path above it, and adds each distinct name-and-path pair to
 * folderlist. The inner adapter copies that list once when built, and each search edit refills
 * folderlist with the matches. folderlist is therefore both what the rows show and what a click
 * position indexes, so taps always map to the filtered rows. A tap hands the folder's full path to
 * FolderSongsFragment, which replaces this fragment in the container.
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

import java.util.ArrayList;
import java.util.Locale;

public class FolderFragment extends Fragment {

    // Local reference of all the UI elements and all Listeners
    FolderAdapter adapter;
    RecyclerView allFolderRecycler_view;
    EditText edtFolderSearch;
    ArrayList<Song> songList;
    // List of Folders(i.e. only root folders)
    ArrayList<Folder> folderlist = new ArrayList<Folder>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_folder, null);
        initializeView(rootView);
        PlayerActivity.context.setToolBarText(getResources().getString(R.string.folder));

        boolean bFound;
        try {
            // If loading throws, the error is only printed and songList keeps its previous value
            // (null on first creation), so no folders are added.
            songList = SongLoader.getAllSongList(getActivity(), -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // collect the parent folder of every song into folderlist
        if (songList != null && songList.size() > 0) {
            for (int i = 0; i < songList.size(); i++) {
                String rootFoldername;
                String rootFolderPath = "";
                // Reset for every song so that a match found for an earlier song does not suppress
                // this one.
                bFound = false;

                // For "/storage/emulated/0/Music/a.mp3" the split gives six parts, the first one
                // empty, so the name is part 4, "Music". The loop below then joins parts 0 to 3,
                // each followed by "/", giving the parent path "/storage/emulated/0/".
                int arrayLength = songList.get(i).getSongUrl().split("/").length;
                rootFoldername = songList.get(i).getSongUrl().split("/")[arrayLength > 1 ? arrayLength - 2
                        : 0];

                if (arrayLength > 1) {
                    for (int j = 0; j < arrayLength - 2; j++) {
                        rootFolderPath = rootFolderPath + songList.get(i).getSongUrl().split("/")[j]+"/";
                    }
                } else {
                    // A URL without "/" splits into one part, so that part serves as both the name
                    // and the path, the path being the part plus "/".
                    rootFolderPath = songList.get(i).getSongUrl().split("/")[0]+"/";
                }
                System.out.println(rootFolderPath);

                // Folders are matched by name and parent path, so same-named folders under
                // different parents are listed apart.
                for (int k = 0; k < folderlist.size(); k++) {
                    if (folderlist.get(k).getRootFolderName().equals(rootFoldername)
                            && folderlist.get(k).getRootFolderPath().equals(rootFolderPath)) {
                        bFound = true;
                        break;
                    }
                }

                // A pair already listed is skipped, so many songs in one folder yield a single
                // row.
                if (bFound == false) {
                    folderlist.add(new Folder(rootFoldername, rootFolderPath));
                }
            }
        }

        // The adapter is built only after folderlist is filled, because its constructor takes its
        // unfiltered snapshot from folderlist at that moment.
        if (adapter == null) {
            if (folderlist != null) {
                adapter = new FolderAdapter(folderlist);
            }
        }

        allFolderRecycler_view.setAdapter(new AnimationAdapter(new WrappedAdapter(adapter)));

        /**
         * Handle item click
         */
        allFolderRecycler_view.addOnItemTouchListener(
                new RecyclerItemClickListener(
                        getActivity(),
                        allFolderRecycler_view,
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {

                                Bundle bundle = new Bundle();
                                // Rebuilds the folder's own path: "/storage/emulated/0/" plus
                                // "Music" plus "/" gives "/storage/emulated/0/Music/", passed
                                // under the key "folderpath".
                                bundle.putString("folderpath", folderlist.get(position).getRootFolderPath()+folderlist.get(position).getRootFolderName()+"/");
                                System.out.println(folderlist.get(position).getRootFolderPath()+folderlist.get(position).getRootFolderName()+"/");
                                FolderSongsFragment songListFragment = new FolderSongsFragment();
                                songListFragment.setArguments(bundle);
                                getFragmentManager()
                                        .beginTransaction()
                                        .setCustomAnimations(R.anim.slide_in,R.anim.slide_out)
                                        .replace(R.id.container, songListFragment, "SongListFragment")
                                        .commit();

                            }

                            @Override
                            public void onItemLongClick(View view, int position) {
                            }
                        }));

        edtFolderSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (adapter != null) {
                    // Input is trimmed, so text made only of spaces counts as empty and restores
                    // the full list.
                    adapter.filter(s.toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return rootView;
    }

    /**
     * <p>
     * This is intilize all the view
     * </p>
     *
     * @param rootView
     */
    private void initializeView(View rootView) {
        allFolderRecycler_view = (RecyclerView) rootView
                .findViewById(R.id.allFolderRecycler_view);
        allFolderRecycler_view.setLayoutManager(new LinearLayoutManager(
                getActivity()));
        edtFolderSearch = (EditText) rootView.findViewById(R.id.edtFolderSearch);
    }

    public void setSearchText(String value) {
        // Setting the text fires the watcher above and so filters the list. edtFolderSearch is
        // only assigned in onCreateView, so this must not be called before the view exists.
        edtFolderSearch.setText(value);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Adapter Class for all folder list
     */
    class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {

        ArrayList<Folder> listAdapter = new ArrayList<Folder>();

        /**
         * The snapshot is copied from the fragment's folderlist, not from the list argument. It
         * stays fixed and is the source that every later filter call draws from.
         */
        public FolderAdapter(ArrayList<Folder> list) {
            // keeps an unfiltered copy of the folder list
            listAdapter.addAll(folderlist);
        }

        /**
         * Use to filter
         *
         * @param text
         *            Text to be filtered
         */
        public void filter(String text) {
            text = text.toLowerCase(Locale.getDefault());
            // This empties the fragment's shared list in place, which the click handler also reads
            // by position.
            folderlist.clear();
            if (text.length() == 0) {
                folderlist.addAll(listAdapter);
            } else {
                for (Folder item : listAdapter) {
                    // Matching is a case-insensitive substring test on the folder name only, in
                    // the default locale, so "mus" matches "Music" but the path is never searched.
                    if (item.getRootFolderName().toLowerCase(Locale.getDefault()).contains(text)) {
                        folderlist.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return folderlist != null ? folderlist.size() : 0;
        }

        @Override
        public void onBindViewHolder(FolderViewHolder viewholder, int position) {

            viewholder.img
                    .setImageResource(R.drawable.folder_blankart);
            viewholder.txtFolderName.setText(folderlist.get(position)
                    .getRootFolderName());
            System.out.println(folderlist.get(position)
                    .getRootFolderName());
            // This row view shows the folder's parent path.
            viewholder.txtNoofSongs.setText(folderlist.get(position)
                    .getRootFolderPath());

        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                   int i) {
            return new FolderViewHolder(LayoutInflater.from(
                    viewGroup.getContext()).inflate(R.layout.item_folder, null));
        }

    }// end of class FolderAdapter


}// end of folderFragment
