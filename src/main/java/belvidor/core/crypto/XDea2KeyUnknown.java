/*
 * Signals that no DEA2 key exists under the given name, recording that name and the HSM context
 * from CryptoManager; construction is limited to belvidor.core.crypto.
 */
package belvidor.core.crypto;

/**
 * DEA2 key is unknown.
 *
 */
public class XDea2KeyUnknown extends belvidor.core.util.XBelvidor
{
  XDea2KeyUnknown ( String key_name )
  {        
    belvidor.core.eventrecorder.AEventRecord event_record = 
      new belvidor.core.eventrecorder.events.CryptoDea2KeyUnknown
      (
          new belvidor.core.eventrecorder.AContext[] 
          {     
              new belvidor.core.eventrecorder.contexts.CryptoKeyContext(key_name),
              belvidor.core.crypto.CryptoManager.getHsmContext()    
          }
      );

    super.setEventRecord(event_record); 
  } // c'tor
} // class XDea2KeyUnknown
