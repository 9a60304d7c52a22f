/*
 * Static helpers that turn times, given as epoch milliseconds, seconds, calendars or date strings,
 * into Korean or AM/PM display text, differences, offsets and next-occurrence timestamps. Each
 * call builds its own Calendar or SimpleDateFormat, so the helpers share no state and can be
 * called in any order. Unless a zone or locale is named, they use the device's default time zone
 * and locale. Several helpers chain into one another: current-time and date helpers format through
 * convertDateTime, and the epoch overloads of getDiffOfTime and getLastWeekOfLastMonth delegate to
 * their string or calendar forms.
 */
package kr.co.torronor.lifelongeducation.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 시간 관련 Util
 *
 */
public class TimeUtils {
    /**
     * Returns the next moment, today or tomorrow, at hour:minute in local time; seconds and
     * milliseconds keep their current values. For example, at 14:30, (15,0) gives today, while
     * (14,30) or (9,0) gives tomorrow.
     */
    public static long convertMillisecond(int hour, int minute) {
        long milliseconds = 0;

        Calendar currentCalendar = Calendar.getInstance();

        int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = currentCalendar.get(Calendar.MINUTE);

        // 시간체크
        if (currentHour > hour) {
            currentCalendar.add(Calendar.DAY_OF_YEAR, 1);
        } else if (currentHour == hour) {
            // 분체크
            if (currentMinute >= minute) {
                currentCalendar.add(Calendar.DAY_OF_YEAR, 1);
            }
        }

        currentCalendar.set(Calendar.HOUR_OF_DAY, hour);
        currentCalendar.set(Calendar.MINUTE, minute);
        milliseconds = currentCalendar.getTimeInMillis();

        return milliseconds;
    }

    /**
     * Integer division by 12 gives 0 for hours 0 to 11, which is AM, and 1 or more for 12 and up,
     * which is PM.
     */
    public static String convertAMPM(int hour) {

        int newHour = hour / 12;

        if (newHour >= 1) {
            return "PM";
        } else {
            return "AM";
        }
    }

    /**
     * Maps a 24-hour value to two-digit 12-hour text: 12 gives "12", 0 gives "00", and 13 gives
     * "01".
     */
    public static String convertHour(int hour) {
        String convertHour;
        if (hour == 12) {
            convertHour = "12";
        } else {
            convertHour = String.format("%02d", hour % 12);
        }
        return convertHour;
    }

    public static String convertMinute(int minute) {

        return String.format("%02d", minute);
    }

    public static int getHourOfDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int getDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 현재시간이 입력시간(초 단위 비교) 이상인지 확인
     */
    public static boolean isOverCurrentTime(long time) {
        boolean isOver = false;
        long currentTime = System.currentTimeMillis();
        // Both values are cut to whole seconds before comparing, so a time later in the current
        // second still counts as reached.
        currentTime = currentTime / 1000;
        time = time / 1000;


        if (currentTime >= time) {
            isOver = true;
        } else {
            isOver = false;
        }

        return isOver;
    }

