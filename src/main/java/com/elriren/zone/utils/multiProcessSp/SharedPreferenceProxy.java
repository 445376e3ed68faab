/*
 * SharedPreferences for any process, with every read and write routed through PreferenceProvider
 * via ContentResolver.call, so all processes share one copy. Only getString, getBoolean and an
 * editor offering putString, putBoolean and apply are supported; every other member throws
 * UnsupportedOperationException. Nothing is cached: each read is its own round trip to the
 * provider.
 */
package com.elriren.zone.utils.multiProcessSp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences whose reads and writes go through PreferenceProvider with ContentResolver.call,
 * so every process sees the same values.
 */
public class SharedPreferenceProxy implements SharedPreferences {

    /**
     * Bundle key names shared with PreferenceProvider, which reads them back from the same
     * package.
     */
    static final String EXTRA_KEY = "key";
    static final String EXTRA_VALUES = "values";

    private final Context mContext;
    private final String mName;

    private SharedPreferenceProxy(Context context, String name) {
        // The application context avoids holding an activity, since the proxy may outlive it.
        mContext = context.getApplicationContext();
        mName = name;
    }

    /**
     * A new proxy is made on each call; it holds only the name, so several instances for one name
     * see the same data.
     */
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return new SharedPreferenceProxy(context, name);
    }

    private Bundle call(String method, Bundle extras) {
        // The preferences name goes as arg, which the provider uses as the file name.
        return mContext.getContentResolver().call(PreferenceUtil.URI, method, mName, extras);
    }

    private Object getValue(String key) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_KEY, key);
        Bundle result = call(PreferenceUtil.METHOD_QUERY_VALUE, extras);
        // ContentResolver.call may return null, and that is treated like a missing key.
        return result == null ? null : result.getSerializable(PreferenceUtil.KEY_VALUES);
    }

    @Override
    public Map<String, ?> getAll() {
        throw new UnsupportedOperationException();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        Object value = getValue(key);
        // A non-String value stored under the key raises ClassCastException here.
        return value == null ? defValue : (String) value;
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInt(String key, int defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getLong(String key, long defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getFloat(String key, float defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        Object value = getValue(key);
        // The null check comes before the unboxing cast; a String stored under the key raises
        // ClassCastException.
        return value == null ? defValue : (Boolean) value;
    }

    @Override
    public boolean contains(String key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Editor edit() {
        return new EditorImpl();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Collects the changes and sends them in one call; a null value removes the key.
     */
    private class EditorImpl implements Editor {

        /**
         * A HashMap is Serializable, so the whole map travels as one Bundle extra; null entries
         * are kept as removals.
         */
        private final HashMap<String, Serializable> mValues = new HashMap<>();

        @Override
        public Editor putString(String key, @Nullable String value) {
            // A null value stays in the map, and the provider then removes the key.
            mValues.put(key, value);
            return this;
        }

        @Override
        public Editor putStringSet(String key, @Nullable Set<String> values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Editor putInt(String key, int value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Editor putLong(String key, long value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Editor putFloat(String key, float value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            mValues.put(key, value);
            return this;
        }

        @Override
        public Editor remove(String key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Editor clear() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean commit() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void apply() {
            // All changes go in one call, which blocks until the provider returns. The map is not
            // cleared, so calling apply again on the same editor sends the earlier changes once
            // more.
            Bundle extras = new Bundle();
            extras.putSerializable(EXTRA_VALUES, mValues);
            call(PreferenceUtil.METHOD_EDIT_VALUE, extras);
        }
    }
}
