// Replacement for ActiveAndroid's Model: save() writes the @Column fields of a @Table class as one SQLite row.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    /** The row id (column "Id"); null until the first save. */
    private Long mId;

    /** Inserts the row on the first save (a unique column's conflict clause applies), updates it after. */
    public final Long save() {
        Table table = getClass().getAnnotation(Table.class);
        String tableName = table != null ? table.name() : getClass().getSimpleName();
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + tableName
                + "\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        ContentValues values = new ContentValues();
        for (Field field : columnFields()) {
            Column column = field.getAnnotation(Column.class);
            String name = column.name().isEmpty() ? field.getName() : column.name();
            Object value;
            try {
                value = field.get(this);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            create.append(", \"").append(name).append("\" ").append(sqlType(field.getType()));
            if (column.unique()) {
                create.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Double || value instanceof Float) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else {
                // Any other type is stored as its toString text, so a field holding another Model
                // is saved as that text, unlike ActiveAndroid, which stores the related row's id.
                values.put(name, value.toString());
            }
        }
        create.append(")");
        SQLiteDatabase db = ActiveAndroid.getDatabase(tableName, create.toString());
        if (mId == null) {
            // insertOrThrow throws on a failed insert, such as an ABORT unique conflict, unlike
            // ActiveAndroid's save, which uses insert and gets -1.
            mId = db.insertOrThrow("\"" + tableName + "\"", null, values);
        } else {
            db.update("\"" + tableName + "\"", values, "Id = ?", new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    private List<Field> columnFields() {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> type = getClass(); type != Model.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return type == byte[].class ? "BLOB" : "TEXT";
    }
}
