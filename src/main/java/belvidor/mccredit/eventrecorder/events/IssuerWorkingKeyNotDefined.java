/*
 * Creates an Error and OperationalIssue event record under the "MasterCardCredit" interface. Its
 * single parameter source is the InterchangeContext Class object, which is resolved reflectively
 * during static initialization and kept in interchangeContextClass. If that class cannot be found,
 * initialization of this class fails through classForName. All convenience constructors forward to
 * the three-argument constructor, which passes the fixed values to AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IssuerWorkingKeyNotDefined extends AEventRecord
{
	/**
	 * interchangeContextClass is declared below and has no initializer, so it is null when this
	 * runs, and the lookup always happens once here. Referring to it through the class name is
	 * what allows the read before its declaration to compile.
	 */
	private static final Object[] PARAM_SOURCES = { 
		(IssuerWorkingKeyNotDefined.interchangeContextClass != null)     ?
		 IssuerWorkingKeyNotDefined.interchangeContextClass :
		(IssuerWorkingKeyNotDefined.interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext"))
	};
	private static final int[] CLOSES = null; 
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit";

	public static final int EVENT_ID = 0xC000273C;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public IssuerWorkingKeyNotDefined()
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, (byte[])null);
	}

	public IssuerWorkingKeyNotDefined(Object[] detail, byte[] raw)
	{
		this(null, detail, raw);
	}

	public IssuerWorkingKeyNotDefined(Object[] detail)
	{
		this(null, detail, null);
	}

	public IssuerWorkingKeyNotDefined(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	public IssuerWorkingKeyNotDefined(AContext[] context, Object[] detail, byte[] raw)
	{
		super(EVENT_ID,
			SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] {
			belvidor.core.eventrecorder.categories.Error.getInstance(),
			OperationalIssue.getInstance()
		},
			context,
			detail,
			PARAM_SOURCES,
			CLOSES, CLOSES_SUPPORT_IDS,
			raw);
	}

	public IssuerWorkingKeyNotDefined(byte[] raw)
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, raw);
	}

	public IssuerWorkingKeyNotDefined(AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	public IssuerWorkingKeyNotDefined(AContext[] context, byte[] raw)
	{
		this(context, (Object[])null, raw);
	}

	// Cached class reference used by PARAM_SOURCES.
	private static Class interchangeContextClass;
	/**
	 * @param className name of the class
	 * @return the Class object for the given class name
	 * @throws NoClassDefFoundError if the class cannot be found
	 */
	private static Class classForName(String className)
	{
		// The try exists because Class.forName throws the checked ClassNotFoundException, which a
		// static initializer cannot let through.
		try
		{
			// The class is loaded with this class's own loader and initialized before it is
			// returned.
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe)
		{
			// Only the message of the original exception is carried into the NoClassDefFoundError;
			// the exception itself is not attached as a cause.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

}
