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
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    @Test
    public void newInstallCreatesEveryTableIndexAndApiRequest() {
        SQLiteDatabase db = open();
        assertEquals(13, db.getVersion());
        assertEquals(List.of("27"), rows(db, "SELECT count(*) FROM sqlite_master" +
                " WHERE type = 'table' AND name != 'android_metadata'"));
        assertEquals(List.of("17"), rows(db, "SELECT count(*) FROM sqlite_master WHERE type = 'index'"));
        assertEquals(List.of("api_interval", "api_request_target", "channel", "member_setting", "push_token",
                        "shared_book_shelf", "shared_setting"),
                rows(db, "SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('api_interval'," +
                        "'api_request_target','channel','member_setting','push_token','shared_book_shelf'," +
                        "'shared_setting') ORDER BY name"));
        List<String> apiRequests = new ArrayList<>();
        for (int apiId = 0; apiId <= 9; apiId++) {
            apiRequests.add(apiId + "|3600000|0");
        }
        assertEquals(apiRequests, rows(db, "SELECT * FROM api_request ORDER BY api_id"));
    }

    @Test
    public void queryIdentifiersReadsClientSettingOrEmpty() {
        SQLiteDatabase db = open();
        Pair<String[], Integer> pair = AppIdentityProvider.getInstance().queryIdentifiers(db);
        assertArrayEquals(new String[]{"", ""}, pair.first);
        assertEquals(0, (int) pair.second);

        ContentValues contentValues = new ContentValues();
        contentValues.put("app_identifier", "app.reader");
        contentValues.put("company_identifier", "company.press");
        contentValues.put("company_id", 42);
        db.insert("client_setting", null, contentValues);
        pair = AppIdentityProvider.getInstance().queryIdentifiers(db);
        assertArrayEquals(new String[]{"app.reader", "company.press"}, pair.first);
        assertEquals(42, (int) pair.second);
    }
}
