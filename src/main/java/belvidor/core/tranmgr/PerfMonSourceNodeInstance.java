package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.bitmap.AuthProfile;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.tranmgr.perfmon.PerfDefns;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfObject;

public class PerfMonSourceNodeInstance extends PerfMonNodeInstance
{

    /**
     * Totals instance that receives a copy of every update. It is null when this object is itself
     * the totals instance, which stops the forwarding chain.
     */
    private PerfMonSourceNodeInstance		    total_instance;
    
    // transaction counters
	private ICounterNumeric				transactions_per_second;
	private ICounterNumeric				request_transactions_per_second;
	private ICounterNumeric				advice_transactions_per_second;
	private ICounterFractional			avg_event_enqueued_time;
	private ICounterFractional			avg_event_processing_time;
	private ICounterFractional			request_response_time;
	private ICounterFractional			advice_response_time;
	private ICounterFractional			transactions_approved;
	private ICounterFractional			transactions_declined;
	private ICounterFractional			authorized_upstream;
	private ICounterFractional			authorized_online;
	private ICounterFractional			authorized_timeout;
	private ICounterFractional			authorized_offline;
	private ICounterNumeric				arrival_rate;
	private ICounterNumeric				dispatch_rate;
	private ICounterNumeric			    settlement_entities;
	/**
	 * Raised and lowered by the store-and-forward methods by the amount the caller passes, in this
	 * instance and the totals.
	 */
	private ICounterNumeric			    safq_size;
	private ICounterNumeric			    processing_queue_length;



    /*************************************************************************
     * update the number of messages in the SAFQ
     ************************************************************************/  
   public synchronized void incrementStoreAndForwardCount(int value)
   {
        if (this.isClosed())
            return;

        if (total_instance != null)
            total_instance.incrementStoreAndForwardCount(value);

        safq_size.increment(value);
    }


   /*
     * a useful helper method for updating the source transaction counters.
     */
   protected void updateSourceTransactionSent(int msg_type, int rsp_time)
    {
        // No closed check; updateMessageSent performs it. Every type bumps
        // transactions_per_second, but only request and advice response types add to a per-second
        // sub-counter and a response-time average.
        if (total_instance != null)
            total_instance.updateSourceTransactionSent(msg_type, rsp_time);

        transactions_per_second.increment(1);

        if (Iso8583.MsgType.isRequestResponse(msg_type))
        {
            request_transactions_per_second.increment(1);
            request_response_time.increment(rsp_time, 100);
        }
        else if (Iso8583.MsgType.isAdviceResponse(msg_type))
        {
            advice_transactions_per_second.increment(1);
            advice_response_time.increment(rsp_time, 100);
        }
    }

    
    /*************************************************************************
     * update the number of messages authorized on online stand in
     ************************************************************************/  
       protected void updateOnlineStandInCount()
    {
        if (total_instance != null)
            total_instance.updateOnlineStandInCount();

        authorized_offline.increment(0, 1);
        authorized_online.increment(1, 1);
        authorized_timeout.increment(0, 1);
        authorized_upstream.increment(0, 1);
    }



    /*************************************************************************
     * Constructor - readies the class for use by initalizing attributes
     ************************************************************************/
    PerfMonSourceNodeInstance(PerfObject node_perf_object, String name)
    {
        this(node_perf_object, null, name);
    }

    /**
     * Same setup as the sink class. On a PerfMonManager init error, the constructor returns before
     * any counter or total_instance is assigned and before open() is called.
     */
    PerfMonSourceNodeInstance(PerfObject node_perf_object, PerfMonSourceNodeInstance total_instance, String name)
    {
        super(node_perf_object, name);
        if (PerfMonManager.initError())
			return;

        this.total_instance = total_instance;

		// Use this instances perf object to setup local data
        transactions_per_second         = getNumericCounter( PerfDefns.SRC_TRANS_PER_SEC );
        request_transactions_per_second = getNumericCounter( PerfDefns.SRC_REQ_PER_SEC );
        advice_transactions_per_second  = getNumericCounter( PerfDefns.SRC_ADV_PER_SEC );
        request_response_time           = getFractionalCounter( PerfDefns.SRC_REQ_RSP_TIME );
        advice_response_time            = getFractionalCounter( PerfDefns.SRC_ADV_RSP_TIME );
        transactions_approved           = getFractionalCounter( PerfDefns.SRC_TRANS_APPR );
        transactions_declined           = getFractionalCounter( PerfDefns.SRC_TRANS_DECL );
        authorized_upstream             = getFractionalCounter( PerfDefns.SRC_AUTH_UPSTREAM );
        authorized_online               = getFractionalCounter( PerfDefns.SRC_AUTH_ONLINE );
        authorized_timeout              = getFractionalCounter( PerfDefns.SRC_AUTH_TIMEOUT );
        authorized_offline              = getFractionalCounter( PerfDefns.SRC_AUTH_OFFLINE );
        arrival_rate 	                = getNumericCounter( PerfDefns.SRC_ARRIVAL_RATE );
        dispatch_rate                   = getNumericCounter( PerfDefns.SRC_DISPATCH_RATE );
        settlement_entities              = getNumericCounter( PerfDefns.SRC_SETTLEMENT_ENTITIES );        
        safq_size                       = getNumericCounter( PerfDefns.SRC_SAFQ_SIZE );
        processing_queue_length         = getNumericCounter( PerfDefns.SRC_PROC_QUEUE_LENGTH );
        avg_event_enqueued_time         = getFractionalCounter( PerfDefns.SRC_AVG_EVENT_ENQUEUED_TIME );
        avg_event_processing_time       = getFractionalCounter( PerfDefns.SRC_AVG_EVENT_PROC_TIME );
         
        super.open();
    }