    public static boolean isOverCurrentDate(long time) {
        boolean isOver = false;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String strCurrentTime = formatter.format(new Date());
        // Here the argument is taken as epoch seconds, not milliseconds. Both dates are reduced to
        // their local day, so this is true only when that day is strictly before today.
        String strTime = formatter.format(new Date(time * 1000));
        try {
            Date currentTime = formatter.parse(strCurrentTime);
            Date datetime = formatter.parse(strTime);
            int intResult = currentTime.compareTo(datetime);
            if (intResult > 0) {
                isOver = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isOver;
    }

    public static String getAMPMTime(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        String strAMPM = "AM";
        if (cal.get(Calendar.AM_PM) == 0) {
            strAMPM = "AM";
        } else {
            strAMPM = "PM";
        }

        return strAMPM;
    }

    public static String getFullAMPMTime(long time, boolean isToday, int dateCount) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        String strAMPM = "AM";
        String strTime = "";
        String strDate = "";

        if (isToday) {
            if (dateCount == 0) {
                strDate = "";
            } else {
                strDate = String.valueOf(dateCount) + "일 후 ";
            }

            // Calendar.HOUR runs 0 to 11, so noon and midnight both show as 0 here.
            strTime = (String.valueOf(cal.get(Calendar.HOUR)));

        } else {
            // When not today, a count of 0 reads as tomorrow and a count of n reads as n+1 days
            // later.
            if (dateCount == 0) {
                strDate = "내일 ";
            } else {
                strDate = String.valueOf(dateCount + 1) + "일 후 ";
            }

            if (cal.get(Calendar.AM_PM) == 1) {
                strTime = (String.valueOf(cal.get(Calendar.HOUR)));
            } else {
                strTime = (String.valueOf(cal.get(Calendar.HOUR)));
            }

        }

        switch (cal.get(Calendar.AM_PM)) {
            case 0:
                // Minutes are appended without padding, so 5 minutes appears as "5분".
                strAMPM = strDate + "AM " + strTime + "시 " + cal.get(Calendar.MINUTE) + "분";
                break;
            case 1:
                strAMPM = strDate + "PM " + strTime + "시 " + cal.get(Calendar.MINUTE) + "분";
                break;
            default:
                strAMPM = convertDateTime(time, "HH:mm");
                break;

        }

        return strAMPM;
    }

    public static String getHour(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        String strHour;

        int hour = cal.get(Calendar.HOUR_OF_DAY);

        // Same 12-hour mapping as convertHour, applied to the calendar's hour of day.
        if (hour == 12) {
            strHour = String.valueOf(12);
        } else {
            strHour = String.format("%02d", hour % 12);
        }

        return String.valueOf(strHour);
    }

    public static String getMinute(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        String strMinute = String.format("%02d", cal.get(Calendar.MINUTE));

        return String.valueOf(strMinute);
    }


    public static String getRemainTime(long timestamp) {
        String mDiffTime = "";
        // The difference is truncated to whole seconds, and hours are not capped at 24. For
        // example, 3725 seconds ahead gives "01:02:05", and a past timestamp gives negative
        // fields.
        long diffTimes = (timestamp - System.currentTimeMillis()) / 1000;
        long ssSec = (diffTimes % 60);
        long ssMin = (diffTimes / 60) % 60;
        long ssHour = (diffTimes / 60) / 60;

        mDiffTime = String.format("%02d:%02d:%02d", ssHour, ssMin, ssSec);
        return mDiffTime;
    }

    public static String getHHMMKor(long millisecond) {
        long lSecond = millisecond / 1000;
        long lMinute = lSecond / 60;

        // Despite the variable names, lMinute % 60 is the leftover minutes and lMinute / 60 the
        // hours. For example, 5,400,000 ms gives "1시 30분", and 1,800,000 ms gives "30분".
        int nSecond = (int) (lMinute % 60);
        int nMinute = (int) (lMinute / 60);

        String strTemp;
        if (nMinute > 0) {
            strTemp = String.format("%d시 %d분", nMinute, nSecond);
        } else {
            strTemp = String.format("%d분", nSecond);
        }

        return strTemp;

    }

    /**
     * 현재 시간을 format 형식으로 가져온다.
     */
    public static String getCurrentTime(String format) {
        Calendar c = Calendar.getInstance();
        return convertDateTime(c.getTimeInMillis(), format);
    }

    public static String convertDateTime(long milliSec, String format) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(milliSec);
        return convertDateTime(c, format);
    }

    /**
     * Any format letters accepted by SimpleDateFormat work; an invalid pattern throws
     * IllegalArgumentException.
     */
    public static String convertDateTime(Calendar calendar, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date d = calendar.getTime();
        return sdf.format(d);
    }

    public static String getCurrentTimeStamp() {
        SimpleDateFormat sdfNow = new SimpleDateFormat("HH:mm:ss");
        Date time = new Date();
        String currentTime = sdfNow.format(time);

        return currentTime;
    }

    /**
     * 두날짜 비교
     *
     * @param beginDate
     * @param endDate
     * @return
     * @throws ParseException
     */
    public static long diffOfDate(String beginDate, String endDate) throws ParseException {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Date beginDat = formatter.parse(beginDate);
        Date endDat = formatter.parse(endDate);

        // Begin minus end, so a begin date earlier than the end date gives a negative count.
        // Integer division truncates toward zero, so partial days are dropped.
        long diff = beginDat.getTime() - endDat.getTime();


        int sec = 1000; //초단위
        int day = 24 * 60 * 60 * sec;
        long diffDay = diff / day;

        return diffDay;
    }

