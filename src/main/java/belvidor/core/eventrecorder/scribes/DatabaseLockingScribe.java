/*
 * Watches for event ID 610 and, once a configured number of them arrive close together in time,
 * captures database locking information through DatabaseLockingInfo. The static initializer reads
 * and bounds two system properties. recordEvent then uses isConsecutiveEvent to decide whether
 * each 610 event extends the current run or ends it. The run counter and last timestamp are
 * static, so every instance of this scribe shares one run.
 */
package belvidor.core.eventrecorder.scribes;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.AScribe;
import belvidor.core.util.DatabaseLockingInfo;

public class DatabaseLockingScribe extends AScribe {
    // Number of consecutive 610 events seen
    private static int  num_consecutive_610_events = 0;
    
    // Record database locking info after this many consecutive events
    private static int  consecutive_610_locking_indicator;
    
    // Events to be considered consecutive if it was seen within this timespan 
    private static long consecutive_610_time_diff;

    /**
     * Timestamp of the last 610 event counted in the run; 0 means no run is in progress, which
     * isConsecutiveEvent treats as the start of a new one.
     */
    private static long last_reported_610_time     = 0;
    
    private static final String CONSECUTIVE_610_LOCKING_INDICATOR_PROPERTY 
                                  = "belvidor.env.consecutive_610_locking_indicator";
    private static final int  CONSECUTIVE_610_LOCKING_INDICATOR_DEFAULT = 5;

    private static final String STATUS_UPDATE_THRESHOLD_PROPERTY  = "belvidor.env.status_update_threshold";    
    private static final int    STATUS_UPDATE_THRESHOLD_DEFAULT   = 5000;  
            
    private static final int    EVENT_ID_APPLICATION_STATUS_UPDATE_DELAYED = 610;
    
    static {
        consecutive_610_locking_indicator = 
            SystemProperties.getAsInt(CONSECUTIVE_610_LOCKING_INDICATOR_PROPERTY,
                CONSECUTIVE_610_LOCKING_INDICATOR_DEFAULT);

        // Values outside 5..100 fall back to 5; for example, a property of 3 or of 250 both yield
        // 5.
        if ( (consecutive_610_locking_indicator < 
                CONSECUTIVE_610_LOCKING_INDICATOR_DEFAULT) ||
             (consecutive_610_locking_indicator > 100) ) {
                consecutive_610_locking_indicator = 
                    CONSECUTIVE_610_LOCKING_INDICATOR_DEFAULT;
        }   
  
        long status_update_threshold = 
            SystemProperties.getAsInt(STATUS_UPDATE_THRESHOLD_PROPERTY,    
                    STATUS_UPDATE_THRESHOLD_DEFAULT);
        
        // The threshold must lie in 1000..30000, otherwise 5000 is used; the consecutive window is
        // twice it, so the default gives 10000 in the units of the event timestamps.
        if ( (status_update_threshold < 1000) ||
             (status_update_threshold > 30000) ) {
                status_update_threshold = STATUS_UPDATE_THRESHOLD_DEFAULT;
        }               
        consecutive_610_time_diff = 2 * status_update_threshold;
    }
    
    
    
    /**
     * Returns true for the first event of a run, and otherwise when the gap since the last counted
     * 610 event is at most the window; with a 10000 window, events at 20000 and 30000 are
     * consecutive, while 20000 and 30001 are not.
     */
    private boolean isConsecutiveEvent(long current_time) {
        if (last_reported_610_time == 0) {    //First event        
            return true;
        }
        
        long time_diff = current_time - last_reported_610_time;
        if (time_diff > consecutive_610_time_diff) {
           return false;
        }
        else {
           return true;
        }
    }
    

    public void recordEvent(AEventRecord event) throws Exception {       
         if (event.getSupportEventId() == EVENT_ID_APPLICATION_STATUS_UPDATE_DELAYED) { 
             if ( isConsecutiveEvent(event.getTimeStamp()) ) {               
                     // Caps the counter so a long run cannot overflow to a negative value.
                     if (num_consecutive_610_events < Integer.MAX_VALUE) { 
                         ++num_consecutive_610_events;                         
                     }                  
                     // Testing for equality rather than >= means locking information is captured
                     // once per run, when the count reaches the indicator, e.g. on the fifth event
                     // with the default.
                     if (num_consecutive_610_events == consecutive_610_locking_indicator) {
                         DatabaseLockingInfo info = new DatabaseLockingInfo();
                         info.recordLockingInfo();                      
                     }
                     last_reported_610_time = event.getTimeStamp();
             }
             else {
                 // A gap longer than the window ends the run. This event itself is not counted,
                 // and resetting the timestamp to 0 makes the next 610 event start a fresh run
                 // with a count of 1.
                 num_consecutive_610_events = 0;
                 last_reported_610_time = 0;
             }
         }         
    }


    public String describe() {
        return "Database Locking Scribe";
    }


    /**
     * Each category class is loaded by name on first use and cached in the static fields below;
     * loadClassByName turns a missing class into NoClassDefFoundError.
     */
    protected Class[] getDefaultCategories() {
        return new Class[]{ 
            systemicCategoryClass != null ?
            systemicCategoryClass :
            (systemicCategoryClass = loadClassByName("belvidor.core.eventrecorder.categories.Systemic"))
         , 
            legacyEventLogMechanismCategoryClass != null ?
            legacyEventLogMechanismCategoryClass :
            (legacyEventLogMechanismCategoryClass = loadClassByName(
            "belvidor.core.eventrecorder.categories.LegacyEventLogMechanism"))
        };
    }

    private static Class systemicCategoryClass;
    private static Class legacyEventLogMechanismCategoryClass;
    
    
    private static Class loadClassByName(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
