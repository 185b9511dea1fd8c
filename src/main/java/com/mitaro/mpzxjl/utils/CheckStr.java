package com.mitaro.mpzxjl.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class CheckStr {

    /**
     * 校验字符串是否符合正则
     *
     * @param str   要校验的字符串
     * @param regex 正则
     */
    public static boolean checkStr(String str, String regex) {
        // Pattern.matches needs the whole string to match. For example, "\\d+" fails on "12a". A
        // null str throws.
        return Pattern.matches(regex, str);
    }

    /**
     * 是否为空或者只有空白字符
     */
    public static boolean isEmply(String str) {
        // " " and "" both count as empty, and so does null.
        return str == null || str.trim().length() == 0;
    }
}
