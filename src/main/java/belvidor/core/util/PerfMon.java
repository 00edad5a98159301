package belvidor.core.util;

import com.ms.dll.DllLib;

/**
 * Wraps one native performance object. Native failures are reported through Log.reportEvent and
 * never thrown. After a failure, callers get inert Instance and Counter objects, so counting code
 * needs no failure checks.
 */
public class PerfMon
{
    /**
     * A Counter from a successful getCounter is produced from the native counter address by
     * DllLib.ptrToStruct. A plain new Counter() is an ordinary Java object tied to no native
     * counter.
     */
    public class Counter {
        public int value;
    }

    /**
     * Returned when the object or instance could not be registered. Its getCounter hands out a
     * fresh, unconnected Counter on every call, so updates only touch that Java object.
     */
    public class Instance {
        public Counter getCounter(int index)
        {
            return new Counter(); // dummy return
        }
    }

    /**
     * A named instance added through AddInstance. Native lookups need both the owning object's
     * handle and this instance_handle.
     */
    private class MultipleInstance extends Instance {
        int     instance_handle = -1;
        String    instance_name = null;

        MultipleInstance(String instance_name, int handle) {
            this.instance_name   = instance_name;
            this.instance_handle = handle;
        }

        public Counter
        getCounter(int index)
        {
            // Out parameter that receives the native address of the counter.
            int[] temp = new int[1];
            int   rc   = GetInstanceCounterAddr(object_handle[0], instance_handle, index, temp);
            if (rc != PERFMON_SUCCESS) {
                // The event carries the context, the counter index and the reporting method, in
                // that order.
                String[] parms = {"Service: " + service + "; Object: " + object + "; Instance: " + instance_name, Integer.toString(index), "PerfMon.MultipleInstance.getCounter"};
                Log.reportEvent(getId(rc), parms);
                return new Counter();   // dummy return
            }
            // The Counter class is looked up on first use and cached in counterClass for later
            // calls.
            return (Counter)DllLib.ptrToStruct(counterClass != null ? counterClass : (counterClass = classForName("belvidor.core.util.PerfMon$Counter")), temp[0]);
        }

