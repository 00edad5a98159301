/*
 * Fixed set of four detail levels, each wrapping a number from 100 to 400 in steps of 100, which
 * toLong returns to package code.
 */
package belvidor.core.util.perfmon;

public class DetailLevel {

    private static final long NOVICE          = 100;

    private static final long ADVANCED        = 200;

    private static final long EXPERT          = 300;

    private static final long WIZARD          = 400;

    //==========================================================================


    public static final
    DetailLevel PERF_DETAIL_NOVICE = new DetailLevel(NOVICE);

    public static final
    DetailLevel PERF_DETAIL_ADVANCED = new DetailLevel(ADVANCED);

    public static final
    DetailLevel PERF_DETAIL_EXPERT = new DetailLevel(EXPERT);

    public static final
    DetailLevel PERF_DETAIL_WIZARD = new DetailLevel(WIZARD);


    /**
     * Private, so the four public constants are the only instances and can be compared with ==.
     */
    private DetailLevel(long level) {
        this.level = level;
    }


    long toLong() {

        return level ;
    }


    private long level;
}
