package org.dorreto.util.elapsedtime;

import java.util.Calendar;

/**
 * Calculates and provides human readable elapsed time.
 *
 */
public class ElapsedTime
{
    public static final int MS_PER_SECOND = 1000;
    public static final int MS_PER_MINUTE = MS_PER_SECOND * 60;
    public static final int MS_PER_HOUR = MS_PER_MINUTE * 60;
    /**
     * 86,400,000 fits in an int; each product is computed in int arithmetic.
     */
    public static final int MS_PER_DAY = MS_PER_HOUR * 24;

    private long elapsed;

    /**
     * Constructor takes the two dates to compare.
     */
    public ElapsedTime(Calendar c1, Calendar c2) {
        ElapsedCalendar e1 = new ElapsedCalendar(c1);
        ElapsedCalendar e2 = new ElapsedCalendar(c2);
        // Negative when c2 is earlier than c1; every getter then yields zero or negative parts,
        // since Java division and remainder keep the sign.
        elapsed = e2.getTimeInMillis() - e1.getTimeInMillis();
    }

    /**
     * The elapsed time in milliseconds between the two base dates.
     */
    public long getTimeInMilliseconds() {
        return elapsed;
    }

    /**
     * Returns the number of days.
     */
    public int getDays() {
        // Truncates toward zero, e.g. 90,061,500 ms gives 1 day.
        return (int)(elapsed / MS_PER_DAY);
    }

    /**
     * Returns the roll-over number of hours.
     */
    public int getHours() {
        // Same 90,061,500 ms: remainder 3,661,500 gives 1 hour, then 1 minute, 1 second, 500 ms.
        return (int)((elapsed % MS_PER_DAY) / MS_PER_HOUR);
    }

    /**
     * Returns the roll-over number of minutes.
     */
    public int getMinutes() {
        return (int)((elapsed % MS_PER_HOUR) / MS_PER_MINUTE);
    }

    /**
     * Returns the roll-over number of seconds.
     */
    public int getSeconds() {
        return (int)((elapsed % MS_PER_MINUTE) / MS_PER_SECOND);
    }

    /**
     * Returns the roll-over number of milliseconds.
     */
    public int getMilliseconds() {
        return (int)(elapsed % MS_PER_SECOND);
    }

    /**
     * Nicely formatted period in the form "d day(s) Hh Mm S.ds"
     */
    public String toString() {
        StringBuffer s = new StringBuffer();
        if (getDays() > 0) {
            s.append(getDays() + " day");
            if (getDays() != 1) s.append("s");
            s.append(" ");
        }
        if (getDays() > 0 || getHours() > 0)
            s.append(getHours() + "h ");
        if (getDays() > 0 || getHours() > 0 || getMinutes() > 0)
            s.append(getMinutes() + "m ");
        s.append(getSeconds() + ".");
        // Integer division drops hundredths, so 500 ms prints as "1.5s" and 99 ms as "1.0s".
        s.append(getMilliseconds()/100); // show tenths of seconds
        s.append("s");
        return s.toString();
    }
}
