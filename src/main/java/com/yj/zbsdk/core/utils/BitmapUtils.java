package com.yj.zbsdk.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/** Scales a picture down to fit width x height and writes it as JPEG. */
public class BitmapUtils {

    public static boolean compressFile(String src, int width, int height, int quality, String dst) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return false;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            while (bounds.outWidth / (opts.inSampleSize * 2) >= width && bounds.outHeight / (opts.inSampleSize * 2) >= height) {
                opts.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
            if (bitmap == null) return false;
            try (FileOutputStream out = new FileOutputStream(dst)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } finally {
                bitmap.recycle();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
