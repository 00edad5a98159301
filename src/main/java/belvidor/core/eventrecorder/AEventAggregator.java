package belvidor.core.eventrecorder;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.util.DateTime;
import belvidor.core.util.Timer;
import belvidor.core.util.XInvalidInput;
import belvidor.core.util.XSoftwareFailure;

/**
 * Abstract base class providing common event aggregation functionality.
 * <p>
 * Subclasses should call this class's {@link #processEvent(AEventRecord)}
 * method to allow aggregation to be applied to their events. The
 * {@link #recordHighVolumeEvent(int, int, int, DateTime, EventAggregationConfig)},
 * {@link #recordMoveIntoHighVolumeEvent(int, int, int, int, DateTime, EventAggregationConfig)} , an
 * {@link #isEventAggregationID(int)}
 * methods must be implemented by subclasses.
 * 
 * 
 */
public abstract class AEventAggregator implements Timer.ICallbackUser
{

    // Aggregated events (AggregationRecord objects indexed by aggregation key (see #getAggregationKey)).
    private Hashtable aggregated_events = new Hashtable();

    /**
     * Main event aggregation processing method. This will return false if the event
     * represented by the event_record parameter is "dropped" by this aggregator, true otherwise.
     * 
     * Dropped events are reported when the aggregation period timer expires.
     * 
     * @param event_record
     *            the event to log details of
     * @return true if this aggregator did not drop the event.
     */
    public synchronized boolean processEvent(AEventRecord event_record)
    {
        if (event_record == null)
            throw new XInvalidInput("Parameter event_record may not be null");

        EventAggregationConfig aggreg_config = getEventAggregationConfig(event_record);
        // A null config, disabled aggregation, or one of the aggregator's own summary event IDs
        // lets the event through and keeps no record for it.
        if (aggreg_config == null || !aggreg_config.isAggregationEnabled()
            || isEventAggregationID(event_record.getEventId()))
        {
            // Aggregation is disable for this event
            return true;
        }

        // Events sharing a key share one record, so with the default key every event with one ID
        // is counted together.
        String aggreg_key = getAggregationKey(event_record, aggreg_config);

        AggregationRecord aggreg_record = (AggregationRecord) aggregated_events.get(aggreg_key);
        // No record yet: it starts with a count of 1 for this event and a timer for the first
        // period length, and the event is always passed.
        if (aggreg_record == null)
        {
            // This is the first occurence of this event (in the first aggregation period).
            // This event will definitely be logged.
            AggregationRecord new_aggreg_record = new AggregationRecord(
                                                                        aggreg_config,
 new DateTime(new Date(event_record.getTimeStamp())),
                                                                        event_record.getEventId(),
                                                                        false);
            aggregated_events.put(aggreg_key, new_aggreg_record);
            new_aggreg_record.startAggregationPeriodTimer(this, aggreg_key);
            return true;
        }
        else if (aggreg_record.getEventCount() == 0)
        {
            // This is the first occurence of this event in a new aggregation period
            aggreg_record.setFirstEventTime(new DateTime(new Date(event_record.getTimeStamp())));
            // A count of 0 exists only after the timer closed a high-volume period; the first
            // event of the next period is always passed and starts that period's time.
            aggreg_record.incrementEventCount();
            return true;
        }
        else if (aggreg_record.getEventCount() > 0)
        {
            // This is not the first occurence in this period
            aggreg_record.incrementEventCount();

            // After a period below threshold, events pass until the count exceeds high volume
            // times period length: high volume 5 and length 3 give 15, so events 1 to 15 pass and
            // the 16th on are dropped. After a high-volume period every event but the first is
            // dropped.
            if (!aggreg_record.isPrevPeriodHighVolume())
            {
                // Determine if this period is high volume
                int high_vol_for_period_len = aggreg_record.getAggregConfig()
                        .getAggregationHighVolume()
                    * aggreg_record.getCurrentAggregationPeriodLength();
                if (aggreg_record.getEventCount() > high_vol_for_period_len)
                {
                    return false;
                }
                else
                {
                    return true;
                }
            }
            else
            {
                // The previous period was high volume so any more events wont be logged until this period is over
                return false;
            }
        }
        else
        {
            throw new XSoftwareFailure("aggreg_record.event_count should never be < 0");
        }
    }

