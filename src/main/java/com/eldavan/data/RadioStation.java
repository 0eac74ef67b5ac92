/*
 * Holder of four string fields with getters and setters. It also exposes the shared like-count
 * comparator used to sort favorite stations.
 */
package com.eldavan.data;

import java.util.Comparator;

public class RadioStation {
    private String name;
    private String url;
    private String icon;
    private String favorite;

    public String getName() {
        return name;
    }

    public String getFavorite() {
        return favorite;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Raw-typed, and it compares Station objects, not RadioStation, in ascending order of likes.
     */
    public static Comparator orderByLikes = new StationLikesComparator();
}
