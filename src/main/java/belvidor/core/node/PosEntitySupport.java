package belvidor.core.node;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.categories.LegacySupportFramework;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.TerminalNameContext;
import belvidor.core.support.XSupportConfigError;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInvalidParameter;

/**
 * Exposes ST support and SDK event logging functionality for drivers
 *
 */
public class PosEntitySupport
{


	/**
	 * This method logs an SDK event pertaining to a POS entity.  
	 * 
	 * @param terminal_short_name	terminal name
	 * @param interface_name		interface name
	 * @param event_id				event identifier (this must be a negative number)
	 * @param msg_param_2			
	 * @param msg_param_3			
	 * 
	 * @return	This method returns the SDK event id or throws an exception if the event
	 * 			number is not defined or a positive number is given. SDK event
	 * 			identifiers are negative numbers.
	 * 
	 * @see		#logSdkEvent(String, String, int, String[])
	 * 
	 * @throws	java.sql.SQLException	
	 * @throws	XSupportConfigError		If the event identifier is positive
	 */
	public static int logSdkEvent(
		String terminal_short_name, 
		String interface_name,
		int event_id,
		String msg_param_2, 
		String msg_param_3) throws SQLException, XSupportConfigError
	{
		// The interface name becomes message parameter 1. A negative event_id is then logged
		// against the RealtimeSDK interface by the four-argument logEvent.
		return logEvent(terminal_short_name, interface_name, event_id, interface_name, msg_param_2, msg_param_3);
	}

	/**
	 * This method has the same functionality and usage as the corresponding overload method 
	 * with the additional automatic insertion of the interface name to the first message 
	 * parameter so that the application making usage of this method is not required to 
	 * insert it on its own
	 * 
	 * @see #logSdkEvent(String, String, int, String, String)
	 * 
	 * @throws	java.sql.SQLException	
	 * @throws	XSupportConfigError		If the event identifier is positive
	 * 
	 */
	public static int logSdkEvent(
		String terminal_short_name, 
		String interface_name, 
		int event_id, 
		String[] msg_params) throws SQLException, XSupportConfigError
	{
		// A null array becomes a one-element array. A non-null array must have at least one
		// element, because slot 0 is overwritten.
		if (msg_params == null)
			msg_params = new String[1];
	
		// This writes into the caller's array, so whatever the caller put in slot 0 is replaced.
		msg_params[0] = interface_name;
		return logEvent(terminal_short_name, interface_name, event_id, msg_params);
	}

	/**
	 * This method has the same functionality and usage as the corresponding overload method 
	 * but does not require a POS entity name string object to be passed and constructed
	 * 
	 * @see #logEvent(String,String,String,int,String[])
	 * 
	 * @return 	On successful completion returns an event nr. 
	 *			On error returns an integer where Math.floor(ret_val / 10000) defines the subsystem 
	 *			and mod(ret_val, 10000) < 0 defines the error nr and a negative value always 
	 * 			represents an error.
	 * 
	 * @throws	java.sql.SQLException	
	 * @throws	XSupportConfigError
	 * 
	 */
	public static int logEvent(
		String terminal_short_name, 
		String interface_name, 
		int event_id, 
		String msg_param_1, 
		String msg_param_2, 
		String msg_param_3) throws SQLException, XSupportConfigError
	{
		String short_msg_params[] =
		{ 
			msg_param_1, 
			msg_param_2, 
			msg_param_3 
		};

		return logEvent(terminal_short_name, interface_name, event_id, short_msg_params);
	}

	/**
	 * This method has the same functionality as the corresponding overload method but takes an additional
	 * parameter that has to refer to the application name for which the event need to be logged.
	 * 
	 * @param	application_name
	 * 
	 * @see 	#logEvent(String, String, int, String[])
	 * 
	 * @throws	java.sql.SQLException	
	 * @throws	XSupportConfigError
	 * 
	 */
	public static int logEvent(
		String application_name,
		String terminal_short_name, 
		String interface_name, 
		int event_id, 
		String[] msg_params) throws SQLException, XSupportConfigError
	{
		// A null array counts as zero parameters. More than nine cannot be bound, since the
		// procedure has nine message slots.
		int params_length = (msg_params == null) ? 0 : msg_params.length;

		if (params_length > 9)
		{
			XInvalidParameter ex = new XInvalidParameter("logEvent( ... )", "msg_params", Integer.toString(params_length));
			throw ex;
		}

		// There are 14 placeholders: 1 return value, 2 terminal, 3 interface, 4 event id, 5 to 13
		// message parameters, and 14 the application name.
		String query1 = "{?= call node_support_log_terminal_event (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}";
		Connection cn = null;
		CallableStatement stmt = null;
		int severity = -1;

		JdbcQueryRetryManager r_mgr = 
			new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());

