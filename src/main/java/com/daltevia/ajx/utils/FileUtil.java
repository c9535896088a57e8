package com.daltevia.ajx.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class FileUtil {

    /**
     * True when the folder exists afterwards. hideFromGallery adds a ".nomedia" marker to it.
     */
    public static boolean createDirIfNotExisted(String path, boolean hideFromGallery) {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        if (hideFromGallery) {
            try {
                new File(dir, ".nomedia").createNewFile();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * The file behind a uri: a file uri's path, the media store's file for a content uri, or else
     * a copy of the content in the cache folder. Null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no media store column: copy the content below
        }
        File copy = new File(context.getCacheDir(), "picked_" + UUID.randomUUID() + ".jpeg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return copy.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
