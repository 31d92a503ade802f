/*
 * Click callback passing the clicked view, its position and a type string.
 */
package com.pelridor.changer.virtual3dfacesimulator.callbacks;

import android.view.View;

public interface OnViewItemClickListener {
    void onViewItemClick(View view, int position, String type);
}
