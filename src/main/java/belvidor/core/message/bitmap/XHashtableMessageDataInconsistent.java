package belvidor.core.message.bitmap;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.StructDataFormatError;
import belvidor.core.util.XSoftwareFailure;

/**
* Raised when hashtable message data is inconsistent.
*/
public class XHashtableMessageDataInconsistent extends XSoftwareFailure
{
  /**
  * Instantiates an <b>X</b>-instance with the specified detail.
  *
  * @param raw_string         The raw string.
  * @param problem_description The problem with the raw data.
  */
  public XHashtableMessageDataInconsistent(String raw_string, String problem_description)
  {
    // initialise strings ...
    raw_string              = "\n" + raw_string + "\n";
    problem_description     = "\n" + problem_description + "\n";
    
    // define event record and associate with exception ...
    AEventRecord event_record = new StructDataFormatError
      (
        new String[] {raw_string, problem_description}
      );

    // set event for this exception ...
    super.setEventRecord(event_record);         
  }
}
