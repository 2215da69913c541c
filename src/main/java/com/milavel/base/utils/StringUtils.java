package com.milavel.base.utils;

import android.text.TextUtils;

import com.milavel.base.bean.ConstantsKt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 11 digits in all: a 1, then a digit from 3 to 9, then 9 more digits.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Turns a server-relative path into a full URL under BASE_URL. Full URLs ("scheme://...") and
     * existing local files come back unchanged, so calling it twice is harmless.
     */
    public static String getPhoto(String url) {
        if (TextUtils.isEmpty(url)) return "";
        // A string naming an existing local file is also returned unchanged.
        if (url.contains("://") || new File(url).exists()) return url;
        String base = ConstantsKt.BASE_URL;
        // Avoids a double slash: a base ending in "/" plus "/img/a.png" gives base + "img/a.png".
        if (base.endsWith("/") && url.startsWith("/")) url = url.substring(1);
        return base + url;
    }

    /**
     * Mainland mobile number: 11 digits starting with 1 and 3-9.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Masks the middle four digits: 13812345678 becomes 138****5678. Shorter input is returned
     * as is ("" for null).
     */
    public static String formatPhone(String phone) {
        if (phone == null) return "";
        if (phone.length() < 11) return phone;
        // Keeps the first 3 characters and everything from index 7 on, so a longer string keeps
        // its whole tail.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Seconds as mm:ss, or H:mm:ss from one hour on.
     */
    public static String formatTime(long seconds) {
        // 3725 s gives 1:02:05, and 125 s gives 02:05.
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * MD5 of key as lower-case hex.
     */
    public static String hashKeyForDisk(String key) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // b & 0xff maps negative bytes to 0-255, so every byte becomes exactly two hex digits.
            for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Falls back to the decimal hashCode of key.
            return String.valueOf(key.hashCode());
        }
    }
}
