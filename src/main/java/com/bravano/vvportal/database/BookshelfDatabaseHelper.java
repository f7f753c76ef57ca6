/*
 * Builds and migrates the app's local SQLite database, a single file at schema version 13. On a
 * fresh install SQLiteOpenHelper calls onCreate, which creates every table and index through the
 * private create methods and the helper classes, then seeds api_request with ten rows. On an older
 * file it calls onUpgrade instead, which starts at the stored version and falls through each later
 * step, so every migration from that point runs in ascending order. The create methods hold the
 * final schema, and the upgrade steps must bring an old file to the same columns; several steps
 * reuse a create method to add a table or index.
 */
package com.bravano.vvportal.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.bravano.vvportal.database.dao.AppIdentityProvider;
import com.bravano.vvportal.database.schema.tables.ApiIntervalTables;
import com.bravano.vvportal.database.schema.tables.ApiRequestUpgrader;
import com.bravano.vvportal.database.schema.tables.ChannelTables;
import com.bravano.vvportal.database.schema.tables.MemberTables;
import com.bravano.vvportal.database.schema.tables.PushTokenTables;
import com.bravano.vvportal.database.schema.tables.SharedBookshelfTables;
import com.bravano.vvportal.database.schema.tables.SharedSettingTables;

/**
 * Holds no state of its own; each method acts only on the SQLiteDatabase the framework passes in.
 */
