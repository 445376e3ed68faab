/*
 * A stand-in for the ActiveAndroid library, written for this project; not the real library.
 * new Update(Type.class).set(sql, args...).where(sql, args...).execute() updates the matching
 * rows; the set values come first in the bound arguments, then the where values.
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public final class Update {

    private final Class<? extends Model> mType;
    private String mSet;
    private Object[] mSetArgs;
    private String mWhere;
    private Object[] mWhereArgs;

    public Update(Class<? extends Model> type) {
        mType = type;
    }

    public Update set(String clause, Object... args) {
        mSet = clause;
        mSetArgs = args;
        return this;
    }

    public Update where(String clause, Object... args) {
        mWhere = clause;
        mWhereArgs = args;
        return this;
    }

    public int execute() {
        return TableInfo.get(mType).update(mSet, mSetArgs, mWhere, mWhereArgs);
    }
}
