/*
 * Replacement for LitePal 1.x's org.litepal.crud.DataSupport (LitePal is served by no package registry).
 * A model extends it and is stored in SQLite, one table per class named in assets/litepal.xml
 * (<dbname value=.../>, <version value=.../>, <list><mapping class=.../></list>), one column per field of a
 * simple type (String, numbers, boolean), plus the key column "id". Only the members the app calls:
 * save(), updateAll(conditions...), delete(), and the static findAll, findLast, deleteAll, where, order.
 * Conditions are LitePal's: a SQL where-clause followed by the values of its '?' placeholders.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {
    private static final String ID = "id";

    private static Context sDbContext;
    private static SQLiteOpenHelper sHelper;

    /** row id; 0 while the object is not stored */
    private long baseObjId;

    public synchronized boolean save() {
        ContentValues values = values(this, true);
        SQLiteDatabase db = db();
        if (baseObjId > 0 && db.update(table(getClass()), values, ID + " = ?",
                new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long id = db.insert(table(getClass()), null, values);
        if (id < 0) {
            return false;
        }
        setId(this, id);
        return true;
    }

    /** Writes the fields that differ from their defaults to every row matching the conditions. */
    public synchronized int updateAll(String... conditions) {
        return db().update(table(getClass()), values(this, false), clause(conditions), args(conditions));
    }

    public synchronized int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int n = db().delete(table(getClass()), ID + " = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }

    public static synchronized <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, null);
    }

    /** The last stored row, or null. */
    public static synchronized <T> T findLast(Class<T> modelClass) {
        List<T> list = query(modelClass, null, ID + " desc", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return db().delete(table(modelClass), clause(conditions), args(conditions));
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    static synchronized <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        List<T> list = new ArrayList<>();
        Cursor c = db().query(table(modelClass), null, clause(conditions), args(conditions), null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field f : fields(modelClass)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(model, read(c, i, f.getType()));
                    }
                }
                setId((DataSupport) model, c.getLong(c.getColumnIndex(ID)));
                list.add(model);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    // ---- mapping ----

    private static String table(Class<?> c) {
        return c.getSimpleName().toLowerCase();
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static boolean simple(Class<?> t) {
        // char and Date fields are neither stored nor read in this stub, while LitePal maps both
        // to columns.
        return t == String.class || t.isPrimitive() && t != char.class || Number.class.isAssignableFrom(t)
                && t.getName().startsWith("java.lang.") || t == Boolean.class;
    }

    /** The stored fields of the model and its superclasses below DataSupport ("id" is the key). */
    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (Class<?> k = c; k != null && k != DataSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && simple(f.getType())
                        && !f.getName().equalsIgnoreCase(ID)) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "text";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "real";
        return "integer";
    }

    private static ContentValues values(DataSupport model, boolean withDefaults) {
        ContentValues v = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object o = f.get(model);
                if (o instanceof Boolean) {
                    o = ((Boolean) o) ? 1 : 0;
                }
                if (!withDefaults && (o == null || f.getType().isPrimitive() && ((Number) o).doubleValue() == 0)) {
                    continue;
                }
                v.put(f.getName(), o == null ? null : o.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        return c.getInt(i) != 0;
    }

    private static void setId(DataSupport model, long id) {
        model.baseObjId = id;
        for (Class<?> k = model.getClass(); k != DataSupport.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(ID);
                f.setAccessible(true);
                if (f.getType() == long.class || f.getType() == Long.class) {
                    f.set(model, id);
                } else if (f.getType() == int.class || f.getType() == Integer.class) {
                    f.set(model, (int) id);
                }
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static <T> T newInstance(Class<T> c) {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + c.getName(), e);
        }
    }

    // ---- database ----

    /** The database of the context given to LitePalApplication.initialize, opened from assets/litepal.xml. */
    private static SQLiteDatabase db() {
        Context context = LitePalApplication.getContext();
        if (sHelper == null || sDbContext != context) {
            if (sHelper != null) {
                sHelper.close();
            }
            sDbContext = context;
            sHelper = helper(context);
        }
        return sHelper.getWritableDatabase();
    }

    private static SQLiteOpenHelper helper(Context context) {
        // Without a dbname entry in litepal.xml this stub falls back to "litepal", where LitePal
        // refuses a litepal.xml with no dbname.
        String name = "litepal";
        int version = 1;
        final List<String> mappings = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                if ("dbname".equals(p.getName())) name = p.getAttributeValue(null, "value");
                else if ("version".equals(p.getName())) version = Integer.parseInt(p.getAttributeValue(null, "value"));
                else if ("mapping".equals(p.getName())) mappings.add(p.getAttributeValue(null, "class"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        // This stub always appends ".db", so a dbname of "app.db" opens "app.db.db", whereas
        // LitePal appends the suffix only when the name lacks it.
        return new SQLiteOpenHelper(context, name + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db, mappings);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (String m : mappings) {
                    // A version change here drops every mapped table and so loses its rows,
                    // whereas LitePal upgrades the tables in place and keeps the stored data.
                    db.execSQL("drop table if exists " + m.substring(m.lastIndexOf('.') + 1).toLowerCase());
                }
                createTables(db, mappings);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                createTables(db, mappings);
            }
        };
    }

    private static void createTables(SQLiteDatabase db, List<String> mappings) {
        for (String m : mappings) {
            Class<?> c;
            try {
                c = Class.forName(m);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("litepal.xml maps a missing class " + m, e);
            }
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table(c))
                    .append(" (" + ID + " integer primary key autoincrement");
            for (Field f : fields(c)) {
                sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
    }
}
