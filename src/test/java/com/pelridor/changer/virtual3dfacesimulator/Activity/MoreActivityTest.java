/*
 * Exercises the More Apps screen against the backend replacement, which is started once for the
 * whole class. Each test goes through openMoreApps, which waits for the ads repository to hold a
 * list, builds the screen and idles the main looper so the header rows are in place. The tests
 * then read the row texts, tap an app row with different intent handlers registered, and press
 * back against the two-second exit window.
 */
package com.pelridor.changer.virtual3dfacesimulator.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelridor.changer.virtual3dfacesimulator.R;
import com.pelridor.changer.virtual3dfacesimulator.TestSupport;
import com.pelridor.changer.virtual3dfacesimulator.Utils.AdsRepository;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    @ClassRule
    public static final TestSupport.BackendRule backend = new TestSupport.BackendRule();

    private MoreActivity openMoreApps() throws Exception {
        // Building the screen before the list arrives would make it finish at once, as the no-ads
        // test shows.
        TestSupport.waitFor(() -> AdsRepository.getAds() != null);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        // The headers are inserted once the first layout is done, without waiting for the app images.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = more.findViewById(R.id.morelist);
        // The six children are two headers plus the four apps the repository holds.
        assertEquals(6, list.getChildCount());
        return more;
    }

    /**
     * Header rows are TextViews themselves, while app rows are containers whose title sits in the
     * name view.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return ((TextView) view.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void listsTheAppsUnderTwoHeaders() throws Exception {
        RecyclerView list = openMoreApps().findViewById(R.id.morelist);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(firstText(list.getChildAt(i)));
        }
        // One app sits under the first header and three under the second, so the list reads
        // header, app, header, app, app, app.
        assertEquals(Arrays.asList("Recommended for You", "Photo Frames", "New Updated Apps",
                "Sketch Pad", "Sticker Maker", "Voice Changer"), rows);
        assertEquals("Frames for your photos",
                ((TextView) list.getChildAt(1).findViewById(R.id.desc)).getText().toString());
        // The repository's own list is left as loaded: opening the screen again shows the same rows.
        assertEquals(4, AdsRepository.getAds().size());
    }

    @Test
    public void tapOpensTheStoreOrElseTheWebStorePage() throws Exception {
        MoreActivity more = openMoreApps();
        RecyclerView list = more.findViewById(R.id.morelist);
        // With activity checking on, startActivity throws ActivityNotFoundException for any intent
        // that no registered handler resolves, which is what sends the first tap to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.sketchpad"));
        shadowOf(more.getPackageManager()).addResolveInfoForIntent(web, resolveInfo("browser"));

        // Child 3 is the Sketch Pad row. With only a browser registered, the tap falls back to the
        // web store address.
        list.getChildAt(3).performClick();
        assertEquals(web.getData(), shadowOf(more).getNextStartedActivity().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.sketchpad"));
        // Once a store handler is also registered, the same tap opens the market address instead.
        shadowOf(more.getPackageManager()).addResolveInfoForIntent(market, resolveInfo("store"));
        list.getChildAt(3).performClick();
        assertEquals(market.getData(), shadowOf(more).getNextStartedActivity().getData());
    }

    /**
     * A package name and an activity name are enough for the shadow package manager to report a
     * handler.
     */
    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MoreActivity more = openMoreApps();
        more.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(more.isFinishing());

        // Advancing the looper clock by 2.1 s lets the first press's window expire, so the next
        // press counts as a first press again and only the third one finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        more.onBackPressed();
        assertFalse("a press after 2 s starts over", more.isFinishing());
        more.onBackPressed();
        assertTrue(more.isFinishing());
    }
}
