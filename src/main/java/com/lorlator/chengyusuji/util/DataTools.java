/*
 * Two static methods whose bodies are empty, so calling them has no effect.
 */
package com.lorlator.chengyusuji.util;

import com.lorlator.chengyusuji.bean.CashPointUser;

public class DataTools {
    public static void sum(final CashPointUser user) {

    }

    public static void deleteTiXian(final String id) {

    }
}
