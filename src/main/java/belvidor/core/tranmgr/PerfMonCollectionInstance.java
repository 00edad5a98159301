/*
 * Publishes collection sizes as performance counters. The static updateCollectionSizes reports
 * every collection registered with CollectionRegistry on each call, and at most once per 30
 * seconds also walks all source and sink nodes to add up their timers, recon entities,
 * store-and-forward queue maps, recon entity batch mappings and the pin-tries size. It then
 * publishes a grand total under the total instance name. Each instance wraps one named
 * PerfInstance with a single size counter that is set through updateCollectionSize once opened.
 * The throttle timestamp is static, so every caller shares it.
 */
package belvidor.core.tranmgr;

import java.util.Enumeration;

import belvidor.core.tranmgr.perfmon.PerfDefns;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfInstance;
import belvidor.core.util.perfmon.PerfObject;

class PerfMonCollectionInstance extends PerfMonInstance {
    /**
     * Read once when the class is initialised, so a later change to the registry's disabled state
     * is not seen. While it is true, updateCollectionSizes publishes nothing, not even the total.
     */
    private static boolean disabled = CollectionRegistry.getInstance().isDisabled(); 
    
    static void updateCollectionSizes() {
        if (disabled) return;
        
        // Update the sizes of any registered collections
        //
        int total_size = 0;

        // Registered collections are reported on every call without throttling, and each size is
        // also added to the running total.
        Enumeration collections = CollectionRegistry.getInstance().getCollectionNames();
        while (collections.hasMoreElements()) {
            String name = (String) collections.nextElement();
            int collection_size = CollectionRegistry.getInstance().getCollectionSize(name);
            PerfMonManager.updateCollectionSize(name, collection_size);
            //
            // Accumulate the size of each profiler collection to come up with a total.
            //
            total_size += collection_size;
        }
        
        /*
         * Some collections require more intensive calculation so just throttle 
         * how often we calculate the size of these collections.
         */
        long now = System.currentTimeMillis();
        // last_throttled_update starts at 0, so the first call always runs the heavy pass.
        // Example: last pass at 100000 ms and a call at 125000 ms gives 25000, which is under
        // 30000, so the pass is skipped. On skipped calls the total published at the end holds
        // only the registry sizes, so it drops between heavy passes.
        if (now - last_throttled_update >= 30000) {
            last_throttled_update = now;
            int node_entities = 0;
            int node_timers = 0;
            int recon_entity_batch_date_mapping_size = 0;
            int recon_entity_batch_nr_mapping_size = 0;
            int trans_in_flight = 0;
            int tran_maps = 0;
            int tran_reservation_keys = 0;
            int allocated_send_slots = 0;
            
            // A null enumeration means there are no source nodes to count, and the loop is
            // skipped.
            Enumeration source_nodes = Config.source_node_mgr.getNodes();
            if (source_nodes != null) {
                while (source_nodes.hasMoreElements()) {
                    SourceNode src = (SourceNode) source_nodes.nextElement();
                    node_timers += src.getNrTimers();
                    node_entities += src.getNrReconEntities();
                    StoreAndForwardQueue safq = src.getStoreAndForwardQueue();
                    trans_in_flight += safq.getNrTransInFlight();
                    tran_maps += safq.getTranMapsSize();
                    tran_reservation_keys += safq.getTranReservationKeysSize(); 
                    allocated_send_slots += safq.getAllocatedSendSlotsSize(); 
                    // Batch mapping sizes are summed across every recon entity of every node, not
                    // per node.
                    Enumeration recon_entities = src.getReconEntities();
                    while (recon_entities.hasMoreElements()) {
                        ReconEntity re = (ReconEntity) recon_entities.nextElement();
                        recon_entity_batch_date_mapping_size += re.getBatchDateToBatchMappingSize();
                        recon_entity_batch_nr_mapping_size += re.getBatchNrToBatchMappingSize();
                    }
                }
            }
            
            // Sink nodes feed the same accumulators as source nodes, so each published figure
            // combines both kinds of node.
            Enumeration sink_nodes = Config.sink_node_mgr.getNodes();
            if (sink_nodes != null) {
                while (sink_nodes.hasMoreElements()) {
                    SinkNode snk = (SinkNode) sink_nodes.nextElement();
                    node_timers += snk.getNrTimers();
                    node_entities += snk.getNrReconEntities();
                    StoreAndForwardQueue safq = snk.getStoreAndForwardQueue();
                    trans_in_flight += safq.getNrTransInFlight();
                    tran_maps += safq.getTranMapsSize();
                    tran_reservation_keys += safq.getTranReservationKeysSize();
                    allocated_send_slots += safq.getAllocatedSendSlotsSize(); 
                    Enumeration recon_entities = snk.getReconEntities();
                    while (recon_entities.hasMoreElements()) {
                        ReconEntity re = (ReconEntity) recon_entities.nextElement();
                        recon_entity_batch_date_mapping_size += re.getBatchDateToBatchMappingSize();
                        recon_entity_batch_nr_mapping_size += re.getBatchNrToBatchMappingSize();
                    }
                }
            }
            
            // These sums reach the total only inside the throttled branch, which is why the total
            // is uneven between passes.
            total_size += node_entities;
            total_size += node_timers;
            total_size += recon_entity_batch_date_mapping_size;
            total_size += recon_entity_batch_nr_mapping_size;
            total_size += trans_in_flight;
            total_size += tran_maps;
            total_size += tran_reservation_keys;
            total_size += allocated_send_slots;
            
            // Each figure is published under a fixed name, as the sum over all nodes.
            PerfMonManager.updateCollectionSize("Node.entities", node_entities);
            PerfMonManager.updateCollectionSize("Node.timers", node_timers);
            PerfMonManager.updateCollectionSize("ReconEntity.batch_nr_to_batch_mapping", recon_entity_batch_nr_mapping_size);
            PerfMonManager.updateCollectionSize("ReconEntity.batch_date_to_batch_mapping", recon_entity_batch_date_mapping_size);
            PerfMonManager.updateCollectionSize("SAFQ.trans_in_flight", trans_in_flight);
            PerfMonManager.updateCollectionSize("SAFQ.tran_maps", tran_maps);
            PerfMonManager.updateCollectionSize("SAFQ.tran_reservation_keys", tran_reservation_keys);
            PerfMonManager.updateCollectionSize("SAFQ.allocated_send_slots", allocated_send_slots);
            
            // updateCounter publishes the pin-tries size and returns it, so the value is reported
            // and added to the total in one step.
            total_size += updateCounter("PinVelocity.pin_tries", PinVelocityManager.getTotalPinTriesSize());
        }
        
        // The total is published on every call, but it covers the node-derived sizes only on calls
        // that ran the throttled pass.
        PerfMonManager.updateCollectionSize("Collection " + PerfInstance.getTotalInstanceName(), total_size);
    }
    
