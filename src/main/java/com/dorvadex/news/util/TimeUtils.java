/*
 * Date helpers for display. A static offset between the server and device clocks is set by
 * setServerTime and read by getServerTime. That offset lets the today and this-year checks in
 * formatDateLabel and formatDateTime follow the server's date, while formatTimeAgo measures age
 * against the device clock.
 */
package com.dorvadex.news.util;

import android.annotation.SuppressLint;

import com.dorvadex.news.R;
import com.dorvadex.news.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * TimeUtils
 *
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtils {
    public static final String TAG = "c";

    /**
     * Only the difference between this and localTimeBase matters; both start at device time, so
     * the offset is about zero until setServerTime runs.
     */
    private static long serverTime = System.currentTimeMillis(); // 服务器返回时
    private static long localTimeBase = System.currentTimeMillis(); // 获得服务器返回的服务器时间时本地的时间

    /**
     * Both fields are written together, so the offset becomes the server time minus the device
     * time at this moment.
     */
    public static void setServerTime(long serverTime) {
        TimeUtils.serverTime = serverTime;
        TimeUtils.localTimeBase = System.currentTimeMillis();
    }

    public static long getServerTime() {
        // If the server reports 1,005,000 when the device reads 1,000,000, the offset is 5,000; a
        // later device reading of 1,002,000 returns 1,007,000.
        return System.currentTimeMillis() + (serverTime - localTimeBase);
    }

    public static int getHourOfDay(long time) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date(time));
        // Uses the default time zone, as do all Calendar and SimpleDateFormat uses here.
        return mCalendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 格式化时间为
     */
    public static String formatDateLabel(long millis) {
        Calendar nowCalendar = Calendar.getInstance(Locale.CHINA);
        nowCalendar.setTimeInMillis(getServerTime());
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(millis);
        // Same day means same year and same day of year as the server-adjusted now. Another day
        // this year omits the year, and another year keeps it.
        if (calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR)) {
            return BaseApplication.getInstance().getApplicationContext().getString(R.string.today);
        } else if (calendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(new Date(millis));
        } else {
            return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(new Date(millis));
        }
    }

    /**
     * 紧凑格式
     * (2017-01-01) 20170101
     */
    public static String formatDateCompact(long millis) {
        Calendar nowCalendar = Calendar.getInstance(Locale.CHINA);
        nowCalendar.setTimeInMillis(getServerTime());
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(millis);
        calendar.get(Calendar.YEAR);
        nowCalendar.get(Calendar.YEAR);
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 格式化为时间格式
     */
    public static String formatDateTime(long millis) {
        Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
        mCalendar.setTimeInMillis(getServerTime());
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTimeInMillis(millis);
        // Same three-way choice as formatDateLabel, each branch adding the time of day.
        if (calendar.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == mCalendar.get(Calendar.DAY_OF_YEAR)) {
            SimpleDateFormat mDate = new SimpleDateFormat("HH:mm",Locale.getDefault());
            return BaseApplication.getInstance().getApplicationContext().getString(R.string.today) + " " +mDate.format(new Date(millis));
        } else if (calendar.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()).format(new Date(millis));
        } else {
            return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(new Date(millis));
        }
    }


    /**
     * 秒级时间戳按指定格式格式化
     */
    public static String formatTimestamp(String timestamp,String mFormat) {
        // Seconds times 1000 gives milliseconds, so "1500000000" becomes 1,500,000,000,000; a
        // non-numeric string throws NumberFormatException.
        Long millis = Long.parseLong(timestamp) * 1000;
        return new SimpleDateFormat(mFormat).format(new Date(millis));
    }

    public static String formatTimeAgo(long time) {
        long currentnowTime = System.currentTimeMillis();

        // 时间差
        long timeGap = (currentnowTime - time) / 1000;
        // A time in the future, or within the current second, gives the just-now text.
        if (timeGap <= 0) {
            return "刚刚";
        }
        // 一年是31536000秒
        long yearTime = timeGap / 31536000L;
        // Units are tried largest first with whole-number division, using a 365-day year and a
        // 30-day month. A gap of 40 days (3,456,000 s) gives 0 years and 1 month.
        if (yearTime > 0) {
            return yearTime + "年前";
        }
        // 1个月 60 * 60 * 24 * 30 =2592000
        long monthTime = timeGap / 2592000L;
        if (monthTime > 0) {
            return monthTime + "个月" + "前";
        }
        // 一周 60 * 60 * 24 * 7 = 604800
        long weekTime = timeGap / 604800L;
        if (weekTime > 0) {
            return weekTime + "周" + "前";
        }
        // 一天 60 * 60 * 24 = 86400
        long dayTime = timeGap / 86400L;
        if (dayTime > 0) {
            return dayTime + "天前";
        }
        // 一小时 60 * 60 =3600
        long hourTime = timeGap / 3600L;
        if (hourTime > 0) {
            return hourTime + "小时" + "前";
        }
        // 一 分钟
        long minTime = timeGap / 60;
        if (minTime > 0) {
            return minTime + "分钟" + "前";
        }
        // Gaps under 60 seconds also end here.
        return "刚刚";
    }


}
