package belvidor.core.eventrecorder;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds the event records raised while a configuration is activated, in the order they were added,
 * so that the caller can record them once the activation is over.
 */
public class EventRecordBag
{

    private Vector event_records = new Vector();

    public void addEventRecord(AEventRecord event_record)
    {
        event_records.addElement(event_record);
    }

    public Enumeration enumerateEventRecords()
    {
        return event_records.elements();
    }

    public boolean isEmpty()
    {
        return event_records.isEmpty();
    }

}
