/*
 * Static helpers: null and weak-reference checks, JSON and signing through the global
 * SyGlobalUtils instance, MD5, view snapshots, a logging proxy, and date formatting.
 * wechatEnterPirseSign builds on md5 and reads the app secret from SyGlobalUtils, so that must be
 * set up first. SyDate wraps a Date and formats it in the China locale with the default time zone.
 */
package com.torritor.sy.sdk.core.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.torritor.auto.service.Auto;
import com.torritor.sy.sdk.core.SyGlobalUtils;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class Utils {
    private Utils() {
    }

    /**
     * True when the reference, or what it refers to, is gone.
     */
    public static boolean isEmpty(WeakReference<?> reference) {
        return reference == null || reference.get() == null;
    }

    public static <T> T notNull(T value, T def) {
        return value == null ? def : value;
    }

    public static String toJson(Object o) {
        return SyGlobalUtils.syUtil().toJson(o);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking stops sign extension, so byte -1 becomes "ff" and not eight f's, and
                // %02x pads 5 to "05". That always gives 32 characters.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the corp-WeChat requests: md5 of "k=v&..." in key order, followed by the app secret.
     */
    public static String wechatEnterPirseSign(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts by key and throws on a null key. For {b=2, a=1} the text is "a=1&b=2&"
        // followed by the secret, with the trailing '&' kept before it.
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append(SyGlobalUtils.syUtil().base().appSecret());
        return md5(sb.toString());
    }

    public static Bitmap createBitmapByView(View view) {
        // Bitmap.createBitmap rejects a width or height of zero, which an unmeasured view reports,
        // so the size is at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Wraps instance so every call through clazz is logged under tag.
     */
    public static <T> T logProxy(Class<T> clazz, T instance, String tag) {
        return Auto.proxy(clazz, (proxy, method, args) -> {
            // args is null for a method without parameters, which is logged as "()".
            Log.d(tag, method.getName() + (args == null ? "()" : Arrays.toString(args)));
            return Auto.methodInvoke(instance, method, args);
        });
    }

    public static SyDate date() {
        return new SyDate(new Date());
    }

    public static SyDate date(long timeMillis) {
        return new SyDate(new Date(timeMillis));
    }

    public static SyDate date(Date date) {
        return new SyDate(date);
    }

    public static final class SyDate {
        public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
        public static final String PATTERN_DAY = "yyyy-MM-dd";
        private final Date date;

        SyDate(Date date) {
            this.date = date;
        }

        public String format() {
            // A new formatter is made on each call, so no SimpleDateFormat is shared between
            // threads.
            return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
        }

        public String formatDay() {
            return new SimpleDateFormat(PATTERN_DAY, Locale.CHINA).format(date);
        }

        /**
         * "yyyy-MM-dd HH:mm:ss" to seconds since the epoch; 0 when it does not parse.
         */
        public static long time2Stamp(String time) {
            try {
                // Dividing by 1000 drops the milliseconds. A null time throws a
                // NullPointerException, which is caught, so it also gives 0.
                return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time).getTime() / 1000;
            } catch (ParseException | NullPointerException e) {
                return 0;
            }
        }

        /**
         * Whether day ("yyyy-MM-dd") is today; throws when it does not parse.
         */
        public static boolean isToday(String day) throws ParseException {
            Date parsed = new SimpleDateFormat(PATTERN_DAY, Locale.CHINA).parse(day);
            // Formatting the parsed date again normalises any lenient input before the text is
            // compared with today's formatDay().
            return new SimpleDateFormat(PATTERN_DAY, Locale.CHINA).format(parsed).equals(date().formatDay());
        }
    }
}
