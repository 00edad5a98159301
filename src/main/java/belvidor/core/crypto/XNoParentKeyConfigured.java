/*
 * Exception for a key with no parent key configured. The constructor sets an event record whose
 * only context is the key name, with no detail strings.
 */
package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.CryptoKeyContext;
import belvidor.core.eventrecorder.events.CryptoNoParentKey;

/** 
 * No parent (key) could be found in the configuration.
 * 
 */
public class XNoParentKeyConfigured
  extends XKeyConfigError {

  public XNoParentKeyConfigured(String name) {
    AEventRecord event_record = new CryptoNoParentKey(new AContext[] {new CryptoKeyContext(
      name)});
    super.setEventRecord(event_record);
  }
  
}
