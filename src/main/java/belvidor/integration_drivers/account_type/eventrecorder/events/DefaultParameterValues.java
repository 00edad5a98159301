/*
 * Event that AccountType records when the parameter string does not split into exactly six values,
 * filed as a warning, operational issue and initialization event. Every constructor ends in the
 * three-argument one, which passes the fixed id, support interface, categories and parameter
 * sources to AEventRecord. Only context, detail and data differ between instances.
 */
package belvidor.integration_drivers.account_type.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Initialization;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.integration_drivers.account_type.EventId;

public class DefaultParameterValues extends AEventRecord
{
	/**
	 * One source at index 0, matching the one-element detail array holding the raw parameter
	 * string.
	 */
	private static final Object[] PARAM_SOURCES = 
	{ 
		new Integer(0)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "AccountTypeIntDr";
	public static final int EVENT_ID = EventId.DEFAULT_PARAMETER_VALUES;
	/**
	 * Taken from EVENT_ID through getLowWord, so changing the id in EventId changes this too.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Context, detail and data are all left null.
	 */
	public DefaultParameterValues() 
	{
		this(null, null, null);
	}

	public DefaultParameterValues(AContext[] context, Object[] detail, byte[] data) 
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), Initialization.getInstance() }, 
			context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public DefaultParameterValues(AContext[] context, Object[] detail) 
	{
		this(context, detail, null);
	}

	/**
	 * The form AccountType uses, with detail only.
	 */
	public DefaultParameterValues(Object[] detail) 
	{
		this(null, detail, null);
	}

	public DefaultParameterValues(Object[] detail, byte[] data) 
	{
		this(null, detail, data);
	}

	public DefaultParameterValues(AContext[] context) 
	{
		this(context, null, null);
	}

	public DefaultParameterValues(AContext[] context, byte[] data) 
	{
		this(context, null, data);
	}

	public DefaultParameterValues(byte[] data) 
	{
		this(null, null, data);
	}
}
