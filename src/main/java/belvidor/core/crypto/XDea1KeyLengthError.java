/*
 * Signals that a DEA1 key has a wrong length, recording the key name and the HSM context fetched
 * from CryptoManager while the exception is constructed.
 */
package belvidor.core.crypto;

/**
 * DEA1 key has an invalid length.
 *
 */
public class XDea1KeyLengthError extends belvidor.core.util.XBelvidor
{
  XDea1KeyLengthError ( String key_name )
  {
   belvidor.core.eventrecorder.AEventRecord event_record = new belvidor.core.eventrecorder.events.CryptoDea1KeyLengthError
    (
     new belvidor.core.eventrecorder.AContext[] 
     {
      new belvidor.core.eventrecorder.contexts.CryptoKeyContext(key_name),
      belvidor.core.crypto.CryptoManager.getHsmContext()    
     }
    );

   super.setEventRecord(event_record); 
  } // c'tor
} // class XDea1KeyLengthError
