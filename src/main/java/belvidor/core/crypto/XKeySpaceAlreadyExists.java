/*
 * Exception for a key space that already exists, built only by code in this package. Its event
 * record carries the key space name and the HSM context taken from CryptoManager at construction.
 */
package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.CryptoKeySpaceContext;
import belvidor.core.eventrecorder.events.CryptoKeyspaceAlreadyExists;
import belvidor.core.util.XBelvidor;

/**
 * The key space being created already exists.
 * 
 */
public class XKeySpaceAlreadyExists
  extends XBelvidor {
  
  XKeySpaceAlreadyExists(String keyspace_name) {
    AEventRecord event_record = new CryptoKeyspaceAlreadyExists(new AContext[] {
        new CryptoKeySpaceContext(keyspace_name), CryptoManager.getHsmContext()});
    super.setEventRecord(event_record);
  }
  
}
