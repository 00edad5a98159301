package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Error event for a partial reversal that is ignored rather than forwarded to the host.
 */
public class PartialReversalReceived extends AEventRecord
{
    /**
     * There is no Class entry here and no classForName, so nothing is loaded by name. Index 0
     * pairs with the single Partial Transaction Amount parm below, which is typed Number with
     * len="*".
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        /* Number */ new Integer(0 /* Partial Transaction Amount */)
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "amexcas";
    /**
     * Must match id="0xC000271A" below. The low word gives a SUPPORT_ID of 0x271A.
     */
    public static final int EVENT_ID = 0xC000271A;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public PartialReversalReceived()
    {
	this(null, null, null);
    }

    public PartialReversalReceived(AContext[] contexts, Object[] parameters, byte[] data)
    {
	super(
	    EVENT_ID,
	    SUPPORT_INTERFACE,
	    SUPPORT_ID,
	    new ACategory[]
	    {
		belvidor.core.eventrecorder.categories.Error.getInstance(),
		belvidor.core.eventrecorder.categories.MessageProcessing.getInstance(),
		belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
	    },
            contexts,
	    parameters,
	    PARAM_SOURCES,
	    CLOSES,
	    CLOSES_SUPPORT_IDS,
	    data
	);
    }

    public PartialReversalReceived(AContext[] contexts, Object[] parameters)
    {
	this(contexts, parameters, null);
    }

    public PartialReversalReceived(Object[] parameters)
    {
	// The parameters array should carry the amount at index 0, in line with PARAM_SOURCES.
	this(null, parameters, null);
    }

    public PartialReversalReceived(Object[] parameters, byte[] data)
    {
	this(null, parameters, data);
    }

    public PartialReversalReceived(AContext[] contexts)
    {
	this(contexts, null, null);
    }

    public PartialReversalReceived(AContext[] contexts, byte[] data)
    {
	this(contexts, null, data);
    }

    public PartialReversalReceived(byte[] data)
    {
	this(null, null, data);
    }
} 
/*

<recordinfo sup="amexcas" name="PartialReversalReceived" id="0xC000271A" close="-" cat="Error, MessageProcessing, OperationalIssue">
    <doc>
      <para>A partial reversal message has been received from the switch. It cannot be forwarded to the host because partial reversals are not supported by the AMEX Interface and the transaction cannot be matched in the knownData list, so it is therefore ignored.</para>
    </doc>
    <parm name="Partial Transaction Amount" type="Number" len="*" base="10">
      <doc></doc>
    </parm>
  </recordinfo>
  
*/
