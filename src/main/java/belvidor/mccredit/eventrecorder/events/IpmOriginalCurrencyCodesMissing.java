/*
 * Builds a Warning and OperationalIssue event record for the "IPM Incoming File" interface, with
 * one parameter source entry and no close lists. Each constructor except the three-argument one
 * substitutes null for the missing context, detail or raw bytes and forwards. The three-argument
 * constructor alone passes the fixed values to AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class IpmOriginalCurrencyCodesMissing extends AEventRecord
{
	/**
	 * A single entry, Integer 0, is forwarded to the base constructor as the parameter source
	 * list.
	 */
	private static final Object[] PARAM_SOURCES = { 
		new Integer(0) 
	};
	private static final int[] CLOSES = null; 
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "IPM Incoming File";

	public static final int EVENT_ID = 0x80002765;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public IpmOriginalCurrencyCodesMissing()
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, (byte[])null);
	}

	/**
	 * new IpmOriginalCurrencyCodesMissing(null, null) is ambiguous between the (AContext[],
	 * byte[]) and (AContext[], Object[]) overloads, so one of the nulls needs a cast.
	 */
	public IpmOriginalCurrencyCodesMissing(Object[] detail, byte[] raw)
	{
		this(null, detail, raw);
	}

	public IpmOriginalCurrencyCodesMissing(Object[] detail)
	{
		this(null, detail, null);
	}

	public IpmOriginalCurrencyCodesMissing(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	public IpmOriginalCurrencyCodesMissing(AContext[] context, Object[] detail, byte[] raw)
	{
		super(EVENT_ID,
			SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] {
			Warning.getInstance(),
			OperationalIssue.getInstance()
		},
			context,
			detail,
			PARAM_SOURCES,
			CLOSES, CLOSES_SUPPORT_IDS,
			raw);
	}

	public IpmOriginalCurrencyCodesMissing(byte[] raw)
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, raw);
	}

	public IpmOriginalCurrencyCodesMissing(AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	public IpmOriginalCurrencyCodesMissing(AContext[] context, byte[] raw)
	{
		this(context, (Object[])null, raw);
	}

}
