// Stand-in for the device's media store (content provider "media", MediaStore.Images.Media) over images
// kept as files on the emulated external storage. Register it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media"), then put images there with addImage.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

public class MediaStoreProvider extends ContentProvider {

    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");
    private static long lastTaken = 0;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The media store lives on mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        db = SQLiteDatabase.create(null);
        // The columns the app's album screens name.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " bucket_display_name TEXT, datetaken INTEGER)");
        return true;
    }

    /**
     * The uri is ignored here: an item uri ending in a row id still reads the whole table under
     * the selection, unlike the Android media store, which limits it to that row.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("images");
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", selection, selectionArgs);
    }

    /**
     * Null for every uri, unlike the Android media store, which gives a MIME type.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * MediaStore.scanFile ("scan_file"), which the framework calls when a file:// camera output is handed
     * over: adds the file's row if the store lacks it and answers the row's uri.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if (!"scan_file".equals(method)) return out;
        Cursor c = db.query("images", new String[]{"_id"}, "_data = ?", new String[]{arg}, null, null, null);
        File file = new File(arg);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, arg);
        v.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        long id = c.moveToFirst() ? c.getLong(0) : db.insert("images", null, v);
        c.close();
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
        return out;
    }

    /**
     * Writes a small image (JPEG, PNG or GIF by the name's ending) to DCIM/folder/name on external
     * storage and adds its row, taken after every image added before it. Returns the file.
     */
    public static File addImage(String folder, String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        String lower = name.toLowerCase();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (lower.endsWith(".gif")) {
                out.write(GIF);
            } else {
                Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.rgb(name.hashCode() & 0xff, 120, 200));
                bitmap.compress(lower.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        lastTaken = Math.max(System.currentTimeMillis(), lastTaken + 1000);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.getName());
        v.put(MediaStore.Images.Media.DATE_TAKEN, lastTaken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        return file;
    }
}
