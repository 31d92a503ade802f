/*
 * Home screen whose four buttons open the faces list, the two avatar tables and the More Apps
 * screen; it then displays what those screens report back. onCreate stores the activity in three
 * static callback fields, so MyFacesActivity and both avatar adapters call whichever MainActivity
 * was created last. A face pick arrives as a drawable resource id and an avatar pick as a bitmap
 * with a title and description. Both end up in the same image and text views.
 */
package com.pelridor.changer.virtual3dfacesimulator.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelridor.changer.virtual3dfacesimulator.R;
import com.pelridor.changer.virtual3dfacesimulator.adapter.AvatarAdapter;
import com.pelridor.changer.virtual3dfacesimulator.adapter.PopularAvatarAdapter;
import com.pelridor.changer.virtual3dfacesimulator.callbacks.OnImageSavedListener;
import com.pelridor.changer.virtual3dfacesimulator.callbacks.OnPositionSelectedListener;

import java.util.Map;

/**
 * The start: opens My Faces, the two avatar lists and More Apps, and shows the face or avatar picked
 * there.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        OnPositionSelectedListener, OnImageSavedListener {
    ImageView pickedImage;
    TextView pickedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pickedImage = (ImageView) findViewById(R.id.pickedImage);
        pickedText = (TextView) findViewById(R.id.pickedText);
        // Each newly created MainActivity overwrites these static fields and replaces the previous
        // instance.
        MyFacesActivity.selectionCallback = this;
        AvatarAdapter.avatarLauncher = this;
        PopularAvatarAdapter.avatarLauncher = this;
        findViewById(R.id.myFacesButton).setOnClickListener(this);
        findViewById(R.id.avatarsButton).setOnClickListener(this);
        findViewById(R.id.popularAvatarsButton).setOnClickListener(this);
        findViewById(R.id.moreAppsButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myFacesButton:
                startActivity(new Intent(this, MyFacesActivity.class));
                break;
            case R.id.avatarsButton:
                // avatarhome is the table named on BitmapStrings; any name other than
                // Popular-Avatar gets the plain Avatars screen.
                startActivity(new Intent(this, ExploreActivity.class).putExtra(ExploreActivity.EXTRA_TABLE, "avatarhome"));
                break;
            case R.id.popularAvatarsButton:
                startActivity(new Intent(this, ExploreActivity.class).putExtra(ExploreActivity.EXTRA_TABLE, ExploreActivity.POPULAR_TABLE));
                break;
            case R.id.moreAppsButton:
                startActivity(new Intent(this, MoreActivity.class));
                break;
        }
    }

    @Override
    public void onPositionSelected(int faceResource) {
        pickedImage.setImageResource(faceResource);
        // getResourceEntryName gives the name without package or type, so a drawable named smile
        // shows "Face: smile"; an id that is no resource throws Resources.NotFoundException.
        pickedText.setText("Face: " + getResources().getResourceEntryName(faceResource));
    }

    @Override
    public void onImageSaved(String folderName, Bitmap bitmap, Map<Integer, String> descriptionMap,
                             String title, String description) {
        // folderName and descriptionMap are not used here. PopularAvatarAdapter passes the table
        // name as title and the row index as description, so its picks read "Avatar:
        // Popular-Avatar" followed by the index.
        pickedImage.setImageBitmap(bitmap);
        pickedText.setText("Avatar: " + title + " " + description);
    }
}
