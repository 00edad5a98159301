/*
 * Loads the message injector classes configured for one interchange and hands them out as an
 * enumeration. getMessageInjectors triggers loadInjectors on demand. loadInjectors reads class
 * names and parameters from the database, creates each class, initializes it with its parameters,
 * the node name and the objects array, and keeps it in message_injectors. Results are reported to
 * the event recorder rather than to the caller: success or failure per class, nothing configured,
 * or a retrieval error. setObjects has to run before the first getMessageInjectors call for the
 * injectors to receive the objects.
 */
package belvidor.postinject;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.JdbcUtils;
import belvidor.postinject.eventrecorder.events.NoMsgInjectorsConfigured;
import belvidor.postinject.eventrecorder.events.PopulatorLoadFail;
import belvidor.postinject.eventrecorder.events.PopulatorLoadRetrievalError;
import belvidor.postinject.eventrecorder.events.PopulatorLoadSuccess;

public class MessageInjectors 
{
	/**
	 * Loaded injectors in the order the query returned them; empty means nothing was loaded yet,
	 * none is configured or every class failed.
	 */
	Vector message_injectors = new Vector();
	String interchange_name = null; 
	InterchangeContext interchange_context = null;
	/**
	 * Passed unchanged to every injector's init; null if setObjects was not called before loading.
	 */
	Object[] objects; 
   protected static final String UNIQUE_NAME_PREFIX = "POSTINJECT:";

	/**
	 * Loads whenever the list is empty, so a node with no loadable injectors queries the database
	 * again on each call.
	 */
	protected Enumeration getMessageInjectors()
		throws SQLException
	{
		if (message_injectors.size() == 0)
    {
			loadInjectors();
    }
		return message_injectors.elements();
	}

	protected MessageInjectors(String interchange_name)
	{
		this.interchange_name = interchange_name;
		interchange_context = new InterchangeContext(interchange_name);
	}
	
	protected void setObjects(Object[] objects)
	{
		System.out.println("MessageInjectors::setObjects()");
		this.objects = objects;
	}
	

	private void loadInjectors()
		throws SQLException
	{
		System.out.println("MessageInjectors::loadInjectors()");
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			cn = JdbcUtils.getConnection();
			// Injectors linked to this node; column 1 is the class name and column 2 its
			// parameters, the same order the fallback query uses, so the loop below reads both
			// alike.
			stmt = cn.prepareCall("select cfg_custom_classes.class_name, inject_msg_injectors.user_parameters" + 
			" from inject_msg_injectors, cfg_custom_classes where inject_msg_injectors.unique_name = cfg_custom_classes.unique_name and node = ?");
			stmt.setString(1, interchange_name);
			rs = stmt.executeQuery();
			
			if (!rs.next())
			{
				// fall back to the custom classes registered under the node's prefix
				rs.close();
				stmt.close();
				stmt = cn.prepareCall("select class_name, parameters from cfg_custom_classes where unique_name like ?");
				// The pattern is the prefix, the node name and a wildcard, e.g. node N1 gives
				// POSTINJECT:N1%.
				stmt.setString(1, UNIQUE_NAME_PREFIX + interchange_name + "%");
				rs = stmt.executeQuery();
				if (!rs.next())
				{
					//message injector classes don't have to be configured
          
					EventRecorder.recordEvent( new NoMsgInjectorsConfigured(new AContext[] {interchange_context}));
					
					// No rows in either query is not an error; the finally block still releases
					// the connection.
					return;
				}
			}
			
			// loop through all message-injectors and add them to the injector list
			do
			{
				String class_name = rs.getString(1);
				String parameters = rs.getString(2);
				try
				{
					Class inject_pop_class = Class.forName(class_name);
					AMessageInjector inject_populator = (AMessageInjector)inject_pop_class.newInstance();
					inject_populator.init(parameters,interchange_name, objects);
					message_injectors.addElement(inject_populator);
					EventRecorder.recordEvent( new PopulatorLoadSuccess(new AContext[] {interchange_context}, new String[] {class_name}));
				}
				// catching Exception because the class might not even be loaded. we need to log the actual exception to find out the problem.
				catch (Exception ex)
				{
					AEventRecord exception_event_record = EventRecorder.constructEventRecord(ex);
					exception_event_record.addContext(interchange_context);
					EventRecorder.recordEvent(exception_event_record);
					EventRecorder.recordEvent( new PopulatorLoadFail(new AContext[] {interchange_context}, new String[] {class_name}));
				}
			}
			while (rs != null && rs.next());
			
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception ex)
		{
			AEventRecord exception_event_record = EventRecorder.constructEventRecord(ex);
			exception_event_record.addContext(interchange_context);
			EventRecorder.recordEvent(exception_event_record);
			EventRecorder.recordEvent( new PopulatorLoadRetrievalError(new AContext[] {interchange_context}, new String[] {UNIQUE_NAME_PREFIX + interchange_name}));
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}
}
