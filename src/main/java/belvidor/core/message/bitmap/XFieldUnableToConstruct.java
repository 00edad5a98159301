package belvidor.core.message.bitmap;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.FieldUnableToConstruct;
import belvidor.core.util.XBelvidor;

/** 
* Raised when a field can not be constructed.  The raw ASCII data 
* provided for the constructor are provided as detail.  The main constructor for
* this class specifies the constructor_string, a String representation of the
* constructor class. For example : String.class, byte[].class, etc.
*/
public class XFieldUnableToConstruct extends XBelvidor
{
  /** 
  * Instantiates an <b>X</b>-instance with the spcified detail.
  *
  * @param constructor_str String representation of the constructor class. i.e. String.class, byte[].class, etc
  * @param data            data being constructed.
  */
  public XFieldUnableToConstruct(String constructor_str, byte[] data)
  {
    initEventRecord (constructor_str, data);
  }

  /** 
  * Instantiates an <b>X</b>-instance with the spcified detail, using only
  * the slice of <i>data</i> that was being constructed.
  * @param constructor_str String representation of the constructor class. i.e. String.class, byte[].class, etc
  * @param data            data being constructed.
  * @param pos             position within <i>data</i> that slice unit begins.
  * @param len             length of un-formatted unit.
  */
  XFieldUnableToConstruct(String constructor_str, byte[] data, int pos, int len)
  {
    // create array of required length and fill it will the data specified ...
    byte[] buf = new byte[len];
    
    System.arraycopy(data, pos, buf, 0, len);
    
    initEventRecord (constructor_str, buf);      
  }
  
  /**
  * Creates a {@link belvidor.core.eventrecorder.events.FieldUnableToConstruct}
  * instance. Sets it as the event record and the data.
  *
  * @param constructor_str String representation of the constructor class. i.e. String.class, byte[].class, etc
  * @param data            data being constructed. */
  private void initEventRecord(String constructor_str, byte[] data)
  {
    // create new event and load with specified detail ...
    AEventRecord event_record = new FieldUnableToConstruct (new String[] {constructor_str}, data);
    
    // ... set event for this exception ...
    super.setEventRecord(event_record);
  }
}
