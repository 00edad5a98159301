package belvidor.core.eventrecorder.trend;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.AggregateContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.categories.Authorization;
import belvidor.core.eventrecorder.categories.MessageProcessing;
import belvidor.core.eventrecorder.categories.TimerExpired;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.EntityContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.SinkNodeContext;
import belvidor.core.eventrecorder.contexts.SourceNodeContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TrendLongRspTimeThresholdCleared;
import belvidor.core.eventrecorder.events.TrendLongRspTimeThresholdTripped;
import belvidor.core.extract.ATranProxy;
import belvidor.core.util.Convert;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XSoftwareFailure;

/**
 * This class encapsulates trend analysis for services that return an
 * unacceptable number of transactions with response times greater than an
 * acceptable maximum response time, within an 'n - m' transactions.
 */ 

public class LongRspTimeTrend extends ATrend {
    
	/**
	 * Store the statically loaded categories and event Ids for this type of 
	 * trend.
	 */
    private static final Class AUTHORIZATION        = Authorization.class;
    private static final Class MESSAGE_PROCESSING   = MessageProcessing.class;
    private static final Class TIMER_EXPIRED   		= TimerExpired.class;
    /**
     * This list must cover the same categories that processEvent tests with belongsTo. Otherwise,
     * events are either never delivered or delivered and then ignored.
     */
    private static final Class[] CATEGORIES         = {
                                                        AUTHORIZATION,
                                                        MESSAGE_PROCESSING,
                                                        TIMER_EXPIRED
                                                      };
    private static final int[] EVENT_IDS            = {-2147476644};
    
    /** 
     * Counters of the monitored entities, keyed by entity.
     */
    private Hashtable counters             = new Hashtable();
        
    //------------------------------------------------------------------------
    //-------------------------PRIVATE MEMBER FUNCTIONS-----------------------   
        
    private long getSourceReversalResponseTime(ATranProxy tran)
    {
        if (tran.getInRevTimeStamp() == null || 
            tran.getOutRevRspTimestamp() == null)
        {
            return 0L;
        }
        long rcv_time = tran.getInRevTimeStamp().getTime() + 
                        tran.getInRevTimeStamp().getNanos() / 1000000;
        long rsp_time = tran.getOutRevRspTimestamp().getTime() + 
                        tran.getOutRevRspTimestamp().getNanos() / 1000000;
        return rsp_time - rcv_time;
    }
    
    private synchronized void removeCounter(Object key)
    {
        counters.remove(key);
    }
    
    private long getSinkAdviceResponseTime(ATranProxy tran)
    {
        if (tran.getOutAdvTimestamp() == null || 
            tran.getInAdvRspTimeStamp() == null)
        {
            return 0L;
        }
        long snd_time = tran.getOutAdvTimestamp().getTime() + 
                        tran.getOutAdvTimestamp().getNanos() / 1000000;
        long rcv_time = tran.getInAdvRspTimeStamp().getTime() + 
                        tran.getInAdvRspTimeStamp().getNanos() / 1000000;
        return rcv_time - snd_time;
    }
    
    // Only message classes 1, 2 and 4 are monitored by this trend.
    private boolean isApplicableMsg(int msg_class)
    {
        return (msg_class == 1  ||
                msg_class == 2  ||
                msg_class == 4);
    }
    
     /** 
     *  This method processes a single event received in the event stream. 
     *  
     *  @param event This parameter contains the event being processed. This 
     *               is record should not be modified by the derived class.
     */  
    
    public void processEvent(AEventRecord event)
    {
        // A disabled threshold stops all counting, so no counters are created or changed while it
        // is disabled.
        if (getThreshold().isDisabled())
        {
            return;
        }
        // This event does not belongs to a particular category monitored by 
        // this trend.
        if (!event.belongsTo(AUTHORIZATION) && 
            !event.belongsTo(MESSAGE_PROCESSING) &&
            !event.belongsTo(TIMER_EXPIRED)
           )
        {
            return;
        }
        // Get all the entities to be monitored from the event.
        Enumeration entities = getEntitiesToMonitor(event);
        // A null enumeration means the event names no entity to monitor.
        if (entities == null)
        {
            return;
        }
        
        // For each entity 
        while (entities.hasMoreElements())
        {
            // Update the entity's counter.
            updateCounter(entities.nextElement(), event);
        }
    }
    
