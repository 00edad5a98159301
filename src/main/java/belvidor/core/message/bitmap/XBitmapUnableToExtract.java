package belvidor.core.message.bitmap;

/**
* Raised when the data for the bitmap or a field being set in the bitmap is invalid.
*/

public class XBitmapUnableToExtract extends XBitmapBase
{
  /** The event's {@link java.lang.Class Class} instance. */
  private static Class bitmapUnableToExtractClass;  

  /**
  * Instantiates an <b>X</b>-instance with the specified detail.
  *
  * @param bitmap The bitmap that extraction was done for. 
  * @param field_nr  The field that the raised the exception.
  * @param field_type The field type as per published specs e.g ANS, N, etc
  * @param offset Position in data where extraction failed.
  * @param data    The ISO message or the data being extracted.
  */    
  public XBitmapUnableToExtract (BitmapMessage bitmap, String field_nr, String field_type, int offset, byte[] data)
  {
    // call super ...
    super 
      (
        bitmapUnableToExtractClass != null ? 
        bitmapUnableToExtractClass : 
        (bitmapUnableToExtractClass = loadClass ("belvidor.core.eventrecorder.events.BitmapUnableToExtract")),
        bitmap, field_nr, field_type, String.valueOf(offset), data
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
