package belvidor.core.message.stream;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.StreamLogicFailure;

/**
 * Thrown to indicate that a StreamMessage has been defined incorrectly.  This
 * normally indicates a bug in the code of the programmer who is constructing
 * the stream message.
 * <br><br>
 * This exception occurs typically if two or more fields defines are
 * identical in the same StreamMessage.
 */
public class XStreamLogicFailure extends XStreamBase
{
/**
 * Constructor taking the stream which has caused the exception, and the
 * identity of the field name responsible.
 */
public XStreamLogicFailure (IStreamFormatter stream, String identify)
{
  // The formatter must be non-null. The identity becomes param1 and the formatter class becomes
  // param2, matching the event record set below.
  super (identify, stream.getClass().getName(), null);
  
  AEventRecord event_record = new StreamLogicFailure(new String[] {
                                                            identify, stream.getClass().getName()
                                                          });
  super.setEventRecord(event_record);
}
}
