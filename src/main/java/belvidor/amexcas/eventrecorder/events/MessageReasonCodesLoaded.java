package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Raised after reason codes are loaded from the MESSAGE_REASON_CODE file. Fields, categories and
 * parameter layout are the same as MessageReasonCodesDefaultsLoaded; only EVENT_ID differs, by
 * one.
 */
public class MessageReasonCodesLoaded extends AEventRecord
{
    /**
     * Built during class initialisation, before the interchangeContextClass declaration is
     * reached. That field has no initializer, so the Class stored here is kept. Adding "= null" to
     * the declaration would clear it straight afterwards, though this array would still hold the
     * Class.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        ((MessageReasonCodesLoaded.interchangeContextClass != null) ? MessageReasonCodesLoaded.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext"))),
        new Integer(0 /* mid */),
        new Integer(1 /* reason len */),
        new Integer(2 /* support-id */)
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "amexcas";
    /**
     * Must match id="0x40002723" below. Its low word gives a SUPPORT_ID of 0x2723.
     */
    public static final int EVENT_ID = 0x40002723;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Class reference for loading InterchangeContext.
     */
    private static Class interchangeContextClass;

    public MessageReasonCodesLoaded()
    {
        this(null, null, null);
    }

    /**
     * The categories are listed in the same order as the cat attribute below.
     */
    public MessageReasonCodesLoaded(AContext[] contexts, Object[] parameters, byte[] data)
    {
        super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[]
            {
                belvidor.core.eventrecorder.categories.Informational.getInstance(),
                belvidor.core.eventrecorder.categories.Initialization.getInstance(),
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

    /**
     * The two-argument forms overlap, so new MessageReasonCodesLoaded(null, null) matches three of
     * them and needs a cast to compile.
     */
    public MessageReasonCodesLoaded(AContext[] contexts, Object[] parameters)
    {
        this(contexts, parameters, null);
    }

    public MessageReasonCodesLoaded(Object[] parameters)
    {
        this(null, parameters, null);
    }

    public MessageReasonCodesLoaded(Object[] parameters, byte[] data)
    {
        this(null, parameters, data);
    }

    public MessageReasonCodesLoaded(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public MessageReasonCodesLoaded(AContext[] contexts, byte[] data)
    {
        this(contexts, null, data);
    }

    public MessageReasonCodesLoaded(byte[] data)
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
            // If InterchangeContext cannot be found, this class fails to initialise and no
            // instance of this event can be built.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

/*

<recordinfo name="MessageReasonCodesLoaded" sup="amexcas" id="0x40002723" close="-" cat="Informational, Initialization, OperationalState">
  <doc>
            <para>Message Reason Codes have been loaded from the 'MESSAGE_REASON_CODE' file.</para>
            <para>Initial loading of the message reason code defaults form part of the SAMCauthorizer application's starting process. These message reason codes can later be manually updated, by for example incorporating new defaults or updating existing definitions. The reason code definitions are stored in a user-modifiable 'MESSAGE_REASON_CODE' file, which must first be updated before the new or updated reason codes can be used. Updates to the 'MESSAGE_REASON_CODE' file can be performed via various methods, such as via the <i>Products &gt; SAMCauthorizer &gt; Update Miscellaneous Details</i> menu option.</para>
        </doc>
  <parm name="mid" type="Integer" len="4" base="10">
    <doc>Message Type Indicator.</doc>
  </parm>
  <parm name="reason len" type="Integer" len="4" base="10">
    <doc>Reason.</doc>
  </parm>
  <parm name="support-id" type="Integer" len="4" base="16">
    <doc>Support ID.</doc>
  </parm>
</recordinfo>

*/
