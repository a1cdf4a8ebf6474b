/*
 * Deletes the .apk files at the top level of the public Downloads folder and toasts a message
 * built from the size measured before deletion. That size is the recursive total of the whole
 * Downloads tree, not just the APKs, formatted in 1024 steps.
 */
package com.lorlator.chengyusuji.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class ApkCacheUtil {
    /**
     * 清理apk缓存
     */
    public static void clearAllCache(Context context) {
        try {
            // Measured before deleting, so the toast reports the earlier total of everything under
            // Downloads, including non-APK files and subfolders.
            String size = getTotalCacheSize(context);
            deleteApks(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            UIUtils.showToast(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteApks(File dir) {
        // listFiles gives null for an unreadable folder, and the resulting exception is caught in
        // clearAllCache. Subfolders are left alone and delete results are ignored.
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".apk")) {
                file.delete();
            }
        }
    }

    /**
     * 取得文件夹大小
     */
    public static long getFolderSize(File f) {
        // Recursive sum. An exception inside a folder is caught at that level, which keeps the
        // bytes counted there so far and lets the parent go on.
        long size = 0;
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     */
    public static String getFormatSize(double size) {
        // Under 1 KB it returns the plain done message with no number. 1536 bytes gives 1.5 KB, so
        // "清理1.50KB"; 3145728 bytes gives "清理3.00MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "清理完成";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString keeps the short decimal form before rounding; the TB branch builds
            // BigDecimal from the double directly.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return "清理" + result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return "清理" + result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return "清理" + result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return "清理" + result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }


    /**
     * context is unused; only Downloads is measured.
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = 0;
        cacheSize += getFolderSize(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        return getFormatSize(cacheSize);
    }
}
