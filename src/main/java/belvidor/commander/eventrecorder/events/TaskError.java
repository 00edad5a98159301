package belvidor.commander.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * <b>Description</b>:
 * <p>
 * There is an error in the configuration of Commander.
 * <p>
 */
public class TaskError extends belvidor.core.eventrecorder.AEventRecord
{
	//================================================================================================
	// CLASS CONSTANTS
	
			/** The parameter classes for this event. */
			private static final Object[] PARAM_SOURCES = new Object [] { 
					TaskError.interchangeContextClass != null ?
						TaskError.interchangeContextClass :
						(TaskError.interchangeContextClass = TaskError.loadClass ("belvidor.core.eventrecorder.contexts.InterchangeContext"))
			};
			
		    /** Support data for events that close this event. */
		    /* WARNING: Must be set to null if no closes */
		    private static final int[] CLOSES = null;
		    
		    /** Support data for events that close this event. */
		    /* WARNING: Must be set to null if no closes */
		    private static final int[] CLOSES_SUPPORT_IDS = null; 		

		    /**
		     * Support interface name handed to the superclass by every constructor; Timeout and
		     * UsageError use the same value.
		     */
		    private static final String SUPPORT_INTERFACE = "Commander";
			
			/** The language-independent id of this event. */
			public static final int EVENT_ID = -1073731823; 	
			
			/**
			 * Computed from EVENT_ID through AEventRecord.getLowWord during class initialization,
			 * so it changes whenever EVENT_ID does. Other classes can refer to it the way Timeout
			 * refers to Sent.SUPPORT_ID.
			 */
			public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
	
	//================================================================================================
	/**
	 * Constructor for loader.
	 */
	//------------------------------------------------------------------------------------------------
	public TaskError ()
	{
		// Contexts, parameters and support data are all null in this form.
		this (null, null, null);
	}
	
	//================================================================================================
	/**
	 * Constructor for configuration.
	 * @param contexts the contexts to attach to this event.
	 * @param parameter_data the parameters for the event.
	 * @param support_data support data to attach to this event.
	 */
	//------------------------------------------------------------------------------------------------
	public TaskError (
			AContext[] contexts,
			Object[] parameter_data,
			byte[] support_data)
	{
		// All other constructors end here. The three categories are fixed for this class, and
		// CLOSES with CLOSES_SUPPORT_IDS stay null because no event closes this one.
		super (
				EVENT_ID,
				SUPPORT_INTERFACE,
				SUPPORT_ID,
				new belvidor.core.eventrecorder.ACategory[] {
						belvidor.core.eventrecorder.categories.Error.getInstance (),
						belvidor.core.eventrecorder.categories.ConfigurationError.getInstance ()
						,belvidor.core.eventrecorder.categories.LegacyEventLog.getInstance()
				},
				contexts,
				parameter_data,
				PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				support_data);
	}
	
	//================================================================================================
	/**
	 * Constructor for configuration.
	 * @param contexts the contexts to attach to this event.
	 * @param parameter_data the parameters for the event.
	 */
	//------------------------------------------------------------------------------------------------
	public TaskError (
			AContext[] contexts,
			Object[] parameter_data)
	{
		// Each shorter constructor passes null for whatever it omits.
		this (contexts, parameter_data, null);
	}
	
	//================================================================================================
	/**
	 * Constructor for configuration.
	 * @param parameter_data the parameters for the event.
	 */
	//------------------------------------------------------------------------------------------------
	public TaskError (Object[] parameter_data)
	{
		this (null, parameter_data, null);
	}
	
	//================================================================================================
	/**
	 * Constructor for configuration.
	 * @param parameter_data the parameters for the event.
	 * @param support_data support data to attach to this event.
	 */
	//------------------------------------------------------------------------------------------------
	public TaskError (
			Object[] parameter_data,
			byte[] support_data)
	{
		this (null, parameter_data, support_data);
	}
	
	//================================================================================================
	/**
	 * Constructor for configuration.
	 * @param contexts the contexts to attach to this event.
	 */
	//------------------------------------------------------------------------------------------------
	public TaskError (AContext[] contexts)
	{
		this (contexts, null, null);
	}
	
	//================================================================================================
	/**
	 * Constructor for configuration.
	 * @param contexts the contexts to attach to this event.
	 * @param support_data support data to attach to this event.
	 */
	//------------------------------------------------------------------------------------------------
	public TaskError (
			AContext[] contexts,
			byte[] support_data)
	{
		this (contexts, null, support_data);
	}
	
	//================================================================================================
	/**
	 * Constructor for configuration.
	 * @param support_data support data to attach to this event.
	 */
	//------------------------------------------------------------------------------------------------
	public TaskError (byte[] support_data)
	{
		this (null, null, support_data);
	}
	
	//================================================================================================
	/**
	 * @return the title of this event.
	 */
	//------------------------------------------------------------------------------------------------
	public String getTitle()
	{
			// Fixed text; it does not depend on the parameters or contexts.
			return "The Belvidor Application does not appear in the Belvidor database.";
	}
	
	//================================================================================================
	private static Class interchangeContextClass;
	
	//================================================================================================
	private static Class loadClass (String class_name)
	{
		// Called while PARAM_SOURCES is built, and the result is cached in
		// interchangeContextClass. That field is declared later but has no initializer, so the
		// cached value is kept. Giving it an initializer would set it back to null after
		// PARAM_SOURCES is built.
		try
		{
			return Class.forName (class_name);
		}
		catch (ClassNotFoundException e)
		{
			// A static initializer cannot throw a checked exception, so a missing class becomes an
			// Error. It aborts initialization of this class, and later uses of the class fail as
			// well.
			throw new NoClassDefFoundError (e.getMessage ());
		}
	}
}
