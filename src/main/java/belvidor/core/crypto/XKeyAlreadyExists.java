package belvidor.core.crypto;

/**
 * Generated when a key with the same name already exists in the config.
 *
 */
public class XKeyAlreadyExists extends belvidor.core.crypto.XCryptoConfigError
{
  /**
   * The event holds only a key context, with no HSM context and no details, unlike the DEA1 and
   * DEA2 forms.
   */
  public XKeyAlreadyExists ( String name )
  {
    belvidor.core.eventrecorder.AEventRecord event_record = 
      new belvidor.core.eventrecorder.events.CryptoKeyAlreadyExists
      (
          new belvidor.core.eventrecorder.AContext[] 
          { 
              new belvidor.core.eventrecorder.contexts.CryptoKeyContext(name)
          }
      );

    super.setEventRecord(event_record); 
  } // c'tor
} // class XKeyAlreadyExists
