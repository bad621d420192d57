/*
 * Tests the content provider through Robolectric's ContentResolver, covering three URI forms: the
 * whole table, one row by _id, and one package by a path segment. Robolectric gives each test a
 * fresh application, so each test starts with an empty table. The first insert therefore gets _id
 * 1, and the id-based assertions depend on that order. Change notification and the MIME type for
 * each URI form are checked separately.
 */
package com.telvafen.dabaoapp.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkUpdateProviderTest {
    /**
     * This is the directory URI; ContentUris.withAppendedId gives the single-row form, and
     * Uri.withAppendedPath gives the package-name form.
     */
    private static final Uri TABLE = Uri.parse("content://com.telvafen.dabaoappplus.sdk.provider/sdkupdate");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Returns one-column values; insert adds the second column onto them.
     */
    private static ContentValues values(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return values;
    }

    private void insert(String packageName, String name) {
        ContentValues values = values("package_name", packageName);
        values.put("name", name);
        resolver.insert(TABLE, values);
    }

    /**
     * Projects only "name" and sorts by _id, so the result follows insertion order. The
     * try-with-resources closes the cursor even when an assertion fails.
     */
    private List<String> names(Uri uri) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, new String[]{"name"}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    /**
     * The inserts get _id 1 and 2 in a fresh table, so id 2 selects "AB". The path "com.a" returns
     * only "A" and not "com.ab", so the segment must match the package exactly, not as a prefix.
     * Each update or delete on one row reports a count of 1. The final delete uses a selection on
     * the directory URI instead of an id.
     */
    @Test
    public void insertQueryUpdateAndDeleteThroughContentUris() {
        insert("com.a", "A");
        insert("com.ab", "AB");
        assertEquals(List.of("A", "AB"), names(TABLE));
        assertEquals(List.of("AB"), names(ContentUris.withAppendedId(TABLE, 2)));
        assertEquals(List.of("A"), names(Uri.withAppendedPath(TABLE, "com.a")));
        assertEquals(List.of("AB"), names(Uri.withAppendedPath(TABLE, "com.ab")));

        assertEquals(1, resolver.update(ContentUris.withAppendedId(TABLE, 1), values("name", "A2"), null, null));
        assertEquals(List.of("A2", "AB"), names(TABLE));
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(TABLE, 2), null, null));
        assertEquals(1, resolver.delete(TABLE, "package_name=?", new String[]{"com.a"}));
        assertEquals(List.of(), names(TABLE));
    }

    @Test
    public void insertNotifiesTheTablesObservers() {
        boolean[] changed = {false};
        // notifyForDescendants is true, so a notification on the table URI or on any row URI under
        // it counts.
        resolver.registerContentObserver(TABLE, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });
        insert("com.a", "A");
        // Idling runs any notification queued on the main looper before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(changed[0]);
    }

    /**
     * The directory and row URIs must report different MIME types: "dir" for the table and "item"
     * for one row. An unknown path throws IllegalArgumentException. An insert with an unknown
     * column only has to throw some RuntimeException, so any subclass passes.
     */
    @Test
    public void typesAndErrors() {
        assertEquals("vnd.android.cursor.dir/vnd.com.telvafen.dabaoappplus.sdk.provider.sdkupdate", resolver.getType(TABLE));
        assertEquals("vnd.android.cursor.item/vnd.com.telvafen.dabaoappplus.sdk.provider.sdkupdate",
                resolver.getType(ContentUris.withAppendedId(TABLE, 1)));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.query(Uri.parse("content://com.telvafen.dabaoappplus.sdk.provider/other"), null, null, null, null));
        assertThrows(RuntimeException.class, () -> resolver.insert(TABLE, values("no_such_column", "x")));
    }
}
