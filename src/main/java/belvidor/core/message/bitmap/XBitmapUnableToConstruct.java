package belvidor.core.message.bitmap;

import belvidor.core.eventrecorder.contexts.DataContext;
import belvidor.core.util.Convert;

/**
* Raised when the data being set in the specified field is invalid.
*/
public class XBitmapUnableToConstruct extends XBitmapBase
{
  /** The event's {@link java.lang.Class Class} instance. */
  private static Class bitmapFieldUpdateFailureClass;
    
  /**
  * Instantiates an X-object with the specified detail.
  *
  * @param bitmap    The bitmap that raised this exception.
  * @param field_nr  The field that raised the exception.
  * @param field_value The value being set.
  * @param field_type The field type as per published specs e.g ANS, N, etc
  * @param data      The data will be copied into the trace record.
  */    
  public XBitmapUnableToConstruct (BitmapMessage bitmap, String field_nr, String field_type, byte[] field_value, byte[] data)
  {
    // call super ...
    super 
      (
        bitmapFieldUpdateFailureClass != null ? 
        bitmapFieldUpdateFailureClass : 
        (bitmapFieldUpdateFailureClass = loadClass ("belvidor.core.eventrecorder.events.BitmapFieldUpdateFailure")),
        bitmap, field_nr, field_type, new DataContext (Convert.toString (field_value)), data
      );
  }

  /**
  * Instantiates an X-object with the specified details.
  *
  * @param bitmap    The bitmap that raised this exception.
  * @param field_nr  The field that raised the exception.
  * @param field_value The value being set.
  * @param field_type The field type as per published specs e.g ANS, N, etc
  * @param data      The data will be copied into the trace record.
  * @param is_sensitive Indicates whether or not the field value is sensitive.
  */    

  public XBitmapUnableToConstruct (BitmapMessage bitmap, String field_nr, String field_type, boolean is_sensitive, byte[] field_value, byte[] data)
  {
    // call super ...
    super
      (
        bitmapFieldUpdateFailureClass != null ? 
        bitmapFieldUpdateFailureClass : 
        (bitmapFieldUpdateFailureClass = loadClass ("belvidor.core.eventrecorder.events.BitmapFieldUpdateFailure")),
        bitmap, field_nr, field_type, new DataContext (Convert.toString (field_value), is_sensitive), data
      );
      
  }  

  /**
  * Loads the class with the specified name.
  */
  private static Class loadClass (String name)
  {
    try
    {
      return Class.forName (name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError (e.getMessage ());
    }
  }
}
