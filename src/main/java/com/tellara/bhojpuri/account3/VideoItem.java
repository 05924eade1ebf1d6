/*
 * Immutable holder for one entry of the apps grid. Only the name, link and image have getters, so
 * the id, package name and live values are stored but cannot be read from outside.
 */
package com.tellara.bhojpuri.account3;

public class VideoItem {

    private final String id, name, packageName, link, image, live;

    public VideoItem(String id, String name, String packageName, String link, String image, String live) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.link = link;
        this.image = image;
        this.live = live;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }
}
