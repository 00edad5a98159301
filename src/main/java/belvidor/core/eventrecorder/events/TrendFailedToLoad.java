package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AEventRecord;

public class TrendFailedToLoad extends AEventRecord
{
 public TrendFailedToLoad()
 {
  this(null, null, null);
 }
 
 public TrendFailedToLoad(byte[] appSpecificData)
 {
  this(null, null, appSpecificData);
 }
 
 public TrendFailedToLoad(belvidor.core.eventrecorder.AContext[] contextArr, Object[] paramValArr)
 {
  this(contextArr, paramValArr, null);
 }
 
 public TrendFailedToLoad(Object[] paramValArr) 
 {
  this(null, paramValArr, null);
 }
 
 public TrendFailedToLoad(Object[] paramValArr, byte[] appSpecificData) 
 {
  this(null, paramValArr, appSpecificData);
 }
 
 public TrendFailedToLoad(belvidor.core.eventrecorder.AContext[] contextArr)
 {
  this(contextArr, null, null);
 }
 
 public TrendFailedToLoad(belvidor.core.eventrecorder.AContext[] contextArr, byte[] appSpecificData)
 {
  this(contextArr, null, appSpecificData);
 }
 
 
 public TrendFailedToLoad(belvidor.core.eventrecorder.AContext[] contextArr, Object[] paramValArr, byte[] appSpecificData)
 {
  // ConfigurationError takes the place of the OperationalIssue used by the threshold records.
  super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] 
                              {
                               belvidor.core.eventrecorder.categories.Warning.getInstance(),
                               belvidor.core.eventrecorder.categories.ConfigurationError.getInstance()
                              }, contextArr, paramValArr, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, appSpecificData);
 }
  
 /**
  * Returns the same literal on every call. It holds numbered placeholders %1 and %2, with %2
  * wrapped in single quotes in the output text.
  */
 public String getTitle()
 {
  return "%1 failed to load trend '%2'";  
 } 
 
 private static Class applicationContextClass;
 
 /**
  * Converts ClassNotFoundException into an Error so it can run inside the static initializer
  * below.
  */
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
 
  
 public static final int EVENT_ID = 0x80001b62; 
 public static final int SUPPORT_ID = getLowWord(EVENT_ID);
  
 /**
  * One ApplicationContext class followed by Integers 0 and 1. The only cache field is null here,
  * so the class is loaded by name.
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
