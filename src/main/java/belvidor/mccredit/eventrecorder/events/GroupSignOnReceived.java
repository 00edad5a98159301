/*
 * Defines the informational event record type for a group sign-on being received. The parameter
 * source is a single Class object. It is resolved by name through loadClass while the class
 * initializes and stored in a static field. Each of the shorter constructors forwards to the
 * three-argument constructor with null in place of absent arguments. That constructor passes the
 * fixed id, interface string and categories to AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class GroupSignOnReceived extends AEventRecord {
	
	/**
	 * The qualified name permits this forward reference. Because the field is still at its default
	 * null here, loadClass is called exactly once during class initialization and the result is
	 * cached.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] { ((GroupSignOnReceived.interchangeContextClass!=null) ? 
	GroupSignOnReceived.interchangeContextClass : ((GroupSignOnReceived.interchangeContextClass=loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")))) };
	
	/**
	 * Neither close array is used; both remain null.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "MasterCardCredit";
	public static final int EVENT_ID = 1073751831;
	/**
	 * Derived from EVENT_ID through the inherited getLowWord during class initialization.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);
	/**
	 * Having no initializer, this field retains the Class assigned while PARAM_SOURCES was being
	 * initialized.
	 */
	private static Class interchangeContextClass;
	
	public GroupSignOnReceived() {
		// Casting the middle null to Object[] makes this call resolve to the three-argument
		// constructor with all arguments null.
		this(null, (Object[])null, null);
	}	
		
	public GroupSignOnReceived(AContext[] context, Object[] detail, byte[] data)	{
		// The categories are Informational and OperationalIssue, built as a new array on every
		// construction.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance() }, 
			context, 
			detail, 
			PARAM_SOURCES, 
			CLOSES, 
			CLOSES_SUPPORT_IDS, 
			data);
	}
    

	public GroupSignOnReceived(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

    		
	public GroupSignOnReceived(Object[] detail) {
		this(null, detail, null);
	}
    		   	

	public GroupSignOnReceived(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

   	
	public GroupSignOnReceived(AContext context[]) {
		this(context, null, null);
	}
		   	

	public GroupSignOnReceived(AContext[] context, byte[] data) {
		this(context, null, data);
	}

    	

	public GroupSignOnReceived(byte[] data) {
		this(null, null, data);
	}

	/**
	 * Lets a static field initializer load a class by name despite Class.forName throwing a
	 * checked exception.
	 */
	private static Class loadClass(String className)
	{
	  try
	  {
		return Class.forName(className);
	  }
	  catch (ClassNotFoundException ClassNotFound)
	  {
		// The failure is rethrown as NoClassDefFoundError with the same message. Being an Error,
		// it propagates from class initialization without wrapping.
		throw new NoClassDefFoundError(ClassNotFound.getMessage());
		}
	}
}
