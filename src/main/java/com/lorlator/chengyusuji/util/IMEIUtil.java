/*
 * Reads telephony device identifiers, two of them by reflection on the runtime TelephonyManager
 * class. Each method gets its own manager from the context, and no state is shared between them.
 * Exceptions are swallowed and leave an empty string.
 */
package com.lorlator.chengyusuji.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class IMEIUtil {
    public static String getIMEI(Context context, int slotId) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> clazz = telephonyManager.getClass();
            // getMethod also finds inherited public methods. A missing method or a refused call
            // ends in the catch and yields an empty string.
            Method method = clazz.getMethod("getImei", int.class);
            return (String) method.invoke(telephonyManager, slotId);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMEID(Context context) {
        String MEID = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> clazz = telephonyManager.getClass();
        try {
            // getDeclaredMethod sees only methods declared on the runtime class itself, not
            // inherited ones. A null result keeps the empty default.
            Method method = clazz.getDeclaredMethod("getMeid");
            String result = (String) method.invoke(telephonyManager);
            if (result != null) {
                MEID = result;
            }
        } catch (Throwable e) {
        }
        return MEID;
    }

    public static final String getPhoneIMEI(Context context) {
        String szImEI = "";

        try {

            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // A null from getDeviceId is passed on as null; only an exception leaves the empty
            // default.
            szImEI = TelephonyMgr.getDeviceId();
        } catch (Exception e) {
        }
        return szImEI;

    }

}
