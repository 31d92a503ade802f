/*
 * Callback delivering one result: an integer scene value plus a filter string.
 */
package com.pelridor.changer.virtual3dfacesimulator.callbacks;

public interface OnResultListener {
    void onResult(int arScene, String arFilter);
}
