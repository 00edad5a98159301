/*
 * Builds the informational event record for a start with parameters. Each constructor forwards to
 * the three-argument one, filling whatever it does not take with null. That constructor passes the
 * superclass a fixed event ID, the "SystemInfo" interface, a support ID derived from that ID, one
 * parameter source, no closing lists, and the Informational and SystemicAlert categories.
 */
package belvidor.systeminfo.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * Event on successfully starting with parameters.
 */
public class StartedWithParams extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = { new Integer(0) };
	/**
	 * Null closing lists: this record closes no other event.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "SystemInfo";
	public static final int EVENT_ID = 0x40002710;
	/**
	 * Taken at class load from the low word of EVENT_ID by AEventRecord.getLowWord.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public StartedWithParams()
	{
		this( null, (Object[])null, (byte[])null );
	}
	
	public StartedWithParams( AContext[] a_contextArray, Object aParams[], byte a_messageData[] )
	{
		super ( EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] { Informational.getInstance(), SystemicAlert.getInstance() },
			a_contextArray,
			aParams, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
			a_messageData );
	}

	public StartedWithParams( AContext[] a_contextArray, Object aParams[] )
	{
		this( a_contextArray, aParams, null );
	}

	public StartedWithParams( Object aParams[], byte a_messageData[] )
	{
		this( null, aParams, a_messageData );
	}

	public StartedWithParams( Object aParams[] )
	{
		this( null, aParams, null );
	}

	public StartedWithParams( AContext[] a_contextArray )
	{
		this( a_contextArray, (Object[])null, (byte[])null );
	}

	public StartedWithParams( AContext[] a_contextArray, byte a_messageData[] )
	{
		this( a_contextArray, (Object[])null, a_messageData );
	}

	public StartedWithParams( byte a_messageData[] )
	{
		this( null, (Object[])null, a_messageData );
	}

}
