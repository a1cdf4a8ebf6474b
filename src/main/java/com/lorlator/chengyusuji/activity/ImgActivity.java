/*
 * Shows an image whose path or URL comes in the intent extra "img". Glide loads it as a bitmap and
 * sets it as the ImageView background; the activity closes at once when the extra is empty. A long
 * press downloads the same source again through Glide's download-only path, copies the file Glide
 * returns into the public Pictures directory and broadcasts a media scan for the copy. The user
 * held by UserManager is written to the instance-state bundle under "User" and read back in
 * onCreate and onRestoreInstanceState. Static helpers measure a string and draw it centred on a
 * mutable copy of a bitmap.
 */
package com.lorlator.chengyusuji.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorlator.chengyusuji.bean.CashPointUser;
import com.lorlator.chengyusuji.manager.UserManager;
import com.lorlator.chengyusuji.util.UIUtils;
import com.lorlator.pinyinjielong.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImgActivity extends Activity {
    String imagePath;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so UserManager holds the saved user again before the
        // framework restores the rest of the activity state.
        if(savedInstanceState != null) {
            CashPointUser cashPointUser = (CashPointUser)savedInstanceState.getSerializable("User");
            if(cashPointUser != null){
                UserManager.getInstance().setCashPointUser(cashPointUser);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img);
        Intent intent = getIntent();
        // The watermark view stays visible only when the extra is explicitly true; a null intent
        // or a missing extra hides it.
        boolean isWatermark = false;
        if(intent != null){
            imagePath = intent.getStringExtra("img");
            isWatermark = intent.getBooleanExtra("watermark", false);
        }
        if(!isWatermark){
            findViewById(R.id.watermark).setVisibility(View.GONE);
        }
        imageView = findViewById(R.id.imageview);
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!TextUtils.isEmpty(imagePath)) {
                    savePicture(imagePath);
                }
                // Returning false leaves the long click unconsumed, so it can still reach any
                // other long-click handling.
                return false;
            }
        });
        if(!TextUtils.isEmpty(imagePath)) {
            // The toast appears only after the bitmap loads. Because the image is set as the
            // background, it is stretched to the view's bounds.
            Glide.with(this).asBitmap().load(imagePath).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    UIUtils.showToast("长按图片可下载图片哦~");
                    imageView.setBackgroundDrawable(new BitmapDrawable(resource));
                }
            });
        }else {
            // With no image to show, the activity ends right away instead of showing an empty
            // screen.
            finish();
        }
    }
    public static int dp2px(Context context, int dp){
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 15 dp at
        // density 2.75 gives 41.25 + 0.5 = 41.75, which becomes 41.
        return (int) (dp * density + 0.5);
    }
    private static Bitmap drawTextToBitmap(Context gContext,
                                              Bitmap bitmap,
                                              String gText,
                                              Paint paint,
                                              Rect bounds,
                                              int offsetX, int offsetY) {
        // The text is drawn on a copy, which is returned; the caller's bitmap is not changed.
        Bitmap.Config bitmapConfig =
                bitmap.getConfig();
        // set default bitmap config if none

        if(bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        Canvas canvas = new Canvas(bitmap);
        // 文本绘制位置
        canvas.drawText(gText, offsetX, offsetY, paint);
        return bitmap;
    }

    public static Bitmap drawTextToCenter(Context gContext,  Bitmap bitmap, String gText, int dp, int color) {
        Resources resources = gContext.getResources();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // color is a color resource id, resolved through the context's Resources, not a raw ARGB
        // value.
        paint.setColor(resources.getColor(color));
        paint.setTextSize(dp2px(gContext, dp));
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        int offsetX =  (bitmap.getWidth() - bounds.width()) / 2;
        // x centres the text horizontally. y is the text baseline, half the text height below the
        // centre. For a 200x100 bitmap with 80x20 text bounds, x = 60 and y = 60, so the glyphs
        // span about y 40 to 60.
        int offsetY = (bitmap.getHeight() + bounds.height()) / 2;
        return drawTextToBitmap(gContext, bitmap, gText, paint, bounds, offsetX, offsetY);
    }
    public void copyFile(String oldPath, String newPath) {
        try {
            File old = new File(oldPath);
            // A missing source returns quietly with no toast. Any exception, including failure to
            // open the destination, shows the failure toast with its message.
            if (!old.exists()) {
                return;
            } else {
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1444];
                    int length;
                    while ((length = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, length);
                    }
                    UIUtils.showToast("下载成功");
                }
            }

        } catch (Exception e) {
            UIUtils.showToast("下载失败，尝试截图扫码" +e.getMessage());
            e.printStackTrace();

        }

    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This restores the same "User" entry that onCreate reads, so the user is set again even
        // when onCreate got no bundle.
        CashPointUser cashPointUser = (CashPointUser)savedInstanceState.getSerializable("User");
        if(cashPointUser != null){
            UserManager.getInstance().setCashPointUser(cashPointUser);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Whatever UserManager holds is stored as is, including null, which both restore paths
        // then skip.
        outState.putSerializable("User", UserManager.getInstance().getCashPointUser());
        super.onSaveInstanceState(outState);
    }
    public void savePicture(String imagePath) {
        // Glide fetches the source and passes back a local file. The media-scan broadcast is sent
        // whether or not the copy succeeded.
        SimpleTarget target = new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                File absoluteFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
                // A millisecond timestamp names each save, so repeated long presses create new
                // files instead of overwriting one. The .jpeg suffix is used whatever the image's
                // real format is.
                File file = new File(absoluteFile, System.currentTimeMillis() +".jpeg");
                copyFile(resource.getPath(), file.getPath());
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                sendBroadcast(intent);
            }
        };
        Glide.with(this)
                .load(imagePath)
                .downloadOnly(target);
    }
}
