/*
 * Receives the avatar bitmap that Glide loads after a share click, saves it to the device image
 * store, and asks Firebase Dynamic Links to shorten a link for the same avatar. The shortening
 * result goes to ShareLinkCompleteListener along with the saved image's Uri. The progress dialog
 * from ShareClickListener is closed either there or in onLoadFailed here.
 */
package com.pelridor.changer.virtual3dfacesimulator.adapter;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelridor.changer.virtual3dfacesimulator.R;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

class ShareBitmapTarget extends SimpleTarget<Bitmap> {
    final ShareClickListener clickListener;
    final ProgressDialog dialog;

    ShareBitmapTarget(ShareClickListener clickListener, ProgressDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
        // A null path means the image store did not accept the insert, so it is handled as a
        // failed load, which closes the dialog and shows a retry message.
        String path = MediaStore.Images.Media.insertImage(clickListener.avatarAdapter.activity.getContentResolver(), bitmap, "Temp", null);
        if (path == null) {
            onLoadFailed(null, null);
            return;
        }
        Uri uri = Uri.parse(path);
        // The index of the shared item is appended to the link value, so each avatar gets its own
        // long link.
        String url = clickListener.avatarAdapter.activity.getString(R.string.firelink) + "?apn=com.pelridor.changer.virtual3dfacesimulator&link=https://share.example/Popular-Avatar"
                + clickListener.strings.getIndex();

        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(url))
                .buildShortDynamicLink()
                .addOnCompleteListener(clickListener.avatarAdapter.activity, new ShareLinkCompleteListener(ShareBitmapTarget.this, uri));
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        dialog.dismiss();
        Toast.makeText(clickListener.avatarAdapter.activity, "Please Try Again Later.", Toast.LENGTH_SHORT).show();
    }
}
