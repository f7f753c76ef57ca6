/*
 * Creates shared_setting, a single list of text key and value pairs, both defaulting to an empty
 * string.
 */
package com.bravano.vvportal.database.schema.tables;

import android.database.sqlite.SQLiteDatabase;

public class SharedSettingTables {

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE shared_setting" +
                "(" +
                "setting_key TEXT DEFAULT ''," +
                "setting_value TEXT DEFAULT ''" +
                ")");
    }
}
