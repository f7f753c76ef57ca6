/*
 * Creates the channel table: a channel id, its app id, a name defaulting to an empty string and an
 * order number, with the integers defaulting to 0.
 */
package com.bravano.vvportal.database.schema.tables;

import android.database.sqlite.SQLiteDatabase;

public class ChannelTables {

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE channel" +
                "(" +
                "channel_id INTEGER DEFAULT 0," +
                "channel_app_id INTEGER DEFAULT 0," +
                "channel_name TEXT DEFAULT ''," +
                "channel_order INTEGER DEFAULT 0" +
                ")");
    }
}
