package belvidor.core.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.SimpleTimeZone;

/**
  Wrap the JDK library date, time and calendar classes
  {@link java.util.Date}, {@link java.util.SimpleTimeZone}, 
  {@link java.text.SimpleDateFormat}, {@link java.sql.Timestamp}, 
  {@link java.sql.Date}, {@link java.sql.Time} and {@link java.util.TimeZone}, into a 
  single unified class for commonly used date/time operations.
*/
public class DateTime 
{
	// Attributes
	//
	private java.util.TimeZone time_zone;
	/**
	 * Constructors copy the Date passed in. toDate returns this instance itself, and the fromSql
	 * methods change it in place, so a Date obtained from toDate follows later changes.
	 */
	private Date date;


	// Methods
	//
	/**
	 *  Convert to a java.sql.Timestamp object.
	 *
	 *  @return The java.sql.Timestamp object.
	 */
	public final java.sql.Timestamp toSqlTimestamp (
	)
	{
    // A new Timestamp is built on each call, so changing it does not affect this object.
    return new java.sql.Timestamp (date.getTime ());
  }

	/**
	 *  Get a formatted string for this DateTime, in this DateTime's time zone.
	 *
	 *  @param date_format the date format string, as accepted by
	 *                     {@link java.text.SimpleDateFormat}.
	 *
	 *  @return The formatted String.
	 */
	public String get (String date_format) 
	{ 
  	// Formatters are cached and shared by every DateTime. The zone must be set and the format done
  	// under the same lock, or another thread could switch the zone between the two calls.
  	DateFormat formatter = getDateFormat (date_format);
  	synchronized (formatter)
  	{
  		formatter.setTimeZone (time_zone);
  		return formatter.format (date);
  	}
  }

	/**
	 *  Convert to a java.util.Date object.
	 *
	 *  @return The java.util.Date object.
	 */
	public final java.util.Date toDate (
	)
	{
    return date;
  }

	/**
	 *  Initialize this datetime object from a java.sql.Date object.
	 *  The time is set to the last millisecond of that day.
	 *
	 *  @param sql_date The java.sql.Date object.
	 */
	public void fromSqlDate (java.sql.Date sql_date)
	{
    // 1000 * 60 * 60 * 24 = 86,400,000 ms.
    final int MilliSecondsOneDay = 1000 * 60 * 60 * 24;
    // Moves from the instant held by sql_date to one millisecond before a day later. A value at
    // midnight becomes 23:59:59.999 of the same day. A null argument throws NullPointerException.
    date.setTime (sql_date.getTime () + MilliSecondsOneDay - 1);
  }
    
	/**
	 * Constructor: The date and time are set to now, in the default time zone.
	 */
	public DateTime (
	)
	{
		// The default zone is read once here, so later changes to the JVM default do not affect
		// this object.
		time_zone = java.util.TimeZone.getDefault ();
		date = new Date (); 
	}

	/**
	 * Constructor:
	 *
	 * @param date the date
	 */
	public DateTime (
		Date date
	)
	{
		time_zone = java.util.TimeZone.getDefault ();
		// Copied so later changes to the caller's Date do not reach this object. A null date
		// throws NullPointerException.
		this.date = new Date (date.getTime ()); 
	}

	/**
	 * Constructor: The date and time are set to now.
	 *
	 * @param raw_offset The number of milliseconds to add to UTC
	 * time to get the time for this time zone.
	 */
	public DateTime (
		int raw_offset
	)
	{
		// A fixed offset with no daylight saving rules. For example, 3600000 gives UTC+1 all year
		// and 1800000 gives UTC+0:30.
		time_zone = new SimpleTimeZone (raw_offset, "");
		date = new Date ();
	}

	/**
	 * Constructor:  
	 *
	 * @param raw_offset The number of milliseconds to add to UTC
	 * time to get the time for this time zone.
	 *
	 * @param date the date
	 */
	public DateTime (
		int raw_offset, 
		Date date
	)
	{
		time_zone = new SimpleTimeZone (raw_offset, "");
		this.date = new Date (date.getTime ());
	}

