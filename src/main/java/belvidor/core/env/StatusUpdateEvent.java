package belvidor.core.env;

import java.util.Date;

import belvidor.core.util.DateTime;
import belvidor.core.util.Queue;

/**
 * Holds the time when update was queued, dequeued and completed,
 * along with the average processing time.
 */
 class StatusUpdateEvent
{
    /**
     * 1000 * 60 * 10 = 600000 ms.
     */
    private static final long _10_MIN = 1000 * 60 * 10;

    /**
     *  Date format representing an unambiguous timestamp.
     */
    private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS";

    /**
     *  The time the entry was queued (measured in
     *  msec since 1970).
     */
    private long enqueue_timestamp;

    private long dequeue_timestamp;

    private long updated_timestamp;

    /**
     * DEQUEUED is also the initial state, so a new event is not pending.
     */
    private int current_status = Status.DEQUEUED;

    /**
     * The last time the average processing time was reset
     * (measured in msec since 1970). The initial value
     * is equal to the creation time.
     */
    private long last_processing_avg_timestamp;

    /**
     * This field works with total_processing_count to
     * calculate the average time it takes for updates to 
     * be processed (msec).
     */
    private long total_processing_time;

    /**
     * This field works with total_processing_time to
     * calculate the average time it takes for updates to 
     * be processed (msec).
     */
    private long total_processing_count;

    synchronized void enqueue(Queue queue)
    {
        enqueue_timestamp = System.currentTimeMillis();
        current_status = Status.ENQUEUED;
        // The timestamp and status are set before the append. Because this method is synchronized,
        // a consumer's notifyDequeued waits until the append is done.
        queue.append(this);
    }

    /**
     *  True when more than 10 minutes have passed since the average
     *  processing time was last reset.
     */
    synchronized boolean isAverageProcessingTimeWindowClosed()
    {
        // Exactly 10 minutes still counts as open.
        if (System.currentTimeMillis() - last_processing_avg_timestamp <= _10_MIN)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     *  Return the amount of time that has gone by since the update was queued.
     */
    synchronized long getMSSinceUpdateEnqueued()
    {
        return System.currentTimeMillis() - enqueue_timestamp;
    }

    /**
     *  Returns a formatted String showing the queueing time for this,
     *  the time it was dequeued and updated, the current status and
     *  the processing totals.
     */
    public String toString()
    {
        String str_enqueue_timestamp = "[null]";
        String str_dequeue_timestamp = "[null]";
        String str_updated_timestamp = "[null]";

        // Zero means the time was never set, so it is shown as [null].
        if (enqueue_timestamp != 0)
        {
            str_enqueue_timestamp = new DateTime(new Date(enqueue_timestamp)).get(DATE_FORMAT);
        }

        if (dequeue_timestamp != 0)
        {
            str_dequeue_timestamp = new DateTime(new Date(dequeue_timestamp)).get(DATE_FORMAT);
        }

        if (updated_timestamp != 0)
        {
            str_updated_timestamp = new DateTime(new Date(updated_timestamp)).get(DATE_FORMAT);
        }

        return "StatusUpdateEvent (" +
                "Enqueued Timestamp: " + str_enqueue_timestamp + "; " +
                "Dequeued Timestamp: " + str_dequeue_timestamp + "; " +
                "Updated Timestamp: " + str_updated_timestamp + "; " +
                "Current Status: " + Status.valueOf(current_status) + "; " +
                "Total Processing Time: " + total_processing_time + " ms; " +
                "Total Processing Count: " + total_processing_count + ")" + ".";
    }

    public StatusUpdateEvent()
    {
        resetAverageProcessingTime();
    }

    static private class Status
    {
        static final int ENQUEUED = 0x00;
        static final int BEING_PROCESSED = 0x01;
        static final int DEQUEUED = 0x02;

        public static String valueOf(int status)
        {
            if (status == Status.ENQUEUED)
            {
                return "ENQUEUED";
            }
            else if (status == Status.BEING_PROCESSED)
            {
                return "BEING_PROCESSED";
            }
            else if (status == Status.DEQUEUED)
            {
                return "DEQUEUED";
            }
            else
            {
                return "UNKNOWN";
            }
        }
    }

    synchronized long getDequeueCount()
    {
        return total_processing_count;
    }

    /**
     *  True unless the update has been completed.
     */
    synchronized boolean isUpdatePending()
    {
        if (current_status == Status.DEQUEUED)
        {
            return false;
        }
        else 
        {
            return true;
        }
    }

    /**
     *  Returns the average amount of time between an update
     *  being queued and being dequeued.
     * @return the average amount of time an update is
     *  queued.
     */
    synchronized long getAverageProcessingTime()
    {
        // A zero count returns 0 instead of dividing by zero.
        if (total_processing_count == 0)
        {
            return 0;
        }
        else
        {
            // Integer division truncates. For example, a total of 1000 ms over 3 updates gives
            // 333.
            return total_processing_time / total_processing_count;
        }
    }

    synchronized void resetAverageProcessingTime()
    {
        total_processing_time = 0L;
        total_processing_count = 0L;
        last_processing_avg_timestamp = System.currentTimeMillis();
    }

    synchronized void notifyDequeued()
    {
        current_status = Status.BEING_PROCESSED;

        // This applies to the first dequeue after a reset. Replacing the enqueue time means that
        // sample adds 0 ms rather than time queued before the reset.
        if (getDequeueCount() == 0)
        {
            /*
             *  First entry so start counting from now.
             */
            enqueue_timestamp = System.currentTimeMillis();

        }

        dequeue_timestamp = System.currentTimeMillis();
        // Example: enqueued at 1000 and dequeued at 1250 adds 250 ms. With a total of 600 over a
        // count of 2, the average is 300.
        total_processing_time += dequeue_timestamp - enqueue_timestamp;
        ++total_processing_count;
    }

    synchronized boolean isBeingProcessed()
    {
        if (current_status == Status.BEING_PROCESSED)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    synchronized void notifyUpdateCompleted()
    {
        updated_timestamp = System.currentTimeMillis();
        current_status = Status.DEQUEUED;
    }
}
