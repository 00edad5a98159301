/*
 * Defines the event record for a node failing to create a node transaction-manager SAP.
 * Constructors default missing context, detail or data to null and delegate to the three-argument
 * form. That form passes AEventRecord this class's identifiers, the Error and OperationalState
 * categories and a three-entry parameter-source table. The table's entries are ApplicationContext,
 * SapContext and ExceptionContext, loaded by name once when the class initializes. Apart from
 * EVENT_ID, its setup matches NodeFailedToCreateNodeSap.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class NodeFailedToCreateNodeTranMgrSap extends AEventRecord {

  /**
   * The three cache fields hold their default null while this runs, so each ternary takes the
   * loadClass branch and stores the result. The order of the entries is kept when the array
   * reaches the superclass.
   */
  private static final Object[] PARAM_SOURCES = { (NodeFailedToCreateNodeTranMgrSap.applicationContextClass == null ? 
				  (applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext")) : NodeFailedToCreateNodeTranMgrSap.applicationContextClass), 
				  (NodeFailedToCreateNodeTranMgrSap.sapContextClass == null ? 
										(sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext")) : NodeFailedToCreateNodeTranMgrSap.sapContextClass),
												  (NodeFailedToCreateNodeTranMgrSap.exceptionContextClass == null ? 
												  (exceptionContextClass = loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext")) : NodeFailedToCreateNodeTranMgrSap.exceptionContextClass)};
  
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null; 
  private static final String SUPPORT_INTERFACE = "RealtimeSDK";
  /**
   * Differs from NodeFailedToCreateNodeSap's EVENT_ID, which keeps the two records' identifiers
   * apart; SUPPORT_ID is computed from this value.
   */
  public static final int EVENT_ID = 0xc000022f;
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  private static Class applicationContextClass;
  private static Class sapContextClass;
  private static Class exceptionContextClass;
  
  public NodeFailedToCreateNodeTranMgrSap() 
  {
    // Delegates with null for all three parts.
    this(null, null, null);
  }
  
  
  public NodeFailedToCreateNodeTranMgrSap(AContext[] context, Object[] detail, byte[] data)
  {
    // A new category array is created per instance; the parameter-source table and the null CLOSES
    // tables are shared by every instance.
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

  public NodeFailedToCreateNodeTranMgrSap(AContext[] context, Object[] detail) 
  {
	this(context, detail, null);
  }

  public NodeFailedToCreateNodeTranMgrSap(Object[] detail) 
  {
	this(null, detail, null);
  }

  public NodeFailedToCreateNodeTranMgrSap(Object[] detail, byte[] data) 
  {
	this(null, detail, data);
  }
  public NodeFailedToCreateNodeTranMgrSap(AContext[] context) 
  {
	this(context, null, null);
  }

  public NodeFailedToCreateNodeTranMgrSap(AContext[] context, byte[] data) 
  {
	this(context, null, data);
  }

  public NodeFailedToCreateNodeTranMgrSap(byte[] data) 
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
      // Resolves the name through this class's loader and initializes the loaded class.
      return Class.forName(className);
    } 
    catch(ClassNotFoundException e) 
    {
      // The checked exception becomes NoClassDefFoundError so it can leave class initialization;
      // after that failure this event class cannot be used.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
   
}
