package com.eldavan.models;

/**
 * One radio station. The field names are the JSON keys that Gson writes for the stored favourite
 * and recent lists and that DataParser.getStationsLocal reads back.
 */
public class Station {
    private int id;
    private String name;
    private String url;
    private String gender;
    private int likes;
    private boolean favorite;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getLikes() {
        return likes;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
