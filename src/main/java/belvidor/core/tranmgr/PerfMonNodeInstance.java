/*
 * Abstract base for the per-node perf instances. PerfMonManager registers source and sink node
 * instances, and its NodeQueueListener calls the queue-length and enqueued-time updates declared
 * here, while subclasses supply the transaction, message and rate updates.
 */
package belvidor.core.tranmgr;

import belvidor.core.util.perfmon.PerfObject;

abstract class PerfMonNodeInstance extends PerfMonInstance
{
    /**
     * The node name becomes the instance name, matching the key PerfMonManager stores it under.
     */
    protected PerfMonNodeInstance(PerfObject node_perf_object, String node_name)
    {
        super(node_perf_object, node_name);
    }
    
    public abstract void incrementInFlightCount(Tran tran);

    public abstract void decrementInFlightCount(Tran tran, boolean from_cache);

    public abstract void updateTranTimedOut(Tran tran);
   
    public abstract void updateResponseReceived(Tran tran, int ms);
   
    public abstract void updateAverageEventEnqueuedTime(int ms);

    public abstract void updateMessageAccepted(TranmgrMsg msg);

    public abstract void updateMessageSent(Tran tran, TranmgrMsg msg);

    public abstract void updateArrivalRate();

    public abstract void updateDispatchRate();
    
    public abstract void updateEventQueueLength(int n);

    public abstract void incrementSettlementEntityCount(int n);

    public abstract void decrementSettlementEntityCount(int n);

    public abstract void incrementStoreAndForwardCount(int n);

    public abstract void decrementStoreAndForwardCount(int n);

    public abstract void updateAverageEventProcessingTime(int ms);

}
