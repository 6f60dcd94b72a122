/*
 * Turns REST API JSON replies into rows through the ORM classes and reports whether any posts are
 * stored. Each update method walks its input and hands one model object per item to an
 * insert-then-update call, so repeating a download refreshes rows instead of duplicating them.
 * JSONException is caught per item, so a malformed entry is skipped while the rest are still
 * stored.
 */
package com.dev.kandarp.pandya.bharuchmycity.apiclient;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dev.kandarp.pandya.bharuchmycity.db.CategoryORM;
import com.dev.kandarp.pandya.bharuchmycity.db.DatabaseWrapper;
import com.dev.kandarp.pandya.bharuchmycity.db.MediaORM;
import com.dev.kandarp.pandya.bharuchmycity.db.PostORM;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDatabase {
    public void updatePostTable(Context context, JSONArray response) {
        // Each element needs id, title and excerpt objects with a rendered string, link,
        // featured_media and a non-empty categories array; a missing key or an empty array throws
        // JSONException and drops only that element.
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject jObj = response.getJSONObject(i);
                int id = jObj.getInt("id");
                JSONObject titleJSON = (JSONObject) jObj.get("title");
                String title = titleJSON.getString("rendered");
                Log.i("BMC","Title:"+title);
                JSONObject previewJSON = (JSONObject) jObj.get("excerpt");
                String preview = previewJSON.getString("rendered");
                Log.i("BMC","Preview:"+preview);
                JSONObject object = (JSONObject)jObj.get("content");
                String body = "Body";
                String url = jObj.getString("link");
                // Read as int and widened to long; this is the media id Splash later requests and
                // the media table is keyed by.
                long image = jObj.getInt("featured_media");
                // Only the first category id is stored, so a post in several categories is listed
                // under just one.
                long category = jObj.getJSONArray("categories").getLong(0);
                Post post = new Post(id,title,preview,body,url,image,category);
                PostORM.insertPost(context,post);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Prefers the thumbnail size URL and falls back to the full source_url. An empty sizes object
     * stores nothing, and a reply without media_details throws JSONException, which is caught.
     */
    public void updateMediaTable(Context context, JSONObject response){
        for(int i=0; i<response.length(); i++){
            try {
                long id = response.getLong("id");
                JSONObject sizes = response.getJSONObject("media_details").getJSONObject("sizes");
                if(sizes.length()>0){
                    String url="";
                    if(sizes.has("thumbnail")){
                        url=sizes.getJSONObject("thumbnail").getString("source_url");

                    }else{
                        url = response.getString("source_url");

                    }
                    Log.i("BMC","Resource URL:"+url);
                    Media m = new Media(id,url);
                    MediaORM.insertMedia(context,m);
                }

            } catch(JSONException e){
                e.printStackTrace();
            }
        }

    }
    /**
     * Reads an array of media objects and stores each one's source_url as is, with no size
     * selection.
     */
    public void updateMediaTable(Context context, JSONArray response){
        for(int i=0; i<response.length(); i++){
            try {
                JSONObject jObj = response.getJSONObject(i);
                long id = jObj.getLong("id");
                String url = jObj.getString("source_url");
                Log.i("BMC","Resource URL:"+url);
                Media m = new Media(id,url);
                MediaORM.insertMedia(context,m);
            } catch(JSONException e){
                e.printStackTrace();
            }
        }
    }
    public void updateCategoryTable(Context context, JSONArray response) {
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject jObj = response.getJSONObject(i);
                int id = jObj.getInt("id");
                String name = jObj.getString("name");
                String slug = jObj.getString("slug");
                Category c = new Category(id,name,slug);
                CategoryORM.insertCategory(context,c);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Opening the database through the helper runs its onCreate on a fresh install, so the post
     * table usually exists by then and the row count decides; the result is true only when the
     * table exists and holds at least one post.
     */
    public boolean checkIfTableExist(Context context){
        DatabaseWrapper databaseWrapper = new DatabaseWrapper(context);
        SQLiteDatabase database = databaseWrapper.getWritableDatabase();
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE name='post' AND type='table'",null);
        boolean hasTable = cursor.getCount()>0;
        cursor.close();
        database.close();
        if(hasTable && PostORM.getPosts(context).size()>0)
            return true;
        else
            return false;
    }
}
