/*
 * Runs like, unlike and comment actions on the explore list's rows and reads the result both on
 * screen and in the backend's stored rows. Those rows use DynamoDB attribute forms such as SS for
 * a string set, L for a list, M for a map and S for a string. Rows 0, 1 and 2 of avatarhome are
 * stored under index 1, 2 and 3, and rows 0 and 1 of Popular-Avatar under index 10 and 11. Actions
 * that need a signed-in user first mark the session as logged in as Local User.
 */
package com.pelridor.changer.virtual3dfacesimulator.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.mobilehelper.login.SignInActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelridor.changer.virtual3dfacesimulator.Activity.ExploreActivity;
import com.pelridor.changer.virtual3dfacesimulator.R;
import com.pelridor.changer.virtual3dfacesimulator.TestSupport;
import com.pelridor.changer.virtual3dfacesimulator.Utils.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.pelridor.changer.virtual3dfacesimulator.Activity.ExploreActivityTest.openList;
import static com.pelridor.changer.virtual3dfacesimulator.Activity.ExploreActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Likes, comments and the sign-in they ask for, in both adapters, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AvatarActionsTest {
    @Rule
    public final TestSupport.BackendRule backend = new TestSupport.BackendRule();
    /**
     * The test's own UserSession instance is enough to read and write the signed-in state the
     * screens use, as the sign-in test checks.
     */
    private final UserSession session = new UserSession();

    private void signIn() {
        session.setLoggedIn(RuntimeEnvironment.getApplication(), true);
        session.setUserName(RuntimeEnvironment.getApplication(), "Local User");
    }

    /**
     * Finds the view with the given id inside the list's row-th laid-out child.
     */
    private static View row(ExploreActivity explore, int row, int id) {
        return ((RecyclerView) explore.findViewById(R.id.avatarList)).getChildAt(row).findViewById(id);
    }

    /**
     * Fails unless the most recent dialog is showing, then looks the list up inside it.
     */
    private static ListView dialogList(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    @Test
    public void notSignedInAsksForSignInAndStoresTheProfile() throws Exception {
        ExploreActivity explore = openList("avatarhome");
        // Without a signed-in user the like is refused: a snackbar asks for login and the count
        // stays at zero.
        row(explore, 1, R.id.likeButton).performClick();
        TestSupport.waitFor(() -> explore.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Please Login First", ((TextView) explore.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertEquals("0", text(explore, 1, R.id.totalLikes));

        // The snackbar action starts the sign-in screen, which finishes during setup and leaves
        // the session signed in as Local User.
        explore.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent signIn = shadowOf(explore).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        Activity signInScreen = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();

        assertTrue(signInScreen.isFinishing());
        assertTrue(session.isLoggedIn(explore));
        assertEquals("Local User", session.getUserName(explore));
    }

    @Test
    public void likeAndUnlikeUpdateTheStoredRow() throws Exception {
        signIn();
        ExploreActivity explore = openList("avatarhome");
        View like = row(explore, 1, R.id.likeButton);
        // The count and the tag change at once on the tap. The stored set is checked only after
        // the button is clickable again, which marks the end of the update.
        like.performClick();
        assertEquals("1", text(explore, 1, R.id.totalLikes));
        assertEquals("liked", like.getTag());
        TestSupport.waitFor(like::isClickable);
        assertEquals("[\"Local User\"]", backend.item("avatarhome", "index", "2").getAsJsonObject("likes").get("SS").toString());

        like.performClick();
        assertEquals("0", text(explore, 1, R.id.totalLikes));
        assertEquals("like", like.getTag());
        TestSupport.waitFor(like::isClickable);
        // Removing the only name deletes the likes attribute rather than leaving an empty set.
        assertFalse("the last name removed leaves no likes", backend.item("avatarhome", "index", "2").has("likes"));
    }

    @Test
    public void popularLikeUpdatesItsOwnTable() throws Exception {
        signIn();
        ExploreActivity explore = openList("Popular-Avatar");
        View like = row(explore, 0, R.id.likeButton);
        like.performClick();
        // Stored row 10 already has three likes, so one more shows 4 and grows the stored set to
        // four names.
        assertEquals("4", text(explore, 0, R.id.totalLikes));
        TestSupport.waitFor(like::isClickable);
        assertEquals(4, backend.item("Popular-Avatar", "index", "10").getAsJsonObject("likes").getAsJsonArray("SS").size());
    }

    @Test
    public void failedUpdateRestoresTheLikeState() throws Exception {
        signIn();
        ExploreActivity explore = openList("avatarhome");
        // Stored likes that are not a string set make DynamoDB refuse both updates.
        JsonObject notASet = new JsonObject();
        // An S value holds one string where a set is expected. Both rows are changed after the
        // list has loaded, so the screen still shows their old state.
        notASet.addProperty("S", "Local User");
        backend.item("avatarhome", "index", "1").add("likes", notASet);
        backend.item("avatarhome", "index", "2").add("likes", notASet);

        View liked = row(explore, 0, R.id.likeButton);
        // Row 0 starts liked. The tap shows it as unliked at once, and when the update fails the
        // tag returns to liked.
        liked.performClick();
        assertEquals("like", liked.getTag());
        TestSupport.waitFor(() -> liked.isClickable() && "liked".equals(liked.getTag()));

        View unliked = row(explore, 1, R.id.likeButton);
        // Row 1 starts unliked, so after the failed like the tag turns back to like.
        unliked.performClick();
        assertEquals("liked", unliked.getTag());
        TestSupport.waitFor(() -> unliked.isClickable() && "like".equals(unliked.getTag()));
    }

    @Test
    public void whoLikedIt() throws Exception {
        // Listing who liked a row needs no sign-in. The dialog holds the three stored names as
        // strings.
        ExploreActivity explore = openList("Popular-Avatar");
        row(explore, 0, R.id.totalLikes).performClick();
        ListView names = dialogList(R.id.dialog_likes_listview);
        assertEquals(3, names.getAdapter().getCount());
        assertTrue(names.getAdapter().getItem(0) instanceof String);
    }

    @Test
    public void sendCommentAppendsItToTheStoredRow() throws Exception {
        signIn();
        ExploreActivity explore = openList("avatarhome");
        // The comment box starts hidden, and the write button opens it.
        View box = row(explore, 0, R.id.comntlinearlayout);
        assertEquals(View.GONE, box.getVisibility());
        row(explore, 0, R.id.writeComment).performClick();
        assertEquals(View.VISIBLE, box.getVisibility());

        EditText input = (EditText) row(explore, 0, R.id.comment_text_input);
        input.setText("Nice hat");
        row(explore, 0, R.id.sendComment).performClick();
        // Stored row 1 already has one comment, so the count reaching 2 marks the send as done.
        // The input is then cleared and the box hidden.
        TestSupport.waitFor(() -> "2".equals(text(explore, 0, R.id.totalCommnets)));
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, box.getVisibility());
        // The new comment is appended as the second list entry, a map of username and comment
        // strings.
        JsonArray stored = backend.item("avatarhome", "index", "1").getAsJsonObject("comments").getAsJsonArray("L");
        JsonObject added = stored.get(1).getAsJsonObject().getAsJsonObject("M");
        assertEquals("Local User", added.getAsJsonObject("username").get("S").getAsString());
        assertEquals("Nice hat", added.getAsJsonObject("comment").get("S").getAsString());
    }

    @Test
    public void emptyCommentOnlyHidesTheBox() throws Exception {
        signIn();
        ExploreActivity explore = openList("Popular-Avatar");
        row(explore, 1, R.id.writeComment).performClick();
        // Sending with an empty input only closes the box, and the stored comments list of row 11
        // stays empty.
        row(explore, 1, R.id.sendComment).performClick();
        assertEquals(View.GONE, row(explore, 1, R.id.comntlinearlayout).getVisibility());
        assertEquals(0, backend.item("Popular-Avatar", "index", "11").getAsJsonObject("comments").getAsJsonArray("L").size());
    }

    @Test
    public void firstCommentStartsTheRowsComments() throws Exception {
        signIn();
        ExploreActivity explore = openList("avatarhome");
        row(explore, 2, R.id.writeComment).performClick();
        ((EditText) row(explore, 2, R.id.comment_text_input)).setText("First!");
        row(explore, 2, R.id.sendComment).performClick();
        // Row 2 starts at zero comments, and the first one becomes entry 0 of the stored list.
        // Tapping the count then lists that one comment.
        TestSupport.waitFor(() -> "1".equals(text(explore, 2, R.id.totalCommnets)));
        assertEquals(View.GONE, row(explore, 2, R.id.comntlinearlayout).getVisibility());
        JsonArray stored = backend.item("avatarhome", "index", "3").getAsJsonObject("comments").getAsJsonArray("L");
        assertEquals("First!", stored.get(0).getAsJsonObject().getAsJsonObject("M").getAsJsonObject("comment").get("S").getAsString());
        row(explore, 2, R.id.totalCommnets).performClick();
        assertEquals(1, dialogList(R.id.list).getAdapter().getCount());
    }

    @Test
    public void commentsList() throws Exception {
        ExploreActivity explore = openList("avatarhome");
        row(explore, 0, R.id.totalCommnets).performClick();
        ListView comments = dialogList(R.id.list);
        // Calling getView with no view to reuse builds the first entry directly, without laying
        // out the dialog's list.
        View first = comments.getAdapter().getView(0, null, comments);
        assertEquals("Jon", ((TextView) first.findViewById(R.id.comment_user)).getText().toString());
        assertEquals("Lovely colours", ((TextView) first.findViewById(R.id.comment_text)).getText().toString());

        // Row 1 has no comments, so its tap shows no new dialog and the latest dialog is still the
        // one opened for row 0.
        row(explore, 1, R.id.totalCommnets).performClick();
        assertEquals("a row without comments opens no list", comments, dialogList(R.id.list));
    }
}
