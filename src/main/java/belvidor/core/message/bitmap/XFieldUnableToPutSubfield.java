package belvidor.core.message.bitmap;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.FieldUnableToPutSubfield;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/** 
* Raised when a field can not put a sufield at <i>sub_field</i>.
*/
public class XFieldUnableToPutSubfield extends XBelvidor
{
  /**  
  * Instantiates an X-instance with the spcified detail.
  */
  public XFieldUnableToPutSubfield(Object field, String sub_field, String data)
  {           
    // create new event ...
    AEventRecord event_record = new FieldUnableToPutSubfield 
      (new String[] {field.getClass().getName(), sub_field}, Convert.toData(data));
    
    // ... set event as X instance ...
    super.setEventRecord(event_record);    
  }
}
