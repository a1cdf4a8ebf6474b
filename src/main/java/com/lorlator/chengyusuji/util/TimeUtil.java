/*
 * Date helpers built around one shared "yyyy-MM-dd HH:mm:ss" formatter and a cached server time.
 * getServerTime asks HttpUtil for the server clock asynchronously and stores it. Until that
 * callback runs, several methods fill serverTime with the device clock. That instant then stays
 * fixed until the callback overwrites it, so results depend on whether and when getServerTime
 * finished. String inputs go through parse, which turns unparseable text into the epoch Date(0)
 * instead of throwing.
 */
package com.lorlator.chengyusuji.util;

import android.text.TextUtils;

import com.lorlator.chengyusuji.manager.ParamSettingsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * Shared by every format and parse call in this class.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    //服务器时间
    private static Date serverTime;

    public static String getBefore15Day(){
        Calendar cal = Calendar.getInstance();
        if (serverTime == null){
            serverTime = new Date(System.currentTimeMillis());
        }
        // Counts back from the cached serverTime, not the current clock. 15 × 86,400,000 =
        // 1,296,000,000 ms still fits in int arithmetic, and the time of day is kept.
        cal.setTime(serverTime);

        //计算15日前时间
        long beferTimeMillis = cal.getTimeInMillis() - 15 * 24 * 60 * 60 * 1000;
        cal.setTimeInMillis(beferTimeMillis);

        //格式
        String before15DayStr = format.format(cal.getTime());
        return before15DayStr;
    }

    public static Date getBefore15DayDate(){
        return parse(getBefore15Day());
    }

    public static String getDateString(Date date){
        return format.format(date);
    }

    //两个时间差
    public static final long getDayFromTimeDiff(Date date1, Date date2) {
        // The result is in milliseconds, date1 minus date2, not days; it is 0 when either date is
        // null.
        if (date1 == null || date2 == null) {
            return 0;
        }
        return date1.getTime() - date2.getTime();
    }

    public static int getDaysDiff(String time1, String time2) {
        // Empty input returns 0, and a parse failure also returns 0 through the catch below.
        if(TextUtils.isEmpty(time1) || TextUtils.isEmpty(time2)) return 0;

        try {
            Date date1 = format.parse(time1);
            Date date2 = format.parse(time2);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            //归零,防止出现前一天晚上10点和今天早上8点案例导致的天数相隔错误
            cal1.set(Calendar.HOUR_OF_DAY,0);
            cal1.set(Calendar.MINUTE,0);
            cal1.set(Calendar.SECOND,0);
            cal1.set(Calendar.MILLISECOND,0);

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            //归零,防止出现前一天晚上10点和今天早上8点案例导致的天数相隔错误
            cal2.set(Calendar.HOUR_OF_DAY,0);
            cal2.set(Calendar.MINUTE,0);
            cal2.set(Calendar.SECOND,0);
            cal2.set(Calendar.MILLISECOND,0);

            // Both sides are first cut to midnight, so 22:00 on one day to 08:00 the next gives 1,
            // not 0. The result is positive when time2 is the later day.
            return (int)((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 86400000);
        }catch (Exception e){
            return 0;
        }

    }

    /**
     * Start of the current hour on the device clock, in epoch milliseconds.
     */
    public static long getHourTime(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    //获取当月第一天
    public static String getMonthFirstDay(){
        // Uses the month of the cached serverTime and returns its first day at 00:00:00 as a
        // formatted string.
        Calendar cal = Calendar.getInstance();
        if (serverTime == null){
            serverTime = new Date(System.currentTimeMillis());
        }
        cal.setTime(serverTime);
        //设置为1号,当前日期既为本月第一天
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, 0);
        //将小时至0
        cal.set(Calendar.HOUR_OF_DAY, 0);
        //将分钟至0
        cal.set(Calendar.MINUTE, 0);
        //将秒至0
        cal.set(Calendar.SECOND,0);
        //将毫秒至0
        cal.set(Calendar.MILLISECOND, 0);
        // 获得本月第一天的日期字符串
        String dateString = format.format(cal.getTime());
        return dateString;
    }

    public static Date getMonthFirstDayDate(){
        return parse(getMonthFirstDay());
    }

    /**
     * The callback receives seconds, hence the × 1000. On an error it stores the device clock
     * instead, and an exception while starting the request leaves serverTime unchanged.
     */
    public static void getServerTime(){
        try{
            HttpUtil.getServerTime(new HttpUtil.ServerTimeCallback() {
                @Override
                public void done(Long serverTime, Exception e) {
                    if (e == null){
                        TimeUtil.serverTime = new Date(serverTime * 1000);
                    }else{
                        TimeUtil.serverTime = new Date(System.currentTimeMillis());
                    }
                }
            });

        }catch (Exception e){

        }

    }


    //服务器
    public static String getServerTimeString(){
        if(serverTime == null){
            serverTime = new Date(System.currentTimeMillis());
        }
        Calendar now = Calendar.getInstance();
        now.setTime(serverTime);

        // Concatenates the year, Calendar's zero-based month and the day with no separators or
        // padding.
        return ""+now.get(Calendar.YEAR)+ now.get(Calendar.MONTH)+now.get(Calendar.DAY_OF_MONTH);

    }

    public static String getToday(){
        Calendar now = Calendar.getInstance();
        if (serverTime == null){
            serverTime = new Date(System.currentTimeMillis());
        }
        // Formats the device clock's current moment, including the time of day.
        String todayStr = format.format(now.getTime());
        return todayStr;
    }

    public static Date getToday0(){
        Calendar now = Calendar.getInstance();
        if (serverTime == null){
            serverTime = new Date(System.currentTimeMillis());
        }
        // Returns midnight of the cached serverTime's day.
        now.setTime(serverTime);
        //将小时至0
        now.set(Calendar.HOUR_OF_DAY, 0);
        //将分钟至0
        now.set(Calendar.MINUTE, 0);
        //将秒至0
        now.set(Calendar.SECOND,0);
        //将毫秒至0
        now.set(Calendar.MILLISECOND, 0);

        return now.getTime();
    }

    public static boolean isBig3Day(Date firstDate, Date seccondDate){
        if(firstDate == null || seccondDate == null) return false;
        Long diff = firstDate.getTime() - seccondDate.getTime();
        // The threshold is the student update day count from ParamSettingsManager, converted to
        // milliseconds. 24L keeps the product in long arithmetic, so 3 days gives 259,200,000 ms.
        // The comparison is strict.
        return diff > (ParamSettingsManager.getInstance().getStudentUpdateDay() * 24L*60*60*1000);
    }

    public static boolean isBigDay(Date firstDate, Date seccondDate){
        // True only when firstDate is strictly later; a null date gives false.
        if(firstDate == null || seccondDate == null) return false;
        Long diff = firstDate.getTime() - seccondDate.getTime();
        return diff > 0;
    }

    //比较两个时间是不是同一天
    public static boolean isSameDay(Date firstDate, Date secondDate){

        Calendar firstCal = Calendar.getInstance();
        firstCal.setTime(firstDate);

        Calendar secondCal = Calendar.getInstance();
        secondCal.setTime(secondDate);

        // Compares year, month and day in the default time zone, ignoring the time of day.
        return (firstCal.get(Calendar.YEAR) == secondCal.get(Calendar.YEAR) && firstCal.get(Calendar.MONTH) == secondCal.get(Calendar.MONTH)
                && firstCal.get(Calendar.DAY_OF_MONTH) == secondCal.get(Calendar.DAY_OF_MONTH));
    }

    public static boolean isToday(String dateString){
       if(TextUtils.isEmpty(dateString)) return false;
       // Unparseable text becomes the epoch, so it counts as today only if today is the epoch day.
       Date date = parse(dateString);
       return isToday(date);

    }

    public static Date parse(String dateString){
        try {
            return format.parse(dateString);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Callers receive the epoch rather than null, so the null checks in the Date overloads
        // never trigger for bad strings.
        return new Date(0);
    }

    public static boolean isBig3Day(String firstDate, String seccondDate){
        return isBig3Day(parse(firstDate), parse(seccondDate));
    }

    public static boolean isBigDay(String firstDate, String seccondDate){
        return isBigDay(parse(firstDate), parse(seccondDate));
    }

    public static boolean isToday(Date date){
       // Uses the cached server time when it has been set, otherwise the device clock.
       if(serverTime != null){
           return isSameDay(serverTime, date);
       }
       return isSameDay(new Date(System.currentTimeMillis()),date);
    }

}
