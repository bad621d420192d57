/*
 * Exposes one SQLite table, "sdkupdate", through a ContentProvider. Each incoming URI is mapped to
 * a code by the static matcher, and delete, query and update switch on that code to choose their
 * WHERE clause. The framework calls onCreate first, which opens the database that every other
 * method shares. Insert ignores the matcher entirely. Code 3 (lookup by package name) is accepted
 * only by query and getType; delete and update throw on it. Every write that touches at least one
 * row notifies observers of the URI it was given.
 */
package com.telvafen.dabaoapp.contentprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import g.i.a.k0.DatabaseHelper;
import g.i.a.q0.LogUtil;

import java.sql.SQLException;

//实现游戏更新列表 的数据提供者
public class SdkUpdateProvider extends ContentProvider {
    /**
     * Null until onCreate assigns it; every CRUD method dereferences it without a check.
     */
    public SQLiteDatabase database;
    /**
     * Codes 1 (table), 2 (row by _id) and 3 (by package name), registered below; any other URI
     * matches NO_MATCH.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Registration order matters: a last segment made only of digits matches "#" first and
        // resolves to code 2, so a package name consisting solely of digits could never reach code
        // 3.
        uriMatcher.addURI("com.telvafen.dabaoappplus.sdk.provider", "sdkupdate", 1);
        uriMatcher.addURI("com.telvafen.dabaoappplus.sdk.provider", "sdkupdate/#", 2);
        uriMatcher.addURI("com.telvafen.dabaoappplus.sdk.provider", "sdkupdate/*", 3);
    }

    public SdkUpdateProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int matchCode = uriMatcher.match(uri);
        int rows = 0;
        // Only codes 1 and 2 are handled here, so a package-name URI (code 3) falls to the default
        // and throws.
        switch (matchCode) {
            case 1:
                rows = database.delete("sdkupdate", selection, selectionArgs);
                break;
            case 2:
                // The row id comes from the last path segment, and any caller selection is
                // ignored. For example, ".../sdkupdate/7" deletes with "_id=?" and the argument
                // "7".
                rows = database.delete("sdkupdate", "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))});
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Observers are notified only when rows actually changed, so a delete that matches nothing
        // stays silent.
        if (rows > 0) {
            LogUtil.log("官方包内容提供者删除数据：" + uri);
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        int matchCode = uriMatcher.match(uri);
        switch (matchCode) {
            case 2:
            case 3:
                // Codes 2 and 3 each name a single row, so they get the item MIME type; code 1
                // names the whole table and gets the dir type.
                return "vnd.android.cursor.item/vnd.com.telvafen.dabaoappplus.sdk.provider.sdkupdate";
            case 1:
                return "vnd.android.cursor.dir/vnd.com.telvafen.dabaoappplus.sdk.provider.sdkupdate";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, which the check below turns into an
        // exception. Any URI, matched or not, writes to the same table.
        long row = database.insert("sdkupdate", null, values);
        if (row > 0) {
            // Notifies the insert URI, like delete and update.
            getContext().getContentResolver().notifyChange(uri, null);
            LogUtil.log("官方包内容提供者插入数据：" + uri);
        } else {
            throw new RuntimeException(new SQLException("Failed to insert row into " + uri));
        }
        // The new row id is appended to the caller's URI; for example, ".../sdkupdate" with row 5
        // becomes ".../sdkupdate/5".
        return ContentUris.withAppendedId(uri, row);
    }

    @Override
    public boolean onCreate() {
        // getWritableDatabase may create or upgrade the schema at this point; returning true marks
        // the provider as loaded.
        database = new DatabaseHelper(getContext()).getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        int matchCode = uriMatcher.match(uri);
        switch (matchCode) {
            case 1:
                cursor = database.query("sdkupdate", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 2:
                cursor = database.query("sdkupdate", projection, "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, sortOrder);
                break;
            case 3:
                // The whole last segment is taken as the package name.
                String packageName = uri.getLastPathSegment();
                // Exact match: "com.a" does not match "com.ab".
                cursor = database.query("sdkupdate", projection, "package_name=?", new String[]{packageName}, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Cursors watch this URI, so the notifyChange calls in insert, delete and update can
        // prompt their holders to reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int rows = 0;
        int matchCode = uriMatcher.match(uri);
        // Mirrors delete: code 1 honours the caller's selection, code 2 forces "_id=?", and code 3
        // is rejected.
        switch (matchCode) {
            case 1:
                rows = database.update("sdkupdate", values, selection, selectionArgs);
                break;
            case 2:
                rows = database.update("sdkupdate", values, "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))});
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        if (rows > 0) {
            LogUtil.log("官方包内容提供者更新数据：" + uri);
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rows;
    }
}
