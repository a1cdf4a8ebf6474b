/*
 * Masks the middle characters of letter-and-digit runs with asterisks, optionally after cutting
 * off a bracketed suffix.
 */
package com.lorlator.chengyusuji.util;

public class StringUtil {

    public static String getDeleteKuoHaoString(String str){
        //如果带括号，例如(语文)，删去括号及其后所有内容，不带括号则不变
        str = str.replaceAll("\\(.*?\\).*", "");
        return getSecretString(str);

    }


    public static String getSecretString(String str){//隐藏字母数字串的中间部分，按长度保留首尾1至3位
        // The whole string's length picks how many characters to keep at each end of every run:
        // over 8 keeps 3, 6 to 8 keeps 2, otherwise 1. For example, "abcdefghij" becomes
        // "abc****hij".
        if(str.length() > 8){
            return str.replaceAll("(?<=[A-Za-z0-9]{3})[A-Za-z0-9](?=[A-Za-z0-9]{3})", "*");
        }else if (str.length() > 5){
            return str.replaceAll("(?<=[A-Za-z0-9]{2})[A-Za-z0-9](?=[A-Za-z0-9]{2})", "*");
        }
        return str.replaceAll("(?<=[A-Za-z0-9]{1})[A-Za-z0-9](?=[A-Za-z0-9]{1})", "*");
    }





}
