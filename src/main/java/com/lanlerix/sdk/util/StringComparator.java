/*
 * Raw Comparator that casts both arguments to String and orders them with String.compareTo, so a
 * non-string argument throws ClassCastException.
 */
package com.lanlerix.sdk.util;

import java.util.Comparator;

/**
 * 自定义比较器，用于对字符串进行排序
 */
public class StringComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // 直接比较两个字符串的自然顺序
        return ((String) o1).compareTo((String) o2);
    }
}
