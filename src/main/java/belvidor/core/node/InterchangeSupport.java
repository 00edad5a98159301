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
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.support.XSupportConfigError;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInvalidParameter;

/**
 * An interface to support the various messages that the Node Interchange's may send
 * to it's caller.
 */
public class InterchangeSupport
{
	////////////////////////////////////////////////////////////////////////////////
	//	Helper-methods...
	////////////////////////////////////////////////////////////////////////////////

	public static int logSdkEvent (String interchange_name, String interface_name, int event_id, 
		String msg_param_2, String msg_param_3)  throws SQLException, XSupportConfigError
	{
	
		// The interface name is sent again as the first message parameter, so an SDK event always
		// carries it as p1.
		return logEvent (interchange_name, interface_name, event_id, interface_name, 
			msg_param_2, msg_param_3);
	}

	public static int logSdkEvent (String interchange_name, String interface_name, int event_id, String[] msg_params) 
		throws SQLException, XSupportConfigError
	{
		// Goes through the overload that chooses the application name and maps negative event ids
		// to the SDK interface.
		return logEvent (interchange_name, interface_name, event_id, msg_params);
	}

	/**
	*   Log the occurrence of an event to the Belvidor Support Framework.
	*/

	public static int logEvent (String interchange_name, String interface_name, int event_id, String msg_param_1, 
		String msg_param_2, String msg_param_3)  throws SQLException, XSupportConfigError
	{
		// The array is always three long; null entries are kept and bound like any other value.
		String[] msg_params = {msg_param_1, msg_param_2, msg_param_3};

		return logEvent (interchange_name, interface_name, event_id, msg_params);
	}

	/**
	*   Log the occurrence of an event to the Belvidor Support Framework.
	*
	*   @return 	The severity of the loggged event from the Support Framework.
	*
	*   @throws 	java.sql.SQLException If a JDBC error occurs when attempting to log the event to
	*				the Belvidor Support Framework.
	*   @throws 	belvidor.core.support.XSupportConfigError If no record exists in the Belvidor Support 
	*				Framework Database for the event identified per <code>interface_name</code> and 
	* 				<code>event_id</code>.
	*
	* 	@see belvidor.core.eventrecorder.EventRecorder
	*/

	public static int logEvent (String application_name, String interchange_name, String interface_name, 
		int event_id, String[] msg_params)  throws SQLException, XSupportConfigError
	{
		// Make sure the number of SP event parameters does not exceed 9

		int params_length = (msg_params == null ? 0 : msg_params.length);
		// The procedure has only @p1 to @p9, so more than 9 parameters is rejected before any
		// connection is opened. A null array counts as zero.
		if (params_length > 9)
		{
			throw new XInvalidParameter ("logEvent( ... )", "msg_params", Integer.toString (params_length));
		}

		// bind the arguments to the SQL declaration...

		String query = "{?= call node_support_log_interchange_event (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}"; 

		Connection cn = null;
		CallableStatement	stmt = null;
		// Starts as -1, which is also the value the procedure's result is checked against below,
		// so -1 never stands for a logged event.
		int severity = -1;

		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager
				(SystemProperties.getOLTPQueryRetryCount());
	
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{	
	
				// Reset on every attempt so that a retry binds from position 1 again.
				int param_index = 1;
				cn = JdbcUtils.getConnection ();
				stmt = cn.prepareCall (query);
	
				// Position 1 is the "?=" return value. Inputs follow: 2 interchange, 3 interface,
				// 4 event id, 5 to 13 for p1 to p9, and 14 for the application name, which makes
				// 14 markers in all.
				stmt.registerOutParameter (param_index++, Types.INTEGER);
				stmt.setString  (param_index++, interchange_name);   			// @interchange_name	
				stmt.setString  (param_index++, interface_name);     			// @interface
				stmt.setInt  	(param_index++, event_id);           			// @error_id
	
				// @p1 - @p9
				param_index = NodeSupportUtils.bindSqlParameters 
					(param_index, 9, msg_params, stmt);
	
				// application name
				stmt.setString  (param_index++, application_name); 				// @application_name
	
				// execute...
	
				stmt.execute ();
	
				// A negative severity means the framework has no record for this interface and
				// event id. The exception is thrown inside the loop, and the finally block still
				// releases the connection.
				severity = stmt.getInt (1);
				if (severity < 0)
				{
					throw new XSupportConfigError (interface_name, event_id);
				}
	
				// Commits before the finally block runs cleanup, which happens on every path.
				JdbcUtils.commitAndClose (cn, stmt);
	
			}
			catch (SQLException e)
			{
				// The exception goes to the retry manager instead of being rethrown here.
				r_mgr.handleException (e);
			}
			finally
			{
				JdbcUtils.cleanup (cn, stmt);
			}
		}

