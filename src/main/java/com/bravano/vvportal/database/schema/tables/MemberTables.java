/*
 * Creates member_setting, which holds text key and value pairs per member id, with no key or
 * index.
 */
package com.bravano.vvportal.database.schema.tables;

import android.database.sqlite.SQLiteDatabase;

public class MemberTables {

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE member_setting" +
                "(" +
                "member_id INTEGER DEFAULT 0," +
                "setting_key TEXT DEFAULT ''," +
                "setting_value TEXT DEFAULT ''" +
                ")");
    }
}
