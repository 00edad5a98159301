package belvidor.core.crypto;

/**
 * Invalid Domain for a key
 * <p>
 * <h3>Usage</h3> The name must be properly supplied if this exception is to be used across tiers.
 * <p>
 * @see DesKeyDomain
 *
 */
public class XKeyDomainError extends XInvalidConfigData
{
 /**
  * Constructor.
  *  
  * @param domain the invalid domain
  * @param expected the expected domain
  */
 public XKeyDomainError( DesKeyDomain domain, DesKeyDomain expected )
 {
  // With no name or operation, the superclass stores both as "<unknown>".
  this (null, domain, expected, null);
 } // c'tor
 
 /**
  * Constructor.
  * 
  * @param name the key name
  * @param operation the operation attempted with the key that generated the exception. This
  * should be a description of the "action" the key was used for, for example
  * "create ZPK from ZMK" etc.
  * @param domain the invalid domain
  * @param expected the expected domain
  */
 public XKeyDomainError( String name, DesKeyDomain domain, DesKeyDomain expected, String operation )
 {
  // Because the expected value is never null here, the superclass builds its three-detail record.
  // That record is replaced just below, and the superclass fields keep "key domain" and both
  // domain strings.
  super( name, 
         "key domain", 
         (domain == null) ? "<unknown>" : domain.toString(), 
         (expected == null) ? "<unknown>" : expected.toString(),
         operation );
  
               // The domain-error record replaces the superclass record. Its details are ordered
               // domain, expected, operation.
               belvidor.core.eventrecorder.AEventRecord event_record = new belvidor.core.eventrecorder.events.CryptoDomainError
                                                      (
                                                              new belvidor.core.eventrecorder.AContext[] 
                                                                                                         { 
                                                              new belvidor.core.eventrecorder.contexts.CryptoKeyContext(name)
                                                                                                         },
                                                                                                         new String[]
                                                                                                                     {
                                                              (domain == null) ? "<unknown>" : domain.toString(), 
                                                              (expected == null) ? "<unknown>" : expected.toString(),
                                                              operation
                                                                                                                     }
                                                      );
  super.setEventRecord(event_record); 
 }


 /**
  * This form does the same as the DesKeyDomain constructor but takes already-rendered strings, so
  * toString() returns each string as is.
  */
 public XKeyDomainError(String name, String domain, String expected, String operation)
 {
  super ( name, 
          "key domain", 
          (domain == null) ? "<unknown>" : domain, 
          (expected == null) ? "<unknown>" : expected,
          operation );


  // The detail layout matches the DesKeyDomain constructor: domain, expected, operation.
  belvidor.core.eventrecorder.AEventRecord event_record = new belvidor.core.eventrecorder.events.CryptoDomainError
                                                      (
                                                              new belvidor.core.eventrecorder.AContext[] 
                                                                                                         { 
                                                              new belvidor.core.eventrecorder.contexts.CryptoKeyContext(name)
                                                                                                         },
                                                                                                         new String[]
                                                                                                                     {
                                                              (domain == null) ? "<unknown>" : domain.toString(), 
                                                              (expected == null) ? "<unknown>" : expected.toString(),
                                                              operation
                                                                                                                     }
                                                      );

  super.setEventRecord(event_record); 
 }
 
} // class XKeyDomainError
