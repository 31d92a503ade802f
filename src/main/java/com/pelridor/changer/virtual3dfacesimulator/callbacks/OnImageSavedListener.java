/*
 * Callback that receives a saved bitmap with its folder, title, description and integer-keyed
 * descriptions.
 */
package com.pelridor.changer.virtual3dfacesimulator.callbacks;

import android.graphics.Bitmap;

import java.util.Map;

public interface OnImageSavedListener {
    void onImageSaved(String folderName, Bitmap bitmap, Map<Integer, String> descriptionMap,
                      String title, String description);
}
