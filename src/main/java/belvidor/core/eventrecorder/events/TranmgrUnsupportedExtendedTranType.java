/*
 * Builds one kind of event record entirely from fixed static data. Each shorter constructor
 * forwards to the three-argument one. That constructor passes AEventRecord the event id, the
 * support interface name, the derived support id and three category singletons. It also passes the
 * caller's contexts, parameter values and opaque bytes, plus this class's parameter sources and
 * null close lists. Class initialization fills the static fields before any instance exists, so
 * the constructor always sees them set.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.AEventRecord;

public class TranmgrUnsupportedExtendedTranType extends AEventRecord
{
 /**
  * Each of the seven shorter constructors supplies null for whatever it omits and delegates to the
  * full constructor.
  */
 public TranmgrUnsupportedExtendedTranType()
 {
  this(null, null, null);
 }
 
 public TranmgrUnsupportedExtendedTranType(byte[] appSpecificData)
 {
  this(null, null, appSpecificData);
 }
 
 public TranmgrUnsupportedExtendedTranType(belvidor.core.eventrecorder.AContext[] contextArr, Object[] paramValArr)
 {
  this(contextArr, paramValArr, null);
 }
 
 public TranmgrUnsupportedExtendedTranType(Object[] paramValArr) 
 {
  this(null, paramValArr, null);
 }
 
 public TranmgrUnsupportedExtendedTranType(Object[] paramValArr, byte[] appSpecificData) 
 {
  this(null, paramValArr, appSpecificData);
 }
 
 public TranmgrUnsupportedExtendedTranType(belvidor.core.eventrecorder.AContext[] contextArr)
 {
  this(contextArr, null, null);
 }
 
 public TranmgrUnsupportedExtendedTranType(belvidor.core.eventrecorder.AContext[] contextArr, byte[] appSpecificData)
 {
  this(contextArr, null, appSpecificData);
 }
 
 
 public TranmgrUnsupportedExtendedTranType(belvidor.core.eventrecorder.AContext[] contextArr, Object[] paramValArr, byte[] appSpecificData)
 {
  // A new category array is built for every record, in the order Warning, OperationalIssue,
  // LegacyEventLogEvent.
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
   // The checked exception is rethrown as an Error so this call can sit in a static field
   // initializer. A missing class then fails initialization of this event class.
   throw new java.lang.NoClassDefFoundError(e.getMessage()); 
  }
 }
 
  
 public static final int EVENT_ID = 0x8000140c; 
 public static final int SUPPORT_ID = getLowWord(EVENT_ID);
  
 /**
  * The two cache fields are still null when this initializer runs, so both ternaries always call
  * loadClass. The third entry is an Integer, not a Class.
  */
 private static final Object[] PARAM_SOURCES = 
   new Object[]
   {
        messageContextClass != null ? messageContextClass : (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")),
        nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
    new Integer(0),
 
   }
; 
 private static final int[] CLOSES = 
  null
  ;
 private static final int[] CLOSES_SUPPORT_IDS = 
   null
   ; 
 private static final String SUPPORT_INTERFACE = "Transaction Manager";   
}
