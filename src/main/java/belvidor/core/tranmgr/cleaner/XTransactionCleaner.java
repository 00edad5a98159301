/*
 * Exception for cleaner failures: the message constructors attach a TrancleanError event record
 * built from the messages, while the id form hands the id and messages to the base init.
 */
package belvidor.core.tranmgr.cleaner;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.TrancleanError;
import belvidor.core.util.XBelvidor;

public class XTransactionCleaner extends XBelvidor
{
	public XTransactionCleaner( String msg )
	{
		this( new String[] { msg } );
	}

	public XTransactionCleaner( String[] msgs )
	{
		AEventRecord event = new TrancleanError( msgs );
		super.setEventRecord( event );
	}

	public XTransactionCleaner( int id, String[] msgs )
	{
		super.init( id, msgs, null );
	}

}
