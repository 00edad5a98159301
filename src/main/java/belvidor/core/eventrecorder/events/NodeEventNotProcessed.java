/*
 * Defines the event record for a node event that was not processed. Constructors fill any missing
 * context, detail or data with null and delegate to the three-argument form. That form passes
 * AEventRecord the fixed identifiers, the Error and SoftwareError categories and the
 * parameter-source table. The table's three entries are EntityContext, an Integer, and
 * ExceptionContext. Both classes are resolved by name once, when the class initializes.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class NodeEventNotProcessed extends AEventRecord {

  /**
   * The Integer sits between the two context classes, and that position is kept when the array
   * goes to the superclass. Both cache fields are still null while this runs, so each ternary
   * calls loadClass.
   */
  private static final Object[] PARAM_SOURCES = { (NodeEventNotProcessed.entityContextClass == null ? 
				  (entityContextClass = loadClass("belvidor.core.eventrecorder.contexts.EntityContext")) : NodeEventNotProcessed.entityContextClass) , new Integer(0), 
				  (NodeEventNotProcessed.exceptionContextClass == null ? 
				  (exceptionContextClass = loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext")) : NodeEventNotProcessed.exceptionContextClass) };
  
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null; 
  private static final String SUPPORT_INTERFACE = "RealtimeSDK";
  public static final int EVENT_ID = 0xc00001f8;
  /**
   * Computed at class initialization from EVENT_ID with AEventRecord.getLowWord.
   */
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  private static Class entityContextClass;
  private static Class exceptionContextClass;
  
  public NodeEventNotProcessed() 
  {
    // Calls the full constructor with every part null.
    this(null, null, null);
  }
  
  
  public NodeEventNotProcessed(AContext[] context, Object[] detail, byte[] data)
  {
    // Only the category array is built per instance; EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
    // PARAM_SOURCES and the null CLOSES tables are shared.
    super(EVENT_ID,                                                                                              
	      SUPPORT_INTERFACE,                                                                                                           
	      SUPPORT_ID,                                                                                              
		  new ACategory[]
		  { 
			  belvidor.core.eventrecorder.categories.Error.getInstance(),
			  belvidor.core.eventrecorder.categories.SoftwareError.getInstance()
		   },    
	        context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data); 

  }      

  public NodeEventNotProcessed(AContext[] context, Object[] detail) 
  {
	this(context, detail, null);
  }

  public NodeEventNotProcessed(Object[] detail) 
  {
	this(null, detail, null);
  }

  public NodeEventNotProcessed(Object[] detail, byte[] data) 
  {
	this(null, detail, data);
  }
  public NodeEventNotProcessed(AContext[] context) 
  {
	this(context, null, null);
  }

  public NodeEventNotProcessed(AContext[] context, byte[] data) 
  {
	this(context, null, data);
  }

  public NodeEventNotProcessed(byte[] data) 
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
      // Resolution goes through the loader of this class and runs the target class's static
      // initialization.
      return Class.forName(className);
    } 
    catch(ClassNotFoundException e) 
    {
      // Rethrown as an Error so the failure can propagate out of the PARAM_SOURCES initializer
      // without a checked exception; the original exception is not attached as a cause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
   
}
