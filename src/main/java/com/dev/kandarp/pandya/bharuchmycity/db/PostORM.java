/*
 * Maps the post table to Post objects: SQL that DatabaseWrapper uses to create and drop it, an
 * upsert keyed by the post id, and reads of all posts or of one category's posts. Each row stores
 * a media id and a single category id as integers, which link it to the media and category tables
 * by value. Every method opens its own connection and closes it before returning.
 */
package com.dev.kandarp.pandya.bharuchmycity.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dev.kandarp.pandya.bharuchmycity.apiclient.Post;

import java.util.ArrayList;
import java.util.List;

public class PostORM {
    private static final String TAG="PostORM";
    private static final String COMMA_SEP = ",";
    private static final String TABLE_NAME = "post";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_ID_TYPE = "INTEGER PRIMARY KEY";
    private static final String COLUMN_BODY = "body";
    private static final String COLUMN_BODY_TYPE = "TEXT";
    /**
     * The column is spelled priview, and any query against it must use that spelling.
     */
    private static final String COLUMN_PREVIEW = "priview";
    private static final String COLUMN_PREVIEW_TYPE = "TEXT";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_URL_TYPE = "TEXT";
    private static final String COLUMN_IMAGE = "image";
    private static final String COLUMN_IMAGE_TYPE = "INTEGER";
    private static final String COLUMN_CATEGORY = "category";
    private static final String COLUMN_CATEGORY_TYPE = "INTEGER";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_TITLE_TYPE = "TEXT";

    /**
     * Column order here matters only for SELECT *, and cursorToPost reads by name.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_ID + " " + COLUMN_ID_TYPE + COMMA_SEP+
                    COLUMN_TITLE + " " + COLUMN_TITLE_TYPE + COMMA_SEP+
                    COLUMN_PREVIEW + " " + COLUMN_PREVIEW_TYPE + COMMA_SEP +
                    COLUMN_BODY + " " + COLUMN_BODY_TYPE + COMMA_SEP +
                    COLUMN_URL + " " + COLUMN_URL_TYPE + COMMA_SEP +
                    COLUMN_IMAGE + " " + COLUMN_IMAGE_TYPE + COMMA_SEP +
                    COLUMN_CATEGORY + " " + COLUMN_CATEGORY_TYPE +");";
    public static final String SQL_DROP_TABLE ="DROP TABLE IF EXISTS "+TABLE_NAME;

    public static void insertPost(Context context, Post post){
        DatabaseWrapper databaseWrapper = new DatabaseWrapper(context);
        SQLiteDatabase database = databaseWrapper.getWritableDatabase();
        // Values are bound as arguments so quotes in titles and excerpts don't break the statement
        String addPostQuery = "INSERT OR IGNORE INTO "+TABLE_NAME+" ("+COLUMN_ID+","+COLUMN_TITLE+","+COLUMN_PREVIEW+","+COLUMN_BODY+","+COLUMN_URL+","+COLUMN_IMAGE+","+COLUMN_CATEGORY+") VALUES (?,?,?,?,?,?,?);";
        Log.i("POST DB", addPostQuery);
        // Together with the insert-or-ignore above, this acts as an upsert: a new id is inserted,
        // and an existing id keeps its row with every other column rewritten. Example: post 42 is
        // fetched again with a new title, so the insert is ignored and the update sets the title.
        String updatePostQuery = "UPDATE OR IGNORE "+TABLE_NAME+" SET "+COLUMN_TITLE+"=?,"+COLUMN_PREVIEW+"=?,"+COLUMN_BODY+"=?,"+COLUMN_URL+"=?,"+COLUMN_IMAGE+"=?,"+COLUMN_CATEGORY+"=? WHERE "+COLUMN_ID+"=?;";
        // Argument order must follow the placeholders; in the update the id comes last because it
        // fills the WHERE clause.
        database.execSQL(addPostQuery, new Object[]{post.get_id(), post.get_title(), post.get_priview(), post.get_body(), post.get_url(), post.get_image(), post.get_category()});
        database.execSQL(updatePostQuery, new Object[]{post.get_title(), post.get_priview(), post.get_body(), post.get_url(), post.get_image(), post.get_category(), post.get_id()});
        database.close();
    }

    /**
     * Returns every stored post in SQLite's row order; Splash requests media in this order and
     * treats a non-empty result as stored data.
     */
    public static List<Post> getPosts(Context context){
        DatabaseWrapper databaseWrapper = new DatabaseWrapper(context);
        SQLiteDatabase database = databaseWrapper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM "+TABLE_NAME,null);
        List<Post> postList = new ArrayList<Post>();
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                Post post = cursorToPost(cursor);
                postList.add(post);
                cursor.moveToNext();
            }
        }
        cursor.close();
        database.close();
        return postList;
    }

    /**
     * catId is quoted, but the category column has INTEGER affinity, so SQLite converts '5' to 5
     * before comparing and the match works. Posts are found only under the first category stored
     * for them.
     */
    public static List<Post> getPostsByCategory(Context context, int catId){
        DatabaseWrapper databaseWrapper = new DatabaseWrapper(context);
        SQLiteDatabase database = databaseWrapper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE "+COLUMN_CATEGORY+"='"+catId+"'",null);
        List<Post> postList = new ArrayList<Post>();
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                Post post = cursorToPost(cursor);
                postList.add(post);
                cursor.moveToNext();
            }
        }
        cursor.close();
        database.close();
        return postList;
    }

    /**
     * Columns are read by name; image and category are read as long to match the Post fields.
     */
    private static Post cursorToPost(Cursor cursor) {
        Post post = new Post();
        post.set_id(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        post.set_title(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        post.set_priview(cursor.getString(cursor.getColumnIndex(COLUMN_PREVIEW)));
        post.set_body(cursor.getString(cursor.getColumnIndex(COLUMN_BODY)));
        post.set_url(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
        post.set_image(cursor.getLong(cursor.getColumnIndex(COLUMN_IMAGE)));
        post.set_category(cursor.getLong(cursor.getColumnIndex(COLUMN_CATEGORY)));
        return post;
    }
}
