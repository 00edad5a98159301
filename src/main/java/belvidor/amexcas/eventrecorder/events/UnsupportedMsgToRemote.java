package belvidor.amexcas.eventrecorder.events;

/**
 * Event record for a message type this interface does not handle. Every constructor ends in the
 * three-argument one, and only that one calls the base class.
 */
public class UnsupportedMsgToRemote extends belvidor.core.eventrecorder.AEventRecord
{
	/**
	 * This event is fired as a notification that a message type is not supported/implemented by this AmexCAS interface for processing or editing.
	 * 
	 */
	public UnsupportedMsgToRemote()
	{
		// Any part the caller omits is passed on as null. Here all three parts are omitted.
		this(null, null, null);
	}
	
	/**
	 * This event is fired as a notification that a message type is not supported/implemented by this AmexCAS interface for processing or editing.
	 * This constructor accepts context information, detail information and raw data.
	 * 
	 * 
	 * @param contexts  an array of interchange contextual information relating to the event.
	 * @param details an array of detail information relating to the event.
	 * @param rawData any "raw" data relating to this event, such as a message buffer that
	 * caused an error or the back trace to an exception
	 */
	public UnsupportedMsgToRemote(belvidor.core.eventrecorder.AContext[] contexts, Object[] details, byte[] rawData)
	{
		// Builds a fresh three-entry category array for each instance. The ID, interface and
		// support ID are static fields, already set by class initialization before any constructor
		// runs.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new belvidor.core.eventrecorder.ACategory[]
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				belvidor.core.eventrecorder.categories.MessageProcessing.getInstance(),
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
			} , contexts, details, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, rawData);
	}
	
	/**
	 * This event is fired as a notification that a message type is not supported/implemented by this AmexCAS interface for processing or editing.
	 * This constructor accepts context information and detail information.
	 * 
	 * 
	 * @param contexts  an array of interchange contextual information relating to the event.
	 * @param details an array of detail information relating to the event.
	 */
	public UnsupportedMsgToRemote(belvidor.core.eventrecorder.AContext[] contexts, Object[] details)
	{
		this(contexts, details, null);
	}
	
	/**
	 * This event is fired as a notification that a message type is not supported/implemented by this AmexCAS interface for processing or editing.
	 * This constructor accepts detail information.
	 * 
	 * 
	 * @param detail an array of detail information relating to the event.
	 */
	public UnsupportedMsgToRemote(Object[] detail)
	{
		this(null, detail, null);
	}
	
	/**
	 * This event is fired as a notification that a message type is not supported/implemented by this AmexCAS interface for processing or editing.
	 * This constructor accepts detail information and raw data.
	 * 
	 * 
	 * @param rawData any "raw" data relating to this event e.g. a message buffer that
	 * caused an error or the back trace to an exception
	 * @param detail an array of detail information relating to the event.
	 */
	public UnsupportedMsgToRemote(Object[] detail,byte[] rawData)
	{
		this(null, detail, rawData);
	}
	
	/**
	 * This event is fired as a notification that a message type is not supported/implemented by this AmexCAS interface for processing or editing.
	 * This constructor accepts context information
	 * 
	 * 
	 * @param context  an array of interchange contextual information relating to the event.
	 */
	public UnsupportedMsgToRemote(belvidor.core.eventrecorder.AContext[] context)
	{
		this(context, null, null);
	}
	
	/**
	 * This event is fired as a notification that a message type is not supported/implemented by this AmexCAS interface for processing or editing.
	 * This constructor accepts context information and raw data.
	 * 
	 * 
	 * @param context  an array of interchange contextual information relating to the event.
	 * @param rawData any "raw" data relating to this event e.g. a message buffer that
	 * caused an error or the back trace to an exception
	 */
	public UnsupportedMsgToRemote(belvidor.core.eventrecorder.AContext[] context, byte[] rawData)
	{
		this(context, null, rawData);
	}
	
	/**
	   * This event is fired as a notification that a message type is not supported/implemented by this AmexCAS interface for processing or editing.
	   * This constructor accepts raw data.
	   * 
	   * 
	   * @param rawData any "raw" data relating to this event e.g. a message buffer that
	   * caused an error or the back trace to an exception
	   */
	public UnsupportedMsgToRemote(byte[] rawData)
	{
		this(null, null, rawData);
	}
	
	/**
	 * Static field initializers cannot throw checked exceptions, so a missing class becomes
	 * NoClassDefFoundError. Being an Error, it ends class initialization as it is, and this event
	 * class cannot be used afterwards.
	 */
	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * This field has no initializer, so it is still null when PARAM_SOURCES is built below. The
	 * ternary then loads the class and stores it here.
	 */
	private static Class interchangeContextClass;

	/**
	 * Pairs the interchange context class with the boxed value 1. Both entries must be objects
	 * because the array is Object[].
	 */
	private static final Object[] PARAM_SOURCES =
	{
		(interchangeContextClass != null) ? interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(1)
	};
	
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "amexcas";

	
	
	/** This event's ID.
	 */
	public static final int EVENT_ID =	-1073731817;
	
	
	
	/** This event's support ID.
			 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

}