    /*************************************************************************
     * update the arrival rate count
     ************************************************************************/
    public synchronized void updateArrivalRate()
    {
       if (this.isClosed())
            return;
        
         // Update total counters if this is not the total instance.
        if (total_instance != null)
            total_instance.updateArrivalRate();
       
        arrival_rate.increment(1);
    }

    /*************************************************************************
     * update the dispatch rate count
     ************************************************************************/  
 public synchronized void updateDispatchRate()
    {
        if (this.isClosed())
            return;

        // Update total counters if this is not the total instance.
        if (total_instance != null)
            total_instance.updateDispatchRate();
        
        dispatch_rate.increment(1);
    }
 

 /**
  * Accepted messages change no source counter.
  */
 public synchronized void updateMessageAccepted(TranmgrMsg msg)
 { }

    /*************************************************************************
     * update the number of messages in the SAFQ
     ************************************************************************/
  public synchronized void decrementStoreAndForwardCount(int value)
  {
        if (this.isClosed())
            return;

        if (total_instance != null)
            total_instance.decrementStoreAndForwardCount(value);
        
        safq_size.decrement(value);
    }


    /**
     * Update the total number of transactions that were approved of by the 
     *switch.
     */
    protected void updateApprovedCount()
    {
        if (total_instance != null)
            total_instance.updateApprovedCount();

        // Same pairing as the sink class: both counters advance their second argument by 1, and
        // only the approved counter gets 1 as its first.
        transactions_approved.increment(1, 1);
        transactions_declined.increment(0, 1);
    }


 
  /**
     * method to update the average time it takes for incoming messages to be 
     *enqueued so that it can be picked up for processing.
     */
     public synchronized void updateAverageEventEnqueuedTime(int elapsed_time)
    {
        if (this.isClosed())
            return;
        
        if (total_instance != null)
            total_instance.updateAverageEventEnqueuedTime(elapsed_time);

        avg_event_enqueued_time.increment(elapsed_time, 100); //raw format = 1/100 secs
    }
     

      /**
     * Timeouts are not tracked for source nodes.
     */
   public synchronized void updateTranTimedOut(Tran tran)
    {}

    /**
     * Responses received are not tracked for source nodes.
     */
    public synchronized void updateResponseReceived(Tran tran, int elapsed)
    {}
    
  public synchronized void incrementInFlightCount(Tran tran)
    {}

  public synchronized void incrementSettlementEntityCount(int value)
    {
        if (this.isClosed())
            return;
        
        if (total_instance != null)
            total_instance.incrementSettlementEntityCount(value);
        
        // settlement_entities is reset to 0 by initializeCounterValues on this instance only,
        // while increments and decrements also reach the totals.
        settlement_entities.increment(value);
    }

  protected void updateDeclinedCount()
    {
        if (total_instance != null)
            total_instance.updateDeclinedCount();

        transactions_approved.increment(0, 1);
        transactions_declined.increment(1, 1);
    }

    /*************************************************************************
     * update the number of messages authorized without stand in
     ************************************************************************/
 protected void updateNoStandInCount()
    {
        // Reason 1 in updateMessageSent leads here. The first argument of 1 goes to
        // authorized_upstream and the other three counters get 0, keeping all four second
        // arguments equal.
        if (total_instance != null)
            total_instance.updateNoStandInCount();

        authorized_offline.increment(0, 1);
        authorized_online.increment(0, 1);
        authorized_timeout.increment(0, 1);
        authorized_upstream.increment(1, 1);
    }

     public synchronized void updateAverageEventProcessingTime(int elapsed_time)
    {
        if (this.isClosed())
            return;
        
        if (total_instance != null)
            total_instance.updateAverageEventProcessingTime(elapsed_time);

        avg_event_processing_time.increment(elapsed_time, 100); //raw format = 1/100 secs
    }

