package com.welroro.sisdm.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's Uri into a file on this device, which the screens read with
 * FileInputStream.
 */
public class FilePath {

    /** The path of a file Uri, else the picked content copied into the app's cache. */
    public static String getPath(Context context, Uri uri) {
        // A file Uri already names a path, so it is used without copying.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // The system may delete files in the cache directory when space runs low.
        return copy(context, uri, context.getCacheDir());
    }

    /** Copies the picked content into the app's storage, under folder, and returns that file's path. */
    public static String uploadFile(Context context, Uri uri, String folder) {
        return copy(context, uri, new File(context.getFilesDir(), folder));
    }

    private static String copy(Context context, Uri uri, File dir) {
        // A file of the same name already in dir is overwritten.
        File file = new File(dir, name(context, uri));
        // Created before the stream opens; FileOutputStream cannot create missing folders.
        dir.mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] chunk = new byte[8192];
            // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
        } catch (IOException | RuntimeException e) {
            // Every failure returns "" instead of a path, and a partly written file stays in dir.
            return "";
        }
        return file.getPath();
    }

    private static String name(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (column >= 0) return cursor.getString(column);
            }
        } catch (RuntimeException ignored) {
            // no provider answers for this Uri: its last segment names the file
        }
        // The fallback when the provider gives no display name.
        return uri.getLastPathSegment();
    }
}
