/*
 * Abstract threshold settings: trip and clear levels, a time window, a disabled flag, a
 * calculation interval and a counter measure. Only the last two have setters.
 */
package belvidor.core.eventrecorder.trend;

import java.sql.Timestamp;

abstract class AThreshold {
    abstract int getTripThreshold();

    abstract Timestamp getFromTime();

    abstract Timestamp getToTime();

    abstract int getClearThreshold();

    abstract boolean isDisabled();
    
    abstract int getCalculationInterval();
    
    abstract int getCounterMeasure();
    
    abstract void setCalculationInterval(int value);
    
    abstract void setCounterMeasure(int value);
    
    /**
     * Compares only trip, clear, interval and counter measure. The time window and the disabled
     * flag are ignored, and null is never equivalent.
     */
    boolean isEquivalentTo(AThreshold other){
        if (other == null) return false;
        return (this.getTripThreshold() == other.getTripThreshold() &&
               this.getClearThreshold() == other.getClearThreshold() &&
               this.getCalculationInterval() == other.getCalculationInterval() && 
               this.getCounterMeasure()	== other.getCounterMeasure());
    }
}