		// Log event to the new Event Recorder and Framework...

		AEventRecord event = new LegacySupportEvent (interchange_name, interface_name, event_id, msg_params);
		// Recorded only after the database path completes, so any exception thrown above skips the
		// recorder.
		EventRecorder.recordEvent (event);

		return severity;
	}

	/**
	*   Log the occurrence of an event to the Belvidor Support Framework.
	*
	*   @return 	The severity of the loggged event from the Support Framework.
	*
	*   @throws 	java.sql.SQLException If a JDBC error occurs when attempting to log the 
	*   			event to the Belvidor Support Framework.
	*
	*   @throws 	belvidor.core.support.XSupportConfigError If no record exists in the Belvidor 
	*   			Support Framework Database for the event identified per <code>interface_name</code> and 
	* 				<code>event_id</code>.
	*	
	*   @see belvidor.core.eventrecorder.EventRecorder
	*/
			
	public static int logEvent (String interchange_name, String interface_name, int event_id, String[] msg_params)  
		throws SQLException, XSupportConfigError
	{
		// Falls back to the caller's interface name when the application has no name.
		String application_name = App.getName ();
		if (application_name == null)
		{
			application_name = interface_name;
		}
			
		// This runs after the application-name fallback, so the fallback still uses the caller's
		// interface name rather than "RealtimeSDK".
		if (event_id < 0)
		{
			interface_name = "RealtimeSDK";
		}
			
		return logEvent (application_name, interchange_name, interface_name, event_id, msg_params);
	}

	/**
	* 	Close all non-autoclosing events that have labels starting with the specified 
	* 	<code>interchange_name</code> and/or <code>interface_name</code> and record that the 
	* 	specified <code>operator</code> has closed the events.
	*
	* 	@param	interchange_name The interchange label to associate with the event
	* 			(e.g.  NODE_INT_0).
	* 	@param	interface_name 	If this parameter is specified, only events whose label begin 
	* 			with this value will be acknowledged
	* 			(e.g.  NODE_SP_0 or TSP_SK_0 or null).
	* 	@param	operator 	A string identifying the operator responding to the close request.
	*
	* 	@return A boolean stating if the close was successful.
	*
	* 	@throws SQLException If a JDBC error occurs.
	*
	* 	@see belvidor.core.eventrecorder.EventRecorder
	*/

	public static boolean closeAllEvents (String interchange_name, String interface_name, 
		String operator) throws SQLException
	{
		String query = "{CALL node_support_close_all_interchange_events (?, ?, ?)}"; 

		Connection cn 				= null;
		CallableStatement	stmt 	= null;

		// Both values are required and a missing one returns false without touching the database.
		// interface_name may be null.
		if (interchange_name == null || operator == null)
		{
			return false;
		}

		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager
				(SystemProperties.getOLTPQueryRetryCount());
	
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{			
				cn = JdbcUtils.getConnection ();
				cn.setAutoCommit (true);
				stmt = cn.prepareCall (query);

				stmt.setString  (1, interchange_name);   		// @interchange
				stmt.setString  (2, interface_name); 			// @interface
				stmt.setString  (3, operator);   				// @operator

				stmt.execute ();

				JdbcUtils.commitAndClose (cn, stmt);
			}
			catch (SQLException sqle)
			{
				r_mgr.handleException (sqle);
			}
			finally
			{
				JdbcUtils.cleanup (cn, stmt);
			}
		}

		// Log event to the new Event Recorder and Framework...

		AEventRecord event = new LegacySupportEvent (interchange_name, interface_name, 0, null);
		// The recorded event uses id 0 with no message parameters.
		EventRecorder.recordEvent (event);

		return true;
	}

	/**
	* 	Close all non-autoclosing events that have labels starting with the specified
	* 	<code>interchange_name</code> and/or <code>interface_name</code>. 
	*
	* 	@param	interchange_name The interchange label to associate with the event (e.g.  NODE_INT_0).
	* 	@param	interface_name 	If this parameter is specified, only events whose label begin 
	* 					with this value will be acknowledged (e.g.  NODE_SP_0 or TSP_SK_0 or null).
	* 	@param	event_id the event ID matching the event that was raised in the logEvent method.
	* 	
	* 	@throws SQLException If a JDBC error occurs.
	*
	*	@see belvidor.core.eventrecorder.EventRecorder
	*/

	public static void closeSpecificEvents (String interchange_name, String interface_name, int event_id)
		throws SQLException
	{	
		String query = "{CALL node_support_close_specific_interchange_events (?, ?, ?)}"; 

		Connection cn 				= null;
		CallableStatement	stmt 	= null;

		// Without an interchange name nothing is closed or recorded.
		if (interchange_name == null)
		{
			return;
		}
			
		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager
				(SystemProperties.getOLTPQueryRetryCount());
	
		while (r_mgr.shouldAttemptProcessing())
		{	
			try
			{	
		
				cn = JdbcUtils.getConnection ();
				cn.setAutoCommit (true);
				stmt = cn.prepareCall (query);

				stmt.setString  (1, interchange_name);  	// @interchange_name
				stmt.setString  (2, interface_name); 		// @interface
				stmt.setInt  	(3, event_id);          	// @error_id

				stmt.execute ();

				JdbcUtils.commitAndClose (cn, stmt);
			}
			catch (SQLException sqle)
			{
				r_mgr.handleException (sqle);
			}
			finally
			{
				JdbcUtils.cleanup (cn, stmt);
			}
		}

		// log event to the new Event Recorder and Framework...

		AEventRecord event = new LegacySupportEvent (interchange_name, interface_name, event_id, null);
		EventRecorder.recordEvent (event);
	}

	/**
	* 	Acknowledge an event that has a label starting with a specified
	* 	<code>interchange_name</code> and/or <code>interface_name</code> and record that 
	*	the specified <code>operator</code> has acknowledged the event.
	*
	* 	@param	event_nr 	The event to respond to.
	* 	@param	close_event 	Set to true if the event is to be closed as well
	* 	@param	operator 	A string identifying the operator responding to the acknowledgment.
	* 	@param	additional_info 	Additional information for the event.
	*
	* 	@return A boolean stating if the acknowledgment was successful.
	*
	* 	@throws SQLException If a JDBC error occurs.
	*
	*	@see belvidor.core.eventrecorder.EventRecorder
	*/

	public static boolean respondToEvent (int event_nr, boolean close_event, 
		String operator, String additional_info) throws SQLException
	{
		String query = "{CALL node_support_respond_to_interchange_event (?, ?, ?, ?)}"; 

		Connection cn = null;
		CallableStatement	stmt = null;

		// Both values are required and a missing one returns false without touching the database.
		if (operator == null || additional_info == null)
		{
			return false;
		}

		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager
				(SystemProperties.getOLTPQueryRetryCount());
	
		while (r_mgr.shouldAttemptProcessing())
		{	
			try
			{
				cn = JdbcUtils.getConnection ();
				stmt = cn.prepareCall (query);

				stmt.setInt  		(1, event_nr);                 // @event_nr
				// The flag is passed to the procedure as 1 or 0.
				stmt.setInt  		(2, (close_event ? 1 : 0));  // @close_event
				stmt.setString  	(3, operator);                 // @operator
				stmt.setString  	(4, additional_info); // @additional_info

				stmt.execute ();

				JdbcUtils.commitAndClose (cn, stmt);
			}
			catch (SQLException sqle)
			{
				r_mgr.handleException (sqle);
			}
			finally
			{
				JdbcUtils.cleanup (cn, stmt);
			}
		}

		// Log event to the new Event Recorder and Framework...

		AEventRecord event = new LegacySupportEvent (null, null, 0, null);
		// This record has no interchange or interface, so only an application context can be
		// attached.
		EventRecorder.recordEvent (event);

		return true;
	}

	// Nested classes
	
	private static class LegacySupportEvent extends AEventRecord
	{
	    LegacySupportEvent (String interchange_name, String interface_name, int sp_event_id, String[] msg_params)
	    {
	        // Every record built here shares this fixed id; the SP event id travels as the
	        // separate event id.
	        super (0x40000017, 				// Fixed Id
	            interface_name, 			// SP interface ID
	            sp_event_id, 				// Event Id per SP
	            new ACategory[] { LegacySupportFramework.getInstance () },
	            null, 						// Formatter
	            msg_params, 				// SP Event Message Parameters
	            null, 						// Context1
	            null, 						// Context2
	            null, 						// Context3
	            null); 						// Context4
	       
	        // Add interchange context if specified...
	       
	        if (interchange_name != null)
	        {
		        // Added only for a non-null name, so records from respondToEvent carry no
		        // interchange context.
		        addContext (new InterchangeContext (interchange_name));
	        }
	        
	        // Add application context if set...
	        
            String app_name = App.getName ();
            // Added only when the application has a name.
            if (app_name != null)
            {
                addContext (new ApplicationContext (app_name));
            }
	    }
	}		
}
