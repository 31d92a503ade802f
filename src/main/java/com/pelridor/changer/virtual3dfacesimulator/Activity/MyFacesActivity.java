/*
 * Shows two collapsible two-column grids: the user's saved faces, read from UserSession, and a
 * fixed set of bundled face images from the girl array resource. Selection in the saved grid
 * arrives through the OnStateChangeListener callbacks, which keep selectedPositions and show the
 * delete menu item only while it is non-empty. Delete removes those files, reloads faceFiles in
 * place and clears the selection. Tapping a bundled image hands its drawable id to the static
 * selectionCallback and closes the screen. Back, home and image taps show the interstitial loaded
 * in onCreate when it is ready, and finish the screen afterwards.
 */
package com.pelridor.changer.virtual3dfacesimulator.Activity;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelridor.changer.virtual3dfacesimulator.R;
import com.pelridor.changer.virtual3dfacesimulator.Utils.UserSession;
import com.pelridor.changer.virtual3dfacesimulator.adapter.FaceListAdapter;
import com.pelridor.changer.virtual3dfacesimulator.callbacks.OnPositionSelectedListener;
import com.pelridor.changer.virtual3dfacesimulator.callbacks.OnStateChangeListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.virtualization.threedpalfreev.MPSynth;

import java.util.ArrayList;

public class MyFacesActivity extends AppCompatActivity implements OnStateChangeListener {
    /**
     * Static, so it is shared by every instance and set from outside this class; while it is null,
     * taps on bundled images do nothing.
     */
    public static OnPositionSelectedListener selectionCallback;
    RecyclerView imageList;
    FaceListAdapter imageAdapter;
    MPSynth synth;
    TextView noDataView;
    InterstitialAd interstitialAd;
    MenuItem deleteItem;
    /**
     * The list handed to FaceListAdapter; the delete path refills this same list with clear and
     * addAll, then calls notifyDataSetChanged.
     */
    ArrayList<String> faceFiles = new ArrayList<String>();
    UserSession faceFileManager = new UserSession();
    /**
     * Indices into faceFiles that are currently selected, in the order the callbacks reported
     * them.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Set when collapsing the saved-faces section hid a visible empty message, so that expanding
     * the section shows the message again.
     */
    boolean noDataHidden=false;

    @Override
    public void onStateStart(int position) {

        // The cast picks remove(Object), which removes the value, not the element at that index:
        // with [3, 5] and position 3 the list becomes [5], whereas remove(int 3) would throw.
        selectedPositions.remove((Integer) position);
        if (selectedPositions.size() > 0) {
            deleteItem.setVisible(true);
        } else {
            deleteItem.setVisible(false);
        }

    }

    @Override
    public void onStateEnd(int position) {
        // No duplicate check: if onStateEnd fires twice for one position, that position is stored
        // twice.
        selectedPositions.add(position);
        if (selectedPositions.size() > 0) {
            deleteItem.setVisible(true);
        } else {
            deleteItem.setVisible(false);
        }

    }

    @Override
    public void onBackPressed() {
        // The listener is attached right after show and finishes the screen when the ad closes;
        // with no ready ad the screen finishes at once.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_avatars);
        // This single interstitial is requested once here and reused by back, home and
        // bundled-image taps.
        interstitialAd = new InterstitialAd(MyFacesActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.Admob_Intrestial));

