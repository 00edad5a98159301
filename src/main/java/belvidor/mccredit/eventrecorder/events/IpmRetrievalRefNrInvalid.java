/*
 * Builds a Warning and OperationalIssue event record for the "IPM Incoming File" interface, with
 * one parameter source entry and null close lists. Each shorter constructor fills its gaps with
 * null and calls the three-argument constructor. That constructor passes the fixed ID, interface
 * and categories, together with the caller's data, to AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class IpmRetrievalRefNrInvalid extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = { 
		new Integer(0) 
	};
	private static final int[] CLOSES = null; 
	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "IPM Incoming File";

	/**
	 * The top bit is set, so this int literal is negative in Java.
	 */
	public static final int EVENT_ID = 0x80002763;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public IpmRetrievalRefNrInvalid()
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, (byte[])null);
	}

	public IpmRetrievalRefNrInvalid(Object[] detail, byte[] raw)
	{
		this(null, detail, raw);
	}

	public IpmRetrievalRefNrInvalid(Object[] detail)
	{
		this(null, detail, null);
	}

	public IpmRetrievalRefNrInvalid(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	public IpmRetrievalRefNrInvalid(AContext[] context, Object[] detail, byte[] raw)
	{
		// A fresh categories array is built on each construction, so no two records are handed the
		// same array instance.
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

	public IpmRetrievalRefNrInvalid(byte[] raw)
	{
		this((belvidor.core.eventrecorder.AContext[])null, (Object[])null, raw);
	}

	public IpmRetrievalRefNrInvalid(AContext[] context)
	{
		this(context, (Object[])null, (byte[])null);
	}

	public IpmRetrievalRefNrInvalid(AContext[] context, byte[] raw)
	{
		this(context, (Object[])null, raw);
	}

}
