/*
 * Maps the media table, which pairs a media id with one image URL, to Media objects: SQL that
 * DatabaseWrapper uses to create and drop it, an upsert, and a lookup by id. Each method opens and
 * closes its own connection.
 */
package com.dev.kandarp.pandya.bharuchmycity.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dev.kandarp.pandya.bharuchmycity.apiclient.Media;

public class MediaORM {

    private static final String TAG = "MediaORM";
    private static final String COMMA_SEP = ",";
    private static final String TABLE_NAME = "media";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_ID_TYPE = "INTEGER PRIMARY KEY";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_URL_TYPE = "TEXT";
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_ID + " " + COLUMN_ID_TYPE + COMMA_SEP+
                    COLUMN_URL + " " + COLUMN_URL_TYPE + ");";
    public static final String SQL_DROP_TABLE ="DROP TABLE IF EXISTS "+TABLE_NAME;
    public static void insertMedia(Context context, Media media){
        DatabaseWrapper databaseWrapper = new DatabaseWrapper(context);
        SQLiteDatabase database = databaseWrapper.getWritableDatabase();
        // Values are bound as arguments so quotes in the text don't break the statement
        String addMediaQuery = "INSERT OR IGNORE INTO "+TABLE_NAME+" ("+COLUMN_ID+","+COLUMN_URL+") VALUES (?,?);";
        // Together with the insert-or-ignore above, this stores a new id and refreshes the URL of
        // an existing one, so fetching the same media twice keeps one row.
        String updateMediaQuery = "UPDATE OR IGNORE "+TABLE_NAME+" SET "+COLUMN_URL+"=? WHERE "+COLUMN_ID+"=?;";
        Log.i("MEDIA DB",addMediaQuery);
        database.execSQL(addMediaQuery, new Object[]{media.get_id(), media.getUrl()});
        database.execSQL(updateMediaQuery, new Object[]{media.getUrl(), media.get_id()});
        database.close();
    }

    /**
     * id is a post's featured-media id; with no matching row the result is a Media from the
     * no-argument constructor, so callers get its default fields.
     */
    public static Media getMedia(Context context,long id){
        DatabaseWrapper databaseWrapper = new DatabaseWrapper(context);
        SQLiteDatabase database = databaseWrapper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE "+COLUMN_ID+"="+id,null);
        Media media = new Media();
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                media = cursorToMedia(cursor);
                cursor.moveToNext();
            }
        }
        cursor.close();
        database.close();
        return media;
    }

    /**
     * Columns are looked up by name, so the column order of SELECT * does not matter.
     */
    private static Media cursorToMedia(Cursor cursor) {
        Media media = new Media();
        media.set_id(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        media.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
        return media;
    }
}
