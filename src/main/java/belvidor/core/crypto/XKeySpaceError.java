/*
 * Exception for a general key space failure, built only within this package. The event record
 * pairs the key space name with the current HSM context from CryptoManager.
 */
package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.CryptoKeySpaceContext;
import belvidor.core.eventrecorder.events.CryptoKeyspaceError;
import belvidor.core.util.XBelvidor;

/**
 * An error occurred regarding a key space.
 * 
 */
public class XKeySpaceError
  extends XBelvidor {
  
  XKeySpaceError(String keyspace_name) {
    AEventRecord event_record = new CryptoKeyspaceError(new AContext[] {
        new CryptoKeySpaceContext(keyspace_name), CryptoManager.getHsmContext()});
    super.setEventRecord(event_record);
  }
 
}
