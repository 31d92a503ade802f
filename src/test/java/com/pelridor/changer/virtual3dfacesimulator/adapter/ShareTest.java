/*
 * Taps share on explore rows and checks the result: the image is saved into the device media
 * store, and a chooser offers a WhatsApp send of that image with a short link in its text. share
 * waits for the chooser, checks the send's fields and returns the send, and shortLink takes the
 * link from the text's last line. Two failure paths are tested, a row whose share cannot complete
 * and a media store that refuses writes, and both end in a try-again toast.
 */
package com.pelridor.changer.virtual3dfacesimulator.adapter;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.pelridor.changer.virtual3dfacesimulator.Activity.ExploreActivity;
import com.pelridor.changer.virtual3dfacesimulator.R;
import com.pelridor.changer.virtual3dfacesimulator.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.function.Supplier;

import static com.pelridor.changer.virtual3dfacesimulator.Activity.ExploreActivityTest.openList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ShareTest {
    @Rule
    public final TestSupport.BackendRule backend = new TestSupport.BackendRule();

    @Before
    public void registerMediaStore() {
        // The device's media store: each inserted image gets the next id and a stream to be written to.
        mediaStore(ByteArrayOutputStream::new);
    }

    /**
     * Registers the same stream supplier for the first three image ids, so up to three inserted
     * images can be opened for writing. A throwing supplier makes each of those writes fail.
     */
    private static void mediaStore(Supplier<OutputStream> streams) {
        for (int id = 1; id <= 3; id++) {
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)), streams);
        }
    }

    /** Taps share on the row and returns the WhatsApp send that the chooser offers. */
    private static Intent share(ExploreActivity explore, int row) throws Exception {
        ((RecyclerView) explore.findViewById(R.id.avatarList)).getChildAt(row).findViewById(R.id.share).performClick();
        // A one-slot array lets the lambda hand the started intent out, and waitFor polls until
        // the share has started something.
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(explore).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        // The chooser wraps the real send in EXTRA_INTENT.
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("Made by Face Studio", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // A content scheme shows that the stream points into a content provider, not at a file
        // path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        return send;
    }

    private static String shortLink(Intent send) {
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The link is whatever follows the last line break. With no line break, lastIndexOf gives
        // -1 and the whole text is taken.
        String link = text.substring(text.lastIndexOf('\n') + 1);
        assertTrue(link, link.startsWith("https://facestudio.link.example/"));
        return link;
    }

    @Test
    public void avatarhomeShareSendsTheImageWithAShortLink() throws Exception {
        ExploreActivity explore = openList("avatarhome");
        String first = shortLink(share(explore, 0));
        String second = shortLink(share(explore, 1));
        // Each row gets its own short link.
        assertNotEquals(first, second);
    }

    @Test
    public void popularShareSendsTheImageOrSaysTryAgain() throws Exception {
        ExploreActivity explore = openList("Popular-Avatar");
        // Row 0 shares normally, while row 1's share ends in the try-again toast.
        shortLink(share(explore, 0));

        ((RecyclerView) explore.findViewById(R.id.avatarList)).getChildAt(1).findViewById(R.id.share).performClick();
        TestSupport.waitFor(() -> "Please Try Again Later.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedGallerySaveSaysTryAgain() throws Exception {
        // A media store that refuses the app (no storage permission): the image is not saved.
        mediaStore(() -> {
            // Thrown whenever the app opens an inserted image for writing.
            throw new SecurityException("no storage permission");
        });
        for (String table : new String[]{"avatarhome", "Popular-Avatar"}) {
            // Clearing the toasts keeps the first table's toast from satisfying the second table's
            // wait.
            ShadowToast.reset();
            ExploreActivity explore = openList(table);
            ((RecyclerView) explore.findViewById(R.id.avatarList)).getChildAt(0).findViewById(R.id.share).performClick();
            TestSupport.waitFor(() -> "Please Try Again Later.".equals(ShadowToast.getTextOfLatestToast()));
            // A dialog was shown during the share, and the failure has closed it.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // No chooser was started.
            assertNull(shadowOf(explore).getNextStartedActivity());
        }
    }
}
