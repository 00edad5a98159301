/*
 * Defines an error event under the "MCM Server" interface, categorized as Error,
 * ConfigurationError and LegacyEventLogEvent. Its parameter sources mix an Integer index with a
 * Class object that loadClass resolves by name during static initialization. Each constructor
 * forwards to the three-argument one, which passes the fixed ids, categories and sources to
 * AEventRecord with the caller's context, parameters and data.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.Error;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class McmInvalidVisaPvki extends AEventRecord
{
	/**
	 * Holds the resolved CryptoKeyContext class. Being declared without an initializer, it is null
	 * until PARAM_SOURCES fills it.
	 */
	private static Class cryptoKeyContextClass;
	// Resolves a class by name, rethrowing a missing class as a linkage error
	private static Class loadClass(String className)
	  {
	    // Static methods may be called from a field initializer regardless of where they appear in
	    // the class.
	    try
	    {
	      return Class.forName(className);
	    }
	    catch(ClassNotFoundException e)
	    {
	      // A missing class is rethrown as NoClassDefFoundError with the same message. Since this
	      // happens inside static initialization, the Error escapes unwrapped and the class cannot
	      // be initialized.
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	  }
	// Private static members
	private static final Object[]    PARAM_SOURCES      	= new Object[] {new Integer(0), cryptoKeyContextClass != null ? cryptoKeyContextClass : (cryptoKeyContextClass = loadClass("belvidor.core.eventrecorder.contexts.CryptoKeyContext"))};
	private static final int[]       CLOSES             	= null;
	private static final int[]       CLOSES_SUPPORT_IDS 	= null;
	private static final String      SUPPORT_INTERFACE  	= "MCM Server";

	// Public constants
	public  static final int         EVENT_ID           	= -1073741618;
	/**
	 * Derived from EVENT_ID through AEventRecord.getLowWord at class initialization.
	 */
	public  static final int         SUPPORT_ID         	= AEventRecord.getLowWord (EVENT_ID);

	// Constructors
	public McmInvalidVisaPvki ()
	{
		// Reaches the superclass with context, parameters and data all null.
		this (null, null, null);
	}
	public McmInvalidVisaPvki (AContext[] context, Object[] parameters, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {Error.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance()}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	public McmInvalidVisaPvki (AContext[] context, Object[] parameters)
	{
		this (context, parameters, null);
	}
	public McmInvalidVisaPvki (AContext[] context)
	{
		this (context, null, null);
	}
	public McmInvalidVisaPvki (AContext[] context, byte[] data)
	{
		this (context, null, data);
	}
	public McmInvalidVisaPvki (Object[] parameters)
	{
		this (null, parameters, null);
	}
	public McmInvalidVisaPvki (Object[] parameters, byte[] data)
	{
		this (null, parameters, data);
	}
	public McmInvalidVisaPvki (byte[] data)
	{
		this (null, null, data);
	}
}
