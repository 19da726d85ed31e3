/*
 * Keeps clothing items in a local SQLite table through SQLiteOpenHelper, which runs onCreate the
 * first time the file is opened and onUpgrade when the version number rises. add, getData and
 * deleteData each open the writable database on their own.
 */
package com.sysavio.stylegrab.sqlLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sysavio.stylegrab.clothing.ClothingItem;

import java.util.ArrayList;

public class liteHandle extends SQLiteOpenHelper{
    //variables
    private static int version = 1;
    private static String dbName = "grabBag.db";
    private static String tableName = "items";
    private static String ID = "id";
    private static String name = "name";
    private static String picUrl = "picUrl";
    private static String beforePrice = "beforePrice";
    private static String salePrice = "salePrice";

    /**
     * Opening the database here creates the table at once, before any add, getData or deleteData
     * call.
     */
    public liteHandle(Context context) {
        super(context, dbName, null, version);
        getWritableDatabase();
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is a key, so the same id can be stored twice.
        String create = "Create table " + tableName + " ("
                + ID + " int, "
                + name + " varchar(25),"
                + picUrl + " varchar(100),"
                + beforePrice + " varchar(10), "
                + salePrice + " varchar(10))";
        db.execSQL(create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every saved item is discarded before the empty table is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }

    /**
     * Only the first list element is stored; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public boolean add(ArrayList<ClothingItem> item){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID, item.get(0).getId());
        values.put(name, item.get(0).getBrandName());
        values.put(picUrl, item.get(0).getImageUrl());
        values.put(beforePrice, item.get(0).getBeforePrice());
        values.put(salePrice, item.get(0).getSalePrice());

        //insert returns -1 when the row could not be inserted
        return (db.insert(tableName, null, values) != -1);
    }

    public Cursor getData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // The caller owns the returned cursor and must close it.
        Cursor result = db.rawQuery("Select * from " + tableName, null);
        return result;
    }

    public int deleteData (String id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed, so 0 means the id was absent.
        return db.delete(tableName,"id = ?",new String[] {id});
    }



}
