package belvidor.core.message.stream;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.env.SystemProperties;
import belvidor.core.message.Field;
import belvidor.core.message.ITraceableMessage;
import belvidor.core.message.bitmap.BitmapMessage;
import belvidor.core.util.Convert;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;

/**
 * The base class for all stream messages.
 * <br><br>
 * The stream message uses IStreamFormatter objects
 * to construct a string based message format.
 * <br><br>
 * The StreamMessage can operate in two modes, fixed and dynamic.
 * Setting the max_len parameter to a number greater than zero
 * sets the stream message in fixed mode, the size of the
 * message is restricted to the max_len specified.  Fixed size
 * stream messages allow for the re-use of a StreamMessage object
 * renedring optimal performance for an application.  Note that
 * in fixed mode an XStreamInsufficientSpace exception will be thrown
 * if the StreamMessage contains too many fields and max_len
 * was not specified large enough.  Setting max_len to zero sets
 * the StreamMessage in dynamic size mode.  The initial buffer size
 * for the temporary message block will be set to the current shared
 * estimate and automatically doubled on the fly as necessary.  The dynamic
 * size mode saves a small amount of memory but blocks excessively
 * if many fields or many repeat fields with their own sub-level
 * StreamMessage's are in use.
 */
public class StreamMessage implements ITraceableMessage, Cloneable
{    
/**
 * The stream defining the stream message.
 */
private IStreamFormatter stream_start;

/*
 * Used to check the validity of field names so that the user can be informed
 * when he attemps to extract a name which doesn't exist.
 */

private Hashtable valid_field_names = null;
private Hashtable valid_repeat_names = null;

/**
 * Stores the extracted fields.
 */

// set to package visibility to allow containers to pass the extracted fields
// back to subordinate containers
FieldData fields = new FieldData();

/**
 * Indicates the maximum allowable length that this stream is allowed to be.
 */
private int max_len;

/**
 * Indicates whether or not the max_len can be bumped or not.  If it is a dynamically
 * sized stream message then max_len can be bumped.  This is only relevant when a stream
 * to/from message opersation is occurring and if max_len needs to be set larger than
 * the default initial size.
 */
private boolean is_dynamic;

/**
 * Copy of the original binary data.
 */
private byte[] binary_data;

/**
 * Indicates whether or not the fields must be validated as valid objects before
 * constructing and extracting the stream message.
 */
private boolean validate_content = true;

/**
 * The current maximum length estimate.
 */
private static int max_len_estimate = 8192;

/**
 * Mutex to allow only one thread at any one time to bump the maximum length estimate.
 */
private static final Object bound_mutex = new Object();

/**
 * Synchronized Hashtable which tracks the valid names for a specific stream object.
 */
private static final TimedHashtable valid_names = new TimedHashtable (1 * 60 * 1000);


/**
 * Clone the object.
 */
public Object clone() throws CloneNotSupportedException {
  // super.clone() copies field references only, so the name tables and field data are cloned next
  // to keep the copy independent of this message.
  StreamMessage clone = (StreamMessage) super.clone();
  
  clone.valid_field_names = (Hashtable) valid_field_names.clone();
  clone.valid_repeat_names = (Hashtable) valid_repeat_names.clone();
  
  // Cloning the field table still leaves repeat arrays shared with the original; the loop below
  // replaces each of them with a deep copy.
  clone.fields = (FieldData) fields.clone();
  
  Enumeration enumeration = valid_repeat_names.keys();
  while (enumeration.hasMoreElements()) {
    String key = (String) enumeration.nextElement();
    // Reads from the original and writes into the clone; an unset repeat returns null and is left
    // as fields.clone() produced it.
    StreamMessage[] original_repeat = getRepeatField(key);
    
    if (original_repeat != null) {
      StreamMessage[] cloned_repeat = new StreamMessage[original_repeat.length];

      for (int i = 0; i < original_repeat.length; i++) {

        // Null slots stay null in the copied array, so its length and positions match the
        // original.
        if (original_repeat[i] != null) {
          cloned_repeat[i] = (StreamMessage) original_repeat[i].clone();
        }
      }

      clone.putRepeatField(key, cloned_repeat);
    }
  }

  return clone;
}


/**
 * Enumerates the fields currently set in the stream.
 *
 * @return the field names set in the stream message object.
 */
public Enumeration enumerateSetFields() {
  // Plain fields count as set only when their data is non-null; any other stored entry, such as a
  // repeat array, counts as set as soon as it is present.
  Vector set_fields = new Vector();

  /*
   * Loop through all the fields in the Hashtable and check if they
   * are null.  Null fields are considered unset.
   */

  for (Enumeration fields_enum = fields.keys(); fields_enum.hasMoreElements();) {
    String field_name = (String) fields_enum.nextElement();
    Object field_obj = fields.get(field_name);

    if (field_obj instanceof Field) {
      Field field = (Field) field_obj;

      if (field != null && field.data != null) {
        set_fields.addElement(field_name);
      }
    } else {
      set_fields.addElement(field_name);
    }
  }

  return set_fields.elements();
}


/**
 * Overwrites the bytes of binary_data in place, so the masking persists for every later call.
 * Nested messages and repeat entries are masked through their fields, using their offsets against
 * this message's binary_data.
 */
private void maskFields (Hashtable fields) {
  Enumeration e = fields.elements();

  while (e.hasMoreElements()) {
    Object next = e.nextElement();
    if (next instanceof Field) {
      Field field = (Field) next;
      
      if (field != null && field.isSensitive()) { 
        for (int x = field.getStartOffset(); x < field.getEndOffset(); x++) {
          // mask by changing each byte to 0x2A (the ASCII character '*').
          binary_data[x] = (byte) 0x2A; 
        }
      }
    } else if (next instanceof StreamMessage) {
      maskFields (((StreamMessage) next).fields);
    } else if (next instanceof StreamMessage[]) {
      StreamMessage[] messages = (StreamMessage[]) next;

      for (int i = 0; i < messages.length; i++) {
        if (messages[i] != null) {
          maskFields (messages[i].fields);
        }
      }
    }
  }
}


/**
 * Shared by all instances; the lock makes sure reads see the latest value from
 * getNextMaximumLengthEstimate.
 */
private static int getCurrentMaximumLengthEstimate() {
  synchronized (bound_mutex) {
    return max_len_estimate;
  }
}


/**
 * The estimate only ever grows. For example, with the estimate at 8192, a hint of 16384 raises it
 * to 16384. If another thread has already reached 32768, the same hint returns 32768.
 */
private static int getNextMaximumLengthEstimate(int max_len_hint) {
  synchronized (bound_mutex) {
    if (max_len_hint > max_len_estimate) {
      max_len_estimate = max_len_hint;
    }
    return max_len_estimate;
  }
}


/**
 * Constructor taking the maximum stream message length as parameter.
 * @param max_len The maximum message length the stream message is allowed to be.
 * @param stream the stream object defining the format of the stream message
 */
public StreamMessage (int max_len, IStreamFormatter stream) {
  // Content validation is on by default.
  this (max_len, stream, true);
}

/**
 * Constructor taking the maximum stream message length as parameter.
 * @param max_len The maximum message length the stream message is allowed to be.
 * @param stream the stream object defining the format of the stream message
 */
public StreamMessage (int max_len, IStreamFormatter stream, boolean validate_content) {
  stream_start = stream;

  // Only zero selects dynamic mode; any other value is used as the fixed buffer size.
  if (max_len == 0) {    // assume dynamic buffer size
    /*
     * Attempt to be a little intellegent about the default buffer size here by looking
     * at the previous estimates of stream message length.  A latched approach is
     * taken in terms of bumping up the estimate but not reducing the minimum estimate,
     * once the estimate is bumped up it stays bumped up.  This is certainly more efficient
     * than having to re-bump up the estimate all the time.
     */
    this.max_len = getCurrentMaximumLengthEstimate();
    is_dynamic = true;
  } else {    // assume fixed buffer size
    this.max_len = max_len;
  }

  /*
   * Try to find the valid field names of this stream in the synchronized
   * valid_names Hashtable, if not found then build up entries in the Hashtables
   * and enter of the 'stream' object, else assign the valid field names of
   * the Hashtable locally.
   */
  ValidNames v = (ValidNames) valid_names.get(stream);

  // The tables built here are stored in the shared cache and reused by every message made from the
  // same formatter, so they must not be modified per instance.
  if (v == null) { // invalid or expired
    valid_field_names = new Hashtable();
    valid_repeat_names = new Hashtable();
    stream.getValidNames(valid_field_names, valid_repeat_names);
    valid_names.put (stream, new ValidNames(valid_field_names, valid_repeat_names));
  } else {
    // These are the cached tables themselves, shared with other instances.
    valid_field_names = v.valid_field_names;
    valid_repeat_names = v.valid_repeat_names;
    valid_names.put (stream, v);  // reset the expiry
  }

  this.validate_content = validate_content;
}

/**
 * Returns the stream defining the structure of the StreamMessage.  This is
 * usefull for automatic user-interface generation.
 */
public String describeStructure() {
  return describeStructure ("");
}

/**
 * Returns the stream defining the structure of the StreamMessage.  This is
 * usefull for automatic user-interface generation.
 * @param pre_str the string which will be prepended to each naming line being an iteration deeper within the stream.
 */
public String describeStructure (String pre_str) {
  return stream_start.describeStructure (pre_str);
}

/**
 * A string representation of the StreamMessage.  This method must be used with great
 * caution as it does not print all the information in the message representation, but
 * rather in the structural representation as defined by the stream field.
 */
public String toString() {
  return toString ("");
}

/**
 * A string representation of the StreamMessage.  This method must be used with great
 * caution as it does not print all the information in the message representation, but
 * rather in the structural representation as defined by the stream field.
 */
public String toString (String pre_str) {
  return stream_start.toString (pre_str, fields);
}

/**
 * Determine whether data should be desensitised (having sensitive fields masked).
 * 
 * @return true if data should be desensitised; false otherwise.
 */
protected boolean shouldDesensitizeTranData() {
  return SystemProperties.shouldDesensitizeEventData();
}


/**
 * Creates a new, dynamically sized stream message for the given repeat field.
 */
public StreamMessage createRepeatField(String repeat_name) {
  // The new message is dynamic, uses default validation and is not stored; the caller must pass it
  // to putRepeatField.
  if (!valid_repeat_names.containsKey(repeat_name)) {
    throw new XInvalidName(repeat_name);
  }

  IStreamFormatter repeat_stream = (IStreamFormatter) valid_repeat_names.get(repeat_name);

  return new StreamMessage(0, repeat_stream);
}


/**
 * Enumerates the repeat field names contained in this stream
 */
public Enumeration enumerateValidRepeatFieldNames() {
  return valid_repeat_names.keys();
}

/**
 * Only the field values are dropped; binary_data keeps the bytes of the last build or extraction.
 */
public void clearMessage() {
  fields.clear();
}

/**
 * Reports on whether a field is set or not.  Will throw an XInvalidName exception if the
 * field name is not valid.
 * @param field_name the name of the field to check.
 * @return true if the field has been set.  If the field is null, false is returned.
 */
public boolean isFieldSet(String field_name) {
  if (!valid_field_names.containsKey(field_name)) {
    throw new XInvalidName(field_name);
  }

  // Entries under a plain field name are always Field objects, because putField and copyFieldFrom
  // store them there.
  Field field = (Field) fields.get(field_name);

  return (field != null && field.data != null);
}

/**
 * Reports on whether a repeat field is set or not.  Null is considered unset
 * or not present.
 * @param repeat_name the name of the repeat field to check.
 * @return true if the field is present (a not null object) else false
 */
public boolean isRepeatFieldSet(String repeat_name) {
  if (!valid_repeat_names.containsKey(repeat_name)) {
    throw new XInvalidName(repeat_name);
  }

  // Presence alone counts, so an empty array is still reported as set.
  if (fields.get(repeat_name) == null) {
    return false;
  } else {
    return true;
  }
}

public static void main(String[] s) {
}


/**
 * Clears a repeat field within the stream message
 *
 * @param repeat_name the name of the repeat field to clear
 */
public void clearRepeatField(String repeat_name) {
  if (!valid_repeat_names.containsKey(repeat_name)) {
    throw new XInvalidName(repeat_name);
  }

  // The entry is removed rather than set to null, because a Hashtable cannot hold null values.
  fields.remove(repeat_name);
}

/**
 * Returns the value of the field as a String
 */
public String getField(String field_name) {
  if (!valid_field_names.containsKey(field_name)) {
    throw new XInvalidName(field_name);
  }

  Field temp = (Field) fields.get(field_name);

  if (temp == null || temp.data == null) {
    return null;
  } else {
    return Convert.getString (temp.data);
  }
}

/**
 * Returns the stored array itself, so changes made through it alter the message.
 */
byte[] getRawField(String field_name) {
  if (!valid_field_names.containsKey(field_name)) {
    throw new XInvalidName(field_name);
  }

  Field temp = (Field) fields.get(field_name);

  if (temp == null || temp.data == null) {
    return null;
  } else {
    return temp.data;
  }
}


/**
 * Stores a field value within the stream message
 *
 * @param field_name the name of the field
 * @param value the value to store against the field_name
 */
public void putField(String field_name, String value) {
  if (!valid_field_names.containsKey(field_name)) {
    throw new XInvalidName(field_name);
  }

  Field temp;

  // A null value stores an empty Field rather than removing the entry; isFieldSet and getField
  // treat it as unset.
  if (value == null)
    temp = new Field ();
  else {
    int len = value.length ();
    // One byte per char: the copy below keeps only the low eight bits of each character.
    temp = new Field(len);

    // assume only ASCII currently
    value.getBytes (0, len, temp.data, 0);
  }

  fields.put(field_name, temp);
}

/**
 * Copies a field from another StreamMessage.  If the field in the from_msg is null, then
 * the destination field will also be set to null.  Internally a reference (clone is not used)
 * is used, meaning that the field content is re-used for both StreamMessage's.
 * <br><br>
 * This method only works with StreamMessage's constructed from the same stream object.
 *
 * @param field_name the name of the field to copy to in this StreamMessage.
 * @param from_msg the StreamMessage to copy from.
 * @param from_field_name the name of the field to copy from in the from_msg StreamMessage.
 */
public void copyFieldFrom(String field_name, StreamMessage from_msg, String from_field_name) {
  // Both names are checked, but the exception always reports field_name, even when from_field_name
  // is the invalid one.
  if (!valid_field_names.containsKey(field_name) || !from_msg.valid_field_names.containsKey(from_field_name)) {
    throw new XInvalidName(field_name);
  }

  Object temp = from_msg.fields.get(from_field_name);

  // An unset source field removes the destination field, so the destination never keeps a stale
  // value.
  if (temp == null) {
    fields.remove(field_name);
  } else {
    fields.put(field_name, temp);
  }
}


/**
 * Copies a field from 'from_msg'.
 *
 * @param field_name the name of the field in this stream message to copy to
 * @param from_msg the bitmap message to copy from
 * @param from_field_nr the field number within the 'from_msg' to copy from
 * @throws XInvalidName if the field name is invalid.
 */
public void copyFieldFrom (String field_name, BitmapMessage from_msg, int from_field_nr) throws XBelvidor {
  if (!valid_field_names.containsKey(field_name)) {
    throw new XInvalidName(field_name);
  }

  String temp = from_msg.getField(from_field_nr);

  if (temp == null) {
    fields.remove(field_name);
  } else {
    fields.put(field_name, new Field(Convert.getData(temp)));
  }
}

/**
 * Extracts the StreamMessage from the message block, starting at offset 0.
 * @param msg contains the ISO message block.
 * @return the next free (0 based) position within 'msg'.
 * @exception XStreamBase thrown should an error occur extracting the message.
 */
public final int fromMsg(byte[] msg) throws XStreamBase{
  return (fromMsg(msg, 0));
}

/**
 * Copies a field to 'to_msg'.  If the field is not set in this stream message,
 * the destination field is cleared.
 *
 * @param field_name the name of the field in this stream message to copy from
 * @param to_msg the bitmap message to copy to
 * @param to_field_nr the field number within the 'to_msg' to copy to
 * @throws XInvalidName if the field name is invalid.
 */
public void copyFieldTo (String field_name, BitmapMessage to_msg, int to_field_nr) throws XBelvidor {
  if (!valid_field_names.containsKey(field_name)) {
    throw new XInvalidName(field_name);
  }

  Field temp = (Field) fields.get(field_name);

  if (temp == null || temp.data == null) {
    to_msg.clearField (to_field_nr);
  } else {
    to_msg.putField (to_field_nr, Convert.getString(temp.data));
  }
}


/**
 * Extracts the StreamMessage from the message block.
 * @param msg contains the ISO message block
 */
public final int fromMsg(String msg) throws XStreamBase {
  return (fromMsg(Convert.getData(msg), 0));
}


/**
 * Extracts a StreamMessage from a message block.  This method is typically called
 * to extract multiple StreamMessage's from one message block as in the
 * non-bitmapped ISO8583 '87 2-byte Length Indicator format.  Note that binary
 * data copied must be aligned properly before performing field level extraction.
 * The copied binary data can be accessed by a call to getBinaryData().
 *
 * @param msg contains the ISO message block
 * @param offset the offset to start extracting the StreamMessage from in the msg byte stream.
 * @return the next free byte (0 based) in the msg byte stream in the case of multiple StreamMessage's occuring within on block.
 * @exception XStreamBase This exception is thrown should an error occur constructing the message.
 */
public int fromMsg(byte[] msg, int offset) throws XStreamBase {
  int start_offset;
  int msg_length;

  // The message object can be reused, so values from a previous extraction are cleared before
  // parsing.
  fields.clear();
  fields.setValidateContent(validate_content);

  try {
    start_offset = offset;

    // The formatter returns the next free offset, and that offset may lie past the end of msg.
    offset = stream_start.fromMsg(msg, offset, fields);

    msg_length = offset - start_offset;

    /*
     * Make sure not to extract beyond the end of the message being passed
     * in.  If so only extract what was passed in.
     */
    if (offset > msg.length) {
      // For example, msg.length 100, start 10 and a returned offset of 120 give msg_length 90, so
      // bytes 10 to 99 are copied.
      msg_length = msg.length - start_offset;
    }

    binary_data = new byte[msg_length];

    System.arraycopy(msg, start_offset, binary_data, 0, msg_length);
  } catch (XStreamBase e) {
    // Records this message's class in the exception before it is rethrown.
    e.setStreamMessage(this);
    throw e;
  }

  // The formatter's offset is returned unchanged, even when it was clipped above.
  return offset;
}


/**
 * Enumerates and returns the valid field names.
 */
public Enumeration enumerateValidFieldNames() {
  return valid_field_names.keys();
}

/**
 * Places a repeating field in a stream
 *
 * @param repeat_name the name of the repeat denoting the structure of msg_array
 * @param msg_array the array of repeats associated with the repeat name
 */
public void putRepeatField(String repeat_name, StreamMessage[] msg_array) {
  if (!valid_repeat_names.containsKey(repeat_name)) {
    throw new XInvalidName(repeat_name);
  }

  fields.put(repeat_name, msg_array);
}

/**
 * Obtains an array of StreamMessage's representing repeating blocks within this StreamMessage
 *
 * @param repeat_name the name of the repeating block to return
 */
public StreamMessage[] getRepeatField(String repeat_name) {
  if (!valid_repeat_names.containsKey(repeat_name)) {
    throw new XInvalidName(repeat_name);
  }

  return ((StreamMessage[]) fields.get(repeat_name));
}

/**
 * Returns the copy of the internal original binary data for the last successful create or extract
 * operation.
 */
public byte[] getBinaryData() {
  // When desensitising is on, masking runs on every call and changes the stored bytes. If masking
  // fails, null is returned instead of the data. The internal array
  // itself is returned.
  if (shouldDesensitizeTranData()) {
    try {
      maskFields(fields);
    } catch (Exception ex) {
      return (null);
    }
  }
    
  return (binary_data);
}

/**
 * Constructs a message block from the information in the StreamMessage
 *
 * @return the message block
 */
public byte[] toMsg() throws XStreamBase {
  // A dynamic message starts at the shared estimate, while a fixed one starts at its configured
  // size.
  byte[] out_msg = new byte[max_len];
  int offset = 0;

  try {
    offset = toMsg(0, out_msg);
  } catch (XStreamInsufficientSpace xis) {
    /*
     * If the stream message is dynamic, then re-size it and the output buffer.
     * Then recurse again.
     */

    if (is_dynamic) {
      /*
       * Ask other StreamMessage's whether they have had to re-size their
       * buffers and if so how larges.
       */
      max_len = getNextMaximumLengthEstimate(max_len*2);
      // For example, 8192 overflows, so the message asks for 16384 (or more, if the shared
      // estimate is already higher) and rebuilds from offset 0. This repeats until the message
      // fits. A fixed-size message rethrows instead.
      return (toMsg());
    }

    throw xis;
  }

  // An empty build returns null, not an empty array.
  if (offset == 0) {    //nothing constructed
    return (null);
  } else if (offset == max_len) {
    // do nothing
  } else {
    // The result is trimmed to the bytes actually written; an exact fit returns the buffer as is.
    byte[] temp = new byte[offset];
    System.arraycopy(out_msg, 0, temp, 0, offset);
    out_msg = temp;
  }

  return (out_msg);
}

/**
 * Constructs a message block from the information in the StreamMessage.  This method can be
 * used to construct several StreamMessage's in the same byte buffer (array) for eg.  In the case
 * of the non-bitmapped ISO8583 '87 2-byte Length Indicator format.
 * @param offset this indicates the offset (0 based) from the start of msg where the StreamMessage
 *               content must be placed.
 * @return the next free (0 based) starting position within 'msg' where another message
               may be placed in this block.
 * @param out_msg the byte block where the constructed message will be placed.
 * @exception XStreamBase This exception is thrown should an error occur constructing the message.
 */
public int toMsg (int offset, byte[] out_msg) throws XStreamBase {
  int start_offset;
  int msg_length;

  try {
    start_offset = offset;

    // Applied on every build, so a change made through setValidateContent takes effect here.
    fields.setValidateContent(validate_content);

    offset = stream_start.toMsg(fields, out_msg, start_offset);

    msg_length = offset - start_offset;

    // Copies only this message's bytes, since out_msg may hold other messages before or after it.
    binary_data = new byte[msg_length];

    System.arraycopy(out_msg, start_offset, binary_data, 0, msg_length);
  } catch (XStreamBase e) {
    e.setStreamMessage(this);
    throw e;
  }

  return offset;
}



/**
 * Wraps logic failures so the message shows nesting. For example, a prefix "hdr" around param "f"
 * gives "hdr {f}", and each outer level wraps again.
 */
static final int fromMsg(String prepend_str, IStreamFormatter stream, byte[] in_msg, int offset, Hashtable fields) throws XStreamBase {
  try {
    return (stream.fromMsg(in_msg, offset, fields));
  } catch (XStreamLogicFailure e) {
    e.prependParam2(prepend_str + " {","}");
    throw e;
  }
}


static final int toMsg(String prepend_str, IStreamFormatter stream, Hashtable fields, byte[] out_msg_buf, int offset) throws
  XStreamBase {
  try {
    return (stream.toMsg(fields, out_msg_buf, offset));
  } catch (XStreamLogicFailure e) {
    e.prependParam2(prepend_str + " {","}");
    throw e;
  }
}


/**
 * Sets whether the stream message content will be validated at runtime.  If you are confident that
 * the content of a stream message is valid, you can stop this message content validation and you will
 * benefit in terms of performance.  But be warned!  If left turned off and invalid data is processed,
 * then the StreamMessage may fall over catastrophically!  The default is for all content to be
 * validated which is certainly much safer.
 * @param validate_content should validation of the content take place
 */
public void setValidateContent(boolean validate_content) {
  // Takes effect on the next fromMsg or toMsg call, where the flag is passed to the fields.
  this.validate_content = validate_content;
}


/**
 * Clears a field within the stream message
 *
 * @param field_name the name of the field to clear
 */
public void clearField(String field_name) {
  if (!valid_field_names.containsKey(field_name)) {
    throw new XInvalidName(field_name);
  }

  fields.remove(field_name);
}



}
