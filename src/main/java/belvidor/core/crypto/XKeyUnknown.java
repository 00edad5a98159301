package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.CryptoKeyContext;
import belvidor.core.eventrecorder.events.CryptoKeyUnknown;

/**
 * The key is unknown to CryptoManager.
 * 
 */
public class XKeyUnknown
  extends XCryptoConfigError {

  /** 
   * Constructor which initializes the EventRecord object.
   * @param key_name The name of the key.
   * @param key_type_description A description of the key type.
   */
  public XKeyUnknown(String key_name, String key_type_description) {
    // The description is recorded unchanged. AEmvKey passes "Emv1Key".
    AEventRecord event_record = new CryptoKeyUnknown(new AContext[] {new CryptoKeyContext(key_name)}, 
        new String[] {key_type_description});
    super.setEventRecord(event_record);
  }
}
