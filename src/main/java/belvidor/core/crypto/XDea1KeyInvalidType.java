/*
 * Signals that a DEA1 key has a type byte it cannot use, recording the key name, the HSM context
 * from CryptoManager and the type byte as text.
 */
package belvidor.core.crypto;

/**
 * Key contains invalid type
 *
 */
public class XDea1KeyInvalidType extends belvidor.core.util.XBelvidor
{
  XDea1KeyInvalidType ( String key_name, byte type )
  {
    // The type byte is written as signed decimal, so 0xF0 appears as "-16" in the detail.
    belvidor.core.eventrecorder.AEventRecord event_record = new belvidor.core.eventrecorder.events.CryptoDea1KeyInvalidType
    (
        new belvidor.core.eventrecorder.AContext[]
                                                  {   
            new belvidor.core.eventrecorder.contexts.CryptoKeyContext(key_name),
            belvidor.core.crypto.CryptoManager.getHsmContext()    
                                                  },
                                                  new String[] { String.valueOf(type) }
    );

    super.setEventRecord(event_record); 
  } // c'tor
} // class XDea1KeyInvalidType