public class BookshelfDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Opens bookshelf.db with the default cursor factory (null) at version 13. Raising that number
     * is what makes the framework call onUpgrade on existing files, and each new number needs a
     * matching case in the switch there.
     */
    public BookshelfDatabaseHelper(Context context) {
        super(context, "bookshelf.db", null, 13);
    }

    /**
     * Runs only when the file does not exist yet, so it builds the version 13 schema directly
     * instead of replaying the upgrade steps.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
        // Seeding must follow table creation, since api_request only exists once
        // createApiRequestTable has run inside createAllTables.
        insertDefaultApiRequests(db);
    }

    /**
     * Creates every table at its current shape, some through the local create methods and some
     * through the helper classes under schema.tables.
     */
    private void createAllTables(SQLiteDatabase db) {
        createApiRequestTable(db);
        createDeviceTable(db);
        createAppTable(db);
        SharedBookshelfTables.createTables(db);
        MemberTables.createTables(db);
        createSeriesTable(db);
        createBookTable(db);
        createClientSettingTable(db);
        createMessageTable(db);
        createSearchRecordTable(db);
        createMemberTable(db);
        createBookShelfTable(db);
        createSearchTable(db);
        createReadRecordTable(db);
        createAlipayTable(db);
        createBuyRecordTable(db);
        createServiceTable(db);
        // The 4 -> 5 step calls the same method, so fresh and upgraded files reach these tables
        // through one definition.
        ApiRequestUpgrader.createTables(db);
        createNewsPraiseTable(db);
        createSeriesChannelApiTimeTable(db);
        createCategoryNewTable(db);
        createCategoryChildNewTable(db);
        createPeriodGoodsTable(db);
        PushTokenTables.createTables(db);
        SharedSettingTables.createTables(db);
        ApiIntervalTables.createTables(db);
        ChannelTables.createTables(db);
    }

    /**
     * Inserts one row for each api id from 0 to 9, with 8 first, all sharing the interval from
     * ApiRequestUpgrader and leaving local_time at its default 0. Because api_id is the primary
     * key, a repeated id makes that insert fail; SQLiteDatabase.insert reports this by returning
     * -1 rather than throwing.
     */
    private void insertDefaultApiRequests(SQLiteDatabase db) {
        insertApiRequest(db, 8, ApiRequestUpgrader.API_INTERVAL_TIME);
        insertApiRequest(db, 0, ApiRequestUpgrader.API_INTERVAL_TIME);
        insertApiRequest(db, 1, ApiRequestUpgrader.API_INTERVAL_TIME);
        insertApiRequest(db, 2, ApiRequestUpgrader.API_INTERVAL_TIME);
        insertApiRequest(db, 3, ApiRequestUpgrader.API_INTERVAL_TIME);
        insertApiRequest(db, 4, ApiRequestUpgrader.API_INTERVAL_TIME);
        insertApiRequest(db, 5, ApiRequestUpgrader.API_INTERVAL_TIME);
        insertApiRequest(db, 6, ApiRequestUpgrader.API_INTERVAL_TIME);
        insertApiRequest(db, 7, ApiRequestUpgrader.API_INTERVAL_TIME);
        insertApiRequest(db, 9, ApiRequestUpgrader.API_INTERVAL_TIME);
    }

    /**
     * Writes only the two given columns; any column not put into the ContentValues takes its
     * DEFAULT from the CREATE statement.
     */
    private void insertApiRequest(SQLiteDatabase db, int apiId, int intervalTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("api_id", apiId);
        contentValues.put("api_interval_time", intervalTime);
        db.insert("api_request", null, contentValues);
    }

    /**
     * Like the other tables here, every column has a DEFAULT, so a partial insert leaves zeros and
     * empty strings rather than NULLs. No primary key is declared, so the table accepts duplicate
     * rows. service_type is the column the 1 -> 2 step adds for older files.
     */
    private void createServiceTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE service" +
                "(" +
                "service_id INTEGER DEFAULT 0," +
                "service_member_id INTEGER DEFAULT 0," +
                "service_title TEXT DEFAULT ''," +
                "service_date INTEGER DEFAULT 0," +
                "service_content TEXT DEFAULT ''," +
                "service_url TEXT DEFAULT ''," +
                "service_read_type INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0)");

        // Non-unique composite index; SQLite can use it for lookups on service_id alone or on
        // service_id with service_member_id, but not on service_member_id alone.
        db.execSQL("CREATE INDEX tbl_service_id_mi ON service(service_id,service_member_id)");
    }

    /**
     * goods_type comes from the 1 -> 2 step, valid_period and expiration_time from 2 -> 3, and
     * buy_record_period_goods_id and start_time from 6 -> 7. A column added here needs a matching
     * ALTER in a new upgrade step.
     */
    private void createBuyRecordTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE buy_record" +
                "(" +
                "id INTEGER DEFAULT 0," +
                "type INTEGER DEFAULT 0," +
                "company_id INTEGER DEFAULT 0," +
                "company_identifier TEXT DEFAULT ''," +
                "identifier TEXT DEFAULT ''," +
                "member_id INTEGER DEFAULT 0," +
                "price REAL DEFAULT 0," +
                "name TEXT DEFAULT ''," +
                "author TEXT DEFAULT ''," +
                "cover TEXT DEFAULT ''," +
                "category_name TEXT DEFAULT ''," +
                "buy_company_id INTEGER DEFAULT 0," +
                "goods_type INTEGER DEFAULT 0," +
                "valid_period INTEGER DEFAULT 0," +
                "buy_record_period_goods_id INTEGER DEFAULT 0," +
                "time INTEGER DEFAULT 0," +
                "expiration_time INTEGER DEFAULT 0," +
                "start_time INTEGER DEFAULT 0" +
                ")");

        // Leading columns id and type let lookups by item use the index even without member_id.
        db.execSQL("CREATE INDEX tbl_buy_record_i_t_mi_bci ON buy_record" +
                "(" +
                "id,type," +
                "member_id,buy_company_id" +
                ")");
    }

    /**
     * pay_order_period_goods_id and pay_method are the two columns the 6 -> 7 step appends for
     * older files.
     */
    private void createAlipayTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alipay" +
                "(" +
                "id INTEGER DEFAULT 0," +
                "type INTEGER DEFAULT 0," +
                "company_id INTEGER DEFAULT 0," +
                "company_identifier TEXT DEFAULT ''," +
                "identifier TEXT DEFAULT ''," +
                "member_id INTEGER DEFAULT 0," +
                "pay_status INTEGER DEFAULT 0," +
                "price REAL DEFAULT 0," +
                "order_no TEXT DEFAULT ''," +
                "time INTEGER DEFAULT 0," +
                "pay_order_period_goods_id INTEGER DEFAULT 0," +
                "pay_method INTEGER DEFAULT 0," +
                "name TEXT DEFAULT ''" + ")");

        // pay_status leads, so queries filtering by status can use the index, while a lookup by
        // order_no alone cannot.
        db.execSQL("CREATE INDEX tbl_alipay_status_order_type_mem_id ON alipay" +
                "(" +
                "pay_status,order_no," +
                "type,member_id" +
                ")");
    }

    /**
     * message_period_goods_id is the column the 6 -> 7 step adds for older files.
     */
    private void createMessageTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message" +
                "(" +
                "member_id INTEGER DEFAULT 0," +
                "member_type INTEGER DEFAULT 0," +
                "message_read_status INTEGER DEFAULT 0," +
                "message_content TEXT DEFAULT ''," +
                "message_title TEXT DEFAULT ''," +
                "message_id INTEGER DEFAULT 0," +
                "message_time INTEGER DEFAULT 0," +
                "accessory_type INTEGER DEFAULT 0," +
                "message_period_goods_id INTEGER DEFAULT 0," +
                "accessory_content TEXT DEFAULT ''," +
                "accessory_accessory TEXT DEFAULT ''" +
                ")");

        // Key order is message_id, then read status, then member_id; a query must constrain
        // message_id to use the index.
        db.execSQL("CREATE INDEX tbl_msg_mem_id_msg_status_msg_id ON message" +
                "(" + "message_id,message_read_status," +
                "member_id" +
                ")");
    }

    private void createSearchRecordTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE search_record" +
                "(" +
                "member_id INTEGER DEFAULT 0," +
                "search_word TEXT DEFAULT ''," +
                "search_time INTEGER DEFAULT 0" +
                ")");
        // Within each member_id the index is ordered by search_time, so one member's records can
        // be read in time order from the index.
        db.execSQL("CREATE INDEX tbl_search_record_mem_id_search_time ON search_record(member_id,search_time)");
    }

    /**
     * Single-column table with no index; no upgrade step here alters it.
     */
    private void createSearchTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE search" +
                "(" +
                "search_keyword TEXT DEFAULT ''" +
                ")");
    }

    private void createReadRecordTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE read_record" +
                "(" +
                "member_id INTEGER DEFAULT 0," +
                "book_id INTEGER DEFAULT 0," +
                "last_page_no INTEGER DEFAULT 0," +
                "last_read_time INTEGER DEFAULT 0" +
                ")");
        // book_id leads, so a lookup of one book's records can use the index with or without
        // member_id.
        db.execSQL("CREATE INDEX tbl_read_rec_id_mem_id_time ON read_record(book_id,member_id,last_read_time)");
    }

    private void createBookShelfTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book_shelf" +
                "(" +
                "member_id INTEGER DEFAULT 0," +
                "id INTEGER DEFAULT 0," +
                "type INTEGER DEFAULT 0," +
                "item_add_book_count INTEGER DEFAULT 0," +
                "add_time INTEGER DEFAULT 0," +
                "order_no INTEGER DEFAULT 0" +
                ")");
        db.execSQL("CREATE INDEX tbl_bs_id_mem_id_type_add_time ON book_shelf" +
                "(" +
                "id,member_id,add_time" +
                ")");
    }

    /**
     * The index leads with member_type and member_login_status, so finding members of a given type
     * and login state can use it.
     */
    private void createMemberTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE member" +
                "(" +
                "member_id INTEGER DEFAULT 0," +
                "member_type INTEGER DEFAULT 0," +
                "member_gender INTEGER DEFAULT 0," +
                "member_birthday INTEGER DEFAULT 0," +
                "member_yue REAL DEFAULT 0," +
                "member_identifier TEXT DEFAULT ''," +
                "member_login_token TEXT DEFAULT ''," +
                "member_nickname TEXT DEFAULT ''," +
                "member_account TEXT DEFAULT ''," +
                "member_mobile TEXT DEFAULT ''," +
                "member_mail TEXT DEFAULT ''," +
                "member_logo_url TEXT DEFAULT ''," +
                "member_province INTEGER DEFAULT 0," +
                "member_login_status INTEGER DEFAULT 0," +
                "member_login_time INTEGER DEFAULT 0" +
                ")");

        db.execSQL("CREATE INDEX tbl_member_t_ls_mi ON member(member_type,member_login_status,member_id)");
    }

    /**
     * speed_oss_url is appended by the 9 -> 10 step; this table has no index.
     */
    private void createClientSettingTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE client_setting" +
                "(" +
                "app_type INTEGER DEFAULT 0," +
                "app_identifier TEXT DEFAULT ''," +
                "company_id INTEGER DEFAULT 0," +
                "company_identifier TEXT DEFAULT ''," +
                "coin_name TEXT DEFAULT ''," +
                "speed_url TEXT DEFAULT ''," +
                "share_url TEXT DEFAULT ''," +
                "speed_oss_url TEXT DEFAULT ''" +
                ")");
    }

    /**
     * Older files get these columns in stages: book_trial_page and book_type in 1 -> 2,
     * book_valid_period in 2 -> 3, book_view_type in 3 -> 4, book_short_name in 7 -> 8, and
     * book_simple_intro and book_show_detail in 10 -> 11. An old file reaches this column set only
     * by running all of those steps.
     */
    private void createBookTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book" +
                "(" +
                "book_id INTEGER DEFAULT 0," +
                "book_identifier TEXT DEFAULT ''," +
                "book_company_id INTEGER DEFAULT 0," +
                "book_company_identifier TEXT DEFAULT ''," +
                "book_page INTEGER DEFAULT 0," +
                "book_name TEXT DEFAULT ''," +
                "book_short_name TEXT DEFAULT ''," +
                "book_author TEXT DEFAULT ''," +
                "book_copyright TEXT DEFAULT ''," +
                "book_open INTEGER DEFAULT 0," +
                "book_charge INTEGER DEFAULT 0," +
                "book_current_price REAL DEFAULT 0," +
                "book_original_price REAL DEFAULT 0," +
                "book_cover TEXT DEFAULT ''," +
                "book_intro TEXT DEFAULT ''," +
                "update_time INTEGER DEFAULT 0," +
                "discount_start INTEGER DEFAULT 0," +
                "discount_end INTEGER DEFAULT 0," +
                "discount_price REAL DEFAULT 0," +
                "book_trial_page INTEGER DEFAULT 0," +
                "book_type INTEGER DEFAULT 0," +
                "book_valid_period INTEGER DEFAULT 0," +
                "book_view_type INTEGER DEFAULT 0," +
                "book_simple_intro TEXT DEFAULT ''," +
                "book_show_detail INTEGER DEFAULT 0" +
                ")");
        db.execSQL("CREATE INDEX tbl_book_bo_bi ON book" +
                "(" +
                "book_open,book_id" +
                ")");
        // Kept as its own method because the 5 -> 6 step adds this same index to older files.
        createBookIdIndex(db);
    }

    private void createBookIdIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_book_book_id ON book(book_id)");
    }

    /**
     * Upgrade steps add series_valid_period in 2 -> 3, series_intro and series_page_id in 3 -> 4,
     * series_short_name in 7 -> 8 and series_app_id in 8 -> 9.
     */
    private void createSeriesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series" +
                "(" +
                "series_id INTEGER DEFAULT 0," +
                "series_app_id INTEGER DEFAULT 0," +
                "series_identifier TEXT DEFAULT ''," +
                "series_company_id INTEGER DEFAULT 0," +
                "series_company_identifier TEXT DEFAULT ''," +
                "series_name TEXT DEFAULT ''," +
                "series_short_name TEXT DEFAULT ''," +
                "series_type INTEGER DEFAULT 0," +
                "series_cover TEXT DEFAULT ''," +
                "series_book_id TEXT DEFAULT ''," +
                "series_sell_status INTEGER DEFAULT 0," +
                "series_current_price REAL DEFAULT 0," +
                "series_original_price REAL DEFAULT 0," +
                "series_url TEXT DEFAULT ''," +
                "series_channel_cover TEXT DEFAULT ''," +
                "series_thumb TEXT DEFAULT ''," +
                "update_time INTEGER DEFAULT 0," +
                "series_valid_period INTEGER DEFAULT 0," +
                "series_intro TEXT DEFAULT ''," +
                "series_page_id INTEGER DEFAULT 0" +
                ")");

        db.execSQL("CREATE INDEX tbl_series_si ON series(series_id)");

        // Split out so the 6 -> 7 step can add the index to older files. That step runs after 3 ->
        // 4 has added series_page_id, so the column exists by then.
        createSeriesPageIndex(db);
    }

    private void createSeriesPageIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_series_pi ON series(series_page_id)");
    }

    /**
     * The 5 -> 6 step also uses this method in place of the dropped category_child table, creating
     * it with all four company and app columns. The 8 -> 9 step therefore adds those columns only
     * to files already past version 5.
     */
    private void createCategoryChildNewTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_child_new" +
                "(" +
                "category_child_id INTEGER DEFAULT 0," +
                "category_child_app_id INTEGER DEFAULT 0," +
                "category_child_app_identifier TEXT DEFAULT ''," +
                "category_child_company_id INTEGER DEFAULT 0," +
                "category_child_company_identifier TEXT DEFAULT ''," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_parent_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")");
        db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new" +
                "(" + "category_child_id,category_channel_id,"
                + "category_parent_id,category_order" +
                ")");
    }

    /**
     * Used the same way as createCategoryChildNewTable: the 5 -> 6 step creates it in place of
     * category, complete with the company and app columns.
     */
    private void createCategoryNewTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE category_new" +
                "(" +
                "category_id INTEGER DEFAULT 0," +
                "category_company_id INTEGER DEFAULT 0," +
                "category_company_identifier TEXT DEFAULT ''," +
                "category_app_id INTEGER DEFAULT 0," +
                "category_app_identifier TEXT DEFAULT ''," +
                "category_channel_id INTEGER DEFAULT 0," +
                "category_name TEXT DEFAULT ''," +
                "category_book_count INTEGER DEFAULT 0," +
                "category_open_book_count INTEGER DEFAULT 0," +
                "category_order INTEGER DEFAULT 0," +
                "category_cover_url TEXT DEFAULT ''" +
                ")");
        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new" +
                "(" + "category_id,category_channel_id,category_order" +
                ")");
    }

    /**
     * The 5 -> 6 step creates the same three columns through ensureSeriesChannelApiTimeTable.
     */
    private void createSeriesChannelApiTimeTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series_channel_api_time_new" +
                "(" +
                "page_id INTEGER DEFAULT 0," +
                "target_app_id INTEGER DEFAULT 0," +
                "time INTEGER DEFAULT 0" +
                ")");
    }

    /**
     * Same statement as createSeriesChannelApiTimeTable, called by the 5 -> 6 step. A plain CREATE
     * TABLE throws SQLException if the table already exists, so that step needs the table to be
     * absent in files at version 5 or lower.
     */
    private void ensureSeriesChannelApiTimeTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series_channel_api_time_new" +
                "(" +
                "page_id INTEGER DEFAULT 0," +
                "target_app_id INTEGER DEFAULT 0," +
                "time INTEGER DEFAULT 0" +
                ")");
    }

    /**
     * Fresh installs get this table with index tbl_news_praise_si_st_ui.
     */
    private void createNewsPraiseTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE news_praise" +
                "(" +
                "user_id INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0" +
                ")");
        createNewsPraiseIndex(db);
    }

    /**
     * Used by the 4 -> 5 step. Its index is named tbl_news_praise, and the 5 -> 6 step drops it
     * and calls createNewsPraiseIndex, so a file upgraded from version 4 ends with the same index
     * name as a fresh install.
     */
    private void createNewsPraiseTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE news_praise" +
                "(" +
                "user_id INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0" +
                ")");
        db.execSQL("CREATE INDEX tbl_news_praise ON news_praise(service_id,service_type,user_id)");
    }

    /**
     * Called by onCreate and by the 5 -> 6 step. Its columns match the older tbl_news_praise
     * index; only the name differs.
     */
    private void createNewsPraiseIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_news_praise_si_st_ui ON news_praise" +
                "(" +
                "service_id,service_type,user_id" +
                ")");
    }

    /**
     * The column's declared type is INTEGER and it is the PRIMARY KEY, so SQLite makes it an alias
     * for the rowid and each api_id can appear at most once.
     */
    private void createApiRequestTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE api_request" +
                "(" +
                "api_id INTEGER DEFAULT 0 PRIMARY KEY," +
                "api_interval_time INTEGER DEFAULT 0," +
                "local_time INTEGER DEFAULT 0" + ")");
    }

    /**
     * The 6 -> 7 step calls this method, so fresh and upgraded files share one definition,
     * including the index.
     */
    private void createPeriodGoodsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE period_goods" +
                "(" +
                "period_goods_id INTEGER DEFAULT 0," +
                "period_goods_item_id INTEGER DEFAULT 0," +
                "period_goods_item_type INTEGER DEFAULT 0," +
                "period_goods_status INTEGER DEFAULT 0," +
                "period_goods_days INTEGER DEFAULT 0," +
                "period_goods_start INTEGER DEFAULT 0," +
                "period_goods_end INTEGER DEFAULT 0," +
                "period_goods_is_active INTEGER DEFAULT 0," +
                "period_goods_enable INTEGER DEFAULT 0," +
                "period_goods_discount_start INTEGER DEFAULT 0," +
                "period_goods_discount_end INTEGER DEFAULT 0," +
                "period_goods_discount_price REAL DEFAULT 0," +
                "period_goods_cur_price REAL DEFAULT 0," +
                "period_goods_ori_price REAL DEFAULT 0" +
                ")");
        db.execSQL("CREATE INDEX tbl_period_goods_gi_ii_it ON period_goods" +
                "(" +
                "period_goods_id,period_goods_is_active,"
                + "period_goods_item_id,period_goods_item_type" +
                ")");
    }

    /**
     * Same three-column shape as device: a token string, its creation time and an integer
     * send_check, all defaulted.
     */
    private void createAppTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE app" +
                "(" +
                "app_token TEXT DEFAULT ''," +
                "app_create_time INTEGER DEFAULT 0," +
                "send_check INTEGER DEFAULT 0" + ")");
    }

    private void createDeviceTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE device" +
                "(" +
                "device_token TEXT DEFAULT ''," +
                "device_create_time INTEGER DEFAULT 0," +
                "send_check INTEGER DEFAULT 0" + ")");
    }

    /**
     * The framework calls this when the stored version is below 13. newVersion is unused, and each
     * step is passed the original oldVersion, not the version it starts from. For example, a file
     * at version 11 runs upgradeLibraryTables and then upgradeSharedTables, while a file at
     * version 1 runs all twelve steps. A stored version of 13 or more matches no case and changes
     * nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases fall through on purpose: every step from oldVersion onward is applied in order.
        switch (oldVersion) {
            // Each upgradeFromVersionN turns a version N file into N+1; for example, case 9 adds
            // speed_oss_url to reach version 10.
            case 1:
                upgradeFromVersion1(db, oldVersion);
            case 2:
                upgradeFromVersion2(db, oldVersion);
            case 3:
                upgradeFromVersion3(db, oldVersion);
            case 4:
                upgradeFromVersion4(db, oldVersion);
            case 5:
                upgradeFromVersion5(db, oldVersion);
            case 6:
                upgradeFromVersion6(db, oldVersion);
            case 7:
                upgradeFromVersion7(db, oldVersion);
            case 8:
                upgradeFromVersion8(db, oldVersion);
            case 9:
                upgradeFromVersion9(db, oldVersion);
            case 10:
                upgradeFromVersion10(db, oldVersion);
            case 11:
                upgradeLibraryTables(db, oldVersion);
            case 12:
                // Last case, so every upgrade ends here; a new version needs its own case below
                // this one.
                upgradeSharedTables(db, oldVersion);
        }
    }

    /**
     * 12 -> 13 step; it hands all the work to ApiRequestUpgrader and is the only step run for a
     * file at version 12.
     */
    private void upgradeSharedTables(SQLiteDatabase db, int oldVersion) {
        ApiRequestUpgrader.finishUpgrade(db, oldVersion);
    }

    /**
     * 11 -> 12 step: creates the two tables that onCreate also builds through ApiIntervalTables
     * and ChannelTables, then runs ApiRequestUpgrader's part of the migration.
     */
    private void upgradeLibraryTables(SQLiteDatabase db, int oldVersion) {
        ApiIntervalTables.createTables(db);
        ChannelTables.createTables(db);
        ApiRequestUpgrader.upgradeFromVersion11(db, oldVersion);
    }

    /**
     * 10 -> 11 step: creates the shared-setting tables that onCreate also makes, and adds the last
     * two book columns so book matches createBookTable.
     */
    private void upgradeFromVersion10(SQLiteDatabase db, int oldVersion) {
        SharedBookshelfTables.upgradeFromVersion10(db, oldVersion);
        ApiRequestUpgrader.upgradeFromVersion10(db, oldVersion);
        SharedSettingTables.createTables(db);
        db.execSQL("ALTER TABLE book ADD book_simple_intro TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE book ADD book_show_detail INTEGER DEFAULT 0");
    }

    /**
     * 9 -> 10 step: its only change is speed_oss_url, whose empty-string default fills the rows
     * already in client_setting.
     */
    private void upgradeFromVersion9(SQLiteDatabase db, int oldVersion) {
        db.execSQL("ALTER TABLE client_setting ADD speed_oss_url TEXT" + " DEFAULT ''");
    }

    /**
     * 8 -> 9 step. It reads the app and company identifiers and the company id from the file
     * before changing anything, then uses them as column defaults. SQLite fills existing rows with
     * an added column's default, so rows already in the category tables take these values.
     */
    private void upgradeFromVersion8(SQLiteDatabase db, int oldVersion) {
        Pair<String[], Integer> pair = AppIdentityProvider.getInstance().queryIdentifiers(db);
        // Indexes 0 and 1 of pair.first are used as the app and company identifiers. Wrapping each
        // in single quotes makes it an SQL text literal for the DEFAULT clauses below.
        String appIdentifier = "'" + pair.first[0] + "'";
        String companyIdentifier = "'" + pair.first[1] + "'";
        // The id is concatenated without quotes. With a company id of 7, the first ALTER below
        // ends in DEFAULT 7, and every existing category_new row gets 7.
        int companyId = pair.second;

        // The helper receives the quoted strings, not the raw identifiers.
        SharedBookshelfTables.upgradeFromVersion8(db, oldVersion, appIdentifier, companyIdentifier, companyId);
        // From version 5 or older, the 5 -> 6 step has created both tables with these columns.
        if (oldVersion > 5) {
            db.execSQL("ALTER TABLE category_new ADD category_company_id INTEGER " + " DEFAULT " + companyId);
            db.execSQL("ALTER TABLE category_new ADD category_company_identifier TEXT " + " DEFAULT " + companyIdentifier);
            // The app id default is a fixed literal rather than a queried value, and so is the
            // series_app_id default below.
            db.execSQL("ALTER TABLE category_new ADD category_app_id INTEGER " + " DEFAULT 1234567890");
            db.execSQL("ALTER TABLE category_new ADD category_app_identifier TEXT " + " DEFAULT " + appIdentifier);

            db.execSQL("ALTER TABLE category_child_new ADD category_child_company_id INTEGER " + " DEFAULT " + companyId);
            db.execSQL("ALTER TABLE category_child_new ADD category_child_company_identifier TEXT " + " DEFAULT " + companyIdentifier);
            db.execSQL("ALTER TABLE category_child_new ADD category_child_app_id INTEGER " + " DEFAULT 1234567890");
            db.execSQL("ALTER TABLE category_child_new ADD category_child_app_identifier TEXT " + " DEFAULT " + appIdentifier);
        }

        db.execSQL("ALTER TABLE series ADD series_app_id INTEGER " + " DEFAULT 1234567890");
        // Creates the push token tables that onCreate also creates; the PushTokenTables step that
        // follows takes only the version, not the database.
        PushTokenTables.createTables(db);
        PushTokenTables.upgradeFromVersion8(oldVersion);
    }

    /**
     * 7 -> 8 step: adds the short-name columns to book and series.
     */
    private void upgradeFromVersion7(SQLiteDatabase db, int oldVersion) {
        db.execSQL("ALTER TABLE book ADD book_short_name TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE series ADD series_short_name TEXT DEFAULT ''");
    }

    /**
     * 6 -> 7 step: builds period_goods with its index, adds the series_page_id index, and adds the
     * period-goods columns to alipay, buy_record and message.
     */
    private void upgradeFromVersion6(SQLiteDatabase db, int oldVersion) {
        createPeriodGoodsTable(db);
        createSeriesPageIndex(db);
        db.execSQL("ALTER TABLE alipay ADD pay_order_period_goods_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE alipay ADD pay_method INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE buy_record ADD buy_record_period_goods_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE buy_record ADD start_time INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE message ADD message_period_goods_id INTEGER DEFAULT 0");
    }

    /**
     * 5 -> 6 step. It replaces category and category_child with the _new tables, which are created
     * with their full current columns, and renames the news_praise index.
     */
    private void upgradeFromVersion5(SQLiteDatabase db, int oldVersion) {
        SharedBookshelfTables.upgradeFromVersion5(db, oldVersion);
        ApiRequestUpgrader.upgradeFromVersion5(db, oldVersion);
        ensureSeriesChannelApiTimeTable(db);
        // The old category rows are not copied into the new tables.
        db.execSQL(" DROP TABLE category");
        db.execSQL(" DROP TABLE category_child");
        createCategoryNewTable(db);
        createCategoryChildNewTable(db);
        // This plain DROP INDEX needs tbl_news_praise to exist; the 4 -> 5 step creates it for
        // files upgraded from version 4 or lower.
        db.execSQL(" DROP INDEX " + "tbl_news_praise");
        createNewsPraiseIndex(db);
        createBookIdIndex(db);
    }

    /**
     * 4 -> 5 step: adds the ApiRequestUpgrader tables and the news_praise table under its older
     * index name.
     */
    private void upgradeFromVersion4(SQLiteDatabase db, int oldVersion) {
        ApiRequestUpgrader.createTables(db);
        createNewsPraiseTableWithIndex(db);
    }

    /**
     * 3 -> 4 step. The category_cover_url column it adds goes away when the 5 -> 6 step drops
     * category, but both _new tables define the same column.
     */
    private void upgradeFromVersion3(SQLiteDatabase db, int oldVersion) {
        SharedBookshelfTables.upgradeFromVersion3(db, oldVersion);
        db.execSQL("ALTER TABLE book ADD book_view_type INTEGER" + " DEFAULT 0");
        db.execSQL("ALTER TABLE series ADD series_intro TEXT" + " DEFAULT ''");
        db.execSQL("ALTER TABLE series ADD series_page_id INTEGER" + " DEFAULT 0");
        db.execSQL("ALTER TABLE category ADD category_cover_url TEXT DEFAULT ''");
    }

    /**
     * 2 -> 3 step: validity-period columns, all defaulting to 0 for rows already present.
     */
    private void upgradeFromVersion2(SQLiteDatabase db, int oldVersion) {
        db.execSQL("ALTER TABLE book ADD book_valid_period INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE series ADD series_valid_period INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE buy_record ADD valid_period INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE buy_record ADD expiration_time INTEGER DEFAULT 0");
    }

    /**
     * 1 -> 2 step, the earliest migration; a version-1 file runs this and every later case.
     */
    private void upgradeFromVersion1(SQLiteDatabase db, int oldVersion) {
        db.execSQL("ALTER TABLE book ADD book_trial_page INTEGER" + " DEFAULT 0");
        db.execSQL("ALTER TABLE book ADD book_type INTEGER" + " DEFAULT 0");
        SharedBookshelfTables.upgradeFromVersion1(db, oldVersion);
        db.execSQL("ALTER TABLE buy_record ADD goods_type INTEGER" + " DEFAULT 0");
        db.execSQL("ALTER TABLE service ADD service_type INTEGER" + " DEFAULT 0");
    }
}