    /**
     * Method called when an aggregation period ends that exceeded the high volume
     * threshold while the previous period did not.
     * 
     * @param event_id
     *            the event ID
     * @param events_logged_count
     *            the number of events in the period
     * @param events_recorded_count
     *            the number of events in the period that were not dropped by this aggregator
     * @param aggregation_period_len_ms
     *            the duration of the period
     * @param first_event_time
     *            the time the first event occured in the period
     * @param aggreg_config
     *            the aggregation configuration object used
     */
    protected abstract void recordMoveIntoHighVolumeEvent(
                                                          int event_id,
                                                          int events_logged_count,
                                                          int events_recorded_count,
                                                          int aggregation_period_len_ms,
                                                          DateTime first_event_time,
                                                          EventAggregationConfig aggreg_config);

    /**
     * Method that will be called when a period following a high volume period completes.
     * 
     * @param event_id
     *            the event ID
     * @param event_repeated_count
     *            the number of repeats of the event in the period
     * @param aggregation_period_len_ms
     *            the duration of the period
     * @param first_event_time
     *            the time the first event occured in the period
     * @param aggreg_config
     *            the aggregation configuration object used
     */
    protected abstract void recordHighVolumeEvent(
                                                  int event_id,
                                                  int event_repeated_count,
                                                  int aggregation_period_len_ms,
                                                  DateTime first_event_time,
                                                  EventAggregationConfig aggreg_config);

    /**
     * Method called when an aggregation timer expires. If any events were dropped in the
     * previous aggregation period of the expried timer, this method will call the
     * {@link #recordHighVolumeEvent(int, int, int, DateTime, EventAggregationConfig)} method with
     * event details. A high volume period also advances the event to the next period length.
     */
    public void processCallbackTimerExpired(Object user_ref)
    {
        // Initialise parameters for use in call to event recorder methods below
        boolean log_move_into_high_vol_evt = false;
        // These locals carry values out of the synchronized block, because the record may be reset
        // or removed before the recording methods run.
        boolean log_high_vol_evt = false;
        int event_id = 0;
        int events_logged_count = 0;
        int events_recorded_count = 0;
        int event_repeated_count = 0;
        int aggregation_period_len_ms = 0;
        DateTime first_event_time = null;
        EventAggregationConfig aggreg_config = null;

        // Event recorder methods are called outside the lock
        synchronized (this)
        {
            // user_ref is the aggregation key given when the record's timer was started.
            String aggreg_key = (String) user_ref;
            AggregationRecord aggreg_record = (AggregationRecord) aggregated_events.get(aggreg_key);
            // A timer expiring for a key with no record, for example after clearMemory removed it,
            // ends with XSoftwareFailure.
            if (aggreg_record == null)
                throw new XSoftwareFailure("Aggregation record not found for expired timer. Aggregation key: '"
                    + aggreg_key + "'");
            else if (aggreg_record.getEventCount() == 0)
            {
                // No events occurred in this period
                // Just forget about this event
                aggregated_events.remove(aggreg_key);
                // No timer is restarted, so tracking for this key ends; the next event creates a
                // fresh record at the first period length.
                return;
            }
            else if (aggreg_record.getEventCount() > 0)
            {

                // Same threshold as in processEvent, taken from the length of the period that has
                // just ended.
                int high_vol_for_period_len = aggreg_record.getAggregConfig().getAggregationHighVolume()
                    * aggreg_record.getCurrentAggregationPeriodLength();
                if (aggreg_record.getEventCount() > high_vol_for_period_len)
                {
                    // A previous event has been suppressed so log the high-volume event
                    if (!aggreg_record.isPrevPeriodHighVolume())
                    {
                        // First high-volume period: events_logged_count is every event seen and
                        // events_recorded_count the threshold count that processEvent let through.
                        // With threshold 15 and 40 events, 40 and 15 are reported.
                        log_move_into_high_vol_evt = true;
                        event_id = aggreg_record.getEventId();
                        events_logged_count = aggreg_record.getEventCount();
                        events_recorded_count = high_vol_for_period_len;
                        // Taken before advanceAggregationPeriod below, so it describes the period
                        // that just ended: length 3 times unit 5 gives 15.
                        aggregation_period_len_ms = aggreg_record.getCurrentAggregationPeriodLength()
                            * aggreg_record.getAggregConfig().getAggregationPeriodTimeUnit();
                        first_event_time = aggreg_record.getFirstEventTime();
                        aggreg_config = aggreg_record.getAggregConfig();

                        // From here processEvent passes only the first event of each period until
                        // a period ends at or below threshold.
                        aggreg_record.setPrevPeriodHighVolume(true);
                    }
                    else
                    {
                        log_high_vol_evt = true;
                        event_id = aggreg_record.getEventId();
                        // In a period after a high-volume one only the first event was passed, so
                        // the count minus one were dropped: 12 events give 11.
                        event_repeated_count = aggreg_record.getEventCount() - 1;
                        aggregation_period_len_ms = aggreg_record.getCurrentAggregationPeriodLength()
                            * aggreg_record.getAggregConfig().getAggregationPeriodTimeUnit();
                        first_event_time = aggreg_record.getFirstEventTime();
                        aggreg_config = aggreg_record.getAggregConfig();

                    }

                    // Start a new aggregation period
                    aggreg_record.setFirstEventTime(null);
                    // The count must be 0 before the timer restarts, so the next event takes the
                    // count-0 branch in processEvent and is passed.
                    aggreg_record.setEventCount(0);
                    // Advanced before the timer restarts, so the next period runs with the next
                    // configured length.
                    aggreg_record.advanceAggregationPeriod();
                    aggreg_record.startAggregationPeriodTimer(this, aggreg_key);
                }
                else
                {
                    // A period at or below threshold ends tracking: a high-volume streak is
                    // summarised first, and the record is removed either way, so the next event
                    // starts over at the first length.
                    if (aggreg_record.isPrevPeriodHighVolume())
                    {
                        // The previous period was high volume so we must log the high-volume event now that this one has completed
                        log_high_vol_evt = true;
                        event_id = aggreg_record.getEventId();
                        // Same count as above; the streak ends here, so this summary is the last
                        // one for the record.
                        event_repeated_count = aggreg_record.getEventCount() - 1;
                        aggregation_period_len_ms = aggreg_record.getCurrentAggregationPeriodLength()
                            * aggreg_record.getAggregConfig().getAggregationPeriodTimeUnit();
                        first_event_time = aggreg_record.getFirstEventTime();
                        aggreg_config = aggreg_record.getAggregConfig();
                    }

                    // All done with this event - remove it
                    aggregated_events.remove(aggreg_key);
                }
            }
            else
            {
                throw new XSoftwareFailure("aggreg_record.event_count should never be < 0");
            }
        }

        // Called after the lock is released, so subclass recording code never runs while the
        // aggregator is locked. isEventAggregationID keeps these summary events out of
        // aggregation.
        if (log_move_into_high_vol_evt)
        {
            recordMoveIntoHighVolumeEvent(
                                          event_id,
                                          events_logged_count,
                                          events_recorded_count,
                                          aggregation_period_len_ms,
                                          first_event_time,
                                          aggreg_config);
        }
        if (log_high_vol_evt)
        {
            recordHighVolumeEvent(
                                  event_id,
                                  event_repeated_count,
                                  aggregation_period_len_ms,
                                  first_event_time,
                                  aggreg_config);
        }
    }

