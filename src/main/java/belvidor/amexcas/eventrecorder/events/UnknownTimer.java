/*
 * Defines a timer-activity warning event record that passes a constant id, the support interface,
 * a derived support id and three categories to AEventRecord. Each convenience constructor
 * delegates to the three-argument one with null for whatever it omits. One parameter source is
 * declared.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class UnknownTimer extends AEventRecord
{
    /**
     * A single source, the Integer 0, labelled timerName by its inline comment; the static array
     * is shared by every instance.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        /* Number */ new Integer(0 /* timerName */)
    };

    /**
     * No close tables are supplied, so both go to the base record as null.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "amexcas";
    public static final int EVENT_ID = 0x8000271C;
    /**
     * Derived from EVENT_ID at class load by AEventRecord.getLowWord.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public UnknownTimer()
    {
	this(null, null, null);
    }

    public UnknownTimer(AContext[] contexts, Object[] parameters, byte[] data)
    {
	// Contexts, parameters and data pass through unchanged and may be null; only the category
	// array is built here.
	super(
	    EVENT_ID,
	    SUPPORT_INTERFACE,
	    SUPPORT_ID,
	    new ACategory[]
	    {
		belvidor.core.eventrecorder.categories.Warning.getInstance(),
		belvidor.core.eventrecorder.categories.TimerActivity.getInstance(),
		belvidor.core.eventrecorder.categories.OperationalState.getInstance()
	    },
            contexts,
	    parameters,
	    PARAM_SOURCES,
	    CLOSES,
	    CLOSES_SUPPORT_IDS,
	    data
	);
    }

    public UnknownTimer(AContext[] contexts, Object[] parameters)
    {
	this(contexts, parameters, null);
    }

    public UnknownTimer(Object[] parameters)
    {
	this(null, parameters, null);
    }

    public UnknownTimer(Object[] parameters, byte[] data)
    {
	this(null, parameters, data);
    }

    public UnknownTimer(AContext[] contexts)
    {
	this(contexts, null, null);
    }

    public UnknownTimer(AContext[] contexts, byte[] data)
    {
	this(contexts, null, data);
    }

    /**
     * Supplies raw data alone, with no contexts or parameters.
     */
    public UnknownTimer(byte[] data)
    {
	this(null, null, data);
    }
}
  
/*

<recordinfo sup="amexcas" name="UnknownTimer" id="0x8000271C" close="-" cat="Warning, TimerActivity, OperationalState">
    <doc>
      <para>An unknown timer has expired.</para>
    </doc>
    <parm name="timerName" type="Number" len="*" base="10">
      <doc></doc>
    </parm>
  </recordinfo>
  
*/