	/**
	 * Constructor:
	 *
	 * @param date_format the date format string
	 * @param date the date string
	 */
	public DateTime (
		String date_format,
		String date
	) throws java.text.ParseException
	{
		time_zone = java.util.TimeZone.getDefault ();
  	// Same locking rule as in get. The zone set here decides how the wall-clock text becomes an
  	// instant. A ParseException means no object is built.
  	DateFormat formatter = getDateFormat (date_format);
  	synchronized (formatter)
  	{
			formatter.setTimeZone (time_zone);
			this.date = formatter.parse (date); 
		}
	}

	/**
	 * Constructor:  
	 *
	 * @param raw_offset The number of milliseconds to add to UTC
	 * time to get the time for this time zone.
	 *
	 * @param date_format the date format string
	 * @param date the date string
	 */
	public DateTime (
		int raw_offset,
		String date_format, 
		String date
	) throws java.text.ParseException
	{
		time_zone = new SimpleTimeZone (raw_offset, "");
  	// The text is read as wall-clock time at the fixed offset, so 12:00 with offset 3600000 is
  	// 11:00 UTC.
  	DateFormat formatter = getDateFormat (date_format);
  	synchronized (formatter)
  	{
			formatter.setTimeZone (time_zone);
			this.date = formatter.parse (date); 
		}
	}

	/**
	 *  Convert to a java.sql.Date object.
	 *
	 *  @return The java.sql.Date object.
	 */
	public final java.sql.Date toSqlDate (
	)
	{
    // The deprecated getters read year, month and day in the JVM default zone, not in time_zone.
    // The result is midnight of that day.
    return new java.sql.Date (date.getYear (), date.getMonth (), date.getDate ());
  }

	/**
	 *  Convert to a java.sql.Time object.
	 *
	 *  @return The java.sql.Time object.
	 */
	public final java.sql.Time toSqlTime (
	)
	{
    // The whole millisecond value is kept, including its date part. Only toString limits the
    // output to the time.
    return new java.sql.Time (date.getTime ());
  }

	/**
	 * Returns the local time. It includes year, month, day, 
	 * dayOfWeek, hour, minute, second and millisecond. Note 
	 * that dayOfWeek 0 is Sunday.
	 *
	 * @return The SystemTime object.
	 */
	public final static SystemTime getLocalTime (
	)
	{
		// A snapshot of the current moment; the returned object does not advance.
		return new SystemTime (java.util.TimeZone.getDefault ());
	}

	/**
	 * Returns the system time (UTC). It includes year, month, day, 
	 * dayOfWeek, hour, minute, second and millisecond. Note 
	 * that dayOfWeek 0 is Sunday.
	 *
	 * @return The SystemTime object.
	 */
	public final static SystemTime getSystemTime (
	)
	{
		return new SystemTime (java.util.TimeZone.getTimeZone ("UTC"));
	}

	/**
	 * Convert 2 (or more) digit year into 4 digit year.
	 *
	 * @param yy The 2 digit year.
	 *
	 * @return A String representation (yyyy) of the 2 digit parameter.
	 */
	public final static String getYYYY (
    String yy
	)
	{
    Date date = new Date();
    // The deprecated getYear counts from 1900, so 1900 is added back.
    int year_now = date.getYear() + 1900;
    // Adds whole centuries until the value is no more than 50 years before the current year. In
    // 2040, "89" gives 2089, "90" gives 1990 and "00" gives 2000. Input already in range comes
    // back unchanged. Non-numeric input throws NumberFormatException.
    int yy_int = Integer.parseInt (yy); 
    while (year_now > yy_int + 50) yy_int += 100;
    return String.valueOf (yy_int);
  }
  
