package com.bravano.vvportal.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

public class AppIdentityProvider {

    private static final AppIdentityProvider INSTANCE = new AppIdentityProvider();

    private AppIdentityProvider() {
    }

    public static AppIdentityProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the app identifier, company identifier and company id from the first client_setting row:
     * {appIdentifier, companyIdentifier} and companyId; "", "" and 0 when there is no row.
     */
    public Pair<String[], Integer> queryIdentifiers(SQLiteDatabase db) {
        String appIdentifier = "";
        String companyIdentifier = "";
        int companyId = 0;
        Cursor cursor = db.rawQuery("SELECT app_identifier,company_identifier,company_id" +
                " FROM client_setting LIMIT 1", null);
        try {
            if (cursor.moveToFirst()) {
                appIdentifier = cursor.getString(0);
                companyIdentifier = cursor.getString(1);
                companyId = cursor.getInt(2);
            }
        } finally {
            cursor.close();
        }
        return new Pair<>(new String[]{appIdentifier, companyIdentifier}, companyId);
    }
}
