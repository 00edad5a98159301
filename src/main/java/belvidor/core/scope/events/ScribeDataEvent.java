/*
 * Carries an event's id, title, class name and description as one tagged text block inside the
 * payload of the realtime event message. On send, appendAllComponents renders the four fields in
 * tagged form and appends them as a length-prefixed byte block. On receipt, fromMsg lets the base
 * class strip the timestamp, reads that block back, and cuts each field out from between its
 * opening and closing tags.
 */
package belvidor.core.scope.events;

import belvidor.core.util.Convert;

public class ScribeDataEvent extends RealtimeViewableEvent
{
  //constants
    private static final String ID_PREFIX          = "<id>";
    /**
     * fromMsg finds each field by searching for exactly these strings, so the sending and
     * receiving sides must use the same tags.
     */
    private static final String ID_SUFFIX          = "</id>";
    private static final String TITLE_PREFIX       = "<title>";
    private static final String TITLE_SUFFIX       = "</title>";
    private static final String CLASS_NAME_PREFIX  = "<classname>";
    private static final String CLASS_NAME_SUFFIX = "</classname>";
    private static final String DESCRIPTION_PREFIX = "<desc>";
    private static final String DESCRIPTION_SUFFIX = "</desc>";
  
  //attributes
  private int     event_id;
  private String  event_title;
  private String  event_description;
  private String  event_class_name;
  /**
   * Holds the block built by the constructor and is replaced on each toMsg.
   */
  private byte[]  raw_message = null;
  
  
  //methods
  protected void appendAllComponents()
  {
    // Called by toMsg() before it builds the timestamp frame; toMsg() then takes the block off
    // data again, so a second call does not send it twice.
    super.appendAllComponents();
    // For example, id 7, title "T", class "C" and description "D" give
    // <id>7</id><title>T</title><classname>C</classname><desc>D</desc>.
    raw_message = Convert.getData(ID_PREFIX + event_id + ID_SUFFIX +
                                  TITLE_PREFIX + event_title + TITLE_SUFFIX +
                                  CLASS_NAME_PREFIX + event_class_name + CLASS_NAME_SUFFIX +
                                  DESCRIPTION_PREFIX + event_description + DESCRIPTION_SUFFIX);
    // The block is written as a 4-byte length followed by its bytes, which is the form
    // retrieveByteArrayData reads.
    appendByteArrayDataToData(raw_message);
  }                    
  

  public void setEventDescription(String event_description)
  {
    this.event_description = event_description;
  }
  
  
  /**
   * Reports the id, title and description; the class name is not included.
   */
  public String toString()
  {
    return super.toString() + "EventId: " + event_id + "\r\n" + 
                              "EventTitle : " + event_title + "\r\n"+
                              "EventDescription : " + event_description + "\r\n" ;
  }                     



  public ScribeDataEvent() 
  {
  }                            



  /**
   * The payload is built here and rebuilt from the current fields in toMsg. A null argument is
   * sent as the text "null".
   */
  public ScribeDataEvent(int event_id, String location, String event_title, String event_description, String event_class_name)
  {
    super(location);
    this.event_id          = event_id;
    this.event_title       = event_title;
    this.event_description = event_description;
    this.event_class_name  = event_class_name;

    String composed_string = 
             ID_PREFIX          + 
             event_id           + 
             ID_SUFFIX          + 
             TITLE_PREFIX       + 
             event_title        + 
             TITLE_SUFFIX       + 
             CLASS_NAME_PREFIX  +
             event_class_name   + 
             CLASS_NAME_SUFFIX  + 
             DESCRIPTION_PREFIX + 
             event_description  + 
             DESCRIPTION_SUFFIX;

    // toMsg rebuilds raw_message from the current fields before appending it.
    raw_message            = Convert.getData(composed_string);
  }                                  


  
  public String getEventTitle() 
  {                       	
    return event_title;
  }                         
  
  

  public void setEventTitle(String event_title) 
  {                     
    this.event_title = event_title;
  }                       
  
  

  public String getEventClassName() 
  {                             
    return event_class_name;
  }                               
  
  

  public int getEventId() 
  {                         
    return event_id;
  }                          
  

  
  public void setEventId(int event_id) 
  {                           
    this.event_id = event_id;
  }                            
  
  

  public void setEventClassName(String event_class_name) 
  {                             
    this.event_class_name = event_class_name;
  }                               
  
  

  /**
   * After super.fromMsg, data holds only the payload with the cursor at 0, so the first read is
   * the block's length prefix. Each field runs from the end of its opening tag to the first
   * matching closing tag after it. The return value is the cursor within the payload, for example
   * 4+N for an N-byte block, not the full message length.
   */
  public int fromMsg(byte[] byte_array_message) 
  {
    super.fromMsg(byte_array_message);

    byte[] added_data = retrieveByteArrayData();       
    String composed_string = Convert.getString(added_data);

    int    id_prefix_index = composed_string.indexOf(ID_PREFIX);
    int    id_suffix_index = composed_string.indexOf(ID_SUFFIX, id_prefix_index);
    String event_id_str    = composed_string.substring(id_prefix_index + ID_PREFIX.length(), id_suffix_index);
    // Integer.parseInt throws NumberFormatException when the text between the id tags is not a
    // decimal int.
    event_id               = Integer.parseInt(event_id_str);

    int    title_prefix_index = composed_string.indexOf(TITLE_PREFIX);
    int    title_suffix_index = composed_string.indexOf(TITLE_SUFFIX, title_prefix_index);
    // Only text up to the first </title> after the opening tag becomes the title.
    event_title               = composed_string.substring(title_prefix_index + TITLE_PREFIX.length(), title_suffix_index);

    int    class_name_prefix_index = composed_string.indexOf(CLASS_NAME_PREFIX);
    int    class_name_suffix_index = composed_string.indexOf(CLASS_NAME_SUFFIX, class_name_prefix_index);
    event_class_name               = composed_string.substring(class_name_prefix_index + CLASS_NAME_PREFIX.length(), class_name_suffix_index);

    int    description_prefix_index = composed_string.indexOf(DESCRIPTION_PREFIX);
    int    description_suffix_index = composed_string.indexOf(DESCRIPTION_SUFFIX, description_prefix_index);
    event_description               = composed_string.substring(description_prefix_index + DESCRIPTION_PREFIX.length(), description_suffix_index);

    return getOffset();
  }                  


  
  public String getEventDescription() 
  {                               	
    return event_description;
  }      
}