    /**
     * This method returns an EventAggregationConfig for the specified event. If this aggregator
     * doesnt aggregate the specified event, it should return null.
     * 
     * @param event_record
     *            the event to check for aggregation configuraton information
     * @return the aggregation configuration object for the specified event, or null if the event
     *         should not be aggregated
     */
    protected abstract EventAggregationConfig getEventAggregationConfig(AEventRecord event_record);

    /**
     * Checks whether the specified event ID is one of the aggregator's own event IDs.
     * Such events are not aggregated.
     * 
     * @param event_id
     *            the event ID
     * @return true if the event ID is an aggregation event ID.
     */
    protected abstract boolean isEventAggregationID(int event_id);

    /**
     * This method generates a key to be used to reference a record for the specified event records.
     * This method is given an {@link AEventRecord} instead of the Event Id in order to allow
     * instances of this class to perform any processing on the event to generate a key.
     * 
     * @param event_record
     *            the event record to generate a key for
     * @param aggreg_config
     *            the configuration for the specified event
     * @return the generated key for the specified event
     */
    protected String getAggregationKey(AEventRecord event_record, EventAggregationConfig aggreg_config)
    {
        // The default key ignores the config's criteria and uses only the event ID; subclasses can
        // override it to split one ID across several records.
        return Integer.toString(event_record.getEventId());
    }

    public synchronized void clearMemory()
    {
        Enumeration aggreg_rec_enum = aggregated_events.elements();
        while (aggreg_rec_enum.hasMoreElements())
        {
            AggregationRecord aggreg_rec = (AggregationRecord) aggreg_rec_enum.nextElement();
            // Every stored record had its timer started right after being put, so period_timer is
            // set here. Timers are stopped before the table is cleared.
            aggreg_rec.stopAggregationPeriodTimer();
        }
        aggregated_events.clear();
    }

