package com.prisario.video.entity;

/**
 * One page of the web watch history: its title and address.
 */
public class WatchItem {
    private final String name;
    private final String url;

    public WatchItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
