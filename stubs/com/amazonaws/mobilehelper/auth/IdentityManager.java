// Stand-in for the AWS mobile-hub helper's IdentityManager (sign-in services are not rebuilt): it opens
// its own sign-in screen, which signs one local profile in.
package com.amazonaws.mobilehelper.auth;

import android.app.Activity;
import android.content.Intent;

import com.amazonaws.mobilehelper.auth.user.IdentityProfile;
import com.amazonaws.mobilehelper.login.SignInActivity;
import com.amazonaws.mobilehelper.login.SignInHandler;

public class IdentityManager {
    private static final IdentityProfile LOCAL_PROFILE = new IdentityProfile("Local User", "unspecified", "local.user@localhost");
    private IdentityProfile identityProfile;
    private SignInHandler pendingHandler;

    public void signInOrSignUp(boolean signUp, Activity activity, SignInHandler handler) {
        pendingHandler = handler;
        activity.startActivity(new Intent(activity, SignInActivity.class));
    }

    /** Called by the sign-in screen: signs the local profile in and reports it to the waiting handler. */
    public void completeSignIn(Activity signInActivity) {
        identityProfile = LOCAL_PROFILE;
        pendingHandler.succeeded(signInActivity, "local");
    }

    /** The signed-in profile, or null before a sign-in. */
    public IdentityProfile getIdentityProfile() {
        return identityProfile;
    }
}
