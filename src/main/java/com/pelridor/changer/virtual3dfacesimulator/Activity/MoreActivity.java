package com.pelridor.changer.virtual3dfacesimulator.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelridor.changer.virtual3dfacesimulator.Data.Ads;
import com.pelridor.changer.virtual3dfacesimulator.R;
import com.pelridor.changer.virtual3dfacesimulator.Utils.AdsRepository;

import java.util.List;

public class MoreActivity extends AppCompatActivity {
    private RecyclerView moreList;
    private boolean backPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A second BACK within 2000 ms of the first leaves the screen; the first press only arms
        // the flag and shows the hint.
        if (backPressedOnce) {
            super.onBackPressed();
            finish();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Disarms the flag after 2000 ms, so a later press starts the two-press sequence over.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        textView.setText("More Apps(Ads)");
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "girl.ttf"));
        moreList = (RecyclerView) findViewById(R.id.morelist);
        moreList.setLayoutManager(new LinearLayoutManager(this));
        // Without ads there is nothing to list, so the screen closes at once.
        if (AdsRepository.getAds() != null) {
            // The split index is taken from the size before any header rows are inserted, e.g. 10
            // ads give index 5.
            AdsAdapter adsAdapter = new AdsAdapter(AdsRepository.getAds(), AdsRepository.getAds().size() / 2);
            moreList.setAdapter(adsAdapter);
        } else {
            finish();
        }
    }


    /**
     * A {@link RecyclerView.Adapter} class for {@link Ads}.
     */
    private class AdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Ads> ads;

        private int headerInsertIndex;
        final int AD_ROW = 1;
        final int HEADER_ROW = 0;

        public AdsAdapter(List<Ads> ads, int headerIndex) {
            headerInsertIndex = headerIndex;
            this.ads = ads;

        }

        /**
         * Holder for a section header row
         */
        public class HeaderViewHolder extends RecyclerView.ViewHolder {

            public TextView headerText;

            public HeaderViewHolder(View v) {
                super(v);
                headerText = (TextView) v.findViewById(R.id.ad);
            }

        }

        public class AdViewHolder extends RecyclerView.ViewHolder {

            //the ad item views
            public ImageView adImage;
            public TextView adName;
            public TextView adDescription;


            /**
             * public constructor to set item views
             */
            public AdViewHolder(View v) {
                super(v);
                adImage = (ImageView) v.findViewById(R.id.add);
                adName = (TextView) v.findViewById(R.id.name);
                adDescription = (TextView) v.findViewById(R.id.desc);
            }

        }


        /**
         * A null entry in ads marks a header row (HEADER_ROW); any non-null entry is an app row (AD_ROW).
         */
        @Override
        public int getItemViewType(int position) {
            return ads.get(position) != null ? AD_ROW : HEADER_ROW;
        }


        @Override
        public int getItemCount() {
            return (null == ads ? 0 : ads.size());
        }

        @Override
        public long getItemId(int i) {
            // Every row reports the same id 0.
            return 0;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                 final int viewType) {


            //inflate items with the add_item layout
            if (viewType == AD_ROW) {
                final View itemView = LayoutInflater.from(MoreActivity.this).inflate(
                        R.layout.add_item, parent, false);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tries the store app's market scheme first and falls back to the web
                        // store page when no activity handles it. The package id is read from ads
                        // at the row's adapter position; a row whose position is not known yet
                        // takes no tap.
                        int position = moreList.getChildAdapterPosition(itemView);
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        try {
                            startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("market://details?id=" + ads.get(position).getLink())));
                        } catch (ActivityNotFoundException exception) {
                            startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + ads.get(position).getLink())));
                        }
                    }
                });
                return new AdViewHolder(itemView);
            } else {
                //inflate items with the other_item layout
                final View itemView = LayoutInflater.from(MoreActivity.this).inflate(
                        R.layout.other_item, parent, false);
                return new HeaderViewHolder(itemView);
            }

        }


        /**
         * Inserts a header row at position once the list has finished its layout: RecyclerView
         * rejects an insert notice while it binds, and the rows must not change under it.
         */
        private void insertHeaderAfterLayout(final int position) {
            moreList.post(new Runnable() {
                @Override
                public void run() {
                    ads.add(position, null);
                    notifyItemInserted(position);
                    if (position == 0) {
                        // The list keeps its first row in place, which would leave the new top
                        // header above it: show the list from its top.
                        moreList.scrollToPosition(0);
                    }
                }
            });
        }

        /**
         * populates views in each list item with the app's data
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            //Item is another app
            if (holder instanceof AdViewHolder) {
                final AdViewHolder adViewHolder = (AdViewHolder) holder;

                //load the advertised app image into the image view
                Glide.with(MoreActivity.this)
                        .load(ads.get(position).getImage())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(adViewHolder.adImage);
                adViewHolder.adName.setText(ads.get(position).getName());
                adViewHolder.adDescription.setText(ads.get(position).getDesc());
                //insert a header row before the first item and at the split index
                if (position == 0) {
                    try {
                        insertHeaderAfterLayout(position);
                    } catch (Exception ignored) {
                    }
                } else {
                    try {
                        // The second header goes before the row at headerInsertIndex. That index was
                        // fixed before the first header was inserted.
                        if (position == headerInsertIndex) {
                            insertHeaderAfterLayout(position);
                        }
                    } catch (Exception ignored) {
                    }

                }


            } else {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                try {
                    // Only the header at position 0 is "Recommended for You"; every other header
                    // is "New Updated Apps".
                    if (position == 0) {
                        headerViewHolder.headerText.setText("Recommended for You");
                    } else {
                        headerViewHolder.headerText.setText("New Updated Apps");
                    }
                } catch (Exception ignored) {

                }

            }


        }

    }
}
