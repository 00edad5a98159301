package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * An Event Record signifying that there were no files to load.
 */
public class NoFilesToLoad extends AEventRecord
{
	// supporting info items - will be the sources when creating a new event
	private static final Object PARAM_SOURCES[] =
	{
		(NoFilesToLoad.loadContextClass != null ? NoFilesToLoad.loadContextClass : (NoFilesToLoad.loadContextClass = classForName("belvidor.postforex.eventrecorder.events.LoadContext"))),
	};

	/**
	 * PARAM_SOURCES above reaches loadContextClass before that field is declared, and only the
	 * class-qualified form compiles. Giving the field an initializer would reset it to null after
	 * PARAM_SOURCES is built.
	 */
	private static final int[] CLOSES = null;

	// support interface info
	private static final String SUPPORT_INTERFACE = "PostForex";
	/**
	 * This is inlined into callers as a compile-time constant.
	 */
	public static final int EVENT_ID = 0x40002AFF;
	/**
	 * This is derived at class initialization. The low word of 0x40002AFF is 0x2AFF, which is
	 * 11007.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static final int[] CLOSES_SUPPORT_IDS = null;

	// fields
	private static Class loadContextClass;

	/**
	 * Constructs an instance of this Event Record.
	 */
	public NoFilesToLoad()
	{
		this((AContext[])null, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context
	 * @param sources the supporting information
	 * @param data arbitrary bytes
	 */
	public NoFilesToLoad(final AContext[] context, final Object[] sources, final byte[] data)
	{
		// All overloads delegate here with null in place of any argument they lack.
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]{ Informational.getInstance(), SystemicAlert.getInstance(), OperationalIssue.getInstance() },
			context,
			sources,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}
	
	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context
	 * @param sources the supporting information
	 */
	public NoFilesToLoad(AContext[] context, Object[] sources)
	{
		this(context, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information
	 */
	public NoFilesToLoad(Object[] sources)
	{
		// An AContext[] given alone binds to the context constructor, not this one, because it is
		// the more specific match.
		this((AContext[])null, sources, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param sources the supporting information
	 * @param data arbitrary bytes
	 */
	public NoFilesToLoad(Object[] sources, byte[] data)
	{
		this((AContext[])null, sources, data);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context
	 */
	public NoFilesToLoad(AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param context the context
	 * @param data arbitrary bytes
	 */
	public NoFilesToLoad(AContext[] context, byte[] data)
	{
		this(context, (Object[])null, data);
	}
	
	/**
	 * Constructs an instance of this Event Record using the specified information.
	 * @param data arbitrary bytes
	 */
	public NoFilesToLoad(byte[] data)
	{
		this((AContext[])null, (Object[])null, data);
	}
	
	/**
	 * Returns the Class object for the specified class.
	 * @param className the name of the class
	 * @return the class' Class object
	 */
	private static Class classForName(String className)
	{
		try
		{
			// This loads and initializes the named class through this class's loader.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// This is rethrown unchecked so the static initializer may call this method; the class
			// then stays unusable.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
