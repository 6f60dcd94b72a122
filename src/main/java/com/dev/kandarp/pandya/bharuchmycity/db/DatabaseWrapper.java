/*
 * Opens the app's single SQLite file and creates the category, post and media tables from the SQL
 * each ORM class defines.
 */
package com.dev.kandarp.pandya.bharuchmycity.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseWrapper extends SQLiteOpenHelper {
    private static final String TAG="DatabaseWrapper";
    private static final String DATABASE_NAME="BmcDatabase.db";
    /**
     * Raising this number makes onUpgrade drop all three tables and recreate them empty, so stored
     * content is lost and the launch check then finds no posts.
     */
    private static final int DATABASE_VERSION = 3;
    public DatabaseWrapper(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CategoryORM.SQL_CREATE_TABLE);
        db.execSQL(PostORM.SQL_CREATE_TABLE);
        db.execSQL(MediaORM.SQL_CREATE_TABLE);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(CategoryORM.SQL_DROP_TABLE);
        db.execSQL(PostORM.SQL_DROP_TABLE);
        db.execSQL(MediaORM.SQL_DROP_TABLE);
        onCreate(db);
    }
}
