/*
 * Copies the date and time fields of a Calendar into immutable ints, rounding milliseconds into
 * seconds. It formats them together with the epoch milliseconds those fields give when read as
 * GMT. Formatting reuses one static GMT calendar and recreates it if the calendar has been set to
 * null.
 */
package ephemeris;

import java.util.Calendar;
import java.util.TimeZone;

public final class CalendarFields {
    public static Calendar GMT_CALENDAR = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

    /**
     * month is zero-based, as Calendar.MONTH gives it. second can reach 60 through rounding: 59 s
     * 600 ms gives 59 + 1100/1000 = 60, with no carry into minute.
     */
    public final int year,month,day,hour,minute,second;

    public CalendarFields(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // Milliseconds are rounded to the nearest second
        second = calendar.get(Calendar.SECOND) + (calendar.get(Calendar.MILLISECOND) +500)/ 1000;
    }

    @Override public final String toString() {
        // The month is printed zero-based, so January shows as 0.
        StringBuilder builder = (new StringBuilder()).append(year).append(".").append(month).append(".").append(day).append("  ").append(hour).append(":").append(minute).append(":").append(second).append(" ms = ");
        if (GMT_CALENDAR == null) {
            GMT_CALENDAR = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        }
        // Calendar is lenient by default, so a second of 60 rolls into the next minute. The
        // printed milliseconds are the epoch time of these fields read as GMT.
        GMT_CALENDAR.set(Calendar.YEAR, year);
        GMT_CALENDAR.set(Calendar.MONTH, month);
        GMT_CALENDAR.set(Calendar.DAY_OF_MONTH,day);
        GMT_CALENDAR.set(Calendar.HOUR_OF_DAY,hour);
        GMT_CALENDAR.set(Calendar.MINUTE,minute);
        GMT_CALENDAR.set(Calendar.SECOND,second);
        GMT_CALENDAR.set(Calendar.MILLISECOND, 0);
        if (GMT_CALENDAR == null) {
            GMT_CALENDAR = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        }
        return builder.append(GMT_CALENDAR.getTimeInMillis()).toString();
    }

}
