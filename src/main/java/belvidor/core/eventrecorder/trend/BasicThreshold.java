/*
 * Holds threshold settings in plain fields and rejects negative trip, clear and interval values at
 * construction; the shorter constructors delegate to the seven-argument one. Only the calculation
 * interval and the counter measure can change after construction. equals and hashCode compare
 * every field except the disabled flag.
 */
package belvidor.core.eventrecorder.trend;

import java.sql.Timestamp;

import belvidor.core.util.XInvalidParameter;

class BasicThreshold extends AThreshold {
    private int calculation_interval;
    private int counter_measure;
    private int threshold_tripped;
    private int threshold_cleared;

    private Timestamp from_time;
    private Timestamp to_time;
    private boolean disabled;

    public String toString() {
        String s =  "threshold [" + from_time + " - " + to_time + "]";
        if (disabled) s = "Disabled " + s;
        return s;
    }

    /**
     * Copies another threshold's values, including its disabled flag, through its getters; a null
     * argument throws a NullPointerException.
     */
    public BasicThreshold(AThreshold other) {
      this(other.getCalculationInterval(),
           other.getTripThreshold(),
           other.getClearThreshold(),
           other.getCounterMeasure(),
           other.getFromTime(),
           other.getToTime(),
           other.isDisabled());
    }

    /**
     * Builds a threshold that is not disabled.
     */
    public BasicThreshold(int calculation_interval,int threshold_tripped,int threshold_cleared,int counter_measure,
                          Timestamp from_time, Timestamp to_time) {
      this(calculation_interval,threshold_tripped,threshold_cleared,counter_measure,
           from_time,to_time,false);
    }
    
    public BasicThreshold(int calculation_interval, int threshold_tripped, int threshold_cleared,
                 int counter_measure, Timestamp from_time, Timestamp to_time, boolean disabled) {
        // counter_measure is not range-checked, and either timestamp may be null.
        if (threshold_tripped < 0) throw new XInvalidParameter("[init]","threshold_tripped","less than zero");
        if (threshold_cleared < 0) throw new XInvalidParameter("[init]","threshold_cleared","less than zero");
        if (calculation_interval < 0) throw new XInvalidParameter("[init]","calculation_interval","less than zero");
        this.threshold_tripped = threshold_tripped;
        this.threshold_cleared = threshold_cleared;
        this.calculation_interval = calculation_interval;
        this.counter_measure = counter_measure;
        this.from_time = from_time;
        this.to_time = to_time;
        this.disabled = disabled;
    }

    int getCounterMeasure() {
        return this.counter_measure;
    }
    
    boolean isDisabled() {
        return this.disabled;
    }

    /**
     * This setter and setCalculationInterval change fields that hashCode and equals read, so an
     * instance held as a hash key must not be altered.
     */
    void setCounterMeasure(int value) {
        this.counter_measure = value;
    }

    Timestamp getFromTime() {
        return this.from_time;
    }

    Timestamp getToTime() {
        return this.to_time;
    }

    int getTripThreshold() {
        return this.threshold_tripped;
    }

    /**
     * XORs the four ints with the hash codes of whichever timestamps are not null. Equal values
     * cancel each other: an interval of 3 and a trip of 3 together contribute 0.
     */
    public int hashCode() {
       int result = this.calculation_interval;
       result ^= this.threshold_tripped;
       result ^= this.threshold_cleared;
       result ^= this.counter_measure;
       result ^= (this.from_time!=null)?this.from_time.hashCode():0;
       result ^= (this.to_time!=null)?this.to_time.hashCode():0;
       return result;
    }

    /**
     * Matches only BasicThreshold instances that have the same interval, clear, trip and counter
     * measure and equal or both-null timestamps. Unlike isEquivalentTo, the time window counts
     * here, but the disabled flag still does not.
     */
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (!(obj instanceof BasicThreshold)) return false;
      BasicThreshold other = (BasicThreshold)obj;
      
      if (this.calculation_interval != other.calculation_interval) return false;
      if (this.threshold_cleared != other.threshold_cleared) return false;
      if (this.threshold_tripped != other.threshold_tripped) return false;
      if (this.counter_measure != other.counter_measure) return false;
      if ( (this.from_time != null)?!this.from_time.equals(other.from_time):other.from_time!=null) return false;
      if ( (this.to_time != null)?!this.to_time.equals(other.to_time):other.to_time!=null) return false;
      return true;
    }

    int getCalculationInterval() {
        return this.calculation_interval;
    }

    int getClearThreshold() {
        return this.threshold_cleared;
    }

    void setCalculationInterval(int value) {
        this.calculation_interval = value;
    }
  }
