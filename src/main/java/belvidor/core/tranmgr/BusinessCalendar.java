package belvidor.core.tranmgr;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.events.TranmgrBusinessCalendarAdvanced;
import belvidor.core.eventrecorder.events.TranmgrBusinessCalendarUnexpectedBusinessDate;
import belvidor.core.eventrecorder.events.TranmgrBusinessCalendarUpdateHolidays;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Timer;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XSoftwareFailure;

/**
 *	The <code>BusinessCalendar</code> maintains all information associated
 *	with a business calendar and provides access to a number of utility
 *	methods required to successfully manage business calendars.
 */

class BusinessCalendar implements Timer.ICallbackUser
{
	/**
	 * Only the hour, minute and second of this value are used; its date part is ignored.
	 */
	private Date advance_time						= null;
	private Vector auto_cutover_nodes				= null;
	private Timer auto_cutover_timer				= null;
	/**
	 * Indexed by Date.getDay(), 0 = Sunday to 6 = Saturday, as in CalendarDays.
	 */
	private boolean business_days[]					= new boolean[7];
	private Date current_business_date				= null;
	/**
	 * Keys are yyyyMMdd strings and values are holiday names.
	 */
	private Hashtable holidays						= new Hashtable();
	private String name								= null;
	private Date next_business_date					= null;
	private String trustee_source_node				= null;
	private String trustee_sink_node				= null;




	
	/**
	 * These values must stay equal to Date.getDay() results, because they index business_days.
	 */
	protected static class CalendarDays
	{
		public static final int SUNDAY		= 0;
		public static final int MONDAY		= 1;
		public static final int TUESDAY		= 2;
		public static final int WEDNESDAY	= 3;
		public static final int THURSDAY	= 4;
		public static final int FRIDAY		= 5;
		public static final int SATERDAY	= 6;
	}

	/**
	 * TIMEOUT is the cause used by the timer callback; TRUSTEE_NODE_CUTOVER needs a settlement
	 * date.
	 */
	protected static class AdvanceBusinessDateCause
	{
		public static final int TIMEOUT					= 0;
		public static final int TRUSTEE_NODE_CUTOVER	= 1;
	}

	



	//////////////////////////////////////////////////////////////////////////////////////////
	//// Holiday Transformation //////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////

