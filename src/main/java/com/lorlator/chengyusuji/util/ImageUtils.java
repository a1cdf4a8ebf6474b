/*
 * Renders a View into a JPEG in the application's external cache directory and returns the file's
 * path, with layoutView sizing the view before it is drawn. A file already present under the
 * requested name is returned as is, so sharePic only draws when the name is new.
 */
package com.lorlator.chengyusuji.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorlator.chengyusuji.CashPointApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */

public class ImageUtils {

  public static void layoutView(View v, int width, int height) {
    v.layout(0, 0, width, height);
    // Width is fixed exactly while height may grow up to 10000 px, so the second layout takes the
    // content's natural height, capped there.
    v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
    v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
  }


  /**
   * 保存View图片
   * @param view 目标view
   * @param width 目标View的宽
   * @param height 目标View的高
   * @param fileName 保存文件名 不能为空
   * @return 保存的图片文件路径
   */
  public static String sharePic(View view, int width, int height, String fileName) {
    File file = new File(CashPointApplication.getApplication().getExternalCacheDir(), fileName);
    if (file.exists()) {
      return file.getPath();
    }
    if (view == null) {
      return "";
    }
    // ARGB_8888 uses four bytes per pixel, so 1080 by 1920 needs about 8.3 MB.
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas1 = new Canvas(bitmap);
    layoutView(view, width, height);
    // Laying out again at exactly width by height makes the view match the bitmap bounds, whatever
    // height the measure pass chose.
    view.layout(0, 0, width, height);
    view.draw(canvas1);

    // 将Bitmap保存到外部缓存目录下的指定文件
    FileOutputStream fos = null;
    try {
      // Write errors are printed; a partly written file is deleted and an empty path is returned.
      file.createNewFile();
      fos = new FileOutputStream(file);
      if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
        throw new IOException("compress failed");
      }
      fos.flush();
      fos.close();
    } catch (Exception e) {
      e.printStackTrace();
      file.delete();
      return "";
    } finally {
      try {
        if (fos != null) {
          fos.close();
        }
      } catch (Exception e) {
      }
    }

    return file.getPath();
  }

}
