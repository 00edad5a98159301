/*
 * Defines the event record for a node-initiated disconnect. Each constructor delegates, with nulls
 * for missing parts, to the three-argument constructor. That constructor gives AEventRecord the
 * identifiers, four categories and a parameter-source table of InterchangeContext and an Integer.
 * InterchangeContext is loaded by name once, at class initialization. The class also overrides
 * getTitle with a fixed title string.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class NodeInitiatedDisconnect extends AEventRecord {

  /**
   * Runs at class initialization while interchangeContextClass is still null, so loadClass is
   * called once and its result cached. The Integer stays second in the array passed to the
   * superclass.
   */
  private static final Object[] PARAM_SOURCES = { (NodeInitiatedDisconnect.interchangeContextClass == null ? 
				  (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")) : NodeInitiatedDisconnect.interchangeContextClass),
												  new Integer(0) };

  
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null; 
  private static final String SUPPORT_INTERFACE = "RealtimeSDK";
  public static final int EVENT_ID = 0x4000020c;
  /**
   * Obtained from EVENT_ID by AEventRecord.getLowWord when the class initializes.
   */
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  private static Class interchangeContextClass;
  
  public NodeInitiatedDisconnect() 
  {
    // Every argument is null when it reaches the superclass.
    this(null, null, null);
  }
  
  
  public NodeInitiatedDisconnect(AContext[] context, Object[] detail, byte[] data)
  {
    // Four categories in this order: Informational, OperationalIssue, LocalDisconnected,
    // LegacyEventLogEvent. CLOSES is null, so no other event is named here.
    super(EVENT_ID,                                                                                              
	      SUPPORT_INTERFACE,                                                                                                           
	      SUPPORT_ID,                                                                                              
		  new ACategory[]
		  { 
		      belvidor.core.eventrecorder.categories.Informational.getInstance(), 
			  belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(),
			  belvidor.core.eventrecorder.categories.LocalDisconnected.getInstance(),
			  belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()
		   },    
	        context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data); 

  }      

  public NodeInitiatedDisconnect(AContext[] context, Object[] detail) 
  {
	this(context, detail, null);
  }

  public NodeInitiatedDisconnect(Object[] detail) 
  {
	this(null, detail, null);
  }

  public NodeInitiatedDisconnect(Object[] detail, byte[] data) 
  {
	this(null, detail, data);
  }
  public NodeInitiatedDisconnect(AContext[] context) 
  {
	this(context, null, null);
  }

  public NodeInitiatedDisconnect(AContext[] context, byte[] data) 
  {
	this(context, null, data);
  }

  public NodeInitiatedDisconnect(byte[] data) 
  {
	this(null, null, data);
  }
  
  public String getTitle() 
  {
    // The same literal is returned for every instance, whatever context, detail or data were
    // supplied. The %2 token is left in the text as is.
    return "Disconnected from remote entity (%2)";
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
      // Uses this class's loader and runs the loaded class's static initialization.
      return Class.forName(className);
    } 
    catch(ClassNotFoundException e) 
    {
      // Converted to an Error so it can be thrown from the PARAM_SOURCES initializer; only the
      // message survives.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
   
}
