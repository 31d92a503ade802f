// Stand-in for the AWS mobile-hub helper's sign-in result listener (the helper is not served here).
package com.amazonaws.mobilehelper.util;

import android.app.Activity;

public interface bapunulistener {
    /** The sign-in succeeded; activity is the sign-in screen. */
    void hamojha(Activity activity, String loggedInWith);

    /** The sign-in failed; activity is the sign-in screen. */
    void namojna(Activity activity, String exception);
}
