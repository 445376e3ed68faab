/*
 * Host stand-in for the device's media provider (MediaStore), which Robolectric leaves out: its
 * images table holds the pictures on shared storage, as the media scanner would have indexed them
 * (read again at each query), in an in-memory SQLite table queried with the app's own projection,
 * selection and order; a row's content URI opens its file (nothing is deleted: the app deletes
 * only through its FileProvider). Used by AppDriver; it is not part of the app.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Keeps an in-memory SQLite images table that is rebuilt from the image files under shared storage
 * before every query and file lookup, leaving out the top-level Android directory. It answers
 * queries with the caller's projection, selection and sort order, and opens a row's file by its
 * numeric id.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, bucket_id TEXT,"
                + " bucket_display_name TEXT, _display_name TEXT, date_modified INTEGER, _size INTEGER, mime_type TEXT)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        if (isItem(uri)) {
            return db.query("images", projection, "_id=?", new String[]{uri.getLastPathSegment()}, null, null, null);
        }
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileOf(uri);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and reports 0 rows, unlike the platform's media provider, which removes
        // the matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        File file = fileOf(uri);
        return file == null ? null : mimeType(file.getName());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and returns null, where the platform's media provider adds a row and
        // returns its content URI.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    private File fileOf(Uri uri) {
        if (!isItem(uri)) {
            return null;
        }
        scan();
        try (Cursor c = db.query("images", new String[]{"_data"}, "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, null)) {
            return c.moveToFirst() ? new File(c.getString(0)) : null;
        }
    }

    /** Indexes the pictures now on shared storage (not Android/, the apps' own directories) and drops the gone ones. */
    private void scan() {
        Set<String> seen = new HashSet<>();
        File root = Environment.getExternalStorageDirectory();
        File[] top = root.listFiles();
        if (top != null) {
            for (File f : top) {
                if (!f.getName().equals("Android")) {
                    scan(f, seen);
                }
            }
        }
        try (Cursor c = db.query("images", new String[]{"_data"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                if (!seen.contains(c.getString(0))) {
                    db.delete("images", "_data=?", new String[]{c.getString(0)});
                }
            }
        }
    }

    private void scan(File f, Set<String> seen) {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File child : children) {
                    scan(child, seen);
                }
            }
            return;
        }
        String mime = mimeType(f.getName());
        if (mime == null) {
            return;
        }
        String path = f.getAbsolutePath();
        seen.add(path);
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("bucket_id", String.valueOf(f.getParent().toLowerCase(Locale.ROOT).hashCode()));
        values.put("bucket_display_name", f.getParentFile().getName());
        values.put("_display_name", f.getName());
        values.put("date_modified", f.lastModified() / 1000);
        values.put("_size", f.length());
        values.put("mime_type", mime);
        if (db.update("images", values, "_data=?", new String[]{path}) == 0) {
            db.insert("images", null, values);
        }
    }

    private static String mimeType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".webp")) {
            return "image/webp";
        }
        return null;
    }
}
