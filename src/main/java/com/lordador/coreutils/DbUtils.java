package com.lordador.coreutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lordador.coreutils.db.sqlite.Selector;
import com.lordador.coreutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores plain objects in SQLite. A class's table is named after the class (dots as '_') and made
 * on first use; its public instance fields are the columns (int/long as INTEGER, the rest as
 * TEXT); the int field "id" is the auto-increment primary key. Values are bound as parameters.
 */
public class DbUtils {

    private final SQLiteDatabase db;
    private final Set<String> tables = new HashSet<String>();
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** When true, each write runs in its own transaction. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /** When true, each statement is logged. */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Inserts a new row; an id of 0 leaves the id to the database. */
    public void save(Object entity) throws DbException {
        insert(entity, "INSERT");
    }

    /** Inserts the entity, or replaces the row with its id when the id is not 0. */
    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, "INSERT OR REPLACE");
    }

    /** The first row matching the selector, or null. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        String sql = "SELECT * FROM " + table(type) + (selector.getWhere() == null ? "" : " WHERE " + selector.getWhere()) + " LIMIT 1";
        log(sql);
        try (Cursor cursor = db.rawQuery(sql, selector.getArgs())) {
            if (!cursor.moveToFirst()) return null;
            Object entity = type.getDeclaredConstructor().newInstance();
            for (Field f : columns(type)) {
                int i = cursor.getColumnIndex(f.getName());
                if (i < 0 || cursor.isNull(i)) continue;
                if (f.getType() == int.class) f.setInt(entity, cursor.getInt(i));
                else if (f.getType() == long.class) f.setLong(entity, cursor.getLong(i));
                else f.set(entity, cursor.getString(i));
            }
            return (T) entity;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void insert(Object entity, String verb) throws DbException {
        Class<?> type = entity.getClass();
        String table = table(type);
        if (allowTransaction) db.beginTransaction();
        try {
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            List<Object> args = new ArrayList<Object>();
            for (Field f : columns(type)) {
                Object v = f.get(entity);
                if (f.getName().equals("id") && ((Number) v).longValue() == 0) continue;
                names.append(names.length() > 0 ? "," : "").append(f.getName());
                marks.append(marks.length() > 0 ? ",?" : "?");
                args.add(v);
            }
            String sql = verb + " INTO " + table + " (" + names + ") VALUES (" + marks + ")";
            log(sql + " " + args);
            db.execSQL(sql, args.toArray());
            if (allowTransaction) db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (allowTransaction) db.endTransaction();
        }
    }

    private String table(Class<?> type) throws DbException {
        String table = type.getName().replace('.', '_').replace('$', '_');
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
            for (Field f : columns(type)) {
                boolean integer = f.getType() == int.class || f.getType() == long.class;
                sql.append(sql.charAt(sql.length() - 1) == '(' ? "" : ",").append(f.getName())
                        .append(f.getName().equals("id") ? " INTEGER PRIMARY KEY AUTOINCREMENT" : integer ? " INTEGER" : " TEXT");
            }
            log(sql + ")");
            try {
                db.execSQL(sql + ")");
            } catch (Exception e) {
                tables.remove(table);
                throw new DbException(e);
            }
        }
        return table;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : type.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) list.add(f);
        }
        return list;
    }

    private void log(String sql) {
        if (debug) Log.d("DbUtils", sql);
    }
}
