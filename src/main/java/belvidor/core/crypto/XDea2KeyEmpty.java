/*
 * Signals that a DEA2 key holds no value, recording the key name and the HSM context from
 * CryptoManager; only this package can construct it.
 */
package belvidor.core.crypto;

/**
 * Key is empty.
 *
 */
public class XDea2KeyEmpty extends belvidor.core.util.XBelvidor
{
  XDea2KeyEmpty ( String key_name )
  {
    belvidor.core.eventrecorder.AEventRecord event_record = new belvidor.core.eventrecorder.events.CryptoDea2KeyEmpty
    (
        new belvidor.core.eventrecorder.AContext[] 
        {   
            new belvidor.core.eventrecorder.contexts.CryptoKeyContext(key_name),
            belvidor.core.crypto.CryptoManager.getHsmContext()    
        }
    );

    super.setEventRecord(event_record); 
  } // c'tor
} // class XDea2KeyEmpty