 protected int calculateActualSourceResponseTime(Tran tran, int msg_type)
   {
        // Maps the message type to a timestamp kind and returns the matching source-side response
        // time, cast to int. Kinds other than 1, 3, 7 and 9 give 0, which is then passed on to the
        // response-time counters unchanged.
        int timestamp = Tran.Timestamp.getTimestamp(msg_type);
        
        //calculate actual response time to be updated
        switch(timestamp)
        {
            case 1:  return (int)tran.getSourceRequestResponseTime();
            case 3:  return (int)tran.getSourceAdviceResponseTime();
            case 7:  return (int)tran.getSourceReversalResponseTime();
            case 9:  return (int)tran.getSourceReconAdviceResponseTime();
            default: return 0;  //other message types have no tracked response time
        }
    }

    public synchronized void initializeCounterValues()
    {
        if (this.isClosed())
            return;
         
        // Resets only settlement_entities, and only on this instance; the totals are not reset.
        settlement_entities.setValue(0);
    }

    /**
     * default method for updating the response time and transaction counters 
     *for each message sent to the switch.
     */
   public synchronized void updateMessageSent(Tran tran, TranmgrMsg msg)
    {
        if (this.isClosed())
            return;
        
        int msg_type = msg.getMsgType();
        
        //these message types are not counted
        switch(msg_type)
        {
            // These three types return before the try block, so no field is read for them. The
            // labels are hexadecimal literals, unlike the decimal labels in the later switch.
            case 0x500:
            case 0x501:
            case 0x510:
                return;
        }
        
        try {
            String rsp_code = msg.getField(39);
            String auth_reason = "0";
            String auth_type = "0"; 
            AuthProfile auth_profile = msg.getAuthProfile();
            
            if (auth_profile != null)
            {
                auth_reason = auth_profile.getReason();
                auth_type = auth_profile.getType();
            }
            
            switch(msg_type)
            {
                // These types return after the fields are read, so they count nowhere; a failure
                // while reading fields is still recorded by the catch below.
                case 530:
                case 802:
                case 803:
                case 1314:
                case 1315:
                    return;
            }
            
            int rsp_time = calculateActualSourceResponseTime(tran, msg_type);
            
            updateSourceTransactionSent(msg_type, rsp_time);
            /*
            * - if the auth type field in auth profile == 4 then 
            *consider this a transaction response received at the sink node
            */
            if (auth_type.equals("4"))
            {
                PerfMonSinkNodeInstance sink_node_perfmon_instance = 
                        (PerfMonSinkNodeInstance)tran.mem.sink_node.getPerfMonNodeInstance();
                // Passes 0 as the response time, so the sink's response-time averages take a zero
                // for these messages. The sink's closed state is not checked on this path.
                sink_node_perfmon_instance.updateTransactionResponseReceived(msg_type, 0);
            }

            if (Iso8583.RspCode.isApprove(rsp_code))
                updateApprovedCount();
            else
                updateDeclinedCount();
            /*
            * - update authorized counters
            */
            if (auth_reason.equals("1"))
                updateNoStandInCount();
            else if (auth_reason.equals("2"))
                updateOnlineStandInCount();
            else if (auth_reason.equals("3"))
                updateTimeoutStandInCount();
            else if (auth_reason.equals("4"))
                updateOfflineStandInCount();
        } catch (Throwable e) {
            // Failures are recorded and not thrown, so the sending path is not interrupted by
            // metric errors.
            EventRecorder.recordEvent(e);
        }
    }



    /*
     * In-flight counts are not tracked for source nodes.
     */
   public synchronized void decrementInFlightCount(Tran tran, boolean timeout)
   {}

public synchronized void decrementSettlementEntityCount(int value)
    {
        if (this.isClosed())
            return;
        
        if (total_instance != null)
            total_instance.decrementSettlementEntityCount(value);
        
        // Counterpart of incrementSettlementEntityCount; there is no floor at zero.
        settlement_entities.decrement(value);
    }

  /*************************************************************************
     * update the number of messages authorized on timeout stand in
     ************************************************************************/
   protected void updateTimeoutStandInCount()
    {
        if (total_instance != null)
            total_instance.updateTimeoutStandInCount();

        authorized_offline.increment(0, 1);
        authorized_online.increment(0, 1);
        authorized_timeout.increment(1, 1);
        authorized_upstream.increment(0, 1);
    }


     public synchronized void updateEventQueueLength(int length)
    {
        if (this.isClosed())
            return;
        
        // Update total counters if this is not the total instance.
        if (total_instance != null)
            total_instance.updateEventQueueLength(length);

        // The length is set, not summed. The totals instance receives the same value, so it shows
        // the last length reported by any source node.
        processing_queue_length.setValue(length);
    }

    /**
     * Update the count of offline stand-in authorized messages.
     */
        protected void updateOfflineStandInCount()
    {
        if (total_instance != null)
            total_instance.updateOfflineStandInCount();

        // Reason 4 in updateMessageSent leads here; only authorized_offline takes the first
        // argument of 1.
        authorized_offline.increment(1, 1);
        authorized_online.increment(0, 1);
        authorized_timeout.increment(0, 1);
        authorized_upstream.increment(0, 1);

    }
}
