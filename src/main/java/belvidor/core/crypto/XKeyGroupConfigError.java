package belvidor.core.crypto;

/**
 * Configuration error for a key group, wrapping the configuration error
 * of the key that the group name is a placeholder for.
 * 
 * @see belvidor.core.eventrecorder.contexts.CryptoKeyContext
 *
 */
public class XKeyGroupConfigError extends belvidor.core.crypto.XCrypto
{
 /**
  * The exception passed as an argument is used to set the cause.
  * 
  * @param key_name name of the key, or key group name in the case of an indexed
  * VISA key
  * @param e the exception that the key group name is a placeholder for
  */
 public XKeyGroupConfigError ( String key_name, XKeyConfigError e )
 {
  // The wrapped key error becomes the single cause. Its name, operation and details are reached
  // through getCause(), because this record holds only the key or group name.
  initCause(e);
  
  belvidor.core.eventrecorder.AEventRecord event_record = new belvidor.core.eventrecorder.events.CryptoKeyGroupConfigError
  (
   new belvidor.core.eventrecorder.AContext[] 
                                             { 
    new belvidor.core.eventrecorder.contexts.CryptoKeyContext(key_name),
                                             }
  );
  
  super.setEventRecord(event_record); 
 } // c'tor
} // class XKeyGroupConfigError
