package belvidor.core.eventrecorder.trend;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.TrendContext;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInvalidParameter;

/**
 * This is the base class for all trends.
 * <p>
 * A trend is a measurement of a specific event over time.
 * <p>
 * To write a new trend extend this class (ATrend) and implement
 * processEvent(), getCategories() and getSupportEventIds().
 */
public abstract class ATrend  {

    /**
     * Class for defining the different types of information that an 
     * event monitor can use to determine usability.
     * Since the object is used to determine whether a trend will use it
     * or not it can be of any type, for example String, int etc.
     *
     */
    public static class TrendGranularity {
        /**
         * Only for node based trends.
         */
        public static final int NODE = 1;
        /**
         * Holds constants only.
         */
        private TrendGranularity() {}
        /**
         * String from constant for trend granularity
         * @param trend_granularity int
         * @return string representation
         * @throws XInvalidParameter 
         */
        public static String getString(int trend_granularity) {
            // Only NODE is known; any other value throws.
            switch (trend_granularity) {
                case NODE : return "Node";
                default   : throw new XInvalidParameter("getString", "trend_granularity", String.valueOf(trend_granularity));
            }
        }
    }

    

    private AThreshold threshold;
    private AMonitor monitor;
    private AKeyExtractor trend_granularity; // determines what you count/monitor

    private int monitored_entities;
    private String name;
    private TrendContext context;
    /**
     * @return The threshold value
     */
    protected AThreshold getThreshold() {
        return threshold;
    }

    /**
     * Sub classes must implement this to control behaviour when an event
     * arrives at the counter.
     * @param event .
     */
    public abstract void processEvent (AEventRecord event);

     /**
      * Throws XInvalidParameter unless monitored_entities is NODE, for instance before init has
      * run.
      */
     public String toString() {
        return getClass().getName()+"\n"+
        "Monitor: "+this.monitor+"\n"+
        "TrdGran: "+this.trend_granularity +"\n"+
        "Thrshld: "+this.threshold + "\n"+
        "MonEnty: "+TrendGranularity.getString(this.monitored_entities);
     }

      /**
       * Computes a hash code from the fields of this trend.
       */

     public int hashCode() {
        // Uses the same fields as equals, as the Hashtable lookups in TrendMonitor require. The
        // context is left out of both.
        int result = 0;
        result = (this.name!=null)?this.name.hashCode():0;
        result ^= (this.threshold != null)? this.threshold.hashCode():0;
        result ^= (this.monitor != null)? this.monitor.hashCode():0;
        result ^= (this.trend_granularity != null)?this.trend_granularity.hashCode():0;
        result ^= this.monitored_entities;
        return result;
     }

     /**
      * @return The context
      */
    protected synchronized AContext getAsContext() {
        // Created once under the trend's lock, so concurrent callers share a single context.
        if (this.context==null) {
            context = new TrendContext(this);
        }
        return context;
    }

    /**
     * Sub classes must implement this to return the categories to which they
     * subscribe.
     * @return Categories.
     */
    public abstract Class[] getCategories();

    /**
     * Subclasses can use this to determine what the trend granularity is,
     * and hence they can determine the current key that can be used.
     */
    protected AKeyExtractor getTrendGranularity() {
        return this.trend_granularity;
    }

    /**
     * Determines if this trend equals the object specified.
     * @param obj
     */
    public boolean equals(Object obj) {
        // Two trends of different ATrend subclasses compare equal when their name, entities,
        // monitor, threshold and key extractor are equal. TrendMonitor relies on this to keep old
        // trends across a reload.
        if (this == obj) return true;
        if (!(obj instanceof ATrend)) return false;
        ATrend other = (ATrend)obj;
        if ( (this.name != null)?!this.name.equals(other.name):other.name!=null ) return false;
        if ( this.monitored_entities != other.monitored_entities ) return false;
        if ( (this.monitor!= null)?!this.monitor.equals(other.monitor):other.monitor!=null ) return false;
        if ( (this.threshold!=null)?!this.threshold.equals(other.threshold):other.threshold!=null ) return false;
        if ( (this.trend_granularity!=null)?!this.trend_granularity.equals(other.trend_granularity):other.trend_granularity!=null) return false;
        return true;
    }
    
    /**
     * Determines which entities this trend must monitor and returns an
     * enumeration of the keys representing these entities.
     * 
     * @param event
     */
    protected Enumeration getEntitiesToMonitor(AEventRecord event) {
        // Returns null when the monitor rejects the event, so callers must check for null.
        // Otherwise each key from this trend's own extractor is tested separately.
        if (!this.monitor.shouldUseEvent(event)) return null; // no keys to monitor;
        Vector result = new Vector(2);
        Enumeration keys = this.trend_granularity.getKeys(event);
        AMonitor monitor = this.monitor;
        while (keys.hasMoreElements()) {
          Object temp = keys.nextElement();
          if (monitor.shouldUseEvent(temp)) result.addElement(temp);  
        }
        return result.elements();
    }
    
    /**
     * This is passed into init() of the ATrend.
     * @return Entities to monitor.
     */
    public int getMonitoredEntities() {
        return this.monitored_entities;
    }
    
    public String getName(){
        return this.name;
    }

    /**
     * Disposes of trend when no longer in use. 
     */
    public void dispose(){}


    /**
     * Closes all open support events for this trend.
     */
    public void closeAllOpenSupportEvents() throws Exception {
      Connection cn = null;
      CallableStatement stmt = null;
      int[] event_ids = getSupportEventIds();
      // Trends without support event ids never touch the database.
      if ((event_ids == null) || (event_ids.length == 0)) return;
      try {
        cn = JdbcUtils.getConnection();
        // With auto-commit on, each stored procedure call commits on its own.
        cn.setAutoCommit(true);
        stmt = cn.prepareCall("{call sp_support_close_open_trend_events (?,?)}");
        // Only the low word of each event id is passed, together with the application name.
        for (int i=0;i<event_ids.length;i++) {
          // close the open events with this event id
          stmt.setInt(1, AEventRecord.getLowWord(event_ids[i]));
          stmt.setString(2, App.getName());
          stmt.execute();
        }
        JdbcUtils.commitAndClose(cn, stmt);
      }
      catch (SQLException e) {
        // SQL failures are recorded rather than thrown; other exceptions still propagate.
        EventRecorder.recordEvent(e);
      }
      finally { JdbcUtils.cleanup(cn, stmt); }
    }

  public abstract int[] getSupportEventIds(); 

  /**
   * equals and hashCode depend on these fields, so they must not change while the trend is a
   * Hashtable key.
   */
  public void init(String name,
                    AThreshold threshold,
                    AMonitor monitor,                    
                    AKeyExtractor trend_granularity,
                    int monitored_entities
                    ) throws Exception {
        this.name = name;
        this.threshold = threshold;
        this.monitor = monitor;
        this.trend_granularity = trend_granularity;
        this.monitored_entities = monitored_entities;
  }

  /**
   * If closing the support events throws, dispose is not called.
   */
  public final void disposeInternal() throws Exception {
    // in case the trend has events open, close them
    closeAllOpenSupportEvents();
    // now call dispose, so the subclass can clean up
    dispose();
  }
  
  protected AMonitor getMonitor() {
    return this.monitor;
  }
  
}
