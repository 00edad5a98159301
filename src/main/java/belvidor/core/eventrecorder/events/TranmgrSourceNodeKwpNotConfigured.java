package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Event record for a source node with no key working parameters configured. Loading
 * SourceNodeContext happens while param_sources is built, ahead of the sourceNodeContextClass
 * declaration. That declaration must stay bare; an initializer would run afterwards and null the
 * field. If the class cannot be found, this event class fails to initialize.
 */
public class TranmgrSourceNodeKwpNotConfigured extends AEventRecord
{
	/*
	 * parameter context object sources
	 */
	private static final Object param_sources[] =
	{
		TranmgrSourceNodeKwpNotConfigured.sourceNodeContextClass != null ? TranmgrSourceNodeKwpNotConfigured.sourceNodeContextClass : (sourceNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.SourceNodeContext"))
	};

	/*
	 * raising event record identifiers
	 */
	private static final int closes_supportIds[] = null;
	private static final int closes[] = null;

	/*
	 * supporting properties
	 */
	private static final String p_supportInterface = "Transaction Manager";
	/**
	 * Bit 31 is set, so this int is negative.
	 */
	public static final int EVENT_ID = 0x800013e3;
	/**
	 * Derived from the same literal as EVENT_ID rather than from the field; edit both together.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/*
	 * context classes
	 */
	private static Class sourceNodeContextClass;

	/**
	 * <code>TranmgrSourceNodeKwpNotConfigured</code> event record represents
	 * (key working parameters not configured for source node).
	 */
	public TranmgrSourceNodeKwpNotConfigured()
	{
		this(null, null, null);
	}

	/**
	 * <code>TranmgrSourceNodeKwpNotConfigured</code> event record represents
	 * (key working parameters not configured for source node).
	 */
	public TranmgrSourceNodeKwpNotConfigured(
		AContext objContexts[],
		Object paramValues[],
		byte dump[])
	{
		// Seven categories are listed here, more than any other event in this package. All the
		// shorter constructors funnel into this one, passing null for omitted arguments.
		super(
			EVENT_ID,
			p_supportInterface,
			SUPPORT_ID,
			new ACategory[] {
				belvidor.core.eventrecorder.categories.Warning.getInstance(),
				belvidor.core.eventrecorder.categories.ConfigurationError.getInstance(),
				belvidor.core.eventrecorder.categories.AlertUserOfDecline.getInstance(),
				belvidor.core.eventrecorder.categories.Declined.getInstance(),
				belvidor.core.eventrecorder.categories.SoftwareError.getInstance(),
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(),
				belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() },
			objContexts,
			paramValues,
			param_sources,
			closes,
			closes_supportIds,
			dump);
	}

	/**
	 * <code>TranmgrSourceNodeKwpNotConfigured</code> event record represents
	 * (key working parameters not configured for source node).
	 */
	public TranmgrSourceNodeKwpNotConfigured(
		AContext objContexts[],
		Object paramValues[])
	{
		this(objContexts, paramValues, null);
	}

	/**
	 * <code>TranmgrSourceNodeKwpNotConfigured</code> event record represents
	 * (key working parameters not configured for source node).
	 */
	public TranmgrSourceNodeKwpNotConfigured(Object paramValues[])
	{
		this(null, paramValues, null);
	}

	/**
	 * <code>TranmgrSourceNodeKwpNotConfigured</code> event record represents
	 * (key working parameters not configured for source node).
	 */
	public TranmgrSourceNodeKwpNotConfigured(
		Object paramValues[],
		byte dump[])
	{
		this(null, paramValues, dump);
	}

	/**
	 * <code>TranmgrSourceNodeKwpNotConfigured</code> event record represents
	 * (key working parameters not configured for source node).
	 */
	public TranmgrSourceNodeKwpNotConfigured(AContext objContexts[])
	{
		this(objContexts, null, null);
	}

	/**
	 * <code>TranmgrSourceNodeKwpNotConfigured</code> event record represents
	 * (key working parameters not configured for source node).
	 */
	public TranmgrSourceNodeKwpNotConfigured(
		AContext objContexts[],
		byte dump[])
	{
		this(objContexts, null, dump);
	}

	/**
	 * <code>TranmgrSourceNodeKwpNotConfigured</code> event record represents
	 * (key working parameters not configured for source node).
	 */
	public TranmgrSourceNodeKwpNotConfigured(byte dump[])
	{
		this(null, null, dump);
	}

	/**
	 * Loads the named class, failing with NoClassDefFoundError if it is missing.
	 */
	private static Class loadClass(String class_)
	{
		try
		{
			return (Class.forName(class_));
		}
		catch (ClassNotFoundException e)
		{
			// Only the message of the ClassNotFoundException is carried into the Error.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
