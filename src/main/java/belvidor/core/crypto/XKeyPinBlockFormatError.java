/*
 * Exception for an invalid PIN block format. The constructor gives the superclass the key name,
 * the label "PIN block format", the format text and the operation. It then sets an event record
 * whose details are the format text and the operation.
 */
package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.CryptoKeyContext;
import belvidor.core.eventrecorder.events.CryptoPinBlockFormatInvalid;

/** 
 * Indicates that an invalid PIN block format has been specified.
 * 
 */
public class XKeyPinBlockFormatError
extends XInvalidConfigData {

  public XKeyPinBlockFormatError(PinBlockFormat format) {
    // The key name and the operation are both passed as null.
    this(null, format, null);
  }

  public XKeyPinBlockFormatError(String key_name, PinBlockFormat format, String operation) {
    super(key_name, "PIN block format", (format == null ? "<unknown>" : 
        format.toString()), null, operation);
    AEventRecord event_record = new CryptoPinBlockFormatInvalid(new AContext[] {new 
        CryptoKeyContext(key_name)}, new String[] {(format == null ? "<unknown>" : 
          format.toString()), operation});
    super.setEventRecord(event_record);
  }

}