    /**
     * Extract the request and response times from the transaction proxy.
     * This method determines the transaction type and venture deeper into
     * the details of the different request types.
     * @param event - the AEventRecord to extract the time stamp from. 
     * @return The difference between the reception time of the request and the 
     * sending time of the response.
     */
    private long getRspTimeFromTran(ATranProxy tran, AEventRecord event, 
                                    String entity_name)
    {
    	if (tran == null)
    	{
    		return -1;
    	}
        // The sink check comes first. If an entity's name matches both the sink and the source
        // node, the sink timing is used. An entity matching neither gives -1 and is skipped by
        // updateCounter.
        AContext context = event.getContext(SinkNodeContext.class);
        // Expected specific handling of the near timeout occurred event.
        if (context != null && entity_name.equals(context.getName()))
        {
            // Integer.MAX_VALUE is at or above any int counter measure, so each near timeout
            // always counts as one outlier.
            if (event.belongsTo(TIMER_EXPIRED))
            {
            	// To ensure the counter gets tripped based on the rate of 
            	// near time outs, we insert a slow response time greater
            	// than any possible specified threshold.
            	return Integer.MAX_VALUE;
            }
            return calculateActualSinkResponseTime(tran);
        }
        
        context = event.getContext(SourceNodeContext.class);
        // Expected specific handling of the near timeout occurred event.
        if (context != null && entity_name.equals(context.getName()))
        {
            if (event.belongsTo(TIMER_EXPIRED))
            {
            	// To ensure the counter gets tripped based on the rate of 
            	// near time outs, we insert a slow response time greater
            	// than any possible specified threshold.
            	return Integer.MAX_VALUE;
            }
            return calculateActualSourceResponseTime(tran);
        }

        return -1;
    }
    
    private long calculateActualSinkResponseTime(ATranProxy tran)
    {
        int msg_type           = tran.getMsgType();
        int timestamp          = Timestamp.getTimestamp(msg_type);
        long actual_rsp_time   = -1;
        
        // Request and response message types map to the same measurement. Completion and
        // notification types are not timed and give -1. A type unknown to getTimestamp throws
        // before this switch is reached.
        switch (timestamp)
        {
            case Timestamp._00_REQ:
            case Timestamp._01_REQ_RSP : 
                actual_rsp_time = getSinkRequestResponseTime(tran);
                break;
            case Timestamp._02_ADV     :
            case Timestamp._03_ADV_RSP : 
                actual_rsp_time = getSinkAdviceResponseTime(tran);
                break;
            case Timestamp._06_REV     :
            case Timestamp._07_REV_RSP :    
                actual_rsp_time = getSinkReversalResponseTime(tran);
                break; 
            case Timestamp._08_RECON_ADV        :
            case Timestamp._09_RECON_ADV_RSP    :
                actual_rsp_time = getSinkReconAdviceResponseTime(tran);
                break;
            case Timestamp._04_CMP         :
            case Timestamp._05_CMP_RSP     :
            case Timestamp._10_NOTIFY_ADV        :
            case Timestamp._11_NOTIFY_ADV_RSP    :
                actual_rsp_time = -1;
                break;
        }
        return actual_rsp_time;
    }

    private long getSourceReconAdviceResponseTime(ATranProxy tran)
    {
        if (tran.getInReconAdvTimeStamp() == null || 
            tran.getOutReconAdvRspTimestamp() == null)
        {
            return 0L;
        }
        long rcv_time = tran.getInReconAdvTimeStamp().getTime() + 
                        tran.getInReconAdvTimeStamp().getNanos() / 1000000;
        long rsp_time = tran.getOutReconAdvRspTimestamp().getTime() + 
                        tran.getOutReconAdvRspTimestamp().getNanos() / 1000000;
        return rsp_time - rcv_time;
    }
     
