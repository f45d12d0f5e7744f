/*
 * Formats dates, byte counts and durations as display strings.
 */
package com.welvirio.videoplayers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FormatUtils {

    private static String padTwoDigits(int num) {
        return (num < 10) ? ("0" + num) : (num + "");
    }

    public static String formatDateTime(long timeInMillis) {

        // The pattern has "yyy", and HH is the 24-hour clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyy HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Picks the largest power of the unit not above bytes: 1536 with unit 1024 gives exp 1, prefix
     * K and 1536 / 1024 = 1.5, so "1.5 KB"; values below one unit print as plain bytes, as in "512
     * B".
     */
    public static String formatFileSize(long bytes, boolean isSi) {
        int unit = isSi ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (isSi ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static String formatDuration(String milliString) {
        // A null input gives an empty string, and a non-numeric one throws NumberFormatException
        // from parseLong.
        if (milliString == null) return "";
        long millis = Long.parseLong(milliString.trim());
        long secs = (long) Math.floor(millis / 1000);
        String res;
        if (secs <= 59) {
            res = "00:" + padTwoDigits((int) secs);
        } else {
            // 3725000 ms gives 3725 s and 62 min, so the hours branch yields "01:", mins drops to
            // 2, and 3725 % 60 = 5 completes "01:02:05".
            long mins = (long) Math.floor(secs / 60);
            if (mins <= 59) {
                res = "";
            } else {
                long hrs = (long) Math.floor(mins / 60);
                res = padTwoDigits((int) hrs) + ":";
                mins -= (60 * hrs);
            }
            res += padTwoDigits((int) mins) + ":" + padTwoDigits((int) (secs % 60));
        }

        return res;
    }
}
