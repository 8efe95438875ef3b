/*
 * Serves a single file through the ContentResolver contract: every URI resolves to the same file,
 * display name and MIME type, and insert, delete and update change nothing.
 */
package com.example.uni_plugin_file_chooser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Plays a document provider in tests: serves one file under a given display name and MIME type.
 */
public class DocumentProvider extends ContentProvider {
    private final File file;
    private final String displayName;
    private final String mimeType;

    public DocumentProvider(File file, String displayName, String mimeType) {
        this.file = file;
        this.displayName = displayName;
        this.mimeType = mimeType;
    }

    @Override
    public boolean onCreate() {
        // Returns true to report that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Ignores projection and selection and returns one row holding only the display name; a
        // null name gives a null cell, which the no-name test relies on.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
        cursor.addRow(new Object[]{displayName});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return mimeType;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opens the file read-only whatever URI or mode is asked for; a missing file makes open
        // throw FileNotFoundException, which the failure test relies on.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
