package belvidor.core.crypto;

/**
 * Subclasses should make use of method update in their c'tors
 * If it becomes necessary for the user to be able to change information
 * in the exception post c'tor, then you should use update() in the 
 * modifier methods thereof.
 * 
 *
 * @see belvidor.core.eventrecorder.contexts.CryptoKeyContext
 *
 */
public abstract class XKeyConfigError extends XCryptoConfigError
{
 /**
  * the name of the key the exception relates to.
  */
    private String name = "<unknown>";
    
    /**
     * the operation attempted with the key that generated the exception. This
     * should be a description of the "action" the key was used for, for example
     * "create ZPK from ZMK" etc.
     */
    private String operation = "<unknown>";
    

 /**
  * Set the operation
  * 
  * @param operation operation
  */
 public void setOperation(String operation)
  {
    this.operation = (operation == null) ? "<unknown>" : operation;
    // Detail 1 is treated as the operation slot. update() then rebuilds the message from the
    // record.
    super.getEventRecord().setDetail(1, this.operation);
    this.update();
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
  * Get the event log message parameters
  * 
  * @return the parameters
  */
 protected String[] getEventLogMessageParameters()
 {    
   // The parameters come from the current event record, so the message can only be as current as
   // the record.
   return super.getEventRecord().getParameters();
 } // getEventLogMessageParameters

 
 /**
  * This constructor is for subclasses that set their own event record and then call update().
  */
 protected XKeyConfigError ( )
 {  
 } // c'tor
 
 public XKeyConfigError ( String name, String operation )
 {
  this.name     = (name == null) ? "<unknown>" : name;
  this.operation  = (operation == null) ? "<unknown>" : operation;
  // The name and operation are only stored, not written into the event record. update() only
  // re-reads whatever record is already set.
  this.update();
 } // c'tor
 
 public XKeyConfigError ( int event_id )
 {
  super (event_id);
 } // c'tor
 
 protected XKeyConfigError ( int event_id, String msgs[] )
 {
  super (event_id, msgs);
 } // c'tor
 
 // Re-initialise the message from the current event record.
 protected void update ( )
 {
  // Both the message id and the parameters come from the event record, so call this after every
  // change to the record.
  init(getEventLogMessageId(), getEventLogMessageParameters());
 } // update 
 
 /**
  * Get the event id that is used with the internationalised event log messages.
  * @return the message id
  */
 protected int getEventLogMessageId ( )
 {
  return super.getEventRecord().getEventId();
 } // getEventLogMessageId 

 /**
  * Set the key name.
  * 
  * @param name the name
  */
 public void setName ( String name )
 {
  this.name = (name == null) ? "<unknown>" : name;
  // This adds a key context alongside any existing ones and then refreshes the message.
  super.getEventRecord().addContext(new belvidor.core.eventrecorder.contexts.CryptoKeyContext(this.name));
  this.update();
 } 

 /**
  * Get the name.
  * 
  * @return the name
  */
 public String getName ( )
 {
  return this.name;
 } 

  
 /**
  * Initialise the message with the given id and parameters.
  * 
  * @param msg_id 
  * @param msg_params   
  */
 private void init ( int msg_id, String[] msg_params )
 {
  this.init(msg_id, msg_params, null);
 }
  
} // class XKeyConfigError
