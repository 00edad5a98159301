/*
 * Describes the Transaction Manager event for a message format error on an incomplete card or
 * account-based transaction. Each constructor funnels into the three-argument one, which hands the
 * superclass this class's fixed ids, four categories and static parameter sources together with
 * the caller's context, detail and raw data, any of which may be null. The static tables are built
 * once, at class initialization, with loadClass resolving the context classes.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrIncompleteCardOrAccountBasedTran1
  extends AEventRecord
{
  /**
   * Built before the two Class fields below are initialized; they still hold null at that point,
   * so each ternary calls loadClass and stores the result, and because those fields have no
   * initializer of their own the stored value survives.
   */
  private static final Object[] PARAM_SOURCES = 
  {
    TranmgrIncompleteCardOrAccountBasedTran1.messageContextClass != null ? TranmgrIncompleteCardOrAccountBasedTran1.messageContextClass : (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")),
    TranmgrIncompleteCardOrAccountBasedTran1.nodeContextClass != null ? TranmgrIncompleteCardOrAccountBasedTran1.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext"))
  };
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  private static final String SUPPORT_INTERFACE = "Transaction Manager";
  /**
   * A compile-time constant, so classes that read it get the value inlined and must be recompiled
   * if it changes.
   */
  public static final int EVENT_ID = -2147478509;
  /**
   * Computed at class initialization through getLowWord, so unlike EVENT_ID it is not inlined
   * elsewhere.
   */
  public static final int SUPPORT_ID = getLowWord(EVENT_ID);
  private static Class messageContextClass;
  private static Class nodeContextClass;
  
  public TranmgrIncompleteCardOrAccountBasedTran1()
  {
    this(null, null, null);
  }
  

  public TranmgrIncompleteCardOrAccountBasedTran1(AContext[] context, Object[] detail, byte[] data)
  {
    super(EVENT_ID, "Transaction Manager", SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance(), Declined.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
  }
  
  public TranmgrIncompleteCardOrAccountBasedTran1(AContext[] context, Object[] detail)
  {
    this(context, detail, null);
  }
  
  public TranmgrIncompleteCardOrAccountBasedTran1(Object[] detail)
  {
    this(null, detail, null);
  }
  
  public TranmgrIncompleteCardOrAccountBasedTran1(Object[] detail, byte[] data)
  {
    this(null, detail, data);
  }
  
  public TranmgrIncompleteCardOrAccountBasedTran1(AContext[] context)
  {
    this(context, null, null);
  }
  
  public TranmgrIncompleteCardOrAccountBasedTran1(AContext[] context, byte[] data)
  {
    this(context, null, data);
  }
  
  public TranmgrIncompleteCardOrAccountBasedTran1(byte[] data)
  {
    this(null, null, data);
  }
  
  public String getTitle() {
    return "Message format error (incomplete card or account-based transaction)";
  }
  
  private static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Static initializers cannot throw checked exceptions, so a missing class becomes an Error
      // carrying the same message, which escapes class initialization and leaves the class
      // unusable.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
