/*
 * Defines the event record for a node failing to create a SAP. Each constructor passes its
 * arguments, with null for any it lacks, to the three-argument constructor. That constructor gives
 * AEventRecord this class's identifiers, three categories and a one-entry parameter-source table.
 * The table's only entry is the SapContext class, looked up by name once when the class
 * initializes.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class NodeErrorCreatingSap extends AEventRecord {

  /**
   * Runs during class initialization while sapContextClass is still null, so loadClass is always
   * called here and its result is also stored in the cache field.
   */
  private static final Object[] PARAM_SOURCES = { (NodeErrorCreatingSap.sapContextClass == null ? 
									(sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext")) : NodeErrorCreatingSap.sapContextClass) };
  
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null; 
  private static final String SUPPORT_INTERFACE = "RealtimeSDK";
  public static final int EVENT_ID = 0xc0000209;
  /**
   * Derived from EVENT_ID through AEventRecord.getLowWord at class initialization rather than
   * written as a literal.
   */
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  private static Class sapContextClass;
  
  public NodeErrorCreatingSap() 
  {
    // Passes null for context, detail and data alike.
    this(null, null, null);
  }
  
  
  public NodeErrorCreatingSap(AContext[] context, Object[] detail, byte[] data)
  {
    // Categories are listed in this order: Error, OperationalIssue, LegacyEventLogEvent. CLOSES
    // and CLOSES_SUPPORT_IDS are both null for this event.
    super(EVENT_ID,                                                                                              
	      SUPPORT_INTERFACE,                                                                                                           
	      SUPPORT_ID,                                                                                              
		  new ACategory[]
		  { 
			  belvidor.core.eventrecorder.categories.Error.getInstance(),
			  belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(),
			  belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()
		   },    
	        context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data); 

  }      

  public NodeErrorCreatingSap(AContext[] context, Object[] detail) 
  {
	this(context, detail, null);
  }

  public NodeErrorCreatingSap(Object[] detail) 
  {
	this(null, detail, null);
  }

  public NodeErrorCreatingSap(Object[] detail, byte[] data) 
  {
	this(null, detail, data);
  }
  public NodeErrorCreatingSap(AContext[] context) 
  {
	this(context, null, null);
  }

  public NodeErrorCreatingSap(AContext[] context, byte[] data) 
  {
	this(context, null, data);
  }

  public NodeErrorCreatingSap(byte[] data) 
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
      // Loading also initializes the context class, so its static setup runs as part of this
      // class's initialization.
      return Class.forName(className);
    } 
    catch(ClassNotFoundException e) 
    {
      // A missing class surfaces as NoClassDefFoundError, and later use of this class fails as
      // well because its initialization did not finish.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
   
}
