/*
 * Describes an error event with fixed identity, tagged Error and LegacyEventLogEvent. The full
 * constructor is the only one that calls AEventRecord. Every shorter overload forwards to it and
 * fills omitted context, parameters or data with null, so any change to the superclass call
 * belongs in one place.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Error;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class LoaderTextFileNotProcessed extends AEventRecord
{
	// Private static members
	private static final Object[]    PARAM_SOURCES      	= new Object[] {new Integer(0), new Integer(1)};
	private static final int[]       CLOSES             	= null;
	private static final int[]       CLOSES_SUPPORT_IDS 	= null;
	private static final String      SUPPORT_INTERFACE  	= "RealtimeSDK";

	// Public constants
	public  static final int         EVENT_ID           	= -1073736574;
	/**
	 * Evaluated at class initialization from the constant EVENT_ID through
	 * AEventRecord.getLowWord, and shared by every instance.
	 */
	public  static final int         SUPPORT_ID         	= AEventRecord.getLowWord (EVENT_ID);

	// Constructors
	public LoaderTextFileNotProcessed ()
	{
		this (null, null, null);
	}
	public LoaderTextFileNotProcessed (AContext[] context, Object[] parameters, byte[] data)
	{
		// The category array lists Error before LegacyEventLogEvent, and a fresh array is made for
		// each record.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {Error.getInstance(), LegacyEventLogEvent.getInstance()}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	public LoaderTextFileNotProcessed (AContext[] context, Object[] parameters)
	{
		this (context, parameters, null);
	}
	public LoaderTextFileNotProcessed (AContext[] context)
	{
		this (context, null, null);
	}
	public LoaderTextFileNotProcessed (AContext[] context, byte[] data)
	{
		this (context, null, data);
	}
	public LoaderTextFileNotProcessed (Object[] parameters)
	{
		this (null, parameters, null);
	}
	public LoaderTextFileNotProcessed (Object[] parameters, byte[] data)
	{
		this (null, parameters, data);
	}
	public LoaderTextFileNotProcessed (byte[] data)
	{
		this (null, null, data);
	}
}
