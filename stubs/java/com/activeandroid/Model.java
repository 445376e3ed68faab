/*
 * A stand-in for the ActiveAndroid library, written for this project; not the real library.
 * Base of the stored classes: the row's "Id" key, save (insert or update by Id) and delete.
 */
package com.activeandroid;

public abstract class Model {

    Long mId;

    public final void save() {
        TableInfo.get(getClass()).save(this);
    }

    public final void delete() {
        TableInfo.get(getClass()).delete(this);
        mId = null;
    }

    @Override
    public String toString() {
        return TableInfo.tableName(getClass()) + "@" + mId;
    }
}
