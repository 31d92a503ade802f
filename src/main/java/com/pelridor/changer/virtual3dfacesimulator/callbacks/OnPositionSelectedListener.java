/*
 * Single-method callback that hands an implementer one selected position as an int.
 */
package com.pelridor.changer.virtual3dfacesimulator.callbacks;

public interface OnPositionSelectedListener {
    void onPositionSelected(int position);
}
