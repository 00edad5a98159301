package belvidor.core.message.bitmap;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.DataContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.SoftwareFailure;
import belvidor.core.util.XBelvidor;

/**
* Provides a base implementation for <b>X</b>bitmap classes.
*/

public class XBitmapBase extends XBelvidor
{
  private String bitmap_name;           // name of bitmap that the error occured in
  private String field_nr;              // field number of fields where error occured
  private String field_type;  
  private String param;
  private byte[] data;
  private int event_id;                 // event_id of the XBase event record
  private BitmapMessage bitmap;

  public XBitmapBase (int event_id, BitmapMessage bitmap, String field_nr, String field_type, String param, byte[] data)
  {
    // store variables
    this.event_id = event_id;
    this.bitmap = bitmap;
    this.bitmap_name = bitmap.getClass().getName();
    this.field_nr = field_nr;
    this.field_type = field_type;
    this.param = param;
    this.data = data;
    
    super.init (event_id, getParams (), data); 
  }

  /**
  * Instantiates an object using the <code>event_class</code> instance.
  * 
  * @param event_class The event class.
  */    
  protected XBitmapBase (Class event_class, BitmapMessage bitmap, String field_nr, String field_type, DataContext param_context, byte[] data)
  {
    this (event_class, bitmap, field_nr, field_type, param_context.toParameterString (), data);
  }

  /**
  * Instantiates an object using the <code>event_class</code> instance.
  * 
  * @param event_class The event class.
  */    
  protected XBitmapBase (Class event_class, BitmapMessage bitmap, String field_nr, String field_type, String param, byte[] data)
  {  
    // declarations
    AEventRecord event_record;     
                  
    // store variables
    this.bitmap = bitmap;
    this.bitmap_name = bitmap.getClass().getName();
    this.field_nr = field_nr;
    this.field_type = field_type;
    this.param = param;
    this.data = data;
  
    // get instance and load detail ...
    try
    {
      event_record = (AEventRecord) event_class.newInstance();
    }
    catch (Exception e)
    {
      // error occured instantiation the class ...
      event_record = new SoftwareFailure (new AContext[]{new ExceptionContext (e)});
    }
             
    String [] detail = getParams ();
    if (detail != null)
    {      
      for (int i = 0; i < detail.length; i++)
      {
        event_record.setDetail (i, detail [i]);
      }
    }
    // ... store the data in the event record ...
    event_record.setData (data); 
      
    // ... set to X-base object ...  
    super.setEventRecord (event_record);     
    
    super.init (event_id, getParams (), data);    
  }  

  /**
  * Gets the {@link java.lang.Class#getName name} of the bitmap class that the error occurred in.
  *
  * @return The {@link java.lang.Class#getName name} of the bitmap class that the error occurred in.
  */
  public final String getBitmapName()
  {
    return bitmap_name;
  }

  /**
  * Gets the field number of field where the error occurred.
  *
  * @return The field number of field where the error occurred.
  */
  public final String getFieldNr()
  {
    return field_nr;
  }


  void putFieldNr (BitmapMessage bitmap, String field_nr)
  {
    bitmap_name = bitmap.getClass().getName();
    this.field_nr = field_nr;
    init(event_id, getParams (), data);
    
  }
  
  private final String [] getParams()
  {
    String s = null;
    try
    {      
      // try/catch the toString()
      s = bitmap.toString();                                              
    }
    catch (Throwable e)
    {
      s = new StringBuffer().append ("[Error: ").append (e.getClass().getName()).append ("]").toString();
    }
  
    String [] strs = {bitmap_name, field_nr + " (" + field_type + ")", param, s};
    return strs;    
  }  

  public final String getFieldType()
  {
    return field_type;
  }

} // end of class
