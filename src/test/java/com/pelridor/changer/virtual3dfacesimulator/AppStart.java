package com.pelridor.changer.virtual3dfacesimulator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here (README): starts the backend replacement with its
 * sample data, launches the manifest's launcher activity and prints what the screen shows.
 * Left out of the test run; run it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @ClassRule
    public static final TestSupport.BackendRule backend = new TestSupport.BackendRule();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        TestSupport.waitFor(() -> true);
        System.out.println("== " + launch.getComponent().getShortClassName() + " ==");
        System.out.print(TestSupport.screenText(activity.getWindow().getDecorView()));
    }
}
