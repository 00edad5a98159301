/*
 * Maps Windows time zone ids to UTC offsets and daylight-saving decisions for the TimeZone
 * strategy layer, using native routines from the post_win32 library. The static initializer loads
 * that library, so every native method here can run only after a successful load.
 * getTimeZoneInfoNative supplies one TimeZoneInfo per id, which is cached per instance and read by
 * getRawOffset, getOffset, useDaylightTime and inDaylightTime. inDaylightTime turns the two
 * SystemTime transition rules into instants for the year of the queried date and compares the date
 * against them. getLocalTime passes the UTC calendar fields straight to a native conversion.
 */
package belvidor.core.util.win32;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.DllUnableToLoadFatal;
import belvidor.core.util.DynamicLibrary;
import belvidor.core.util.TimeZone;
import belvidor.core.util.XFailedToLoadDynamicLibrary;

public class Win32TimeZoneStrategy extends TimeZone.ATimeZoneStrategy {
    /**
     * Bias values are in minutes with UTC = local + bias, so they are negated when turned into
     * Java offsets; instances are filled in by getTimeZoneInfoNative.
     */
    private static class TimeZoneInfo {
        long bias;
        String standard_name;
        /**
         * Null when the zone has no daylight saving, together with start_of_daylight_time; the
         * daylight checks test only the daylight one.
         */
        SystemTime start_of_standard_time;

        //number of minutes to apply to bias when in standard time
        long standard_bias;
        String daylight_name;
        SystemTime start_of_daylight_time;

        //number of minutes to apply to bias when in dst
        long daylight_bias; 
    }

    /**
     * A transition rule rather than a fixed date: month is 1-based, dayOfWeek counts from 0 for
     * Sunday, and day selects which occurrence of that weekday in the month, with the year ignored
     * by getDateFromSystemTime.
     */
    private static class SystemTime {
        int year;
        int month;

        /** the week day of the 'day' specified */
        int dayOfWeek;

        /** example, 4 for the fourth DOW of the month of 'month'. 5 for last.  */
        int day;
        int hour;
        int minute;
        int second;
        int milliseconds;

        public String toString() {
            return new StringBuffer().append("SystemTime: year=")
                                     .append(year)
                                     .append(" month=")
                                     .append(month)
                                     .append(" dayOfWeek=")
                                     .append(dayOfWeek)
                                     .append(" day=")
                                     .append(day)
                                     .append(" hour=")
                                     .append(hour)
                                     .append(" minute=")
                                     .append(minute)
                                     .append(" second=")
                                     .append(second)
                                     .append(" millis=")
                                     .append(milliseconds)
                                     .toString();
        }
    }

    /**
     * Maps a zone id to its TimeZoneInfo; it is per instance and is also the lock for
     * getTimeZoneInfo.
     */
    private Hashtable cache = new Hashtable();
    private static DynamicLibrary post_win32_dll;

    static {
        // If the load fails the JVM exits with status 1 after the event is recorded and a message
        // is printed, so no instance can exist without the library.
        try {
            post_win32_dll = new DynamicLibrary("post_win32");
        } catch (XFailedToLoadDynamicLibrary e) {
            EventRecorder.recordEvent(new DllUnableToLoadFatal(new AContext[] { new ExceptionContext(e), new ApplicationContext(App.getName()) },
                                                               new String[] { e.getLibraryName(), "Belvidor Win32 Utility Routines" }));
            System.err.println(new StringBuffer().append("Failed to load the library '")
                                                 .append(e.getLibraryName())
                                                 .append("'")
                                                 .toString());
            System.err.println("Required Win32 routines are not available,");
            System.err.println("this application will terminate.");
            System.exit(1);
        } catch (Throwable e) {
            EventRecorder.recordEvent(e);
            e.printStackTrace();
            System.exit(1);
        }
    }

    protected String[] getAvailableIDs() {
        return getAvailableIDsNative();
    }

    protected String getDefaultID() {
        return getDefaultIDNative();
    }

