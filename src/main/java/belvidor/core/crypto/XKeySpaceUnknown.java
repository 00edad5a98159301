/*
 * Exception for a key space that CryptoManager does not know, built only within this package. The
 * event record combines the key space name with CryptoManager's HSM context.
 */
package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.CryptoKeySpaceContext;
import belvidor.core.eventrecorder.events.CryptoKeyspaceUnknown;
import belvidor.core.util.XBelvidor;

/**
 * The keyspace is unknown to CryptoManager.
 * 
 */
public class XKeySpaceUnknown
  extends XBelvidor {
  
  XKeySpaceUnknown(String keyspace_name) {
    AEventRecord event_record = new CryptoKeyspaceUnknown(new AContext[] {
        new CryptoKeySpaceContext(keyspace_name), CryptoManager.getHsmContext()});
    super.setEventRecord(event_record);
  }
  
}
