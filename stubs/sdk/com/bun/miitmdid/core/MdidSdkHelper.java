package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.util.UUID;

/**
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid; not served by any registry). The device it
 * stands for has one advertising id (OAID), made at random when first asked, and answers it
 * through the listener; a device whose maker does not take part ({@link #setDeviceSupported})
 * answers the error code 1008612 instead.
 */
public class MdidSdkHelper {
    public static final int INIT_INFO_RESULT_OK = 1008610;
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008612;
    private static boolean deviceSupported = true;
    private static String oaid;

    /** Whether this device's maker supports the OAID (true unless told otherwise). */
    public static void setDeviceSupported(boolean supported) {
        deviceSupported = supported;
    }

    /** Takes the app's certificate; false when there is none. */
    public static boolean InitCert(Context context, String pem) {
        return !TextUtils.isEmpty(pem);
    }

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        if (!deviceSupported) {
            return INIT_ERROR_MANUFACTURER_NOSUPPORT;
        }
        synchronized (MdidSdkHelper.class) {
            if (oaid == null) {
                oaid = UUID.randomUUID().toString();
            }
        }
        if (listener != null) {
            listener.onSupport(new IdSupplierImpl(true, oaid));
        }
        return INIT_INFO_RESULT_OK;
    }
}
