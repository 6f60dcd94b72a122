/*
 * Reads the stored posts once, when the screen is created, and shows their titles one per row in a
 * plain list, then starts the BmcUpdateDB service. A tap looks up the post at the same position in
 * pList and passes its URL to WebViewActivity as the string extra "URL".
 */
package com.dev.kandarp.pandya.bharuchmycity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dev.kandarp.pandya.bharuchmycity.apiclient.Post;
import com.dev.kandarp.pandya.bharuchmycity.db.PostORM;
import com.dev.kandarp.pandya.bharuchmycity.service.BmcUpdateDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: lists the stored posts by title, opens a tapped post in WebViewActivity, and starts
 * the background update service.
 */
public class MainActivity extends ListActivity {
    List<Post> pList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pList = PostORM.getPosts(getApplicationContext());
        List<String> titles = new ArrayList<String>();
        for (Post post : pList) {
            titles.add(post.get_title());
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        startService(new Intent(this, BmcUpdateDB.class));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, WebViewActivity.class);
        // The titles were added in pList order, so a list position indexes pList directly, and the
        // two lists must stay in step.
        intent.putExtra("URL", pList.get(position).get_url());
        startActivity(intent);
    }
}
