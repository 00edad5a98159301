/*
 * Defines a Transaction Manager event record in the Warning and LegacyEventLogEvent categories,
 * which carries optional contexts, parameters and binary data. Each overload fills its absent
 * arguments with null and delegates to the three-argument constructor. That constructor passes
 * them to AEventRecord together with the class's fixed id, interface name, categories and
 * parameter sources. The static fields are set once, in textual order, during class
 * initialization, which loads PanContext by name.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrEmvScriptResultsInvalid extends AEventRecord
{
	public TranmgrEmvScriptResultsInvalid()
	{
		this (null, null, (byte[])null);
	}

	public TranmgrEmvScriptResultsInvalid (Object[] parameters)
	{
		this (null, parameters, (byte[])null);
	}

	public TranmgrEmvScriptResultsInvalid (Object[] parameters, byte[] binaryData)
	{
		this (null, parameters, binaryData);
	}

	/**
	 * An AContext[] argument selects this overload over the Object[] one because it is the more
	 * specific type. A bare null matches this, the Object[] and the byte[] overloads, so it needs
	 * a cast to compile.
	 */
	public TranmgrEmvScriptResultsInvalid (AContext contexts[])
	{
		this (contexts, null, (byte[])null);
	}

	public TranmgrEmvScriptResultsInvalid (AContext contexts[], byte[] binaryData)
	{
		this (contexts, null, binaryData);
	}

	public TranmgrEmvScriptResultsInvalid (AContext contexts[], Object[] parameters)
	{
		this (contexts, parameters, (byte[])null);
	}

	public TranmgrEmvScriptResultsInvalid (AContext contexts[], Object[] parameters, byte[] binaryData)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] { Warning.getInstance(), LegacyEventLogEvent.getInstance() },
			contexts, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryData);
	}

	public TranmgrEmvScriptResultsInvalid (byte[] binaryData)
	{
		this (null, null, binaryData);
	}

	private static Class m_panContextClass;
	/**
	 * Static initializers run top to bottom, so m_panContextClass is still null here and loadClass
	 * runs exactly once. The array mixes Integer entries with that Class object.
	 */
	private static final Object[] PARAM_SOURCES =
		{
			new Integer(0),
			m_panContextClass != null ? m_panContextClass : (m_panContextClass = TranmgrEmvScriptResultsInvalid.loadClass("belvidor.core.eventrecorder.contexts.PanContext")),
			new Integer(1),
			new Integer(2),
		};
			
	private static final int CLOSES[] = null;
	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";
	public static final int EVENT_ID = 0x800013fb;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static Class loadClass(String name) {
	    try {
	        return Class.forName(name);
	    } catch (ClassNotFoundException e) {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
}
