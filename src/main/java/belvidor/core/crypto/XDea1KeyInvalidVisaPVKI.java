/*
 * Signals an invalid VISA PVK index within a key group; unlike its sibling DEA exceptions it
 * extends XCryptoModuleFailure, so callers catching that type also catch this one.
 */
package belvidor.core.crypto;

/**
 * VISA PVKI Invalid.
 *
 */
public class XDea1KeyInvalidVisaPVKI extends belvidor.core.crypto.XCryptoModuleFailure
{
  XDea1KeyInvalidVisaPVKI ( String pvk_index, String group_key_name )
  {
      // The context names the key group, not a single key, and sits next to the HSM context; the
      // PVK index is the only detail string and is passed as given, null included.
      belvidor.core.eventrecorder.AEventRecord event_record = 
          new belvidor.core.eventrecorder.events.CryptoInvalidVisaPvki
          (
                  new belvidor.core.eventrecorder.AContext[] 
                                                            { 
                      new belvidor.core.eventrecorder.contexts.CryptoKeyGroupContext(group_key_name),
                      belvidor.core.crypto.CryptoManager.getHsmContext()    
                                                            },
                                                            new String[] { pvk_index }
          );
      super.setEventRecord(event_record); 
  } // c'tor
} // class XDea1KeyInvalidVisaPVKI
