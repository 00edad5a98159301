package belvidor.core.eventrecorder;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.events.SupportEventAggregationHighVolume;
import belvidor.core.eventrecorder.events.SupportEventAggregationHighVolumePerEntity;
import belvidor.core.eventrecorder.events.SupportEventAggregationMoveIntoHighVolume;
import belvidor.core.eventrecorder.events.SupportEventAggregationMoveIntoHighVolumePerEntity;
import belvidor.core.eventrecorder.scribes.ISupportFrameworkScribeListener;
import belvidor.core.util.DateTime;

/**
 * Base of the strategies a SupportFrameworkScribe hands its events to. The subclass names the
 * entity an event is logged against (an application, interchange or terminal) and does the
 * logging; this class decides what is logged and closed. Each event is logged with its support
 * interface and id and closes those of the events it names that are open for the entity. The open
 * events are kept in a SupportEventCache; once aggregation is configured, repeats of high-volume
 * events are dropped and reported in summary events.
 */
public abstract class ASupportStrategy
{

    private SupportEventCache event_cache;
    private SupportEventAggregator event_aggregator;
    private Vector listeners = new Vector();

    /**
     * Returns the context naming the entity the event is logged against, or null if there is none.
     */
    protected abstract AContext getEntityContext(AEventRecord event);

    /**
     * Logs the event against the entity and closes the events with the given support ids.
     *
     * @return the number of the logged event.
     */
    protected abstract int logEventAndCloseSpecificEvents(AContext entity_context, String application_name,
            String interface_name, int event_id, String[] msgs, int[] event_ids_to_close) throws Exception;

    /**
     * Logs the event with its binary data. A strategy that keeps no binary data logs it without.
     */
    protected int logEventAndCloseSpecificEvents(AContext entity_context, String application_name,
            String interface_name, int event_id, String[] msgs, int[] event_ids_to_close, byte[] binary_data)
            throws Exception
    {
        return logEventAndCloseSpecificEvents(entity_context, application_name, interface_name, event_id, msgs,
                event_ids_to_close);
    }

    /**
     * Closes the events with the given support ids without logging one.
     */
    protected abstract void closeSpecificEvents(AContext entity_context, String interface_name,
            int[] event_ids_to_close) throws Exception;

    protected boolean shouldDesensitizeEvents()
    {
        return SystemProperties.shouldDesensitizeEventData();
    }

    public void processEvent(AEventRecord event) throws Exception
    {
        AContext entity_context = getEntityContext(event);
        // Without an entity there is nothing to log the event against; an event that names no support
        // interface (a legacy event log event) is no support event.
        if (entity_context == null || event.getSupportInterface() == null)
        {
            return;
        }

        String entity = entity_context.getName();
        String support_interface = event.getSupportInterface();
        int support_event_id = event.getSupportEventId();
        int[] to_close = event.getClosesSupportEventIds();
        SupportEventCache cache = getEventCache();
        boolean closes_open_events = cache.containsOpenEvents(to_close, entity, support_interface);
        boolean log = (event_aggregator == null) || event_aggregator.processEvent(event);
        long start_time = System.currentTimeMillis();

        if (log)
        {
            String[] msgs = event.getParameters(shouldDesensitizeEvents());
            int[] closes = closes_open_events ? to_close : null;
            if (event.getData() == null)
            {
                logEventAndCloseSpecificEvents(entity_context, App.getName(), support_interface, support_event_id,
                        msgs, closes);
            }
            else
            {
                logEventAndCloseSpecificEvents(entity_context, App.getName(), support_interface, support_event_id,
                        msgs, closes, event.getData());
            }
        }
        else if (closes_open_events)
        {
            // An event the aggregator drops still closes the events it names.
            closeSpecificEvents(entity_context, support_interface, to_close);
        }

        if (closes_open_events)
        {
            cache.closeEvents(to_close, entity, support_interface);
        }

        if (log)
        {
            cache.openEvent(support_event_id, entity, support_interface);
            long end_time = System.currentTimeMillis();
            for (Enumeration e = listeners.elements(); e.hasMoreElements();)
            {
                ((ISupportFrameworkScribeListener) e.nextElement()).eventRecorded(event, start_time, end_time);
            }
        }
    }

    public synchronized void registerListener(ISupportFrameworkScribeListener listener)
    {
        listeners.addElement(listener);
    }

    /**
     * Aggregates events with the given settings from now on; null turns aggregation off.
     */
    public void initEventAggregation(AppSupportEventAggregConfig app_aggreg_config)
    {
        event_aggregator = (app_aggreg_config == null) ? null : new SupportEventAggregator(app_aggreg_config);
    }

    /**
     * Takes over the open events known to the strategy this one replaces, and its aggregation
     * counts when the aggregation settings are unchanged; otherwise the old aggregation timers are
     * stopped.
     */
    public void copyStateInformationFrom(ASupportStrategy old_strat)
    {
        if (old_strat.event_cache != null)
        {
            event_cache = old_strat.event_cache;
        }

        SupportEventAggregator old_aggregator = old_strat.event_aggregator;
        if (old_aggregator == null)
        {
            return;
        }

        if (event_aggregator != null && event_aggregator.app_aggreg_config.equals(old_aggregator.app_aggreg_config))
        {
            event_aggregator = old_aggregator;
        }
        else
        {
            old_aggregator.clearMemory();
        }
    }

