/*
 * Saves a remote image into the shared Pictures directory. Glide downloads it to a cache file, and
 * copyFile copies that file byte for byte. A media scan broadcast then makes the new file visible
 * to gallery apps. The outcome is shown to the user through toasts raised in copyFile.
 */
package com.lorlator.chengyusuji.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImgUtil {
    public static void copyFile(String old,String newpath){
        try {
            File file = new File(old);
            // A missing source file makes the method return silently, with neither toast.
            if (file.exists()) {
                try (InputStream inStream = new FileInputStream(old);
                     FileOutputStream fs = new FileOutputStream(newpath)) {
                    byte[] buffer= new byte[1444];
                    int byteRead;
                    while ((byteRead=inStream.read(buffer))!=-1){
                        fs.write(buffer,0,byteRead);
                    }
                }
                UIUtils.showToast("图片下载成功");
            }
        }catch (Exception e){
            UIUtils.showToast("下载失败"+e.getMessage());
            e.printStackTrace();
        }
    }

    public static void savePicture(final Context context, String imgUrl) {
        SimpleTarget<File> simpleTarget = new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                File dicmo = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                // Named by the current time in milliseconds and always given a .jpeg suffix,
                // whatever format the downloaded data has.
                File file = new File(dicmo, System.currentTimeMillis() + ".jpeg");
                copyFile(resource.getPath(),file.getPath());

                // The broadcast is sent whether or not copyFile succeeded.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file)); //uri为上面保存的图片文件的uri对象

                context.sendBroadcast(intent); //在相册中刷新刚才的图片
            }
        };

        // downloadOnly fetches the raw bytes into Glide's disk cache without decoding them;
        // onResourceReady then receives that cached file.
        Glide.with(context).load(imgUrl).downloadOnly(simpleTarget);
    }
}
