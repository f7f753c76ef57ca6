/*
 * Creates the api_interval table, which holds an api id, a target app id and an interval time per
 * row, all integers defaulting to 0.
 */
package com.bravano.vvportal.database.schema.tables;

import android.database.sqlite.SQLiteDatabase;

public class ApiIntervalTables {

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE api_interval" +
                "(" +
                "api_id INTEGER DEFAULT 0," +
                "target_app_id INTEGER DEFAULT 0," +
                "api_interval_time INTEGER DEFAULT 0" +
                ")");
    }
}
