/*
 * Shows the images found in the skin folder as a two-column grid. Tapping one stores its path as
 * the chosen skin and has the player screen reload it. Picking a picture from the gallery copies
 * it into that folder as gallery.png and rescans the folder. skinPath is the shared state: a
 * background task fills it, and the adapter reads it by position only after onPostExecute attaches
 * a new adapter. An interstitial ad is requested when the view is built, shown as soon as it
 * loads, and destroyed with the fragment.
 */
package com.evrodex.hiiimusicplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andexert.library.RippleView;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SkinBgFragment extends Fragment {
    RecyclerView skingGridLayoutRecycler;
    RippleView rippleaddImageFromGallary;
    SkinBgAdapter skinAdapter;
    ArrayList<String> skinPath = new ArrayList<String>();
    InterstitialAd interstitialAdFb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater infl = LayoutInflater.from(getActivity());
        View v = infl.inflate(R.layout.bvnbsbhjdhsdsfhdfsiefsheifheuhifsefieffsefihieghuishgiehgs, null);
        skingGridLayoutRecycler = (RecyclerView) v.findViewById(R.id.skingGridLayoutRecycler);
        rippleaddImageFromGallary = (RippleView) v.findViewById(R.id.rippleaddImageFromGallary);
        skingGridLayoutRecycler.addItemDecoration(new GridItemDecoration(getActivity()));
        skingGridLayoutRecycler.setHasFixedSize(true);
        skingGridLayoutRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Ad errors are caught here so that a failed ad request does not stop the grid from being
        // built.
        try {
            loadInterstitialAdFB();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set data to list
        SetArrayList asyncArrayList = new SetArrayList();
        // The folder is scanned off the main thread; the grid gets its adapter only in
        // onPostExecute.
        asyncArrayList.execute();
        rippleaddImageFromGallary.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // add images

                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 1001 is the one handled in onActivityResult.
                startActivityForResult(intent, 1001);

            }
        });

        skingGridLayoutRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), skingGridLayoutRecycler, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // position indexes skinPath in the same order the adapter shows it.
                MusicUtils.setSkinPathToPref(getActivity(), skinPath.get(position));
                // Setting the adapter again rebinds every row, so the check mark moves to the new
                // selection.
                skingGridLayoutRecycler.setAdapter(skinAdapter);
                // PlayerActivity.context is a static reference and must be set when a tile is
                // tapped.
                PlayerActivity.context.loadPlayerSkin();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1001:

                if (resultCode == Activity.RESULT_OK) {

                    Uri uri = data.getData();
                    InputStream imageStream = null;
                    try {
                        imageStream = getActivity().getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // When the picked image cannot be opened, the grid and the stored file
                        // stay as they were.
                        break;
                    }

                    Bitmap yourSelectedImage = BitmapFactory.decodeStream(imageStream);
                    try {
                        imageStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A file that is no image leaves the imported one as it is.
                    if (yourSelectedImage == null) {
                        break;
                    }

                    // The name is fixed, so each new gallery import overwrites the previous one.
                    File image = new File(MusicUtils.SKIN_BG_PATH, "gallery.png");

                    File file = new File(MusicUtils.SKIN_BG_PATH);
                    if (!file.exists()) {
                        // mkdir creates only the last folder, which works because its parent is
                        // the external storage root.
                        file.mkdir();
                    }
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(image);
                        // PNG is lossless, so Android ignores the quality value of 85 here.
                        yourSelectedImage.compress(Bitmap.CompressFormat.PNG, 85, fos);
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Picasso caches by location, and the path never changes, so the cached entry
                    // is dropped to make the grid load the new contents.
                    Picasso.with(getActivity()).invalidate(image);
                    // setArrayListFromSd only appends, so without clearing first every path would
                    // be listed twice. The grid lets go of the list while it is read again, and
                    // onPostExecute sets a new adapter.
                    skingGridLayoutRecycler.setAdapter(null);
                    skinPath.clear();
                    SetArrayList asyncArrayList = new SetArrayList();
                    asyncArrayList.execute();
                }
                break;
        }
    }

    class SetArrayList extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Any exception ends the scan early, leaving skinPath with whatever was added so
                // far.
                setArrayListFromSd();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // With no images found, no adapter is set and the grid stays empty.
            if (skinPath != null && skinPath.size() > 0) {
                skinAdapter = new SkinBgAdapter();
                skingGridLayoutRecycler.setAdapter(skinAdapter);
            }


        }
    }


    class SkinBgAdapter extends RecyclerView.Adapter<SkinViewHolder> {

        @Override
        public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SkinViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bnbnsdkhskhfksdhfskhfisgdyutrygutsgyuagvuysyeuisehiuhifhiusheufihsifhes, parent, false));
        }

        @Override
        public void onBindViewHolder(final SkinViewHolder holder, int position) {


            Picasso.with(getActivity())
                    .load(Uri.fromFile(new File(skinPath.get(position)))).into(holder.img);

            System.out.println(skinPath.get(position));

            // With no stored skin, the first listed path becomes the selection the first time any
            // row is bound.
            if (MusicUtils.getSkinPathToPref(getActivity()) == null) {
                MusicUtils.setSkinPathToPref(getActivity(), skinPath.get(0));
            }
            String s = MusicUtils.getSkinPathToPref(getActivity());
            // Full absolute paths are compared. Both branches set visibility and the checked state
            // because holders are recycled and may still show an earlier row's state.
            if (s != null && s.equals(skinPath.get(position))) {
                holder.chkSelectedSkin.setVisibility(View.VISIBLE);
                holder.chkSelectedSkin.setChecked(true);
            } else {
                holder.chkSelectedSkin.setVisibility(View.GONE);
                holder.chkSelectedSkin.setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return skinPath.size();
        }
    }

    void setArrayListFromSd() {
        File root = new File(MusicUtils.SKIN_BG_PATH);
        if (root.exists() && root.isDirectory()) {
            // Every entry, including subfolders, is added in the order listFiles returns them, and
            // is appended to what the list already holds.
            for (File f : root.listFiles()) {
                skinPath.add(f.getAbsolutePath());
            }
        }
    }

    //load interstitialAdFb
    private void loadInterstitialAdFB() {

        interstitialAdFb = new InterstitialAd(getActivity(), getString(R.string.FBInterstitialAds));
        interstitialAdFb.setAdListener(new AbstractAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it arrives, without waiting for any user action.
                interstitialAdFb.show();
            }
        });

        interstitialAdFb.loadAd();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (interstitialAdFb != null) {
            // Releases the ad when the fragment goes away.
            interstitialAdFb.destroy();
        }
        super.onDestroy();
    }
}
