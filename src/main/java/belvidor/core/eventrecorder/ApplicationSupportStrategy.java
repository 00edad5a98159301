/*
 * Support strategy for application entities: it picks the ApplicationContext out of an event and
 * records support events through the stored procedure sp_support_log_application_event_and_close.
 * The logging path sends up to nine message parameters, a list of event IDs to close and optional
 * binary data, and returns the number the procedure gives back. The closing path calls the same
 * procedure with the event fields set to null and only the close list filled. Both paths open a
 * new connection on each attempt and repeat failed SQL calls through JdbcQueryRetryManager, using
 * the configured OLTP retry count.
 */
package belvidor.core.eventrecorder;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.support.XSupportConfigError;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInvalidParameter;
import belvidor.core.util.XInvalidParameterType;

public class ApplicationSupportStrategy extends ASupportStrategy
{
	/**
	 * The entity context is the event's ApplicationContext, which the logging and closing methods
	 * below require.
	 */
	protected AContext getEntityContext(AEventRecord event)
	{
		return event.getContext(ApplicationContext.class);
	}

	/******************************************************************************************
	*
	* logEventAndCloseSpecificEvents
	*
	*******************************************************************************************/
	protected int logEventAndCloseSpecificEvents(
		AContext entity_context, 
		String application_name,
		String interface_name,
		int event_id, 
		String [] msgs,
		int [] event_ids_to_close) throws SQLException, XSupportConfigError
	{
		// Delegates with null binary data, which is bound as SQL NULL.
		return logEventAndCloseSpecificEvents(
				entity_context, 
				application_name,
				interface_name,
				event_id, 
				msgs,
				event_ids_to_close,
				null);
	}
	
	
	/******************************************************************************************
	*
	* logEventAndCloseSpecificEvents
	*
	*******************************************************************************************/
	protected int logEventAndCloseSpecificEvents(
		AContext entity_context, 
		String application_name,
		String interface_name,
		int event_id, 
		String [] msgs,
		int [] event_ids_to_close,
		byte [] binary_data) throws SQLException, XSupportConfigError
	{
		// Any other context type raises XInvalidParameterType, reporting the actual class and the
		// expected one.
		if (! (entity_context instanceof ApplicationContext))
		{
			throw new XInvalidParameterType("ApplicationSupportStrategy.logEventAndCloseSpecificEvents()",
								"entity_context",
								entity_context.getClass(),
								ApplicationContext.class
							);	
		}
		
		String app_name = entity_context.getName();

		// get the parameters - we can only store a maximum of nine
		int params_length = (msgs == null) ? 0 : msgs.length ;
		
		if (params_length > 9)
		{
			throw new XInvalidParameter("ApplicationSupportStrategy.logEventAndCloseSpecificEvents", "msgs", params_length + "");
		}

		// There are always nine slots, and unused ones stay null; with three messages, slots 3 to
		// 8 are bound as null in parameters 8 to 13.
		String msg_params [] = new String[9]; 
		
		for (int i=0; i<params_length; i++)
		{
			msg_params[i] = msgs[i];
		}

		String event_ids_to_close_list = null;
		if (event_ids_to_close != null)
		{
			// Each ID gets a trailing comma, so {101, 205} becomes "101,205,"; a null array leaves
			// the list null.
			event_ids_to_close_list = new String();
			for (int i=0; i<event_ids_to_close.length; i++)
			{
				event_ids_to_close_list = event_ids_to_close_list + event_ids_to_close[i] + ",";
			}
		}

		// Parameter 1 receives the procedure's integer return value; the inputs follow in the
		// order bound below.
		String query1 = "{?= call sp_support_log_application_event_and_close (?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
		Connection cn = null;
		CallableStatement stmt = null;
		int event_nr = -1;
		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
		// Whether another attempt runs is decided by the retry manager, which also receives each
		// SQLException.
		while (r_mgr.shouldAttemptProcessing())
		{
			try
			{
				cn = JdbcUtils.getConnection();
				cn.setAutoCommit(true);
	
				stmt = cn.prepareCall(query1);
				stmt.registerOutParameter(1,Types.INTEGER);
				stmt.setString   (2, app_name);
				stmt.setString   (3, interface_name);
				stmt.setInt   (4, event_id);
				stmt.setString   (5, msg_params[0]);
				stmt.setString   (6, msg_params[1]);
				stmt.setString   (7, msg_params[2]);
				stmt.setString   (8, msg_params[3]);
				stmt.setString   (9, msg_params[4]);
				stmt.setString   (10, msg_params[5]);
				stmt.setString   (11, msg_params[6]);
				stmt.setString   (12, msg_params[7]);
				stmt.setString   (13, msg_params[8]);
				stmt.setString   (14, event_ids_to_close_list);
				if (binary_data != null)
				{
					stmt.setBytes(15,binary_data);
				}
				else
				{
					stmt.setNull(15,Types.VARBINARY);
				}

				stmt.execute();
				// event_nr stays -1 until a call completes and returns a value.
				event_nr = stmt.getInt(1);

				JdbcUtils.commitAndClose(cn, stmt);
				// The procedure's return of -2 becomes XSupportConfigError for this interface and
				// event ID, and it is raised only after the commit and close.
				if (event_nr == -2)
				{
					throw new XSupportConfigError(interface_name,event_id);
				}
			}
			catch (SQLException e)
			{
				r_mgr.handleException(e);
			}
			finally
			{
				// Cleanup runs after every attempt, whether it succeeded or failed.
				JdbcUtils.cleanup(cn, stmt);
			}
		}

		return event_nr;
	}


	/******************************************************************************************
	*
	* closeSpecificEvents
	*
	*******************************************************************************************/
	protected void closeSpecificEvents(
		AContext entity_context, 
		String interface_name,
		int [] event_ids_to_close) throws SQLException
	{
		// Same context type check as the logging path.
		if (! (entity_context instanceof ApplicationContext))
		{
			throw new XInvalidParameterType("ApplicationSupportStrategy.closeSpecificEvents()",
								"entity_context",
								entity_context.getClass(),
								ApplicationContext.class
							);	
		}
		
		String app_name = entity_context.getName();


		String event_ids_to_close_list = null;
		if (event_ids_to_close != null)
		{
			event_ids_to_close_list = new String();
			for (int i=0; i<event_ids_to_close.length; i++)
			{
				event_ids_to_close_list = event_ids_to_close_list + event_ids_to_close[i] + ",";
			}
		}

		String query1 = "{?= call sp_support_log_application_event_and_close (?,?,?,?,?,?,?,?,?,?,?,?,?)}";
		Connection cn = null;
		CallableStatement stmt = null;
		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
		while (r_mgr.shouldAttemptProcessing())

		{
			try
			{
				cn = JdbcUtils.getConnection();
				cn.setAutoCommit(true);

				stmt = cn.prepareCall(query1);
				stmt.registerOutParameter(1,Types.INTEGER);
				stmt.setString   (2, app_name);
				stmt.setString   (3, interface_name);
				// The event ID and message fields are null, so the call carries only the
				// application, the interface and the IDs to close.
				stmt.setNull   (4, Types.INTEGER);
				stmt.setString   (5, null);
				stmt.setString   (6, null);
				stmt.setString   (7, null);
				stmt.setString   (8, null);
				stmt.setString   (9, null);
				stmt.setString   (10, null);
				stmt.setString   (11, null);
				stmt.setString   (12, null);
				stmt.setString   (13, null);
				stmt.setString   (14, event_ids_to_close_list);

				stmt.execute();

				// No return value is read here; the call only commits and closes.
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
	}

}
