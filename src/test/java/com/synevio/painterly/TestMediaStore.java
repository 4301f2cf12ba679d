/*
 * Keeps media rows in memory under MediaStore.AUTHORITY. insert records the DATA path, query
 * serves rows back with _ID and DATA, and openFile opens a row's stored path read-only. Row ids
 * are 1-based positions in paths, so ids and list indices stay in step because nothing is ever
 * removed. delete and update change nothing and report 0 rows.
 */
package com.synevio.painterly;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store as an app targeting SDK 28 sees it: rows keep the file path in the
 * DATA column. Robolectric's own fake refuses that column.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * Index i holds the path of row id i + 1.
     */
    public final List<String> paths = new ArrayList<>();

    public static TestMediaStore install() {
        // Creates and registers a provider under the media store authority, and returns it so a
        // test can inspect paths.
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        // The new id is the list size after adding, so the first insert yields uri/1 and the
        // second uri/2.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    /** A row's Uri gives that row; a table's Uri gives all its rows, newest first. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
        String last = uri.getLastPathSegment();
        // A numeric last segment selects one row, so media/3 gives id 3. Anything else gives -1,
        // which matches every row.
        long id = last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
        // Counting down gives newest first: with three paths a table query returns ids 3, 2, 1. An
        // id past the size returns an empty cursor.
        for (int row = paths.size(); row >= 1; row--) {
            if (id < 0 || id == row) {
                cursor.addRow(new Object[]{row, paths.get(row - 1)});
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The 1-based id becomes a list index. An id outside the list throws
        // IndexOutOfBoundsException, and the requested mode is ignored.
        return ParcelFileDescriptor.open(new File(paths.get((int) ContentUris.parseId(uri) - 1)),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