    /**
     * Perform threshold update. Check to see if the counter thresholds have
     * been tripped or cleared after updating the counter of the 
     * entity specified.
     * @param entity entity to be updated.
     */
    private void updateCounter(Object entity, AEventRecord event)
    {        
        // getCounter and addCounter each lock the trend, but the lookup and the insert are
        // separate steps.
        Counter counter = getCounter(entity);
        if (counter == null)
        {
            counter = new Counter(getThreshold());
            addCounter(entity, counter);
        }
        ATranProxy  tran     = getTran(event);
        
        // Zero or negative times are dropped. This covers missing timestamps (0 or -1), completion
        // and notification messages (-1), entities that are neither sink nor source (-1), and a
        // response stamped no later than its request. A counter is still created above for such
        // events.
        long        rsp_time =  getRspTimeFromTran(tran, event, 
                                                entity.toString());
        
        // Make sure we get a valid rsp_time and 
        // Make sure we only monitor request, advice and reversal requests.
        if (rsp_time <= 0 || tran == null || 
            !isApplicableMsg(tran.getMsgClass()))
        {
            return;
        }
        
        // update ignores duplicate transaction numbers but the trip and clear checks still run.
        // They find no change because the outlier count is the same.
        counter.update(rsp_time, getThreshold(), tran.getTranNrAsLong());
        
        // getTripped only picks which test to run. isNowTripped and isNowCleared re-check and flip
        // the flag themselves, and the enclosing lock on the counter means only one thread reports
        // a given change.
        synchronized (counter)
        {
            // Not tripped yet: check whether the outliers now trip it.
            if (!counter.getTripped())
            {
                if (counter.isNowTripped())
                {
                    // reportThresholdTripped
                    reportThresholdTripped(entity, counter, event);
                }
            }
            // Tripped: check whether the outliers now clear it.
            else
            {
                if (counter.isNowCleared())
                {
                    // reportThresholdCleared
                    reportThresholdCleared(entity, counter, event);
                }
            }
        }
    }
    
    private synchronized void addCounter(Object key, Counter counter)
    {
        counters.put(key, counter);
    }
    
     /** 
     *  Use this method to query a trend for the set of event categories you 
     *  are interested in.
     *  @return     The categories that this class is interested in.
     */
    public Class[] getCategories()
    {
        // This returns the shared static array itself, not a copy.
        return CATEGORIES;
    }
    
    private long getSourceAdviceResponseTime(ATranProxy tran)
    {
        if (tran.getInAdvTimeStamp() == null || 
            tran.getOutAdvRspTimestamp() == null)
        {
            return 0L;
        }
        long rcv_time = tran.getInAdvTimeStamp().getTime() + 
                        tran.getInAdvTimeStamp().getNanos() / 1000000;
        long rsp_time = tran.getOutAdvRspTimestamp().getTime() + 
                        tran.getOutAdvRspTimestamp().getNanos() / 1000000;
        return rsp_time - rcv_time;
    }
    
    private long getSinkRequestResponseTime(ATranProxy tran)
    {
        if (tran.getOutReqTimestamp() == null || 
            tran.getInReqRspTimeStamp() == null)
        {
            // Sink times run from our send to the remote reply. Source times run from our receipt
            // of the message to our reply. Each pair reads one set of proxy timestamps, so a
            // request and its response give the same value.
            return 0L;
        }
        long snd_time = tran.getOutReqTimestamp().getTime() + 
                        tran.getOutReqTimestamp().getNanos() / 1000000;
        long rcv_time = tran.getInReqRspTimeStamp().getTime() + 
                        tran.getInReqRspTimeStamp().getNanos() / 1000000;
        return rcv_time - snd_time;
    }
    
