package belvidor.core.support;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.events.SupportConfigError;
import belvidor.core.util.XBelvidor;

/**
 * This exception is thrown when an error message definition for the interface name
 * and/or error code is missing in support event handling table(s) in the database.
 */


public class XSupportConfigError
   extends XBelvidor
{
   public XSupportConfigError(String interface_name, int event_id)
   {
      String [] detail = { String.valueOf(interface_name), String.valueOf(event_id)};
      AEventRecord event_record = new SupportConfigError(detail);

      if (App.getName() != null)
      {
         event_record.addContext(new ApplicationContext(App.getName()));
      }
      else
      {
         event_record.addContext(new ApplicationContext(interface_name));
      }
      super.setEventRecord(event_record);
   }
}
