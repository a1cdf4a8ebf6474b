package com.daldebex.xiaozhuanbang.utils;

import com.daldebex.xiaozhuanbang.XZBSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载：在子线程把图片存到缓存目录，完成后在该子线程回调
 */
public class ImageDownloadUtils {

    public interface DownloadCallback {
        void downloadFinish(String filePath, String imageName);
    }

    public static void download(final String url, final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    String imageName = url.substring(url.lastIndexOf("/") + 1);
                    int query = imageName.indexOf('?');
                    if (query >= 0) {
                        imageName = imageName.substring(0, query);
                    }
                    if (imageName.isEmpty()) {
                        imageName = System.currentTimeMillis() + ".jpg";
                    }
                    File dir = new File(XZBSdk.getInstance().getContext().getCacheDir(), "xzb_images");
                    dir.mkdirs();
                    File file = new File(dir, imageName);
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        LogUtils.e("图片下载失败：" + connection.getResponseCode());
                        return;
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                    callback.downloadFinish(file.getAbsolutePath(), imageName);
                } catch (Exception e) {
                    LogUtils.e("图片下载失败：" + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
