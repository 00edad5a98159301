/*
 * Defines the informational event record type for a group sign-on being sent. Its sole parameter
 * source is a Class object, loaded by name through loadClass at class initialization and cached in
 * a static field. Convenience constructors fill whichever of context, detail and data they lack
 * with null. They then call the three-argument constructor, which hands this type's constants to
 * AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class GroupSignOnSent extends AEventRecord {
	
	/**
	 * The field is referenced by its qualified name because it is declared below. It is null at
	 * this moment, so the lookup runs once while the class initializes and its result is kept.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] { ((GroupSignOnSent.interchangeContextClass!=null) ? 
	GroupSignOnSent.interchangeContextClass : ((GroupSignOnSent.interchangeContextClass=loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")))) };
	
	/**
	 * Both close arrays stay null for this event.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "MasterCardCredit";
	public static final int EVENT_ID = 1073751827;
	/**
	 * Computed from EVENT_ID by the inherited getLowWord when the class initializes.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);
	/**
	 * Because this field has no initializer, the Class assigned to it during the PARAM_SOURCES
	 * initializer is not overwritten.
	 */
	private static Class interchangeContextClass;
    
	public GroupSignOnSent() {
		// The cast directs the call to the three-argument constructor, producing a record with
		// null context, detail and data.
		this(null, (Object[])null, null);
	}	
		
	public GroupSignOnSent(AContext[] context, Object[] detail, byte[] data)	{
		// Each record gets its own new Informational and OperationalIssue category array.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance() }, 
			context, 
			detail, 
			PARAM_SOURCES, 
			CLOSES, 
			CLOSES_SUPPORT_IDS, 
			data);
	}
    

	public GroupSignOnSent(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}

    		
	public GroupSignOnSent(Object[] detail) {
		this(null, detail, null);
	}
    		   	

	public GroupSignOnSent(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

   	
	public GroupSignOnSent(AContext context[]) {
		this(context, null, null);
	}
		   	

	public GroupSignOnSent(AContext[] context, byte[] data) {
		this(context, null, data);
	}

    	

	public GroupSignOnSent(byte[] data) {
		this(null, null, data);
	}

	/**
	 * Needed because static field initializers cannot throw the checked ClassNotFoundException
	 * that Class.forName declares.
	 */
	private static Class loadClass(String className)
	{
	  try
	  {
		return Class.forName(className);
	  }
	  catch (ClassNotFoundException ClassNotFound)
	  {
		// The rethrown NoClassDefFoundError is an Error, so it leaves class initialization
		// unwrapped and the class fails to initialize.
		throw new NoClassDefFoundError(ClassNotFound.getMessage());
		}
	}
}
