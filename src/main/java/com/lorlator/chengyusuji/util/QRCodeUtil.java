/*
 * Encodes text into QR code bitmaps with ZXing, decodes a QR code from a bitmap, and loads bitmaps
 * from file paths. The short createQRCodeBitmap overload fills in the defaults and delegates to
 * the full one, which builds encode hints, paints the resulting bit matrix into an ARGB pixel
 * array and wraps it in a Bitmap. Failures are reported as null from the create and load methods
 * and as the string "fail" from decodeQR, rather than as thrown exceptions.
 */
package com.lorlator.chengyusuji.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCodeUtil {

    /**
     * 创建二维码位图 (UTF-8, 容错级别H, 边距1, 黑色数据块, 白色背景)
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        // The colors are opaque black for set modules and opaque white for the rest.
        return createQRCodeBitmap(content, width, height, "UTF-8", "H", "1", 0xFF000000, 0xFFFFFFFF);
    }

    /**
     * 创建二维码位图 (支持自定义配置和自定义样式)
     *
     * @param content          字符串内容
     * @param width            位图宽度,要求>=0(单位:px)
     * @param height           位图高度,要求>=0(单位:px)
     * @param character_set    字符集/字符转码格式。传空时不设置
     * @param error_correction 非空时使用容错级别H。传空时不设置
     * @param margin           空白边距 (整型且>=0)。传空时不设置
     * @param color_black      黑色色块的自定义颜色值
     * @param color_white      白色色块的自定义颜色值
     * @return 二维码位图
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(
            String content, int width, int height,
            @Nullable String character_set, @Nullable String error_correction, @Nullable String margin,
            @ColorInt int color_black, @ColorInt int color_white
    ) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // Negative sizes are rejected here; a size of 0 passes but makes createBitmap throw, which
        // the catch below turns into null.
        if (width < 0) {
            return null;
        }
        if (height < 0) {
            return null;
        }

        // 创建二维码位图
        try {
            // 验证相关参数(无则sdk默认)
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            // Any non-empty error_correction string selects level H; for example, "L" still yields
            // H.
            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            }
            // A non-numeric margin makes Integer.valueOf throw NumberFormatException, which the
            // catch turns into null.
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, Integer.valueOf(margin));
            }

            // 1.生成二维码的数据矩阵
            // "false" is always interpreted as white, "true" is black.
            BitMatrix encode = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // 2.对数据矩阵进行加工:添加自定义颜色
            int[] pixels = new int[width * height]; // pixels.length == width*height
            // Pixels are stored row-major with a stride of width; with width 200, module (j=5,
            // i=2) lands at index 2*200+5 = 405.
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (encode.get(j, i)) {
                        pixels[i * width + j] = color_black; // 自定义二维码上的数据色块颜色值
                    } else {
                        pixels[i * width + j] = color_white; // 自定义二维码上的非数据色块颜色值
                    }
                }
            }
            // ARGB_8888 keeps the alpha channel of the custom colors.
            Bitmap qr_code_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            qr_code_bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return qr_code_bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析二维码
     *
     * @param bitmap 二维码位图
     * @return 解析后的字符串结果, 失败时为 "fail"
     */
    public static String decodeQR(Bitmap bitmap) {
        // Stays null when the bitmap is null or decoding throws, and either case yields "fail".
        Result result = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            // The global histogram binarizer picks a single threshold for the whole image.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
            // Called through the single-result decode, so only one code's text is returned even if
            // several are present.
            QRCodeReader reader = new QRCodeMultiReader();

            try {
                result = reader.decode(binaryBitmap);
            } catch (NotFoundException e) {
                e.printStackTrace();
            } catch (ChecksumException e) {
                e.printStackTrace();
            } catch (FormatException e) {
                e.printStackTrace();
            }
        }
        return result == null ? "fail" : result.getText();
    }

    // 根据文件路径加载bitmap
    public static Bitmap loadBitmap(String path){
        Bitmap b;
        // An empty or null path returns null without touching the file system.
        if(TextUtils.isEmpty(path)){
            return null;
        }
        try {
            // decodeFile itself returns null for missing or undecodable files; any exception is
            // also mapped to null.
            b=BitmapFactory.decodeFile(path, null);
        }catch (Exception e){
            b=null;
        }
        return b;
    }
}
