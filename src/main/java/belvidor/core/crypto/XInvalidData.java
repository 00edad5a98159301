package belvidor.core.crypto;

/**
 * Invalid data. 
 *  
 */
public class XInvalidData extends XCryptoOperationFailure
{
 /**
  * This placeholder is used for every null argument and is the initial value of every field.
  */
 private static final String UNKNOWN = "<unknown>";
 
 private String    key_name = UNKNOWN;
 private String    field_name = UNKNOWN;
 private String    reason = UNKNOWN;
 private String    operation = UNKNOWN;
 

 /**
  * Set the operation
  * 
  * @param operation operation
  */
 public void setOperation(String operation)
 {
   this.operation = (operation == null) ? UNKNOWN : operation;
   // Detail 2 is the operation slot of the record built by the four-argument constructor. No
   // message update follows this write.
   super.getEventRecord().setDetail(2, this.operation);
 } // setOperation

 /**
  * Get the operation
  * 
  * @return operation
  */
 public String getOperation()
 {
   return this.operation;
 } // getOperation


  /**
   * This form records CryptoInvalidData with no context and no details, and every field stays
   * "<unknown>".
   */
  public XInvalidData()
  {
   super.setEventRecord(new belvidor.core.eventrecorder.events.CryptoInvalidData());
  } // c'tor
  
 /**
  * Constructor.
  * 
  * @param field_name the caption or name of the 
  * field (not the ID) that was invalid, as indicated on the HsmManager screen 
  * or in the configuration file, or as supported in HsmKeyFormat.X etc.
  * @param key_name name of the key that was used
  * @param reason 
  */
 public XInvalidData ( String key_name, String field_name, String reason, String operation )
 {
  this.key_name   = (key_name == null) ? UNKNOWN : key_name;
  this.field_name = (field_name == null) ? UNKNOWN : field_name;
  this.reason     = (reason == null) ? UNKNOWN : reason;
  this.operation  = (operation == null) ? UNKNOWN : operation;
  
  // Details are ordered field name, reason, operation. setOperation relies on the operation being
  // at index 2.
  belvidor.core.eventrecorder.AEventRecord event_record = 
            new belvidor.core.eventrecorder.events.CryptoInvalidData
            (
             new belvidor.core.eventrecorder.AContext[] 
                                                       { 
                          new belvidor.core.eventrecorder.contexts.CryptoKeyContext(key_name),
                                                       },
                                                       new String[] { field_name, reason, operation }
            );
  
  super.setEventRecord(event_record); 
 } // c'tor

 /**
  * The event-id forms leave every field as "<unknown>".
  */
 protected XInvalidData ( int event_id )
 {
  super (event_id);
 } // c'tor
 
 protected XInvalidData ( int event_id, String msgs[] )
 {
  super (event_id, msgs);
 } // c'tor

 protected XInvalidData ( int event_id, String msg )
 {
  super (event_id, msg);
 } // c'tor
 
 /**
  * get the reason.
  * @return the reason
  */
 public String getReason()
 {
  return reason;
 } // getReason
 
 /**
  * Set the key name.
  * 
  * @param name the name
  */
 public void setName ( String name )
 {
  this.key_name = (name == null) ? UNKNOWN : name;
  // This adds a key context to the current record and does not remove any existing context.
  // Repeated calls therefore leave several key contexts.
  super.getEventRecord().addContext(new belvidor.core.eventrecorder.contexts.CryptoKeyContext(this.key_name));
 } // setName 

 /**
  * Get the name.
  * 
  * @return the name
  */
 public String getName ( )
 {
  return this.key_name;
 } // getName 
 
 /**
  * Get field name.
  * 
  * @return field name (caption) 
  */
 public String getFieldName ( )
 {
  return this.field_name;
 } // getFieldName 

} // class XInvalidData
