/*
 * Reports whether a usable SIM is present, using the application context. On API 23 and above it
 * checks for active subscriptions when READ_PHONE_STATE has been granted and otherwise falls back
 * to the SIM state; below API 23 it uses the SIM state directly.
 */
package com.lorlator.chengyusuji.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;

import com.lorlator.chengyusuji.CashPointApplication;

import java.util.List;

public class SIMCardUtils {

    public static boolean isSIMCardInserted() {
        // Versions from M use the subscription check; earlier ones read the SIM state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return isSIMCardInsertedUsingSubscriptionManager(CashPointApplication.getApplication());
        } else {
            return isSIMCardInsertedUsingTelephonyManager(CashPointApplication.getApplication());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    private static boolean isSIMCardInsertedUsingSubscriptionManager(Context context) {
        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        boolean isSIMCardReady = false;
        if (subscriptionManager != null) {
            // The inner M check means this method returns false below M, but isSIMCardInserted
            // only calls it from M upward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                    // Any active subscription counts as a ready SIM.
                    if (subscriptionInfoList != null && subscriptionInfoList.size() > 0) {
                        isSIMCardReady = true;
                    }
                } else {
                    // Without the permission the subscription list can't be read, so the SIM state
                    // is used instead.
                    isSIMCardReady = isSIMCardInsertedUsingTelephonyManager(context);
                }
            }
        }
        return isSIMCardReady;
    }

    private static boolean isSIMCardInsertedUsingTelephonyManager(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; an absent, locked or unknown SIM yields false.
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