    /**
     * 분
     *
     * @param beginDate
     * @param endDate
     * @return
     * @throws Exception
     */
    public static long diffOfMinute(String beginDate, String endDate) throws Exception {

        // HH is the 24-hour field. The result is begin minus end in whole minutes.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date beginDat = formatter.parse(beginDate);
        Date endDat = formatter.parse(endDate);

        // Parsing failures propagate as ParseException through the declared throws Exception.
        long diff = beginDat.getTime() - endDat.getTime();

        int minute = 60000; //1분단위
        long diffMinute = diff / minute;

        return diffMinute;
    }

    /**
     * 오늘 여부를 확인한다.
     */
    public static boolean isToday(long milliSecond) {
        // Compares local calendar days as yyyyMMdd text, so any time from local midnight to the
        // end of the same day matches.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String strToday = formatter.format(new Date(milliSecond));
        String strToday1 = formatter.format(new Date());
        if (strToday.equals(strToday1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 두날짜 비교
     *
     * @param beginDate      "2014-01-02 10:10:10"
     * @param endDate        "2014-01-01 10:10:10"
     * @param compareType    "yyyy-MM-dd hh:mm:ss"
     * @param returnDateType "%d시간 %d분"
     * @return
     */
    public static String getDiffOfTime(String beginDate, String endDate, String compareType, String returnDateType) throws Exception {
        SimpleDateFormat formatter = new SimpleDateFormat(compareType);

        Date beginDat = formatter.parse(beginDate);
        Date endDat = formatter.parse(endDate);

        long diff = beginDat.getTime() - endDat.getTime();


        int minute = 60000; //1분단위
        // Total minutes are split into whole hours and leftover minutes; the variable named day
        // holds the minutes. For example, 125 minutes passes 2 and 5 to the format, so "%d시간 %d분"
        // gives "2시간 5분".
        long diffMinute = diff / minute;
        long hour = diffMinute / 60;
        long day = diffMinute % 60;

        return String.format(returnDateType, hour, day);
    }

    public static String getDiffOfTime(long beginDate, long endDate, String compareType, String returnDateType) throws Exception {
        SimpleDateFormat formatter = new SimpleDateFormat(compareType);

        Date beginDat = new Date(beginDate);
        Date endDat = new Date(endDate);

        // Both times are first formatted with compareType, so fields the pattern leaves out, such
        // as seconds under "yyyy-MM-dd HH:mm", are dropped before the difference is taken.
        return getDiffOfTime(formatter.format(beginDat), formatter.format(endDat), compareType, returnDateType);
    }

    /**
     * 이번달 주차 가져오기
     *
     * @return 예) 2014041
     */
    public static String getThisWeek() {
        // W is SimpleDateFormat's week-in-month field, appended after year and month.
        return getCurrentTime("yyyyMMW");
    }

    /**
     * 이번달 가져오기
     *
     * @return 예) 201306
     */
    public static String getThisMonth() {
        return getCurrentTime("yyyyMM");
    }

    /**
     * 지난달 가져오기
     *
     * @return 예) 201306
     */
    public static String getLastMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.add rolls the year back as needed, so in January this yields the previous year
        // followed by 12.
        calendar.add(Calendar.MONTH, -1);

        // MONTH is zero-based, hence the +1 before padding to two digits.
        return String.format("%04d%02d", calendar.get(Calendar.YEAR),
                (calendar.get(Calendar.MONTH) + 1));
    }

    /**
     * time(밀리세컨드) 를 받아서 시/분/초/밀리세컨드 를 리턴한다.
     *
     * @param time
     * @return 0 : hour, 1 : minute, 2 : second, 3 : millisecond
     */
    public static int[] convertTime(long time) {

        int result[] = {0, 0, 0, 0};

        // Zero or negative input leaves all four fields 0. For example, 3,723,004 ms gives {1, 2,
        // 3, 4}.
        if (0 < time) {
            long second = time / 1000;
            long minute = second / 60;
            long hour = minute / 60;

            result[0] = (int) hour;
            result[1] = (int) (minute % 60);
            result[2] = (int) (second % 60);
            result[3] = (int) (time % 1000);
        }

        return result;
    }

    /**
     * 이번주가 첫번째 주인지 확인한다.
     *
     * @param milliseconds
     * @return
     */
    public static boolean isFirstWeek(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);

        // WEEK_OF_MONTH depends on the default locale's first day of week and minimal days in the
        // first week, so the same date can differ by locale.
        if (calendar.get(Calendar.WEEK_OF_MONTH) == 1) {
            return true;
        }

        return false;
    }

    /**
     * 주의 첫째 날(일요일)인지 확인한다.
     *
     * @param milliseconds
     * @return
     */
    public static boolean isFirstDayOfTheWeek(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);

        // Checks for Sunday itself, whatever the locale's first day of week.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            return true;
        }

