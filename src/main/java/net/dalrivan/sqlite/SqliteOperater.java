/*
 * Single SQLiteOpenHelper for dalrivan.db holding the one tb_data table; callers pass their own
 * SQL and arguments through the three thin methods. It takes BaseApplication's instance as its
 * context, so it can be created only after the application's onCreate.
 */
package net.dalrivan.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.dalrivan.application.BaseApplication;
import net.dalrivan.sqlite.SqliteField.DataField;

/**
 * The app's SQLite database, opened once for the process.
 */
public class SqliteOperater extends SQLiteOpenHelper {
    private static final String DB_NAME = "dalrivan.db";
    private static final int DB_VERSION = 1;

    private static SqliteOperater mInstance;

    private SqliteOperater(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * synchronized so two threads can't build two helpers.
     */
    public static synchronized SqliteOperater getDbInstance() {
        if (mInstance == null) {
            mInstance = new SqliteOperater(BaseApplication.getInstance());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No key or index: rows are told apart only by the values written into them.
        db.execSQL("CREATE TABLE " + DataField.TB_NAME + " (" + DataField.RESIDENT_UUID + " TEXT, "
                + DataField.DATA_UUID + " TEXT, " + DataField.CLASS_NAME + " TEXT, "
                + DataField.BEAN + " TEXT, " + DataField.LAST_EDIT_TIME + " INTEGER)");
    }

    /**
     * Empty, so raising DB_VERSION leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertBySql(String sql, String[] bindArgs) {
        getWritableDatabase().execSQL(sql, bindArgs);
    }

    public void updateBySql(String sql, String[] bindArgs) {
        getWritableDatabase().execSQL(sql, bindArgs);
    }

    /**
     * The returned cursor is the caller's to close.
     */
    public Cursor queryBySql(String sql, String[] selectionArgs) {
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }
}
