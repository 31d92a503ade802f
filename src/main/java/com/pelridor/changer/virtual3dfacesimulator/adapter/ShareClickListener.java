package com.pelridor.changer.virtual3dfacesimulator.adapter;

import android.app.ProgressDialog;
import android.view.View;

import com.bumptech.glide.l;
import com.pelridor.changer.virtual3dfacesimulator.Data.BitmapStrings;
import com.pelridor.changer.virtual3dfacesimulator.R;
import com.pelridor.changer.virtual3dfacesimulator.Utils.AdsRepository;

class ShareClickListener implements View.OnClickListener {
    final AvatarAdapter avatarAdapter;
    final BitmapStrings strings;

    ShareClickListener(AvatarAdapter avatarAdapter, BitmapStrings strings) {
        this.avatarAdapter = avatarAdapter;
        this.strings = strings;
    }

    @Override
    public void onClick(View view) {
        final ProgressDialog dialog = new ProgressDialog(avatarAdapter.activity, R.style.MyTheme);
        dialog.setMessage("Please Wait...");
        dialog.show();
        l.a(avatarAdapter.activity)
                .a(AdsRepository.BASE_URL + strings.getBitmapString() + ".png")
                .j()
                .b(new ShareBitmapTarget(ShareClickListener.this, dialog));

    }
}
