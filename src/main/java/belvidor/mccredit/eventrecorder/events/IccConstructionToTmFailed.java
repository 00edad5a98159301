/*
 * Defines the warning event record type for a failed construction sent to the Tm target. Its
 * parameter sources are a Class object, resolved by name through loadClass at class
 * initialization, followed by a boxed 0. Each shorter constructor passes null for the arguments it
 * omits to the three-argument constructor. That constructor calls AEventRecord with this type's
 * constants.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class IccConstructionToTmFailed extends AEventRecord {
	
	/**
	 * The Class comes before 0 in this array. The qualified name allows a forward reference to the
	 * field below. That field is still null at this point, so the class lookup happens once during
	 * initialization and is stored there.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] {
		( (IccConstructionToTmFailed.messageContextClass != null)
		  ? IccConstructionToTmFailed.messageContextClass
		  : (IccConstructionToTmFailed.messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")))
		, new Integer(0)		
		};	
	/**
	 * No close arrays are supplied; both stay null.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "MasterCardCredit";
	public static final int EVENT_ID = -2147473620; 
	/**
	 * Obtained from EVENT_ID by the inherited getLowWord during class initialization.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);
	/**
	 * This field has no initializer, so it is not reset after PARAM_SOURCES assigns the loaded
	 * Class to it.
	 */
	private static Class messageContextClass;
   
	public IccConstructionToTmFailed() {
		// The Object[] cast sends this call to the three-argument constructor with all three
		// arguments null.
		this(null, (Object[])null, null);
	}	
				
	public IccConstructionToTmFailed(AContext[] context, Object[] detail, byte[] data)	{
		// A new Warning and OperationalIssue category array is built on each construction.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, 
			context, 
			detail, 
			PARAM_SOURCES, 
			CLOSES, 
			CLOSES_SUPPORT_IDS, 
			data);
	}
    
	public IccConstructionToTmFailed(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}
    		
	public IccConstructionToTmFailed(Object[] detail) {
		this(null, detail, null);
	}
						
	public IccConstructionToTmFailed(Object[] detail, byte[] data) {
		this(null, detail, data);
	}
	   	
	public IccConstructionToTmFailed(AContext context[]) {
		this(context, null, null);
	}
						   	
	public IccConstructionToTmFailed(AContext[] context, byte[] data) {
		this(context, null, data);
	}      	

	public IccConstructionToTmFailed(byte[] data) {
		this(null, null, data);
	}

	/**
	 * Allows class lookup by name in a static initializer by turning the checked exception into an
	 * unchecked one.
	 */
	private static Class loadClass(String className)
	{
	  try
	  {
		return Class.forName(className);
	  }
	  catch (ClassNotFoundException ClassNotFound)
	  {
		// NoClassDefFoundError is an Error, so it escapes class initialization unwrapped and
		// carries the original message.
		throw new NoClassDefFoundError(ClassNotFound.getMessage());
		}
	}
}
