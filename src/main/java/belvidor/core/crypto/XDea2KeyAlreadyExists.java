/*
 * Signals that a DEA2 key name is already in use, recording the key name together with the HSM
 * context from CryptoManager; construction is limited to this package.
 */
package belvidor.core.crypto;

/**
 * Key already exists error.
 *
 */
public class XDea2KeyAlreadyExists extends belvidor.core.util.XBelvidor
{
  XDea2KeyAlreadyExists ( String key_name )
  {
    belvidor.core.eventrecorder.AEventRecord event_record = new belvidor.core.eventrecorder.events.CryptoDea2KeyAlreadyExists
    (
        new belvidor.core.eventrecorder.AContext[] 
        {   
            new belvidor.core.eventrecorder.contexts.CryptoKeyContext(key_name),
            belvidor.core.crypto.CryptoManager.getHsmContext()    
        }
    );

    super.setEventRecord(event_record); 
  } // c'tor
} // class XDea2KeyAlreadyExists
