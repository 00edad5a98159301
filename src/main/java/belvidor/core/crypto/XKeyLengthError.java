package belvidor.core.crypto;

/**
 * Key Length Error has occurred.  
 * <p>
 * <h3>Usage</h3> The key length and expected length can be supplied to a
 * constructor, or set afterwards with setLength() and setExpectedLength().
 * The key name and operation can likewise be set later with setName() and
 * setOperation().
 * <p>
 *
 * @see belvidor.core.eventrecorder.contexts.CryptoKeyContext
 */

public class XKeyLengthError extends XInvalidConfigData
{
 public XKeyLengthError ( )
 {
  // With every argument null, the length is recorded as "<unknown>" and the expected value as "not
  // <unknown>".
  this( null, null, null, null );
 }
 
 public XKeyLengthError ( String key_name )
 {
  this( key_name, null, null, null );
 }
 
 /**
  * Constructor.
  * @param length
  * @param expected_length
  */
 public XKeyLengthError ( DesKeyLength length, DesKeyLength expected_length )
 {
  // The single expected length is widened into a set, so all constructors share the four-argument
  // path.
  this ( 
         null, 
         length, 
         DesKeyLengthSet.getFromKeyLength(expected_length),
         null
       );
 }
 
 /**
  * Constructor.
  * @param length
  * @param expected_length
  */
 public XKeyLengthError ( DesKeyLength length, DesKeyLengthSet expected_length )
 {
  this ( 
         null, 
         length, 
         expected_length,
         null
       );
 }
 
 /**
  * Constructor.
  * @param key_name
  * @param length
  */
 public XKeyLengthError ( String key_name, DesKeyLength length )
 {
  this ( key_name,
         length,
         null,
         null
       );
 }
 
 public XKeyLengthError ( String name, DesKeyLength length, DesKeyLengthSet expected_length, String operation )
 {
  // makeExpectedLength never returns null, so the superclass always builds its three-detail
  // record. That record is replaced just below.
  super( name, 
   "key length", 
   (length == null) ? "<unknown>" : length.toString(), 
   makeExpectedLength(expected_length, (length == null) ? "<unknown>" : length.toString()),
   operation );
  
   // The key-length record replaces the superclass record. Its details are ordered length,
   // expected text, operation.
   belvidor.core.eventrecorder.AEventRecord event_record = new belvidor.core.eventrecorder.events.CryptoKeyLengthError
   (
    new belvidor.core.eventrecorder.AContext[] 
                                              { 
       new belvidor.core.eventrecorder.contexts.CryptoKeyContext(name)
                                              },
                                              new String[]
                                                          {
       (length == null) ? "<unknown>" : length.toString(), 
       makeExpectedLength(expected_length, (length == null) ? "<unknown>" : length.toString()),
       operation
                                                          } 
   );
  
  super.setEventRecord(event_record); 
 }

 /**
  * Set the expected length and update the event record.
  * 
  * @param expected_length the expected length
  * 
  * @see DesKeyLengthSet
  */
 public void setExpectedLength ( DesKeyLengthSet expected_length )
 {
  // The stored invalid-data text serves as the fallback, so a null set with stored length
  // "<unknown>" gives "not <unknown>".
  super.setExpectedData ( makeExpectedLength(expected_length, super.getInvalidData()) );
 }
 
 private static String makeExpectedLength(DesKeyLengthSet expected_length, String length)
 {
  // Without an expected set, the expected text is the negated actual length. For example, a length
  // text L gives "not L".
  if (expected_length == null) return "not " + length; 
              
  return expected_length.toString();
 } // makeExpectedLength

 /**
  * Set the length of the key
  * @param new_length the new length 
  */
 public void setLength ( DesKeyLength new_length )
 {
  // A null length is stored and logged as "<unknown>".
  super.setInvalidData((new_length == null) ? "<unknown>" : new_length.toString());
 }

} // class XKeyLengthError
