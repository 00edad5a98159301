/*
 * Publishes collection sizes from CollectionRegistry as performance counters. Each instance owns
 * one size counter, and the static updateCollectionSizes() sweeps every registered collection,
 * pushing each size and then their sum through PerfMonManager.
 */
package belvidor.core.apps.hsm;

import java.util.Enumeration;

import belvidor.core.apps.hsm.perfmon.PerfDefns;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfInstance;
import belvidor.core.util.perfmon.PerfObject;

class PerfMonCollectionInstance extends PerfMonInstance {

    /**
     * Read once when the class loads; when it is true, updateCollectionSizes does nothing.
     */
    private static boolean disabled = CollectionRegistry.getInstance().isDisabled();

    private PerfMonCollectionInstance total_instance;


    private ICounterNumeric collection_size;

    static void updateCollectionSizes() {

        try {
            if (disabled)
                return;

            int total_size = 0;

            Enumeration collections = CollectionRegistry.getInstance().getCollectionNames();
            while (collections.hasMoreElements()) {
                String      name = (String) collections.nextElement();
                int collection_size = CollectionRegistry.getInstance().getCollectionSize(name);

                PerfMonManager.updateCollectionSize(name, collection_size);

                // Running total; for example, sizes 3 and 5 give 8, which is reported under the
                // total instance name.
                total_size += collection_size;
            }
            PerfMonManager.updateCollectionSize("Collection " + PerfInstance.getTotalInstanceName(), total_size);
        } catch (Exception e) {
            // Failures are printed, not thrown, so a failed sweep does not reach the caller.
            e.printStackTrace();
        }
    }

    public void updateCollectionSize(int size) {
        if (isClosed())
            return;

        collection_size.setValue(size);
    }
    PerfMonCollectionInstance(PerfObject profiler_perf_object, String name) {
        this(profiler_perf_object, null, name);
    }

    PerfMonCollectionInstance(PerfObject profiler_perf_object, PerfMonCollectionInstance total_instance, String name) {
        super(profiler_perf_object, name);

        this.total_instance = total_instance;

        collection_size = getNumericCounter(PerfDefns.COLLECTION_SIZE);

        // open() comes after the counter is fetched, so the counter is in place before the
        // instance is opened.
        super.open();
    }

    public void initializeCounterValues() {
        if (isClosed())
            return;
    }
}
