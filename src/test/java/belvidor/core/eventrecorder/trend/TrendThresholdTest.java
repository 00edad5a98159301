/*
 * Drives trends directly with TM events and catches the trip and clear events they record through
 * the EventRecorder. A catcher is registered under ACategory before each test and removed after
 * it. Each test points the catcher at its own trend, so late events from another trend are
 * ignored. The declined-transaction tests feed declines and approvals one by one, while the
 * no-activity test waits on the trend's own timer and disposes of the trend at the end.
 */
package belvidor.core.eventrecorder.trend;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.AScribe;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.EntityContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.SourceNodeContext;
import belvidor.core.eventrecorder.contexts.TrendContext;
import belvidor.core.eventrecorder.events.TranmgrTransactionApproved;
import belvidor.core.eventrecorder.events.TranmgrMessageToNode;
import belvidor.core.eventrecorder.events.TranmgrTransactionDeclinedByHost;
import belvidor.core.eventrecorder.events.TrendDeclinedTransCountThresholdCleared;
import belvidor.core.eventrecorder.events.TrendDeclinedTransCountThresholdTripped;
import belvidor.core.eventrecorder.events.TrendNoTransactionActivityCleared;
import belvidor.core.eventrecorder.events.TrendNoTransactionActivityTripped;

/** The trip and clear rules of a trend's threshold, as the trend monitor applies them to the TM's events. */
class TrendThresholdTest
{
    /** Catches the trip and clear events of its own trend only: a trend of an earlier test may still report late. */
    static class Catcher extends AScribe
    {
        /**
         * A Vector, because the no-activity trend reports from its timer while the test thread
         * reads the list.
         */
        Vector events = new Vector();
        /**
         * Set by each test to the trend under test, and compared by identity with the trend in
         * each event's TrendContext.
         */
        ATrend trend;

        public void recordEvent(AEventRecord event)
        {
            TrendContext context = (TrendContext)event.getContext(TrendContext.class);
            if (context == null || context.getTrend() != trend)
            {
                return;
            }
            if (event instanceof TrendDeclinedTransCountThresholdTripped || event instanceof TrendDeclinedTransCountThresholdCleared)
            {
                events.addElement(event.getClass().getSimpleName());
            }
            else if (event instanceof TrendNoTransactionActivityTripped || event instanceof TrendNoTransactionActivityCleared)
            {
                // No-activity events also record the entity that tripped, as in
                // "TrendNoTransactionActivityTripped SrcNode".
                events.addElement(event.getClass().getSimpleName() + " " + ((EntityContext)event.getContext(EntityContext.class)).getName());
            }
        }

        protected Class[] getDefaultCategories()
        {
            return new Class[0];
        }
    }

    private final Catcher catcher = new Catcher();

    @BeforeEach
    void register()
    {
        // Registered under ACategory so that trend events reach it; the filter in recordEvent then
        // narrows them to its own trend.
        EventRecorder.register(catcher, ACategory.class);
    }

    @AfterEach
    void deregister()
    {
        EventRecorder.deregister(catcher);
    }

    private static AEventRecord declined(String node)
    {
        // Type 0x0210 makes these transaction messages, and they are counted under the source
        // node.
        return new TranmgrTransactionDeclinedByHost(new AContext[] { new SourceNodeContext(node), new MessageContext(0x0210) }, new String[0]);
    }

    private static AEventRecord approved(String node)
    {
        return new TranmgrTransactionApproved(new AContext[] { new SourceNodeContext(node), new MessageContext(0x0210) }, new String[0]);
    }

    /** Window of 3 transactions: 2 declines trip, 0 declines in the window clear. */
    private DeclinedTransTrend trend() throws Exception
    {
        Timestamp all_day = Timestamp.valueOf("2000-01-01 00:00:00");
        DeclinedTransTrend trend = new DeclinedTransTrend();
        // The same node-context extractor serves as both the monitor's filter and the trend's key,
        // so SourceNodeContext events count under their node name.
        ContextClassExtractor node_key = new ContextClassExtractor(NodeContext.class);
        trend.init("declines", new BasicThreshold(3, 2, 0, 0, all_day, all_day),
            new EntitySetMonitor(new Object[] { "SrcNode" }, node_key), node_key, 1);
        catcher.trend = trend;
        return trend;
    }

