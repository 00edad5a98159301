package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AEventRecord;

public class TranmgrUnsupportedTranType extends AEventRecord
{
 public TranmgrUnsupportedTranType()
 {
  this(null, null, null);
 }
 
 public TranmgrUnsupportedTranType(byte[] appSpecificData)
 {
  this(null, null, appSpecificData);
 }
 
 public TranmgrUnsupportedTranType(belvidor.core.eventrecorder.AContext[] contextArr, Object[] paramValArr)
 {
  this(contextArr, paramValArr, null);
 }
 
 public TranmgrUnsupportedTranType(Object[] paramValArr) 
 {
  this(null, paramValArr, null);
 }
 
 public TranmgrUnsupportedTranType(Object[] paramValArr, byte[] appSpecificData) 
 {
  this(null, paramValArr, appSpecificData);
 }
 
 public TranmgrUnsupportedTranType(belvidor.core.eventrecorder.AContext[] contextArr)
 {
  this(contextArr, null, null);
 }
 
 public TranmgrUnsupportedTranType(belvidor.core.eventrecorder.AContext[] contextArr, byte[] appSpecificData)
 {
  this(contextArr, null, appSpecificData);
 }
 
 
 public TranmgrUnsupportedTranType(belvidor.core.eventrecorder.AContext[] contextArr, Object[] paramValArr, byte[] appSpecificData)
 {
  // Null contexts, parameter values or application bytes from the shorter constructors reach the
  // base constructor unchanged.
  super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new belvidor.core.eventrecorder.ACategory[] 
                              {
                               belvidor.core.eventrecorder.categories.Warning.getInstance(),
                               belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(),
                               belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()
                              }, contextArr, paramValArr, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, appSpecificData);
 }
  
  
 private static Class messageContextClass;
 private static Class nodeContextClass;
 
 private static Class loadClass(String name)
 {
  try
  {
   return Class.forName(name);
  }
  catch (java.lang.ClassNotFoundException e)
  {
   // Class.forName failure becomes a NoClassDefFoundError carrying the original message, so an
   // unresolvable context class stops this class from initializing.
   throw new java.lang.NoClassDefFoundError(e.getMessage()); 
  }
 }
 
  
 public static final int EVENT_ID = 0x800013ef; 
 /**
  * Not a compile-time constant: it is computed from EVENT_ID by the inherited getLowWord during
  * class initialization, which finishes before any constructor can read it.
  */
 public static final int SUPPORT_ID = getLowWord(EVENT_ID);
  
 private static final Object[] PARAM_SOURCES = 
   new Object[]
   {
        messageContextClass != null ? messageContextClass : (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")),
        nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
    new Integer(0),
 
   }
; 
 /**
  * Null here and in CLOSES_SUPPORT_IDS means this record names no event that it closes.
  */
 private static final int[] CLOSES = 
  null
  ;
 private static final int[] CLOSES_SUPPORT_IDS = 
   null
   ; 
 private static final String SUPPORT_INTERFACE = "Transaction Manager";   
}
