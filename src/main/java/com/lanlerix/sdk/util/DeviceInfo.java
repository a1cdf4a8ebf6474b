/*
 * Static helpers for colour darkening, dp-to-pixel conversion, resource lookup by name and device
 * identification, plus public static fields holding appId, appSecret, channel and a listener.
 * Device identification reads android.os.SystemProperties through reflection. getMarketName picks
 * a vendor from the Build manufacturer and brand, or from vendor-specific properties, and then
 * reads that vendor's marketing-name property. buildStateKey folds the current appId and channel
 * into each key, so the keys it produces change whenever those fields change.
 */
package com.lanlerix.sdk.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.ColorInt;

import com.lanlerix.sdk.YHLListener;

import java.lang.reflect.Method;

/**
 * 工具类
 * 提供颜色处理、密度转换等静态工具方法
 */
public class DeviceInfo {

    /**
     * 按 darkenPx/255 的比例加深颜色，结果总是不透明
     */
    public static int darkenColor(@ColorInt int color, int darkenPx) {
        // A zero amount returns the input untouched with its original alpha, while any other value
        // forces alpha to 0xff.
        if (darkenPx == 0) {
            return color;
        }
        int red = (color >> 16) & 0xff;
        int green = (color >> 8) & 0xff;
        int blue = color & 0xff;
        int alpha = 0xff000000;
        // Example: darkenPx 51 gives a factor of 1 - 51/255 = 0.8, so red 200 becomes (int)(160 +
        // 0.5) = 160; darkenPx 255 yields opaque black.
        float darkenPercent = 1.0F - (float) darkenPx / 0xff;
        return alpha | (((int) (red * darkenPercent + 0.5)) << 16) | (((int) (green * darkenPercent + 0.5)) << 8) | ((int) (blue * darkenPercent + 0.5));
    }

