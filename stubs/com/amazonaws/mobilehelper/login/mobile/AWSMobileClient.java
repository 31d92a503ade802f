// Stand-in for the AWS mobile-hub helper's AWSMobileClient (sign-in services are not rebuilt).
package com.amazonaws.mobilehelper.login.mobile;

import com.amazonaws.mobilehelper.auth.IdentityManager;

public class AWSMobileClient {
    private static final AWSMobileClient DEFAULT = new AWSMobileClient();
    private final IdentityManager identityManager = new IdentityManager();

    public static AWSMobileClient defaultMobileClient() {
        return DEFAULT;
    }

    public IdentityManager getIdentityManager() {
        return identityManager;
    }
}
