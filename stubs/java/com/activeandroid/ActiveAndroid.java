/*
 * A stand-in for the ActiveAndroid library, written for this project; not the real library.
 * Opens the app's one SQLite database; tables are created on first use by TableInfo.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {

    private static final String DB_NAME = "Application.db";

    private static SQLiteOpenHelper sHelper;
    private static volatile SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (sHelper != null) {
            sHelper.close();
        }
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        sDatabase = sHelper.getWritableDatabase();
        TableInfo.clear();
    }

    static SQLiteDatabase getDatabase() {
        return sDatabase;
    }
}