    private long getSinkReversalResponseTime(ATranProxy tran)
    {
        if (tran.getOutRevTimestamp() == null || 
            tran.getInRevRspTimeStamp() == null)
        {
            return 0L;
        }
        long snd_time = tran.getOutRevTimestamp().getTime() + 
                        tran.getOutRevTimestamp().getNanos() / 1000000;
        long rcv_time = tran.getInRevRspTimeStamp().getTime() + 
                        tran.getInRevRspTimeStamp().getNanos() / 1000000;
        return rcv_time - snd_time;
    }
    
    /**
     * Note: This method may return <code>null</code>.
     * @return The ATranProxy instance from the event or <code>null</code>
     *         if it is not found.
     */
    private ATranProxy getTran(AEventRecord event)
    {
        AContext context = event.getContext(TransactionContext.class);

        // An aggregate transaction context gives no single proxy, so null is returned.
        // updateCounter then skips the event.
        if (context == null || context instanceof AggregateContext)
        {
            return null;
        }
        return ((TransactionContext)context).getTranProxy();
    }
    
    /**
     * Add a new an event to the Event Recorder, signaling 
     * that the long response time threshold has been tripped for the
     * specified entity.
     */
    private void reportThresholdTripped(Object entity, 
                                        Counter counter,
                                        AEventRecord event)
    {
        
        // Details are in the order outliers, window size, granularity, counter measure. The
        // cleared event puts granularity first, so keep each list in step with its own event type.
        Object[] detail = new Object[4];
        // Occurrence count.
        detail[0] = String.valueOf(counter.tran_history.getOutliers());
        // Counter size.
        detail[1] = String.valueOf(counter.tran_history.getCurrentSize());
        // TrendGranularity
        detail[2] = TrendGranularity.getString(getMonitoredEntities());
        // Reponse time.
        detail[3] = String.valueOf(counter.current_threshold.
                                                    getCounterMeasure());
        
        AContext[] context = new AContext[3];
        context[0] = new EntityContext(entity.toString());
        context[1] = new ApplicationContext(App.getName());
        context[2] = getAsContext();
                                        
        AEventRecord new_event = new TrendLongRspTimeThresholdTripped(
                                                        context, detail);
        decorate(new_event, event, entity);
        EventRecorder.recordEvent(new_event);
    }
    
    /**
     * Add a new an event to the Event Recorder, signaling that the long
     * response time threshold has been cleared.
     */
    private void reportThresholdCleared(Object entity, 
                                        Counter counter, 
                                        AEventRecord event)
    {
            
        // Details are in the order granularity, outliers, window size, counter measure. This
        // differs from the tripped event, and its context order differs too.
        Object[] detail = new Object[4];
        // TrendGranularity
        detail[0] = TrendGranularity.getString(getMonitoredEntities());
        // Occurrence count.
        detail[1] = String.valueOf(counter.tran_history.getOutliers());
        // Counter size.
        detail[2] = String.valueOf(counter.tran_history.getCurrentSize());
        // Reponse time.
        detail[3] = String.valueOf(counter.current_threshold.
                                                    getCounterMeasure());

        AContext[] context = new AContext[3];
        context[0] = new ApplicationContext(App.getName());
        context[1] = new EntityContext(entity.toString());
        context[2] = getAsContext();

        AEventRecord new_event = new TrendLongRspTimeThresholdCleared(
                                                        context, detail);
        decorate(new_event, event, entity);
        EventRecorder.recordEvent(new_event);
    }
    
    /**
     * Add a node label to the event.
     */
    private void decorate(AEventRecord new_event, AEventRecord old_event, 
                          Object entity)
    {
        if (entity == null)
        {
            return;
        }
        // Only node granularity (1) is handled. Any other monitored-entities value throws
        // XSoftwareFailure during reporting, after the counter has already changed state.
        switch (getMonitoredEntities())
        {
            // Node granularity.
            case 1: 
                new_event.addContext(new NodeContext(entity.toString())); 
                break;
            default :
                throw new XSoftwareFailure(
                                "Unrecognized id: " + getMonitoredEntities());
        }
        // DO NOT add application context. The trend has its own context.
    }
    
