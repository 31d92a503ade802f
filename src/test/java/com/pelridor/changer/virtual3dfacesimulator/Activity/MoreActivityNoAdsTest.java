/*
 * Checks that the More Apps screen finishes during its own setup when the ads repository has no
 * list to show.
 */
package com.pelridor.changer.virtual3dfacesimulator.Activity;

import com.pelridor.changer.virtual3dfacesimulator.TestSupport;
import com.pelridor.changer.virtual3dfacesimulator.Utils.AdsRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** No backend runs here, so the More Apps list fails to load. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityNoAdsTest {
    @Test
    public void closesAtOnceWithoutAds() throws Exception {
        // The main looper is idled and polled until getAds() is null, so the screen is built only
        // after the load has ended empty.
        TestSupport.waitFor(() -> AdsRepository.getAds() == null);
        assertTrue(Robolectric.buildActivity(MoreActivity.class).setup().get().isFinishing());
    }
}
