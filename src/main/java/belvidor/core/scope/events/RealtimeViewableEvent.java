/*
 * Serializes and deserializes a viewable event as a flat little-endian byte message: an 8-byte
 * timestamp followed by a payload of appended components. Writers call the append methods, which
 * grow the data buffer and write into its new tail. Subclasses add their parts by overriding
 * appendAllComponents, which toMsg invokes before framing. Readers call fromMsg, which strips the
 * timestamp and leaves the payload in data with the cursor at zero, then pull values back in the
 * order they were appended. One offset field is the cursor for both writing and reading, and each
 * append repositions it before writing.
 */
package belvidor.core.scope.events;

import java.util.Date;

import belvidor.core.message.IMessage;
import belvidor.core.scope.RealtimeViewManager;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;

public class RealtimeViewableEvent extends AViewableEvent implements IMessage  
{
  //attributes
  private   String location                    = null;
  /**
   * Payload buffer. Each append replaces it with a longer copy, and after fromMsg it holds only
   * the bytes that followed the timestamp.
   */
  private   byte[] data                        = null;
  /**
   * Shared cursor into data, or into the array being written. Every write and read helper advances
   * it by the number of bytes it handles.
   */
  private   int    offset                      = 0;



  //methods
  public void setLocation(String location) 
  {
    this.location = location;
  }



  /**
   * Grows data by 8 bytes and writes the value into the new tail. For example, appending to a
   * 4-byte buffer gives 12 bytes with the long at 4..11.
   */
  public void appendLongToData(long long_element) 
  {                                              
    data   = growByteArray(data, 4 + 4);
    offset = data.length - 4 - 4;

    fromLongToData(long_element, data);    
  }                                                                                                


  /**
   * The wire form is 8 timestamp bytes followed by the whole payload, including what
   * appendAllComponents added. For example, a 16-byte payload gives a 24-byte array with the
   * timestamp at 0..7 and the payload at 8..23.
   */
  public byte[] toMsg()
  {
    //let children classes add their own stuff to data byte array
    byte[] base_data = data;
    appendAllComponents();
    // The timestamp is written at the head of the new array, so the cursor left at the end of the
    // appends must be reset first.
    offset  = 0;

    int   total_byte_array_length  = /* timestamp */ 8 + ((data == null) 
      ? 0 
      : data.length);

    byte[] send_byte_array = new byte[total_byte_array_length];  
    fromLongToData(timestamp, send_byte_array);
    if(data != null) 
      putTrailingData(data, send_byte_array);    

    // Puts back the buffer held before the call. The cursor stays at the end of the sent array.
    data = base_data;
    return send_byte_array;
  }



  /**
   * Copies everything from the cursor to the end and moves the cursor to the end. Returns null
   * when data is null or already fully consumed.
   */
  public byte[] retrieveRemainingData() 
  {
    if(data != null && offset < data.length) 
    {
      byte[] remaining_byte_array = new byte[data.length - offset];
      System.arraycopy(data, offset, remaining_byte_array, 0, data.length - offset);
      offset = data.length;

      return remaining_byte_array;
    }
    else 
      return null;
  }                                          



  /**
   * Returns the full message length for any non-null array and 0 for null. For example, a 20-byte
   * message keeps bytes 0..7 as the timestamp, makes the other 12 bytes the new data, and returns
   * 20. A message shorter than 8 bytes leaves the timestamp at 0 and keeps every byte as payload.
   */
  public int fromMsg(byte[] byte_array_message) 
  {
    data                  = byte_array_message;
    int save_offset       = 0;

    offset                = 0;

    /* timestamp */ 
    timestamp             = retrieveLong();

    data                  = retrieveRemainingData();
    save_offset           = offset;
    // Subclass retrieve calls read the new payload array, so the cursor must start at its first
    // byte.
    offset                = 0;

    return save_offset;
  }                                      


  
  /**
   * Writes a 4-byte prefix holding the String's length(), then the bytes from Convert.getData,
   * starting at offset.
   */
  private void putString(String string_element, byte[] data_array) 
  {
    fromIntToData(string_element.length(), data_array);
    fromStringToData(string_element, data_array); 
  }                       



  /**
   * Reads a length prefix, then that many bytes as text. A zero length or a length running past
   * the end yields null, with the cursor left just after the prefix whenever four bytes were
   * available.
   */
  public String retrieveString() 
  {
    int string_length = retrieveInt();
    if(string_length == 0 || offset + string_length > data.length) 
      return null;
    return fromDataToString(string_length);
  }                                              