	/**
	 * Returns a cached formatter for the given format string, creating it on first use.
	 */
	private static final java.text.DateFormat getDateFormat(
		String date_format
	)
  {
  	// One formatter per pattern string, shared by all threads. Callers must lock on it while using
  	// it.
  	java.text.DateFormat formatter = (java.text.DateFormat) date_formatters.get (date_format); 
  	
  	// get and put are separate calls, so two threads can each build a formatter for one pattern.
  	// The later put replaces the earlier, and each caller still locks the instance it holds.
  	if (formatter == null)
  	{
  		// An invalid pattern throws IllegalArgumentException here, before anything is cached.
  		// Entries are never removed, so each distinct pattern stays cached.
  		formatter = new java.text.SimpleDateFormat (date_format);
  		date_formatters.put (date_format, formatter);
  	}
  	
  	return formatter;
  }

	/**
	 *  Initialize this datetime object from a java.sql.Time object.
	 *
	 *  @param sql_time The java.sql.Time object.
	 */
	public void fromSqlTime (java.sql.Time sql_time)
	{
    // Keeps the full millisecond value, so the date part is whatever the Time carries. For a Time
    // built from hour, minute and second, that is the epoch day.
    date.setTime (sql_time.getTime ());
  }

	/**
	 *  Initialize this datetime object from a java.sql.Timestamp object.
	 *
	 *  @param sql_timestamp The java.sql.Timestamp object.
	 */
	public void fromSqlTimestamp (java.sql.Timestamp sql_timestamp)
	{
    date.setTime (sql_timestamp.getTime ());
  }

	// Data
	//
  private static Hashtable date_formatters = new Hashtable ();
  
