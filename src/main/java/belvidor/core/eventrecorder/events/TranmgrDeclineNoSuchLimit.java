package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * -1073736744 
 * Support interface: Transaction Manager
 */
public class TranmgrDeclineNoSuchLimit extends AEventRecord
{
  /**
   * The event ID.
   */
  public static final int EVENT_ID = -1073736744;
  
  /**
   * the low word of the event ID
   */
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  
  private static final String SUPPORT_INTERFACE = "Transaction Manager";
  
  /**
   * Constructor.
   */
  public TranmgrDeclineNoSuchLimit()
  {
    this(null , null , null );
  }
  
  /**
   * Constructor.
   * @param context The <code>AContext</code>'s to associate with this 
   * exception
   */
  public TranmgrDeclineNoSuchLimit(AContext[] context )
  {
    this(context , null , null );
  }
  
  /**
   * Constructor.
   * @param detail A list of the detail Objects associated with this exception.
   */
  public TranmgrDeclineNoSuchLimit(Object[] detail)
  {
    this(null , detail , null );
  }
  
  /**
   * Constructor.
   * @param context The <code>AContext</code>'s to associate with this exception
   * @param detail A list of the detail Objects associated with this exception.
   */
  public TranmgrDeclineNoSuchLimit(AContext[] context, Object[] detail)
  {
    this(context , detail , null );
  }
  
  /**
   * Constructor.
   * @param dataBlock The event data block.  The data block is assumed to have 
   * been constructed using <code>getDataBlock()</code>.
   */
  public TranmgrDeclineNoSuchLimit(byte[] dataBlock)
  {
    this(null, null , dataBlock );
  }
  
  /**
   * Constructor.
   * @param detail A list of the detail Objects associated with this exception.
   * @param dataBlock The EventRecorder Data Block.  This block is assumed to 
   * have been constructed using <code>getDataBlock()</code>.
   */
  public TranmgrDeclineNoSuchLimit(Object[] detail, byte[] dataBlock)
  {
    this(null , detail , dataBlock );
  }
  
  /**
   * Constructor.
   * @param context The <code>AContext</code>'s to associate with this exception
   * @param dataBlock The event data block.  The data block is assumed to have been 
   * constructed using <code>getDataBlock()</code>.
   */
  public TranmgrDeclineNoSuchLimit(AContext[] context,byte[] dataBlock)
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
  public TranmgrDeclineNoSuchLimit(AContext[] context,Object[] detail,byte[] dataBlock)
  {
    // Every other constructor ends here and passes null for whichever of context, detail and
    // dataBlock it was not given. SUPPORT_ID is the low word of EVENT_ID: -1073736744 is
    // 0xC00013D8, so SUPPORT_ID is 0x13D8, or 5080. This class does not override getTitle, so its
    // title comes from AEventRecord.
    super(
        EVENT_ID ,
        SUPPORT_INTERFACE , 
        SUPPORT_ID,
        new ACategory[]
        {
          belvidor.core.eventrecorder.categories.Error.getInstance( ),
          belvidor.core.eventrecorder.categories.ConfigurationError.getInstance( ),
          belvidor.core.eventrecorder.categories.AlertUserOfDecline.getInstance( ),
          belvidor.core.eventrecorder.categories.Declined.getInstance( ),
          belvidor.core.eventrecorder.categories.SoftwareError.getInstance( ),
          belvidor.core.eventrecorder.categories.OperationalIssue.getInstance( ),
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
   * This array is built before the Class field below is initialized, so the field is still null
   * here. The ternary therefore always calls classForName and stores the result as it goes.
   * Entries are positional, so inserting or removing one shifts every later entry.
   */
  private static final Object[] PARAM_SOURCES =
  {
  TranmgrDeclineNoSuchLimit.sourceNodeContextClass != null ? TranmgrDeclineNoSuchLimit.sourceNodeContextClass : (sourceNodeContextClass = classForName("belvidor.core.eventrecorder.contexts.SourceNodeContext")),
  null,
  new Integer(0),
  null,
  new Integer(1),
  new Integer(2),
  new Integer(3),
  new Integer(4),
  };
  
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  /**
   * This field must not get an initializer. One placed here would run after PARAM_SOURCES and
   * reset the field to null, although the array keeps its own reference.
   */
  private static Class sourceNodeContextClass;
  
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
      // as an Error. Class initialization then fails, and every later use of this class also fails
      // with NoClassDefFoundError.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
