package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AEventRecord;

public class TrendDeclinedTransCountThresholdCleared extends AEventRecord
{
 public TrendDeclinedTransCountThresholdCleared()
 {
  this(null, null, null);
 }
 
 public TrendDeclinedTransCountThresholdCleared(byte[] appSpecificData)
 {
  this(null, null, appSpecificData);
 }
 
 public TrendDeclinedTransCountThresholdCleared(belvidor.core.eventrecorder.AContext[] contextArr, Object[] paramValArr)
 {
  this(contextArr, paramValArr, null);
 }
 
 public TrendDeclinedTransCountThresholdCleared(Object[] paramValArr) 
 {
  this(null, paramValArr, null);
 }
 
 public TrendDeclinedTransCountThresholdCleared(Object[] paramValArr, byte[] appSpecificData) 
 {
  this(null, paramValArr, appSpecificData);
 }
 
 public TrendDeclinedTransCountThresholdCleared(belvidor.core.eventrecorder.AContext[] contextArr)
 {
  this(contextArr, null, null);
 }
 
 public TrendDeclinedTransCountThresholdCleared(belvidor.core.eventrecorder.AContext[] contextArr, byte[] appSpecificData)
 {
  this(contextArr, null, appSpecificData);
 }
 
 
 public TrendDeclinedTransCountThresholdCleared(belvidor.core.eventrecorder.AContext[] contextArr, Object[] paramValArr, byte[] appSpecificData)
 {
  // Informational first, then OperationalIssue; there is no LegacyEventLogEvent entry here.
  super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] 
                              {
                               belvidor.core.eventrecorder.categories.Informational.getInstance(),
                               belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
                              }, contextArr, paramValArr, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, appSpecificData);
 }
  
  
 /**
  * The three cache fields are assigned only inside the PARAM_SOURCES initializer, where each is
  * still null, so every class is loaded exactly once.
  */
 private static Class applicationContextClass;
 private static Class entityContextClass;
 private static Class trendContextClass;
 
 private static Class loadClass(String name)
 {
  try
  {
   return Class.forName(name);
  }
  catch (java.lang.ClassNotFoundException e)
  {
   throw new java.lang.NoClassDefFoundError(e.getMessage()); 
  }
 }
 
  
 public static final int EVENT_ID = 0x40001b59; 
 public static final int SUPPORT_ID = getLowWord(EVENT_ID);
  
 /**
  * Entries interleave Class objects and Integers 0 to 2 in a fixed order. Tripped lists the same
  * items in a different order, so positions must not be assumed to match between the two.
  */
 private static final Object[] PARAM_SOURCES = 
   new Object[]
   {
        applicationContextClass != null ? applicationContextClass : (applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext")),
    new Integer(0),
        entityContextClass != null ? entityContextClass : (entityContextClass = loadClass("belvidor.core.eventrecorder.contexts.EntityContext")),
    new Integer(1),
    new Integer(2),
        trendContextClass != null ? trendContextClass : (trendContextClass = loadClass("belvidor.core.eventrecorder.contexts.TrendContext")),
 
   }
; 
 /**
  * EVENT_ID of the other class is a compile-time constant and is inlined here without initializing
  * that class.
  */
 private static final int[] CLOSES = 
  new int[] {
         TrendDeclinedTransCountThresholdTripped.EVENT_ID, 
}
  ;
 /**
  * Index i here pairs with index i in CLOSES. SUPPORT_ID of the other class is not a constant, so
  * this read triggers that class's initialization.
  */
 private static final int[] CLOSES_SUPPORT_IDS = 
   new int[] {
        TrendDeclinedTransCountThresholdTripped.SUPPORT_ID, 
}
   ; 
 private static final String SUPPORT_INTERFACE = "RealtimeSDK";   
}
