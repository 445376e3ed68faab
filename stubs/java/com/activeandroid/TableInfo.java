/*
 * A stand-in for the ActiveAndroid library, written for this project; not the real library.
 * Maps one Model class to its table: creates the table on first use from the @Table/@Column
 * fields (the class's and its superclasses'), and runs the SQL with every value bound.
 */
package com.activeandroid;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {

    private static final Map<Class<?>, TableInfo> sInfos = new HashMap<>();

    private final Class<? extends Model> mType;
    private final String mName;
    private final List<Field> mFields = new ArrayList<>();

    private TableInfo(Class<? extends Model> type) {
        mType = type;
        mName = tableName(type);
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    mFields.add(field);
                }
            }
        }
    }

    public static synchronized TableInfo get(Class<? extends Model> type) {
        TableInfo info = sInfos.get(type);
        if (info == null) {
            info = new TableInfo(type);
            info.create();
            sInfos.put(type, info);
        }
        return info;
    }

    static synchronized void clear() {
        sInfos.clear();
    }

    static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    private void create() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(mName)
                .append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : mFields) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", \"").append(column.name()).append("\" ").append(sqlType(field.getType()));
            if (column.unique()) {
                sql.append(" UNIQUE");
            }
        }
        sql.append(")");
        ActiveAndroid.getDatabase().execSQL(sql.toString());
    }

    /**
     * Maps only strings, ints, longs and booleans and throws for any other type, whereas
     * ActiveAndroid also stores floating-point numbers and fields that refer to other Model
     * classes.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("unsupported column type " + type.getName());
    }

    void save(Model model) {
        StringBuilder sql = new StringBuilder();
        Object[] args = new Object[mFields.size() + (model.mId == null ? 0 : 1)];
        if (model.mId == null) {
            StringBuilder marks = new StringBuilder();
            sql.append("INSERT INTO \"").append(mName).append("\" (");
            for (int i = 0; i < mFields.size(); i++) {
                sql.append(i == 0 ? "\"" : ", \"").append(columnName(i)).append("\"");
                marks.append(i == 0 ? "?" : ", ?");
                args[i] = value(model, i);
            }
            sql.append(") VALUES (").append(marks).append(")");
        } else {
            sql.append("UPDATE \"").append(mName).append("\" SET ");
            for (int i = 0; i < mFields.size(); i++) {
                sql.append(i == 0 ? "\"" : ", \"").append(columnName(i)).append("\" = ?");
                args[i] = value(model, i);
            }
            sql.append(" WHERE Id = ?");
            args[mFields.size()] = model.mId;
        }
        SQLiteStatement statement = compile(sql.toString(), args);
        try {
            if (model.mId == null) {
                model.mId = statement.executeInsert();
            } else {
                statement.executeUpdateDelete();
            }
        } catch (SQLiteConstraintException e) {
            // A row breaking a UNIQUE column is not stored; the existing row stays as it is.
            e.printStackTrace();
        } finally {
            statement.close();
        }
    }

    void delete(Model model) {
        execute("DELETE FROM \"" + mName + "\" WHERE Id = ?", new Object[]{model.mId});
    }

    public <T extends Model> List<T> select(String where, Object[] args, String limit) {
        String sql = "SELECT * FROM \"" + mName + "\"" + whereClause(where) + (limit != null ? " LIMIT " + limit : "");
        String[] selectionArgs = new String[args != null ? args.length : 0];
        for (int i = 0; i < selectionArgs.length; i++) {
            Object arg = args[i];
            if (arg instanceof Boolean) {
                arg = (Boolean) arg ? 1 : 0;
            }
            selectionArgs[i] = arg != null ? arg.toString() : null;
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                result.add(this.<T>load(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public int delete(String where, Object[] args) {
        return execute("DELETE FROM \"" + mName + "\"" + whereClause(where), args);
    }

    public int update(String set, Object[] setArgs, String where, Object[] whereArgs) {
        int setCount = setArgs != null ? setArgs.length : 0;
        int whereCount = whereArgs != null ? whereArgs.length : 0;
        Object[] args = new Object[setCount + whereCount];
        if (setCount > 0) {
            System.arraycopy(setArgs, 0, args, 0, setCount);
        }
        if (whereCount > 0) {
            System.arraycopy(whereArgs, 0, args, setCount, whereCount);
        }
        return execute("UPDATE \"" + mName + "\" SET " + set + whereClause(where), args);
    }

    private static String whereClause(String where) {
        return where != null ? " WHERE " + where : "";
    }

    private int execute(String sql, Object[] args) {
        SQLiteStatement statement = compile(sql, args);
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static SQLiteStatement compile(String sql, Object[] args) {
        SQLiteStatement statement = ActiveAndroid.getDatabase().compileStatement(sql);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
            }
        }
        return statement;
    }

    private String columnName(int index) {
        return mFields.get(index).getAnnotation(Column.class).name();
    }

    private Object value(Model model, int index) {
        try {
            return mFields.get(index).get(model);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> T load(Cursor cursor) {
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            Model model = constructor.newInstance();
            model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : mFields) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                }
            }
            return (T) model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
