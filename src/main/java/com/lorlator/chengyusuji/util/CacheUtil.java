/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external one. clearAllCache shows a toast with the label from getTotalCacheSize first, then
 * deletes both trees through deleteDir. getFolderSize sums file lengths recursively, and
 * getFormatSize turns the byte total into a label using 1024-based units.
 */
package com.lorlator.chengyusuji.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtil {
    /**
     * 提示缓存大小，并清除本应用内部缓存和外部缓存目录
     */
    public static void clearAllCache(Context context) {
        try {
            // The size is measured and shown before anything is deleted, so the toast reports what
            // is about to be cleared; any exception in the whole sequence is swallowed.
            UIUtils.showToast(getTotalCacheSize(context));
            deleteDir(context.getCacheDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                deleteDir(context.getExternalCacheDir());
            }
        } catch (Exception e) {

        }
    }

    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                // Children go depth first, and the first failure stops the walk and returns false,
                // leaving the directory itself in place.
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // Once its contents are gone, the directory or plain file itself is deleted.
        return dir.delete();
    }

    /**
     * 获取文件夹大小
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            // For a plain file, listFiles gives null, so the exception is caught and printed and
            // the size gathered so far is returned, here 0.
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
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
        double kiloByte = size / 1024;
        // Example: 512 bytes gives 0.5 KB, below 1, so only the completion text is returned; 1536
        // bytes gives 1.5 KB and the label 清除1.50KB.
        if (kiloByte < 1) {
            return "清除完成";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return "清除" + result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return "清除" + result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return "清除" + result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // Values of 1024 GB and more are shown in terabytes, rounded half up to two places.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return "清除" + result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
    }

    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }
}
