// Replacement for ActiveAndroid's entry point: opens the SQLite database "activeandroid.db" that Model.save writes to.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;
    private static final Set<String> createdTables = new HashSet<String>();

    private ActiveAndroid() {
    }

    /** Called once at start (Application.onCreate), before any Model is saved. */
    public static synchronized void initialize(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "activeandroid.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // tables are made when their model is first saved
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /** The database, with the table made by createSql when it does not exist yet. */
    static synchronized SQLiteDatabase getDatabase(String table, String createSql) {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (createdTables.add(table)) {
            db.execSQL(createSql);
        }
        return db;
    }
}
