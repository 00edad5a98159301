package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.CryptoKeyContext;
import belvidor.core.eventrecorder.events.CryptoKeyTypeError;

/** 
 * Thrown when attempting to retrieve a key of a different type than that specified in the
 * application configuration file.
 * 
 */
public class XKeyTypeError
  extends XInvalidConfigData {
  
  /** 
   * Constructor.
   * @param name The name of the key.
   * @param required_type The DES key type required per the configuration.
   * @param stored_type The DES key type that is stored per the database.
   */
  public XKeyTypeError(String name, int required_type, int stored_type) {
    // Types are shown in lower-case hex without padding, so 255 becomes "ff". The stored type is
    // given as the found value and the required type as the expected one.
    super(name, "key type", Integer.toString(stored_type, 16), Integer.toString(required_type, 16),
      null);
    // The detail order is stored first, then required, matching the arguments passed to the
    // superclass.
    AEventRecord event_record = new CryptoKeyTypeError(new AContext[] {new CryptoKeyContext(
      name)}, new String[] {Integer.toString(stored_type, 16),
        Integer.toString(required_type, 16)});
    super.setEventRecord(event_record);
  }

  public XKeyTypeError(String name, DesKeyType required_type, DesKeyType stored_type) {
    // A null type on either side is shown as "<unknown>", in both the message and the event
    // details.
    super(name, "key type", (stored_type == null ? "<unknown>" : stored_type.toString()), 
        (required_type == null ? "<unknown>" : required_type.toString()),
            null);
        AEventRecord event_record = new CryptoKeyTypeError(new AContext[] {new CryptoKeyContext(
            name)}, new String[] {(stored_type == null ? "<unknown>" : stored_type.toString()),
            (required_type == null ? "<unknown>" : required_type.toString())});
        super.setEventRecord(event_record);
  }
}
