/*
 * Maps the category table to Category objects: SQL strings that DatabaseWrapper uses to create and
 * drop it, an upsert for one category, and reads by id or of all rows. Every method opens its own
 * connection through a new DatabaseWrapper and closes it before returning, so no connection is
 * shared between calls.
 */
package com.dev.kandarp.pandya.bharuchmycity.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dev.kandarp.pandya.bharuchmycity.apiclient.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryORM {

    private static final String TAG = "CategoryORM";
    private static final String COMMA_SEP = ",";
    private static final String TABLE_NAME = "category";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_ID_TYPE = "INTEGER PRIMARY KEY";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_NAME_TYPE = "TEXT";
    private static final String COLUMN_SLUG ="SLUG";
    private static final String COLUMN_SLUG_TYPE ="TEXT";
    /**
     * Builds CREATE TABLE category (id INTEGER PRIMARY KEY,name TEXT,SLUG TEXT); id holds the
     * server's category id, and the upsert relies on it being the key.
     */
    public static final String SQL_CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_ID + " " + COLUMN_ID_TYPE + COMMA_SEP+
                    COLUMN_NAME + " " + COLUMN_NAME_TYPE + COMMA_SEP +
                    COLUMN_SLUG + " " + COLUMN_SLUG_TYPE+");";
    public static final String SQL_DROP_TABLE ="DROP TABLE IF EXISTS "+TABLE_NAME;
    public static void insertCategory(Context context, Category category){
        DatabaseWrapper databaseWrapper = new DatabaseWrapper(context);
        SQLiteDatabase database = databaseWrapper.getWritableDatabase();
        // Values are bound as arguments so quotes in the text don't break the statement
        String addCategoryQuery = "INSERT OR IGNORE INTO "+TABLE_NAME+" ("+COLUMN_ID+","+COLUMN_NAME+","+COLUMN_SLUG+") VALUES (?,?,?);";
        // Insert then update act as an upsert. For a new id the insert adds the row and the update
        // rewrites the same values; for an existing id the insert is ignored and the update
        // refreshes name and slug. Example: id 5 is stored as 'News' and the reply says 'Local
        // News', so the insert is skipped and the update sets 'Local News'.
        String updateCategoryQuery="UPDATE OR IGNORE "+TABLE_NAME+" SET "+COLUMN_NAME+"=?,"+COLUMN_SLUG+"=? WHERE "+COLUMN_ID+"=?;";

        Log.i("CATEGORY DB",addCategoryQuery);
        database.execSQL(addCategoryQuery, new Object[]{category.getId(), category.getName(), category.getSlug()});
        database.execSQL(updateCategoryQuery, new Object[]{category.getName(), category.getSlug(), category.getId()});
        database.close();
    }

    /**
     * Returns a Category from the no-argument constructor when no row has this id; id is the
     * primary key, so at most one row matches and the loop keeps it.
     */
    public static Category getCategory(Context context, int id){
        DatabaseWrapper databaseWrapper = new DatabaseWrapper(context);
        SQLiteDatabase database = databaseWrapper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE "+COLUMN_ID+"="+id,null);
        Category category = new Category();
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                category = cursorToCategory(cursor);
                cursor.moveToNext();
            }
        }
        cursor.close();
        database.close();
        return category;
    }

    /**
     * Rows come back in SQLite's order, which is the order Splash requests posts in; an empty
     * table gives an empty list.
     */
    public static List<Category> getCategories(Context context){
        DatabaseWrapper databaseWrapper = new DatabaseWrapper(context);
        SQLiteDatabase database = databaseWrapper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM "+TABLE_NAME,null);
        List<Category> cList = new ArrayList<Category>();
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){
                Category c =cursorToCategory(cursor);
                cList.add(c);
                cursor.moveToNext();
            }
        }
        cursor.close();
        database.close();
        return cList;
    }

    /**
     * Columns are looked up by name, so the column order of SELECT * does not matter.
     */
    private static Category cursorToCategory(Cursor cursor) {
        Category category = new Category();
        category.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        category.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        category.setSlug(cursor.getString(cursor.getColumnIndex(COLUMN_SLUG)));
        return category;
    }
}
