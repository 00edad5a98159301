package belvidor.core.message.stream;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.SoftwareFailure;
import belvidor.core.util.Log;
import belvidor.core.util.XBelvidor;

/**
 * The base class from which all stream exceptions derive from.
 */
public class XStreamBase extends XBelvidor
{
  private int event_id;
  private String [] strs;
  private byte[] data;

  /**
   * Constructor.  The identifying event identifier as well as parameters to
   * display to the user.
   * @param event_id The identifying integer id of the event.
   * @param param1 first piece of information to assist in identifying the event.
   * @param param2 second piece of information to assist in identifying the event.
   * @param data related binary data that would be useful to store.
   */
  public XStreamBase (int event_id, String param1, String param2, byte[] data)
  {
    // Fills strs and data first, so they are set before init runs.
    this (param1, param2, data);

    this.event_id = event_id;

    super.init(event_id, strs, data);
  }

  /**
   * Constructor.  The identifying event record class as well as parameters to
   * display to the user.
   * @param event_class The class of the event record to instantiate.
   * @param param1 first piece of information to assist in identifying the event.
   * @param param2 second piece of information to assist in identifying the event.
   * @param data related binary data that would be useful to store.
   */
  XStreamBase (Class event_class, String param1, String param2, byte[] data)
  {
    this (param1, param2, data);

    AEventRecord event_record = null;

    try {
      // The class must be an AEventRecord with a no-arg constructor. Any failure falls back to a
      // SoftwareFailure record holding the exception.
      event_record = (AEventRecord) event_class.newInstance();
    } catch (Exception e) {
      event_record = new SoftwareFailure (new AContext[]{
        new ExceptionContext(e)
      });
    }

    // Detail slots follow strs: 0 for the message class, 1 and 2 for the parameters.
    if (strs != null) {
      for (int i = 0; i < strs.length; i++) {
        event_record.setDetail(i, strs[i]);
      }
    }

    super.setEventRecord(event_record);
    // event_id is never assigned on this path, so it stays 0.
    super.init(event_id, strs, data);
  }

  /**
   * Constructor.  A single trailing newline is stripped from each parameter.
   */
  XStreamBase (String param1, String param2, byte[] data)
  {
    // Only one newline is stripped, so "a\n\n" becomes "a\n".
    if (param1 != null && param1.endsWith("\n")) {
      param1 = param1.substring(0, param1.length()-1);
    }

    if (param2 != null && param2.endsWith("\n")) {
      param2 = param2.substring(0, param2.length()-1);
    }

    // Slot 0 stays "<unknown>" until setStreamMessage fills in the class name.
    strs = new String[]{
      "<unknown>", param1, param2
    };

    this.data = data;
  }

  void setStreamMessage (StreamMessage msg)
  {
    strs[0] = msg.getClass().getName();
    // strs is changed in place, so init is called again to refresh the reported details.
    init (event_id, strs, data);
  }

  public void prependParam2 (String pre, String post)
  {
    // A null parameter is concatenated as "null". For example, "hdr {" and "}" around "f" give
    // "hdr {f}".
    strs[1] = pre + strs[1] + post;
    init (event_id, strs, data);
  }

  public static void main (String[] args)
  {
    Log.register("Test");
    Log.reportEvent(new XStreamBase(10000, "hi", null, null));
    Log.reportEvent(new XStreamBase(10000, "hi\n", "there\n", null));
    XStreamBase e = new XStreamBase(10000, "hi", "there\n", null);
    e.setStreamMessage (new StreamMessage (0, new StreamFormatterContainer()));
    Log.reportEvent(e);
  }
}
