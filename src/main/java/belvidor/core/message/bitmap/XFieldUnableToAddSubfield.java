package belvidor.core.message.bitmap;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.FieldUnableToAddSubfield;
import belvidor.core.util.XBelvidor;

/** 
* Raised when <i>field</i> can not construct a subfield for <i>subfield</i>.
* Specifically, the subfield was constructed succesfully refer to
* {@link XFieldUnableToConstruct}; however insufficient space meant it could
* not be added. 
*/  
public class XFieldUnableToAddSubfield extends XBelvidor
{
  /** 
  * Instantiates an <b>X</b>-instance with the spcified detail.
  * @param field    The field that construction was attempted for.
  * @param subfield The subfield that was being added. 
  * @param max      The maximum length of the field.
  */
  XFieldUnableToAddSubfield(Object field, Object subfield, int max)
  {
    // create new event ...
    AEventRecord event_record = new FieldUnableToAddSubfield 
        (new String[] {field.getClass().getName(), subfield.getClass().getName(), String.valueOf(max)});
    
    // ... set event as X instance ...
    super.setEventRecord(event_record); 
  }
}
