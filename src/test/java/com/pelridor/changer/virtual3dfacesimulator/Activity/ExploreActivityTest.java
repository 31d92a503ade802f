/*
 * Robolectric tests for the screen that lists avatars from a backend table named by an intent
 * extra. Each test opens the screen through openList, which waits until the list has a view for
 * every row, then reads row texts and like-button tags or taps a row image. Pick tests replace the
 * static avatarLauncher on AvatarAdapter or PopularAvatarAdapter to capture what a tap hands on.
 * Static fields keep their value from one test to the next, so each test that depends on a
 * launcher assigns it itself.
 */
package com.pelridor.changer.virtual3dfacesimulator.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.pelridor.changer.virtual3dfacesimulator.R;
import com.pelridor.changer.virtual3dfacesimulator.TestSupport;
import com.pelridor.changer.virtual3dfacesimulator.Utils.UserSession;
import com.pelridor.changer.virtual3dfacesimulator.adapter.AvatarAdapter;
import com.pelridor.changer.virtual3dfacesimulator.adapter.PopularAvatarAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets every row be laid out at once, so the list's child count can reach the
 * adapter's item count and openList's wait can end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ExploreActivityTest {
    /**
     * Gives each test its backend rows; the last test edits one of them through item(...).
     */
    @Rule
    public final TestSupport.BackendRule backend = new TestSupport.BackendRule();

    /** Opens the list of table and waits until its rows show. */
    public static ExploreActivity openList(String table) throws Exception {
        // The table name travels under EXTRA_TABLE; these tests use "avatarhome" and
        // "Popular-Avatar".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExploreActivity.class)
                .putExtra(ExploreActivity.EXTRA_TABLE, table);
        ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class, intent).setup().get();
        RecyclerView list = explore.findViewById(R.id.avatarList);
        // Both conditions are needed: the adapter must be attached, and every item must have a
        // child view. An adapter with zero items passes at once.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return explore;
    }

    /**
     * Row is a child index, not an adapter position; the two match here only because all rows fit
     * on screen. The id must name a TextView, or the cast fails.
     */
    public static String text(ExploreActivity explore, int row, int id) {
        RecyclerView list = explore.findViewById(R.id.avatarList);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void avatarhomeListShowsItsRows() throws Exception {
        // The session is set before openList because the rows bind while it runs, and the liked
        // state depends on the stored user name.
        UserSession session = new UserSession();
        session.setLoggedIn(RuntimeEnvironment.getApplication(), true);
        session.setUserName(RuntimeEnvironment.getApplication(), "Local User");
        ExploreActivity explore = openList("avatarhome");
        RecyclerView list = explore.findViewById(R.id.avatarList);
        assertTrue(list.getAdapter() instanceof AvatarAdapter);
        // Three children means all three backend rows were bound.
        assertEquals(3, list.getChildCount());
        assertEquals("Avatars", ((TextView) explore.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Mira", text(explore, 0, R.id.tv_user));
        assertEquals("2026-11-02", text(explore, 0, R.id.tv_created));
        assertEquals("2", text(explore, 0, R.id.totalLikes));
        assertEquals("1", text(explore, 0, R.id.totalCommnets));
        assertEquals("0", text(explore, 1, R.id.totalLikes));
        assertEquals("0", text(explore, 2, R.id.totalCommnets));
        // Only the row whose likes hold the signed-in user's name shows the liked state.
        assertEquals("liked", list.getChildAt(0).findViewById(R.id.likeButton).getTag());
        assertEquals("like", list.getChildAt(2).findViewById(R.id.likeButton).getTag());
        // The image arrives asynchronously, so the test waits for the drawable type rather than
        // asserting it at once.
        TestSupport.waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.imageView)).getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void popularListShowsItsRows() throws Exception {
        // No session is set here, so the first row is expected to show the unliked "like" tag.
        ExploreActivity explore = openList("Popular-Avatar");
        RecyclerView list = explore.findViewById(R.id.avatarList);
        assertTrue(list.getAdapter() instanceof PopularAvatarAdapter);
        assertEquals(2, list.getChildCount());
        assertEquals("Noor", text(explore, 0, R.id.tv_user));
        assertEquals("3", text(explore, 0, R.id.totalLikes));
        assertEquals("like", list.getChildAt(0).findViewById(R.id.likeButton).getTag());
        assertEquals("Sam", text(explore, 1, R.id.tv_user));
    }

    @Test
    public void pickedAvatarShowsOnTheMainScreen() throws Exception {
        // The main screen is built first so it exists to show the pick once the explore screen
        // finishes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreActivity explore = openList("avatarhome");
        RecyclerView list = explore.findViewById(R.id.avatarList);
        list.getChildAt(2).findViewById(R.id.imageView).performClick();
        TestSupport.waitFor(explore::isFinishing);
        // Tapping child 2 is expected to produce the text "Avatar: avatarhome 3".
        assertEquals("Avatar: avatarhome 3", ((TextView) main.findViewById(R.id.pickedText)).getText().toString());
        assertNotNull(((android.graphics.drawable.BitmapDrawable) ((ImageView) main.findViewById(R.id.pickedImage)).getDrawable()).getBitmap());
    }

    @Test
    public void pickHandsOnTheAccessoriesMap() throws Exception {
        // Collects whatever the replaced launcher receives, so the test can check it after the
        // screen closes.
        Map<String, Object> picked = new HashMap<>();
        PopularAvatarAdapter.avatarLauncher = (folderName, bitmap, descriptionMap, title, description) -> {
            picked.put("accessories", descriptionMap);
            picked.put("bitmap", bitmap);
        };
        ExploreActivity explore = openList("Popular-Avatar");
        RecyclerView list = explore.findViewById(R.id.avatarList);
        list.getChildAt(0).findViewById(R.id.imageView).performClick();
        TestSupport.waitFor(explore::isFinishing);
        // The lookup boxes 3 to an Integer, so this matches only if the map's keys are Integers.
        assertEquals("earrings", ((Map<?, ?>) picked.get("accessories")).get(3));
        assertTrue(picked.get("bitmap") instanceof Bitmap);

        // This launcher overwrites only the "accessories" entry; the bitmap from the earlier pick
        // stays in the map.
        AvatarAdapter.avatarLauncher = (folderName, bitmap, descriptionMap, title, description) ->
                picked.put("accessories", descriptionMap);
        ExploreActivity home = openList("avatarhome");
        ((RecyclerView) home.findViewById(R.id.avatarList)).getChildAt(1).findViewById(R.id.imageView).performClick();
        TestSupport.waitFor(home::isFinishing);
        // "{}" shows that a non-null, empty map was handed on.
        assertEquals("a row without accessories hands on an empty map", "{}", picked.get("accessories").toString());

        // A new screen is opened because the previous one has finished.
        ExploreActivity again = openList("avatarhome");
        ((RecyclerView) again.findViewById(R.id.avatarList)).getChildAt(0).findViewById(R.id.imageView).performClick();
        TestSupport.waitFor(again::isFinishing);
        assertEquals("glasses", ((Map<?, ?>) picked.get("accessories")).get(2));
    }

    /** Taps the row's image and waits until the wait dialog has closed. */
    private static void tapAndWaitForTheDialogToClose(ExploreActivity explore, int row) throws Exception {
        ((RecyclerView) explore.findViewById(R.id.avatarList)).getChildAt(row).findViewById(R.id.imageView).performClick();
        // The wait reads the most recently shown dialog, so the tap must have opened one.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // When a pick cannot go on, the screen must stay open.
        assertFalse(explore.isFinishing());
    }

    @Test
    public void pickThatCannotGoOnClosesTheWaitDialog() throws Exception {
        // With no launcher, a tap has nowhere to hand the pick.
        AvatarAdapter.avatarLauncher = null;
        PopularAvatarAdapter.avatarLauncher = null;
        tapAndWaitForTheDialogToClose(openList("avatarhome"), 0);
        tapAndWaitForTheDialogToClose(openList("Popular-Avatar"), 0);

        // A launcher that does nothing is present, yet tapping row 1 is expected to show the error
        // toast below.
        PopularAvatarAdapter.avatarLauncher = (folderName, bitmap, descriptionMap, title, description) -> { };
        tapAndWaitForTheDialogToClose(openList("Popular-Avatar"), 1);
        assertEquals("Something Went Wrong. Please Try Again.", ShadowToast.getTextOfLatestToast());
        // Gives AvatarAdapter the same no-op launcher.
        AvatarAdapter.avatarLauncher = PopularAvatarAdapter.avatarLauncher;
        // Adds a bitmapString copied from the Popular-Avatar item with index "11" to the
        // avatarhome item with index "2". The test then expects a tap on row 1 to close the dialog
        // without finishing the screen.
        backend.item("avatarhome", "index", "2").add("bitmapString", backend.item("Popular-Avatar", "index", "11").get("bitmapString"));
        tapAndWaitForTheDialogToClose(openList("avatarhome"), 1);
    }
}
