/*
 * Regulates the transaction manager's event queue using thresholds read from
 * Config.properties_mgr. Each dequeued event is passed to the base class first, and while
 * regulation is active, messages from source nodes are discarded and logged as
 * TranmgrMessageFromNodeDiscarded. Other events go through. Threshold crossings are recorded as
 * events carrying the configured values.
 */
package belvidor.core.tranmgr;

import belvidor.core.env.App;
import belvidor.core.env.QueueRegulator;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.events.TranmgrHighQueueThresholdCrossed;
import belvidor.core.eventrecorder.events.TranmgrLowQueueThresholdCrossed;
import belvidor.core.eventrecorder.events.TranmgrMessageFromNodeDiscarded;
import belvidor.core.util.Queue;

class TranMgrQueueRegulator extends QueueRegulator
{


    protected int getLowThresholdValue()
    {
        return Config.properties_mgr.getQueueLowThreshold();
    }

    /**
     * The base class sees every dequeued event, including those discarded below, before the
     * decision is made.
     */
    public boolean shouldDiscardEvent(Queue queue, Object event) throws Exception
    {
		// pass to base class first
		super.handleEventDequeued(queue, event);

		// only continue if regulation is on
		if (super.isRegulationActive() == true)
		{
			// Only message events from a SourceNode are shed; messages from other node types and
			// non-message events are still processed while regulation is on.
			if (event instanceof Node.MsgEvent)
			{
				Node.MsgEvent msg_event = (Node.MsgEvent)event;
				if (msg_event.node instanceof SourceNode)
				{
					// discard msg_event
					recordMessageDiscardedEvent(msg_event);
					return true;
				}
			}
		}

		return false;
    }

    protected void alertHighThresholdTripped()
    {
        // The event carries both thresholds, high first, so the level at which regulation ends is
        // logged with the one that started it.
        EventRecorder.recordEvent(new TranmgrHighQueueThresholdCrossed(
            new AContext[] {new ApplicationContext(App.getName())},
            new String[] {String.valueOf(getHighThresholdValue()), String.valueOf(getLowThresholdValue())})
        );
    }

    protected void alertLowThresholdTripped()
    {
        EventRecorder.recordEvent(new TranmgrLowQueueThresholdCrossed(
            new AContext[] {new ApplicationContext(App.getName())},
            new String[] {String.valueOf(getLowThresholdValue())})
        ); 
    }

	protected int getHighThresholdValue()
	{
		return Config.properties_mgr.getQueueHighThreshold();
	}

    // private methods -----------------------------------------------------------------------------

	private void recordMessageDiscardedEvent(Node.MsgEvent msg_event) throws Exception
    {
	    // The discarded message's data goes into the event along with the originating node's
	    // context.
	    AEventRecord event_record = new TranmgrMessageFromNodeDiscarded(new AContext [] {msg_event.node.getAsContext()}, msg_event.data);
        EventRecorder.recordEvent(event_record);
	}
}
