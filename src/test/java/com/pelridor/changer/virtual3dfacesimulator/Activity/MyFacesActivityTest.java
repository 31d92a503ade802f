/*
 * Drives the My Faces screen with face images saved in the app's files/faces folder before it
 * opens. openMyFaces builds the screen and waits for its delete action to exist, and checkBox
 * reaches the check box in a saved-face row. The tests cover listing, deleting the checked faces,
 * showing the delete action only while something is checked, folding the two sections by their
 * headers, picking a built-in face for the main screen, and closing by back or home.
 */
package com.pelridor.changer.virtual3dfacesimulator.Activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelridor.changer.virtual3dfacesimulator.R;
import com.pelridor.changer.virtual3dfacesimulator.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFacesActivityTest {

    /**
     * Every face is a copy of the same sample image, named face0.png, face1.png and so on. Each is
     * written before the screen opens, so it is listed on load.
     */
    private static File[] saveFaces(int count) throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "faces");
        folder.mkdirs();
        File[] faces = new File[count];
        for (int i = 0; i < count; i++) {
            faces[i] = new File(folder, "face" + i + ".png");
            Files.copy(Paths.get("stubs/backend/data/a1.png"), faces[i].toPath());
        }
        return faces;
    }

    private static MyFacesActivity openMyFaces() throws Exception {
        MyFacesActivity faces = Robolectric.buildActivity(MyFacesActivity.class).setup().get();
        // The delete checks read deleteItem, so the test idles the looper and waits until the
        // screen has set it.
        TestSupport.waitFor(() -> faces.deleteItem != null);
        return faces;
    }

    private static CheckBox checkBox(MyFacesActivity faces, int row) {
        RecyclerView list = faces.findViewById(R.id.imageRecyclerView);
        return list.getChildAt(row).findViewById(R.id.recyclerViewCheckBox);
    }

    @Test
    public void listsTheSavedFacesWithCheckboxes() throws Exception {
        saveFaces(3);
        MyFacesActivity faces = openMyFaces();
        RecyclerView list = faces.findViewById(R.id.imageRecyclerView);
        assertEquals(3, list.getChildCount());
        // Saved faces show a check box, unlike the built-in rows in the other section.
        assertEquals(View.VISIBLE, checkBox(faces, 2).getVisibility());
        assertEquals(View.GONE, faces.findViewById(R.id.nodata).getVisibility());
        assertEquals("My Faces", ((TextView) faces.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void deleteRemovesTheCheckedFaces() throws Exception {
        File[] files = saveFaces(3);
        MyFacesActivity faces = openMyFaces();
        // Clicks on rows 0, 1 and 2, then on row 0 again, leave rows 1 and 2 checked. So face1.png
        // and face2.png are deleted and face0.png stays.
        checkBox(faces, 0).performClick();
        checkBox(faces, 1).performClick();
        checkBox(faces, 2).performClick();
        checkBox(faces, 0).performClick();

        shadowOf(faces).clickMenuItem(R.id.delete);
        // A condition that holds at once still idles the main looper one time, which runs the work
        // the delete posted.
        TestSupport.waitFor(() -> true);

        assertTrue(files[0].exists());
        assertFalse(files[1].exists());
        assertFalse(files[2].exists());
        RecyclerView list = faces.findViewById(R.id.imageRecyclerView);
        // The list is rebuilt from the one file left, and its row does not carry over a checked
        // state.
        assertEquals(1, list.getChildCount());
        assertFalse("the new list starts unchecked", checkBox(faces, 0).isChecked());
    }

    @Test
    public void deleteActionFollowsTheSelection() throws Exception {
        saveFaces(2);
        MyFacesActivity faces = openMyFaces();
        // The action is hidden with nothing checked and follows each check box toggle.
        assertFalse(faces.deleteItem.isVisible());
        checkBox(faces, 1).performClick();
        assertTrue(faces.deleteItem.isVisible());
        checkBox(faces, 1).performClick();
        assertFalse(faces.deleteItem.isVisible());

        // With no face checked, delete only warns, and both files stay in the folder.
        shadowOf(faces).clickMenuItem(R.id.delete);
        assertEquals("Please Select Face", ShadowToast.getTextOfLatestToast());
        assertEquals(2, RuntimeEnvironment.getApplication().getFilesDir().toPath().resolve("faces").toFile().list().length);
    }

    @Test
    public void headersFoldTheirSections() throws Exception {
        // No faces are saved here, so the empty-list notice shows in the saved section.
        MyFacesActivity faces = openMyFaces();
        View noData = faces.findViewById(R.id.nodata);
        assertEquals(View.VISIBLE, noData.getVisibility());

        // The ad1 header folds the saved section, hiding both the notice and the list and
        // switching its arrow to niche. A second tap unfolds it and brings back the uper arrow.
        faces.findViewById(R.id.ad1).performClick();
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.GONE, faces.findViewById(R.id.imageRecyclerView).getVisibility());
        assertEquals(R.drawable.niche, shadowOf(((ImageView) faces.findViewById(R.id.dropdown1)).getDrawable()).getCreatedFromResId());
        faces.findViewById(R.id.ad1).performClick();
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(R.drawable.uper, shadowOf(((ImageView) faces.findViewById(R.id.dropdown1)).getDrawable()).getCreatedFromResId());

        // The ad header does the same for the built-in faces list.
        View builtIn = faces.findViewById(R.id.girlRecyclerView);
        faces.findViewById(R.id.ad).performClick();
        assertEquals(View.GONE, builtIn.getVisibility());
        assertEquals(R.drawable.niche, shadowOf(((ImageView) faces.findViewById(R.id.dropdown)).getDrawable()).getCreatedFromResId());
        faces.findViewById(R.id.ad).performClick();
        assertEquals(View.VISIBLE, builtIn.getVisibility());
    }

    @Test
    public void pickedBuiltInFaceShowsOnTheMainScreen() throws Exception {
        // The main screen is built first so it is there to show the face the picker chooses.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyFacesActivity faces = openMyFaces();
        RecyclerView builtIn = faces.findViewById(R.id.girlRecyclerView);
        // Three built-in faces are listed, and their rows keep the check box gone.
        assertEquals(3, builtIn.getAdapter().getItemCount());
        assertEquals(View.GONE, builtIn.getChildAt(1).findViewById(R.id.recyclerViewCheckBox).getVisibility());

        // Tapping the second built-in image closes the picker and sets the main screen's image to
        // girl2, with its name in the caption.
        builtIn.getChildAt(1).findViewById(R.id.recyclerImageView).performClick();

        assertTrue(faces.isFinishing());
        ImageView picked = main.findViewById(R.id.pickedImage);
        assertEquals(R.drawable.girl2, shadowOf(picked.getDrawable()).getCreatedFromResId());
        assertEquals("Face: girl2", ((TextView) main.findViewById(R.id.pickedText)).getText().toString());
    }

    @Test
    public void backAndHomeClose() throws Exception {
        MyFacesActivity faces = openMyFaces();
        faces.onBackPressed();
        assertTrue(faces.isFinishing());

        // A new screen is opened because the first one is already finishing.
        MyFacesActivity again = openMyFaces();
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }
}
