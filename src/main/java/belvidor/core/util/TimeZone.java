package belvidor.core.util;

import java.util.Date;

import belvidor.core.util.win32.Win32TimeZoneStrategy;

/**
 * A class for looking up time zone information and converting
 * times to the local time of a zone. 
 */
public class TimeZone
{
    /**
     * Retrieve a list of the IDs of the supported time zones.
     * @return The corresponding set of time zone IDs.
     */
    public static String[] getAvailableIDs()
    {  
        return strat.getAvailableIDs();
    }

    /** Retrieve the Id of this time zone. */
    public String getID()
    { 
        return id; 
    }

    /** 
     * Construct a time zone corresponding to the default time zone.
     */
    public TimeZone()
    {
        // The default id is resolved once, at construction, so a later change of the default does
        // not affect this instance.
        this(strat.getDefaultID());
    }
     
    /** Construct a time zone corresponding to the given time zone Id. */
    public TimeZone(String id)
    {
        // The id is stored unchecked and handed to the strategy as given.
        this.id = id;
    }

    /** Return the current local time in this time zone. */
    public Date getLocalTime()
    {
        // Each call uses the current time, so two calls can give different results.
        return getLocalTime(new Date());
    }

    /**
     * Convert the given system time (stored in 
     * <code>system_time</code>) to local time 
     * corresponding to this timezone.
     */
    public Date getLocalTime(Date system_time)
    {
        return strat.getLocalTime(id, system_time);
    }

    /**
     * @return the amount of time in milliseconds to add to universal
     *         time to get the time in the recevier's timezone.
     */
    public int getRawOffset()
    {
        // The offset is in milliseconds. For example, 3600000 means one hour ahead of universal
        // time, and a negative value means behind it.
        return strat.getRawOffset(id);
    }

    /**
     * @return the amount of time in milliseconds to add to universal
     *         time to get time in the receiver's timezone on the 
     *         given date.
     */
    public int getOffset(Date date)
    {
        // Unlike getRawOffset, this depends on the date, so the same zone can return different
        // values on different dates.
        return strat.getOffset(id, date);
    }
    
    /**
     * @return the amount of time in milliseconds to add to universal
     *         time to get time in the receiver's timezone for the 
     *         current time.
     */
    public int getOffset()
    {
        return getOffset(new Date());
    }

    /** The strategy to use for lookups. */
    private static ATimeZoneStrategy strat = new Win32TimeZoneStrategy();

    /** The ID of this time zone. */
    private String id;

    /**
     * Strategy methods are protected, so only subclasses and code in this package can call them.
     */
    public abstract static class ATimeZoneStrategy 
    {
        /**
         * Retrieve a list of the IDs of the supported time zones.
         * @return The corresponding set of time zone IDs.
         */
        protected abstract String[] getAvailableIDs();
    
        /** Retrieve the ID of the default time zone. */
        protected abstract String getDefaultID();
    
        /**
         * Convert the given system time to local time corresponding
         * to the specified time zone.
         */
        protected abstract Date getLocalTime(String id, Date system_time);
    
        /**
         * @return the amount of time in milliseconds to add to universal
         *         time to get the time in the given timezone's timezone.
         */
        protected abstract int getRawOffset(String id);
    
        /**
         * @return the amount of time in milliseconds to add to universal
         *         time to get time in the given timezone's timezone on the
         *         given date.
         */
        protected abstract int getOffset(String id, Date date);
    }
}
