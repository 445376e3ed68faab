/*
 * A stand-in for the ActiveAndroid library, written for this project; not the real library.
 * The FROM/WHERE part of a Select; the where values are bound, never put into the SQL text.
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.List;

public final class From<T extends Model> {

    private final Class<T> mType;
    private String mWhere;
    private Object[] mArgs;

    From(Class<T> type) {
        mType = type;
    }

    public From<T> where(String clause, Object... args) {
        mWhere = clause;
        mArgs = args;
        return this;
    }

    public List<T> execute() {
        return TableInfo.get(mType).select(mWhere, mArgs, null);
    }

    public T executeSingle() {
        List<T> list = TableInfo.get(mType).select(mWhere, mArgs, "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
