/*
 * Tests the database helper under Robolectric. upgradeFrom turns a fresh database back into an
 * older version and checks that reopening it reaches the schema of a new install. It records the
 * new schema, runs the UNDO steps from version 12 down, and adds a client_setting row. It then
 * sets the old version and reopens through the helper, expecting version 13 and the recorded
 * schema. Other tests check the counts on a new install and how AppIdentityProvider reads
 * client_setting.
 */
package com.bravano.vvportal.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.bravano.vvportal.database.dao.AppIdentityProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookshelfDatabaseHelperTest {

    /**
     * Each call builds a new helper over the same database file. upgradeFrom relies on this when
     * it closes the database and reopens it.
     */
    private static SQLiteDatabase open() {
        return new BookshelfDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** Each row of the query as its columns joined with "|". */
    private static List<String> rows(SQLiteDatabase db, String sql, String... args) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // getString returns integers as text and NULL as null, which append writes as
                    // "null". For example, api_id 3 with interval 3600000 and local_time 0 gives
                    // "3|3600000|0".
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** UNDO[N - 1] takes a version N + 1 database back to version N; the steps run from 12 down. */
    private static final String[][] UNDO = {
            {"ALTER TABLE book DROP book_trial_page", "ALTER TABLE book DROP book_type",
                    "ALTER TABLE shared_book_shelf DROP type", "ALTER TABLE buy_record DROP goods_type",
                    "ALTER TABLE service DROP service_type"},
            {"ALTER TABLE book DROP book_valid_period", "ALTER TABLE series DROP series_valid_period",
                    "ALTER TABLE buy_record DROP valid_period", "ALTER TABLE buy_record DROP expiration_time"},
            {"ALTER TABLE shared_book_shelf DROP order_no", "ALTER TABLE book DROP book_view_type",
                    "ALTER TABLE series DROP series_intro", "ALTER TABLE series DROP series_page_id",
                    "ALTER TABLE category DROP category_cover_url"},
            {"DROP TABLE api_request_target", "DROP TABLE news_praise"},
            {"DROP INDEX tbl_sbs_id_mem_id_add_time", "DELETE FROM api_request WHERE api_id = 8",
                    "DROP TABLE series_channel_api_time_new", "DROP TABLE category_new", "DROP TABLE category_child_new",
                    "CREATE TABLE category(category_id INTEGER DEFAULT 0,category_cover_url TEXT DEFAULT '')",
                    "CREATE TABLE category_child(category_child_id INTEGER DEFAULT 0)",
                    "DROP INDEX tbl_news_praise_si_st_ui",
                    "CREATE INDEX tbl_news_praise ON news_praise(service_id,service_type,user_id)",
                    "DROP INDEX tbl_book_book_id"},
            {"DROP TABLE period_goods", "DROP INDEX tbl_series_pi",
                    "ALTER TABLE alipay DROP pay_order_period_goods_id", "ALTER TABLE alipay DROP pay_method",
                    "ALTER TABLE buy_record DROP buy_record_period_goods_id", "ALTER TABLE buy_record DROP start_time",
                    "ALTER TABLE message DROP message_period_goods_id"},
            {"ALTER TABLE book DROP book_short_name", "ALTER TABLE series DROP series_short_name"},
            {"ALTER TABLE shared_book_shelf DROP company_id", "ALTER TABLE shared_book_shelf DROP company_identifier",
                    "ALTER TABLE shared_book_shelf DROP app_identifier",
                    "ALTER TABLE category_new DROP category_company_id",
                    "ALTER TABLE category_new DROP category_company_identifier",
                    "ALTER TABLE category_new DROP category_app_id",
                    "ALTER TABLE category_new DROP category_app_identifier",
                    "ALTER TABLE category_child_new DROP category_child_company_id",
                    "ALTER TABLE category_child_new DROP category_child_company_identifier",
                    "ALTER TABLE category_child_new DROP category_child_app_id",
                    "ALTER TABLE category_child_new DROP category_child_app_identifier",
                    "ALTER TABLE series DROP series_app_id", "DROP TABLE push_token"},
            {"ALTER TABLE client_setting DROP speed_oss_url"},
            {"ALTER TABLE shared_book_shelf DROP item_add_book_count", "DELETE FROM api_request WHERE api_id = 9",
                    "DROP TABLE shared_setting", "ALTER TABLE book DROP book_simple_intro",
                    "ALTER TABLE book DROP book_show_detail"},
            {"DROP TABLE api_interval", "DROP TABLE channel", "UPDATE api_request SET api_interval_time = 60000"},
            {"UPDATE api_request SET local_time = 1700000000000", "INSERT INTO api_request_target VALUES (1, 2, 3)"}
    };

    /** Every table's columns, every index's columns, the api_request and api_request_target rows. */
    private static List<String> schema(SQLiteDatabase db) {
        // Lists each column as table|column|type, sorted by table and then by column name. Because
        // of the sort, columns added by ALTER at the end still match a CREATE that declares them
        // elsewhere. Defaults are not included, so the 42 defaults of an upgraded database do not
        // clash with the 0 defaults of a new install.
        List<String> schema = rows(db, "SELECT m.name, p.name, p.type FROM sqlite_master m," +
                " pragma_table_info(m.name) p WHERE m.type = 'table' ORDER BY 1, 2");
        // The index columns are listed by seqno, so an index with the same columns in another
        // order, or under another name, makes the comparison fail.
        schema.addAll(rows(db, "SELECT m.name, m.tbl_name, i.name FROM sqlite_master m," +
                " pragma_index_info(m.name) i WHERE m.type = 'index' ORDER BY 1, i.seqno"));
        // Comparing the rows catches steps that change data, such as inserting api ids 8 and 9 or
        // resetting the interval from the 60000 that UNDO writes.
        schema.addAll(rows(db, "SELECT * FROM api_request ORDER BY api_id"));
        // A new install has no rows here. After an upgrade the table must be empty as well, which
        // means finishUpgrade removed the (1, 2, 3) row that the last UNDO entry inserted.
        schema.addAll(rows(db, "SELECT * FROM api_request_target"));
        return schema;
    }

    private static List<String> defaultOf(SQLiteDatabase db, String table, String column) {
        // Returns the declared default as SQLite stores its text: "42" for a number, or
        // "'company.press'" with its quotes for text.
        return rows(db, "SELECT dflt_value FROM pragma_table_info(?) WHERE name = ?", table, column);
    }

    /** Builds a version oldVersion database from a new one, opens it through the helper, compares. */
    private static SQLiteDatabase upgradeFrom(int oldVersion) {
        SQLiteDatabase db = open();
        List<String> newInstall = schema(db);
        // Runs downward because each entry assumes the schema one version above it. For oldVersion
        // 8 it runs UNDO[11] down to UNDO[7], taking version 13 back to 8 in five steps.
        for (int version = 12; version >= oldVersion; version--) {
            for (String sql : UNDO[version - 1]) {
                db.execSQL(sql);
            }
        }
        // None of the UNDO steps touch these client_setting columns, so the insert works at every
        // old version. The row supplies the identifiers that the company defaults are expected to
        // take. The new-install snapshot reads no client_setting rows, so this row does not affect
        // the schema comparison.
        db.execSQL("INSERT INTO client_setting(app_identifier,company_identifier,company_id)" +
                " VALUES ('app.reader','company.press',42)");
        // The file is stored as oldVersion rather than 13, so reopening it through the helper has
        // to bring it up to date.
        db.setVersion(oldVersion);
        db.close();
        db = open();
        // 13 is one above the last UNDO entry, which takes version 13 back to 12.
        assertEquals(13, db.getVersion());
        assertEquals(newInstall, schema(db));
        // This holds for every oldVersion up to 8, because each such run passes through the step
        // that adds company_id with the client_setting value.
        assertEquals(List.of("42"), defaultOf(db, "shared_book_shelf", "company_id"));
        return db;
    }

    @Test
    public void upgradeFromVersion1MatchesNewInstall() {
        // Starting at 1 runs all twelve UNDO entries, so every upgrade step is exercised.
        upgradeFrom(1);
    }

    @Test
    public void upgradeFromVersion8MatchesNewInstallWithCompanyDefaults() {
        SQLiteDatabase db = upgradeFrom(8);
        // The category_new defaults come from the same client_setting row, and the text default
        // keeps its single quotes.
        assertEquals(List.of("'company.press'"), defaultOf(db, "category_new", "category_company_identifier"));
        assertEquals(List.of("42"), defaultOf(db, "category_new", "category_company_id"));
    }

    @Test
    public void newInstallCreatesEveryTableIndexAndApiRequest() {
        SQLiteDatabase db = open();
        assertEquals(13, db.getVersion());
        // android_metadata is excluded because Android adds it beside the helper's own tables.
        assertEquals(List.of("27"), rows(db, "SELECT count(*) FROM sqlite_master" +
                " WHERE type = 'table' AND name != 'android_metadata'"));
        assertEquals(List.of("17"), rows(db, "SELECT count(*) FROM sqlite_master WHERE type = 'index'"));
        assertEquals(List.of("api_interval", "api_request_target", "channel", "member_setting", "push_token",
                        "shared_book_shelf", "shared_setting"),
                rows(db, "SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('api_interval'," +
                        "'api_request_target','channel','member_setting','push_token','shared_book_shelf'," +
                        "'shared_setting') ORDER BY name"));
        List<String> apiRequests = new ArrayList<>();
        // A new install has one row for each api id from 0 to 9, with interval 3600000 and
        // local_time 0. Ids 8 and 9 are the ones the upgrade steps insert.
        for (int apiId = 0; apiId <= 9; apiId++) {
            apiRequests.add(apiId + "|3600000|0");
        }
        assertEquals(apiRequests, rows(db, "SELECT * FROM api_request ORDER BY api_id"));
    }

    @Test
    public void queryIdentifiersReadsClientSettingOrEmpty() {
        SQLiteDatabase db = open();
        Pair<String[], Integer> pair = AppIdentityProvider.getInstance().queryIdentifiers(db);
        // With client_setting empty, the provider falls back to empty strings and 0.
        assertArrayEquals(new String[]{"", ""}, pair.first);
        assertEquals(0, (int) pair.second);

        ContentValues contentValues = new ContentValues();
        contentValues.put("app_identifier", "app.reader");
        contentValues.put("company_identifier", "company.press");
        contentValues.put("company_id", 42);
        db.insert("client_setting", null, contentValues);
        pair = AppIdentityProvider.getInstance().queryIdentifiers(db);
        // With one row present, the same call returns the raw column text, without quotes.
        assertArrayEquals(new String[]{"app.reader", "company.press"}, pair.first);
        assertEquals(42, (int) pair.second);
    }
}
