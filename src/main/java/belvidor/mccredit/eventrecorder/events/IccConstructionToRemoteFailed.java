/*
 * Defines the warning event record type for a failed construction sent to the remote side. Its
 * parameter sources combine a Class object, loaded by name via loadClass during class
 * initialization, with a boxed 0. Convenience constructors substitute null for absent context,
 * detail or data. They then delegate to the three-argument constructor, which passes everything to
 * AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class IccConstructionToRemoteFailed extends AEventRecord {
	
	/**
	 * Entry order is the Class first, then 0. The qualified reference reaches a field declared
	 * below. That field is still null here, so loadClass runs once during class initialization and
	 * the result is cached.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] {
		( (IccConstructionToRemoteFailed.messageContextClass != null)
		  ? IccConstructionToRemoteFailed.messageContextClass
		  : (IccConstructionToRemoteFailed.messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")))
		, new Integer(0)		
		};	
	/**
	 * Both close arrays are left null.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "MasterCardCredit";
	public static final int EVENT_ID = -2147473622;
	/**
	 * Taken from EVENT_ID via the inherited getLowWord when the class initializes.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);
	/**
	 * Declared without an initializer, so it keeps the Class assigned during the PARAM_SOURCES
	 * initializer.
	 */
	private static Class messageContextClass;
   
	public IccConstructionToRemoteFailed() {
		// The cast makes this resolve to the three-argument constructor with null context, detail
		// and data.
		this(null, (Object[])null, null);
	}	
				
	public IccConstructionToRemoteFailed(AContext[] context, Object[] detail, byte[] data)	{
		// The categories are Warning and OperationalIssue, in a fresh array for each record.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, 
			context, 
			detail, 
			PARAM_SOURCES, 
			CLOSES, 
			CLOSES_SUPPORT_IDS, 
			data);
	}
    

	public IccConstructionToRemoteFailed(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

    		
	public IccConstructionToRemoteFailed(Object[] detail) {
		this(null, detail, null);
	}
    		   	

	public IccConstructionToRemoteFailed(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

   	
	public IccConstructionToRemoteFailed(AContext context[]) {
		this(context, null, null);
	}
		   	

	public IccConstructionToRemoteFailed(AContext[] context, byte[] data) {
		this(context, null, data);
	}

    	

	public IccConstructionToRemoteFailed(byte[] data) {
		this(null, null, data);
	}

	/**
	 * Converts the checked exception from Class.forName so the lookup can run inside a static
	 * field initializer.
	 */
	private static Class loadClass(String className)
	{
	  try
	  {
		return Class.forName(className);
	  }
	  catch (ClassNotFoundException ClassNotFound)
	  {
		// As an Error, the NoClassDefFoundError propagates out of class initialization unwrapped,
		// keeping the original message.
		throw new NoClassDefFoundError(ClassNotFound.getMessage());
		}
	}
}
