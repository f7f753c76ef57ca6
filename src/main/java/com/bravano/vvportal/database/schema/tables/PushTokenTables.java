/*
 * Creates push_token, which holds token text, its creation time and a send_check integer, and logs
 * the upgrade from version 8.
 */
package com.bravano.vvportal.database.schema.tables;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/** push_token, brought by version 9, like the device and app tables. */
public class PushTokenTables {

    private static final String TAG = "PushTokenTables";

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE push_token" +
                "(" +
                "push_token TEXT DEFAULT ''," +
                "push_token_create_time INTEGER DEFAULT 0," +
                "send_check INTEGER DEFAULT 0" + ")");
    }

    /**
     * Runs no SQL, so an upgraded database gets push_token only if createTables is called as well.
     */
    public static void upgradeFromVersion8(int oldVersion) {
        Log.i(TAG, "push_token added on the upgrade from version " + oldVersion);
    }
}
