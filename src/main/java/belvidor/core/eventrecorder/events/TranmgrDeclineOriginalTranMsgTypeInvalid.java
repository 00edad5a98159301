package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * -1073736767 
 * Support interface: Transaction Manager
 */
public class TranmgrDeclineOriginalTranMsgTypeInvalid extends AEventRecord
{
  /**
   * The event ID.
   */
  public static final int EVENT_ID = -1073736767;
  
  /**
   * the low word of the event ID
   */
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  
  private static final String SUPPORT_INTERFACE = "Transaction Manager";
  
  /**
   * Constructor.
   */
  public TranmgrDeclineOriginalTranMsgTypeInvalid()
  {
    this(null , null , null );
  }
  
  /**
   * Constructor.
   * @param context The <code>AContext</code>'s to associate with this 
   * exception
   */
  public TranmgrDeclineOriginalTranMsgTypeInvalid(AContext[] context )
  {
    // Only context is attached here; detail and the data block stay null.
    this(context , null , null );
  }
  
  /**
   * Constructor.
   * @param detail A list of the detail Objects associated with this exception.
   */
  public TranmgrDeclineOriginalTranMsgTypeInvalid(Object[] detail)
  {
    this(null , detail , null );
  }
  
  /**
   * Constructor.
   * @param context The <code>AContext</code>'s to associate with this exception
   * @param detail A list of the detail Objects associated with this exception.
   */
  public TranmgrDeclineOriginalTranMsgTypeInvalid(AContext[] context, Object[] detail)
  {
    this(context , detail , null );
  }
  
  /**
   * Constructor.
   * @param dataBlock The event data block.  The data block is assumed to have 
   * been constructed using <code>getDataBlock()</code>.
   */
  public TranmgrDeclineOriginalTranMsgTypeInvalid(byte[] dataBlock)
  {
    this(null, null , dataBlock );
  }
  
  /**
   * Constructor.
   * @param detail A list of the detail Objects associated with this exception.
   * @param dataBlock The EventRecorder Data Block.  This block is assumed to 
   * have been constructed using <code>getDataBlock()</code>.
   */
  public TranmgrDeclineOriginalTranMsgTypeInvalid(Object[] detail, byte[] dataBlock)
  {
    this(null , detail , dataBlock );
  }
  
  /**
   * Constructor.
   * @param context The <code>AContext</code>'s to associate with this exception
   * @param dataBlock The event data block.  The data block is assumed to have been 
   * constructed using <code>getDataBlock()</code>.
   */
  public TranmgrDeclineOriginalTranMsgTypeInvalid(AContext[] context,byte[] dataBlock)
  {
    this(context , null , dataBlock );
  }
  
  /**
   * Constructor.
   * @param context The <code>AContext</code>'s to associate with this exception
   * @param detail A list of the detail Objects associated with this exception.
   * @param dataBlock The event data block.  The data block is assumed to have been 
   * constructed using <code>getDataBlock()</code>.
   */
  public TranmgrDeclineOriginalTranMsgTypeInvalid(AContext[] context,Object[] detail,byte[] dataBlock)
  {
    // Every other constructor ends here and passes null for whichever of context, detail and
    // dataBlock it was not given. SUPPORT_ID is the low word of EVENT_ID: -1073736767 is
    // 0xC00013C1, so SUPPORT_ID is 0x13C1, or 5057.
    super(
        EVENT_ID ,
        SUPPORT_INTERFACE , 
        SUPPORT_ID,
        new ACategory[]
        {
          belvidor.core.eventrecorder.categories.Error.getInstance( ),
          belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance( ),
          belvidor.core.eventrecorder.categories.Declined.getInstance( )
        },
        context ,
        detail ,
        PARAM_SOURCES ,
        CLOSES,
        CLOSES_SUPPORT_IDS,
        dataBlock 
        );
  }
  
  /**
   * Return a title for this event suitable for display in a log-viewing tool.
   * @return A title for this event suitable for display in a log-viewing tool. 
   */
  public String getTitle()
  {
    // The string is returned exactly as written, %7 included. This method does no substitution.
    return "Declined message with response code %7 (original message type invalid)";
  }
  
  /**
   * This array is built before the four Class fields below are initialized, so they are still null
   * here. Each ternary therefore always calls classForName and caches the result. The four context
   * classes are followed by three Integer entries. Entries are positional, so inserting one shifts
   * every later entry.
   */
  private static final Object[] PARAM_SOURCES =
  {
  TranmgrDeclineOriginalTranMsgTypeInvalid.nodeContextClass != null ? TranmgrDeclineOriginalTranMsgTypeInvalid.nodeContextClass : (nodeContextClass = classForName("belvidor.core.eventrecorder.contexts.NodeContext")),
  TranmgrDeclineOriginalTranMsgTypeInvalid.acquirerContextClass != null ? TranmgrDeclineOriginalTranMsgTypeInvalid.acquirerContextClass : (acquirerContextClass = classForName("belvidor.core.eventrecorder.contexts.AcquirerContext")),
  TranmgrDeclineOriginalTranMsgTypeInvalid.cardAcceptorContextClass != null ? TranmgrDeclineOriginalTranMsgTypeInvalid.cardAcceptorContextClass : (cardAcceptorContextClass = classForName("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
  TranmgrDeclineOriginalTranMsgTypeInvalid.terminalContextClass != null ? TranmgrDeclineOriginalTranMsgTypeInvalid.terminalContextClass : (terminalContextClass = classForName("belvidor.core.eventrecorder.contexts.TerminalContext")),
  new Integer(0),
  new Integer(1),
  new Integer(2),
  };
  
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  /**
   * These fields must not get initializers. One placed here would run after PARAM_SOURCES and
   * reset the field to null, although the array keeps its own reference.
   */
  private static Class nodeContextClass;
  private static Class acquirerContextClass;
  private static Class cardAcceptorContextClass;
  private static Class terminalContextClass;
  
  /**
   * Loads a context class by name, failing with a NoClassDefFoundError if it is missing.
   */
  private static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // ClassNotFoundException is checked and cannot leave a static initializer, so it is rethrown
      // as an Error. A missing context class makes initialization of this event class fail, and
      // later uses fail with NoClassDefFoundError.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
