package belvidor.core.eventrecorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import belvidor.core.eventrecorder.categories.LegacyEventLog;
import belvidor.core.eventrecorder.categories.LegacyEventLogMechanism;
import belvidor.core.eventrecorder.categories.Operational;
import belvidor.core.eventrecorder.categories.Systemic;
import belvidor.core.eventrecorder.events.LegacyTraceEvent;
import belvidor.core.eventrecorder.events.TranmgrMsgNotProcessed;
import belvidor.core.eventrecorder.scribes.EventLogScribe;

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

    @Test
    void eventLogScribeSkipsTraceEventsUnlessMeantForTheEventLog() throws Exception
    {
        File event_log = new File("log/eventlog.txt");
        int size = event_log.exists() ? (int) event_log.length() : 0;
        EventLogScribe scribe = new EventLogScribe("CategoryRoutingTest");

        scribe.recordEvent(new LegacyTraceEvent(new String[] { "trace only" }));
        AEventRecord both = new LegacyTraceEvent(new String[] { "trace for the event log" });
        both.addCategory(LegacyEventLogMechanism.getInstance());
        scribe.recordEvent(both);

        String added = Files.readString(event_log.toPath()).substring(size);
        assertFalse(added.contains("trace only"));
        assertTrue(added.contains("trace for the event log"));
    }
}