    private long calculateActualSourceResponseTime(ATranProxy tran)
    {
        int msg_type           = tran.getMsgType();
        int timestamp          = Timestamp.getTimestamp(msg_type);
        long actual_rsp_time   = -1;
        
        switch (timestamp)
        {
            case Timestamp._00_REQ     :
            case Timestamp._01_REQ_RSP : 
                actual_rsp_time = getSourceRequestResponseTime(tran);
                break;
            case Timestamp._02_ADV     :
            case Timestamp._03_ADV_RSP : 
                actual_rsp_time = getSourceAdviceResponseTime(tran);
                break;
            case Timestamp._06_REV     :
            case Timestamp._07_REV_RSP :    
                actual_rsp_time = getSourceReversalResponseTime(tran);
                break; 
            case Timestamp._08_RECON_ADV        :
            case Timestamp._09_RECON_ADV_RSP    :
                actual_rsp_time = getSourceReconAdviceResponseTime(tran);
                break;
            case Timestamp._04_CMP         :
            case Timestamp._05_CMP_RSP     :
            case Timestamp._10_NOTIFY_ADV        :
            case Timestamp._11_NOTIFY_ADV_RSP    :
                actual_rsp_time = -1;
                break;
        }
        return actual_rsp_time;
        
    }
    
    private long getSinkReconAdviceResponseTime(ATranProxy tran)
    {
        if (tran.getOutReconAdvTimestamp() == null || 
            tran.getInReconAdvRspTimeStamp() == null)
        {
            return 0L;
        }
        long snd_time = tran.getOutReconAdvTimestamp().getTime() + 
                tran.getOutReconAdvTimestamp().getNanos() / 1000000;
        long rcv_time = tran.getInReconAdvRspTimeStamp().getTime() + 
                tran.getInReconAdvRspTimeStamp().getNanos() / 1000000;
        return rcv_time - snd_time;
    }
    
    private synchronized Counter getCounter(Object key)
    {
        Counter temp = (Counter)counters.get(key);
        return temp;
    }

    /** 
     * Tell the event recorder what event Ids this class supports. You do not
     * have to use this method but should only override if you wish to receive
     * events that have context that is not one of the default contexts.
     *  
     *  @return A list of event Ids that the trend supports. 
     *
     */
    
    public int[] getSupportEventIds()
    {
        return EVENT_IDS;
    }

    /** 
     *  Configure the trend from values located in the config file. This method
     *  MUST be overriden if different initiaization is reqired by the trend.
     *  @see ATrend.init(....)
     */
    public void init(String name, AThreshold threshold, AMonitor monitor, 
                     AKeyExtractor trend_granularity, int monitored_entities)
                      throws Exception
    {
        super.init(name, threshold, monitor, trend_granularity,
                   monitored_entities);
    }
    
    private long getSourceRequestResponseTime(ATranProxy tran)
    {
        if (tran.getInReqTimestamp() == null || 
            tran.getOutReqRspTimestamp() == null)
        {
            // This returns -1 where the other timing helpers return 0. Both are dropped by the
            // rsp_time <= 0 test in updateCounter.
            return -1;
        }
        long rcv_time = tran.getInReqTimestamp().getTime() + 
                        tran.getInReqTimestamp().getNanos() / 1000000;
        long rsp_time = tran.getOutReqRspTimestamp().getTime() + 
                        tran.getOutReqRspTimestamp().getNanos() / 1000000;
        return rsp_time - rcv_time;
    }
    
