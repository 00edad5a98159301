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
import belvidor.core.eventrecorder.events.TranmgrMessageToNode;
import belvidor.core.eventrecorder.events.TrendNoTransactionActivityCleared;
import belvidor.core.eventrecorder.events.TrendNoTransactionActivityTripped;

/** The no-activity trend's timers: a monitored node that is silent trips under its own name, a response clears it. */
@Timeout(value = 30, unit = TimeUnit.SECONDS)
class NoTranActivityTrendTest
{
    static class Catcher extends AScribe
    {
        Vector events = new Vector();

        public void recordEvent(AEventRecord event)
        {
            if (event instanceof TrendNoTransactionActivityTripped || event instanceof TrendNoTransactionActivityCleared)
            {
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
        EventRecorder.register(catcher, ACategory.class);
    }

    @AfterEach
    void deregister()
    {
        EventRecorder.deregister(catcher);
    }

    @Test
    void aSilentNodeTripsUnderItsNameOnceAndAResponseClearsIt() throws Exception
    {
        // Trip threshold 0 minutes: a node trips as soon as its timer is looked at.
        Timestamp all_day = Timestamp.valueOf("2000-01-01 00:00:00");
        NoTranActivityTrend trend = new NoTranActivityTrend();
        ContextClassExtractor node_key = new ContextClassExtractor(NodeContext.class);
        trend.init("activity", new BasicThreshold(0, 0, 0, 0, all_day, all_day),
            new EntitySetMonitor(new Object[] { "SrcNode" }, node_key), node_key, 1);
        try
        {
            while (catcher.events.isEmpty())
            {
                Thread.sleep(100);
            }
            Thread.sleep(2500);
            assertEquals("[TrendNoTransactionActivityTripped SrcNode]", catcher.events.toString());

            trend.processEvent(new TranmgrMessageToNode(new AContext[] { new MessageContext(0x0210), new NodeContext("SrcNode") }, new Object[0]));
            assertEquals("TrendNoTransactionActivityCleared SrcNode", catcher.events.elementAt(1));
        }
        finally
        {
            trend.dispose();
        }
    }
}
