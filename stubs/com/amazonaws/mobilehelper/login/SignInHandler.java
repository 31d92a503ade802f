// Stand-in for the AWS mobile-hub helper's SignInHandler (the helper is not served here).
package com.amazonaws.mobilehelper.login;

import android.app.Activity;

import com.amazonaws.mobilehelper.util.bapunulistener;

public class SignInHandler {
    private final bapunulistener listener;

    public SignInHandler(bapunulistener listener) {
        this.listener = listener;
    }

    public void succeeded(Activity signInActivity, String provider) {
        listener.hamojha(signInActivity, provider);
    }
}