	private void retrieveBusinessCalendarHolidayConfiguration() throws SQLException
	{
		Connection cn					= null;
		PreparedStatement stmt			= null;
		ResultSet rs					= null;	

		String holiday_date				= null;
		String holiday_name				= null;


		try
		{
			cn = JdbcUtils.getConnection();

			stmt =
			cn.prepareStatement
			(
				"{call tm_business_calendar_holidays_get (?)}"
			);
			stmt.setString(1, name);
			rs = stmt.executeQuery();

			while (rs.next())
			{
				// Keying by day drops the time of day, so any timestamp on that date counts as the
				// holiday.
				holiday_date = getHolidayKeyFromDate(rs.getTimestamp(1));
				holiday_name = rs.getString(2);
				if (holiday_name == null)
				{
					// Hashtable rejects null values, and removeHoliday treats a null lookup as
					// "not a holiday", so a missing name is stored as "".
					holiday_name = "";
				}
		
				holidays.put(holiday_date, holiday_name);
			}

			// Close out result set, command and connection
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}



	/**
	 * Retrieve the date associated with a key that uniquely represents the date.
	 */
	private Date getHolidayDateFromKey(String holiday_key) throws Exception
	{
		// Inverse of getHolidayKeyFromDate: parses a yyyyMMdd key back into a Date.
		return new DateTime("yyyyMMdd", holiday_key).toDate();
	}



	/**
	 * Retrieve the key that uniquely represents a date.
	 */
	private String getHolidayKeyFromDate(Date holiday_date)
	{
		return new DateTime(holiday_date).get("yyyyMMdd");
	}





	//////////////////////////////////////////////////////////////////////////////////////////
	//// Constructors ////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////

	protected BusinessCalendar(String name) throws Exception
	{
		// Order matters: advance_time and business_days must be loaded, and then holidays, before
		// any business date is calculated.
		this.name = name;
		
		retrieveBusinessCalendarConfiguration();
		retrieveBusinessCalendarHolidayConfiguration();

		// Determine the current and next business dates based on the
		// defined calendar configuration and the current system date
		// and time. This is done using local time and not UTC time.
		current_business_date = calculateCurrentBusinessDate();
		next_business_date = calculateNextBusinessDate(current_business_date, false);

		// The business calendar dates are persisted to the database.
		persistBusinessCalendarDates();

		// The timer is not started here; activate() starts it.
		auto_cutover_nodes = new Vector();
	}




	//////////////////////////////////////////////////////////////////////////////////////////
	//// Utility Methods /////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////

	public void processCallbackTimerExpired(Object user_ref)
	{
		try
		{
			// The timer is replaced after each expiry, so this fires once per advance time. Errors
			// are recorded, not rethrown.
			advanceBusinessDate(0, null);
		}
		catch (Exception e)
		{
			EventRecorder.recordEvent(e);
		}
		try
		{
			startAutoCutoverTimer();
		}
		catch (Exception e)
		{
			EventRecorder.recordEvent(e);
		}
	}






	protected Date getCurrentBusinessDate()
	{
		return current_business_date;
	}


	
	protected Date getNextBusinessDate()
	{
		return next_business_date;
	}



	/**
	 *	Retrieves the time when the business date was previously advanced.
	 */
	protected Date getPreviousAdvanceTime()
	{
		// Extract the advance time from the configured one. This is taken into consideration when 
		// determining the previous advancing time. 
		
		Date current_time 			= new java.util.Date();
		// Combines today's local date with the configured advance time of day.
		Date prev_advance_time		= new java.util.Date
											(
												current_time.getYear(),
												current_time.getMonth(), 
												current_time.getDate(),
												advance_time.getHours(), 
												advance_time.getMinutes(), 
												advance_time.getSeconds()
											);	
		
		// Now we have a previous advance time but we need to check if that advance time actually 
		// occurred at this time or earlier on a previous business day.
		
		if(prev_advance_time.after(current_time) ||
			(!isMidnight(advance_time) && !isBusinessDay(prev_advance_time)))
		{
			// If the deduced previous advance time was in the future or on a non-business day, the advancing must have occurred
			// on a previous business day. Therefore step back one day at a time until we reach a business day.
			
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(prev_advance_time);

			// Step back until the business day	
			calendar.add(Calendar.DATE, -1);
			// Only the date moves back; the advance time of day is kept. Example: advance time
			// 18:00 and Monday to Friday business days. A call at 09:00 on a Monday returns the
			// previous Friday at 18:00.
			while (!isBusinessDay(calendar.getTime()))
				{ calendar.add(Calendar.DATE, -1);	}	
			
			// Get the date and return it. This is the date that the advancing occurred on.
			return calendar.getTime();
		}
		
		return prev_advance_time;
	}


	/**
	 * Persists the date information associated with the business calendar in
	 * the database.
	 */
	protected void persistBusinessCalendarDates() throws SQLException
	{
		Connection cn						= null;
		CallableStatement stmt				= null;


		try
		{
			cn = JdbcUtils.getConnection();

			stmt =
				cn.prepareCall
					("{ call tm_business_calendar_dates_update (?, ?, ?) }");
			stmt.setString(1, name);
			stmt.setTimestamp(2, new Timestamp(new DateTime(current_business_date).toSqlDate().getTime()));
			stmt.setTimestamp(3, new Timestamp(new DateTime(next_business_date).toSqlDate().getTime()));
			stmt.execute();
			
			// Close out command and connection
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}






	// Accessors ////////////////////////////////////////////////








	protected Date getAdvanceTime()
	{
		return advance_time;
	}






	protected String getTrusteeSourceNodeName()
	{
		return trustee_source_node;
	}






	/**
	 * startAutoCutoverTimer stops any running timer first, so a second call restarts the timer
	 * instead of adding another.
	 */
	void activate() throws Exception
	{
		startAutoCutoverTimer();
	}





	/**
	 *	Advances the current business date to the next business date.
	 */
	synchronized void advanceBusinessDate(int cause, Date settlement_date) throws Exception
	{
		// Synchronized because both the timer callback and a trustee node cutover can call this.
		Date calculated_current_business_date = null;


		// Calculate the new current business date. This depends on the
		// cause associated with the advance call.
		if (cause == AdvanceBusinessDateCause.TIMEOUT)
		{
			// Recalculated from the clock. The other branch uses the settlement date inclusively:
			// that date if it is a business day, otherwise the next business day.
			calculated_current_business_date = calculateCurrentBusinessDate();
		}
		else
		{
			if (settlement_date == null)
			{
				throw new XSoftwareFailure
					(
						"The BusinessCalendar.advanceBusinessDate() method " +
						"has been called with a cause of TRUSTEE_NODE_CUTOVER " +
						"but no settlement date has been specified."
					);
			}
			// Example: settlement date on a Saturday with Monday to Friday business days gives the
			// following Monday.
			calculated_current_business_date =
				calculateNextBusinessDate(settlement_date, true);
		}


		// The current business date should never be advanced unless
		// the newly calculated current business date is after the current
		// value.
		if (
			(!calculated_current_business_date.before(current_business_date)) &&
			(!calculated_current_business_date.equals(current_business_date))
		)
		{
			
			if (cause == AdvanceBusinessDateCause.TRUSTEE_NODE_CUTOVER)
			{
				Date expected_current_business_date = next_business_date;
				
				// Differs when the result is not the stored next date, or when the settlement date
				// itself was not a business day.
				if (
					(!calculated_current_business_date.equals(expected_current_business_date)) ||
					(!calculated_current_business_date.equals(settlement_date)) 
				)
				{
					// Report the mismatch but still advance the calendar.
					EventRecorder.recordEvent
					(
						new TranmgrBusinessCalendarUnexpectedBusinessDate
						(
							new String[]
							{
								name,
								new DateTime(calculated_current_business_date).get("yyyy-MM-dd"),
								new DateTime(expected_current_business_date).get("yyyy-MM-dd"),
								new DateTime(settlement_date).get("yyyy-MM-dd")
							}
						)
					);
				}
			}
			
			// The next date is always recalculated exclusively from the new current date.
			current_business_date = calculated_current_business_date;
			next_business_date = calculateNextBusinessDate(current_business_date, false);


			// Persist the business calendar dates to the database.
			persistBusinessCalendarDates();

			// Issue a business calendar advanced event.
			EventRecorder.recordEvent(new TranmgrBusinessCalendarAdvanced(
					new String[]{name, new DateTime(current_business_date).get("yyyy-MM-dd")}));

			// Holiday configuration data transformation
			// This Enumeration of Strings is not really a list
			// of dates, but rather a list of strings that include
			// a key that can be transformed back into a date.
			Enumeration holidays = this.holidays.keys();
			Date system_date				= null;
			Date holiday_date				= null;
			long holiday_age				= 0;
			long active_holidays			= 0;
			int retention_period 			= 0;
			// Determine if holidays exist as early
			// as possible.
			boolean had_holidays			= !this.holidays.isEmpty();

			while (holidays.hasMoreElements())
			{
				// Calculate the age of this holiday.
				system_date = new Date();
				holiday_date = getHolidayDateFromKey((String)holidays.nextElement());
				// Milliseconds since the holiday's date-time. A holiday whose date-time has not
				// yet been reached has an age of zero or less, and only those count as active
				// below.
				holiday_age = system_date.getTime() - holiday_date.getTime();
				
				// Read on every pass; defaults to 365 days. holiday_age / 86400000 gives whole
				// days, so a holiday 366 days old is removed.
				retention_period = SystemProperties.getAsInt("belvidor.env.holiday_retention_period", 365);


				// Have we exceeded our configured holiday retention period?
				if (((holiday_age / 86400000L) > retention_period))
				{
					// Remove the holiday.
					removeHoliday(holiday_date);
				}
				else
				{
					// Is the record of this holiday still active?
					if (holiday_age <= 0)
					{
						active_holidays++;
					}
				}
			}


			// Determine if the number of active holidays for this
			// calendar has gone below the threshold specified in
			// belvidor.env.pending_holiday_low_threshold.
			if (had_holidays)
			{
				// Defaults to 2; a negative threshold turns the warning off. It is only checked
				// when holidays existed before pruning, so a calendar with no holidays never
				// raises it.
				int threshold =  SystemProperties.getAsInt("belvidor.env.pending_holiday_low_threshold", 2);
				
				
				if (	(threshold >=0) &&
						(active_holidays <= threshold))
				{
					EventRecorder.recordEvent
					(
						new TranmgrBusinessCalendarUpdateHolidays
						(
							new String[]
							{
								String.valueOf(name),
								String.valueOf(active_holidays)
							}
						)
					);
				}
			}
			
			
			// Queue up automatic node cutovers for all of the nodes
			// associated with this business calendars. The nodes will then
			// perform the requested node cutover.
			Enumeration nodes = auto_cutover_nodes.elements();
			Node node = null;

			while(nodes.hasMoreElements())
			{
				// Every registered node gets a cutover queued, but only when the date really
				// advanced.
				node = (Node)nodes.nextElement();

				// Queue up an automatic node cutover type event
				node.queueNodeCutoverEvent
					(
						0
					);
			}


		}
	}



	/**
	 * Calculates what the current business date should be.
	 */
	protected Date calculateCurrentBusinessDate()
	{
		// Extract the advance time from the configured one. This is taken into consideration when 
		// determining the current business date. 

		Date system_time 			= new Date();
		// This local variable shadows the advance_time field; it is today's date at the configured
		// time.
		Date advance_time		= new Date(	
										system_time.getYear(),
										system_time.getMonth(),  
										system_time.getDate(),
										this.advance_time.getHours(), 
										this.advance_time.getMinutes(), 
										this.advance_time.getSeconds()
									);

		// Example: advance time 18:00 and Monday to Friday business days. Friday 17:00 gives
		// Friday; Friday 19:00 gives Monday.
		if (	(isBusinessDay(system_time))	&&
				(system_time.before(advance_time)))
		{
			// Before the advance time on a business day, today is the
			// current business date.
			Calendar calendar = new GregorianCalendar();
			// clear() zeroes the time fields, so business dates are local midnights. The equals
			// and before comparisons in advanceBusinessDate depend on this.
			calendar.clear();
			calendar.set(
							(system_time.getYear() + 1900),
							(system_time.getMonth()),
							(system_time.getDate())
			);
			return calendar.getTime();
		}
		else if (isMidnight(advance_time))
		{
			// Midnight is a special case.
			return calculateNextBusinessDate(system_time, true);
		}
		else
		{
			// Default case
			return calculateNextBusinessDate(system_time, false);
		}
	}



	/**
	 *	Calculates the next business day.
	 */
	protected Date calculateNextBusinessDate(Date date, boolean inclusive)
	{
		// With inclusive set, the given date is returned when it is a business day; otherwise the
		// search starts the day after.
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.clear();
		calendar.set(
						(date.getYear() + 1900),
						(date.getMonth()),
						(date.getDate())
		);

		// If the start date is not to be deemed inclusive,
		// the next business date should be tomorrow or later.
		if (!inclusive)
		{
			calendar.add(Calendar.DATE, 1);
		}

		// Ends because at least one weekday must be a business day, which is enforced when the
		// configuration loads.
		while (!isBusinessDay(calendar.getTime()))
		{
			calendar.add(Calendar.DATE, 1);
		}

		return calendar.getTime();
	}



	/**
	 * Retrieves the configuration information that defines
	 * how this busines calendar works.
	 */
	private void retrieveBusinessCalendarConfiguration() throws SQLException
	{
		Connection cn					= null;
		CallableStatement stmt			= null;
		ResultSet rs					= null;	


		try
		{
			cn = JdbcUtils.getConnection();

			stmt =
				cn.prepareCall
					("{call tm_business_calendar_get(?)}");
			stmt.setString(1, name);
			rs = stmt.executeQuery();

			// Retrieve the single result set.
			if (rs.next())
			{
				// Column 1 is the advance time, columns 2 to 8 are Sunday to Saturday, and columns
				// 9 and 10 are the trustee source and sink nodes.
				advance_time				= rs.getTimestamp(1);
				business_days[0]			= rs.getBoolean(2);
				business_days[1]			= rs.getBoolean(3);
				business_days[2]			= rs.getBoolean(4);
				business_days[3]			= rs.getBoolean(5);
				business_days[4]			= rs.getBoolean(6);
				business_days[5]			= rs.getBoolean(7);
				business_days[6]			= rs.getBoolean(8);
				trustee_source_node			= rs.getString(9);
				trustee_sink_node			= rs.getString(10);
			}
			else
			{
				// No configuration row means the calendar cannot be constructed.
				throw new XSoftwareFailure
				(
					"Unable to retrieve the configuration for the business calendar \""
					+ name + "\"."
				);
			}

			// Close out result set, command and connection
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		// Make sure that at least one day of the week is defined as a business day.
		if (	(business_days[CalendarDays.SUNDAY] == false)	&&
				(business_days[CalendarDays.MONDAY] == false)	&&
				(business_days[CalendarDays.TUESDAY] == false)	&&
				(business_days[CalendarDays.WEDNESDAY] == false)	&&
				(business_days[CalendarDays.THURSDAY] == false)	&&
				(business_days[CalendarDays.FRIDAY] == false)	&&
				(business_days[CalendarDays.SATERDAY] == false)
			)
		{
			// Every business date search would loop forever without at least one business day.
			throw new XSoftwareFailure
			(
				"No business days configured for the business calendar \""
				+ name + "\"."
			);
		}
	}



	/**
	 *	Determines if the specified date is a business day.
	 */
	protected boolean isBusinessDay(Date date)
	{
		// A holiday is never a business day.
		return (business_days[date.getDay()] && !isHoliday(date));
	}



	/**
	 * starts the auto cutover timer.
	 */
	protected void startAutoCutoverTimer() throws XInputParameterError
	{
		stopAutoCutoverTimer();

		// Milliseconds until the next occurrence of the advance time of day; the date part of
		// advance_time is not used.
		long ms_to_advance_time = DateTime.getNumMillisUntilNextOccurance
		(
			advance_time.getHours(),
			advance_time.getMinutes(), 
			advance_time.getSeconds()
		);

		// Send a callback event.
		auto_cutover_timer = new Timer(this, ms_to_advance_time, null);
	}



	/**
	 * Stops the auto cutover timer.
	 */
	protected void stopAutoCutoverTimer()
	{
		// Does nothing when no timer is running.
		if (auto_cutover_timer == null)
		{
			return;
		}
		auto_cutover_timer.stop();
		auto_cutover_timer = null;
	}







	private boolean isMidnight(Date date)
	{
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		// Seconds are not checked, so an advance time of 00:00:30 still counts as midnight.
		return ((cal.get(Calendar.HOUR_OF_DAY) == 0) && (cal.get(Calendar.MINUTE) == 0));
	}




	/**
	 * Retrieve a boolean indicating if a specific date
	 * is a holiday or not.
	 */
	protected boolean isHoliday(Date date)
	{

		// Compared by yyyyMMdd key, so the time of day is ignored.
		return holidays.containsKey(getHolidayKeyFromDate(date));
	}








	/**
	 * Removes the specified holiday. 
	 * @param holiday_date
	 * @return the holiday name
	 * @throws SQLException
	 */
	protected String removeHoliday(Date holiday_date) throws SQLException
	{
		// Removed from memory first. A date that is not a holiday returns null without touching
		// the database.
		String holiday_name = (String)holidays.remove(getHolidayKeyFromDate(holiday_date));
		if (holiday_name == null)
		{
			return null;
		}

		Connection cn							= null;
		CallableStatement stmt				= null;


		try
		{
			cn = JdbcUtils.getConnection();

			stmt =
				cn.prepareCall
					("{call tm_business_calendar_holiday_delete (?, ?)}");
			stmt.setString(1, name);
			stmt.setTimestamp(2, new Timestamp(holiday_date.getTime()));
			stmt.execute();
			
			// Close out command and connection
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
		
		return holiday_name;
	}




	// Maintainence methods ////////////////////////////

	/**
	 * Register a node as being associated to this business calendar.
	 */
	protected void registerNode(Node node)
	{
		// Registered nodes receive an automatic cutover each time this calendar advances.
		auto_cutover_nodes.addElement(node);
	}



	protected String getTrusteeSinkNodeName()
	{
		return trustee_sink_node;
	}
}