  /**
   * Least significant byte first: 0x01020304 is written as 04 03 02 01. Needs four free bytes at
   * offset.
   */
  private void fromIntToData(int to_convert, byte[] data_array) 
  {
    data_array[offset++] = (byte) (to_convert & 0x000000FF);
    data_array[offset++] = (byte) ((to_convert >> 8) & 0x000000FF);  
    data_array[offset++] = (byte) ((to_convert >> 16) & 0x000000FF);
    data_array[offset++] = (byte) ((to_convert >> 24) & 0x000000FF);
  }                                                       



  /**
   * Copies the converted bytes at offset, so the target must have room for all of them.
   */
  private void fromStringToData(String to_convert, byte[] data_array) 
  {
    byte[] to_convert_bytes = Convert.getData(to_convert);
    System.arraycopy(to_convert_bytes, 0, data_array, offset, to_convert_bytes.length);
    offset                 += to_convert_bytes.length;
  }                            



  /**
   * Writes the length prefix, then the raw bytes. This is the layout retrieveByteArrayData reads
   * back.
   */
  private void putByteArrayData(byte[] byte_array_element, byte[] data_array)
  {
    fromIntToData(byte_array_element.length, data_array);
    System.arraycopy(byte_array_element, 0, data_array, offset, byte_array_element.length);
    offset += byte_array_element.length;
  }                         

  /**
   * Writes no prefix, which is why toMsg uses it to place the payload directly after the
   * timestamp.
   */
  private void putTrailingData(byte[] byte_array_element, byte[] data_array)
  {
    System.arraycopy(byte_array_element, 0, data_array, offset, byte_array_element.length);
    offset += byte_array_element.length;
  }                         

  /**
   * Mirror of putByteArrayData. A zero length or too few remaining bytes returns null; otherwise
   * it returns a fresh array and moves the cursor past the block.
   */
  public byte[] retrieveByteArrayData()
  {
    int byte_array_length = retrieveInt();
    if(byte_array_length == 0 || offset + byte_array_length > data.length) 
      return null;

    byte[] byte_array = new byte[byte_array_length];
    System.arraycopy(data, offset, byte_array, 0, byte_array_length);
    offset += byte_array_length;

    return byte_array;
  }              



  /**
   * Same byte order as fromIntToData, spread over eight bytes.
   */
  private void fromLongToData(long to_convert, byte[] data_array) 
  {
    data_array[offset++] = (byte) (to_convert & 0x000000FF);
    data_array[offset++] = (byte) ((to_convert >> 8) & 0x000000FF);  
    data_array[offset++] = (byte) ((to_convert >> 16) & 0x000000FF);
    data_array[offset++] = (byte) ((to_convert >> 24) & 0x000000FF); 
    data_array[offset++] = (byte) ((to_convert >> 32) & 0x000000FF);
    data_array[offset++] = (byte) ((to_convert >> 40) & 0x000000FF);  
    data_array[offset++] = (byte) ((to_convert >> 48) & 0x000000FF);
    data_array[offset++] = (byte) ((to_convert >> 56) & 0x000000FF);
  

  }  



  /**
   * Returns a new array grow_by bytes longer, with the old contents at the front; a null old array
   * counts as empty. For example, 10 bytes grown by 4 gives 14 bytes with positions 10..13 zero.
   */
  private byte[] growByteArray(byte[] old_bytes, int grow_by)
  {                                                           
    byte[] new_bytes = null;
    if(old_bytes == null) 
    {                            
      new_bytes    = new byte[grow_by];
    }                                                         
    else 
    {
      new_bytes    = new byte[old_bytes.length + grow_by];
      System.arraycopy(old_bytes, 0, new_bytes, 0, old_bytes.length);
    }                                                         

    return new_bytes;
  }                                                       



  /**
   * The timestamp is read as epoch milliseconds and formatted through DateTime with the pattern
   * given.
   */
  public String toString()
  {
    return super.toString() + "Location: " + location + "\r\n" +
                              "Timestamp: " + (new DateTime(new Date(timestamp))).get("MMDDhhmmss") + "\r\n" ;

  }                     



