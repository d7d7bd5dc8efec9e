/*
 * Holds one video's id, HTML string and title, set once in the constructor; VideoAdapter reads the
 * title and the HTML.
 */
package com.alnoro.addiaa.myapplication;

public class YoutubeVideoModel {
    private String videoId;
    private String videoUrl;
    private String title;

    public YoutubeVideoModel(String videoId, String videoUrl, String title) {
        this.videoId = videoId;
        this.videoUrl = videoUrl;
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getTitle() {
        return title;
    }
}
