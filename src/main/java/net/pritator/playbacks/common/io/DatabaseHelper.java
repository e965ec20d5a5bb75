/*
 * Opens the app's SQLite database at schema version 2 and defines two tables: kept_playbacks,
 * keyed by playback id with text columns for call details and times, and SearchQueries, holding
 * query strings. onCreate builds both tables, and onUpgrade drops and rebuilds them, so a version
 * change discards all stored rows. getInstance hands out one shared helper until clearInstance
 * resets it, though the public constructor can still build more. Both table scripts take their
 * names from Column; Status defines four package-visible result codes.
 */
package net.pritator.playbacks.common.io;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "RAPPORTER_DB.db";
    /**
     * Raising this makes onUpgrade drop and recreate both tables on the next open, deleting their
     * data.
     */
    private static final int DATABASE_VERSION = 2;
    private static DatabaseHelper sInstance;

    public DatabaseHelper(Context context) {
        // Uses the application context so the helper, kept in a static field, does not keep a
        // short-lived context alive.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops first because the CREATE scripts lack IF NOT EXISTS and would fail on existing
        // tables; the version numbers are ignored.
        deleteTables(db);
        createTables(db);
    }

    /**
     * Synchronized so concurrent first calls create one instance; the context matters only on that
     * first call.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context);
        }
        return sInstance;
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL(KeptPlaybacks.CREATE_TABLE_PLAYBACKS_SCRIPT);
        db.execSQL(SearchQueries.CREATE_TABLE_QUERIES_SCRIPT);
    }

    private void deleteTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + KeptPlaybacks.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SearchQueries.TABLE_NAME);
    }

    /**
     * Only clears the static reference, so the next getInstance call builds a new helper.
     */
    public void clearInstance() {
        sInstance = null;
    }


    interface Status {
        int ADD_SUCCESS = 1;
        int REMOVE_SUCCESS = 2;
        int FAILURE = 3;
        int ERROR = 4;
    }

    interface Column {

        String PLAYBACK_ID = "playback_id";
        String TO_NAME = "to_name";
        String FROM_NAME = "from_name";
        String CALL_TYPE = "call_type";
        String RECORDING_TYPE = "recording_type";
        String CHANNEL = "channel";
        String STATUS = "status";
        String START_TIME = "start_time";
        String DURATION = "duration";
        String KEPT_AT = "kept_at";
        String EXPIRY_TIME = "expiry_time";
        String DATE_CREATED = "date_created";
        String DATE_UPDATED = "date_updated";

        /**
         * Used only by SearchQueries; the columns above belong to kept_playbacks.
         */
        String QUERY = "query";
    }

    interface KeptPlaybacks {

        String TABLE_NAME = "kept_playbacks";

        /**
         * Every column is TEXT, including times and duration; playback_id is the primary key, so a
         * duplicate id breaks a plain insert.
         */
        String CREATE_TABLE_PLAYBACKS_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " ("
                        + Column.PLAYBACK_ID + " TEXT PRIMARY KEY, "
                        + Column.TO_NAME + " TEXT, "
                        + Column.FROM_NAME + " TEXT, "
                        + Column.CALL_TYPE + " TEXT, "
                        + Column.RECORDING_TYPE + " TEXT, "
                        + Column.CHANNEL + " TEXT, "
                        + Column.STATUS + " TEXT, "
                        + Column.START_TIME + " TEXT, "
                        + Column.DURATION + " TEXT, "
                        + Column.EXPIRY_TIME + " TEXT, "
                        + Column.DATE_CREATED + " TEXT, "
                        + Column.DATE_UPDATED + " TEXT, "
                        + Column.KEPT_AT + " TEXT );";
    }

    interface SearchQueries {

        String TABLE_NAME = "SearchQueries";

        /**
         * The query text itself is the primary key, so each distinct string is stored at most
         * once.
         */
        String CREATE_TABLE_QUERIES_SCRIPT =
                "CREATE TABLE " + TABLE_NAME + " ("
                        + Column.QUERY + " TEXT PRIMARY KEY );";

    }
}
