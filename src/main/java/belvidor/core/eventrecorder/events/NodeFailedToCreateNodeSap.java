/*
 * Defines the event record for a node failing to create a node SAP. Every constructor passes its
 * arguments, with null standing in for absent ones, to the three-argument constructor. That
 * constructor sends AEventRecord the identifiers, the Error and OperationalState categories and
 * the parameter-source table. The table lists ApplicationContext, SapContext and ExceptionContext,
 * and all three are resolved by name during class initialization. The file matches
 * NodeFailedToCreateNodeTranMgrSap apart from its class name and EVENT_ID.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class NodeFailedToCreateNodeSap extends AEventRecord {

  /**
   * Evaluated in order ApplicationContext, SapContext, ExceptionContext while all three cache
   * fields are still null, so loadClass runs three times and fills each cache field. If any lookup
   * fails, initialization stops at that entry.
   */
  private static final Object[] PARAM_SOURCES = { (NodeFailedToCreateNodeSap.applicationContextClass == null ? 
				  (applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext")) : NodeFailedToCreateNodeSap.applicationContextClass), 
				  (NodeFailedToCreateNodeSap.sapContextClass == null ? 
										(sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext")) : NodeFailedToCreateNodeSap.sapContextClass),
												  (NodeFailedToCreateNodeSap.exceptionContextClass == null ? 
												  (exceptionContextClass = loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext")) : NodeFailedToCreateNodeSap.exceptionContextClass)};
  
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null; 
  private static final String SUPPORT_INTERFACE = "RealtimeSDK";
  /**
   * The only identifier separating this event from NodeFailedToCreateNodeTranMgrSap; SUPPORT_ID
   * follows from it through getLowWord.
   */
  public static final int EVENT_ID = 0xc000022e;
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  private static Class applicationContextClass;
  private static Class sapContextClass;
  private static Class exceptionContextClass;
  
  public NodeFailedToCreateNodeSap() 
  {
    // Context, detail and data all go to the superclass as null.
    this(null, null, null);
  }
  
  
  public NodeFailedToCreateNodeSap(AContext[] context, Object[] detail, byte[] data)
  {
    // No event is listed in CLOSES or CLOSES_SUPPORT_IDS for this record; both are null.
    super(EVENT_ID,                                                                                              
	      SUPPORT_INTERFACE,                                                                                                           
	      SUPPORT_ID,                                                                                              
		  new ACategory[]
		  { 
			  belvidor.core.eventrecorder.categories.Error.getInstance(),
			  belvidor.core.eventrecorder.categories.OperationalState.getInstance()
		   },    
	        context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data); 

  }      

  public NodeFailedToCreateNodeSap(AContext[] context, Object[] detail) 
  {
	this(context, detail, null);
  }

  public NodeFailedToCreateNodeSap(Object[] detail) 
  {
	this(null, detail, null);
  }

  public NodeFailedToCreateNodeSap(Object[] detail, byte[] data) 
  {
	this(null, detail, data);
  }
  public NodeFailedToCreateNodeSap(AContext[] context) 
  {
	this(context, null, null);
  }

  public NodeFailedToCreateNodeSap(AContext[] context, byte[] data) 
  {
	this(context, null, data);
  }

  public NodeFailedToCreateNodeSap(byte[] data) 
  {
	this(null, null, data);
  }
  
  /**
   * Load in specified class from a string and return the class. If the class is
   * not found, report it as an unrecoverable error.
   *
   * @param       className  The class name to load in
   * @return      The loaded class
   */
  private static Class loadClass(String className) 
  {
    try 
    {
      // Loading also initializes the context class, through the same loader that loaded this
      // class.
      return Class.forName(className);
    } 
    catch(ClassNotFoundException e) 
    {
      // The Error form lets the failure pass out of the static field initializer; the cause is not
      // kept, only its message.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
