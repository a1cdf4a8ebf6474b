package com.obtaria.sdk.utils;

import android.content.Context;

public final class DimenUtil {
    /**
     * dp to whole pixels, rounded to the nearest.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
