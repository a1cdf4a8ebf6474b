package com.obtaria.sdk.utils;

import android.content.Context;

public final class ResourceUtil {
    /**
     * Id of the resource named name of the given type in the host app's package; 0 when there is
     * none.
     */
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
