// Stand-in for xUtils 2's DbUtils: a SQLite file under the app's database dir; one table per
// class (named after the class's simple name, columns from its declared non-static fields; an
// Integer/int field `id` is the autoincrement key). Values always go in as parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * save and delete each run begin, ensureTable, the statement, success and end in that order under
 * the instance lock, and wrap any failure in DbException; with configAllowTransaction(true), end
 * rolls back a statement that never reached success. ensureTable issues CREATE TABLE IF NOT EXISTS
 * once per class per instance, so a field added to a class later never becomes a column of an
 * existing table. create caches one instance per database path and opens a fresh one when the
 * cached database is closed or its file is gone.
 */
public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase db;
    private final Set<Class<?>> knownTables = new HashSet<Class<?>>();
    private boolean allowTransaction = false;
    private boolean debug = false;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        File f = context.getDatabasePath(dbName);
        String key = f.getAbsolutePath();
        DbUtils d = INSTANCES.get(key);
        if (d == null || !d.db.isOpen() || !f.exists()) {
            if (f.getParentFile() != null) f.getParentFile().mkdirs();
            d = new DbUtils(SQLiteDatabase.openOrCreateDatabase(f, null));
            INSTANCES.put(key, d);
        }
        return d;
    }

    public DbUtils configAllowTransaction(boolean allow) {
        this.allowTransaction = allow;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** 插入实体；Integer/int 类型的 id 为 null/0 时生成新值并回写。 */
    public synchronized void save(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        try {
            begin();
            ensureTable(type);
            ContentValues cv = new ContentValues();
            Field idField = null;
            for (Field f : columns(type)) {
                Object v = f.get(entity);
                if (isAutoId(f)) {
                    idField = f;
                    if (v == null || ((Number) v).intValue() == 0) continue;
                }
                put(cv, f.getName(), v);
            }
            if (debug) Log.d("DbUtils", "INSERT INTO " + type.getSimpleName() + " " + cv.keySet());
            long rowId = db.insertOrThrow(quote(type.getSimpleName()), null, cv);
            if (idField != null && (idField.get(entity) == null || ((Number) idField.get(entity)).intValue() == 0)) {
                if (idField.getType() == int.class) idField.setInt(entity, (int) rowId);
                else idField.set(entity, Integer.valueOf((int) rowId));
            }
            success();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    public synchronized void delete(Class<?> type, WhereBuilder where) throws DbException {
        try {
            begin();
            ensureTable(type);
            String sql = "DELETE FROM " + quote(type.getSimpleName());
            Object[] args = new Object[0];
            if (where != null && where.toString().length() > 0) {
                sql += " WHERE " + where;
                args = where.getBindArgs();
            }
            if (debug) Log.d("DbUtils", sql);
            db.execSQL(sql, args);
            success();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    private void begin() {
        if (allowTransaction) db.beginTransaction();
    }

    private void success() {
        if (allowTransaction) db.setTransactionSuccessful();
    }

    private void end() {
        if (allowTransaction && db.inTransaction()) db.endTransaction();
    }

    private void ensureTable(Class<?> type) {
        if (knownTables.contains(type)) return;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(type.getSimpleName())).append(" (");
        List<Field> cols = columns(type);
        for (int i = 0; i < cols.size(); i++) {
            Field f = cols.get(i);
            if (i > 0) sql.append(", ");
            sql.append(quote(f.getName())).append(' ');
            sql.append(isAutoId(f) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType()));
        }
        sql.append(')');
        if (debug) Log.d("DbUtils", sql.toString());
        db.execSQL(sql.toString());
        knownTables.add(type);
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> out = new ArrayList<Field>();
        for (Field f : type.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
            f.setAccessible(true);
            out.add(f);
        }
        return out;
    }

    private static boolean isAutoId(Field f) {
        return "id".equals(f.getName()) && (f.getType() == Integer.class || f.getType() == int.class);
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || t == java.util.Date.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        return "TEXT";
    }

    private static void put(ContentValues cv, String col, Object v) {
        if (v == null) cv.putNull(col);
        else if (v instanceof Integer || v instanceof Short || v instanceof Byte) cv.put(col, ((Number) v).intValue());
        else if (v instanceof Long) cv.put(col, (Long) v);
        else if (v instanceof Float || v instanceof Double) cv.put(col, ((Number) v).doubleValue());
        else if (v instanceof Boolean) cv.put(col, ((Boolean) v) ? 1 : 0);
        else if (v instanceof java.util.Date) cv.put(col, ((java.util.Date) v).getTime());
        else if (v instanceof byte[]) cv.put(col, (byte[]) v);
        else cv.put(col, v.toString());
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }
}
