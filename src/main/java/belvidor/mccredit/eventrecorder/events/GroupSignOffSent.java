/*
 * Defines the informational event record type for a group sign-off being sent. Its only parameter
 * source is a Class object, found by name via loadClass during class initialization and kept in a
 * static field. Each convenience constructor pads its missing context, detail or data with null.
 * It then calls the three-argument constructor, which passes this type's constants to
 * AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class GroupSignOffSent extends AEventRecord {
	
	/**
	 * The qualified field name allows a reference to a field declared later. It is still null at
	 * this point, so the class is loaded once during initialization and cached in that field.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] { ((GroupSignOffSent.interchangeContextClass!=null) ? 
	GroupSignOffSent.interchangeContextClass : ((GroupSignOffSent.interchangeContextClass=loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")))) };
	
	/**
	 * Both close arrays are left null for this event.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "MasterCardCredit";
	public static final int EVENT_ID = 1073751828;
	/**
	 * Taken from EVENT_ID by the inherited getLowWord when the class initializes.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);
	/**
	 * Declared without an initializer, so it keeps the Class that the PARAM_SOURCES initializer
	 * assigned to it earlier in class initialization.
	 */
	private static Class interchangeContextClass;
	
	public GroupSignOffSent() {
		// The cast selects the three-argument constructor, giving a record with no context, detail
		// or data.
		this(null, (Object[])null, null);
	}	
	
	public GroupSignOffSent(AContext[] context, Object[] detail, byte[] data)	{
		// A fresh Informational and OperationalIssue category array is created for each record.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance() }, 
			context, 
			detail, 
			PARAM_SOURCES, 
			CLOSES, 
			CLOSES_SUPPORT_IDS, 
			data);
	}
    

	public GroupSignOffSent(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

    		
	public GroupSignOffSent(Object[] detail) {
		this(null, detail, null);
	}
    		   	

	public GroupSignOffSent(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

   	
	public GroupSignOffSent(AContext context[]) {
		this(context, null, null);
	}
		   	

	public GroupSignOffSent(AContext[] context, byte[] data) {
		this(context, null, data);
	}

    	

	public GroupSignOffSent(byte[] data) {
		this(null, null, data);
	}

	/**
	 * Converts the checked ClassNotFoundException from Class.forName into an unchecked error,
	 * since a static initializer may not throw checked exceptions.
	 */
	private static Class loadClass(String className)
	{
	  try
	  {
		return Class.forName(className);
	  }
	  catch (ClassNotFoundException ClassNotFound)
	  {
		// The NoClassDefFoundError keeps the original message. As an Error, it escapes class
		// initialization unchanged and leaves the class unusable.
		throw new NoClassDefFoundError(ClassNotFound.getMessage());
		}
	}
}
