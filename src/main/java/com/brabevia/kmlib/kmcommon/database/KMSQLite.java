/*
 * Static helpers that wrap SQLiteDatabase calls so failures are logged and turned into sentinel
 * results instead of exceptions. On failure, select returns null, exist false, scale 0, insert
 * false, delete and update -1, and schema false. Null argument arrays are replaced with the shared
 * empty array sBindArgs. Helpers that open a cursor themselves close it before returning.
 */
package com.brabevia.kmlib.kmcommon.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brabevia.kmlib.kmcommon.common.KMArrays;
import com.brabevia.kmlib.kmcommon.common.KMLog;
import com.brabevia.kmlib.kmcommon.common.KMTime;

public class KMSQLite {
    public static final KMLog Log = KMLog.getLog("KMSQLite");

    public static final KMTime.TimeFormat timeFormat = KMTime.TimeFormat.Second;

    //———— Statement ————//
    final static String[] sBindArgs = new String[0];

    public static Cursor select(SQLiteDatabase db, String sql) {
        return select(db, sql, (String[])null);
    }
    public static Cursor select(SQLiteDatabase db, String sql, String[] bindArgs) {
        try {
            // The caller owns the returned cursor and must close it; a null result means the query
            // threw.
            return db.rawQuery(sql, bindArgs != null? bindArgs : sBindArgs);
        } catch (Throwable t) {
            Log.e("KMSQLite.select() failed, sql: %s, args: %s. Reason: %s", sql, KMArrays.toString(bindArgs), t.toString());
            return null;
        }
    }

    public static boolean exist(SQLiteDatabase db, String sql) {
        return exist(db, sql, (String[])null);
    }
    public static boolean exist(SQLiteDatabase db, String sql, String[] bindArgs) {
        Cursor cursor = select(db, sql, bindArgs);
        try {
            return cursor != null && !isEmpty(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
    }
    public static boolean isEmpty(Cursor cursor) {
        // A freshly returned cursor with no rows is both before first and after last. With any
        // rows, isAfterLast is false at position -1. The check therefore assumes the cursor has
        // not been moved yet.
        return cursor == null || (cursor.isBeforeFirst() && cursor.isAfterLast());
    }

    public static int scale(SQLiteDatabase db, String sql) {
        return scale(db, sql, (String[])null);
    }
    public static int scale(SQLiteDatabase db, String sql, String[] bindArgs) {
        Cursor cursor = select(db, sql, bindArgs);
        try {
            // Reads column 0 of the first row as an int; for example, "SELECT COUNT(*) FROM t" on
            // a table of 3 rows gives 3. No rows and an error both yield 0, so a result of 0
            // cannot tell them apart.
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } catch (Throwable e) {
            Log.e("KMSQLite.scale() failed, sql: %s, args: %s. Reason: %s", sql, KMArrays.toString(bindArgs), e.toString());
        } finally {
            if (cursor != null) cursor.close();
        }
        return 0;
    }

    public static boolean insert(SQLiteDatabase db, String table, ContentValues values) {
        try {
            // SQLiteDatabase.insert returns the new row id, or -1 on error; any result of 0 or
            // less counts as failure here.
            if (db.insert(table, null, values) <= 0) {
                return false;
            }
        } catch (Throwable t) {
            Log.e("KMSQLite.insert(%s) failed, values: %s. Reason: %s", table, values.toString(), t.toString());
            return false;
        }
        return true;
    }

    public static int delete(SQLiteDatabase db, String table, String where) {
        return delete(db, table, where, (String[])null);
    }
    public static int delete(SQLiteDatabase db, String table, String where, String[] whereArgs) {
        try {
            // An empty where becomes "1", which matches every row and still makes SQLite report
            // how many rows were deleted.
            return db.delete(table, TextUtils.isEmpty(where)? "1" : where, whereArgs != null? whereArgs : sBindArgs);
        } catch (Throwable t) {
            Log.e("KMSQLite.delete(%s) failed, where: %s, args: %s. Reason: %s",
                    table, where, KMArrays.toString(whereArgs), t.toString());
            return -1;
        }
    }
    public static int update(SQLiteDatabase db, String table, ContentValues values, String where) {
        return update(db, table, values, where, (String[])null);
    }
    public static int update(SQLiteDatabase db, String table, ContentValues values, String where, String[] whereArgs) {
        try {
            // The same "1" substitution applies here, so an empty where updates every row in the
            // table.
            return db.update(table, values, TextUtils.isEmpty(where)? "1" : where, whereArgs != null? whereArgs : sBindArgs);
        } catch (Throwable t) {
            Log.e("KMSQLite.update(%s) failed, values: %s, where: %s, args: %s. Reason: %s",
                    table, values.toString(), where, KMArrays.toString(whereArgs), t.toString());
            return -1;
        }
    }

    public static boolean schema(SQLiteDatabase db, String sql) {
        return schema(db, sql, (Object[])null);
    }
    public static boolean schema(SQLiteDatabase db, String sql, Object[] bindArgs) {
        try {
            // Meant for statements that return no rows, such as CREATE or DROP.
            db.execSQL(sql, bindArgs != null? bindArgs : sBindArgs);
            return true;
        } catch (Throwable t) {
            Log.e("KMSQLite.schema() failed, sql: %s, args: %s. Reason: %s",
                    sql, KMArrays.toString(bindArgs), t.toString());
            return false;
        }
    }
}
