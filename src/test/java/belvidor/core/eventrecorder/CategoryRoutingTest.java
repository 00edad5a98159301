package belvidor.core.eventrecorder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import belvidor.core.eventrecorder.categories.LegacyEventLog;
import belvidor.core.eventrecorder.categories.Operational;
import belvidor.core.eventrecorder.categories.Systemic;
import belvidor.core.eventrecorder.events.TranmgrMsgNotProcessed;

class CategoryRoutingTest
{
    static class Catcher extends AScribe
    {
        Vector events = new Vector();

        public void recordEvent(AEventRecord event)
        {
            // Only the event of the test: other tests' background threads may record events too.
            if (event instanceof TranmgrMsgNotProcessed)
            {
                events.addElement(event);
            }
        }

        protected Class[] getDefaultCategories()
        {
            return new Class[0];
        }
    }

    @Test
    void subCategoryEventReachesOnlyScribesOfItsParents()
    {
        Catcher operational = new Catcher();
        Catcher legacy_event_log = new Catcher();
        Catcher systemic = new Catcher();
        EventRecorder.register(operational, Operational.class);
        EventRecorder.register(legacy_event_log, LegacyEventLog.class);
        EventRecorder.register(systemic, Systemic.class);
        try
        {
            // Warning, OperationalIssue and LegacyEventLogEvent.
            EventRecorder.recordEvent(new TranmgrMsgNotProcessed());

            assertEquals(1, operational.events.size());
            assertEquals(1, legacy_event_log.events.size());
            assertEquals(0, systemic.events.size());
        }
        finally
        {
            EventRecorder.deregister(operational);
            EventRecorder.deregister(legacy_event_log);
            EventRecorder.deregister(systemic);
        }
    }
}
