package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AEventRecord;

public class TrendInitializationWarning extends AEventRecord
{
 public TrendInitializationWarning()
 {
  this(null, null, null);
 }
 
 public TrendInitializationWarning(byte[] appSpecificData)
 {
  this(null, null, appSpecificData);
 }
 
 public TrendInitializationWarning(belvidor.core.eventrecorder.AContext[] contextArr, Object[] paramValArr)
 {
  this(contextArr, paramValArr, null);
 }
 
 public TrendInitializationWarning(Object[] paramValArr) 
 {
  this(null, paramValArr, null);
 }
 
 public TrendInitializationWarning(Object[] paramValArr, byte[] appSpecificData) 
 {
  this(null, paramValArr, appSpecificData);
 }
 
 public TrendInitializationWarning(belvidor.core.eventrecorder.AContext[] contextArr)
 {
  this(contextArr, null, null);
 }
 
 public TrendInitializationWarning(belvidor.core.eventrecorder.AContext[] contextArr, byte[] appSpecificData)
 {
  this(contextArr, null, appSpecificData);
 }
 
 
 public TrendInitializationWarning(belvidor.core.eventrecorder.AContext[] contextArr, Object[] paramValArr, byte[] appSpecificData)
 {
  // Informational plus ConfigurationError; the error-level counterpart lists Error in the first
  // slot instead.
  super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] 
                              {
                               belvidor.core.eventrecorder.categories.Informational.getInstance(),
                               belvidor.core.eventrecorder.categories.ConfigurationError.getInstance()
                              }, contextArr, paramValArr, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, appSpecificData);
 }
  
 
 /**
  * Null until the PARAM_SOURCES initializer stores the loaded class in it.
  */
 private static Class applicationContextClass;
 
 private static Class loadClass(String name)
 {
  try
  {
   return Class.forName(name);
  }
  catch (java.lang.ClassNotFoundException e)
  {
   // The message of the caught exception is kept on the Error that replaces it.
   throw new java.lang.NoClassDefFoundError(e.getMessage()); 
  }
 }
 
  
 public static final int EVENT_ID = 0x40001b61; 
 public static final int SUPPORT_ID = getLowWord(EVENT_ID);
  
 /**
  * The ternary always takes the load branch at this point, because the cache field has no earlier
  * initializer.
  */
 private static final Object[] PARAM_SOURCES = 
   new Object[]
   {
        applicationContextClass != null ? applicationContextClass : (applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext")),
    new Integer(0),
    new Integer(1),
 
   }
; 
 /**
  * Null close lists mean this record ends no earlier event.
  */
 private static final int[] CLOSES = 
  null
  ;
 private static final int[] CLOSES_SUPPORT_IDS = 
   null
   ; 
 private static final String SUPPORT_INTERFACE = "RealtimeSDK";   
}