    /**
     * 将 dp 值转换为像素值
     * dp (density-independent pixel) - 密度无关像素
     *
     * @param context 上下文对象
     * @param dpValue dp 值
     * @return 对应的像素值
     */
    public static int dpToPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel, so 10 dp at density 2.75 gives
        // (int)(27.5 + 0.5) = 28 px.
        int pxValue = (int) (dpValue * density + 0.5f);
        return pxValue;
    }

    /**
     * 根据资源类型和名称获取资源 ID
     * @param context 上下文对象
     * @param resType 资源类型，如 "drawable"、"layout"、"string"、"color" 等
     * @param resourceName 资源名称
     * @return 资源 ID，如果未找到则返回 0
     */
    public static int getResourceId(Context context, String resType, String resourceName) {
        String pkgName = context.getPackageName();
        // getIdentifier returns 0 when this package has no resource with that name and type.
        int id = context.getResources().getIdentifier(resourceName, resType, pkgName);
        return id;
    }

    public static String buildStateKey(String base) {
        // Example: appId "a1", channel "c" and base "login" give "state_a1_c_login"; an unset
        // field appears as the text "null".
        return "state_" + appId + "_" + channel + "_" + base;
    }

    /**
     * appId, appSecret and channel start null and have no synchronisation.
     */
    public static String appId;
    public static String appSecret;
    public static String channel;
    public static boolean isConfigured() {
       // Both appId and appSecret must be non-empty, and channel is not checked.
       return !TextUtils.isEmpty(DeviceInfo.appId)  && !TextUtils.isEmpty(DeviceInfo.appSecret); 
    }
    public static String getManufacturer(){
        String manu = Build.MANUFACTURER;
        // Build values are turned into an empty string when null or empty, so the equalsIgnoreCase
        // and toLowerCase calls in getMarketName never receive null.
        manu = TextUtils.isEmpty(manu) ? "" : manu;
        return manu; 
    }  
    public static String getBrand(){
        String brand = Build.BRAND;
        brand = TextUtils.isEmpty(brand) ? "" : brand;
        return brand;

    }

    public static String getMarketName() { 
        String key = null;
        // Branches are tested in order and the first match wins. The Xiaomi and Huawei branches
        // only choose a key that is read at the end, while the later branches return their
        // property directly.
        if (getManufacturer().equalsIgnoreCase("XIAOMI") || getBrand().equalsIgnoreCase("XIAOMI") || getBrand().equalsIgnoreCase("REDMI")) {
            key = "ro.product.marketname";
        } else if (!TextUtils.isEmpty(getSystemPropertyOrDefault("ro.miui.ui.version.name", ""))) {
            key = "ro.product.marketname";
        } else if (getManufacturer().equalsIgnoreCase("HUAWEI") 
            || getBrand().equalsIgnoreCase("HUAWEI") 
            || getBrand().equalsIgnoreCase("华为")
            || getBrand().equalsIgnoreCase("HONOR")) {
            key = "ro.config.marketing_name";
        } else if (getIsHuawei()) {
            key = "ro.config.marketing_name";
        } else if (getManufacturer().equalsIgnoreCase("VIVO") || getBrand().equalsIgnoreCase("VIVO") || !TextUtils.isEmpty(getSystemPropertyOrDefault("ro.vivo.os.version", ""))) {
            // Vivo falls back from the market name to the release name, and the result is empty if
            // neither property is set.
            String name = getSystemPropertyOrDefault("ro.vivo.market.name", "");
            if (TextUtils.isEmpty(name))
                name = getSystemPropertyOrDefault("ro.vivo.product.release.name", "");
            return name;
        } else if (getManufacturer().equalsIgnoreCase("OPPO") || getManufacturer().equalsIgnoreCase("REALME") || getBrand().equalsIgnoreCase("OPPO") || getBrand().equalsIgnoreCase("REALME") || !TextUtils.isEmpty(getSystemPropertyOrDefault("ro.build.version.opporom", ""))
            || getManufacturer().equalsIgnoreCase("ONEPLUS") 
            || getBrand().equalsIgnoreCase("ONEPLUS")) {
            // Oppo, Realme and OnePlus try the oplus property first and then the oppo one.
            String name = getSystemPropertyOrDefault("ro.vendor.oplus.market.name", "");
            if (TextUtils.isEmpty(name))
                name = getSystemPropertyOrDefault("ro.oppo.market.name", "");
            return name;
        } else if (getManufacturer().equalsIgnoreCase("ZTE") || getBrand().equalsIgnoreCase("ZTE")) {
            return getSystemPropertyOrDefault("ro.vendor.product.ztename", "");
        } else if (getManufacturer().toLowerCase().contains("smartisan") || getBrand().toLowerCase().contains("deltainno")) {
            return getSystemPropertyOrDefault("ro.product.codename", "");
        } else if (getManufacturer().toLowerCase().contains("sony") || getBrand().toLowerCase().contains("sony")) {
            return getSystemPropertyOrDefault("ro.semc.product.name", "");
        } else if (getManufacturer().toLowerCase().contains("infinix") || getBrand().toLowerCase().contains("infinix")) {
            return getSystemPropertyOrDefault("ro.vendor.tran.device.name", "");
        }
        if (!TextUtils.isEmpty(key)) {
            return getSystemPropertyOrDefault(key, "");
        }
      // Null rather than an empty string is returned only when no vendor branch matched; a matched
      // vendor with an unset property returns "".
      return null;
    }

    // 判断设备是否是华为家族（含华为/荣耀）：
    // 1. 检查厂商/品牌是否为 HUAWEI、华为 或 HONOR（不区分大小写）；
    // 2. 反射调用 com.huawei.system.BuildEx.getOsBrand，结果非空则判定为华为家族；
    // 3. 检查 ro.build.version.emui / ro.build.version.magic 系统属性，非空则判定为华为家族；
    // 4. 以上均不满足，返回false。
    private static boolean getIsHuawei() {
        // 1. 检查厂商/品牌
        if (getManufacturer().equalsIgnoreCase("HUAWEI")
                || getBrand().equalsIgnoreCase("HUAWEI")
                || getBrand().equalsIgnoreCase("华为")
                || getBrand().equalsIgnoreCase("HONOR")) {
            return true;
        }
        // 2. 反射获取操作系统品牌
        try {
            // Any failure while loading or invoking the vendor class, such as a missing class or
            // method, is swallowed and detection moves on to the property checks.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrandMethod = buildExClass.getMethod("getOsBrand");
            Object osBrandObj = getOsBrandMethod.invoke(buildExClass);
            if (osBrandObj != null && osBrandObj.toString().length() > 0) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        // 3. 检查华为特有系统属性
        if (!TextUtils.isEmpty(getSystemPropertyOrDefault("ro.build.version.emui", ""))
                || !TextUtils.isEmpty(getSystemPropertyOrDefault("ro.build.version.magic", ""))) {
            return true;
        }
        // 4. 上述条件均不满足，判定为非华为家族
        return false;
    }

    public static YHLListener listener = null;

    /**
     * Unlike getSystemPropertyOrDefault, this uses the one-argument get, swallows errors silently
     * and lowercases the value, returning "" when the value is missing or the call fails.
     */
    public static String getSystemProperty(String propName) {
        String result = null;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getStringMethod = systemProperties.getMethod("get", String.class);
            Object getResult = getStringMethod.invoke(null, propName);
            result = getResult != null ? (String) getResult : null;
        } catch (Throwable ignore) {
        }
        result = TextUtils.isEmpty(result) ? "" : result.toLowerCase();
        return result;
    }

    public static String getSystemPropertyOrDefault(String key, String def) {
        String value = null;
        try {
            // 使用反射获取SystemProperties类的方法
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            // The two-argument get returns def when the key is unset, but a reflection failure is
            // logged and yields "" rather than def.
            Method systemPropertiesGetMethod = systemPropertiesClass.getMethod("get", String.class, String.class);
            
            // 调用get方法，传入key和默认值
            value = (String) systemPropertiesGetMethod.invoke(systemPropertiesClass, key, def);
        } catch (Throwable e) {
            // 捕获所有异常，输出错误日志
            Log.e("getModelName", "get key:" + key + ",err:" + e.getMessage());
        }
        // 如果结果为null，返回空字符串；否则返回获取的值
        String result = value == null ? "" : value;
        return result;
    }

}
