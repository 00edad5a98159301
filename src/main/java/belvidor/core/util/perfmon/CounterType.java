/*
 * Describes Windows performance-counter types as 32-bit codes, built by OR-ing bit fields for
 * size, kind, subtype, timer base, calculation modifiers and display suffix. Each code is paired
 * with the PerfCounter class that holds its values. The five public constants are the only
 * instances. A caller passes one to newPerfCounter, which creates that class by reflection and
 * initialises it with the counter and instance definitions. isBaseCounter and
 * isVariableSizeCounter test bits of the code, and toLong exposes the raw code.
 */
package belvidor.core.util.perfmon;

public class CounterType {

    private static final long PERF_SIZE_DWORD        = 0x00000000L;

    private static final long PERF_SIZE_LARGE        = 0x00000100L;

    private static final long PERF_SIZE_ZERO         = 0x00000200L;

    /**
     * Masks both size bits, 0x100 | 0x200 = 0x300; the DWORD value adds nothing because it is
     * zero.
     */
    private static final long PERF_SIZE_VARIABLE_LEN  =
                                                        (PERF_SIZE_DWORD
                                                       | PERF_SIZE_LARGE)
                                                       |
                                                       PERF_SIZE_ZERO   ;


    private static final long PERF_TYPE_NUMBER       = 0x00000000L;

    private static final long PERF_TYPE_COUNTER      = 0x00000400L;

    private static final long PERF_TYPE_TEXT         = 0x00000800L;

    private static final long PERF_TYPE_ZERO         = 0x00000C00L;


    private static final long PERF_NUMBER_HEX        = 0x00000000L;

    private static final long PERF_NUMBER_DECIMAL    = 0x00010000L;

    private static final long PERF_NUMBER_DEC_1000   = 0x00020000L;


    private static final long PERF_COUNTER_VALUE     = 0x00000000L;

    /**
     * These subtypes reuse the bit positions of the PERF_NUMBER_* and PERF_TEXT_* values:
     * 0x00010000 is both PERF_COUNTER_RATE and PERF_NUMBER_DECIMAL, so these bits alone do not
     * identify a subtype without the type bits.
     */
    private static final long PERF_COUNTER_RATE            = 0x00010000L;
    private static final long PERF_COUNTER_FRACTION        = 0x00020000L;
    private static final long PERF_COUNTER_BASE            = 0x00030000L;
    private static final long PERF_COUNTER_ELAPSED         = 0x00040000L;
    private static final long PERF_COUNTER_QUEUELEN        = 0x00050000L;
    private static final long PERF_COUNTER_HISTOGRAM       = 0x00060000L;

    private static final long PERF_TEXT_UNICODE      = 0x00000000L;

    private static final long PERF_TEXT_ASCII        = 0x00010000L;


    private static final long PERF_TIMER_TICK        = 0x00000000L;

    private static final long PERF_TIMER_100NS       = 0x00100000L;

    private static final long PERF_OBJECT_TIMER      = 0x00200000L;


    private static final long PERF_DELTA_COUNTER     = 0x00400000L;

    private static final long PERF_DELTA_BASE        = 0x00800000L;

    private static final long PERF_INVERSE_COUNTER   = 0x01000000L;

    private static final long PERF_MULTI_COUNTER     = 0x02000000L;


    // Note that by using a default that equals zero it is possible to write
    // code that doesn't specify any scaling constant
    private static final long PERF_DISPLAY_NO_SUFFIX   = 0x00000000L;
                                                        
    /**
     * Display flags sit in bits 0x70000000, above every size, type, timer and modifier bit, so
     * they never overlap them.
     */
    private static final long PERF_DISPLAY_PER_SEC     = 0x10000000L;
    private static final long PERF_DISPLAY_PERCENT     = 0x20000000L;
    private static final long PERF_DISPLAY_SECONDS     = 0x30000000L;
    private static final long PERF_DISPLAY_NOSHOW      = 0x40000000L;
                                                        
    /**
     * Worked value: 0x400 | 0x10000 | 0x400000 | 0x10000000 = 0x10410400.
     */
    private static final long WIN32_PERF_COUNTER_COUNTER  =  PERF_SIZE_DWORD
                                                     | PERF_TYPE_COUNTER
                                                     | PERF_COUNTER_RATE
                                                     | PERF_DELTA_COUNTER
                                                     | PERF_DISPLAY_PER_SEC;

    /**
     * Sets both delta bits: 0x400000 | 0x800000 | 0x400 | 0x20000 | 0x20000000 = 0x20C20400.
     */
    private static final long WIN32_PERF_SAMPLE_FRACTION  =  PERF_DELTA_COUNTER
                                                     | PERF_DELTA_BASE
                                                     | PERF_SIZE_DWORD
                                                     | PERF_TYPE_COUNTER
                                                     | PERF_COUNTER_FRACTION
                                                     | PERF_DISPLAY_PERCENT;


    // The lowest bits tell the two base counter types apart
    private static final long WIN32_PERF_AVERAGE_BASE     =  PERF_SIZE_DWORD
                                                     | PERF_TYPE_COUNTER
                                                     | PERF_COUNTER_BASE
                                                     | PERF_DISPLAY_NOSHOW
                                                     | 0x00000002L;


    /**
     * Sums to 0x40030401, against 0x40030402 for the average base.
     */
    private static final long WIN32_PERF_SAMPLE_BASE      =  PERF_SIZE_DWORD
                                                     | PERF_TYPE_COUNTER
                                                     | PERF_COUNTER_BASE
                                                     | PERF_DISPLAY_NOSHOW
                                                     | 0x00000001L;


