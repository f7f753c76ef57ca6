/*
 * Creates shared_book_shelf with an index on id, member_id and add_time, and brings older
 * databases to the same shape one step at a time. Version 1 adds type, 3 adds order_no, 5 builds
 * the index, 8 adds the company and app columns with defaults from the caller, and 10 adds
 * item_add_book_count. Each step is a plain ALTER or CREATE that fails if its column or index
 * already exists. So no step can be repeated on the same database.
 */
package com.bravano.vvportal.database.schema.tables;

import android.database.sqlite.SQLiteDatabase;

/** shared_book_shelf: a company's shelf, shaped like book_shelf; there since version 1. */
public class SharedBookshelfTables {

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE shared_book_shelf" +
                "(" +
                "member_id INTEGER DEFAULT 0," +
                "id INTEGER DEFAULT 0," +
                "type INTEGER DEFAULT 0," +
                "item_add_book_count INTEGER DEFAULT 0," +
                "add_time INTEGER DEFAULT 0," +
                "order_no INTEGER DEFAULT 0," +
                "company_id INTEGER DEFAULT 0," +
                "company_identifier TEXT DEFAULT ''," +
                "app_identifier TEXT DEFAULT ''" +
                ")");
        // New installs build the index here and upgraded databases build it in
        // upgradeFromVersion5, so both end with the same index name and columns.
        createIndex(db);
    }

    private static void createIndex(SQLiteDatabase db) {
        // The columns go in this order, so the index can serve lookups that constrain id first,
        // then member_id, then add_time.
        db.execSQL("CREATE INDEX tbl_sbs_id_mem_id_add_time ON shared_book_shelf" +
                "(" +
                "id,member_id,add_time" +
                ")");
    }

    public static void upgradeFromVersion1(SQLiteDatabase db, int oldVersion) {
        // SQLite gives existing rows the column default, so old shelf rows read type 0.
        db.execSQL("ALTER TABLE shared_book_shelf ADD type INTEGER DEFAULT 0");
    }

    public static void upgradeFromVersion3(SQLiteDatabase db, int oldVersion) {
        db.execSQL("ALTER TABLE shared_book_shelf ADD order_no INTEGER DEFAULT 0");
    }

    public static void upgradeFromVersion5(SQLiteDatabase db, int oldVersion) {
        createIndex(db);
    }

    /** The identifiers arrive quoted, ready to stand as the DEFAULT of the new columns. */
    public static void upgradeFromVersion8(SQLiteDatabase db, int oldVersion, String appIdentifier,
                                           String companyIdentifier, int companyId) {
        // The values are pasted into the SQL unchanged. companyId 42 gives DEFAULT 42, and an
        // identifier arriving as 'company.press' gives DEFAULT 'company.press'. Rows already in
        // the table then read these values.
        db.execSQL("ALTER TABLE shared_book_shelf ADD company_id INTEGER " + " DEFAULT " + companyId);
        db.execSQL("ALTER TABLE shared_book_shelf ADD company_identifier TEXT " + " DEFAULT " + companyIdentifier);
        db.execSQL("ALTER TABLE shared_book_shelf ADD app_identifier TEXT " + " DEFAULT " + appIdentifier);
    }

    public static void upgradeFromVersion10(SQLiteDatabase db, int oldVersion) {
        // Existing rows read 0 for the new count.
        db.execSQL("ALTER TABLE shared_book_shelf ADD item_add_book_count INTEGER DEFAULT 0");
    }
}
