/*
 * Loads every row of one DynamoDB avatar table and shows them in a vertical RecyclerView. onCreate
 * reads the table name from the intent and sets the toolbar title and font. It then starts a
 * thread that runs loadAvatars and passes the finished list back to the UI thread. There the
 * Popular-Avatar table gets a PopularAvatarAdapter and any other name gets an AvatarAdapter. An
 * exception anywhere in loading becomes a short toast, and the list stays without an adapter.
 */
package com.pelridor.changer.virtual3dfacesimulator.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.pelridor.changer.virtual3dfacesimulator.Data.BitmapStrings;
import com.pelridor.changer.virtual3dfacesimulator.MyApplication;
import com.pelridor.changer.virtual3dfacesimulator.R;
import com.pelridor.changer.virtual3dfacesimulator.Utils.UserSession;
import com.pelridor.changer.virtual3dfacesimulator.adapter.AvatarAdapter;
import com.pelridor.changer.virtual3dfacesimulator.adapter.PopularAvatarAdapter;

import java.util.ArrayList;

/**
 * The avatars of one table, named by the intent's "table" extra: avatarhome or Popular-Avatar.
 */
public class ExploreActivity extends AppCompatActivity {
    public static final String EXTRA_TABLE = "table";
    /**
     * Compared through POPULAR_TABLE.equals(table), so a missing extra (null) falls to the plain
     * Avatars title and the AvatarAdapter.
     */
    public static final String POPULAR_TABLE = "Popular-Avatar";
    RecyclerView avatarList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);
        // Final so the runnables below can capture it; null when the caller set no extra.
        final String table = getIntent().getStringExtra(EXTRA_TABLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText(POPULAR_TABLE.equals(table) ? "Popular Avatars" : "Avatars");
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "girl.ttf"));
        avatarList = (RecyclerView) findViewById(R.id.avatarList);
        avatarList.setLayoutManager(new LinearLayoutManager(this));

        // The scan is network I/O, which Android refuses on the main thread, so it runs on a plain
        // background thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<BitmapStrings> avatars = loadAvatars(table);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Adapters and views may only be touched on the UI thread, hence
                            // runOnUiThread.
                            avatarList.setAdapter(POPULAR_TABLE.equals(table)
                                    ? new PopularAvatarAdapter(ExploreActivity.this, avatars)
                                    : new AvatarAdapter(ExploreActivity.this, avatars));
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ExploreActivity.this, "Something Went Wrong. Please Try Again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /** Scans the table and marks the rows that the signed-in user likes. */
    ArrayList<BitmapStrings> loadAvatars(String table) {
        DynamoDBMapper mapper = new DynamoDBMapper(MyApplication.clients.ddb());
        // The override swaps the avatarhome name from the @DynamoDBTable annotation on
        // BitmapStrings for the requested table, so one mapped class serves both tables.
        DynamoDBMapperConfig config = new DynamoDBMapperConfig(
                DynamoDBMapperConfig.TableNameOverride.withTableNameReplacement(table));
        // Copying the scan result into an ArrayList iterates it to the end, so every page is
        // fetched here on the background thread rather than later while scrolling.
        ArrayList<BitmapStrings> avatars = new ArrayList<>(
                mapper.scan(BitmapStrings.class, new DynamoDBScanExpression(), config));
        String userName = new UserSession().getUserName(this);
        for (BitmapStrings avatar : avatars) {
            // Example: likes {"ann","bo"} with user "bo" gives true; no signed-in user, or a row
            // with no likes attribute, gives false.
            avatar.setLikedOrNot(userName != null && avatar.getLikers_name() != null
                    && avatar.getLikers_name().contains(userName));
        }
        return avatars;
    }
}
