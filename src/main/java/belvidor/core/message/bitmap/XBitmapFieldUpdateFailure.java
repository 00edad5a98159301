package belvidor.core.message.bitmap;

import belvidor.core.eventrecorder.contexts.DataContext;
import belvidor.core.util.Convert;

/**
* Raised when the data being set in the specified field is invalid.
*/
public class XBitmapFieldUpdateFailure extends XBitmapBase
{
  /** The event's {@link java.lang.Class Class} instance. */
  private static Class bitmapFieldUpdateFailureClass;
    
  /**
  * Instantiates an X-object with the specified detail.
  *
  * @param bitmap    The bitmap that raised this exception.
  * @param field_nr  The field that raised the exception.
  * @param data      The value being set.  The data is converted to a String 
  *                  and returned as the first parameter in the event record.
  * @param field_type The field type as per published specs e.g ANS, N, etc
  */    
  public XBitmapFieldUpdateFailure (BitmapMessage bitmap, String field_nr, String field_type, byte[] data)
  {
    // call super ...
    super 
      (
        bitmapFieldUpdateFailureClass != null ? 
        bitmapFieldUpdateFailureClass : 
        (bitmapFieldUpdateFailureClass = loadClass ("belvidor.core.eventrecorder.events.BitmapFieldUpdateFailure")),
        bitmap, field_nr, field_type, new DataContext (Convert.toString (data)), data
      );
  }

  /**
  * Instantiates an X-object with the specified details.
  *
  * @param bitmap    The bitmap that raised this exception.
  * @param field_nr  The field that raised the exception.
  * @param data      The value being set.  The data is converted to a String 
  *                  and returned as the first parameter in the event record.
  * @param field_type The field type as per published specs e.g ANS, N, etc
  * @param is_sensitive Indicates whether or not the data is sensitive.
  */    

  public XBitmapFieldUpdateFailure (BitmapMessage bitmap, String field_nr, String field_type, boolean is_sensitive, byte[] data)
  {
    // call super ...
    super 
      (
        bitmapFieldUpdateFailureClass != null ? 
        bitmapFieldUpdateFailureClass : 
        (bitmapFieldUpdateFailureClass = loadClass ("belvidor.core.eventrecorder.events.BitmapFieldUpdateFailure")),
        bitmap, field_nr, field_type, new DataContext (Convert.toString (data), is_sensitive), data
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