    //------------------------------------------------------------------------
    //--------------------------- TIMESTAMP CLASS ----------------------------   
    private static class Timestamp
    {
        public static final int _00_REQ        = 0;
        public static final int _01_REQ_RSP    = 1;
        public static final int _02_ADV        = 2;
        public static final int _03_ADV_RSP    = 3;
        public static final int _04_CMP        = 4;
        public static final int _05_CMP_RSP    = 5;
        public static final int _06_REV        = 6;
        public static final int _07_REV_RSP    = 7;
        public static final int _08_RECON_ADV        = 8;
        public static final int _09_RECON_ADV_RSP    = 9;
        public static final int _10_NOTIFY_ADV        = 10;
        public static final int _11_NOTIFY_ADV_RSP    = 11;
                
        /**
         * Any message type not listed here throws XSoftwareFailure. A new message type must be
         * added to a group, or events carrying it will fail in processEvent.
         */
        public static int getTimestamp(int msg_type)
        {
            // Message types are given in hex, e.g. 0x0100 is a 0100 message.
            switch (msg_type)
            {
                case 0x0100:
                case 0x0101:
                case 0x0200:        
                case 0x0201:    
                case 0x0300:        
                case 0x0301:    
                case 0x0400:      
                case 0x0401:  
                case 0x0500:      
                case 0x0501:  
                case 0x0502:        
                case 0x0503:    
                case 0x0600:
                case 0x0601:
                case 0x0800:
                case 0x0801:
                    return Timestamp._00_REQ;
                
                case 0x0110:
                case 0x0210:    
                case 0x0310:    
                case 0x0410:    
                case 0x0510:  
                case 0x0512:
                case 0x0610:
                case 0x0810:
                    return Timestamp._01_REQ_RSP;
                    
                case 0x0120:        
                case 0x0121:    
                case 0x0220:        
                case 0x0221:    
                case 0x0320:  
                case 0x0321:
                case 0x0322:        
                case 0x0323:    
                case 0x0620:      
                case 0x0621:  
                    return Timestamp._02_ADV;
                    
                case 0x0130:
                case 0x0230:    
                case 0x0330:
                case 0x0332:    
                case 0x0630:  
                    return Timestamp._03_ADV_RSP;    
                    
                case 0x0202:    
                case 0x0203:    
                    return Timestamp._04_CMP;
                    
                case 0x0212:
                    return Timestamp._05_CMP_RSP;
                    
                case 0x0420:        
                case 0x0421:    
                    return Timestamp._06_REV;
                    
                case 0x0430:    
                    return Timestamp._07_REV_RSP;
                    
                case 0x0520:      
                case 0x0521:  
                case 0x0522:      
                case 0x0523:  
                    return Timestamp._08_RECON_ADV;
                    
                case 0x0530:  
                case 0x0532:  
                    return Timestamp._09_RECON_ADV_RSP;              
                    
                case 0x9120:
                case 0x9121:
                case 0x9220:
                case 0x9221:
                case 0x9420:
                case 0x9421:
                case 0x9620:
                case 0x9621:
                	return Timestamp._10_NOTIFY_ADV;
                	
                case 0x9130:
                case 0x9230:
                case 0x9430:
                case 0x9630:
                	return Timestamp._11_NOTIFY_ADV_RSP;
            }
            throw new XSoftwareFailure("Unexpected message type: " + 
                                        Convert.fromIntToMsgType(msg_type));
        }
    }


    //------------------------------------------------------------------------
    //--------------------------- COUNTER CLASS ------------------------------   
    
    private static class Counter
    {
        OutlierCircularBufferInt tran_history;
        BasicThreshold           current_threshold;
        boolean                  is_tripped;
        TimedHashtable           tran_nrs;
        
        public Counter(AThreshold threshold)
        {
            // The threshold is copied into a BasicThreshold so that update can tell when the
            // configured one changes. The counter measure is the outlier bound and the calculation
            // interval is the window size.
            current_threshold = new BasicThreshold(threshold);
            tran_history      = new OutlierCircularBufferInt(
                                current_threshold.getCounterMeasure(),
                                current_threshold.getCalculationInterval());
            // 1000L * 60 * 30 is 1,800,000, thirty minutes when read as milliseconds. This sets
            // how long a transaction number is held for the duplicate check in update.
            tran_nrs         = new TimedHashtable(1000L * 60 * 30, 1000);
        }
        
