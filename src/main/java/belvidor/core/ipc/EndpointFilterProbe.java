/*
 * Mirrors each connect, disconnect, received buffer, sent buffer and close of an endpoint filter
 * to the realtime view manager under sap_filter_name, but only while that name is publishing.
 * Subclasses set the name and then call activate during init. Each hook wraps publishing in
 * try/catch, records any failure as a ScopeError and forwards to the superclass in finally, so a
 * publishing fault never stops the event from passing down the filter chain.
 */
package belvidor.core.ipc;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.ScopeError;
import belvidor.core.scope.RealtimeViewManager;
import belvidor.core.scope.events.EndpointFilterConnectedEvent;
import belvidor.core.scope.events.EndpointFilterDataEvent;
import belvidor.core.scope.events.EndpointFilterDisconnectedEvent;

/**
 *  The base class for scanner endpoint filters.
 */

public abstract class  EndpointFilterProbe extends belvidor.core.ipc.EndpointFilter
{
	/**
	 * Stays "<unknown>" until a subclass calls setSapFilterName; activate and every isPublishing
	 * check use this value, so it must be set before activate.
	 */
	protected String sap_filter_name = "<unknown>";
	
	protected void setSapFilterName (String sap_filter_name)
	{
		this.sap_filter_name = sap_filter_name;
	}

	public static void register (String sap_name)
	{
	}

	/**
	 * Failures are recorded as the raw throwable rather than a ScopeError and are not rethrown, so
	 * init completes either way.
	 */
	protected void activate ()
	{
		try
		{
			RealtimeViewManager.getInstance().activate (sap_filter_name);
		}
		catch (Throwable ex)
		{
			EventRecorder.recordEvent (ex);
		}
	}
	
	public void connectedEvent ()
	{
		try
		{
			if (RealtimeViewManager.getInstance ().isPublishing (sap_filter_name))
				RealtimeViewManager.getInstance ().publish
					(new EndpointFilterConnectedEvent (
						sap_filter_name, endpoint.getRemoteAddress ()));
		}
		catch (Throwable ex)
		{
			EventRecorder.recordEvent (new ScopeError (new AContext [] {new ExceptionContext (ex)},
				new String [] {"Error while handling connect in scanner filter '" + sap_filter_name + "'."}));
		}
		finally
		{
			// Runs even when publishing throws, so downstream filters still see the connection.
			super.connectedEvent ();
		}
	}

	/**
	 * Publishes flag 0 here while close publishes 1, so the two disconnect paths produce
	 * distinguishable events.
	 */
	public void disconnectedEvent ()
	{
		try
		{
			if (RealtimeViewManager.getInstance ().isPublishing (sap_filter_name))
				RealtimeViewManager.getInstance ().publish
					(new EndpointFilterDisconnectedEvent (
						sap_filter_name, endpoint.getRemoteAddress (), 0));
		}
		catch (Throwable ex)
		{
			EventRecorder.recordEvent (new ScopeError (new AContext [] {new ExceptionContext (ex)},
				new String [] {"Error while handling disconnect in scanner filter '" + sap_filter_name + "'."}));
		}
		finally
		{
			super.disconnectedEvent ();
		}
	}

	/**
	 * Received data is published with flag 1; send publishes the same event type with 0.
	 */
	public void dataEvent (byte data [])
	{
		try
		{
			if (RealtimeViewManager.getInstance ().isPublishing (sap_filter_name))
				RealtimeViewManager.getInstance ().publish
					(new EndpointFilterDataEvent (
						sap_filter_name, endpoint.getRemoteAddress (), 1, data));
		}
		catch (Throwable ex)
		{
			EventRecorder.recordEvent (new ScopeError (new AContext [] {new ExceptionContext (ex)},
				new String [] {"Error receiving data in scanner filter '" + sap_filter_name + "'."}));
		}
		finally
		{
			super.dataEvent (data);
		}

	}

	public void send (byte data [])
	{
		try
		{
			if (RealtimeViewManager.getInstance ().isPublishing (sap_filter_name))
				RealtimeViewManager.getInstance ().publish
					(new EndpointFilterDataEvent (
						sap_filter_name, endpoint.getRemoteAddress (), 0, data));
		}
		catch (Throwable ex)
		{
			EventRecorder.recordEvent (new ScopeError (new AContext [] {new ExceptionContext (ex)},
				new String [] {"Error sending data from scanner filter '" + sap_filter_name + "'."}));
		}
		finally
		{
			super.send (data);
		}
	}

	/**
	 * The close reaches the superclass whether or not publishing succeeded.
	 */
	public void close ()
	{
		try
		{
			if (RealtimeViewManager.getInstance ().isPublishing (sap_filter_name))
				RealtimeViewManager.getInstance ().publish (new EndpointFilterDisconnectedEvent (sap_filter_name, endpoint.getRemoteAddress (), 1));
		}
		catch (Throwable ex)
		{
			EventRecorder.recordEvent (new ScopeError (new AContext [] {new ExceptionContext (ex)},
				new String [] {"Error while closing in scanner filter '" + sap_filter_name + "'."}));
		}
		finally
		{
			super.close ();
		}
	}
}
