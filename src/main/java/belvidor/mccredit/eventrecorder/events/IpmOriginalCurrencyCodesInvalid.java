/*
 * Produces an Error and OperationalIssue event record for the "IPM Incoming File" interface. It
 * differs from its neighbours in passing a three-entry parameter source list to the base class.
 * All convenience constructors route through the three-argument form, which supplies the fixed ID,
 * interface, categories and tables along with the caller's context, detail and raw bytes.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpmOriginalCurrencyCodesInvalid extends AEventRecord
{
	/**
	 * The three Integer entries 0, 1 and 2 are handed unchanged to the base constructor as
	 * parameter sources; AEventRecord decides what they mean.
	 */
	private static final Object[] PARAM_SOURCES = { 
		new Integer(0), 
		new Integer(1), 
		new Integer(2) 
	};
	private static final int[] CLOSES = null; 
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "IPM Incoming File";

	public static final int EVENT_ID = 0xC0002764;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public IpmOriginalCurrencyCodesInvalid()
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, (byte[])null);
	}

	public IpmOriginalCurrencyCodesInvalid(Object[] detail, byte[] raw)
	{
		this(null, detail, raw);
	}

	/**
	 * An argument whose static type is AContext[] binds to the context overload rather than this
	 * one, because AContext[] is the more specific match.
	 */
	public IpmOriginalCurrencyCodesInvalid(Object[] detail)
	{
		this(null, detail, null);
	}

	public IpmOriginalCurrencyCodesInvalid(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	public IpmOriginalCurrencyCodesInvalid(AContext[] context, Object[] detail, byte[] raw)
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

	public IpmOriginalCurrencyCodesInvalid(byte[] raw)
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, raw);
	}

	public IpmOriginalCurrencyCodesInvalid(AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	public IpmOriginalCurrencyCodesInvalid(AContext[] context, byte[] raw)
	{
		this(context, (Object[])null, raw);
	}

}