    private synchronized SupportEventCache getEventCache() throws Exception
    {
        if (event_cache == null)
        {
            event_cache = new SupportEventCache();
        }

        return event_cache;
    }

    /**
     * Aggregation settings of one event; entity_context is set when events are aggregated per
     * event id and entity.
     */
    private static class SupportEventAggregationConfig extends AEventAggregator.EventAggregationConfig
    {
        private AContext entity_context;

        SupportEventAggregationConfig(AppSupportEventAggregConfig app_aggreg_config, AContext entity_context)
        {
            super(app_aggreg_config.getAggregationEnabled(), app_aggreg_config.getAggregationCriteria(),
                    app_aggreg_config.getAggregationHighVolume(), app_aggreg_config.getAggregationPeriodLengths(),
                    app_aggreg_config.getAggregationPeriodTimeUnit());
            this.entity_context = entity_context;
        }
    }

    /**
     * Aggregates the events of this strategy under the application's settings: per event id
     * (criteria 0) or per event id and entity (criteria 1). Events whose support id is listed as
     * not aggregated pass as they come.
     */
    private class SupportEventAggregator extends AEventAggregator
    {
        private AppSupportEventAggregConfig app_aggreg_config;

        SupportEventAggregator(AppSupportEventAggregConfig app_aggreg_config)
        {
            this.app_aggreg_config = app_aggreg_config;
        }

        protected EventAggregationConfig getEventAggregationConfig(AEventRecord event_record)
        {
            int[] disabled_ids = app_aggreg_config.getDisabledEventIDs();
            for (int i = 0; disabled_ids != null && i < disabled_ids.length; i++)
            {
                if (disabled_ids[i] == event_record.getSupportEventId())
                {
                    return null;
                }
            }

            AContext entity_context = (app_aggreg_config.getAggregationCriteria() == 1) ? getEntityContext(event_record) : null;
            return new SupportEventAggregationConfig(app_aggreg_config, entity_context);
        }

        protected String getAggregationKey(AEventRecord event_record, EventAggregationConfig aggreg_config)
        {
            AContext entity_context = ((SupportEventAggregationConfig) aggreg_config).entity_context;
            String key = super.getAggregationKey(event_record, aggreg_config);
            return (entity_context == null) ? key : key + ":" + entity_context.getName();
        }

        protected boolean isEventAggregationID(int event_id)
        {
            return event_id == SupportEventAggregationMoveIntoHighVolume.EVENT_ID
                || event_id == SupportEventAggregationMoveIntoHighVolumePerEntity.EVENT_ID
                || event_id == SupportEventAggregationHighVolume.EVENT_ID
                || event_id == SupportEventAggregationHighVolumePerEntity.EVENT_ID;
        }

        protected void recordMoveIntoHighVolumeEvent(int event_id, int events_logged_count, int events_recorded_count,
                int aggregation_period_len_ms, DateTime first_event_time, EventAggregationConfig aggreg_config)
        {
            AContext entity_context = ((SupportEventAggregationConfig) aggreg_config).entity_context;
            Object[] params = { new Integer(AEventRecord.getLowWord(event_id)), new Integer(events_logged_count),
                    new Integer(events_recorded_count), new Integer(aggregation_period_len_ms), first_event_time };
            if (entity_context == null)
            {
                EventRecorder.recordEvent(new SupportEventAggregationMoveIntoHighVolume(params));
            }
            else
            {
                EventRecorder.recordEvent(new SupportEventAggregationMoveIntoHighVolumePerEntity(
                        new AContext[] { entity_context }, withEntity(params, entity_context)));
            }
        }

        protected void recordHighVolumeEvent(int event_id, int event_repeated_count, int aggregation_period_len_ms,
                DateTime first_event_time, EventAggregationConfig aggreg_config)
        {
            AContext entity_context = ((SupportEventAggregationConfig) aggreg_config).entity_context;
            Object[] params = { new Integer(AEventRecord.getLowWord(event_id)), new Integer(event_repeated_count),
                    new Integer(aggregation_period_len_ms), first_event_time };
            if (entity_context == null)
            {
                EventRecorder.recordEvent(new SupportEventAggregationHighVolume(params));
            }
            else
            {
                EventRecorder.recordEvent(new SupportEventAggregationHighVolumePerEntity(
                        new AContext[] { entity_context }, withEntity(params, entity_context)));
            }
        }

        /**
         * The per-entity summary events take the name of the entity as their last parameter.
         */
        private Object[] withEntity(Object[] params, AContext entity_context)
        {
            Object[] entity_params = new Object[params.length + 1];
            System.arraycopy(params, 0, entity_params, 0, params.length);
            entity_params[params.length] = entity_context.getName();
            return entity_params;
        }
    }

}
