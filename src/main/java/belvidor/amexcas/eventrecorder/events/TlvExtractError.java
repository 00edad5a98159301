package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Warning-level record, tagged with only two categories. The description has no parm entries.
 */
public class TlvExtractError extends AEventRecord
{
    /**
     * Holds only the InterchangeContext class, resolved once during class initialisation. If it is
     * missing, NoClassDefFoundError stops this class from loading.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
	((TlvExtractError.interchangeContextClass != null) ? TlvExtractError.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")))
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "amexcas";
    /**
     * Must match id="0x80002720" below. The leading 8 pairs with Warning as the first category, as
     * 4 does with Informational and C with Error in the other records here.
     */
    public static final int EVENT_ID = 0x80002720;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Class reference for loading InterchangeContext.
     */
    private static Class interchangeContextClass;

    public TlvExtractError()
    {
	this(null, null, null);
    }

    public TlvExtractError(AContext[] contexts, Object[] parameters, byte[] data)
    {
	// Contexts, parameters and data pass through unchanged. Any of them may be null.
	super(
	    EVENT_ID,
	    SUPPORT_INTERFACE,
	    SUPPORT_ID,
	    new ACategory[]
	    {
		belvidor.core.eventrecorder.categories.Warning.getInstance(),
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

    public TlvExtractError(AContext[] contexts, Object[] parameters)
    {
	this(contexts, parameters, null);
    }

    public TlvExtractError(Object[] parameters)
    {
	this(null, parameters, null);
    }

    public TlvExtractError(Object[] parameters, byte[] data)
    {
	this(null, parameters, data);
    }

    public TlvExtractError(AContext[] contexts)
    {
	this(contexts, null, null);
    }

    public TlvExtractError(AContext[] contexts, byte[] data)
    {
	this(contexts, null, data);
    }

    public TlvExtractError(byte[] data)
    {
	this(null, null, data);
    }

    /**
     * Returns a class for the fully-qualified name passed.
     * If the requested class is not found, an instance of NoClassDefFoundError will be thrown.
     * @param  className fully-qualified name of the class for which a reference is to be returned.
     * @return Class reference for the requested class.
     */
    private static Class classForName(String className)
    {
	try
	{
	    // The cause is not kept when the exception is rethrown.
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}

/*

<recordinfo sup="amexcas" name="TlvExtractError" id="0x80002720" close="-" cat="Warning, OperationalIssue">
	    <doc>
	      <para>A TLV element could not be extracted. The TLV element is therefore absent in
		the request message sent to the host. In practice, for protocols other than PAD, this
		would indicate that the swtFormat.xml is not correctly configured for a field that was
		previously populated. For PAD, this would indicate that a TLV element is incorrectly
		specified in config.xml.</para>
	    </doc>
	  </recordinfo>
 */