        synchronized boolean getTripped()
        {
            return is_tripped;
        }
        
        synchronized void setTripped(boolean t)
        {
            is_tripped = t;
        }
        
        synchronized boolean isNowTripped()
        {
            // The trip test uses >= and the clear test uses <=. With a trip threshold of 5 and a
            // clear threshold of 2, the fifth outlier in the window trips the counter, and it
            // clears only once the window holds 2 or fewer. Between those values the state holds.
            // Setting is_tripped here makes the test and the change one step under the counter's
            // lock.
            if (tran_history.getOutliers()  >= 
                current_threshold.getTripThreshold() && 
                !is_tripped)
            {
                is_tripped = true;
                return true;
            }
            return false;
        }
        
        synchronized boolean isNowCleared()
        {
            // This is the mirror of isNowTripped. It returns true only on the tripped-to-cleared
            // change, so each clear is reported once.
            if (tran_history.getOutliers() <= 
                current_threshold.getClearThreshold() && 
                is_tripped)
            {
                is_tripped = false;
                return true;
            }
            return false;
        }
        
        synchronized void update(long rsp_time, 
                                 AThreshold threshold, 
                                 long tran_nr)
        {
            // A transaction number already seen by this counter is ignored, so several events
            // about one transaction (for example its request and its response) count only once.
            // Only numbers still held by tran_nrs are remembered, so a repeat after they expire
            // counts again.
            if (tran_nrs.containsKey(new Long(tran_nr)))
            {
                return;
            }
            
            // A changed threshold rebuilds the window. reset must come before resize so the new
            // counter measure becomes the outlier bound and the outlier count starts from zero.
            // Values gathered under the old bound are dropped, not re-counted.
            if (!current_threshold.isEquivalentTo(threshold))
            {
                current_threshold = new BasicThreshold(threshold);
                
                tran_history.reset(current_threshold.getCounterMeasure());
                
                tran_history.resize(
                        current_threshold.getCalculationInterval());
            }
            // The long is cast to int. Integer.MAX_VALUE from a near-timeout event fits exactly,
            // so it stays the largest possible value.
            tran_history.add((int)rsp_time);
            
            Long tran_nr_key = new Long(tran_nr);
            tran_nrs.put(tran_nr_key, tran_nr_key);
        }
    }
    
    private static class OutlierCircularBufferInt extends CircularBufferInt
    {
        private int outliers;
        private int upper_bound;
        
        public void reset(int upper_bound)
        {
            // The bound and the count change together with the buffer contents. A new bound
            // applied to old contents would make expire undo increments that add never made.
            outliers    = 0;
            this.upper_bound = upper_bound;
            super.reset();
        }
        
        public OutlierCircularBufferInt(int upper_bound, int max_size)
        {
            super(max_size);
            outliers = 0;
            this.upper_bound = upper_bound;
        }

        /**
         * @see CircularBufferInt#expire(int)
         */
        protected void expire(int i)
        {
            // This must use the same test as add so that outliers always equals the number of
            // values at or above upper_bound still in the buffer. Example: with bound 3000 and
            // values 2500, 3000, 4000, outliers is 2; when 4000 leaves the window, it drops to 1.
            if (i >= upper_bound)
            {
                outliers--;
            }
        }

        /**
         * @see CircularBufferInt#add(int)
         */
        public void add(int i)
        {
            // Values equal to the bound count as outliers.
            if (i >= upper_bound)
            {
                outliers++;
            }
            super.add(i);
        }
        
        /** @return The number of values in the buffer that are at or above
         * the upper bound.
         */
        public int getOutliers()
        {
            return outliers;
        }
    };
}
