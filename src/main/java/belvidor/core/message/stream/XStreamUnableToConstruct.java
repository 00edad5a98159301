package belvidor.core.message.stream;

import belvidor.core.eventrecorder.events.StreamUnableToConstruct;

/**
 * An exception thrown when an error occurs while attempting
 * to construct a stream message.
 */

@SuppressWarnings("serial")
public class XStreamUnableToConstruct extends XStreamBase {
  
  /**
   * Constructs a new XStreamUnableToConstruct object.
   *
   * @param desc description for XStreamUnableToConstruct event record.
   */

  public XStreamUnableToConstruct(String desc) {
    // Only the description is carried; the second parameter and the data stay null.
    super(desc, null, null);
    
    super.setEventRecord(new StreamUnableToConstruct(new String[] { desc }));
  }
  
}
