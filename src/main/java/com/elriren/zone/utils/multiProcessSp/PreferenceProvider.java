/*
 * Server side of the preferences shared across processes. SharedPreferenceProxy in any process
 * sends a method name, the preferences file name as arg and a Bundle of extras through call. This
 * provider then reads or writes the real SharedPreferences of that name in its own process and
 * returns a Bundle. Only call carries data; the query, insert, update, delete and getType methods
 * return null or 0.
 */
package com.elriren.zone.utils.multiProcessSp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Map;

/**
 * Serves SharedPreferenceProxy: arg is the preferences name, and the values are read from and
 * written to the real SharedPreferences of that name in this provider's process.
 */
public class PreferenceProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded; files are opened per call, not here.
        return true;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // Each call opens the file named by arg, so one provider serves any number of preference
        // files.
        SharedPreferences sp = getContext().getSharedPreferences(arg, Context.MODE_PRIVATE);
        Bundle result = new Bundle();
        // An unknown method name falls through and returns an empty Bundle.
        switch (method) {
            case PreferenceUtil.METHOD_QUERY_VALUE:
                // A missing key puts null into the result, which the proxy turns into the caller's
                // default value.
                Object value = sp.getAll().get(extras.getString(SharedPreferenceProxy.EXTRA_KEY));
                result.putSerializable(PreferenceUtil.KEY_VALUES, (Serializable) value);
                break;
            case PreferenceUtil.METHOD_EDIT_VALUE:
                SharedPreferences.Editor editor = sp.edit();
                // The map is the HashMap collected by the proxy's EditorImpl.
                Map<String, Object> values = (Map<String, Object>) extras.getSerializable(SharedPreferenceProxy.EXTRA_VALUES);
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    String key = entry.getKey();
                    Object v = entry.getValue();
                    // A null value removes the key; this is how putString(key, null) on the proxy
                    // deletes an entry.
                    if (v == null) {
                        editor.remove(key);
                    } else if (v instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) v);
                    } else if (v instanceof String) {
                        editor.putString(key, (String) v);
                    }
                }
                // apply updates the in-memory copy at once, so a query that follows in this
                // process already sees the new values.
                editor.apply();
                break;
        }
        return result;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
