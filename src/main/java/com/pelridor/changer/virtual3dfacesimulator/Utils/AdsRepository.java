package com.pelridor.changer.virtual3dfacesimulator.Utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.pelridor.changer.virtual3dfacesimulator.Data.Ads;
import com.pelridor.changer.virtual3dfacesimulator.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The content server: the base URL of the avatar images and the More Apps list found there.
 */
public class AdsRepository {
    /** The content server's base URL, from the content_base_url setting. */
    public static String imageBaseUrl;
    private static volatile List<Ads> ads;

    /** Fetches the More Apps list in the background. */
    public static void load(Context context) {
        imageBaseUrl = context.getString(R.string.content_base_url);
        final String url = imageBaseUrl + "more_apps.json";
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Reader reader = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
                    Ads[] loaded = new Gson().fromJson(reader, Ads[].class);
                    ads = loaded == null ? null : Arrays.asList(loaded);
                } catch (Exception e) {
                    ads = null;
                    Log.w("AdsRepository", "More Apps list not loaded from " + url, e);
                }
            }
        }).start();
    }

    /** A copy of the More Apps list, or null until it has loaded or when loading failed. */
    public static List<Ads> getAds() {
        List<Ads> loaded = ads;
        return loaded == null ? null : new ArrayList<>(loaded);
    }
}