    @Test
    void declinesTripOnceAtTheTripThresholdAndClearWhenTheWindowHoldsNoMore() throws Exception
    {
        DeclinedTransTrend trend = trend();

        // One decline in the window is below the trip level of 2, so nothing is recorded yet; the
        // second decline trips, and the third keeps it tripped without a second event.
        trend.processEvent(declined("SrcNode"));
        assertEquals(0, catcher.events.size());
        trend.processEvent(declined("SrcNode"));
        trend.processEvent(declined("SrcNode"));
        assertEquals(1, catcher.events.size());
        // The window becomes [D,D,A] with 2 declines, then [D,A,A] with 1; neither count is 0, so
        // nothing clears.
        trend.processEvent(approved("SrcNode"));
        trend.processEvent(approved("SrcNode"));
        assertEquals(1, catcher.events.size());
        // The window [A,A,A] holds 0 declines, which records the clear.
        trend.processEvent(approved("SrcNode"));

        assertEquals(2, catcher.events.size());
        assertEquals("TrendDeclinedTransCountThresholdTripped", catcher.events.elementAt(0));
        assertEquals("TrendDeclinedTransCountThresholdCleared", catcher.events.elementAt(1));
    }

    @Test
    void onlyTheMonitoredNodesAndTransactionMessagesCount() throws Exception
    {
        DeclinedTransTrend trend = trend();

        for (int i = 0; i < 3; i++)
        {
            // OtherNode is not monitored and class 8 messages are not counted, so these six events
            // cause no trip.
            trend.processEvent(declined("OtherNode"));
            // A network management message (class 8) is no transaction.
            trend.processEvent(new TranmgrTransactionDeclinedByHost(
                new AContext[] { new SourceNodeContext("SrcNode"), new MessageContext(0x0810) }, new String[0]));
        }

        assertEquals(0, catcher.events.size());
    }

    /** The no-activity trend's timers: a monitored node that is silent trips under its own name, a response clears it. */
    @Test
    @Timeout(value = 30, unit = TimeUnit.SECONDS)
    void aSilentNodeTripsUnderItsNameOnceAndAResponseClearsIt() throws Exception
    {
        // Trip threshold 0 minutes: a node trips as soon as its timer is looked at.
        Timestamp all_day = Timestamp.valueOf("2000-01-01 00:00:00");
        NoTranActivityTrend trend = new NoTranActivityTrend();
        catcher.trend = trend;
        ContextClassExtractor node_key = new ContextClassExtractor(NodeContext.class);
        trend.init("activity", new BasicThreshold(0, 0, 0, 0, all_day, all_day),
            new EntitySetMonitor(new Object[] { "SrcNode" }, node_key), node_key, 1);
        try
        {
            // The timer trips on its own schedule; this loop waits for the first event to appear.
            while (catcher.events.isEmpty())
            {
                Thread.sleep(100);
            }
            // Waiting 2.5 s more shows that the silent node trips only once.
            Thread.sleep(2500);
            assertEquals("[TrendNoTransactionActivityTripped SrcNode]", catcher.events.toString());

            // A message to SrcNode, given with a NodeContext this time, counts as activity; the
            // clear is recorded before processEvent returns.
            trend.processEvent(new TranmgrMessageToNode(new AContext[] { new MessageContext(0x0210), new NodeContext("SrcNode") }, new Object[0]));
            assertEquals("TrendNoTransactionActivityCleared SrcNode", catcher.events.elementAt(1));
        }
        finally
        {
            // dispose ends the trend even when an assertion fails, so its timer does not keep
            // reporting.
            trend.dispose();
        }
    }
}
