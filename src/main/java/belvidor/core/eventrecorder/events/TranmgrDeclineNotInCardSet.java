package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * -2147478627 
 * Support interface: Transaction Manager
 */
public class TranmgrDeclineNotInCardSet extends AEventRecord
{
  /**
   * The event ID.
   */
  public static final int EVENT_ID = -2147478627;
  
  /**
   * the low word of the event ID
   */
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  
  private static final String SUPPORT_INTERFACE = "Transaction Manager";
  
  /**
   * Constructor.
   */
  public TranmgrDeclineNotInCardSet()
  {
    // The no-argument form attaches no context, no detail and no data block.
    this(null , null , null );
  }
  
  /**
   * Constructor.
   * @param context The <code>AContext</code>'s to associate with this 
   * exception
   */
  public TranmgrDeclineNotInCardSet(AContext[] context )
  {
    this(context , null , null );
  }
  
  /**
   * Constructor.
   * @param detail A list of the detail Objects associated with this exception.
   */
  public TranmgrDeclineNotInCardSet(Object[] detail)
  {
    this(null , detail , null );
  }
  
  /**
   * Constructor.
   * @param context The <code>AContext</code>'s to associate with this exception
   * @param detail A list of the detail Objects associated with this exception.
   */
  public TranmgrDeclineNotInCardSet(AContext[] context, Object[] detail)
  {
    this(context , detail , null );
  }
  
  /**
   * Constructor.
   * @param dataBlock The event data block.  The data block is assumed to have 
   * been constructed using <code>getDataBlock()</code>.
   */
  public TranmgrDeclineNotInCardSet(byte[] dataBlock)
  {
    this(null, null , dataBlock );
  }
  
  /**
   * Constructor.
   * @param detail A list of the detail Objects associated with this exception.
   * @param dataBlock The EventRecorder Data Block.  This block is assumed to 
   * have been constructed using <code>getDataBlock()</code>.
   */
  public TranmgrDeclineNotInCardSet(Object[] detail, byte[] dataBlock)
  {
    this(null , detail , dataBlock );
  }
  
  /**
   * Constructor.
   * @param context The <code>AContext</code>'s to associate with this exception
   * @param dataBlock The event data block.  The data block is assumed to have been 
   * constructed using <code>getDataBlock()</code>.
   */
  public TranmgrDeclineNotInCardSet(AContext[] context,byte[] dataBlock)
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
  public TranmgrDeclineNotInCardSet(AContext[] context,Object[] detail,byte[] dataBlock)
  {
    // Every other constructor ends here and passes null for whichever of context, detail and
    // dataBlock it was not given. SUPPORT_ID is the low word of EVENT_ID: -2147478627 is
    // 0x8000139D, so SUPPORT_ID is 0x139D, or 5021.
    super(
        EVENT_ID ,
        SUPPORT_INTERFACE , 
        SUPPORT_ID,
        new ACategory[]
        {
          belvidor.core.eventrecorder.categories.Warning.getInstance( ),
          belvidor.core.eventrecorder.categories.Declined.getInstance( ),
          belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance( )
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
    // The text is fixed and ignores context and detail, so the response code shown is always 62.
    return "Declined message with response code 62 (card not in appropriate card set)";
  }
  
  /**
   * This array is built before the five Class fields below are initialized, so they are still null
   * here. Each ternary therefore always calls classForName and caches the result. The five context
   * classes come first and the Integer comes last. Entries are positional, so reordering them
   * changes what the base class receives.
   */
  private static final Object[] PARAM_SOURCES =
  {
  TranmgrDeclineNotInCardSet.nodeContextClass != null ? TranmgrDeclineNotInCardSet.nodeContextClass : (nodeContextClass = classForName("belvidor.core.eventrecorder.contexts.NodeContext")),
  TranmgrDeclineNotInCardSet.acquirerContextClass != null ? TranmgrDeclineNotInCardSet.acquirerContextClass : (acquirerContextClass = classForName("belvidor.core.eventrecorder.contexts.AcquirerContext")),
  TranmgrDeclineNotInCardSet.cardAcceptorContextClass != null ? TranmgrDeclineNotInCardSet.cardAcceptorContextClass : (cardAcceptorContextClass = classForName("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
  TranmgrDeclineNotInCardSet.terminalContextClass != null ? TranmgrDeclineNotInCardSet.terminalContextClass : (terminalContextClass = classForName("belvidor.core.eventrecorder.contexts.TerminalContext")),
  TranmgrDeclineNotInCardSet.cardContextClass != null ? TranmgrDeclineNotInCardSet.cardContextClass : (cardContextClass = classForName("belvidor.core.eventrecorder.contexts.CardContext")),
  new Integer(0),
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
  private static Class cardContextClass;
  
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
