/*
 * Describes the Transaction Manager event logged when an invalid duplicate request or advice is
 * answered as a duplicate transaction. Each constructor delegates to the three-argument one, which
 * passes the fixed ids, the Warning, OperationalIssue and LegacyEventLogEvent categories and
 * PARAM_SOURCES to the superclass with the caller's context, detail and raw data. Class
 * initialization builds PARAM_SOURCES, resolving the node and PAN context classes through
 * loadClass.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrInvalidDuplicateResponse
  extends AEventRecord
{
  /**
   * Same layout as TranmgrInvalidDuplicate: node context, Integers 0 to 2, PAN context, Integers 3
   * to 5. The Class fields are null while this runs, so each ternary loads its class and keeps it
   * in the field.
   */
  private static final Object[] PARAM_SOURCES = 
  {
    TranmgrInvalidDuplicateResponse.nodeContextClass != null ? TranmgrInvalidDuplicateResponse.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")), 
    new Integer(0), 
    new Integer(1), 
    new Integer(2), 
    TranmgrInvalidDuplicateResponse.panContextClass != null ? TranmgrInvalidDuplicateResponse.panContextClass : (panContextClass = loadClass("belvidor.core.eventrecorder.contexts.PanContext")), 
    new Integer(3), 
    new Integer(4), 
    new Integer(5)
  };
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  private static final String SUPPORT_INTERFACE = "Transaction Manager";
  /**
   * A compile-time constant, inlined into any class that reads it, so a change needs those classes
   * recompiled.
   */
  public static final int EVENT_ID = -2147478467;
  public static final int SUPPORT_ID = getLowWord(EVENT_ID);
  private static Class nodeContextClass;
  private static Class panContextClass;
  
  public TranmgrInvalidDuplicateResponse()
  {
    this(null, null, null);
  }
  

  public TranmgrInvalidDuplicateResponse(AContext[] context, Object[] detail, byte[] data)
  {
    // Uses the same three categories as TranmgrInvalidDuplicate; only the ids and title differ.
    super(EVENT_ID, "Transaction Manager", SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
  }
  
  public TranmgrInvalidDuplicateResponse(AContext[] context, Object[] detail)
  {
    this(context, detail, null);
  }
  
  public TranmgrInvalidDuplicateResponse(Object[] detail)
  {
    this(null, detail, null);
  }
  
  public TranmgrInvalidDuplicateResponse(Object[] detail, byte[] data)
  {
    this(null, detail, data);
  }
  
  public TranmgrInvalidDuplicateResponse(AContext[] context)
  {
    this(context, null, null);
  }
  
  public TranmgrInvalidDuplicateResponse(AContext[] context, byte[] data)
  {
    this(context, null, data);
  }
  
  public TranmgrInvalidDuplicateResponse(byte[] data)
  {
    this(null, null, data);
  }
  
  public String getTitle() {
    // Unlike TranmgrInvalidDuplicate this title has no placeholders, although the parameter
    // sources are the same.
    return "Responding to invalid duplicate request or advice with 94 (duplicate transaction)";
  }
  
  private static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Rethrows the lookup failure as an Error keeping its message, which stops class
      // initialization.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
