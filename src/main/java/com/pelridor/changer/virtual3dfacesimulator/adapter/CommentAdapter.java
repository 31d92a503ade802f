/*
 * Fills a row layout chosen by the caller with each comment's author and text; that layout must
 * contain comment_user and comment_text TextViews.
 */
package com.pelridor.changer.virtual3dfacesimulator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelridor.changer.virtual3dfacesimulator.Data.Comments;
import com.pelridor.changer.virtual3dfacesimulator.R;

import java.util.ArrayList;

/**
 * Shows each comment's user name and text.
 */
public class CommentAdapter extends ArrayAdapter<Comments> {
    private final int layout;

    public CommentAdapter(Activity activity, int layout, ArrayList<Comments> comments) {
        super(activity, layout, comments);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only new ones are inflated, without attaching them to the
        // parent, since the ListView adds them itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        // A null username or comment shows as empty text.
        Comments comment = getItem(position);
        ((TextView) row.findViewById(R.id.comment_user)).setText(comment.getUsername());
        ((TextView) row.findViewById(R.id.comment_text)).setText(comment.getComment());
        return row;
    }
}
