/*
 * Creates api_request_target and holds the steps that change api_request during upgrades. Steps 5
 * and 10 insert the rows for api ids 8 and 9, and step 11 sets every row's interval. finishUpgrade
 * then zeroes every local_time and empties api_request_target. Each step writes to api_request, so
 * that table must exist before any step runs.
 */
package com.bravano.vvportal.database.schema.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * api_request_target (since version 5), and the upgrade steps that keep the api_request rows
 * equal to what a new install gets.
 */
public class ApiRequestUpgrader {

    /**
     * The interval that insertApiRequest and upgradeFromVersion11 write. The test expects the same
     * 3600000 in every api_request row of a new install.
     */
    public static final int API_INTERVAL_TIME = 3600000;

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE api_request_target" +
                "(" +
                "api_id INTEGER DEFAULT 0," +
                "target_id INTEGER DEFAULT 0," +
                "local_time INTEGER DEFAULT 0" +
                ")");
    }

    public static void upgradeFromVersion5(SQLiteDatabase db, int oldVersion) {
        insertApiRequest(db, 8);
    }

    public static void upgradeFromVersion10(SQLiteDatabase db, int oldVersion) {
        insertApiRequest(db, 9);
    }

    public static void upgradeFromVersion11(SQLiteDatabase db, int oldVersion) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("api_interval_time", API_INTERVAL_TIME);
        // The null where clause updates every row, including the ids 8 and 9 added by the earlier
        // steps.
        db.update("api_request", contentValues, null, null);
    }

    /** Every API is asked again after the update. */
    public static void finishUpgrade(SQLiteDatabase db, int oldVersion) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("local_time", 0);
        db.update("api_request", contentValues, null, null);
        // Emptying api_request_target along with zeroing local_time leaves no per-target times
        // from before the upgrade.
        db.delete("api_request_target", null, null);
    }

    private static void insertApiRequest(SQLiteDatabase db, int apiId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("api_id", apiId);
        contentValues.put("api_interval_time", API_INTERVAL_TIME);
        // CONFLICT_IGNORE skips the row instead of throwing when it breaks a constraint on
        // api_request, so the upgrade carries on.
        db.insertWithOnConflict("api_request", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
