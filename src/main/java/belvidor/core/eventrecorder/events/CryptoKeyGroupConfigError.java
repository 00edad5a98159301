/*
 * Defines an event record whose parameter table is made only of context classes, the key-group
 * context and the exception context, each resolved by name at class load. Constructors default
 * missing arguments to null and delegate to the three-argument form. That form passes AEventRecord
 * the fixed ids, three error categories and null close tables.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoKeyGroupConfigError
  extends AEventRecord
{
  /**
   * The two Class entries are resolved left to right. If the key-group context is missing,
   * classForName throws before the exception context is ever looked up.
   */
  private static final Object[] PARAM_SOURCES = {
    CryptoKeyGroupConfigError.cryptoKeyGroupContextClass != null ? CryptoKeyGroupConfigError.cryptoKeyGroupContextClass : (cryptoKeyGroupContextClass = classForName("belvidor.core.eventrecorder.contexts.CryptoKeyGroupContext")), CryptoKeyGroupConfigError.exceptionContextClass != null ? CryptoKeyGroupConfigError.exceptionContextClass : (exceptionContextClass = classForName("belvidor.core.eventrecorder.contexts.ExceptionContext")) };
  



  private static final int[] CLOSES = null;
  




  private static final int[] CLOSES_SUPPORT_IDS = null;
  
  private static final String SUPPORT_INTERFACE = "RealtimeSDK";
  










  public static final int EVENT_ID = -1073741683;
  


  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  






  /**
   * Assigned inside the PARAM_SOURCES initializer above. With no initializer here, textual order
   * does not reset it afterwards.
   */
  private static Class cryptoKeyGroupContextClass;
  







  /**
   * Follows the same rule as the field above: leaving it without an initializer keeps the value
   * stored while PARAM_SOURCES was built.
   */
  private static Class exceptionContextClass;
  







  public CryptoKeyGroupConfigError() { this(null, null, null); }
  








  public CryptoKeyGroupConfigError(AContext[] context, Object[] detail, byte[] data) {
    // The categories array is rebuilt on each construction, while PARAM_SOURCES and the close
    // tables are the same static objects every time.
    super(EVENT_ID, "RealtimeSDK", SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
  }
  






  public CryptoKeyGroupConfigError(AContext[] context, Object[] detail) { this(context, detail, null); }
  






  public CryptoKeyGroupConfigError(Object[] detail) { this(null, detail, null); }
  





  /**
   * Taking detail and data but no context, this overload forwards null as the context.
   */
  public CryptoKeyGroupConfigError(Object[] detail, byte[] data) { this(null, detail, data); }
  






  public CryptoKeyGroupConfigError(AContext[] context) { this(context, null, null); }
  





  public CryptoKeyGroupConfigError(AContext[] context, byte[] data) { this(context, null, data); }
  




  public CryptoKeyGroupConfigError(byte[] data) { this(null, null, data); }
  






  // Resolves a context class by name for PARAM_SOURCES.
  private static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
