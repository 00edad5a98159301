/*
 * Defines an error event under the "MCM Server" interface whose single parameter source is a Class
 * object rather than an index. That object is resolved by name through loadClass while this class
 * initializes. Every constructor chains to the three-argument one, which passes the fixed ids, the
 * Error, OperationalIssue and LegacyEventLogEvent categories, and the caller's context, parameters
 * and data to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Error;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class McmDeviceInitFailed extends AEventRecord
{
	/**
	 * Caches the resolved HsmContext class. It has no initializer and is declared before
	 * PARAM_SOURCES, so it is still null when PARAM_SOURCES is built.
	 */
	private static Class hsmContextClass;

	// Private static members
	private static final Object[]    PARAM_SOURCES      	= new Object[] {hsmContextClass != null ? hsmContextClass : (hsmContextClass = loadClass("belvidor.core.eventrecorder.contexts.HsmContext"))};
	private static final int[]       CLOSES             	= null;
	private static final int[]       CLOSES_SUPPORT_IDS 	= null;
	private static final String      SUPPORT_INTERFACE  	= "MCM Server";

	// Public constants
	public  static final int         EVENT_ID           	= -1073741624;
	/**
	 * Computed from EVENT_ID via AEventRecord.getLowWord when the class initializes.
	 */
	public  static final int         SUPPORT_ID         	= AEventRecord.getLowWord (EVENT_ID);

	// Constructors
	public McmDeviceInitFailed ()
	{
		this (null, null, null);
	}
	public McmDeviceInitFailed (AContext[] context, Object[] parameters, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance()}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	public McmDeviceInitFailed (AContext[] context, Object[] parameters)
	{
		this (context, parameters, null);
	}
	public McmDeviceInitFailed (AContext[] context)
	{
		this (context, null, null);
	}
	public McmDeviceInitFailed (AContext[] context, byte[] data)
	{
		this (context, null, data);
	}
	public McmDeviceInitFailed (Object[] parameters)
	{
		this (null, parameters, null);
	}
	public McmDeviceInitFailed (Object[] parameters, byte[] data)
	{
		this (null, parameters, data);
	}
	public McmDeviceInitFailed (byte[] data)
	{
		this (null, null, data);
	}

	// Resolves a class by name, rethrowing a missing class as a linkage error
	private static Class loadClass(String className)
	  {
	    try
	    {
	      // Class.forName both loads and initializes the named class, using this class's loader.
	      return Class.forName(className);
	    }
	    catch(ClassNotFoundException e)
	    {
	      // A missing class becomes a NoClassDefFoundError carrying the original message. Because
	      // it is an Error thrown while this class's static fields are being set, it propagates
	      // unwrapped and McmDeviceInitFailed fails to initialize.
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	  }
}
