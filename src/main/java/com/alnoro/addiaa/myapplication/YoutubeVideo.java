/*
 * An abstract RecyclerView holder that stores the position passed to onBind and then calls the
 * subclass's clear hook to reset the item view.
 */
package com.alnoro.addiaa.myapplication;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class YoutubeVideo extends RecyclerView.ViewHolder {

    private int mCurrentPosition;

    public YoutubeVideo(View itemView) {
        super(itemView);
    }
    public void onBind(int position) {
        mCurrentPosition = position;
        clear();
    }
    public int getCurrentPosition() {
        return mCurrentPosition;
    }
    protected abstract void clear();
}
