/*
 * Describes a second Transaction Manager event with the same title as
 * TranmgrIncompleteCardOrAccountBasedTran1 but its own EVENT_ID and a longer parameter-source
 * table. Each constructor delegates to the three-argument one, which passes the fixed ids, the
 * Warning, OperationalIssue, LegacyEventLogEvent and Declined categories and PARAM_SOURCES to the
 * superclass alongside the caller's context, detail and raw data. Class initialization builds
 * PARAM_SOURCES first, resolving the context classes through loadClass.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrIncompleteCardOrAccountBasedTran2
  extends AEventRecord
{
  /**
   * Same two context classes as the sibling event plus a trailing Integer 0; the entries reach the
   * superclass in exactly this order. The Class fields are still null while this runs, so
   * loadClass is called for each and the result is kept in the field.
   */
  private static final Object[] PARAM_SOURCES = 
  {
    TranmgrIncompleteCardOrAccountBasedTran2.messageContextClass != null ? TranmgrIncompleteCardOrAccountBasedTran2.messageContextClass : (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")),
    TranmgrIncompleteCardOrAccountBasedTran2.nodeContextClass != null ? TranmgrIncompleteCardOrAccountBasedTran2.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")), 
    new Integer(0)
  };
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  private static final String SUPPORT_INTERFACE = "Transaction Manager";
  public static final int EVENT_ID = -2147478507;
  /**
   * Derived from EVENT_ID during class initialization, after EVENT_ID is already set because it is
   * a constant.
   */
  public static final int SUPPORT_ID = getLowWord(EVENT_ID);
  private static Class messageContextClass;
  private static Class nodeContextClass;
  
  public TranmgrIncompleteCardOrAccountBasedTran2()
  {
    this(null, null, null);
  }
  

  public TranmgrIncompleteCardOrAccountBasedTran2(AContext[] context, Object[] detail, byte[] data)
  {
    // Arguments left out by the shorter constructors arrive here as null and are passed through
    // without checks.
    super(EVENT_ID, "Transaction Manager", SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance(), Declined.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
  }
  
  public TranmgrIncompleteCardOrAccountBasedTran2(AContext[] context, Object[] detail)
  {
    this(context, detail, null);
  }
  
  public TranmgrIncompleteCardOrAccountBasedTran2(Object[] detail)
  {
    this(null, detail, null);
  }
  
  public TranmgrIncompleteCardOrAccountBasedTran2(Object[] detail, byte[] data)
  {
    this(null, detail, data);
  }
  
  public TranmgrIncompleteCardOrAccountBasedTran2(AContext[] context)
  {
    this(context, null, null);
  }
  
  public TranmgrIncompleteCardOrAccountBasedTran2(AContext[] context, byte[] data)
  {
    this(context, null, data);
  }
  
  public TranmgrIncompleteCardOrAccountBasedTran2(byte[] data)
  {
    this(null, null, data);
  }
  
  public String getTitle() {
    // Identical text to the sibling event, so the two are told apart only by their ids and
    // parameter sources.
    return "Message format error (incomplete card or account-based transaction)";
  }
  
  private static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Turns the checked lookup failure into an Error, which a static initializer may throw; the
      // class then fails to initialize.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