    /**
     * This class defines configuration used by by an aggregator when processing
     * events that fall into a specific category. Each instance of this class requires
     * the following information:
     * <ul>
     * <li>Whether or not aggregation is enabled (check with {@link #isAggregationEnabled()})</li>
     * <li>Whether to aggregate based on event ID (check with {@link #getAggregationCriteria()})</li>
     * <li>The number of events per unit of time that should be classified as high volume (check with {@link #getAggregationHighVolume()})</li>
     * <li>The lengths of the time periods, measured in the configured time unit (check with {@link #getAggregationPeriodLengths()})</li>
     * <ul>
     */
    protected static class EventAggregationConfig
    {

        /**
         * The only criterion defined; the default getAggregationKey keys by event ID without
         * reading it.
         */
        public static final int AGGREG_CRITERIUM_EVENT_ID = 0;

        // Enable aggregation
        private boolean enable_aggregation = false;

        // The criteria for aggregation of these events
        private int aggregation_criteria = AGGREG_CRITERIUM_EVENT_ID;

        // The cutoff value for high volume
        private int aggreg_high_volume = 5;

        // The list of lengths of time periods (measured in the time unit) 
        // over which events should be tracked
        private int[] aggreg_period_lens;

        // The time unit used for each aggregation period, in seconds
        private int aggreg_period_time_unit = 5;

        /**
         * Constructor for this class
         * 
         * @param enable_aggregation
         *            enable aggregation or not
         * @param aggregation_criteria
         *            the criteria for aggregation of these events
         * @param aggreg_high_volume
         *            the cutoff value for high volume
         * @param aggreg_period_lens
         *            the list of lengths of time periods (measured in specified time unit)
         * @param aggreg_period_time_unit
         *            the time unit used for each aggregation period in seconds
         */
        public EventAggregationConfig(
                                      boolean enable_aggregation,
                                      int aggregation_criteria,
                                      int aggreg_high_volume,
                                      int[] aggreg_period_lens,
                                      int aggreg_period_time_unit)
        {
            // Every field is set here, so the field defaults above never apply to a constructed
            // instance.
            this.enable_aggregation = enable_aggregation;
            this.aggregation_criteria = aggregation_criteria;
            this.aggreg_high_volume = aggreg_high_volume;
            // The array is stored as given; it must hold at least one entry, since entry 0 is read
            // when the first timer starts. Its values are counts of time units.
            this.aggreg_period_lens = aggreg_period_lens;
            this.aggreg_period_time_unit = aggreg_period_time_unit;
        }

        /**
         * Returns the status of aggregation for this category
         * 
         * @return true if aggregation is enabled for this category, false otherwise.
         */
        public boolean isAggregationEnabled()
        {
            return enable_aggregation;
        }

        /**
         * Returns the list of lengths of time periods over which these events will be aggregated
         * 
         * @return the list of lengths of time periods
         */
        public int[] getAggregationPeriodLengths()
        {
            // Returns the stored array, so changes to it affect records already running.
            return aggreg_period_lens;
        }

        /**
         * Returns the number of events per unit of time that should be classified as high volume
         * 
         * @return the number of events per unit of time that should be classified as high volume
         */
        public int getAggregationHighVolume()
        {
            // Multiplied by the current period length to give that period's threshold.
            return aggreg_high_volume;
        }

        /**
         * Returns the criteria for aggregation of these events
         * 
         * @return the criteria for aggregation of these events
         */
        public int getAggregationCriteria()
        {
            return aggregation_criteria;
        }

        /**
         * Returns the time unit used for each aggregation period in seconds
         * 
         * @return the time unit used for each aggregation period in seconds
         */
        public int getAggregationPeriodTimeUnit()
        {
            // The timer multiplies this by the period length and by 1000.
            return aggreg_period_time_unit;
        }
    }

    /**
     * This class defines a record used for tracking events as they pass through the aggregator
     * class.
     */
    protected static class AggregationRecord
    {
        private EventAggregationConfig aggreg_config = null;
        private DateTime first_event_time = null;
        private int event_id;
        /**
         * Starts at 1 because a record is created for an event that has already arrived and been
         * passed.
         */
        private int event_count = 1;
        private boolean is_prev_period_high_volume = false;
        /**
         * Index into the period lengths; it moves only on a high-volume expiry and stays on the
         * last entry once reached.
         */
        private int period_length_index = 0;

