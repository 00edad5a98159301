/*
 * Exception carrying a BinLoadFailed event record built from one error text; one constructor also
 * attaches an application context.
 */
package belvidor.visabase12;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.util.XBelvidor;

public class XBinLoadFailed
	extends
		XBelvidor
{
	/**
	 * Caches the ApplicationContext Class after its first lookup by name, so later constructions
	 * skip Class.forName.
	 */
	private static Class	application_context_class 	= null;
	
	XBinLoadFailed
		( 
			ApplicationContext 		app_context,
			String 					err_str 
		)
	{
		AEventRecord event_record = 
			new belvidor.visabase12.eventrecorder.events.BinLoadFailed 
				( new String[] { err_str } );

		// Add the application context only if the event record has none yet
		Class alias_class = application_context_class != null
			? application_context_class
			: ( application_context_class =
				classForName( "belvidor.core.eventrecorder.contexts.ApplicationContext" ) );

		// The context is added only if the new record has no ApplicationContext yet.
		if ( event_record.getContext ( alias_class ) == null )
		{
			event_record.addContext ( app_context );
		}
		
		super.setEventRecord( event_record );
	}

	/**
	 * Builds the same record but attaches no context.
	 */
	XBinLoadFailed
		(
			String 					err_str
		)
	{
		AEventRecord event_record = 
			new belvidor.visabase12.eventrecorder.events.BinLoadFailed ( new String [] {err_str} );

		super.setEventRecord ( event_record );
	}
	
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lookup can be
	 * used inside an expression.
	 */
	private static Class classForName( String class_name )
	{
		try
		{
			return Class.forName( class_name );
		}
		catch ( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