        return false;
    }


    /**
     * 첫번째 주이면서 주의 첫째 날인지 확인한다.
     *
     * @param milliseconds
     * @return
     */
    public static boolean isFirstWeekAndFirstDayOfTheWeek(long milliseconds) {
        return isFirstWeek(milliseconds) && isFirstDayOfTheWeek(milliseconds);
    }

    /**
     * 지난달 마지막 날을 구한다.
     */
    public static String getLastWeekOfLastMonth(String pattern, Calendar calendar) {

        // Subtracting the day-of-month lands on the last day of the previous month. This changes
        // the calendar the caller passed in.
        calendar.add(Calendar.DATE, -calendar.get(Calendar.DAY_OF_MONTH));

        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

        return dateFormat.format(calendar.getTime());
    }

    /**
     * 지난달 마지막 날을 구한다.
     */
    public static String getLastWeekOfLastMonth(String pattern, long mScheduledTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mScheduledTime);

        return getLastWeekOfLastMonth(pattern, calendar);
    }

    /**
     * 지난달 마지막 날을 구한다.
     */
    public static String getLastWeekOfLastMonth(String pattern) {
        Calendar calendar = Calendar.getInstance();
        return getLastWeekOfLastMonth(pattern, calendar);
    }

    public static String convertMinL(String str) {
        // Treats the string as milliseconds and returns whole minutes, truncated. A non-numeric
        // value throws NumberFormatException, while null or empty gives "0".
        if (!TextUtils.isEmpty(str))
            return Long.toString(Long.parseLong(str) / 1000 / 60);
        else
            return "0";
    }

    public static String convertMinToSecond(String str) {
        // Multiplies by 60,000, turning minutes into milliseconds. For example, "2" gives
        // "120000".
        if (!TextUtils.isEmpty(str))
            return Long.toString(Long.parseLong(str) * 60 * 1000);
        else
            return "0";
    }

    public static long parseString(String parseDate, String compareType) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(compareType);
        // The parsed text is read in the default time zone.
        return sdf.parse(parseDate).getTime();
    }

    public static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static String getAddDay(String now, int var) {

        // 날짜 및 시간 형식 지정
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        // 날짜 연산
        Calendar cal = Calendar.getInstance();

        try {
            // now는 연산하고자 하는 날짜 문자열
            cal.setTime(format1.parse(now));
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable date is returned unchanged instead of being shifted.
            return now;
        }

        // var만큼 더한다.
        cal.add(Calendar.DAY_OF_MONTH, var);
        // A negative var moves backward; Calendar.add carries across month and year ends.
        return format1.format(cal.getTime());
    }

    public static long getGmtTime() {
        // Epoch milliseconds do not depend on the calendar's zone, so this is the current instant
        // in milliseconds.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                .getTimeInMillis();
    }

    public static String getGmtToLocalTime(String date) {
        String nowTime = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The input is read as a GMT wall-clock time, then written in the device's zone. On a
        // parse failure the method returns an empty string.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date inputDate = dateFormat.parse(date);
            SimpleDateFormat localFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            nowTime = localFormat.format(inputDate);
        } catch (ParseException e) {
        }

        return nowTime;
    }

    public static String convertData(long milliSeconds, String dateFormat) {
        // Formatted with the Korean locale, so text fields such as month or weekday names come out
        // in Korean.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.KOREA);

        return formatter.format(new Date(milliSeconds));
    }
}
