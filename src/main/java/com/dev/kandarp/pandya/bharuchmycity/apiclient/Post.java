/*
 * Holds one post as kept in the post table: its id, title, preview text, body, link,
 * featured-media id and one category id. UpdateDatabase builds it from an API reply with the full
 * constructor, and PostORM fills one through the setters for each row it reads.
 */
package com.dev.kandarp.pandya.bharuchmycity.apiclient;

public class Post {
    private long _id;
    private String _title;
    private String _priview;
    private String _body;
    private String _url;
    /**
     * Media id, used as the key into the media table and requested by Splash for each post.
     */
    private long _image;
    /**
     * A single category id; only the first of a post's categories is kept.
     */
    private long _category;

    public Post(){}

    public Post(long _id, String _title, String _priview, String _body, String _url, long _image, long _category) {
        super();
        this._id = _id;
        this._title = _title;
        this._priview = _priview;
        this._body = _body;
        this._url = _url;
        this._image = _image;
        this._category = _category;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String get_title() {
        return _title;
    }

    public void set_title(String _title) {
        this._title = _title;
    }

    public String get_priview() {
        return _priview;
    }

    public void set_priview(String _priview) {
        this._priview = _priview;
    }

    public String get_body() {
        return _body;
    }

    public void set_body(String _body) {
        this._body = _body;
    }

    public String get_url() {
        return _url;
    }

    public void set_url(String _url) {
        this._url = _url;
    }

    public long get_image() {
        return _image;
    }

    public void set_image(long _image) {
        this._image = _image;
    }

    public long get_category() {
        return _category;
    }

    public void set_category(long _category) {
        this._category = _category;
    }
}