        private static Class counterClass;
        private static Class classForName(String name) {
            try {
                return Class.forName(name);
            } catch(ClassNotFoundException e) {
                // Turns the checked exception into an Error so the lookup can sit inside an
                // expression without a throws clause.
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
    }

    /**
     * The default instance of the object, addressed by the object handle alone; its events name
     * the instance "Default".
     */
    private class SingleInstance extends Instance {
        public Counter
        getCounter(int index)
        {
            int[] temp = new int[1];
            int   rc   = GetCounterAddr(object_handle[0], index, temp);
            if (rc != PERFMON_SUCCESS) {
                String[] parms = {"Service: " + service + "; Object: " + object + "; Instance: Default", Integer.toString(index), "PerfMon.SingleInstance.getCounter"};
                Log.reportEvent(getId(rc), parms);
                return new Counter();   // dummy return
            }
            return (Counter)DllLib.ptrToStruct(counterClass != null ? counterClass : (counterClass = classForName("belvidor.core.util.PerfMon$Counter")), temp[0]);
        }

        private static Class counterClass;
        private static Class classForName(String name) {
            try {
                return Class.forName(name);
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
    }

    /**
     * Maps a native PerfMon error code to the event id that is reported.
     */
    static int
    getId(int error_code)
    {
        // Only codes 1 to 15 have an event id. Any other code, including PERFMON_SUCCESS, gives
        // -1. Every listed id has the top bit set, so all results are negative as Java ints.
        switch (error_code)
        {
            case PERFMON_TOO_MANY_REGISTERED:               return 0x8000044C;
            case PERFMON_CANT_ACCESS_POST_PERF_INFO:        return 0x8000044D;
            case PERFMON_CANT_READ_PERF_APP_LIST_SIZE:      return 0x8000044E;
            case PERFMON_CANT_READ_PERF_APP_LIST_VALUE:     return 0x8000044F;
            case PERFMON_UNABLE_ALLOC_MEMORY:               return 0x80000450;
            case PERFMON_CANT_UPDATE_PERF_APP_LIST_DATA:    return 0x80000451;
            case PERFMON_CANT_READ_COUNTER_VALUE:           return 0x80000452;
            case PERFMON_ILLEGAL_INDEX:                     return 0x80000453;
            case PERFMON_REGISTER_FIRST:                    return 0x80000454;
            case PERFMON_COULD_NOT_CREATE_FILE_MAP:         return 0x80000455;
            case PERFMON_COULD_NOT_ACCESS_FILE_MAP:         return 0x80000456;
            case PERFMON_UNREGISTERED_INSTANCE:             return 0x80000457;
            case PERFMON_INSTANCE_NAME_TOO_LONG:            return 0x80000458;
            case PERFMON_INSTANCES_ADDED:                   return 0xC0000459;
            case PERFMON_CANT_OPEN_OBJECT_KEY:              return 0x8000045A;
            default:                                        return -1;
        }
    }

    /**
     * Return codes of the native calls. Only 0 counts as success, and each new code needs a case
     * in getId to get its own event id.
     */
    public static final int PERFMON_SUCCESS                    = 0;
    public static final int PERFMON_TOO_MANY_REGISTERED         = 1;
    public static final int PERFMON_CANT_ACCESS_POST_PERF_INFO = 2;
    public static final int PERFMON_CANT_READ_PERF_APP_LIST_SIZE = 3;
    public static final int PERFMON_CANT_READ_PERF_APP_LIST_VALUE = 4;
    public static final int PERFMON_UNABLE_ALLOC_MEMORY         = 5;
    public static final int PERFMON_CANT_UPDATE_PERF_APP_LIST_DATA = 6;
    public static final int PERFMON_CANT_READ_COUNTER_VALUE     = 7;
    public static final int PERFMON_ILLEGAL_INDEX             = 8;
    public static final int PERFMON_REGISTER_FIRST             = 9;
    public static final int PERFMON_COULD_NOT_CREATE_FILE_MAP = 10;
    public static final int PERFMON_COULD_NOT_ACCESS_FILE_MAP = 11;
    public static final int PERFMON_UNREGISTERED_INSTANCE     = 12;
    public static final int PERFMON_INSTANCE_NAME_TOO_LONG     = 13;
    public static final int PERFMON_INSTANCES_ADDED     = 14;
    public static final int PERFMON_CANT_OPEN_OBJECT_KEY = 15;

    /**
     * Size of a counter, delta, or timer item in a sample
     */
    public static final int PERF_SIZE_DWORD        = 0x00000000;


    /**
     * Counter Type
     */

    /**
     * The value of the counter is whatever in the item is currently at the time
     * it is requested by the consumer - raw data
     */
    public static final int PERF_TYPE_NUMBER       = 0x00000000;

    /**
     * Calculates a counter based on the contents of the data - one of rate
     * fraction, or base
     */
    public static final int PERF_TYPE_COUNTER      = 0X00000400;

    /**
     * Always returns zero (0)
     */
    public static final int PERF_TYPE_ZERO         = 0X00000C00;

    /**
     * Subtypes of PERF_TYPE_NUMBER
     */

    /**
     * Display as is - no additional qualifiers
     */
    public static final int PERF_NUMBER_HEX        = 0x00000000;

    /**
     * Display as is but provide hint that it should be displayed as a decimal
     * number
     */
    public static final int PERF_NUMBER_DECIMAL    = 0x00010000;

    /**
     * Display as is but decimal number should be scaled by 1000 for fixed
     * decimal point before display
     */
    public static final int PERF_NUMBER_DEC_1000   = 0x00020000;

    /**
     * Subtypes of PERF_TYPE_COUNTER
     */
    public static final int PERF_COUNTER_VALUE     = 0x00000000;
    /**
     * Subtype values reuse the bits of the PERF_NUMBER_* values: 0x00010000 is both
     * PERF_NUMBER_DECIMAL and PERF_COUNTER_RATE. A subtype therefore only has meaning together
     * with its PERF_TYPE_* value.
     */
    public static final int PERF_COUNTER_RATE      = 0x00010000;
    public static final int PERF_COUNTER_FRACTION  = 0x00020000;
    public static final int PERF_COUNTER_BASE      = 0x00030000;
    public static final int PERF_COUNTER_ELAPSED   = 0x00040000;

    /**
     * This is a length of a queue
     */
    public static final int PERF_COUNTER_QUEUELEN  = 0x00050000;

    /**
     * This is a bucket of a histogram
     */
    public static final int PERF_COUNTER_HISTOGRAM = 0x00060000;

    /**
     * Timer subtypes
     */

    /**
     * Timer tick is in cycles
     */
    public static final int PERF_TIMER_TICK        = 0x00000000;

    /**
     * Timer tick is in 100 ns
     */
    public static final int PERF_TIMER_100NS       = 0x00100000;

    /**
     * Each of these flags is a single bit from 0x00200000 to 0x02000000, so they combine with a
     * type by OR without overlapping.
     */
    public static final int PERF_OBJECT_TIMER      = 0x00200000;

    public static final int PERF_DELTA_COUNTER     = 0x00400000;

    public static final int PERF_DELTA_BASE        = 0x00800000;

    public static final int PERF_INVERSE_COUNTER   = 0x01000000;

    public static final int PERF_MULTI_COUNTER     = 0x02000000;


    /**
     * Counter Display Flags
     */
    public static final int PERF_DISPLAY_NO_SUFFIX = 0x00000000;
    /**
     * "/sec"
     */
    public static final int PERF_DISPLAY_PER_SEC   = 0x10000000;
    /**
     * "%"
     */
    public static final int PERF_DISPLAY_PERCENT   = 0x20000000;
    /**
     * "secs"
     */
    public static final int PERF_DISPLAY_SECONDS   = 0x30000000;
    /**
     * display data but don't graph it.
     */
    public static final int PERF_DISPLAY_NOSHOW    = 0x40000000;

    /**
     * Predefined counter types
     */

    /**
     * 32 bit counter that measures the rate of operations per second
     */
    public static final int PERF_COUNTER_COUNTER        = (PERF_SIZE_DWORD | PERF_TYPE_COUNTER | PERF_COUNTER_RATE | PERF_TIMER_TICK | PERF_DELTA_COUNTER | PERF_DISPLAY_PER_SEC);

    /**
     * 32 bit counter that measures the time that the object is running
     */
    public static final int PERF_COUNTER_TIMER         = (PERF_SIZE_DWORD | PERF_TYPE_COUNTER | PERF_COUNTER_RATE | PERF_TIMER_TICK | PERF_DELTA_COUNTER | PERF_DISPLAY_PERCENT);

    /**
     * The length of a queue measured by periodic samples
     */
    public static final int PERF_COUNTER_QUEUELEN_TYPE  = (PERF_SIZE_DWORD | PERF_TYPE_COUNTER | PERF_COUNTER_QUEUELEN | PERF_TIMER_TICK | PERF_DELTA_COUNTER | PERF_DISPLAY_NO_SUFFIX);

    /**
     * 32 bit raw counter, displayed as a decimal number
     */
    public static final int PERF_COUNTER_RAWCOUNT       = (PERF_SIZE_DWORD | PERF_TYPE_NUMBER | PERF_NUMBER_DECIMAL | PERF_DISPLAY_NO_SUFFIX);

    /**
     * 32 bit raw counter, dislpayed as a hex number
     */
    public static final int PERF_COUNTER_RAWCOUNT_HEX   = (PERF_SIZE_DWORD | PERF_TYPE_NUMBER | PERF_NUMBER_HEX | PERF_DISPLAY_NO_SUFFIX);

    /**
     * 32 bit fraction, displayed as a percentage
     */
    public static final int PERF_SAMPLE_FRACTION        = (PERF_SIZE_DWORD | PERF_TYPE_COUNTER | PERF_COUNTER_FRACTION | PERF_DELTA_COUNTER | PERF_DELTA_BASE | PERF_DISPLAY_PERCENT);

    /**
     * Same bits as PERF_COUNTER_COUNTER but without the "/sec" suffix: 0x400 | 0x10000 | 0x400000
     * = 0x00410400.
     */
    public static final int PERF_SAMPLE_COUNTER         = (PERF_SIZE_DWORD | PERF_TYPE_COUNTER | PERF_COUNTER_RATE | PERF_TIMER_TICK | PERF_DELTA_COUNTER | PERF_DISPLAY_NO_SUFFIX);

    /**
     * Other counters
     */

    /**
     * 32 bit value that is not a counter or is used as a base for other
     * counters. Not displayed, except as part of other counter calculations
     */
    public static final int PERF_COUNTER_NODATA         = (PERF_SIZE_DWORD | PERF_DISPLAY_NOSHOW);

    /**
     * Inverse of PERF_COUNTER_TIMER
     */
    public static final int PERF_COUNTER_TIMER_INV      = (PERF_COUNTER_TIMER | PERF_INVERSE_COUNTER);

    /**
     * Base for a sampling fraction
     */
    public static final int PERF_SAMPLE_BASE            = (PERF_COUNTER_NODATA | PERF_TYPE_COUNTER | PERF_COUNTER_BASE | PERF_SIZE_DWORD | 0x00000001);

    /**
     * 0x400 | 0x20000 | 0x30000000 = 0x30020400; no size bits are added because PERF_SIZE_DWORD is
     * 0.
     */
    public static final int PERF_AVERAGE_TIMER          = (PERF_TYPE_COUNTER | PERF_COUNTER_FRACTION | PERF_DISPLAY_SECONDS);

    /**
     * Base for average counters
     */
    public static final int PERF_AVERAGE_BASE           = (PERF_TYPE_COUNTER | PERF_COUNTER_BASE | PERF_SIZE_DWORD | PERF_DISPLAY_NOSHOW | 0x00000002);

    /**
     * Counter where the number of operations during an interval is
     * averaged
     */
    public static final int PERF_AVERAGE_BULK           = (PERF_TYPE_COUNTER | PERF_COUNTER_FRACTION | PERF_DISPLAY_NOSHOW);

    /**
     * 100 ns timers
     */
    public static final int PERF_100NSEC_TIMER          = (PERF_COUNTER_TIMER | PERF_TIMER_100NS);
    /**
     * PERF_COUNTER_TIMER_INV already has PERF_INVERSE_COUNTER, so the extra OR changes nothing:
     * 0x20410400 | 0x01000000 | 0x00100000 = 0x21510400.
     */
    public static final int PERF_100NSEC_TIMER_INV      = (PERF_COUNTER_TIMER_INV | PERF_TIMER_100NS | PERF_INVERSE_COUNTER);

    public static final int PERF_COUNTER_MULTI_TIMER    = (PERF_TYPE_COUNTER | PERF_COUNTER_RATE | PERF_TIMER_TICK | PERF_DELTA_COUNTER | PERF_MULTI_COUNTER | PERF_DISPLAY_PERCENT);

    public static final int PERF_COUNTER_MULTI_TIMER_INV   = (PERF_COUNTER_MULTI_TIMER | PERF_INVERSE_COUNTER);
    /**
     * 0x40000000 | 0x400 | 0x30000 | 0x02000000 = 0x42030400.
     */
    public static final int PERF_COUNTER_MULTI_BASE     = (PERF_COUNTER_NODATA | PERF_TYPE_COUNTER | PERF_COUNTER_BASE | PERF_MULTI_COUNTER);
    public static final int PERF_100NSEC_MULTI_TIMER    = (PERF_COUNTER_MULTI_TIMER | PERF_TIMER_100NS);
    public static final int PERF_100NSEC_MULTI_TIMER_INV = (PERF_COUNTER_MULTI_TIMER_INV |PERF_TIMER_100NS);

    public static final int PERF_RAW_FRACTION           = (PERF_TYPE_COUNTER | PERF_COUNTER_FRACTION | PERF_DISPLAY_PERCENT);
    /**
     * The low bits 1, 2 and 3 are all that separate PERF_SAMPLE_BASE, PERF_AVERAGE_BASE and
     * PERF_RAW_BASE (0x40030401, 0x40030402, 0x40030403).
     */
    public static final int PERF_RAW_BASE               = (PERF_TYPE_COUNTER | PERF_COUNTER_BASE | PERF_SIZE_DWORD | PERF_DISPLAY_NOSHOW | 0x00000003);

    /**
     * Only the top bit is set, so as a Java int this equals Integer.MIN_VALUE and is negative.
     */
    public static final int PERF_COUNTER_HISTOGRAM_TYPE = 0x80000000;

    public static final int PERF_COUNTER_DELTA          = (PERF_TYPE_COUNTER | PERF_COUNTER_VALUE | PERF_DELTA_COUNTER);

    /**
     * Detail levels
     */
    public static final int PERF_DETAIL_NOVICE          = 100;

    public static final int PERF_DETAIL_ADVANCED        = 200;

    public static final int PERF_DETAIL_EXPERT          = 300;

    public static final int PERF_DETAIL_WIZARD          = 400;

    /**
     * An array so RegisterObject can write the handle into it. -1 means not registered or already
     * deregistered, and every method checks for it before calling native code.
     */
    int[]           object_handle   = {-1};
    String          service         = null;
    String          object          = null;

    /**
     * Never throws on a registration failure. It reports the event and leaves the handle at -1, so
     * instances come back inert and setupCounter does nothing.
     */
    public PerfMon(String service, String object, int perf_time, int perf_freq) {
        this.service = service;
        this.object  = object;
        int rc = RegisterObject(service, object, perf_time, perf_freq, object_handle);
        if (rc != PERFMON_SUCCESS) {
            // Forced back to -1 whatever RegisterObject left in the array, so every error code
            // leads to the same unregistered state.
            object_handle[0] = -1;
            String[] parms = {"Service: " + this.service + "; Object: " + this.object};
            Log.reportEvent(getId(rc), parms);
        }
    }

    private static native int RegisterObject(String service, String name, int perf_time, int perf_freq, int[] object_handle);

    /**
     * close() is normally called by finalize().
     */
    public void
    close() {
        // A second call returns here, so an explicit close followed by finalize deregisters only
        // once; the DeregisterObject result is ignored.
        if (object_handle[0] == -1) return;
        DeregisterObject(object_handle[0]);
        object_handle[0] = -1;
    }

    public void deregister() {
        if (object_handle[0] == -1) return;
        DeregisterObject(object_handle[0]);
        object_handle[0] = -1;
    }

    private static native int DeregisterObject(int object_handle);

    public Instance getDefaultInstance() {
        if (object_handle[0] == -1) return new Instance();
        return new SingleInstance();
    }

    /**
     * Create a new instance of this object.
     */
    public Instance createInstance(String instance) {
        // AddInstance writes the new instance handle into temp[0].
        if (object_handle[0] == -1) return new Instance();
        int[] temp = {-1};
        int   rc   = AddInstance(object_handle[0], instance, temp);
        if (rc != PERFMON_SUCCESS) {
            temp[0] = -1;
            String[] parms = {"Service: " + this.service + "; Object: " + this.object + "; Instance: " + instance};
            Log.reportEvent(getId(rc), parms);
            return new Instance();
        }
        // No record of created instances is kept here, so passing the same name twice calls
        // AddInstance twice.
        return new MultipleInstance(instance, temp[0]);
    }

    private static native int AddInstance(int object_handle, String name, int[] instance_handle);

    /**
     * Setup the variable with the given index in this object.
     */
    public void setupCounter(int index, int default_scale, int detail_level, int counter_type) {
        // An unregistered object ignores counter setup without reporting anything.
        if (object_handle[0] == -1) return;
        int rc = SetupCounter(object_handle[0], index, default_scale, detail_level, counter_type);
        if (rc != PERFMON_SUCCESS) {
            String[] parms = {"Service: " + this.service + "; Object: " + this.object, Integer.toString(index), "PerfMon.setupCounter"};
            Log.reportEvent(getId(rc), parms);
        }
    }

    private static native int SetupCounter(int object_handle, int idx, int scale, int detl_lvl, int ctr_type);

  /**
   * Deregisters an object that was never closed once it is collected.
   */
  protected void finalize() {
    close();
  }

    /**
     * Get the address of the default (and only) instance of the given variable.
     */
    static native int
    GetCounterAddr(int object_handle, int idx, int[] addr);

    /**
     * Get the address of the instance with the given handle of the given variable.
     */
    static native int
    GetInstanceCounterAddr(int object_handle, int instance_handle, int idx, int[] addr);
}
