/*
 * A Glide transformation that copies a bitmap into a same-sized ARGB_8888 bitmap with its corners
 * rounded. The requested outWidth and outHeight are not used, so the output keeps the source size.
 * The radius is fixed in the constructor from dp and the system display density. The disk cache
 * key mixes a fixed ID with that radius, so images rounded with different radii are cached apart.
 */
package com.lorlator.chengyusuji.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {

    private float radius = 0f;

    public GlideRoundTransform(Context context){
        // The default corner radius is 4 dp.
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp){
        super();
        // Density comes from the system resources, not the passed context: at density 3, 4 dp
        // gives 12 px.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source){
        if(source == null){
            return null;
        }

        // A pooled bitmap is reused when the pool has one; otherwise a new one is allocated.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if(result == null){
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader at the same size maps source pixels one to one onto the result.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // Only the rounded rectangle is painted, so the corners outside it stay transparent in the
        // result bitmap.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The cache key holds the fixed ID bytes and the corner radius.
        messageDigest.update(ID_BYTES);
        // The radius's four float bytes follow the ID, so the key changes with the radius.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }

    private static final String ID = "com.wjf.fastdev.network.glide.RotateTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

}
