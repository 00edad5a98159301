/*
 * Defines the informational event record type for a group sign-off being received. Unlike the
 * numeric-source events, its single parameter source is a Class object. That object is looked up
 * by name through loadClass while the class initializes and is cached in a static field. Each
 * convenience constructor passes null for its missing arguments to the three-argument constructor,
 * which forwards everything to AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class GroupSignOffReceived extends AEventRecord
{
	/**
	 * The qualified name lets this initializer refer to a field declared further down. That field
	 * still holds its default null here, so loadClass runs once during class initialization and
	 * its result is stored for later reads.
	 */
	private static final Object[] PARAM_SOURCES = new Object[] { ((GroupSignOffReceived.interchangeContextClass!=null) ? 
	GroupSignOffReceived.interchangeContextClass : ((GroupSignOffReceived.interchangeContextClass=loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")))) };
	
	/**
	 * No close arrays are given, so both stay null.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "MasterCardCredit";
	public static final int EVENT_ID = 1073751832;
	/**
	 * Derived from EVENT_ID via the inherited getLowWord while the class initializes.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);
	/**
	 * This field has no initializer, so declaring it after PARAM_SOURCES does not overwrite the
	 * Class that the earlier initializer stored here.
	 */
	private static Class interchangeContextClass;
    
	public GroupSignOffReceived() {
		// The Object[] cast routes this call to the three-argument constructor with null context,
		// detail and data.
		this(null, (Object[])null, null);
	}	
			
		public GroupSignOffReceived(AContext[] context, Object[] detail, byte[] data)	{
			// The categories are Informational and OperationalIssue, in a new array per record.
			super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
				new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance() }, 
				context, 
				detail, 
				PARAM_SOURCES, 
				CLOSES, 
				CLOSES_SUPPORT_IDS, 
				data);
	}
				    
	public GroupSignOffReceived(AContext[] context, Object[] detail) {
		this(context, detail, null);
	}
	
			    		
	public GroupSignOffReceived(Object[] detail) {
		this(null, detail, null);
	}
			    		   	
	
	public GroupSignOffReceived(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

			   	
	public GroupSignOffReceived(AContext context[]) {
		this(context, null, null);
	}
					   	
	public GroupSignOffReceived(AContext[] context, byte[] data) {
		this(context, null, data);
	}
	
			    	
	public GroupSignOffReceived(byte[] data) {
		this(null, null, data);
	}

	/**
	 * Wraps Class.forName for use in a static field initializer, which cannot throw checked
	 * exceptions.
	 */
	private static Class loadClass(String className)
	{
	  try
	  {
		return Class.forName(className);
	  }
	  catch (ClassNotFoundException ClassNotFound)
	  {
		// A missing class becomes the unchecked NoClassDefFoundError carrying the original
		// message. Because it is an Error, it propagates out of class initialization as is and the
		// class fails to initialize.
		throw new NoClassDefFoundError(ClassNotFound.getMessage());
		}
	}
}
