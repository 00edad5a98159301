/*
 * Signals a failed extraction from a message block, recording the field structure, offset and
 * input bytes in both the base details and an extraction event record.
 */
package belvidor.core.message.stream;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.StreamUnableToExtract;

public class XStreamUnableToExtract extends XStreamBase
{
public XStreamUnableToExtract (byte[] in_msg, int offset, String field_struct)
{
  super (field_struct, String.valueOf(offset), in_msg);

  // The record's first detail is left null, with the structure and offset in the next two slots.
  AEventRecord event_record = new StreamUnableToExtract (new String[] {null, field_struct, String.valueOf(offset)}, in_msg);

  super.setEventRecord(event_record);
}
}
