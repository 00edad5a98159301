/*
 * Builds an Informational and OperationalIssue event record for the "MasterCardCredit" interface.
 * Its parameter source list holds one entry, the Class object for InterchangeContext, which is
 * looked up by name while the class initializes. The static field interchangeContextClass caches
 * that lookup, and classForName turns a lookup failure into an Error. Constructors follow the
 * usual pattern, with all of them ending in the three-argument form that calls AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IssuerKeyExchangedSuccessfully extends AEventRecord
{
	/**
	 * This initializer runs before the later declaration of interchangeContextClass, while that
	 * field is still null, so classForName is called and its result is stored. The qualified name
	 * avoids an illegal forward reference. Giving the field its own initializer would reset it
	 * after this line runs, because static initializers run in textual order.
	 */
	private static final Object[] PARAM_SOURCES = { 
		(IssuerKeyExchangedSuccessfully.interchangeContextClass != null)     ?
		 IssuerKeyExchangedSuccessfully.interchangeContextClass :
		(IssuerKeyExchangedSuccessfully.interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext"))
	};
	private static final int[] CLOSES = null; 
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "MasterCardCredit";

	public static final int EVENT_ID = 0x4000271A;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public IssuerKeyExchangedSuccessfully()
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, (byte[])null);
	}

	public IssuerKeyExchangedSuccessfully(Object[] detail, byte[] raw)
	{
		this(null, detail, raw);
	}

	public IssuerKeyExchangedSuccessfully(Object[] detail)
	{
		this(null, detail, null);
	}

	public IssuerKeyExchangedSuccessfully(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	public IssuerKeyExchangedSuccessfully(AContext[] context, Object[] detail, byte[] raw)
	{
		super(EVENT_ID,
			SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] {
			Informational.getInstance(),
			OperationalIssue.getInstance()
		},
			context,
			detail,
			PARAM_SOURCES,
			CLOSES, CLOSES_SUPPORT_IDS,
			raw);
	}

	public IssuerKeyExchangedSuccessfully(byte[] raw)
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, raw);
	}

	public IssuerKeyExchangedSuccessfully(AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	public IssuerKeyExchangedSuccessfully(AContext[] context, byte[] raw)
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
		// A checked exception cannot escape a static field initializer, so the lookup failure is
		// rethrown as an Error.
		try
		{
			// Class.forName resolves the name through this class's defining loader and initializes
			// the class it loads.
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe)
		{
			// An Error propagates out of class initialization unwrapped. This class then fails to
			// initialize, and later attempts to use it throw NoClassDefFoundError.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

}