    /**
     * Prints every TimeZoneInfo field to standard output, with the two SystemTime fields printed
     * through their toString.
     */
    private static void describe(TimeZoneInfo tzi) {
        System.out.println(new StringBuffer().append("tzi.bias = [")
                                             .append(tzi.bias)
                                             .append("]")
                                             .toString());
        System.out.println(new StringBuffer().append("tzi.standard_name = [")
                                             .append(tzi.standard_name)
                                             .append("]")
                                             .toString());
        System.out.println(new StringBuffer().append("tzi.start_of_standard_time = [")
                                             .append(tzi.start_of_standard_time)
                                             .append("]")
                                             .toString());
        System.out.println(new StringBuffer().append("tzi.standard_bias = [")
                                             .append(tzi.standard_bias)
                                             .append("]")
                                             .toString());
        System.out.println(new StringBuffer().append("tzi.daylight_name = [")
                                             .append(tzi.daylight_name)
                                             .append("]")
                                             .toString());
        System.out.println(new StringBuffer().append("tzi.start_of_daylight_time = [")
                                             .append(tzi.start_of_daylight_time)
                                             .append("]")
                                             .toString());
        System.out.println(new StringBuffer().append("tzi.daylight_bias = [")
                                             .append(tzi.daylight_bias)
                                             .append("]")
                                             .toString());
    }

    /**
     * Only non-null results are cached, so an id the native side does not know is looked up again
     * on every call.
     */
    private TimeZoneInfo getTimeZoneInfo(String id) {
        synchronized (cache) {
            TimeZoneInfo tz = (TimeZoneInfo) cache.get(id);

            if (tz == null) {
                tz = getTimeZoneInfoNative(id);

                if (tz != null) {
                    cache.put(id, tz);
                }
            }

            return tz;
        }
    }

    protected Date getLocalTime(String id, Date system_time) {
        // Breaks the instant into UTC fields, so the native call receives UTC wall-clock values
        // rather than ones in the JVM default zone.
        Calendar cal = new GregorianCalendar(java.util.TimeZone.getTimeZone("UTC"));
        cal.setTime(system_time);

        // The fields are passed as Calendar returns them: MONTH is 0-based, DAY_OF_WEEK is 1 for
        // Sunday, and milliseconds are always 0.
        return getLocalTimeNative(id,
                                  cal.get(Calendar.YEAR),
                                  cal.get(Calendar.MONTH),
                                  cal.get(Calendar.DAY_OF_MONTH),
                                  cal.get(Calendar.DAY_OF_WEEK),
                                  cal.get(Calendar.HOUR_OF_DAY),
                                  cal.get(Calendar.MINUTE),
                                  cal.get(Calendar.SECOND),
                                  0);
    }

    /**
     * @param date Only the year of this date is used.
     */
    private long getDateFromSystemTime(SystemTime systime, Date date, long offset_minute) {
        // Working in GMT keeps the calendar free of any daylight shift, so the wall time in the
        // rule maps one-to-one to an instant before the offset is added.
        java.util.TimeZone gmt_zone = java.util.TimeZone.getTimeZone("GMT");
        GregorianCalendar cal = new GregorianCalendar(gmt_zone, Locale.UK);
        cal.set(Calendar.YEAR, date.getYear() + 1900);
        cal.setFirstDayOfWeek(Calendar.SUNDAY);

        //first set month .
        cal.set(Calendar.MONTH, systime.month - 1);

        //set the hour time
        cal.set(Calendar.HOUR_OF_DAY, systime.hour);
        cal.set(Calendar.MINUTE, systime.minute);
        cal.set(Calendar.SECOND, systime.second);
        cal.set(Calendar.MILLISECOND, systime.milliseconds);

        //if systime.day is 1,2,3 or 4, a specific week number is
        //specified. way beyond 4 is then indication for last week of month.
        //no need to decide if it's 5 or 6, because the calendar
        //is set to track automatically.
        cal.set(Calendar.DATE, 1);

        //Calendar.DAY_OF_WEEK does not really help us, because its
        //values do not match those of Microsoft's systemtime structure.
        if (systime.day < 5) {
            // Moves forward from the 1st to the first matching weekday; the +1 maps systime Sunday
            // (0) to Calendar.SUNDAY (1). Example: rule month 3, dayOfWeek 0, day 2, in a year
            // where March 1 is a Wednesday, stops on March 5, and the next line adds one week to
            // reach March 12.
            while (cal.get(Calendar.DAY_OF_WEEK) != (systime.dayOfWeek + 1)) {
                cal.add(Calendar.DATE, 1);
            }

            cal.add(Calendar.WEEK_OF_MONTH, systime.day - 1);
        } else {
            // roll changes only the date, without carrying into the month, so the first step from
            // the 1st lands on the last day of the same month. The loop then walks backwards to
            // the last matching weekday.
            do {
                cal.roll(Calendar.DATE, false);
            } while (cal.get(Calendar.DAY_OF_WEEK) != (systime.dayOfWeek + 1));
        }

        // The rule's wall time is local, so adding the bias in minutes gives UTC. Example: bias
        // -120 with standard_bias 0 moves a 02:00 wall time to 00:00 UTC.
        long offset_ms = offset_minute * 60 * 1000;

        return cal.getTime().getTime() + offset_ms;
    }