	/**
	 * Manual test driver that prints results to standard output for checking by eye.
	 */
	public static void main (
		String[] args
	) 
	{
		// Testing Y2K
		// 
		String yyyy = belvidor.core.util.DateTime.getYYYY ("00");
		System.out.println (yyyy);
		
    // Display system and local time
    System.out.println ("DateTime.getSystemTime");
		belvidor.core.util.DateTime.SystemTime st = belvidor.core.util.DateTime.getSystemTime ();
    System.out.println ("  Year = " + st.getYear ());
    System.out.println ("  Month = " + st.getMonth ());
    System.out.println ("  DayOfWeek = " + st.getDayOfWeek ());
    System.out.println ("  Day = " + st.getDay ());
    System.out.println ("  Hour = " + st.getHour ());
    System.out.println ("  Minute = " + st.getMinute ());
    System.out.println ("  Second = " + st.getSecond ());
    System.out.println ("  Millisecond = " + st.getMilliseconds ());
    System.out.println ("DateTime.getLocalTime");
    st = belvidor.core.util.DateTime.getLocalTime ();
    System.out.println ("  Year = " + st.getYear ());
    System.out.println ("  Month = " + st.getMonth ());
    System.out.println ("  DayOfWeek = " + st.getDayOfWeek ());
    System.out.println ("  Day = " + st.getDay ());
    System.out.println ("  Hour = " + st.getHour ());
    System.out.println ("  Minute = " + st.getMinute ());
    System.out.println ("  Second = " + st.getSecond ());
    System.out.println ("  Millisecond = " + st.getMilliseconds ());
    
    // Display formatted time
		System.out.println ("DateTime.get:");
    belvidor.core.util.DateTime dt = new belvidor.core.util.DateTime (); 
    System.out.println ("  Text:");
    System.out.println ("    G: " + dt.get ("G") + "; GGGG: " + dt.get ("GGGG"));
    System.out.println ("    E: " + dt.get ("E") + "; EEEE: " + dt.get ("EEEE"));
    System.out.println ("    a: " + dt.get ("a") + "; aaaa: " + dt.get ("aaaa"));
    System.out.println ("    z: " + dt.get ("z") + "; zzzz: " + dt.get ("zzzz"));
    System.out.println ("  Number:");
    System.out.println ("    y: " + dt.get ("y") + "; yy: " + dt.get ("yy") + "; yyyy: " + dt.get ("yyyy"));
    System.out.println ("    d: " + dt.get ("d") + "; dd: " + dt.get ("dd") + "; dddd: " + dt.get ("dddd"));
    System.out.println ("    h: " + dt.get ("h") + "; hh: " + dt.get ("hh") + "; hhhh: " + dt.get ("hhhh"));
    System.out.println ("    H: " + dt.get ("H") + "; HH: " + dt.get ("HH") + "; HHHH: " + dt.get ("HHHH"));
    System.out.println ("    m: " + dt.get ("m") + "; mm: " + dt.get ("mm") + "; mmmm: " + dt.get ("mmmm"));
    System.out.println ("    s: " + dt.get ("s") + "; ss: " + dt.get ("ss") + "; ssss: " + dt.get ("ssss"));
    System.out.println ("    D: " + dt.get ("D") + "; DD: " + dt.get ("DD") + "; DDDD: " + dt.get ("DDDD"));
    System.out.println ("    F: " + dt.get ("F") + "; FF: " + dt.get ("FF") + "; FFFF: " + dt.get ("FFFF"));
    System.out.println ("    w: " + dt.get ("w") + "; ww: " + dt.get ("ww") + "; wwww: " + dt.get ("wwww"));
    System.out.println ("    W: " + dt.get ("W") + "; WW: " + dt.get ("WW") + "; WWWW: " + dt.get ("WWWW"));
    System.out.println ("    k: " + dt.get ("k") + "; kk: " + dt.get ("kk") + "; kkkk: " + dt.get ("kkkk"));
    System.out.println ("    K: " + dt.get ("K") + "; KK: " + dt.get ("KK") + "; KKKK: " + dt.get ("KKKK"));
    System.out.println ("  Text & Number:");
    System.out.println ("    M: " + dt.get ("M") + "; MM: " + dt.get ("MM") + "; MMM: " + dt.get ("MMM") + "; MMMM: " + dt.get ("MMMM"));

    // Testing belvidor.core.util.DateTime
    //
    
    // TEST: java.util.Date (UTC) vs belvidor.core.util.DateTime 
    // 
    belvidor.core.util.DateTime date_time;
    // Offset 0 and instant 0, so the output shows midnight of the epoch day.
    date_time = new belvidor.core.util.DateTime (0, new Date (0));
    System.out.println ("Date Time" + date_time.get ("EEE MMM dd HH:mm:ss zzz yyyy"));
    
    // TEST: java.sql.Date vs belvidor.core.util.DateTime
    // 
    java.sql.Date sql_date = new java.sql.Date (90, 5, 20);
    System.out.println ("java.sql.Date " + sql_date);
    date_time.fromSqlDate (sql_date);
    System.out.println ("java.sql.Date  -> Date Time" + date_time.get ("EEE MMM dd HH:mm:ss zzz yyyy"));
    // java.sql.Date extends java.util.Date, so this goes through the Date constructor. It keeps
    // the instant as given, unlike fromSqlDate, which moves to the last millisecond of the day.
    System.out.println ("java.sql.Date constr Date Time " + (new belvidor.core.util.DateTime (sql_date).get ("EEE MMM dd HH:mm:ss zzz yyyy")));
		
    // TEST: java.sql.Time vs belvidor.core.util.DateTime
    // 
    java.sql.Time sql_time = new java.sql.Time (10, 40, 10);
    System.out.println ("java.sql.Time " + sql_time);
    date_time.fromSqlTime (sql_time);
    System.out.println ("java.sql.Time -> Date Time" + date_time.get ("EEE MMM dd HH:mm:ss zzz yyyy"));
    System.out.println ("java.sql.Time constr Date Time " + (new belvidor.core.util.DateTime (0, sql_time).get ("EEE MMM dd HH:mm:ss zzz yyyy")));
    
    // TEST: java.sql.Timestamp vs belvidor.core.util.DateTime
    // 
    java.sql.Timestamp sql_timestamp = new java.sql.Timestamp (90, 5, 20, 10, 40, 10, 0);
    System.out.println ("java.sql.Timestamp " + sql_timestamp);
    date_time.fromSqlTimestamp (sql_timestamp);
    System.out.println ("java.sql.Timestamp -> Date Time" + date_time.get ("EEE MMM dd HH:mm:ss zzz yyyy"));
    System.out.println ("java.sql.Timestamp constr Date Time " + (new belvidor.core.util.DateTime (0, sql_timestamp).get ("EEE MMM dd HH:mm:ss zzz yyyy")));
		
    for (int i = 1; i < 13; i++)
    {
			// Shows which two-digit year getYY picks for each transaction month, given the current
			// month.
			System.out.println ("In what year was month " + i + "? " + belvidor.core.util.DateTime.getYY (belvidor.core.util.Convert.toString (i, 2)));
		}

		System.exit (0);
		
 		// Display time zone offset
		//
		Date date = new Date ();

		// GMT time zone object
		//
		java.util.TimeZone GMT = new SimpleTimeZone (0, "GMT");
		
		// Formatters in the GMT time zone
		// 
		SimpleDateFormat DD = new SimpleDateFormat("dd");
		DD.setTimeZone (GMT);
		SimpleDateFormat hhmmss = new SimpleDateFormat("HHmmss");
		hhmmss.setTimeZone (GMT);
		SimpleDateFormat MMDDhhmmss = new SimpleDateFormat("MMddHHmmss");
		MMDDhhmmss.setTimeZone (GMT);
		SimpleDateFormat MMDDYY = new SimpleDateFormat("MMddyy");
		MMDDYY.setTimeZone (GMT);
		SimpleDateFormat MMDD = new SimpleDateFormat("MMdd");
		MMDD.setTimeZone (GMT);
		SimpleDateFormat YY = new SimpleDateFormat("yy");
		YY.setTimeZone (GMT);
		SimpleDateFormat formatter = new SimpleDateFormat ("EEE MMM dd HH:mm:ss zzz yyyy");

		System.out.println (date.toString ());
		
		System.out.println (formatter.format (date));
		
		formatter.setTimeZone (java.util.TimeZone.getDefault ());
		System.out.println (formatter.format (date));
		
		formatter.setTimeZone (GMT);
		System.out.println (formatter.format (date));

		System.out.println ("DD: " + DD.format (date)); 
		System.out.println ("hhmmss: " + hhmmss.format (date)); 
		System.out.println ("MMDDhhmmss: " + MMDDhhmmss.format (date)); 
		System.out.println ("MMDDYY: " + MMDDYY.format (date)); 
		System.out.println ("MMDD: " + MMDD.format (date)); 
		System.out.println ("YY: " + YY.format (date)); 

		java.util.TimeZone zone_a; 
		zone_a = new SimpleTimeZone (3600000, ""); //3600000 milliseconds (1 hour) 
		SimpleDateFormat form_a = new SimpleDateFormat ("EEE MMM dd HH:mm:ss zzz yyyy");
		form_a.setTimeZone (zone_a);
		
		System.out.println (zone_a.getRawOffset ());

		SimpleDateFormat form_b = new SimpleDateFormat ("EEE MMM dd HH:mm:ss zzz yyyy");
		
		java.util.TimeZone zone_b; 
		zone_b = new SimpleTimeZone (1800000, ""); //1800000 milliseconds (30 minutes) 
		form_b.setTimeZone (zone_b);
		
		System.out.println (form_a.format (date));
		System.out.println (form_b.format (date));

		DateTime temp = new DateTime (1200000);
		System.out.println (temp.get ("HHmmss"));
    
		try
		{
			System.in.read ();
		}
		catch (Throwable e)
		{
			System.out.println (e.toString ());
		}

		try
		{
			System.in.read ();
		}
		catch (Throwable e)
		{
			System.out.println (e.toString ());
		}
	}

