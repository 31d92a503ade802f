/*
 * Checks that the launcher intent names MainActivity and that each of its four buttons starts the
 * expected screen. Each result is read from the shadow's queue of started intents.
 */
package com.pelridor.changer.virtual3dfacesimulator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelridor.changer.virtual3dfacesimulator.Activity.ExploreActivity;
import com.pelridor.changer.virtual3dfacesimulator.Activity.MainActivity;
import com.pelridor.changer.virtual3dfacesimulator.Activity.MoreActivity;
import com.pelridor.changer.virtual3dfacesimulator.Activity.MyFacesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherOpensEachScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // Passing the launch intent builds the main screen the way the launcher would start it.
        Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        main.findViewById(R.id.myFacesButton).performClick();
        // getNextStartedActivity takes the next intent off the queue, so after each click it
        // returns the intent from that click.
        assertEquals(MyFacesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.avatarsButton).performClick();
        Intent avatars = shadowOf(main).getNextStartedActivity();
        assertEquals(ExploreActivity.class.getName(), avatars.getComponent().getClassName());
        // Both avatar buttons open the explore screen and differ only in the table name they pass.
        // The popular one is checked only by that name.
        assertEquals("avatarhome", avatars.getStringExtra(ExploreActivity.EXTRA_TABLE));
        main.findViewById(R.id.popularAvatarsButton).performClick();
        assertEquals("Popular-Avatar", shadowOf(main).getNextStartedActivity().getStringExtra(ExploreActivity.EXTRA_TABLE));
        main.findViewById(R.id.moreAppsButton).performClick();
        assertEquals(MoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
