/*
 * Publishes collection sizes to performance counters, and each instance holds one collection-size
 * counter chosen by node type. updateCollectionSizes walks every collection in the
 * CollectionRegistry, reports each size through PerfMonManager, then reports their sum under the
 * total instance name. On terminal driver nodes, three PosEntityProcessor sizes are also reported
 * and added to that sum, at most once per 30000 ms.
 */
package belvidor.core.node;

import java.util.Enumeration;

import belvidor.core.node.perfmon.InterchangePerfDefns;
import belvidor.core.node.perfmon.PosEntityProcessorPerfDefns;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfInstance;
import belvidor.core.util.perfmon.PerfObject;

class PerfMonCollectionInstance extends PerfMonInstance {

    /**
     * Read once when the class loads and never reassigned, so a later change in the registry does
     * not affect updateCollectionSizes.
     */
    private static boolean disabled = CollectionRegistry.getInstance().isDisabled();

    /**
     * Starts at 0, so the first call always passes the 30000 ms check.
     */
    private static long last_pos_entity_update = 0;

    private PerfMonCollectionInstance total_instance;  // Total instance

    private ICounterNumeric collection_size;

    static void updateCollectionSizes() {
        try {
            if (disabled) return;

            int total_size = 0;

            Enumeration collections = CollectionRegistry.getInstance().getCollectionNames();
            while (collections.hasMoreElements()) {
                String name = (String)collections.nextElement();
                int collection_size = CollectionRegistry.getInstance().getCollectionSize(name);

                // Update PerfMon instance
                PerfMonManager.updateCollectionSize(name, collection_size);
                total_size += collection_size;
            }

            // Runs on the first call after at least 30000 ms have passed since it last ran.
            long now = System.currentTimeMillis();
            // After a run at 100000 ms, a call at 120000 skips this block (difference 20000) and
            // one at 131000 runs it. On skipped calls the total holds only the registry
            // collections.
            if (now - last_pos_entity_update >= 30000) {
                last_pos_entity_update = now;
                if (PerfMonManager.getNodeType() == PerfMonManager.NodeType.TERMINAL_DRIVER) {
                    int[] endpoint_info_sizes = PosEntityProcessor.getEndpointInfoSizes();
                    int associated_pos_entities_size = endpoint_info_sizes[0];
                    int prev_associated_pos_entities_size = endpoint_info_sizes[1];
                    int entity_connection_stack_endpoints_size = PosEntityProcessor.getEntityConnectionStackSize();

                    total_size += associated_pos_entities_size;
                    total_size += prev_associated_pos_entities_size;
                    total_size += entity_connection_stack_endpoints_size;

                    PerfMonManager.updateCollectionSize("PosEntityProcessor.associated_pos_entities", associated_pos_entities_size);
                    PerfMonManager.updateCollectionSize("PosEntityProcessor.prev_associated_pos_entities", prev_associated_pos_entities_size);
                    PerfMonManager.updateCollectionSize("PosEntityProcessor.EntityConnectionStack.endpoints", entity_connection_stack_endpoints_size);
                } else if (PerfMonManager.getNodeType() == PerfMonManager.NodeType.INTERCHANGE) {
                }
            }

            PerfMonManager.updateCollectionSize("Collection " + PerfInstance.getTotalInstanceName(), total_size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateCollectionSize(int size) {
        // The instance stays closed until open runs, after close, or after an init error, and
        // collection_size is then not touched.
        if (isClosed()) return;
        collection_size.setValue(size);
    }

    PerfMonCollectionInstance(PerfObject profiler_perf_object, String name) {
        this(profiler_perf_object, null, name);
    }

    /**
     * Constructor.<br>
     * @param profiler_perf_object The perf. object which this instance will use.
     * @param total_instance    The total instance, or null.
     * @param name              The instance name.
     **/
    PerfMonCollectionInstance(PerfObject profiler_perf_object, PerfMonCollectionInstance total_instance, String name) {
        super(profiler_perf_object, name);
        // On an init error the constructor stops here, which leaves the counter unset and the
        // instance closed.
        if (PerfMonManager.initError()) return;
        this.total_instance = total_instance;
        if (PerfMonManager.getNodeType() == PerfMonManager.NodeType.TERMINAL_DRIVER) {
            collection_size = getNumericCounter(PosEntityProcessorPerfDefns.COLLECTION_SIZE);
        } else {
            collection_size = getNumericCounter(InterchangePerfDefns.COLLECTION_SIZE);
        }
        // open runs only after the counter is assigned, so an update that passes the closed check
        // always finds a counter.
        super.open();
    }


    public void initializeCounterValues() {
        if (isClosed()) return;
    }
}
