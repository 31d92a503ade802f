/*
 * Lists saved face image paths in a RecyclerView and decodes each file into its row's ImageView.
 * Which rows are checked lives in checkedFiles, keyed by path, rather than in the CheckBox views,
 * so recycled rows show the right state. Each row holder is its own checkbox listener: it updates
 * the set and then reports the position to stateListener.
 */
package com.pelridor.changer.virtual3dfacesimulator.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.pelridor.changer.virtual3dfacesimulator.R;
import com.pelridor.changer.virtual3dfacesimulator.callbacks.OnStateChangeListener;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The saved faces, each with a checkbox: checking reports onStateEnd(position), unchecking
 * onStateStart(position).
 */
public class FaceListAdapter extends RecyclerView.Adapter<FaceListAdapter.FaceViewHolder> {
    private final Context context;
    private final ArrayList<String> files;
    private final OnStateChangeListener stateListener;
    /**
     * A path checked once stays checked on every row that shows it, so duplicate paths share one
     * state.
     */
    private final HashSet<String> checkedFiles = new HashSet<>();

    public FaceListAdapter(Context context, ArrayList<String> files, OnStateChangeListener stateListener) {
        this.context = context;
        this.files = files;
        this.stateListener = stateListener;
    }

    @Override
    public FaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FaceViewHolder(LayoutInflater.from(context).inflate(R.layout.images_row_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(FaceViewHolder holder, int position) {
        String path = files.get(position);
        // The whole file is decoded at full size during bind, on the UI thread; an unreadable file
        // gives null and an empty image.
        holder.faceImage.setImageBitmap(BitmapFactory.decodeFile(path));
        // Detaching the listener first keeps setChecked from firing onCheckedChanged when a
        // recycled row's state is restored, which would report a change the user didn't make.
        holder.selectBox.setOnCheckedChangeListener(null);
        holder.selectBox.setChecked(checkedFiles.contains(path));
        holder.selectBox.setOnCheckedChangeListener(holder);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    class FaceViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        final ImageView faceImage;
        final CheckBox selectBox;

        FaceViewHolder(View itemView) {
            super(itemView);
            faceImage = (ImageView) itemView.findViewById(R.id.recyclerImageView);
            selectBox = (CheckBox) itemView.findViewById(R.id.recyclerViewCheckBox);
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // Read at the moment of the click, since the holder may have moved since it was bound.
            int position = getAdapterPosition();
            if (checked) {
                checkedFiles.add(files.get(position));
                stateListener.onStateEnd(position);
            } else {
                checkedFiles.remove(files.get(position));
                stateListener.onStateStart(position);
            }
        }
    }
}
