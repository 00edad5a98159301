/*
 * Checks which events the SupportFrameworkScribe logs through its support strategy, and which
 * earlier event ids each logged event closes. It uses a strategy that keeps each event id and its
 * list of ids to close in memory instead of calling the database. A connect closes a disconnect
 * only while that disconnect is open, and an event that names no support interface is not logged
 * at all.
 */
package belvidor.core.eventrecorder;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import belvidor.core.eventrecorder.categories.LegacyEventLogMechanism;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.events.TranmgrConnected;
import belvidor.core.eventrecorder.events.TranmgrDisconnected;
import belvidor.core.eventrecorder.scribes.SupportFrameworkScribe;

class SupportStrategyTest
{
    /** Keeps what it is asked to log instead of calling the database. */
    static class LoggedStrategy extends ASupportStrategy
    {
        Vector logged = new Vector();

        protected AContext getEntityContext(AEventRecord event)
        {
            return new ApplicationContext("test-app");
        }

        protected int logEventAndCloseSpecificEvents(AContext entity_context, String application_name,
                String interface_name, int event_id, String[] msgs, int[] event_ids_to_close)
        {
            // Each entry is {event id, ids to close}; the returned running count stands in as the
            // logged event's number.
            logged.addElement(new Object[] { new Integer(event_id), event_ids_to_close });
            return logged.size();
        }

        protected void closeSpecificEvents(AContext entity_context, String interface_name, int[] event_ids_to_close)
        {
        }

        /**
         * Returns the ids to close passed with the i-th logged event, or null when that event
         * closed nothing.
         */
        int[] closedBy(int i)
        {
            return (int[]) ((Object[]) logged.elementAt(i))[1];
        }
    }

    @Test
    void closingEventClosesOnlyWhatIsOpen() throws Exception
    {
        LoggedStrategy strategy = new LoggedStrategy();
        SupportFrameworkScribe scribe = new SupportFrameworkScribe(strategy);

        scribe.recordEvent(new TranmgrDisconnected());
        scribe.recordEvent(new TranmgrConnected());
        scribe.recordEvent(new TranmgrConnected());

        assertEquals(3, strategy.logged.size());
        assertNull(strategy.closedBy(0));
        // Only the first connect after the disconnect closes it; the second connect finds nothing
        // open and closes nothing.
        assertArrayEquals(new int[] { TranmgrDisconnected.SUPPORT_ID }, strategy.closedBy(1));
        assertNull(strategy.closedBy(2));

        // A legacy event log event (as Log raises it) names no support interface: it is not logged.
        scribe.recordEvent(new AEventRecord(900, null, 900, new ACategory[] { LegacyEventLogMechanism.getInstance() },
                null, new String[0], null, null, null, null) {});
        assertEquals(3, strategy.logged.size());
    }
}
