/*
 * Describes the Transaction Manager event reporting that no dependent cutover took place because
 * batch granularity did not match. Each constructor delegates to the three-argument one, which
 * passes the fixed ids, the Warning, ConfigurationError and LegacyEventLogEvent categories and
 * PARAM_SOURCES to the superclass with the caller's context, detail and raw data. Class
 * initialization builds PARAM_SOURCES, which resolves two context classes through loadClass.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrInvalidCutoverDependency
  extends AEventRecord
{
  /**
   * Entries alternate: trustee node context, Integer 0, dependent node context, Integer 1, and the
   * superclass receives them in that order. Both Class fields are declared later and are null when
   * this runs, so each ternary loads its class and stores it.
   */
  private static final Object[] PARAM_SOURCES = 
  {
    TranmgrInvalidCutoverDependency.trusteeNodeContextClass != null ? TranmgrInvalidCutoverDependency.trusteeNodeContextClass : (trusteeNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.TrusteeNodeContext")), new Integer(0), 
    TranmgrInvalidCutoverDependency.dependentNodeContextClass != null ? TranmgrInvalidCutoverDependency.dependentNodeContextClass : (dependentNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.DependentNodeContext")), 
    new Integer(1)
  };
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  private static final String SUPPORT_INTERFACE = "Transaction Manager";
  public static final int EVENT_ID = -2147478576;
  public static final int SUPPORT_ID = getLowWord(EVENT_ID);
  private static Class trusteeNodeContextClass;
  private static Class dependentNodeContextClass;
  
  public TranmgrInvalidCutoverDependency()
  {
    this(null, null, null);
  }
  

  public TranmgrInvalidCutoverDependency(AContext[] context, Object[] detail, byte[] data)
  {
    // Nulls passed by the shorter constructors go straight through; this class checks none of the
    // arguments.
    super(EVENT_ID, "Transaction Manager", SUPPORT_ID, new ACategory[] { Warning.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
  }
  
  public TranmgrInvalidCutoverDependency(AContext[] context, Object[] detail)
  {
    this(context, detail, null);
  }
  
  public TranmgrInvalidCutoverDependency(Object[] detail)
  {
    this(null, detail, null);
  }
  
  public TranmgrInvalidCutoverDependency(Object[] detail, byte[] data)
  {
    this(null, detail, data);
  }
  
  public TranmgrInvalidCutoverDependency(AContext[] context)
  {
    this(context, null, null);
  }
  
  public TranmgrInvalidCutoverDependency(AContext[] context, byte[] data)
  {
    this(context, null, data);
  }
  
  public TranmgrInvalidCutoverDependency(byte[] data)
  {
    this(null, null, data);
  }
  
  public String getTitle() {
    // Returned as a fixed string with no placeholders.
    return "No dependent cutover (batch granularity mismatch)";
  }
  
  private static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A missing context class surfaces as an Error with the original message, thrown from class
      // initialization.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
