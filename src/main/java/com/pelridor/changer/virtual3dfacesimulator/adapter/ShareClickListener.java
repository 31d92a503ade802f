/*
 * Starts the share flow for one avatar: a click shows a wait dialog and has Glide fetch that
 * avatar's image as a bitmap. The bitmap goes to ShareBitmapTarget, which carries the dialog on to
 * the later steps.
 */
package com.pelridor.changer.virtual3dfacesimulator.adapter;

import android.app.ProgressDialog;
import android.view.View;

import com.bumptech.glide.Glide;
import com.pelridor.changer.virtual3dfacesimulator.Data.BitmapStrings;
import com.pelridor.changer.virtual3dfacesimulator.R;
import com.pelridor.changer.virtual3dfacesimulator.Utils.AdsRepository;

class ShareClickListener implements View.OnClickListener {
    final PopularAvatarAdapter avatarAdapter;
    final BitmapStrings strings;

    ShareClickListener(PopularAvatarAdapter avatarAdapter, BitmapStrings strings) {
        this.avatarAdapter = avatarAdapter;
        this.strings = strings;
    }

    @Override
    public void onClick(View view) {
        final ProgressDialog dialog = new ProgressDialog(avatarAdapter.activity, R.style.MyTheme);
        dialog.setMessage("Please Wait...");
        dialog.show();
        // The image address is the shared base URL, then the item's bitmap string, then a .png
        // suffix.
        Glide.with(avatarAdapter.activity)
                .load(AdsRepository.imageBaseUrl + strings.getBitmapString() + ".png")
                .asBitmap()
                .into(new ShareBitmapTarget(ShareClickListener.this, dialog));

    }
}
