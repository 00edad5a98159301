/*
 * Exception for a key space whose IDs are all allocated, built only within this package. Its event
 * record holds the key space name and the HSM context read from CryptoManager when thrown.
 */
package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.CryptoKeySpaceContext;
import belvidor.core.eventrecorder.events.CryptoKeyspaceNoFreeIdAvailable;
import belvidor.core.util.XBelvidor;

/**
 * All IDs are allocated for this key space.
 * 
 */
public class XKeySpaceNoFreeIdAvailable
  extends XBelvidor {
  
  XKeySpaceNoFreeIdAvailable(String keyspace_name) {
    AEventRecord event_record = new CryptoKeyspaceNoFreeIdAvailable(new AContext[] {
        new CryptoKeySpaceContext(keyspace_name), CryptoManager.getHsmContext()});
    super.setEventRecord(event_record);
  }
  
}
