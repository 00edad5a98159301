/*
 * Signals that a DEA1 key carries a PIN block format it cannot use, recording the key name, the
 * HSM context and the format byte as the single detail string.
 */
package belvidor.core.crypto;

/**
 * Key contains invalid PIN block format
 *
 */
public class XDea1KeyInvalidPinBlockFormat extends belvidor.core.util.XBelvidor
{
  XDea1KeyInvalidPinBlockFormat ( String key_name, byte pinblock_format )
  {
    // String.valueOf on a byte gives its signed decimal form, so a format byte of 0x81 is recorded
    // as "-127".
    belvidor.core.eventrecorder.AEventRecord event_record = new belvidor.core.eventrecorder.events.CryptoDea1KeyInvalidPinblockFormat
    (
        new belvidor.core.eventrecorder.AContext[]
                                                  {   
            new belvidor.core.eventrecorder.contexts.CryptoKeyContext(key_name),
            belvidor.core.crypto.CryptoManager.getHsmContext()    
                                                  },
                                                  new String[] { String.valueOf(pinblock_format) }
    );

    super.setEventRecord(event_record); 
  } // c'tor
} // class XDea1KeyInvalidPinBlockFormat
