/*
 * Immutable holder for one video's id, title, description, thumbnail URL and video id.
 * FavoritesStore writes and reads exactly these five values as JSON keys of the same names.
 */
package com.tellara.bhojpuri.account3;

public class SongItem {

    private final String id, title, description, thumbnail, videoId;

    public SongItem(String id, String title, String description, String thumbnail, String videoId) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
        this.videoId = videoId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideoId() {
        return videoId;
    }
}
