/*
 * Runs the launch screen and, on first launch, fills the local database from the REST API before
 * opening the main screen. If a stored flag says an earlier run finished and the post table holds
 * rows, it waits one second on a background thread and opens the main screen. Otherwise, with no
 * connection, it shows a message and closes. With a connection it chains requests: the category
 * list, then the posts of each stored category in turn, then the media of each stored post. Each
 * step is started from the previous response callback, and the flag is written only when the media
 * chain ends.
 */
package com.dev.kandarp.pandya.bharuchmycity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dev.kandarp.pandya.bharuchmycity.apiclient.BmcRestClient;
import com.dev.kandarp.pandya.bharuchmycity.apiclient.Category;
import com.dev.kandarp.pandya.bharuchmycity.apiclient.Post;
import com.dev.kandarp.pandya.bharuchmycity.apiclient.UpdateDatabase;
import com.dev.kandarp.pandya.bharuchmycity.db.CategoryORM;
import com.dev.kandarp.pandya.bharuchmycity.db.PostORM;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends Activity {
    /**
     * Set in onCreate before any request starts, and written at the end of the media chain.
     */
    SharedPreferences settings;
    final String PREFS_NAME = "BmcPrefsFile";
    /**
     * Used only for the launch check; each response callback builds its own instance.
     */
    UpdateDatabase UD = new UpdateDatabase();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Boolean hasRunBefore = settings.getBoolean("hasRunBefore", false);
        // Window features must be requested before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash);
        // Both conditions are needed: the flag alone would skip the download even when the
        // database was removed or holds no posts.
        if(hasRunBefore && UD.checkIfTableExist(getApplicationContext())){
            // The one-second wait runs off the main thread so the splash layout can draw; the main
            // screen starts in finally, so an interrupted sleep still moves on.
            Thread timer = new Thread(){
                public void run(){
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // The screen is reached by an action string, so this must match the action
                        // in that activity's intent filter.
                        Intent intent = new Intent("com.dev.kandarppandya.bharuchmycity.MAINACTIVITY");
                        startActivity(intent);
                    }
                }
            };
            timer.start();
        }else if(!isNetworkAvailable()){
            Toast.makeText(this, "Internet Connection Required. Please connect to Internet.",Toast.LENGTH_LONG).show();
            finish();
        }
        else{
            updateJson();
        }

    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the info is null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    @Override
    protected void onPause(){
        super.onPause();
        // Finishing on pause removes the splash once the main screen covers it, so Back does not
        // return here.
        finish();
    }
    private void updateJson(){
        getCategories();
    }
    private void getCategories(){
        // The posts step reads categories back from the database rather than from this response,
        // so categories stored by earlier runs are fetched too.
        BmcRestClient.get("categories?per_page=100",null, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // Only a 200 reply moves on to the posts step.
                if(statusCode==200){
                    UpdateDatabase UD = new UpdateDatabase();
                    UD.updateCategoryTable(getApplicationContext(), response);
                    final List<Category> cList = CategoryORM.getCategories(getApplicationContext());
                    getPosts(cList,0);
                }
            }
        });
    }

    /**
     * Walks cList one request at a time: i selects the category and the callback calls this method
     * again with i+1. With three categories, requests go out for indexes 0, 1 and 2, and the call
     * with 3 turns to media.
     */
    private void getPosts(final List<Category> cList, final int i){
                Log.i("BMC","i:"+i);
                if(i < cList.size()){
                    int cId = cList.get(i).getId();
                    // The next index is held in a final local so the anonymous callback can read
                    // it.
                    final int k = i+1;
                    BmcRestClient.get("posts?categories="+cId, null, new JsonHttpResponseHandler(){

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            if (statusCode == 200) {
                                UpdateDatabase UD = new UpdateDatabase();
                                UD.updatePostTable(getApplicationContext(), response);
                                getPosts(cList, k);
                            }

                        }
                    });
                }else{
                    // Posts are read back from the database, where the id is the primary key, so a
                    // post returned under several categories is stored once and its media
                    // requested once.
                    final List<Post> pList = PostORM.getPosts(getApplicationContext());
                    getMedia(pList, 0);
                }


    }
    /**
     * Same index chain as getPosts, keyed by each post's featured-media id; unlike the posts step,
     * a failed reply also advances to the next post.
     */
    private void getMedia(final List<Post> pList, final int j){
        Log.i("BMC","j:"+j);
        if(j < pList.size()){
            long mId = pList.get(j).get_image();
            final int k = j+1;
            BmcRestClient.get("media/"+mId, null, new JsonHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if(statusCode == 200){
                        UpdateDatabase UD = new UpdateDatabase();
                        UD.updateMediaTable(getApplicationContext(), response);
                        getMedia(pList,k);
                    }
                }

                // A post without a featured image has media id 0, which the API answers with 404.
                // Its media is skipped and the chain goes on.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    getMedia(pList,k);
                }
            });
        }else{
            // The flag is written only after every category and post request has succeeded and each
            // media request has answered, so an interrupted first run repeats the whole download.
            SharedPreferences.Editor edit= settings.edit();
            edit.putBoolean("hasRunBefore",true);
            edit.commit();
            Intent intent = new Intent("com.dev.kandarppandya.bharuchmycity.MAINACTIVITY");
            startActivity(intent);
        }


    }

}
