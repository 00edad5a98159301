/*
 * Reports a failed cryptographic operation by attaching an event record built from a key name, a
 * key type and an operation description. The DesKey overloads take the name and type from the key
 * and hand them to the String overloads. Those replace each null with "<unknown>", set the cause
 * and choose the event type from the cause's static type: a XCryptoConfigError cause gives a
 * config-failure record, and any other Exception gives an exception-failure record. The protected
 * constructors pass an event id and message text straight to the superclass for subclasses.
 */
package belvidor.core.crypto;

/**
 * This is the root class of all exceptions that are thrown when any kind
 * of cryptographic operation fails for any reason. 
 *
 * @see belvidor.core.eventrecorder.contexts.CryptoKeyContext
 */
public class XCryptoOperationFailure extends belvidor.core.crypto.XCrypto
{
 /**
  * Uses the event's no-argument constructor, so no key name, key type or operation is attached
  * here.
  */
 public XCryptoOperationFailure ( )
 {
  super.setEventRecord(new belvidor.core.eventrecorder.events.CryptoOperationFailureException()); 
 } // c'tor
 
 public XCryptoOperationFailure ( XCryptoConfigError cause, belvidor.core.crypto.DesKey key, String operation )
 {
  // A null key gives a null name and type, which the delegate turns into "<unknown>"; a non-null
  // key whose getType() returns null throws NullPointerException here.
  this (cause, (key==null) ? null : key.getName(), (key==null) ? null : key.getType().toString(), operation);
 } // c'tor
 
 public XCryptoOperationFailure ( XCryptoConfigError cause, String key_name, String key_type, String operation )
 {
  key_name      = (key_name==null) ? "<unknown>" : key_name;
  key_type      = (key_type==null) ? "<unknown>" : key_type;
  operation     = (operation==null) ? "<unknown>" : operation;
  
  // initCause may be called only once on a Throwable; a second call on this exception throws
  // IllegalStateException.
  initCause(cause);

  // Details go key type first, then operation, e.g. {"ZPK", "encrypt"}.
  belvidor.core.eventrecorder.AEventRecord event_record = 
    new belvidor.core.eventrecorder.events.CryptoOperationFailureConfig
    (
     new belvidor.core.eventrecorder.AContext[] { new belvidor.core.eventrecorder.contexts.CryptoKeyContext(key_name) },
     new String[] { key_type, operation }
    );
  
  super.setEventRecord(event_record); 
 } // c'tor

  /**
   * Overload resolution picks this constructor only when the cause's static type is not
   * XCryptoConfigError, because the config-error overload is more specific.
   */
  public XCryptoOperationFailure ( Exception cause, belvidor.core.crypto.DesKey key, String operation )
 {
  this (cause, (key==null) ? null : key.getName(), (key==null) ? null : key.getType().toString(), operation);
 } // c'tor
 
 public XCryptoOperationFailure ( Exception cause, String key_name, String key_type, String operation )
 {
  key_name      = (key_name==null) ? "<unknown>" : key_name;
  key_type      = (key_type==null) ? "<unknown>" : key_type;
  operation     = (operation==null) ? "<unknown>" : operation;
  
  initCause(cause);

  // Details go operation first, then key type, e.g. {"encrypt", "ZPK"}, the reverse of the
  // config-error constructor.
  belvidor.core.eventrecorder.AEventRecord event_record = 
    new belvidor.core.eventrecorder.events.CryptoOperationFailureException
    (
     new belvidor.core.eventrecorder.AContext[] { new belvidor.core.eventrecorder.contexts.CryptoKeyContext(key_name) },
     new String[] { operation, key_type }
    );
  
  super.setEventRecord(event_record); 
 } // c'tor

 /**
  * For subclasses that supply their own event id instead of the key and operation record.
  */
 protected XCryptoOperationFailure ( int event_id )
 {
  super (event_id);
 } // c'tor

 protected XCryptoOperationFailure ( int event_id, String msgs[] )
 {
  super (event_id, msgs);
 } // c'tor

 protected XCryptoOperationFailure ( int event_id, String msg )
 {
  super (event_id, msg);
 } // c'tor
 
} // class XCryptoOperationFailure
