package com.welvirio.videoplayers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list of the folder and video screens.
 */
public class GDG_MyRecyclerView extends RecyclerView {

    /**
     * Only the inflation constructor exists, so this view comes from layouts.
     */
    public GDG_MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
