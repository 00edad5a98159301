/*
 * Defines the event record for a node entering upstream connectivity loss. Every constructor ends
 * in the three-argument one. That constructor hands AEventRecord fixed identifiers, the Error and
 * OperationalState categories and a static parameter-source table, together with whatever context,
 * detail and data the caller gave. The table is built once during class initialization, which
 * resolves two context classes by name through loadClass. NodeExitingUpstreamConnectivityLoss
 * reads this class's EVENT_ID and SUPPORT_ID in its CLOSES tables.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalState;

public class NodeEnteringUpstreamConnectivityLoss extends AEventRecord {

  /**
   * Built when the class initializes, before the two cache fields below have been assigned, so
   * both ternaries find null and call loadClass. The two Class objects and the Integer keep this
   * order when handed to the superclass.
   */
  private static final Object[] PARAM_SOURCES = { (NodeEnteringUpstreamConnectivityLoss.entityContextClass == null ? 
				  (entityContextClass = loadClass("belvidor.core.eventrecorder.contexts.EntityContext")) : NodeEnteringUpstreamConnectivityLoss.entityContextClass),
												  (NodeEnteringUpstreamConnectivityLoss.sourceNodeContextClass == null ? 
										(sourceNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.SourceNodeContext")) : NodeEnteringUpstreamConnectivityLoss.sourceNodeContextClass), new Integer(0) };

  
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null; 
  private static final String SUPPORT_INTERFACE = "RealtimeSDK";
  public static final int EVENT_ID = 0xc0000245;
  /**
   * A method call makes this a non-constant field, so another class reading it forces this class
   * to initialize and resolve its context classes.
   */
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  private static Class entityContextClass;
  private static Class sourceNodeContextClass;
  
  public NodeEnteringUpstreamConnectivityLoss() 
  {
    // All three parts are null here, so the superclass receives null for context, detail and data.
    this(null, null, null);
  }
  
  
  public NodeEnteringUpstreamConnectivityLoss(AContext[] context, Object[] detail, byte[] data)
  {
    // A new category array is made for each instance, while the identifiers and static tables are
    // shared by every instance.
    super(EVENT_ID,                                                                                              
	      SUPPORT_INTERFACE,                                                                                                           
	      SUPPORT_ID,                                                                                              
		  new ACategory[]
		  { 
			  belvidor.core.eventrecorder.categories.Error.getInstance(),
			  OperationalState.getInstance()
		   },    
	        context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data); 

  }      

  public NodeEnteringUpstreamConnectivityLoss(AContext[] context, Object[] detail) 
  {
	this(context, detail, null);
  }

  public NodeEnteringUpstreamConnectivityLoss(Object[] detail) 
  {
	this(null, detail, null);
  }

  public NodeEnteringUpstreamConnectivityLoss(Object[] detail, byte[] data) 
  {
	this(null, detail, data);
  }
  public NodeEnteringUpstreamConnectivityLoss(AContext[] context) 
  {
	this(context, null, null);
  }

  public NodeEnteringUpstreamConnectivityLoss(AContext[] context, byte[] data) 
  {
	this(context, null, data);
  }

  public NodeEnteringUpstreamConnectivityLoss(byte[] data) 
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
      // Class.forName loads through this class's own loader and also initializes the named class.
      return Class.forName(className);
    } 
    catch(ClassNotFoundException e) 
    {
      // Turning the checked exception into an Error lets it leave the static initializer
      // unwrapped; only its message is carried over.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