        /**
         * Replaced each time a timer starts, so stopAggregationPeriodTimer stops only the latest
         * one.
         */
        private Timer period_timer;

        /**
         * Constructor for the record
         * 
         * @param aggreg_config
         *            the aggregation configuration for the corresponding event
         * @param first_event_time
         *            the time the first occurrence of the corresponding event occured in this
         *            aggregation period
         * @param event_id
         *            the event id of the corresponding event
         * @param is_high_volume
         *            boolean which specifies if the corresponding event is high volume or not
         */
        public AggregationRecord(
                                 EventAggregationConfig aggreg_config,
                                 DateTime first_event_time,
                                 int event_id,
                                 boolean is_high_volume)
        {
            this.aggreg_config = aggreg_config;
            this.first_event_time = first_event_time;
            // Sets the previous-period flag; processEvent always passes false for a new record.
            is_prev_period_high_volume = is_high_volume;
            this.event_id = event_id;
        }

        /**
         * Gets the aggregation configuration for the corresponding event
         * 
         * @return the aggregation configuration for the corresponding event
         */
        public EventAggregationConfig getAggregConfig()
        {
            return aggreg_config;
        }

        /**
         * Returns the time the first occurrence of the corresponding event occured in this
         * aggregation period
         * 
         * @return the time the first occurrence of the corresponding event occured in this
         *         aggregation period
         */
        public DateTime getFirstEventTime()
        {
            return first_event_time;
        }

        /**
         * Sets the time the first occurrence of the corresponding event occured in this aggregation
         * period
         * 
         * @param first_event_time
         *            the time the first occurrence of the corresponding event occurred in this
         *            aggregation period
         */
        public void setFirstEventTime(DateTime first_event_time)
        {
            this.first_event_time = first_event_time;
        }

        /**
         * Starts a timer. This timer will activate at the specified period length returned by
         * {@link #getCurrentAggregationPeriodLength()}
         * 
         * @param event_aggreg
         *            the calling event aggregator
         * @param aggreg_key
         *            the aggregation key for this event
         */
        public void startAggregationPeriodTimer(AEventAggregator event_aggreg, String aggreg_key)
        {
            // The unit is in seconds, so multiplying by 1000 gives milliseconds: unit 5 and length
            // 3 pass 15000.
            period_timer = new Timer(
                                     event_aggreg,
                                     aggreg_config.getAggregationPeriodTimeUnit() * getCurrentAggregationPeriodLength()
                                         * 1000,
                                     aggreg_key);
        }

        /**
         * Stops the aggregation period timer.
         * 
         */
        public void stopAggregationPeriodTimer()
        {
            // Throws NullPointerException if no timer has been started on this record.
            period_timer.stop();
        }

        /**
         * Set previous periods high volume status
         * 
         * @param is_high_volume
         *            the previous period high volume status
         */
        public void setPrevPeriodHighVolume(boolean is_high_volume)
        {
            is_prev_period_high_volume = is_high_volume;
        }

        /**
         * Advances the aggregation period to the next period
         * 
         */
        public void advanceAggregationPeriod()
        {
            // Cant go past last element of array
            if (period_length_index != (aggreg_config.getAggregationPeriodLengths().length - 1))
                period_length_index++;
        }

        /**
         * Returns the current event count
         * 
         * @return the current event count
         */
        public int getEventCount()
        {
            // Events in the current period, including its first; 0 means a new period began and no
            // event has arrived yet.
            return event_count;
        }

        /**
         * Sets the current event count
         * 
         * @param event_count
         *            the current event count
         */
        public void setEventCount(int event_count)
        {
            this.event_count = event_count;
        }

        /**
         * Returns the previous periods high volume status
         * 
         * @return the previous periods high volume status
         */
        public boolean isPrevPeriodHighVolume()
        {
            return is_prev_period_high_volume;
        }

        /**
         * Returns the id of the corresponding event
         * 
         * @return the id of the corresponding event
         */
        public int getEventId()
        {
            return event_id;
        }

        /**
         * Increments the event count by one
         */
        public void incrementEventCount()
        {
            event_count++;
        }

        /**
         * Returns the current aggregation period length
         * 
         * @return the current aggregation period length
         */
        public int getCurrentAggregationPeriodLength()
        {
            // Lengths {1, 2, 4} give 1, 2, 4, 4, ... for successive high-volume periods. An empty
            // array fails here with ArrayIndexOutOfBoundsException.
            return aggreg_config.getAggregationPeriodLengths()[period_length_index];
        }
    }
}
