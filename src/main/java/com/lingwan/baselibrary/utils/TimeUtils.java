package com.lingwan.baselibrary.utils;

public class TimeUtils {

    /**
     * The current Unix time in seconds, as text.
     */
    public static String unixTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