    private native String[] getAvailableIDsNative();

    /**
     * An unknown id yields an offset of 0 rather than an error.
     */
    protected int getRawOffset(String id) {
        TimeZoneInfo tz = getTimeZoneInfo(id);

        if (tz == null) {
            return 0;
        }

        return convertBiasToOffset(tz.bias);
    }

    /**
     * Negates because bias is UTC minus local. Example: bias -120 becomes 7,200,000 ms, i.e.
     * UTC+2.
     */
    private int convertBiasToOffset(long bias) {
        return (int) (-bias * 60000);
    }

    public static void main(String[] args) {
        new TimeZoneInfo();
        Win32TimeZoneStrategy strat = new Win32TimeZoneStrategy();

        TimeZoneInfo tzi = strat.getTimeZoneInfo("South Africa Standard Time");
        describe(tzi);
    }

    private native Date getLocalTimeNative(String id, int year, int month, int dayOfMonth,
                                           int dayOfWeek, int hour, int minute, int second,
                                           int milliseconds);

    private native String getDefaultIDNative();

    /**
     * A null TimeZoneInfo from an unknown id falls through to the private overload, which answers
     * false.
     */
    protected boolean inDaylightTime(String id, Date date) {
        TimeZoneInfo tz = getTimeZoneInfo(id);

        return inDaylightTime(tz, date);
    }

    /**
     * True only when the zone is known and its info carries a daylight start rule.
     */
    protected boolean useDaylightTime(String id) {
        TimeZoneInfo tz = getTimeZoneInfo(id);

        if (tz == null || tz.start_of_daylight_time == null) {
            return false;
        }

        return true;
    }

    private boolean inDaylightTime(TimeZoneInfo tz, Date date) {
        if (tz == null || tz.start_of_daylight_time == null) {
            return false;
        }

        // The switch into daylight time is stated in standard-time wall clock, so the standard
        // bias is used here; the switch back uses the daylight bias below.
        long dst_start = getDateFromSystemTime(tz.start_of_daylight_time,
                                               date,
                                               tz.bias + tz.standard_bias);
        // Both instants are built in the calendar year of the date, so the comparisons below never
        // cross a year boundary.
        long std_start = getDateFromSystemTime(tz.start_of_standard_time,
                                               date,
                                               tz.bias + tz.daylight_bias);
        long current_time = date.getTime();

        boolean before_std_start = current_time < std_start;
        boolean after_dst_start = current_time >= dst_start;

        //when we have the weird Southern Hemisphere case
        boolean is_southern_hemisphere = std_start < dst_start;
        boolean is_in_dst;

        if (is_southern_hemisphere) {
            is_in_dst = before_std_start || after_dst_start;
        } else {
            is_in_dst = after_dst_start && before_std_start;
        }

        return is_in_dst;
    }

    /**
     * Adds the daylight or standard bias to the base bias before converting. Example: bias -60
     * with daylight_bias -60 gives -120 minutes, i.e. +7,200,000 ms.
     */
    protected int getOffset(String id, Date date) {
        TimeZoneInfo tz = getTimeZoneInfo(id);

        if (tz == null) {
            return 0;
        }

        boolean is_in_dst = inDaylightTime(tz, date);
        long base_offset = tz.bias;

        if (is_in_dst) {
            base_offset += tz.daylight_bias;
        } else {
            base_offset += tz.standard_bias;
        }

        return convertBiasToOffset(base_offset);
    }

    private native TimeZoneInfo getTimeZoneInfoNative(String id);
}
