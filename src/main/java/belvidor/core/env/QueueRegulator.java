/*
 * Applies hysteresis to a queue's size. shouldDiscardEvent first updates the regulation state from
 * the current size, then tells the caller to discard only Sap.DataEvent instances while regulation
 * is active. Regulation switches on when the size reaches the high threshold and off when it falls
 * to the low one, and each switch records one event through EventRecorder. Thresholds are read
 * lazily from Integer system properties under the mutex.
 */
package belvidor.core.env;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.events.AppHighQueueThresholdCrossed;
import belvidor.core.eventrecorder.events.AppLowQueueThresholdCrossed;
import belvidor.core.ipc.Sap;
import belvidor.core.util.Queue;

/**
 * 
 * Regulates an application queue: once the queue size reaches the high threshold, data events are
 * discarded until the queue drains to the low threshold. The thresholds are read from system properties.
 * For no queue regulation set both thresholds to 0.
 *
 */
public class QueueRegulator 
{
//----------------------------------------------------------------------------//

    private static final String LOW_THRESHOLD_PROP  = "belvidor.app.queue.low_threshold";
    private static final String HIGH_THRESHOLD_PROP = "belvidor.app.queue.high_threshold";
    
    /**
     * Defaults used when the property is missing or not a valid integer.
     */
    private static final int LOW_THRESHOLD_DEF     = 100;
    private static final int HIGH_THRESHOLD_DEF    = 1000;
    
//----------------------------------------------------------------------------//

    private boolean regulation_active = false;
    /**
     * -1 marks a threshold not yet read; loaded values are clamped to at least 0, so a cached
     * value is never -1 again.
     */
    private int low_threshold  = -1;
    private int high_threshold = -1;
    private Object mutex       = new Object();

//----------------------------------------------------------------------------//

    protected int getLowThresholdValue()
    {
        synchronized(mutex)
        {
            if (low_threshold == -1)
            {
                int value = Integer.getInteger(LOW_THRESHOLD_PROP,LOW_THRESHOLD_DEF).intValue();
                low_threshold = Math.max(value,0);
            }
        }
        return low_threshold;
    }

//----------------------------------------------------------------------------//	

    protected void handleEventDequeued(Queue queue, Object event)
    {
        // Both thresholds at 0 disables regulation, because the state is never changed and
        // shouldDiscardEvent never discards. A low threshold of 0 with a high one above 0 still
        // regulates, draining until the queue is empty.
        if (getLowThresholdValue()==0 && getHighThresholdValue()==0)
        {
            return;
        }
        
        boolean alert_low_threshold_tripped  = false;
        boolean alert_high_threshold_tripped = false;

        // The size check and the state flip happen under one lock, so only one thread sees each
        // crossing and alerts once; the alerts are raised after the lock is released.
        synchronized(mutex)
        {
            int q_size = queue.size();
            if (regulation_active)
            {
                if (q_size <= getLowThresholdValue())
                {
                    regulation_active            = false;
                    alert_low_threshold_tripped  = true;
                }
            }
            else
            {
                // With defaults 100 and 1000, a size of 1000 turns regulation on and sizes 999
                // down to 101 keep it on. A size of 100 turns it off, and it then stays off until
                // the size reaches 1000 again.
                if (q_size >= getHighThresholdValue())
                {
                    regulation_active = true;
                    alert_high_threshold_tripped = true;
                }
            }        
        }

        if (alert_low_threshold_tripped)
        {
            alertLowThresholdTripped();
        }
        
        if (alert_high_threshold_tripped)
        {
            alertHighThresholdTripped();
        }
    }

//----------------------------------------------------------------------------//

    public QueueRegulator()
    {
        this.regulation_active = false;
    }

//----------------------------------------------------------------------------//

    public boolean shouldDiscardEvent(Queue queue, Object event) throws Exception
    {
        handleEventDequeued(queue,event);
        // Non-data events pass even while regulation is active. The check runs after the state
        // update, so the data event that trips the high threshold is itself discarded.
        if (isRegulationActive() && event instanceof Sap.DataEvent)
        {
            return true;
        }
        return false;
    }

//----------------------------------------------------------------------------//	
	
    protected void alertHighThresholdTripped()
    {
        // Records both thresholds, high first and then low, as the event's string arguments.
        EventRecorder.recordEvent(new AppHighQueueThresholdCrossed
             (new AContext[]{new ApplicationContext(App.getName()),},
              new String[]{String.valueOf(getHighThresholdValue()),String.valueOf(getLowThresholdValue())}));
    }

//----------------------------------------------------------------------------//	

    protected void alertLowThresholdTripped()
    {
        EventRecorder.recordEvent(new AppLowQueueThresholdCrossed
             (new AContext[]{new ApplicationContext(App.getName()),},
              new String[]{String.valueOf(getLowThresholdValue())}));
    }

//----------------------------------------------------------------------------//

    protected boolean isRegulationActive()
    {
        synchronized(mutex)
        {
            return regulation_active;
        }
    }

//----------------------------------------------------------------------------//

    protected int getHighThresholdValue()
    {
        synchronized(mutex)
        {
            if (high_threshold == -1)
            {
                int value = Integer.getInteger(HIGH_THRESHOLD_PROP,HIGH_THRESHOLD_DEF).intValue();
                high_threshold = Math.max(value,0);
            }
        }
        return high_threshold;
    }

//----------------------------------------------------------------------------//
}