	/**
	 * Return the number of milliseconds until the next occurance of the time passed as
	 * arguments. 0 minutes past the hour is required to be represented as 0, not 60.
	 *
	 * @param hour_of_occurance the hour (0 - 23)
	 * @param minute_of_occurance the minute (0 - 59)
	 * @param second_of_occurance the second (0 - 59)
	 */
	public static long getNumMillisUntilNextOccurance (
		int hour_of_occurance,
		int minute_of_occurance,
		int second_of_occurance
	) throws XInputParameterError
	{
		// All bounds are inclusive. An hour of 24 or a minute of 60 is rejected, not rolled over.
		if (hour_of_occurance < 0 || hour_of_occurance > 23 || minute_of_occurance < 0 || minute_of_occurance > 59 || second_of_occurance < 0 || second_of_occurance > 59)
		{
			throw new XInputParameterError ("getNumMillisUntilNextOccurance", "(hour_of_occurance, minute_of_occurance, second_of_occurance)", "(" + hour_of_occurance + ", " + minute_of_occurance + ", " + second_of_occurance + ")");
		}		

		// Calculate how long before the specified time 
		//
		Date now = new Date ();		  
		// The deprecated Date constructor reads these fields in the JVM default zone, so this is
		// today's target wall-clock time there.
		Date occurance_time_today = new Date (now.getYear (), now.getMonth (), now.getDate (), hour_of_occurance, minute_of_occurance, second_of_occurance);		    
		// getTimezoneOffset gives minutes, positive west of UTC. The difference between the two
		// corrects for a daylight saving change between now and the target.
		int now_offset = now.getTimezoneOffset (); 
		int occurance_offset = occurance_time_today.getTimezoneOffset ();
		long current_time_in_seconds = now.getHours () * 60 * 60 + now.getMinutes () * 60 + now.getSeconds ();
		long occurance_time_in_seconds = hour_of_occurance * 60 * 60 + minute_of_occurance * 60 + second_of_occurance;
		// Example: now 01:00 at offset -60, target 03:00 after a change to offset -120. The result
		// is 10800 - 3600 + (-120 + 60) * 60 = 0 seconds.
		long seconds_before_occurance = occurance_time_in_seconds - current_time_in_seconds + ((occurance_offset - now_offset) * 60); 
		// Zero counts as already passed, so a target equal to the current wall-clock time is moved
		// to the next day.
		if (seconds_before_occurance <= 0)
		{
			// Occurance time taking daylight saving time into account
			//
			Date occurance_time_tomorrow = new Date (now.getYear (), now.getMonth (), now.getDate () + 1, hour_of_occurance, minute_of_occurance, second_of_occurance);
			
			// Calculate how long before tomorrow's occurance time
			//
			occurance_offset = occurance_time_tomorrow.getTimezoneOffset ();
			// The offset now comes from tomorrow's target, so a change overnight is counted.
			seconds_before_occurance = occurance_time_in_seconds - current_time_in_seconds + ((occurance_offset - now_offset) * 60);
			int secs_in_one_day = 60 * 60 * 24;				
			seconds_before_occurance += secs_in_one_day;
		}
		
		// The milliseconds of now were dropped above, so the wait can be up to 999 ms longer than
		// exact.
		return seconds_before_occurance * 1000;
	}
	
