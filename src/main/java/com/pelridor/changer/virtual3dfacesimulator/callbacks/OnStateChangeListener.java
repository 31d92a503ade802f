/*
 * Paired callbacks reporting when an int detect state starts and when it ends.
 */
package com.pelridor.changer.virtual3dfacesimulator.callbacks;

public interface OnStateChangeListener {
    void onStateStart(int detectState);

    void onStateEnd(int detectState);

}
