package belvidor.core.crypto;

/**
 * Thrown as a result of invalid Configuration Data.
 * <p>
 * <h3>Usage</h3> It is recommended that the caption or name of the 
 * field in the configuration file be used for the "data_field" parameter
 * of the constructor. You should provide a descriptive name for the "data_field"
 * parameter.
 * <p>
 *
 * @see belvidor.core.eventrecorder.contexts.CryptoKeyContext
 */
public class XInvalidConfigData extends XKeyConfigError
{
 /**
  * the caption of the field in the configuration file that
  * provided the invalid data.
  */
 private String data_field = "<unknown>";
 
 /**
  * the invalid data read from the configuration file.
  */
 private String invalid_data = "<unknown>";

 /**
  * the expected value given a valid configuration.
  */
 private String expected_data = null;
 
 /**
  * Return the caption or name of the field that was invalid.
  * 
  * @return the description of the field
  * 
  */
 public String getDataField ( )
 {
  return this.data_field;
 }
 
 /**
  * Set the expected data.
  * 
  * @param data the expected data
  */
 public void setExpectedData ( String data )
 {
  // Unlike the constructor, this method maps null to "<unknown>" rather than keeping null. Detail
  // 2 is the expected-data slot, which exists only in the three-detail record.
  boolean had_expected = (expected_data != null);
  expected_data = (data == null) ? "<unknown>" : data;
  if ( had_expected )
  {
   super.getEventRecord().setDetail(2, expected_data);
  }
  else
  {
   // The two-detail record has no slot 2, so build the three-detail record instead.
   constructEventRecord();
  }
  // Rebuilds the exception message from the changed record so the message shows the new value.
  update();
 } // setExpectedData 
 
 /**
  * Get the expected data.
  * 
  * @return the expected data, or null if it wasn't supplied
  */
 public String getExpectedData ( )
 {
  return expected_data;
 } // getExpectedData 
 
 /**
  * Constructor for invalid data.
  * 
  * @param name
  * @param data_field the caption of the field in the configuration file
  * @param data the invalid data read from the configuration file
  */
 public XInvalidConfigData ( String name, String data_field, String data)
 {
  this (name, data_field, data, null, null);
 }
 
 /**
  * Constructor for invalid data.
  * 
  * @param name
  * @param data_field the caption of the field in the configuration file
  * @param data the invalid data read from the configuration file
  * @param expected the expected data to have been provided 
  */
 public XInvalidConfigData ( String name, String data_field, String data, String expected )
 {
  this (name, data_field, data, expected, null);
 }

 /**
  * Constructor for invalid data.
  * 
  * @param data_field the caption of the field in the configuration file
  * @param data the invalid data read from the configuration file
  * @param name
  * @param operation
  * @param expected the expected data to have been provided 
  */
 public XInvalidConfigData ( String name, String data_field, String data, String expected, String operation )
 {
  this.data_field  = (data_field == null) ? "<unknown>" : data_field;
  this.invalid_data = (data == null) ? "<unknown>" : data;
  // This field is left as null, not "<unknown>". A null value here makes constructEventRecord pick
  // the two-detail event.
  expected_data = expected;
  
  // The name must be stored before constructEventRecord runs, because that method reads it back
  // through getName(). A null name is stored as "<unknown>".
  setName(name);
  
  if ( operation != null )
  {   
    setOperation(operation);
  }
  
  // The record is built last, after every field has been normalised.
  constructEventRecord();
 } // c'tor
 
 /**
  * Build the event record from the current field values.
  */
 private void constructEventRecord()
 {
  belvidor.core.eventrecorder.AEventRecord event_record = null;
  
  // Without expected data the event has two details: the field caption and the invalid data. With
  // expected data, a third detail holds the expected value.
  if ( expected_data == null )
  {
   event_record = new belvidor.core.eventrecorder.events.CryptoInvalidConfigData_3
   (
       new belvidor.core.eventrecorder.AContext[] 
                                                 {   new belvidor.core.eventrecorder.contexts.CryptoKeyContext( getName() ),
                                                 },
                                                 new String[] { data_field, invalid_data }
   );
  } // if 
  else
  {   
    event_record = new belvidor.core.eventrecorder.events.CryptoInvalidConfigData_4
    (
        new belvidor.core.eventrecorder.AContext[] 
                                                  {
            new belvidor.core.eventrecorder.contexts.CryptoKeyContext( getName() ),
                                                  },
                                                  new String[] { data_field, invalid_data, expected_data }
    );
  } // else

  super.setEventRecord(event_record); 
 } // constructEventRecord 
 
 /**
  * Set the invalid data.
  * 
  * @param invalid_data the invalid data read from the configuration file
  */
 public void setInvalidData ( String invalid_data )
 {
  this.invalid_data = (invalid_data == null) ? "<unknown>" : invalid_data;
  // Detail 1 holds the invalid data in both record layouts.
  super.getEventRecord().setDetail(1, this.invalid_data);
  update();
 } // setInvalidData 
 
 /**
  * Get the invalid data.
  * 
  * @return the invalid data read from the configuration file
  */
 public String getInvalidData ( )
 {
  return invalid_data;
 } // getInvalidData 

 /**
  * Set the caption of the field where the invalid data was
  * found.
  * 
  * @param data_field the caption of the field in the configuration file
  */
 public void setDataField ( String data_field )
 {
  this.data_field  = (data_field == null) ? "<unknown>" : data_field;
  // Detail 0 holds the field caption in both record layouts.
  super.getEventRecord().setDetail(0, this.data_field);
  update();
 }  // setDataField 
} // class XInvalidConfigData
