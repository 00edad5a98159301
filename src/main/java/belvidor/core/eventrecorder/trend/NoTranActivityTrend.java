/*
 * Raises a no-activity trip for each monitored entity that goes longer than the trip threshold
 * without a response message of an accepted class, and a clear event once such traffic resumes.
 * Each entity has a timer in entities, and qualifying message events and threshold-start events
 * restart it through updateCounter. When a timer runs out, processElementTimeout (the
 * TimedHashtable.IUser callback this trend registers as user) marks the entity in tripped_entities
 * and records the trip. A later restart of a marked entity removes the mark and records the clear.
 * Both tables are changed only while holding mutex, which the timeout callback and the update path
 * share.
 */
package belvidor.core.eventrecorder.trend;

import java.util.Enumeration;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.AggregateContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.EntityContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TrendNoTransactionActivityCleared;
import belvidor.core.eventrecorder.events.TrendNoTransactionActivityTripped;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XSoftwareFailure;

public class NoTranActivityTrend extends ATrend implements TimedHashtable.IUser {
    /**
     * The cache fields declared below are still null when these initializers run, so classForName
     * loads each class and stores it. CATEGORIES then lists the two categories that processEvent
     * reacts to.
     */
    private static final Class MESSAGE_PROCESSING = NoTranActivityTrend.messageProcessingClass != null ? NoTranActivityTrend.messageProcessingClass : (NoTranActivityTrend.messageProcessingClass = classForName("belvidor.core.eventrecorder.categories.MessageProcessing"));
    private static final Class THRESHOLD_START = NoTranActivityTrend.thresholdStartClass != null ? NoTranActivityTrend.thresholdStartClass : (NoTranActivityTrend.thresholdStartClass = classForName("belvidor.core.eventrecorder.trend.ThresholdStartEvent$ThresholdStartCategory"));
    private static final Class[] CATEGORIES = {MESSAGE_PROCESSING, THRESHOLD_START};

    private static final int[] EVENT_IDS = {-2147476646};
    /**
     * Per-entity timers, with this trend passed as the table's user. DEFAULT_EXPIRY_TIME is only a
     * construction argument; updateCounter gives each entry its own time from getMillis.
     */
    private TimedHashtable entities;  //KEY: entity name, VAL: entity name
    private static final int DEFAULT_EXPIRY_TIME = 1000;
    /**
     * Entities whose trip has been reported and not yet cleared. This table is created with no
     * user argument.
     */
    private TimedHashtable tripped_entities;    //KEY: entity name, VAL: entity name
    private static final long TWO_DAYS = 1000 * 60 * 60 * 24 * 2;

    /**
     * Guards both tables so that a timeout and a message update for the same entity cannot
     * interleave between the mark and the report.
     */
    private Object mutex = new Object();

    //  the number of millis per threshold minute
    private static int[] minutes_to_millis = {0, 60000, 120000, 180000, 240000, 300000, 360000, 420000, 480000, 540000, 600000, 660000, 720000, 780000, 840000, 900000, 960000, 1020000, 1080000, 1140000, 1200000};

    private static Class messageProcessingClass, thresholdStartClass, transactionContextClass, messageContextClass;

    /**
     * @param event the event to be evaluated
     */
    private boolean isApplicableMsg(AEventRecord event) {
        // The value -1 means no value was found. Aggregate contexts are skipped because they are
        // not cast to the single-context types.
        int tran_msg_class = -1, latest_msg_type = -1;
        AContext context = event.getContext(transactionContextClass != null ? transactionContextClass : (transactionContextClass = classForName("belvidor.core.eventrecorder.contexts.TransactionContext")));
        if (context != null && !(context instanceof AggregateContext))
            tran_msg_class = ((TransactionContext) context).getTranProxy().getMsgClass();
        // The message context supplies the class only when the transaction context gave none, but
        // it is the only source of the message type.
        context = event.getContext(messageContextClass != null ? messageContextClass : (messageContextClass = classForName("belvidor.core.eventrecorder.contexts.MessageContext")));
        if (context != null && !(context instanceof AggregateContext)) {
            if (tran_msg_class == -1)
                tran_msg_class = ((MessageContext) context).getMessageClass();
            latest_msg_type = ((MessageContext) context).getMessageType();
        }
        // Only message classes 1, 2 and 4 pass. Anything else, including -1 when no context
        // supplied a class, is ignored.
        if (tran_msg_class != 1 && tran_msg_class != 2 && tran_msg_class != 4)
            return false;

        // The event must also carry a response message type, so requests and events without a
        // message context restart no timer.
        if (latest_msg_type == -1 || !Iso8583.MsgType.isResponse(latest_msg_type))
            return false;
        return true;
    }

