package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Error event for a message on the Swt interface whose request data could not be retrieved. The
 * message is then ignored.
 */
public class UnableToRetrieveData extends AEventRecord
{
    /**
     * Index 0 pairs with the Key parm below, which is typed Number with len="*". No Class entry is
     * listed.
     */
    private static final Object [] PARAM_SOURCES = new Object []
    {
        /* Number */ new Integer(0 /* Key */)
    };

    private static final int [] CLOSES = null;
    private static final int [] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "amexcas";
    /**
     * Must match id="0xC0002719" below. The low word gives a SUPPORT_ID of 0x2719.
     */
    public static final int EVENT_ID = 0xC0002719;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public UnableToRetrieveData( )
    {
	this(null, null, null);
    }

    public UnableToRetrieveData(AContext [] contexts, Object [] parameters, byte [] data)
    {
	// MessageProcessing is listed last here but second in PartialReversalReceived. Each order
	// follows its own cat attribute.
	super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
	      new ACategory []
	      {
		belvidor.core.eventrecorder.categories.Error.getInstance( ),
		belvidor.core.eventrecorder.categories.OperationalIssue.getInstance( ),
		belvidor.core.eventrecorder.categories.MessageProcessing.getInstance( )
	      }, 
	      contexts, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    public UnableToRetrieveData(AContext [] contexts, Object [] parameters)
    {
	this(contexts, parameters, null);
    }

    public UnableToRetrieveData(Object [] parameters)
    {
	// Parameters should carry the key at index 0.
	this(null, parameters, null);
    }

    public UnableToRetrieveData(Object [] parameters, byte [] data)
    {
	this(null, parameters, data);
    }

    public UnableToRetrieveData(AContext [] contexts)
    {
	this(contexts, null, null);
    }

    public UnableToRetrieveData(AContext [] contexts, byte [] data)
    {
	this(contexts, null, data);
    }

    public UnableToRetrieveData(byte [] data)
    {
	this(null, null, data);
    }
}
  
/*

<recordinfo name="UnableToRetrieveData" sup="amexcas" id="0xC0002719" close="-" cat="Error, OperationalIssue, MessageProcessing">
	<doc>
	    <para>A message was received on the Swt interface but the appropriate request data could not be retrieved. This message will be ignored as it cannot be correctly processed.</para>
	  </doc>
	<parm name="Key" type="Number" len="*" base="10">
	  </parm>
  </recordinfo>
  
*/
