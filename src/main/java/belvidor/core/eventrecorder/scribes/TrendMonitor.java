package belvidor.core.eventrecorder.scribes;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.AScribe;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.trend.ATrend;
import belvidor.core.eventrecorder.trend.TrendFactory;

public class TrendMonitor extends AScribe {
  private ATrend[] counters;
  private Class[] default_categories;
  
  /**
   * On reload, a new trend that equals an old one (see ATrend.equals) is replaced by the old
   * instance, which keeps its accumulated state. Old trends with no match have their open support
   * events closed and are then disposed.
   */
  public void copyStateInformationFrom (AScribe old) {
    if (!(old instanceof TrendMonitor)) return;
    TrendMonitor old_scribe = (TrendMonitor)old;
    if (old_scribe == null) return;
    if (this.counters == null && old_scribe.counters == null) return; // both null, so do nothing
    if (this.counters != null && old_scribe.counters == null) {       // dont carry anything across, except to close events, this throws away everything
      this.closeAllOpenTrendEvents(); 
      return;
    }
    if (this.counters == null && old_scribe.counters != null) {       // dont carry anything across, and close any open events
      old_scribe.closeAllOpenTrendEvents();
      for (int i=0; i < old_scribe.counters.length; i++) old_scribe.counters[i].dispose();
      return;
    }

   // old trends equal to new ones are kept in place of the new ones
   Hashtable old_counters = new Hashtable(); 
   Hashtable new_counters = new Hashtable();
   for (int i=0 ; i < old_scribe.counters.length; i++) old_counters.put(old_scribe.counters[i],new Integer(i));
   for (int i=0 ; i < this.counters.length; i++) new_counters.put(this.counters[i],new Integer(i));
   for (int i=0 ; i < old_scribe.counters.length; i++) {
     Integer index;
     // Removing the match leaves new_counters holding only the trends with no old counterpart,
     // which the loop below uses. The new duplicate is disposed without its support events being
     // closed.
     if ( (index = (Integer)new_counters.remove(old_scribe.counters[i]))  != null) {
       this.counters[index.intValue()].dispose();
       this.counters[index.intValue()] =  old_scribe.counters[i] ;
     } else {
       // A failure is recorded, and the remaining old trends are still processed.
       try {
         old_scribe.counters[i].closeAllOpenSupportEvents(); // close all events in this trend scribe, 
         old_scribe.counters[i].dispose(); // since it is now being forgotten about, 
       } catch (Exception x ) {
         EventRecorder.recordEvent(x);
       }
     }
   }
   // Brand-new trends begin by closing any support events left open for this application under
   // their event ids.
   for (Enumeration enumeration = new_counters.keys();enumeration.hasMoreElements();) {
     ATrend temp = (ATrend)enumeration.nextElement();
     try {
       temp.closeAllOpenSupportEvents();
     } catch (Exception x) {
       EventRecorder.recordEvent(x);
     }
   }
  }

  public void closeAllOpenTrendEvents() {
    if (this.counters != null) {
      for (int i=0; i < this.counters.length; i++) {
        try {
          this.counters[i].closeAllOpenSupportEvents();
        } catch (Exception x) {
          EventRecorder.recordEvent(x);
        }
    }
    }
  }

  /**
   * With no trends for this application, the default categories become an empty array, so
   * getDefaultCategories never reads counters.
   */
  public TrendMonitor() throws Exception {
    this.counters =  TrendFactory.getInstance().getTrends(App.getName());
    if (this.counters == null) {
      default_categories = new Class[0];
    }
  }

  /**
   * Passes the event to every trend.
   * @exception Exception If a trend fails to process the event.
   */
  public void recordEvent (AEventRecord event) throws Exception {
    for (int i=0; i < counters.length; i++) {
      counters[i].processEvent(event);
    }
  }

  /**
   * Checks to see if given class is a subclass of a class already in the vector.
   * @param categories The vector of classes.
   * @param candidate The class to check.
   * @return true if another class in the vector is a superclass of the candidate, false
   * if not. 
   */
  private boolean containsSuperClass(Vector categories, Class candidate) {
    Class temp;
    for (Enumeration enumeration = categories.elements();enumeration.hasMoreElements();) {
      temp = (Class)enumeration.nextElement();
      if (temp.isAssignableFrom(candidate)) {
        // A class is assignable from itself, so identical entries are skipped here. Duplicates of
        // one class therefore all survive eliminateRedundancy.
        if (temp != candidate) {
        return true;
        }
      }
    }
    return false;
  }

  /**
   * Eliminates any subclasses in the vector. It removes any element in the
   * vector if there is another element in the vector that is a superclass of the
   * element.
   * @param categories The vector of classes.
   * @return The remaining classes.
   */
  private Vector eliminateRedundancy(Vector categories) {
    Vector result = new Vector();
    Class temp;
    for (Enumeration enumeration = categories.elements();enumeration.hasMoreElements();) {
      temp = (Class)enumeration.nextElement();
      // Example: given Error and a subclass of Error, only Error is kept. Each check reads the
      // original vector, so the order of entries does not matter.
      if (!containsSuperClass(categories,temp)) result.addElement(temp);
    }
    return result;
  }

  /**
   * Method to get the event categories to subscribe to, only called if the
   * user did not specify any categories.
   * @return An array of subscription categories.
   */
  protected Class[] getDefaultCategories() {
    // This should only cache the categories after they have been determined,
    // this is to save on having to loop through the list many times.
    if (default_categories != null) return default_categories;

    // Computed on the first call and cached in default_categories.
    Vector result = new Vector();
    for (int i=0; i < counters.length; i++) {
      Class[] categories = counters[i].getCategories();
      for (int j=0; j < categories.length; j++) {
        result.addElement(categories[j]);
      }
    }
    // A single category cannot be redundant.
    if (result.size() > 1) result = eliminateRedundancy(result);
    default_categories = new Class[result.size()];
    result.copyInto(default_categories);
    return default_categories;
  }
}
