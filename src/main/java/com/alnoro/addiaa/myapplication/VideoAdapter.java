/*
 * Feeds a RecyclerView from a Vector of YoutubeVideoModel. Each row is inflated from item_video,
 * and binding fills a title TextView and a JavaScript-enabled WebView from the entry at that
 * position. The Vector is kept by reference, so its size and contents when a row binds decide what
 * is shown.
 */
package com.alnoro.addiaa.myapplication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Vector;

public class VideoAdapter extends RecyclerView.Adapter<YoutubeVideo> {
    Context context;
    Vector<YoutubeVideoModel> youtubeVideoList;

    public VideoAdapter(Context context, Vector<YoutubeVideoModel> youtubeVideoList) {
        this.context = context;
        this.youtubeVideoList = youtubeVideoList;
    }

    @NonNull
    @Override
    public YoutubeVideo onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
        // The holder returned is the inner VideoViewHolder, so onBindViewHolder's call through the
        // YoutubeVideo type reaches its onBind override.
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YoutubeVideo holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return youtubeVideoList.size();
    }

    class VideoViewHolder extends YoutubeVideo {
        TextView TV_video_title;
        WebView WV_video;

        VideoViewHolder(View itemView) {
            super(itemView);
            TV_video_title = itemView.findViewById(R.id.TV_video_title);
            WV_video = itemView.findViewById(R.id.WV_video);
            // The settings are applied once per holder, and a recycled holder keeps its WebView
            // setup across rows.
            WV_video.getSettings().setJavaScriptEnabled(true);
            WV_video.setWebChromeClient(new WebChromeClient());
        }

        @Override
        protected void clear() {
            TV_video_title.setText("");
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            YoutubeVideoModel video = youtubeVideoList.get(position);
            TV_video_title.setText(video.getTitle());
            // The model's videoUrl string is loaded as inline HTML markup, not opened as an
            // address.
            WV_video.loadData(video.getVideoUrl(), "text/html", "utf-8");
        }
    }
}
