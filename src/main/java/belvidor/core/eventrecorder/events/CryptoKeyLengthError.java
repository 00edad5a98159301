/*
 * Defines an event record keyed to one crypto key context plus three Integer parameter slots. The
 * table is built once when the class initializes, with the context class resolved by name.
 * Overloads substitute null for absent arguments and delegate to the three-argument constructor,
 * the single call into AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoKeyLengthError
  extends AEventRecord
{
  /**
   * Same shape as the key-index event but with the key context class in front of the Integer
   * values 0, 1 and 2.
   */
  private static final Object[] PARAM_SOURCES = {
    CryptoKeyLengthError.cryptoKeyContextClass != null ? CryptoKeyLengthError.cryptoKeyContextClass : (cryptoKeyContextClass = classForName("belvidor.core.eventrecorder.contexts.CryptoKeyContext")), new Integer(0), new Integer(1), new Integer(2) };
  







  private static final int[] CLOSES = null;
  




  private static final int[] CLOSES_SUPPORT_IDS = null;
  
  private static final String SUPPORT_INTERFACE = "RealtimeSDK";
  








  public static final int EVENT_ID = -1073741703;
  


  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  






  private static Class cryptoKeyContextClass;
  







  public CryptoKeyLengthError() { this(null, null, null); }
  








  public CryptoKeyLengthError(AContext[] context, Object[] detail, byte[] data) {
    // CLOSES and CLOSES_SUPPORT_IDS are both null for this event and are forwarded as given.
    super(EVENT_ID, "RealtimeSDK", SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
  }
  






  public CryptoKeyLengthError(AContext[] context, Object[] detail) { this(context, detail, null); }
  






  public CryptoKeyLengthError(Object[] detail) { this(null, detail, null); }
  





  public CryptoKeyLengthError(Object[] detail, byte[] data) { this(null, detail, data); }
  






  public CryptoKeyLengthError(AContext[] context) { this(context, null, null); }
  





  public CryptoKeyLengthError(AContext[] context, byte[] data) { this(context, null, data); }
  




  /**
   * A raw byte array alone is attached, with context and detail null.
   */
  public CryptoKeyLengthError(byte[] data) { this(null, null, data); }
  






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
