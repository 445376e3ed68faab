/*
 * A stand-in for the ActiveAndroid library, written for this project; not the real library.
 * Starts a SELECT: new Select().from(Type.class).where(sql, args...).execute()/executeSingle().
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }
}
