// Stand-in for the AWS mobile-hub helper's sign-in screen (sign-in services are not rebuilt): it signs
// the one local profile in at once and reports success with itself.
package com.amazonaws.mobilehelper.login;

import android.app.Activity;
import android.os.Bundle;

import com.amazonaws.mobilehelper.login.mobile.AWSMobileClient;

public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AWSMobileClient.defaultMobileClient().getIdentityManager().completeSignIn(this);
    }
}
