package com.dev.kandarp.pandya.bharuchmycity.apiclient;

/**
 * Holds one media row: a media id and the one image URL kept for it.
 */
public class Media {
    private long _id;
    private String url;

    public Media(){}

    public Media(long _id, String url) {
        this._id = _id;
        this.url = url;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
