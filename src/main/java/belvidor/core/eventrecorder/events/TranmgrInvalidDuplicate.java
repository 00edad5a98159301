/*
 * Describes the Transaction Manager event raised when an invalid duplicate request is discarded.
 * Each constructor reaches the three-argument one, which passes the fixed ids, the Warning,
 * OperationalIssue and LegacyEventLogEvent categories and PARAM_SOURCES to the superclass along
 * with the caller's context, detail and raw data. PARAM_SOURCES is built at class initialization,
 * where loadClass resolves the node and PAN context classes.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrInvalidDuplicate
  extends AEventRecord
{
  /**
   * Eight entries: node context, Integers 0 to 2, PAN context, Integers 3 to 5, kept in this order
   * for the superclass. Both Class fields are still null here, so loadClass runs for each and the
   * result is stored.
   */
  private static final Object[] PARAM_SOURCES = 
  {
    TranmgrInvalidDuplicate.nodeContextClass != null ? TranmgrInvalidDuplicate.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")), 
    new Integer(0), 
    new Integer(1), 
    new Integer(2), 
    TranmgrInvalidDuplicate.panContextClass != null ? TranmgrInvalidDuplicate.panContextClass : (panContextClass = loadClass("belvidor.core.eventrecorder.contexts.PanContext")), 
    new Integer(3), 
    new Integer(4), 
    new Integer(5)
  };
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  private static final String SUPPORT_INTERFACE = "Transaction Manager";
  public static final int EVENT_ID = -2147478565;
  public static final int SUPPORT_ID = getLowWord(EVENT_ID);
  private static Class nodeContextClass;
  private static Class panContextClass;
  
  public TranmgrInvalidDuplicate()
  {
    this(null, null, null);
  }
  

  public TranmgrInvalidDuplicate(AContext[] context, Object[] detail, byte[] data)
  {
    // Builds a new category array on every construction; all arguments reach the superclass
    // unchecked.
    super(EVENT_ID, "Transaction Manager", SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
  }
  
  public TranmgrInvalidDuplicate(AContext[] context, Object[] detail)
  {
    this(context, detail, null);
  }
  
  public TranmgrInvalidDuplicate(Object[] detail)
  {
    this(null, detail, null);
  }
  
  public TranmgrInvalidDuplicate(Object[] detail, byte[] data)
  {
    this(null, detail, data);
  }
  
  public TranmgrInvalidDuplicate(AContext[] context)
  {
    this(context, null, null);
  }
  
  public TranmgrInvalidDuplicate(AContext[] context, byte[] data)
  {
    this(context, null, data);
  }
  
  public TranmgrInvalidDuplicate(byte[] data)
  {
    this(null, null, data);
  }
  
  public String getTitle() {
    // Returned with %1 and %2 left in place; nothing in this class fills them in.
    return "Invalid duplicate request from %1 discarded (key: %2)";
  }
  
  private static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Converts the checked lookup failure into an Error with the same message, which a static
      // initializer is allowed to throw.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
