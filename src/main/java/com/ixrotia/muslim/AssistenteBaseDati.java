/*
 * Stores favourite songs in a local SQLite database with one table, favorite, and offers add,
 * exists, list and delete operations on it. Each operation takes a table name, opens the database
 * and closes it before returning. A row holds an auto-assigned key plus the song's id, its name
 * and canzoneURL, which is stored in an integer column and read back with Integer.parseInt.
 */
package com.ixrotia.muslim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class AssistenteBaseDati extends SQLiteOpenHelper{

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "canzones.db";
    private static final String TABLE_FAVORITE = "favorite";
    private static final String KEY_ID = "id";
    private static final String CANZONE_ID = "canzoneID";
    private static final String CANZONE_NAME = "canzoneName";
    private static final String CANZONE_URL = "canzoneURL";

    public AssistenteBaseDati(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // Columns are created in the order id, canzoneID, canzoneName, canzoneURL. getAllCanzones
        // reads them by positions 1 to 3 from SELECT *, so reordering them here breaks it. INTEGER
        // PRIMARY KEY makes id the rowid, which is assigned on insert.
        String createTable = "CREATE TABLE " + TABLE_FAVORITE + "("
                + KEY_ID + " INTEGER PRIMARY KEY, "
                + CANZONE_ID + " INTEGER," + CANZONE_NAME + " TEXT,"
                + CANZONE_URL + " INTEGER"+")";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion){
        // Drop older table if existed,delete all data
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_FAVORITE);
        // Raising DATABASE_VERSION therefore deletes every saved favourite.
        onCreate(db); // Create tables again
    }

    public void addCanzone (Canzone canzone, String tableName){
        // Get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CANZONE_ID, canzone.getID());
        values.put(CANZONE_NAME, canzone.getName());
        values.put(CANZONE_URL, canzone.getCanzoneUrl());
        // There is no duplicate check, so adding the same song twice stores two rows.
        db.insert(tableName, null, values);// Inserting Row
        db.close();

    }

    /**
     * Reports only whether any row has the given canzoneID, not the row's contents.
     */
    public boolean getCanzone (int canzoneID, String tableName){

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(tableName,
                new String[] { KEY_ID,
                        CANZONE_ID, CANZONE_NAME, CANZONE_URL}, CANZONE_ID + "=?",
                new String[] {String.valueOf(canzoneID)}, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The result only reports whether a matching row exists.
            cursor.close();
            db.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return false;
    }

    public List<Canzone> getAllCanzones (String tableName){
        List<Canzone> canzoneList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + tableName;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor =db.rawQuery(selectQuery,null);

        if (cursor.moveToFirst()){
            do{
                Canzone canzone = new Canzone();
                canzone.setID(Integer.parseInt(cursor.getString(1)));
                canzone.setName(cursor.getString(2));
                canzone.setCanzoneUrl(Integer.parseInt(cursor.getString(3)));

                // Adding song to list
                canzoneList.add(canzone);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return song list
        return canzoneList;
    }

    public void deleteCanzone (Canzone canzone, String tableName){

        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with that canzoneID, including duplicates left by addCanzone.
        db.delete(tableName, CANZONE_ID + " = ?",
                new String[] { String.valueOf(canzone.getID()) });

        db.close();
    }

}
