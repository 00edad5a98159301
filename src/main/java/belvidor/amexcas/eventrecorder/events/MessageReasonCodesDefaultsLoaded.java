package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Raised after the message reason code defaults have been loaded. Every constructor ends in the
 * three-argument one, so only contexts, parameters and data vary per instance.
 */
public class MessageReasonCodesDefaultsLoaded extends AEventRecord
{
    /**
     * The Class entry comes first and takes no index. The Integers 0, 1 and 2 follow the order of
     * the mid, reason len and support-id parm entries below. The field is read through the class
     * name because a bare-name read before its declaration is an illegal forward reference.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        ((MessageReasonCodesDefaultsLoaded.interchangeContextClass != null) ? MessageReasonCodesDefaultsLoaded.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext"))),
        new Integer(0 /* mid */),
        new Integer(1 /* reason len */),
        new Integer(2 /* support-id */)
    };

    /**
     * Null here matches close="-" in the record description below.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "amexcas";
    /**
     * Must match the id attribute below. It is one above MessageReasonCodesLoaded.
     */
    public static final int EVENT_ID = 0x40002724;
    /**
     * Derived from EVENT_ID, so it follows any change to it. The low word of 0x40002724 is 0x2724.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Class reference for loading InterchangeContext.
     */
    private static Class interchangeContextClass;

    public MessageReasonCodesDefaultsLoaded()
    {
        this(null, null, null);
    }

    public MessageReasonCodesDefaultsLoaded(AContext[] contexts, Object[] parameters, byte[] data)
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

    public MessageReasonCodesDefaultsLoaded(AContext[] contexts, Object[] parameters)
    {
        this(contexts, parameters, null);
    }

    public MessageReasonCodesDefaultsLoaded(Object[] parameters)
    {
        this(null, parameters, null);
    }

    public MessageReasonCodesDefaultsLoaded(Object[] parameters, byte[] data)
    {
        this(null, parameters, data);
    }

    public MessageReasonCodesDefaultsLoaded(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public MessageReasonCodesDefaultsLoaded(AContext[] contexts, byte[] data)
    {
        this(contexts, null, data);
    }

    public MessageReasonCodesDefaultsLoaded(byte[] data)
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
            // A static initializer cannot throw the checked exception, so it is rethrown as an
            // Error. The message is kept but the cause is not.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

/*

<recordinfo name="MessageReasonCodesDefaultsLoaded" sup="amexcas" id="0x40002724" close="-" cat="Informational, Initialization, OperationalState">
  <doc>
      <para>Defaults for Message Reason Codes have been loaded. Initial loading of the message reason code defaults form part of the SAMCauthorizer application's starting process. New reason codes must be manually added periodically to ensure the continued operation of the SAMCauthorizer application. Loading the defaults will update the user-modifiable 'MESSAGE_REASON_CODE' file and it is necessary to load the defaults before the reason codes can be used.</para> 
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