    /**
     * Called when an the entity has not rec'd a message in a specified interval of time. This will report a threshold trip condition.
     */
    public void processElementTimeout(TimedHashtable.Element element) {
        // While the threshold is disabled, an expiry is dropped and nothing is marked or reported.
        if (getThreshold().isDisabled())
            return;
        synchronized (mutex) {
            // Marking before reporting lets the next updateCounter for this key find the mark and
            // report the clear.
            tripped_entities.put(element.key, element.key);
            reportThresholdTripped(element.key);
        }
    }

    public void processEvent(AEventRecord event) {
        if (getThreshold().isDisabled())
            return;

        // An event in both categories takes only the message path. A threshold-start event
        // restarts every named timer.
        if (event.belongsTo(MESSAGE_PROCESSING) || event.belongsTo(THRESHOLD_START)) {
            if (event.belongsTo(MESSAGE_PROCESSING)) {
                if (!isApplicableMsg(event))
                    return;
                // Each key the event maps to has its timer restarted. A null enumeration ends
                // processing with no restart.
                Enumeration entities = getEntitiesToMonitor(event);
                if (entities == null)
                    return;
                while (entities.hasMoreElements())
                    updateCounter(entities.nextElement());
                return;
            }
            updateAllCounters();
        }
    }

    public NoTranActivityTrend() {
        entities = new TimedHashtable(this, DEFAULT_EXPIRY_TIME);
        tripped_entities = new TimedHashtable(TWO_DAYS);
    }

    private void updateCounter(Object entity) {
        synchronized (mutex) {
            // Removing the old entry and putting it back with getMillis() restarts the countdown
            // from now. For example, with a trip threshold of 5 the entity again has 300000 ms
            // before its timeout.
            entities.remove(entity);
            entities.put(entity, entity, getMillis());

            // A non-null removal means a trip was reported and not yet cleared, so the clear is
            // reported once and later restarts find nothing to clear.
            if (tripped_entities.remove(entity) != null)
                reportThresholdCleared(entity);
        }
    }

    public Class[] getCategories() {
        return CATEGORIES;
    }

    private long getMillis() {
        // The trip threshold is read as minutes. For example, 3 maps to the table entry 180000,
        // while 25 is past the table and becomes 25 * 60000 = 1500000 ms.
        int trip_threshold = getThreshold().getTripThreshold();
        if (trip_threshold < minutes_to_millis.length)
            trip_threshold = minutes_to_millis[trip_threshold];
        else
            trip_threshold = trip_threshold * 60000;
        return trip_threshold;
    }

    private void decorate(AEventRecord new_event, Object entity) {
        AContext context = null;

        //add entity
        switch (getMonitoredEntities()) {
            case 1:
                context = new NodeContext(entity.toString());
                new_event.addContext(context);
                break;

            default:
                throw new XSoftwareFailure("Unrecognized id: " + getMonitoredEntities());
        }
    }

    private void reportThresholdTripped(Object entity) {
        // Trip details are the threshold in minutes and the granularity text. The clear event
        // below carries only the granularity.
        Object[] detail = {String.valueOf(getThreshold().getTripThreshold()), TrendGranularity.getString(getMonitoredEntities())};
        AContext[] context = {new EntityContext(entity.toString()), new ApplicationContext(App.getName()), getAsContext()};
        AEventRecord new_event = new TrendNoTransactionActivityTripped(context, detail);
        decorate(new_event, entity);
        EventRecorder.recordEvent(new_event);
    }

    private void reportThresholdCleared(Object entity) {
        Object[] detail = {TrendGranularity.getString(getMonitoredEntities())};
        AContext[] context = {new EntityContext(entity.toString()), new ApplicationContext(App.getName()), getAsContext()};
        AEventRecord new_event = new TrendNoTransactionActivityCleared(context, detail);
        decorate(new_event, entity);
        EventRecorder.recordEvent(new_event);
    }

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError so the lookup can run
     * inside field initializers and plain expressions.
     */
    private static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void dispose() {
        // Calls deregister with this on both tables; this is the same object that was given to
        // entities as its user.
        entities.deregister(this);
        tripped_entities.deregister(this);
    }

    public int[] getSupportEventIds() {
        return EVENT_IDS;
    }

    public void init(String name, AThreshold threshold, AMonitor monitor, AKeyExtractor trend_granularity, int monitored_entities) throws Exception {
        super.init(name, threshold, monitor, trend_granularity, monitored_entities);
        // Starts a timer for every named monitored entity right away, so an entity that never
        // sends traffic can still trip.
        updateAllCounters();
    }

    /**
     * Called when a threshold is made non-disabled from being disabled. Updates the expiry times of all the monitored entities, by name, according to the new threshold.
     */
    private void updateAllCounters() {
        if (getThreshold().isDisabled())
            return;

        Enumeration entities = getMonitor().getMonitoredEntities();
        if (entities == null)
            return;

        // The timers are keyed by name, as the messages' node keys are; a wildcard entry (no name)
        // times each node from its first message.
        while (entities.hasMoreElements()) {
            String name = ((AMonitor.EntityInfo) entities.nextElement()).name;
            if (name != null)
                updateCounter(name);
        }
    }
}