    /**
     * Only the decimal bit is non-zero, giving 0x00010000; the DWORD size, number type and
     * no-suffix values are all zero.
     */
    private static final long WIN32_PERF_COUNTER_RAWCOUNT =  PERF_SIZE_DWORD
                                                     | PERF_TYPE_NUMBER
                                                     | PERF_NUMBER_DECIMAL
                                                     | PERF_DISPLAY_NO_SUFFIX;

    //==========================================================================


    boolean isBaseCounter() {

        // Base counter types have all of the PERF_COUNTER_BASE bits set
        if ((defn & PERF_COUNTER_BASE) != PERF_COUNTER_BASE) {
            // Reached when either subtype bit is clear: the sample fraction code 0x20C20400 masks
            // to 0x20000, so it is not a base.
            return false;
        }

        // Both bits are present, as in 0x40030402 or 0x40030401, which mask to 0x30000.
        return true;
    } //=====================================================================


    /**
     * Each call yields a new counter of this type's class, returned only after it has been
     * initialised.
     */
    PerfCounter newPerfCounter(    CounterDefn   ctr_defn,
                                   InstanceDefn  instance_defn
                              )
    {
        PerfCounter ctr;

        // Attempt to create a counter instance of a specific type
        try {

            // Class.newInstance needs an accessible no-argument constructor; if that fails, or the
            // cast to PerfCounter fails, the catch below turns it into an unchecked exception.
            ctr = (PerfCounter)perf_ctr_class.newInstance();

        } catch (Exception e) {

            // If error, rethrow as runtime exception
            throw new RuntimeException();
        }

        // Definitions are supplied here because the reflective construction above passes no
        // arguments.
        ctr.init(ctr_defn, instance_defn);

        return ctr;
    } //=====================================================================


    /**
     * Private, so the public constants below are the only instances and can be compared by
     * reference.
     */
    private CounterType(long defn, Class perf_ctr_class) {

        this.defn           = defn;
        this.perf_ctr_class = perf_ctr_class;
    }


    long toLong() {

        return defn ;

    } //=====================================================================


    /**
     * Work out whether given counter type is one of the variable-sized types.
     * It is if the size-flag bits are set thus: 11 0000 0000
     */

    boolean isVariableSizeCounter() {

        // Each of the five public types uses PERF_SIZE_DWORD, whose size bits mask to 0, so for
        // them this returns false.
        if ((defn & PERF_SIZE_VARIABLE_LEN) != PERF_SIZE_VARIABLE_LEN) {
            return false;
        }

        return true;
    } //=====================================================================


    private static Class classForName(String className) {

            try { return Class.forName(className); }
            catch (ClassNotFoundException e) {
                // A missing class becomes an Error; because this runs while the static constants
                // are built, CounterType itself then fails to initialise.
                throw new NoClassDefFoundError(e.getMessage());
            }
    } //=====================================================================

    int getSize() {

        // Fixed at 4 bytes, the DWORD size that each of the five public types declares.
        return 4;
    }

    //==========================================================================

    private long  defn;

    /**
     * Class that newPerfCounter instantiates for every counter of this type.
     */
    private Class perf_ctr_class;

    /**
     * Has no initializer, so it stays null until the first constant's expression loads the class
     * and stores it here; later constants reuse the stored Class instead of calling classForName
     * again.
     */
    private static Class perfCounterNumericClass;

    private static Class perfCounterFractionalClass;


    /**
     * First constant in textual order, so its expression loads the numeric class; the three later
     * numeric constants pick up the cached value.
     */
    public static final
    CounterType PERF_COUNTER_RAWCOUNT =

        new CounterType(

            WIN32_PERF_COUNTER_RAWCOUNT
          ,
          (perfCounterNumericClass != null ? perfCounterNumericClass
                                    : (perfCounterNumericClass = classForName(
                            "belvidor.core.util.perfmon.PerfCounterNumeric")))
        );


    public static final
    CounterType PERF_COUNTER_COUNTER =

        new CounterType(

            WIN32_PERF_COUNTER_COUNTER
          ,
            (perfCounterNumericClass != null ? perfCounterNumericClass
                                    : (perfCounterNumericClass = classForName(
                            "belvidor.core.util.perfmon.PerfCounterNumeric")))
        );


    /**
     * The only constant backed by the fractional class, so this expression does that class's
     * single load.
     */
    public static final
    CounterType PERF_SAMPLE_FRACTION =

        new CounterType(

            WIN32_PERF_SAMPLE_FRACTION
          ,
            (perfCounterFractionalClass != null ? perfCounterFractionalClass
                                    : (perfCounterFractionalClass = classForName(
                            "belvidor.core.util.perfmon.PerfCounterFractional")))
        );


    public static final
    CounterType PERF_AVERAGE_BASE =

        new CounterType(

            WIN32_PERF_AVERAGE_BASE
          ,
            (perfCounterNumericClass != null ? perfCounterNumericClass
                                    : (perfCounterNumericClass = classForName(
                            "belvidor.core.util.perfmon.PerfCounterNumeric")))
        );


    public static final
    CounterType PERF_SAMPLE_BASE =

        new CounterType(

            WIN32_PERF_SAMPLE_BASE
          ,
            (perfCounterNumericClass != null ? perfCounterNumericClass
                                    : (perfCounterNumericClass = classForName(
                            "belvidor.core.util.perfmon.PerfCounterNumeric")))
        );

} // end class CounterType
