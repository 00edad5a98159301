/*
 * Describes the Transaction Manager event for an invalid control node configuration, filed under
 * the error, configuration-error and legacy-log categories. All constructors reach the
 * three-argument one, which passes the fixed ids, categories and PARAM_SOURCES to the superclass
 * together with the caller's context, detail and raw data. PARAM_SOURCES is built at class
 * initialization, with loadClass resolving the control node context class.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class TranmgrInvalidControlNodeConfiguration
  extends AEventRecord
{
  /**
   * One context class followed by Integers 0, 1 and 2 in ascending order. The Class field is still
   * null while this initializer runs, so loadClass always runs once here and caches the result.
   */
  private static final Object[] PARAM_SOURCES = 
  {
    TranmgrInvalidControlNodeConfiguration.controlNodeContextClass != null ? TranmgrInvalidControlNodeConfiguration.controlNodeContextClass : (controlNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.ControlNodeContext")), 
    new Integer(0), 
    new Integer(1), 
    new Integer(2)
  };
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  private static final String SUPPORT_INTERFACE = "Transaction Manager";
  public static final int EVENT_ID = -1073736751;
  public static final int SUPPORT_ID = getLowWord(EVENT_ID);
  private static Class controlNodeContextClass;
  
  public TranmgrInvalidControlNodeConfiguration()
  {
    this(null, null, null);
  }
  

  public TranmgrInvalidControlNodeConfiguration(AContext[] context, Object[] detail, byte[] data)
  {
    // The categories Error class is written fully qualified because the simple name Error would
    // resolve to java.lang.Error, which is not imported over.
    super(EVENT_ID, "Transaction Manager", SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
  }
  
  public TranmgrInvalidControlNodeConfiguration(AContext[] context, Object[] detail)
  {
    this(context, detail, null);
  }
  
  public TranmgrInvalidControlNodeConfiguration(Object[] detail)
  {
    this(null, detail, null);
  }
  
  public TranmgrInvalidControlNodeConfiguration(Object[] detail, byte[] data)
  {
    this(null, detail, data);
  }
  
  public TranmgrInvalidControlNodeConfiguration(AContext[] context)
  {
    this(context, null, null);
  }
  
  public TranmgrInvalidControlNodeConfiguration(AContext[] context, byte[] data)
  {
    this(context, null, data);
  }
  
  public TranmgrInvalidControlNodeConfiguration(byte[] data)
  {
    this(null, null, data);
  }
  
  public String getTitle() {
    return "Invalid control node configuration";
  }
  
  private static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // The checked lookup failure is rethrown as an Error keeping its message, since static
      // initializers cannot throw checked exceptions.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