    /**
     * Ignored until the constructor has opened the instance, and again after close.
     */
    public void updateCollectionSize(int size) {
        if (isClosed()) return;
        collection_size.setValue(size);
    }
    
    /**
     * Builds an instance with no total instance.
     */
    PerfMonCollectionInstance(PerfObject profiler_perf_object, String name) {
        this(profiler_perf_object, null, name);
    }

    PerfMonCollectionInstance(PerfObject profiler_perf_object, 
                              PerfMonCollectionInstance total_instance, 
                              String    name) {
        // Creates the named PerfInstance. If init has already failed, the early return below skips
        // open, so the instance stays closed and every update is ignored.
        super(profiler_perf_object, name);  
        
        if (PerfMonManager.initError()) return;
        
        this.total_instance = total_instance;
        
        // Falls back to the shared no-op counter when the base class could not create the
        // PerfInstance.
        collection_size = getNumericCounter(PerfDefns.COLLECTION_SIZE);
        
        // this will open the PerfInstance if none of the setup has failed above
        //
        super.open();
    }
    
    /**
     * Wraps the publish step so that a size can be reported and summed in a single expression.
     */
    private static int updateCounter(String name, int value) {
        PerfMonManager.updateCollectionSize(name, value);
        return value;
    }
    
    //////////////////////////////////////////////////////////////////////////
    // Overriding from PerfMonInstance
    //////////////////////////////////////////////////////////////////////////
    
    public void initializeCounterValues() {
        // Has no counter values to reset; the size counter keeps its last value.
        if (isClosed()) return;
    }
    
    //////////////////////////////////////////////////////////////////////////
    // Private instance attributes
    //////////////////////////////////////////////////////////////////////////
    
    private PerfMonCollectionInstance total_instance;
    
    /**
     * Milliseconds since the epoch of the last heavy pass, shared by all callers of the static
     * update.
     */
    private static long last_throttled_update = 0;
    
    private ICounterNumeric collection_size; 
}
