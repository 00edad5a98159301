package belvidor.core.crypto;

/**
 * Attempting to use a key that has no value.
 * <p>
 * <h3>Usage</h3> This event is <em>not</em> to be used where a caller supplied
 * a key name that is not present in the configuration.
 * </p>
 *
 */
public class XKeyEmpty extends belvidor.core.crypto.XCrypto
{
  /**
   * This exception is for a configured key that has no value. A name that is absent from the
   * configuration is a different condition. The event holds only the key context.
   */
  public XKeyEmpty ( String name )
  {
    belvidor.core.eventrecorder.AEventRecord event_record = 
      new belvidor.core.eventrecorder.events.CryptoKeyEmpty
      (
          new belvidor.core.eventrecorder.AContext[] 
                                                    { 
              new belvidor.core.eventrecorder.contexts.CryptoKeyContext(name) 
                                                    }
      );

    super.setEventRecord(event_record); 
  } // c'tor
} // class XKeyEmpty