  //default constructor
  public RealtimeViewableEvent() 
  {
  }                             


  
  //params constructor
  public RealtimeViewableEvent(String location)
  {
    // The originator name is the manager's application name, or the location when no application
    // name is set.
    String app_name = RealtimeViewManager.getInstance().getApplicationName();
    if(app_name == null)
    super.setOriginatorName(location);
    else
    super.setOriginatorName(app_name);

    this.location = location;
    // Creation time in epoch milliseconds; toMsg sends this value.
    super.timestamp = System.currentTimeMillis();
  }               



  /**
   * Uses String(byte[],int,int), which decodes with the platform default charset. Callers have
   * already checked that the length fits.
   */
  private String fromDataToString(int string_length) 
  {
    String string_data = new String(data, offset, string_length);
    offset += string_length;
    return string_data;
  }



  /**
   * Masking each byte with 0xFF before shifting stops negative bytes from sign-extending. For
   * example, byte 0x80 contributes 0x80, not 0xFFFFFFFFFFFFFF80.
   */
  private long fromDataToLong() 
  {
    long long_data = ((long) data[offset++] & 0x00000000000000FFL) |   
                     (((long) data[offset++] & 0x00000000000000FFL) << 8) | 
                     (((long) data[offset++] & 0x00000000000000FFL) << 16) |
                     (((long) data[offset++] & 0x00000000000000FFL) << 24) | 
                     (((long) data[offset++] & 0x00000000000000FFL) << 32) |
                     (((long) data[offset++] & 0x00000000000000FFL) << 40) | 
                     (((long) data[offset++] & 0x00000000000000FFL) << 48) |
                     (((long) data[offset++] & 0x00000000000000FFL) << 56);

                   
    return long_data;                   
  }



  /**
   * Reads four bytes at offset with the same masking as fromDataToLong.
   */
  private int fromDataToInt() 
  {
     
    int int_data = ((int) data[offset++] & 0x000000FF) | 
                   (((int) data[offset++] & 0x000000FF) << 8) | 
                   (((int) data[offset++] & 0x000000FF) << 16) |
                   (((int) data[offset++] & 0x000000FF) << 24);
                   
    return int_data;                   
  }                                
  


  /**
   * Returns 0 without moving the cursor when data is null or fewer than four bytes remain. A
   * result of 0 therefore also stands for missing data.
   */
  public int retrieveInt() 
  {
    if(data == null || offset + 4 > data.length)
    return 0;
    return fromDataToInt();
  }



  /**
   * Same rule as retrieveInt, but needs eight remaining bytes.
   */
  public long retrieveLong() 
  {
    if(data == null || offset + 8 > data.length)
    return 0;
    return fromDataToLong();
  } 



  /**
   * Called by toMsg while data holds the base payload. Overrides should add their parts through
   * the append methods.
   */
  protected void appendAllComponents()
  {
    // subclasses append their own components to the data here
  }                              



  public int getOffset()
  {
    return offset;
  }                   



  /**
   * For example, an 8-byte buffer grows to 12 bytes with the int at 8..11.
   */
  public void appendIntToData(int int_element) 
  {                                              
    data   = growByteArray(data, 4);
    offset = data.length - 4;

    fromIntToData(int_element, data);    
  }                                                                                                



  /**
   * Reserves 4 + length() bytes at the end and writes the prefix and the string there.
   */
  public void appendStringToData(String string_element) 
  {                                                    
    data   = growByteArray(data, 4 + string_element.length());
    offset = data.length - 4 - string_element.length();

    putString(string_element, data);    
  }                                                   

  
  
  /**
   * For example, appending a 3-byte array to a 10-byte buffer gives 17 bytes: the prefix at 10..13
   * and the content at 14..16.
   */
  public void appendByteArrayDataToData(byte[] byte_array_element) 
  {                                                    
    data   = growByteArray(data, 4 + byte_array_element.length);
    offset = data.length - 4 - byte_array_element.length;

    putByteArrayData(byte_array_element, data);    
  }                
                                


  /**
   * Copies data so that appends and reads on the clone never touch the original's array. An empty
   * buffer becomes null in the copy.
   */
  public Object clone() throws CloneNotSupportedException 
  {
    RealtimeViewableEvent e = (RealtimeViewableEvent) super.clone();
    if(this.location != null)
    e.location = new String(this.location);  

    if(this.data == null || this.data.length == 0)
    e.data = null;
    else
    {
      e.data = new byte[this.data.length];
      System.arraycopy(this.data, 0, e.data, 0, this.data.length);
    }
      
    return  e;
  }  


    
  public String getLocation() 
  {                       	
    return location;
  }                         
}
