/*
 * Keeps the performance counters of a sink node. Each update first repeats the same call on a
 * shared totals instance, when one was given, and then changes its own counter, so the totals and
 * per-node values move together. The totals instance is built with the two-argument constructor,
 * which leaves total_instance null and so ends the forwarding chain. Public entry points return
 * early once the instance is closed. The protected helpers skip that check and rely on their
 * callers, one of which is the source node class crediting sink responses. The in-flight gauges
 * are raised and lowered by transaction state on some paths and by message type on others.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.tranmgr.perfmon.PerfDefns;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfObject;

class PerfMonSinkNodeInstance extends PerfMonNodeInstance
{
	/**
	 * Totals instance that receives a copy of every update. It is null when this object is itself
	 * the totals instance, and that null is what stops the recursion in every update method.
	 */
	private PerfMonSinkNodeInstance		    total_instance;
    
    // transaction counters
	private ICounterNumeric				    transactions_per_second;
	private ICounterNumeric				    request_transactions_per_second;
	private ICounterNumeric				    advice_transactions_per_second;
	/**
	 * Both timing averages are fed an elapsed value with a second argument of 100; the notes
	 * beside those calls give the raw unit as hundredths of a second.
	 */
	private ICounterFractional			    avg_event_enqueued_time;
	private ICounterFractional			    avg_event_processing_time;
	private ICounterFractional			    request_response_time;
	private ICounterFractional			    advice_response_time;
	private ICounterFractional			    notification_response_time;
	private ICounterFractional			    late_response_time;
	/**
	 * Approved and declined are updated as a pair on every decision, so their second arguments
	 * always grow together.
	 */
	private ICounterFractional			    transactions_approved;
	private ICounterFractional			    transactions_declined;
	/**
	 * Timeout counters are updated as a pair in updateTranTimedOut, but only for states 1 and 3 to
	 * 6.
	 */
	private ICounterFractional			    advice_timeouts;
	private ICounterFractional			    request_timeouts;
	private ICounterNumeric				    arrival_rate;
	private ICounterNumeric				    dispatch_rate;
	private ICounterNumeric			        settlement_entities;
	/**
	 * Gauge written with setValue in updateEventQueueLength rather than incremented.
	 */
	private ICounterNumeric			        processing_queue_length;
	private ICounterNumeric			        safq_size;
	/**
	 * In-flight gauges are raised by state in incrementInFlightCount and lowered by state or by
	 * message type in the decrement paths; the lowering paths guard against dropping below zero
	 * only in the places shown below.
	 */
	private ICounterNumeric			        req_in_flight;
	private ICounterNumeric			        adv_in_flight;
	private ICounterNumeric			        ntf_in_flight;
	  
   /**
    * Adds value to the store-and-forward queue size, here and in the totals.
    * decrementStoreAndForwardCount subtracts by the same amount, so callers pass matching values
    * to keep the size balanced.
    */
   public void incrementStoreAndForwardCount(int value)
   {
        if (this.isClosed())
            return;

        if (total_instance != null)
            total_instance.incrementStoreAndForwardCount(value);

        safq_size.increment(value);
    }

 /*
    * This method updates the count of notification messages in flight.
    * It's invoked when a message has been sent out from the Control Node.
    */
    public synchronized void incrementControlNodeInFlightCount(Tran tran)
    {
        if (this.isClosed())
            return;

        if (total_instance != null)
            total_instance.incrementControlNodeInFlightCount(tran);

        // The notification gauge is raised whatever the transaction's state, unlike
        // incrementInFlightCount, which picks a gauge by state.
        ntf_in_flight.increment(1);
    }

    /*************************************************************************
     * Constructor - readies the class for use by initalizing attributes
     ************************************************************************/
    PerfMonSinkNodeInstance(PerfObject node_perf_object, String name)
    {
        this(node_perf_object, null, name);     
    }

    /**
     * Looks up every counter from the perf object by its definition id and calls open() only after
     * all are assigned. If PerfMonManager reports an init error, the constructor returns before
     * that, leaving total_instance and all counters null and open() uncalled.
     */
    PerfMonSinkNodeInstance(PerfObject node_perf_object, PerfMonSinkNodeInstance total_instance, String name)
    {
        super(node_perf_object, name);
        if (PerfMonManager.initError())
			return;

        this.total_instance = total_instance;

        transactions_per_second         = getNumericCounter( PerfDefns.SNK_TRANS_PER_SEC );
        request_transactions_per_second = getNumericCounter( PerfDefns.SNK_REQ_PER_SEC );
        advice_transactions_per_second  = getNumericCounter( PerfDefns.SNK_ADV_PER_SEC );
        request_response_time           = getFractionalCounter( PerfDefns.SNK_REQ_RSP_TIME );
        advice_response_time            = getFractionalCounter( PerfDefns.SNK_ADV_RSP_TIME );
        notification_response_time      = getFractionalCounter( PerfDefns.SNK_NOTIFY_RSP_TIME );
        late_response_time              = getFractionalCounter( PerfDefns.SNK_LATE_RSP_TIME );
        transactions_approved           = getFractionalCounter( PerfDefns.SNK_TRANS_APPR );
        transactions_declined           = getFractionalCounter( PerfDefns.SNK_TRANS_DECL );
        advice_timeouts                 = getFractionalCounter( PerfDefns.SNK_ADV_TIMEOUTS );
        request_timeouts                = getFractionalCounter( PerfDefns.SNK_REQ_TIMEOUTS );
        arrival_rate                    = getNumericCounter( PerfDefns.SNK_ARRIVAL_RATE );
        dispatch_rate                   = getNumericCounter( PerfDefns.SNK_DISPATCH_RATE );
        settlement_entities              = getNumericCounter( PerfDefns.SNK_SETTLEMENT_ENTITIES );
        safq_size                       = getNumericCounter( PerfDefns.SNK_SAFQ_SIZE );
        req_in_flight                   = getNumericCounter( PerfDefns.SNK_REQ_IN_FLIGHT );
        adv_in_flight                   = getNumericCounter( PerfDefns.SNK_ADV_IN_FLIGHT );
        ntf_in_flight                   = getNumericCounter( PerfDefns.SNK_NTF_IN_FLIGHT );
        processing_queue_length         = getNumericCounter( PerfDefns.SNK_PROC_QUEUE_LENGTH );
        avg_event_enqueued_time         = getFractionalCounter( PerfDefns.SNK_AVG_EVENT_ENQUEUED_TIME );
        avg_event_processing_time       = getFractionalCounter( PerfDefns.SNK_AVG_EVENT_PROC_TIME );

        super.open();
    }


   /*************************************************************************
     * update the arrival rate count
     ************************************************************************/  
    public void updateArrivalRate()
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
    public void updateDispatchRate()
    {
        if (this.isClosed())
            return;

        // Update total counters if this is not the total instance.
        if (total_instance != null)
            total_instance.updateDispatchRate();

       dispatch_rate.increment(1);
    }
 

   /**
    * Accepted messages change no sink counter.
    */
   public void updateMessageAccepted(TranmgrMsg msg)
   { }   


    /**
     * Counterpart of incrementStoreAndForwardCount; nothing stops safq_size from going below zero
     * if more is removed than was added.
     */
    public void decrementStoreAndForwardCount(int value)
    {
        if (this.isClosed())
            return;

        if (total_instance != null)
            total_instance.decrementStoreAndForwardCount(value);

        safq_size.decrement(value);
    }


    /**
     * On timeout, only the notification gauge drops by one, with no check against zero and
     * regardless of state. Otherwise the current message's type is passed to updateInFlightCount,
     * which may lower a gauge, or raise one if the type is a request.
     */
    public  synchronized void decrementControlNodeInFlightCount(Tran tran, boolean timeout)
    {
        if (this.isClosed())
            return;
        
         if (total_instance != null)
            total_instance.decrementControlNodeInFlightCount(tran, timeout);

        if (timeout)
            ntf_in_flight.decrement(1);
        else
        {
            int msg_type = tran.msg.getMsgType();
            updateInFlightCount(msg_type);   
        }
    }

 /*
     * Increments the in-flight counter that matches the state of the 
     * transaction being sent out.
     */

   public   synchronized  void incrementInFlightCount(Tran tran)
    {
        if (this.isClosed())
            return;

       if (total_instance != null)
            total_instance.incrementInFlightCount(tran);
          
        // State 1 feeds the request gauge, states 3 to 6 feed the advice gauge and state 97 feeds
        // the notification gauge; any other state changes nothing. decrementInFlightCount uses the
        // same mapping on timeout, so a timed-out transaction lowers the gauge it raised.
        int state = tran.db.state;
        
        switch(state)
        {
            //request request cases
            case 1:   
                req_in_flight.increment(1);
                break;
            // advice request case
            case 3:
            case 4:
            case 5:
            case 6:
                adv_in_flight.increment(1);
                break;
           //notification part
             case 97:
                ntf_in_flight.increment(1);
                break;
            default:
                break;
        }
    }

   /**
    * Has no isClosed check. updateResponseReceived checks before calling it, and the source node
    * class calls it directly on the sink instance with a response time of 0. Every message type
    * bumps transactions_per_second, even types that match none of the branches below.
    */
   protected synchronized void updateTransactionResponseReceived(int msg_type, int rsp_time) 
    {
        if (total_instance != null)
            total_instance.updateTransactionResponseReceived(msg_type, rsp_time);

        transactions_per_second.increment(1);

        if (Iso8583.MsgType.isRequestResponse(msg_type) )
        {
            request_transactions_per_second.increment(1);
            request_response_time.increment(rsp_time, 100); //raw format = 1/100 secs
          
        }
        else if (Iso8583Post.MsgType.isNotificationAdviceResponse(msg_type))
        {
            // Reached only when the type is not a request response. The notification test comes
            // before the general advice test, so a type matching both is counted here, and
            // notification replies get no per-second sub-counter.
            notification_response_time.increment( rsp_time, 100 );
        }
        else if (Iso8583.MsgType.isAdviceResponse(msg_type))
        {
            advice_transactions_per_second.increment(1);
            advice_response_time.increment( rsp_time, 100 );
        }
    }

   /**
    * Both counters get a second argument of 1 on every decision, but only the approved counter
    * also gets 1 as its first. After approve, approve, decline, the approved counter has received
    * first arguments summing to 2 over second arguments summing to 3, and the declined counter 1
    * over 3.
    */
   protected synchronized void updateApprovedCount()
    {
        if (total_instance != null)
            total_instance.updateApprovedCount();

        transactions_approved.increment(1, 1);
        transactions_declined.increment(0, 1);
    }

   protected synchronized void updateDeclinedCount()
    {
        if (total_instance != null)
            total_instance.updateDeclinedCount();

        transactions_approved.increment(0, 1);
        transactions_declined.increment(1, 1);
    }

 /**
  * settlement_entities is reset to 0 by initializeCounterValues on this instance only, while
  * increments and decrements also reach the totals.
  */
 public synchronized void incrementSettlementEntityCount(int value)
    {
        if (this.isClosed())
            return;
        
        if (total_instance != null)
            total_instance.incrementSettlementEntityCount(value);
        
        settlement_entities.increment(value);

    }


 /**
  * Maps the message type to one of the timestamp kinds recorded on the transaction and returns the
  * matching sink-side response time, cast to int. Kinds other than 1, 3, 7 and 9 give 0, so such a
  * late response still enters late_response_time, as a zero.
  */
 protected int calculateActualSinkResponseTime(Tran tran, TranmgrMsg msg)
   {
        int msg_type = msg.getMsgType();
        int timestamp = Tran.Timestamp.getTimestamp(msg_type);
        
        //find the correct response time based on the message type
        switch(timestamp)
        {
            case 1:  return (int)tran.getSinkRequestResponseTime();
            case 3:  return (int)tran.getSinkAdviceResponseTime();
            case 7:  return (int)tran.getSinkReversalResponseTime();
            case 9:  return (int)tran.getSinkReconAdviceResponseTime();
            default: return 0;  //other message types have no tracked response time
        }
    }

     /**
     * method to update the average time it takes for incoming messages to be 
     *enqueued so that it can be picked up for processing.
     */
   public synchronized void updateAverageEventEnqueuedTime(int elapsed_time)
    {
        // Public entry point with the closed check; the elapsed value is recorded unchanged in
        // both this instance and the totals.
        if (this.isClosed())
            return;
        
         if (total_instance != null)
            total_instance.updateAverageEventEnqueuedTime(elapsed_time);

         avg_event_enqueued_time.increment(elapsed_time, 100); //raw format = 1/100 secs
    } 

  /**
     * Update the total number of timed out messages. 
     */
    public void updateTranTimedOut(Tran tran)
    {
        if ( this.isClosed() )
            return;

        // Update total counters if this is not the total instance.
        if (total_instance != null)
            total_instance.updateTranTimedOut(tran);

        // Uses the same state mapping as incrementInFlightCount. Only the timeout counters change
        // here; the in-flight gauges are lowered separately through decrementInFlightCount. For
        // example, a transaction in state 4 adds 1 over 1 to advice_timeouts and 0 over 1 to
        // request_timeouts.
        switch( tran.db.state )
        {
            case 1:
                request_timeouts.increment(1, 1);
                advice_timeouts.increment(0, 1);
                break;
      
            case 3:
            case 4:
            case 5:
            case 6:
                request_timeouts.increment(0, 1);
                advice_timeouts.increment(1, 1);
                break;
                          
            default:
                break;
        }
    }

    /**
     * Updates the response counters and the approved/declined counts when a 
     * response is received for a transaction.
     */
    public void updateResponseReceived(Tran tran, int elapsed)
    {
        if ( this.isClosed() )
            return;

        try
        {
            // The type and the response code in field 39 are both taken from the transaction's
            // current message. Type 530 is skipped entirely: it gets neither a response time nor
            // an approved or declined count.
            int msg_type = tran.msg.getMsgType();
            String rsp_code = tran.msg.getField(39);

            if (msg_type != 530)
            {
                updateTransactionResponseReceived(msg_type, elapsed);

                // Any code that isApprove rejects is counted as declined; there is no third
                // outcome.
                if (Iso8583.RspCode.isApprove(rsp_code))
                    updateApprovedCount();
                else
                    updateDeclinedCount();
            }
        }
        catch (Throwable e)
        {
            // Any failure, such as a transaction without a message, is recorded and not thrown to
            // the caller, so a metric update cannot abort transaction handling.
            EventRecorder.recordEvent(e);
        }
    }

    /**
    * Records the response time of a response that arrived after its 
    * transaction timed out.
    */

    public void updateLateResponseReceived(Tran tran, TranmgrMsg msg)
    {
        if ( this.isClosed() )
            return;
        
        // The time is taken from the transaction's own timestamps; updateResponseReceived instead
        // uses the elapsed value its caller supplies.
        int rsp_time = calculateActualSinkResponseTime(tran, msg);
        updateLateResponseTime(rsp_time);
    }


    /**
     * No closed check; updateLateResponseReceived performs it before calling.
     */
    protected synchronized void updateLateResponseTime(int rsp_time)
    {     
        if (total_instance != null)
            total_instance.updateLateResponseTime(rsp_time);

        late_response_time.increment( rsp_time, 100 );
    }    
   
   
    public synchronized void updateEventQueueLength(int length)
    {
        if ( this.isClosed() )
            return;
        
        // Update total counters if this is not the total instance.
        if (total_instance != null)
            total_instance.updateEventQueueLength(length);

        // The length is set, not added. The totals instance receives the same setValue, so it
        // shows the last length reported by any node rather than a sum. For example, if node A
        // reports 5 and then node B reports 2, the totals read 2.
        processing_queue_length.setValue(length);
    }

     /**
     * method to update the average time it takes for messages to be processed
     */
     public synchronized void updateAverageEventProcessingTime(int elapsed_time)
    {
        if ( this.isClosed() )
            return;
        
        // Update total counters if this is not the total instance.
        if (total_instance != null)
            total_instance.updateAverageEventProcessingTime(elapsed_time);

        avg_event_processing_time.increment(elapsed_time, 100); //raw format = 1/100 secs
    }
 
   /**
    * Resets only settlement_entities, and only on this instance; the reset is not forwarded to the
    * totals.
    */
   public void initializeCounterValues()
    {
        if ( this.isClosed() )
            return;
         
         settlement_entities.setValue(0);      
    }

 /**
  * Sent messages change no sink counter.
  */
 public void updateMessageSent(Tran tran, TranmgrMsg msg)
   { }

    /**
     * On timeout, lowers the gauge picked by state, using the same mapping as
     * incrementInFlightCount and never going below zero. States outside that mapping change
     * nothing. Without a timeout, the current message type decides through updateInFlightCount.
     */
    public  synchronized void decrementInFlightCount(Tran tran, boolean timeout)
    {
        if (this.isClosed())
            return;
        
        if (total_instance != null)
            total_instance.decrementInFlightCount(tran, timeout);

        if (timeout)
        {  
            int state = tran.db.state;
            switch(state)
            {
                case 1:
                    if (req_in_flight.getValue() > 0)
                        req_in_flight.decrement(1);
                    break;
                // advice request case
                case 3:
                case 4:
                case 5:
                case 6:
                    if (adv_in_flight.getValue() > 0)
                        adv_in_flight.decrement(1);
                    break;
                //notification part
                case 97:
                    if (ntf_in_flight.getValue() > 0)
                        ntf_in_flight.decrement(1);
                    break;
            }
        }
        else
        {
            int msg_type = tran.msg.getMsgType();
            updateInFlightCount(msg_type);     
        }
    }

 public synchronized void decrementSettlementEntityCount(int value)
    {
        if (this.isClosed())
            return;

        if (total_instance != null)
            total_instance.decrementSettlementEntityCount(value);
        
        // Counterpart of incrementSettlementEntityCount; there is no floor at zero here.
        settlement_entities.decrement(value);

    }

   /**
    * Runs under this instance's lock and is also reached on the totals instance through the
    * forwarded decrement calls. The listed types change no gauge. Request types raise a gauge, and
    * the matching response types lower it, stopping at zero. So a reply with no recorded request
    * leaves the gauge at 0 rather than -1.
    */
   protected synchronized void updateInFlightCount(int msg_type)
    {    
        // these message types are not tracked as in flight
        if ( (msg_type == 1330) ||
               (msg_type == 818) ||
               (msg_type == 1314) ||
               (msg_type == 1315) ||
               (msg_type == 802) ||
               (msg_type == 803)    )
            return;

        // The tests are tried in order, so a type matching several of them updates only the first
        // matching gauge.
        if (Iso8583.MsgType.isRequestRequest(msg_type))
            req_in_flight.increment(1);
        else if (Iso8583.MsgType.isRequestResponse(msg_type))
        {
            if (req_in_flight.getValue() > 0)
                req_in_flight.decrement(1);
        }
        else if (Iso8583Post.MsgType.isNotificationAdviceRequest(msg_type))
            ntf_in_flight.increment(1);
        else if (Iso8583Post.MsgType.isNotificationAdviceResponse(msg_type))
        {
            if (ntf_in_flight.getValue() > 0)
                ntf_in_flight.decrement(1);
        }
        else if (Iso8583.MsgType.isRequestAdvice(msg_type))
            adv_in_flight.increment(1);
        else if (Iso8583.MsgType.isAdviceResponse(msg_type))
        {
            if (adv_in_flight.getValue() > 0)
                adv_in_flight.decrement(1);
        }

     }
}
