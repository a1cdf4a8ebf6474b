/*
 * Renames a file within its own directory, adding a detected image extension, and returns the file
 * that should be used afterwards.
 */
package com.lorlator.chengyusuji.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    public static File rename(File oldFile, String name) {
        try {
            if (oldFile != null && oldFile.exists() && !TextUtils.isEmpty(name)) {
                File newFile;
                String lastName = "";
                // The extension is picked by substring match; for example, photo.png renamed to x
                // becomes x.png, and a name with none of the three gets no extension.
                if (oldFile.getName().contains("jpg")) {
                    lastName = ".jpg";
                } else if (oldFile.getName().contains("png")) {
                    lastName = ".png";
                } else if (oldFile.getName().contains("jpeg")) {
                    lastName = ".jpeg";
                }
                newFile = new File(oldFile.getParent() + "/" + name + lastName);
                if (oldFile.getName().equals(newFile.getName())) {//文件名相同不需要修改
                    return oldFile;
                } else if (oldFile.renameTo(newFile) && newFile.exists()) {
                    oldFile.delete();
                    return newFile;
                }
            }
        } catch (Exception e) {
        }
        // A null or missing file, an empty name, a failed rename or any exception returns the
        // original file unchanged.
        return oldFile;
    }
}
