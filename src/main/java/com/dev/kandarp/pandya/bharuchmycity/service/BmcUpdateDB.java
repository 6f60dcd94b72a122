package com.dev.kandarp.pandya.bharuchmycity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.dev.kandarp.pandya.bharuchmycity.R;
import com.dev.kandarp.pandya.bharuchmycity.WebViewActivity;
import com.dev.kandarp.pandya.bharuchmycity.apiclient.BmcRestClient;
import com.dev.kandarp.pandya.bharuchmycity.apiclient.Category;
import com.dev.kandarp.pandya.bharuchmycity.apiclient.Post;
import com.dev.kandarp.pandya.bharuchmycity.apiclient.UpdateDatabase;
import com.dev.kandarp.pandya.bharuchmycity.db.CategoryORM;
import com.dev.kandarp.pandya.bharuchmycity.db.PostORM;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class BmcUpdateDB extends Service {

    public Runnable mRunnable = null;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private Context context;
    private Timer timer;

    public BmcUpdateDB() {
    }

    /**
     * The service is only ever started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }


//  ********* RUNNING THE UPDATE EVERY 10 mins ********

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The Handler binds to the thread calling onStartCommand, the main thread. The Timer
        // thread only posts to it, so updateJson runs on the main looper. Each start command
        // replaces the previous Timer, so only one update loop runs.
        final Handler mHandler = new Handler();
        if (timer != null) timer.cancel();
        timer = new Timer();
        TimerTask aSyncTask = new TimerTask() {

            @Override
            public void run() {
                // post a runnable to the handler
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateJson();
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
            }
        };
        //schedule the timer, first time after 10000 ms, then every 10 mins
        timer.schedule(aSyncTask, 10000, 10 * 60 * 1000);
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateJson() {
        //******** UPDATE POST TABLE ***********
        // get old posts from DB
        List<Post> postListOld = PostORM.getPosts(getApplicationContext());
        // get all category from server
        getCategories(postListOld);
    }

    private void getCategories(final List<Post> old) {
        // get all category from server
        BmcRestClient.get("categories?per_page=100", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                if (statusCode == 200) {
                    // insert to Category DB in offline mode
                    UpdateDatabase UD = new UpdateDatabase();
                    UD.updateCategoryTable(getApplicationContext(), response);
                    // categories stored, now call next service which depends upon category table
                    // get categories from db in offline mode
                    List<Category> cList = CategoryORM.getCategories(getApplicationContext());
                    getPosts(cList, 0, old);
                }
            }
        });
    }

    private void getPosts(final List<Category> cList, final int i, final List<Post> old) {
        Log.i("BMC", "i:" + i);
        // Reaching the list size means every category is done. An empty category list goes
        // straight to the media step.
        if (i < cList.size()) {
            int cId = cList.get(i).getId();
            // The next index is captured because the callback runs later. Requests are chained one
            // at a time, and a failed or non-200 response ends the chain for this run, so no
            // notifications are posted.
            final int k = i + 1;
            BmcRestClient.get("posts?categories=" + cId + "&per_page=100", null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    if (statusCode == 200) {
                        UpdateDatabase UD = new UpdateDatabase();
                        UD.updatePostTable(getApplicationContext(), response);
                        getPosts(cList, k, old);
                    }
                }
            });
        } else {
            //when all post has been fetched
            // The posts are re-read after all categories have been stored, so the media loop
            // covers every post now in the table.
            final List<Post> pList = PostORM.getPosts(getApplicationContext());
            getMedia(pList, 0, old);
        }
    }

    private void getMedia(final List<Post> pList, final int j, final List<Post> old) {
        Log.i("BMC", "j:" + j);
        if (j < pList.size()) {
            // The post's image value is used as the media id in the request path.
            long mId = pList.get(j).get_image();
            final int k = j + 1;
            BmcRestClient.get("media/" + mId, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (statusCode == 200) {
                        UpdateDatabase UD = new UpdateDatabase();
                        UD.updateMediaTable(getApplicationContext(), response);
                        getMedia(pList, k, old);//loop until media table updated
                    }
                }

                // A post without a featured image (media id 0) gets a 404; skip its media and go on.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    getMedia(pList, k, old);
                }
            });
        } else {
            // This is compared with the snapshot taken before any table was updated, so only posts
            // stored during this run count as new.
            List<Post> newPost = PostORM.getPosts(getApplicationContext());//updated posts after all GET requests completed
            newPost = getDifference(old, newPost);
            if (newPost.size() > 0) {
                for (int i = 0; i < newPost.size(); i++) {
                    //Put Extras to Bundle
                    Bundle bundle = new Bundle();
                    String url = newPost.get(i).get_url();
                    Log.i("BMC:","URL:"+url);
                    bundle.putString("URL", url);

                    //PendingIntent
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtras(bundle);
                    // Using i as the request code keeps each PendingIntent distinct. Otherwise
                    // FLAG_UPDATE_CURRENT would overwrite the URL extra shared by earlier
                    // notifications in this loop.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    //Builder
                    mBuilder = new NotificationCompat.Builder(context);
                    mBuilder.setSmallIcon(R.mipmap.ic_stub);
                    mBuilder.setTicker("Bharuch My City");
                    mBuilder.setDefaults(Notification.DEFAULT_ALL);
                    mBuilder.setAutoCancel(true);
                    mBuilder.setWhen(System.currentTimeMillis());
                    mBuilder.setContentTitle(newPost.get(i).get_title());
                    mBuilder.setContentText("We have something new for you! Check it.");
                    mBuilder.setContentIntent(pendingIntent);
                    // Ids are unique within one run. A later run starts again at 9000 and replaces
                    // those notifications.
                    mNotificationManager.notify((9000 + i), mBuilder.build());
                }
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // This must be set here, before onStartCommand, because getMedia builds intents with it.
        context = getApplicationContext();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /**
     * Returns the posts in newPost whose id is not in oldPost, in newPost order. For example, old
     * ids [1,2] and new ids [3,2,1] leave tempID [3], so only post 3 is returned. Ids are compared
     * after casting to int.
     */
    private List<Post> getDifference(List<Post> oldPost, List<Post> newPost) {
        List<Integer> oldPostId = new ArrayList<>();
        List<Integer> newPostId = new ArrayList<>();
        List<Integer> tempID = new ArrayList<>();
        List<Post> temp = new ArrayList<>();

        for (int i = 0; i < oldPost.size(); i++) {
            oldPostId.add((int) oldPost.get(i).get_id());
        }

        for (int i = 0; i < newPost.size(); i++) {
            newPostId.add((int) newPost.get(i).get_id());
            tempID.add((int) newPost.get(i).get_id());
        }

        for (int k = 0; k < oldPostId.size(); k++) {
            // Passing the Integer object makes this List.remove(Object), which drops the first
            // equal id rather than the element at that index. Unboxing it to int would remove by
            // position.
            tempID.remove(oldPostId.get(k));
        }

        for (int p = 0; p < newPostId.size(); p++) {
            for (int r = 0; r < tempID.size(); r++) {
                if (tempID.get(r).equals(newPostId.get(p))) {
                    temp.add(newPost.get(p));
                    break;
                }
            }
        }
        return temp;
    }

}