		// The retry manager decides whether another attempt follows after a SQLException.
		// Connection and statement are released after every attempt.
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				int i = 1;
				cn = JdbcUtils.getConnection();

				stmt = cn.prepareCall(query1);
				
				stmt.registerOutParameter(i++, Types.INTEGER);
				stmt.setString(i++, terminal_short_name);
				stmt.setString(i++, interface_name);
				stmt.setInt(i++, event_id);
				
				// Binding starts at index 5 with a width of 9. The returned index, 14, must point
				// at the application name placeholder.
				i = NodeSupportUtils.bindSqlParameters(i, 9, msg_params, stmt);
			
				stmt.setString(i++, application_name);
				stmt.execute();
				severity = stmt.getInt(1);

				// A negative return means the event is not defined for this interface. This error
				// is not a SQLException, so it skips the retry handler and leaves the method once
				// cleanup has run.
				if (severity < 0)
				{
					throw new XSupportConfigError(interface_name, event_id);
				}

				JdbcUtils.commitAndClose(cn, stmt);

			} 
			catch (SQLException e)
			{
				r_mgr.handleException(e);
			} 
			finally
			{
				JdbcUtils.cleanup(cn, stmt);
			}
		}

		// The event record is raised only after the loop exits normally. The returned severity is
		// -1 if no call ever completed.
		AEventRecord event = new LegacySupportEvent(terminal_short_name, interface_name, event_id, msg_params);
		EventRecorder.recordEvent(event);			
		return severity;
	}

	/**
	 * This is an overload method that attempts to retrieve the name of the application
	 * from the App class and if non-existent, uses the interface name as application name
	 * 
	 * @param	terminal_short_name
	 * @param	interface_name		
	 * @param	event_id			
	 * @param	msg_params
	 * 
	 * @see 	#logEvent(String, String, int, String, String, String)
	 * 
	 * @throws	java.sql.SQLException	
	 * @throws	XSupportConfigError
	 * 
	 */
	public static int logEvent(
		String terminal_short_name, 
		String interface_name, 
		int event_id, 
		String[] msg_params) throws SQLException, XSupportConfigError
	{
		// get the application name
		String application_name = App.getName();
		
		// if it does not exist
		if (application_name == null)
			application_name = interface_name;

		// SDK events (negative ids) are logged against the RealtimeSDK interface
		if (event_id < 0)
			interface_name = "RealtimeSDK";

		// log the event
		return logEvent(application_name, terminal_short_name, interface_name, event_id, msg_params);
	}
	
	/**
	 * Closes all terminal/POS entity events by some or all operators 
	 * 
	 * @param terminal_short_name	terminal name
	 * @param interface_name		
	 * @param operator				the operator (use * to close all events)
	 * 
	 * @return	On successful completion returns true and if invalid params were passed
	 * 			returns false.
	 * 
	 * @throws	java.sql.SQLException
	 */
	public static boolean closeAllEvents(
		String terminal_short_name, 
		String interface_name,		
		String operator) throws SQLException
	{
		// Null terminal or operator returns false before any database work. A null interface_name
		// is still passed through.
		String query = "{CALL node_support_close_all_terminal_events (?, ?, ?)}";
		Connection cn = null;
		CallableStatement stmt = null;

		if (terminal_short_name == null || operator == null)
			return false;

		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());

		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				cn = JdbcUtils.getConnection();
				// Auto-commit is on here, unlike logEvent and respondToEvent, which rely on
				// commitAndClose.
				cn.setAutoCommit(true);
			
				stmt = cn.prepareCall(query);
				stmt.setString(1, terminal_short_name);
				stmt.setString(2, interface_name);
				stmt.setString(3, operator);

				stmt.execute();
				JdbcUtils.commitAndClose(cn, stmt);

			}
			catch (SQLException sqle)
			{
				r_mgr.handleException(sqle);
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt);
			}
		}

		// Closing events is recorded with event id 0 and no message parameters.
		AEventRecord event = new LegacySupportEvent(terminal_short_name, interface_name, 0, null);
		EventRecorder.recordEvent(event);			
		return true;
	}

	/**
	 * This method closes a specific event <b><u>irrespective of the operator</u></b> logged against the specified event id.
	 * 
	 * @param	terminal_short_name
	 * @param	interface_name
	 * @param	event_id
	 * 
	 * @throws	java.sql.SQLException
	 */
	public static void closeSpecificEvents(
		String terminal_short_name, 
		String interface_name,
		int event_id) throws SQLException
	{
		String query = "{CALL node_support_close_specific_terminal_events (?, ?, ?)}";
		Connection cn = null;
		CallableStatement stmt = null;

		// A null terminal name returns without touching the database or recording anything.
		if (terminal_short_name == null)
			return;

		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());

		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				cn = JdbcUtils.getConnection();
				cn.setAutoCommit(true);
				
				stmt = cn.prepareCall(query);
				stmt.setString(1, terminal_short_name);
				stmt.setString(2, interface_name);
				stmt.setInt(3, event_id);
	
				stmt.execute();
				JdbcUtils.commitAndClose(cn, stmt);
	
			} 
			catch (SQLException sqle)
			{
				r_mgr.handleException(sqle);
			} 
			finally
			{
				JdbcUtils.cleanup(cn, stmt);
			}
		}

		AEventRecord event = new LegacySupportEvent(terminal_short_name, interface_name, event_id, null);
		EventRecorder.recordEvent(event);
	}

	/**
	 * Logs a response (and optionally closes) a terminal event.
	 * 
	 * @param event_nr				the event number
	 * @param close_event			indicates if the event should be closed
	 * @param operator				the operator responding to the event
	 * @param additional_info	 	text comments about how the event was responded to
	 * 
	 * @return	On successful completion returns true.
	 * 			If invalid params were passed returns false.
	 * 
	 * @throws	java.sql.SQLException
	 */
	public static boolean respondToEvent(
		int event_nr, 
		boolean close_event, 
		String operator, 
		String additional_info) throws SQLException
	{
		String query = "{CALL node_support_respond_to_terminal_event (?, ?, ?, ?)}";
		Connection cn = null;
		CallableStatement stmt = null;

		// Both operator and additional_info are required. Null in either returns false with no
		// database call.
		if (operator == null || additional_info == null)
			return false;
		
		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());

		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				cn = JdbcUtils.getConnection();
	
				stmt = cn.prepareCall(query);
				stmt.setInt(1, event_nr);
				// The procedure takes the close flag as an integer, 1 to close and 0 to leave
				// open.
				stmt.setInt(2, (close_event ? 1 : 0));
				stmt.setString(3, operator);
				stmt.setString(4, additional_info);
	
				stmt.execute();
				JdbcUtils.commitAndClose(cn, stmt);
			} 
			catch (SQLException sqle)
			{
				r_mgr.handleException(sqle);
			} 
			finally 
			{ 
				JdbcUtils.cleanup(cn, stmt);
			}
		}

		// The record carries no terminal, interface or event id, so it gets neither a terminal
		// context nor an event id.
		AEventRecord event = new LegacySupportEvent(null, null, 0, null);
		EventRecorder.recordEvent(event);
		
		return true;
	}

	// ---------------------------------------------------------------------------
	// NESTED CLASSES
	// ---------------------------------------------------------------------------
	private static class LegacySupportEvent extends AEventRecord
	{
		LegacySupportEvent(
			String terminal_short_name, 
			String interface_name, 
			int sp_event_id, 
			String[] msg_params)
		{
			// The constant record id and the LegacySupportFramework category are the same for
			// every legacy support call. Only the interface, event id and parameters vary.
			super(
				1073741847,
				interface_name, 
				sp_event_id, 
				new ACategory[] { LegacySupportFramework.getInstance() },
				null, 
				msg_params, 
				null,
				null,
				null,
				null);
	
			// Contexts are added only for non-null values, so records from respondToEvent have no
			// terminal context.
			if (terminal_short_name != null)
				addContext(new TerminalNameContext(terminal_short_name));
	
			String app_name = App.getName();
	
			if (app_name != null)
				addContext(new ApplicationContext(app_name));
		}
	}
}
