/*
 * An event record with id -1, support id -1 and no parameter sources, whose only category is
 * ThresholdStartCategory. NoTranActivityTrend reacts to that category by restarting the timer of
 * every named entity.
 */
package belvidor.core.eventrecorder.trend;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;

class ThresholdStartEvent extends AEventRecord {
    public static final int EVENT_ID = -1;
    public static final int SUPPORT_ID = -1;

    private static final Object[] PARAM_SOURCES = new Object[0];
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = null;

    ThresholdStartEvent() {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{new ThresholdStartCategory()}, null, null, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, null);
    }

    static class ThresholdStartCategory extends ACategory {
    }
}
