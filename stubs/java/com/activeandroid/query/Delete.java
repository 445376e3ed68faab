/*
 * A stand-in for the ActiveAndroid library, written for this project; not the real library.
 * new Delete().from(Type.class).where(sql, args...).execute() deletes the matching rows.
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public final class Delete {

    private Class<? extends Model> mType;
    private String mWhere;
    private Object[] mArgs;

    public Delete from(Class<? extends Model> type) {
        mType = type;
        return this;
    }

    public Delete where(String clause, Object... args) {
        mWhere = clause;
        mArgs = args;
        return this;
    }

    public int execute() {
        return TableInfo.get(mType).delete(mWhere, mArgs);
    }
}
