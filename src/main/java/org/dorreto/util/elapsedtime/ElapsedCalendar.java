package org.dorreto.util.elapsedtime;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Helper class just for temporary conversion of dates to milliseconds elapsed.
 *
 */
public class ElapsedCalendar extends GregorianCalendar
{
    /**
     * Only the instant of c is copied, so the time zone and other settings of c are not carried
     * over; the elapsed result depends only on that instant.
     */
    public ElapsedCalendar(Calendar c) {
        super();
        setTime(c.getTime());
    }

    /**
     * Just delegates, so the protected superclass method is callable from this package.
     */
    public long getTimeInMillis() {
        return super.getTimeInMillis();
    }

    public void setTimeInMillis(long ms) {
        super.setTimeInMillis(ms);
    }
}
