/*
 * Reports a key whose HSM type does not match, recording the key name, the HSM context from
 * CryptoManager and the key's own HSM type as text.
 */
package belvidor.core.crypto;

/**
 * Exception thrown when a key has an unexpected HSM type.
 *
 */
public class XKeyHsmTypeError extends XKeyConfigError
{ 
 public XKeyHsmTypeError ( String name, HsmType key_hsm_type, HsmType default_hsm_type )
 {  
  // A null key type is recorded as "<unknown>"; otherwise the detail is whatever HsmType.toString
  // returns.
  String key_hsm_str = (key_hsm_type == null) ? "<unknown>" : key_hsm_type.toString();
  
   // The record holds two contexts, the key and the current HSM, and exactly one detail string,
   // the key's HSM type.
   belvidor.core.eventrecorder.AEventRecord event_record = 
     new belvidor.core.eventrecorder.events.CryptoKeyHsmTypeError
     (
      new belvidor.core.eventrecorder.AContext[] 
                                                { 
                   new belvidor.core.eventrecorder.contexts.CryptoKeyContext(name),
                   belvidor.core.crypto.CryptoManager.getHsmContext()
      
                                                },
                                                new String[]
                                                            {
               key_hsm_str  
        
                                                            }
     );
   
   super.setEventRecord(event_record); 
  } 
} // class XKeyHsmTypeError
