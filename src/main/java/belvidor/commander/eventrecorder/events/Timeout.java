package belvidor.commander.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * <b>Description</b>:
 * <p>
 * This event is logged when a timeout occurs.
 * <p>
 */
public class Timeout extends belvidor.core.eventrecorder.AEventRecord
{
	//================================================================================================
	// CLASS CONSTANTS
		
			/** The parameter classes for this event. */
			private static final Object[] PARAM_SOURCES = new Object [] { 
					new Integer (0)
					,
					Timeout.interchangeContextClass != null ? 
					Timeout.interchangeContextClass:
					(Timeout.interchangeContextClass = Timeout.loadClass (
					"belvidor.core.eventrecorder.contexts.InterchangeContext"))
			};
			
			/** Support data for events that close this event. */
		    /* WARNING: Must be set to null if no closes */
		    private static final int[] CLOSES = new int[] {
		    			1073751826		    			
	    	};
		    
		    /** Support data for events that close this event. */
		    /* WARNING: Must be set to null if no closes */
		    private static final int[] CLOSES_SUPPORT_IDS = new int[] {
    			Sent.SUPPORT_ID		    			
		    };			

		    /**
		     * Same support interface name as TaskError and UsageError.
		     */
		    private static final String SUPPORT_INTERFACE = "Commander";
			
			/** The language-independent id of this event. */
			public static final int EVENT_ID = -1073731820; 
			
			/**
			 * Derived from EVENT_ID with AEventRecord.getLowWord, so editing EVENT_ID also changes
			 * this value.
			 */
			public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
	
	//================================================================================================
	/**
	 * Constructor for loader.
	 */
	//------------------------------------------------------------------------------------------------
	public Timeout ()
	{
		// Starts with null contexts, parameters and support data.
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
	public Timeout (
			AContext[] contexts,
			Object[] parameter_data,
			byte[] support_data)
	{
		// Every other constructor delegates here. Unlike TaskError and UsageError, this event
		// passes non-null CLOSES and CLOSES_SUPPORT_IDS, each holding one entry. The second is
		// taken from Sent.SUPPORT_ID, so it tracks that class. Categories are Error,
		// OperationalIssue and LegacyEventLog.
		super (
				EVENT_ID,
				SUPPORT_INTERFACE,
				SUPPORT_ID,
				new belvidor.core.eventrecorder.ACategory[] {
						belvidor.core.eventrecorder.categories.Error.getInstance (),
						belvidor.core.eventrecorder.categories.OperationalIssue.getInstance ()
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
	public Timeout (
			AContext[] contexts,
			Object[] parameter_data)
	{
		// Omitted support data reaches the superclass as null.
		this (contexts, parameter_data, null);
	}
	
	//================================================================================================
	/**
	 * Constructor for configuration.
	 * @param parameter_data the parameters for the event.
	 */
	//------------------------------------------------------------------------------------------------
	public Timeout (Object[] parameter_data)
	{
		// Contexts and support data default to null.
		this (null, parameter_data, null);
	}
	
	//================================================================================================
	/**
	 * Constructor for configuration.
	 * @param parameter_data the parameters for the event.
	 * @param support_data support data to attach to this event.
	 */
	//------------------------------------------------------------------------------------------------
	public Timeout (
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
	public Timeout (AContext[] contexts)
	{
		// Parameters and support data omitted here reach the superclass as null.
		this (contexts, null, null);
	}
	
	//================================================================================================
	/**
	 * Constructor for configuration.
	 * @param contexts the contexts to attach to this event.
	 * @param support_data support data to attach to this event.
	 */
	//------------------------------------------------------------------------------------------------
	public Timeout (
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
	public Timeout (byte[] support_data)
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
		// Title is constant and ignores parameter_data.
		return "This event is logged when a timeout occurs.";
	}
	
	//================================================================================================
	private static Class interchangeContextClass;
	
	//================================================================================================
	private static Class loadClass (String class_name)
	{
		// Runs during class initialization, when PARAM_SOURCES resolves its second entry; the
		// first entry is an Integer value, not a class. The result stays in
		// interchangeContextClass because that field has no initializer to overwrite it.
		try
		{
			return Class.forName (class_name);
		}
		catch (ClassNotFoundException e)
		{
			// A static initializer cannot throw a checked exception, so this becomes an Error. If
			// the class is missing, Timeout cannot be initialized at all.
			throw new NoClassDefFoundError (e.getMessage ());
		}
	}
}
