package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AEventRecord;

public class TrendInitializationFailed extends AEventRecord
{
 public TrendInitializationFailed()
 {
  this(null, null, null);
 }
 
 public TrendInitializationFailed(byte[] appSpecificData)
 {
  this(null, null, appSpecificData);
 }
 
 public TrendInitializationFailed(belvidor.core.eventrecorder.AContext[] contextArr, Object[] paramValArr)
 {
  this(contextArr, paramValArr, null);
 }
 
 public TrendInitializationFailed(Object[] paramValArr) 
 {
  this(null, paramValArr, null);
 }
 
 public TrendInitializationFailed(Object[] paramValArr, byte[] appSpecificData) 
 {
  this(null, paramValArr, appSpecificData);
 }
 
 public TrendInitializationFailed(belvidor.core.eventrecorder.AContext[] contextArr)
 {
  this(contextArr, null, null);
 }
 
 public TrendInitializationFailed(belvidor.core.eventrecorder.AContext[] contextArr, byte[] appSpecificData)
 {
  this(contextArr, null, appSpecificData);
 }
 
 
 public TrendInitializationFailed(belvidor.core.eventrecorder.AContext[] contextArr, Object[] paramValArr, byte[] appSpecificData)
 {
  // Error, not Warning, is the first category, unlike the load-failure record that shares this
  // parameter layout.
  super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] 
                              {
                               belvidor.core.eventrecorder.categories.Error.getInstance(),
                               belvidor.core.eventrecorder.categories.ConfigurationError.getInstance()
                              }, contextArr, paramValArr, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, appSpecificData);
 }
  
 /**
  * A constant template with the single placeholder %1; no other placeholder appears, unlike the
  * two used by TrendFailedToLoad.
  */
 public String getTitle()
 {
  return "Trend initialization failed for %1";  
 } 
 
 private static Class applicationContextClass;
 
 private static Class loadClass(String name)
 {
  try
  {
   // Resolves through the caller's class loader. A missing class surfaces as NoClassDefFoundError
   // during static initialization.
   return Class.forName(name);
  }
  catch (java.lang.ClassNotFoundException e)
  {
   throw new java.lang.NoClassDefFoundError(e.getMessage()); 
  }
 }
 
  
 public static final int EVENT_ID = 0xc0001b60; 
 public static final int SUPPORT_ID = getLowWord(EVENT_ID);
  
 /**
  * Same layout as TrendFailedToLoad: ApplicationContext, then Integers 0 and 1.
  */
 private static final Object[] PARAM_SOURCES = 
   new Object[]
   {
        applicationContextClass != null ? applicationContextClass : (applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext")),
    new Integer(0),
    new Integer(1),
 
   }
; 
 private static final int[] CLOSES = 
  null
  ;
 private static final int[] CLOSES_SUPPORT_IDS = 
   null
   ; 
 private static final String SUPPORT_INTERFACE = "RealtimeSDK";   
}