	/**
	 * Returns a year based on the given transaction month.
	 * The month of posting is used to determined the year.
	 * 
	 * @param transaction_month two digit string: "MM"
	 * @return two digit year "YY"
	 * @throws XSoftwareFailure
	 */
	public static final String getYY (
	  String transaction_month
	)
	{
  	belvidor.core.util.DateTime date_time = new belvidor.core.util.DateTime ();
  	
  	// A null month throws NullPointerException. Non-numeric text of length 2 throws
  	// NumberFormatException at parseInt below.
  	if (transaction_month.length () != 2)
  	{
			throw new XSoftwareFailure ("The transaction_month parameter must be of length 2");
		}
		
		// Posting month and year are taken from now in the JVM default zone.
		int post_mm = Integer.parseInt (date_time.get ("MM"));
		int post_yy = Integer.parseInt (date_time.get ("yy"));
		int tran_mm = Integer.parseInt (transaction_month);
		int tran_yy = 0;
		
		// A transaction month may be at most one month after the posting month, and any later
		// month belongs to the previous year. With posting in March, "04" keeps this year and "12"
		// gives last year.
		if (post_mm < 11)
		{
			if (tran_mm <= post_mm+1)
			{
				tran_yy = post_yy;
			}
			else
			{
				tran_yy = post_yy -1;
			}		
		}
		else if (post_mm == 11)
		{
			// In November every month, December included, is at most one ahead, so the year stays.
			tran_yy = post_yy;	
		}
		else if (tran_mm == 1)
		{
			// In December, January is the month ahead and so falls in the next year.
			tran_yy = post_yy + 1;   	
		}
		else
		{
			tran_yy = post_yy;
		}

		// Brings the year into 0 to 99: -1 becomes 99.
		tran_yy = (tran_yy + 100) % 100; // pad will overflow to "100"
			  
		return Convert.toString (tran_yy, 2);
  }

