/*
 * Finishes the share flow once Firebase answers the short link request. The wait dialog is closed
 * first, whatever the outcome. On success, a send intent carrying the saved image and a message
 * with the short link is offered through a chooser. A failed link request, or a chooser that
 * cannot be started, ends in a retry toast.
 */
package com.pelridor.changer.virtual3dfacesimulator.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.pelridor.changer.virtual3dfacesimulator.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

class ShareLinkCompleteListener implements OnCompleteListener<ShortDynamicLink> {
    final Uri imageUri;
    final ShareBitmapTarget bitmapTarget;

    ShareLinkCompleteListener(ShareBitmapTarget bitmapTarget, Uri imageUri) {
        this.bitmapTarget = bitmapTarget;
        this.imageUri = imageUri;
    }

    @Override
    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
        bitmapTarget.dialog.dismiss();
        if (task.isSuccessful()) {
            // getResult is read only after isSuccessful has been checked, and at that point it
            // holds the shortened link.
            Uri shortLink = task.getResult().getShortLink();
            try {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                // With a package set, the chooser lists only activities in that one package that
                // accept the send.
                shareIntent.setPackage("com.whatsapp");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                        "Made by " + bitmapTarget.clickListener.avatarAdapter.activity.getString(R.string.app_name));
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "Hey Check this Pic in Virtual 3D With " + bitmapTarget.clickListener.avatarAdapter.activity.getString(R.string.app_name) + " App at here.\n" +
                                shortLink.toString());


                // The stream extra is the content Uri of the image saved by ShareBitmapTarget, so
                // the receiving app gets the picture itself along with the text.
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                try {
                    bitmapTarget.clickListener.avatarAdapter.activity.startActivity(Intent.createChooser(shareIntent, "Share Avatar"));
                } catch (Exception e) {
                    Toast.makeText(bitmapTarget.clickListener.avatarAdapter.activity, "Please Try Again Later.", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {

            }

        } else {
            Toast.makeText(bitmapTarget.clickListener.avatarAdapter.activity, "Please Try Again Later.", Toast.LENGTH_SHORT).show();
        }
    }
}
