/*
 * Forwards each recorded event to a pluggable trace strategy object, which produces the actual
 * output. The strategy comes either from the one-argument constructor or from init, which builds
 * it by reflection from a configured class name. When scribes are rebuilt,
 * copyStateInformationFrom lets the new scribe adopt the old scribe's strategy instance. The
 * default categories are a fixed list of eight category classes, resolved once when the class
 * loads.
 */
package belvidor.core.eventrecorder.scribes;

import belvidor.core.env.customclasses.CustomClassParameters;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.AScribe;
import belvidor.core.eventrecorder.ATraceStrategy;
import belvidor.core.util.XMethodInapplicable;
import belvidor.core.util.XSoftwareFailure;

public class TraceScribe extends AScribe {
   /**
    * Name of the configuration parameter whose value must be the fully qualified class name of an
    * ATraceStrategy subclass.
    */
   private static final String STRATEGY_PARAMETER = "trace_strategy";
   /**
    * This array is built during class initialization, before the static class fields below hold
    * anything. Each entry is therefore looked up through classForName and cached in its field. A
    * category class that cannot be found makes TraceScribe itself fail to initialize.
    */
   private static final Class DEFAULT_CATEGORIES[] = {
                                                    (TraceScribe.systemicClass != null)             ? TraceScribe.systemicClass             : (systemicClass             = classForName("belvidor.core.eventrecorder.categories.Systemic")),
                                                    (TraceScribe.operationalClass != null)          ? TraceScribe.operationalClass          : (operationalClass          = classForName("belvidor.core.eventrecorder.categories.Operational")),
                                                    (TraceScribe.activityClass != null)             ? TraceScribe.activityClass             : (activityClass             = classForName("belvidor.core.eventrecorder.categories.Activity")),
                                                    (TraceScribe.declinedClass != null)             ? TraceScribe.declinedClass             : (declinedClass             = classForName("belvidor.core.eventrecorder.categories.Declined")),
                                                    (TraceScribe.warningClass != null)              ? TraceScribe.warningClass              : (warningClass              = classForName("belvidor.core.eventrecorder.categories.Warning")),
                                                    (TraceScribe.errorClass != null)                ? TraceScribe.errorClass                : (errorClass                = classForName("belvidor.core.eventrecorder.categories.Error")),
                                                    (TraceScribe.legacyTraceClass != null)          ? TraceScribe.legacyTraceClass          : (legacyTraceClass          = classForName("belvidor.core.eventrecorder.categories.LegacyTrace")),
                                                    (TraceScribe.legacyEventLogClass != null)       ? TraceScribe.legacyEventLogClass       : (legacyEventLogClass       = classForName("belvidor.core.eventrecorder.categories.LegacyEventLog"))
                                                  }; 
   /**
    * Null until it is set by a constructor, init or copyStateInformationFrom; while it is null,
    * recordEvent drops every event.
    */
   protected ATraceStrategy tracer;

   private static Class  systemicClass;
   private static Class  operationalClass;
   private static Class  activityClass;
   private static Class  declinedClass;
   private static Class  warningClass;
   private static Class  errorClass;
   private static Class  legacyTraceClass;
   private static Class  legacyEventLogClass;
   /**
    * The old strategy object, with whatever it has accumulated, is kept only when both scribes are
    * exactly the same class and their strategies are exactly the same class; subclasses do not
    * match. Both scribes must already hold a tracer, because each tracer's class is read.
    */
   public void copyStateInformationFrom (AScribe old_scribe) {
     if (old_scribe.getClass() != this.getClass()) return; // this only applies specifically to this class
     TraceScribe old_ts = (TraceScribe)old_scribe;
     if (old_ts.tracer.getClass() != this.tracer.getClass()) return; // this only applies if the same strategy type is used, 
     this.tracer = old_ts.tracer;                                    // if the types are different, use the face value of the config file
   }
   
 
   /**
    * Default constructor.
    */
   public TraceScribe () {
   }
   
   
   public TraceScribe (ATraceStrategy tracer) {
      this.tracer = tracer;
   }

   public void recordEvent (AEventRecord event) throws Exception {
      if (tracer != null) { 
         tracer.traceEvent(event);
      }
   }

   public String describe() {
     return "TraceScribe for: " + tracer;
   }

   protected Class[] getDefaultCategories() {
      return DEFAULT_CATEGORIES;
   }

   /**
    * Turns a missing class into an Error instead of a checked exception, so that it can be called
    * inside the static array initializer.
    */
   private static Class classForName(String s) {
     try {
        return Class.forName(s); 
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
   }

   /**
    * Only usable after the no-argument constructor: if a tracer is already present, it throws. The
    * strategy class needs a public no-argument constructor. A class that is not an ATraceStrategy
    * is reported as a software failure, while other reflection errors, such as an unknown class
    * name, propagate unchanged.
    */
   public void init(CustomClassParameters ccp) throws Exception {
      if (this.tracer != null) throw new XMethodInapplicable("TraceScribe", "init");
      String tracer_name = ccp.getParameterValue(STRATEGY_PARAMETER);
      if (tracer_name == null) throw new XSoftwareFailure("No '"+STRATEGY_PARAMETER+"' parameter specified.");
      try {
         this.tracer = (ATraceStrategy)(Class.forName(tracer_name)).newInstance();
      } catch (InstantiationException x) {
         throw new XSoftwareFailure("Could not instantiate " + tracer_name, x);
      } catch (ClassCastException x) {
         throw new XSoftwareFailure("Class " + tracer_name + " is not a subclass of ATraceStrategy", x);
      } 
   } 
}