	/**
	 * Returns a YYYYMMdd based on the given transaction month.
	 * The month of posting is used to determined the year.
	 * 
	 * @param transaction_mmdd four digit string: MMdd
	 * @return YYYYMMdd
	 * @throws XSoftwareFailure
	 */
	public static final String getYYYYMMDD (
	  String transaction_mmdd
	)
	{
  	if (transaction_mmdd.length () != 4)
  	{
			throw new XSoftwareFailure ("The transaction_mmdd parameter must be of length 4");
		}
		
		// Only the month chooses the year, and the day is passed through unchecked. If getYY gives
		// "40" and getYYYY widens it to "2040", then "0315" returns "20400315".
		return getYYYY (getYY (transaction_mmdd.substring (0, 2))) + transaction_mmdd;
	}
	
  /**
   * A calendar in one zone, fixed at construction. Every getter reads that same moment.
   */
  static public class SystemTime
  {
  	private Calendar now; 
  	
  	/**
  	 * Returns the 4 digit year (e.g. 1999)
  	 */
  	public int getYear ()
  	{
    	return now.get (Calendar.YEAR);
    } 
  	
  	/**
  	 * Returns the hour (0 - 23)
  	 */
  	public int getHour ()
  	{
    	return now.get (Calendar.HOUR_OF_DAY);
    } 
  	
  	/**
  	 * Returns the day (1 - 31)
  	 */
  	public int getDay ()
  	{
    	return now.get (Calendar.DATE);
    }    
  	
  	/**
  	 * Constructor:
  	 * 
  	 * @param timezone the time zone for the SystemTime
  	 */
  	SystemTime (
  		java.util.TimeZone timezone
  	)
  	{
    	// Uses the current time in the given zone and the default locale.
    	now = Calendar.getInstance (timezone);
    } 

  	/**
  	 * Returns the minute (0 - 59)
  	 */
  	public int getMinute ()
  	{
    	return now.get (Calendar.MINUTE);
    }  
  	
  	/**
  	 * Returns the month (1 - 12)
  	 */
  	public int getMonth ()
  	{
    	// Calendar months start at 0 for January.
    	return now.get (Calendar.MONTH) + 1;
    } 
  	
  	/**
  	 * Returns the millisecond (0 - 999)
  	 */
  	public int getMilliseconds ()
  	{
    	return now.get (Calendar.MILLISECOND);
    }

  	/**
  	 * Returns the second (0 - 59)
  	 */
  	public int getSecond ()
  	{
    	return now.get (Calendar.SECOND);
    }

  	/**
  	 * Returns the day of the week. Sunday = 0, Monday = 1, ..., Saturday = 6. 
  	 */
  	public int getDayOfWeek ()
  	{
    	// Calendar numbers Sunday as 1 and Saturday as 7.
    	return now.get (Calendar.DAY_OF_WEEK) - 1;
    } 
  }
}