        interstitialAd.loadAd(new AdRequest.Builder().build());
        final  AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner is made visible only from onAdLoaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        textView.setText("My Faces");
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "girl.ttf"));
        imageList = (RecyclerView) findViewById(R.id.imageRecyclerView);
        noDataView = (TextView) findViewById(R.id.nodata);
        synth = new MPSynth();
        // Both grids use two columns; setSpanCount repeats the constructor's value.
        GridLayoutManager imageLayoutManager = new GridLayoutManager(this, 2);
        imageLayoutManager.setSpanCount(2);
        imageList.setLayoutManager(imageLayoutManager);

        // An exception from getFaceFiles is handled like an empty result: the empty message shows
        // and imageAdapter stays unset.
        try {
            ArrayList<String> files = faceFileManager.getFaceFiles(this);

            if (files.size() > 0) {
                faceFiles.clear();
                faceFiles.addAll(files);
                imageAdapter = new FaceListAdapter(this, faceFiles, this);
                imageList.setAdapter(imageAdapter);

            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            noDataView.setVisibility(View.VISIBLE);
        }
        // Grid of bundled images, filled by FaceImageAdapter from R.array.girl.
        final RecyclerView girlRecyclerView = (RecyclerView) findViewById(R.id.girlRecyclerView);
        GridLayoutManager girlLayoutManager = new GridLayoutManager(this, 2);
        girlLayoutManager.setSpanCount(2);
        girlRecyclerView.setLayoutManager(girlLayoutManager);
        FaceImageAdapter faceImageAdapter = new FaceImageAdapter();
        girlRecyclerView.setAdapter(faceImageAdapter);
        LinearLayout girlHeader = (LinearLayout) findViewById(R.id.ad);
        LinearLayout imageHeader = (LinearLayout) findViewById(R.id.ad1);
        final ImageView imageDropdown= (ImageView)findViewById(R.id.dropdown1);
        final ImageView girlDropdown= (ImageView)findViewById(R.id.dropdown);
        // Toggles the bundled grid between VISIBLE and GONE, swapping the arrow icon: niche when
        // collapsed, uper when expanded.
        girlHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(girlRecyclerView.getVisibility() == View.VISIBLE){
                    girlDropdown.setImageResource(R.drawable.niche);
                    girlRecyclerView.setVisibility(View.GONE);
                }else {
                    girlDropdown.setImageResource(R.drawable.uper);
                    girlRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        imageHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing also hides the empty message and remembers that in noDataHidden;
                // expanding restores the message only if that flag was set.
                if(imageList.getVisibility() == View.VISIBLE){
                    imageDropdown.setImageResource(R.drawable.niche);
                    imageList.setVisibility(View.GONE);
                    if(noDataView.getVisibility() == View.VISIBLE){
                        noDataView.setVisibility(View.GONE);
                        noDataHidden=true;
                    }
                }else {
                    imageDropdown.setImageResource(R.drawable.uper);
                    imageList.setVisibility(View.VISIBLE);
                    if(noDataHidden){
                        noDataView.setVisibility(View.VISIBLE);
                        noDataHidden=false;
                    }
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // deleteItem is assigned only here; the state callbacks toggle its visibility later, and
        // this sets it from any selection made before the menu existed.
        deleteItem = menu.findItem(R.id.delete);
        if (selectedPositions.size() > 0) {
            deleteItem.setVisible(true);
        } else {
            deleteItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.delete) {
            if (selectedPositions.size() > 0) {
                // Every delete uses indices into faceFiles as it stood before deletion, since the
                // list is not touched until the loop ends; for [a, b, c] with selection [0, 2], a
                // and c are deleted and the list is then reloaded.
                for (int i = 0; i < selectedPositions.size(); i++) {
                    faceFileManager.deleteFace(this, faceFiles.get(selectedPositions.get(i)));
                }
                faceFiles.clear();
                faceFiles.addAll(faceFileManager.getFaceFiles(this));
                selectedPositions.clear();
                imageAdapter.notifyDataSetChanged();
                // This only shows the empty message when nothing is left; it never hides it.
                if (faceFiles.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please Select Face", Toast.LENGTH_SHORT).show();
            }
        } else if (item.getItemId() == android.R.id.home) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        finish();
                    }
                });
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private class FaceImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Typed array of drawables from R.array.girl; item count is its length and each row's
         * image id is read by position, with -1 as the default.
         */
        private final TypedArray girlImages;

        public FaceImageAdapter() {

            girlImages = getResources().obtainTypedArray(R.array.girl);

        }

        public class FaceViewHolder extends RecyclerView.ViewHolder {

            public ImageView faceImage;
            public CheckBox selectBox;


            public FaceViewHolder(View itemView) {
                super(itemView);
                faceImage = ((ImageView) itemView.findViewById(R.id.recyclerImageView));
                selectBox = ((CheckBox) itemView.findViewById(R.id.recyclerViewCheckBox));
                faceImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a ready interstitial, the selection is delivered and the screen
                        // finishes only once the ad closes or fails. Otherwise a fresh
                        // interstitial is requested, the selection is delivered and the screen
                        // finishes at once, and that new ad is shown from onAdLoaded if it loads.
                        if (selectionCallback != null) {
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        // getAdapterPosition is read when the ad closes, not when
                                        // the image was tapped.
                                        selectionCallback.onPositionSelected(girlImages.getResourceId(getAdapterPosition(), -1));
                                        finish();
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        selectionCallback.onPositionSelected(girlImages.getResourceId(getAdapterPosition(), -1));
                                        finish();
                                    }
                                });
                            } else {
                                final InterstitialAd ad = new InterstitialAd(MyFacesActivity.this);
                                ad.setAdUnitId(getString(R.string.Admob_Intrestial));
                                AdRequest adRequest = new AdRequest.Builder().build();
                                ad.loadAd(adRequest);
                                ad.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        if (ad.isLoaded()) {
                                            ad.show();
                                        }
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int i) {
                                    }
                                });
                                selectionCallback.onPositionSelected(girlImages.getResourceId(getAdapterPosition(), -1));
                                finish();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FaceViewHolder faceHolder = (FaceViewHolder) holder;
            // Bundled images are never selectable, so the checkbox in the shared row layout is
            // hidden on every bind.
            faceHolder.selectBox.setVisibility(View.GONE);
            faceHolder.faceImage.setImageResource(girlImages.getResourceId(position, -1));

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.images_row_layout, parent, false);
            return new FaceViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return girlImages.length();
        }
    }
}
