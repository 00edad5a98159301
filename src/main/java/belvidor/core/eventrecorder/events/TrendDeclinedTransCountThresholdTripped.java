package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AEventRecord;

public class TrendDeclinedTransCountThresholdTripped extends AEventRecord
{
 public TrendDeclinedTransCountThresholdTripped()
 {
  this(null, null, null);
 }
 
 public TrendDeclinedTransCountThresholdTripped(byte[] appSpecificData)
 {
  this(null, null, appSpecificData);
 }
 
 public TrendDeclinedTransCountThresholdTripped(belvidor.core.eventrecorder.AContext[] contextArr, Object[] paramValArr)
 {
  this(contextArr, paramValArr, null);
 }
 
 public TrendDeclinedTransCountThresholdTripped(Object[] paramValArr) 
 {
  this(null, paramValArr, null);
 }
 
 public TrendDeclinedTransCountThresholdTripped(Object[] paramValArr, byte[] appSpecificData) 
 {
  this(null, paramValArr, appSpecificData);
 }
 
 public TrendDeclinedTransCountThresholdTripped(belvidor.core.eventrecorder.AContext[] contextArr)
 {
  this(contextArr, null, null);
 }
 
 public TrendDeclinedTransCountThresholdTripped(belvidor.core.eventrecorder.AContext[] contextArr, byte[] appSpecificData)
 {
  this(contextArr, null, appSpecificData);
 }
 
 
 public TrendDeclinedTransCountThresholdTripped(belvidor.core.eventrecorder.AContext[] contextArr, Object[] paramValArr, byte[] appSpecificData)
 {
  // The categories are Warning then OperationalIssue, in contrast to the Informational first entry
  // of the clearing record.
  super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] 
                              {
                               belvidor.core.eventrecorder.categories.Warning.getInstance(),
                               belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
                              }, contextArr, paramValArr, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, appSpecificData);
 }
  
  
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
 
  
 public static final int EVENT_ID = 0x80001b58; 
 /**
  * Cleared copies this value into its CLOSES_SUPPORT_IDS. If this derivation changed, that pairing
  * would change with it.
  */
 public static final int SUPPORT_ID = getLowWord(EVENT_ID);
  
 /**
  * Order here is ApplicationContext, Integers 0, 1, 2, then EntityContext and TrendContext. This
  * differs from the clearing record's layout, and the array is passed to the base as is.
  */
 private static final Object[] PARAM_SOURCES = 
   new Object[]
   {
        applicationContextClass != null ? applicationContextClass : (applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext")),
    new Integer(0),
    new Integer(1),
    new Integer(2),
        entityContextClass != null ? entityContextClass : (entityContextClass = loadClass("belvidor.core.eventrecorder.contexts.EntityContext")),
        trendContextClass != null ? trendContextClass : (trendContextClass = loadClass("belvidor.core.eventrecorder.contexts.TrendContext")),
 
   }
; 
 /**
  * Both close lists are null, so recording this event closes no other event.
  */
 private static final int[] CLOSES = 
  null
  ;
 private static final int[] CLOSES_SUPPORT_IDS = 
   null
   ; 
 private static final String SUPPORT_INTERFACE = "RealtimeSDK";   
}
