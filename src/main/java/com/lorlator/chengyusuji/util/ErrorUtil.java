/*
 * Error handler taking an exception and a tag; its body is empty.
 */
package com.lorlator.chengyusuji.util;

public class ErrorUtil {
    public static void handleError(final Exception e, final String tag) {

    }
}
