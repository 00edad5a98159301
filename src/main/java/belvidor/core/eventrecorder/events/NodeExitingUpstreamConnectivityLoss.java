/*
 * Defines the event record for a node exiting upstream connectivity loss, the counterpart of
 * NodeEnteringUpstreamConnectivityLoss. Each constructor delegates, with nulls for missing
 * arguments, to the three-argument one. That constructor gives AEventRecord the Informational and
 * OperationalState categories, a two-class parameter-source table and CLOSES tables. The CLOSES
 * tables hold the entering event's EVENT_ID and SUPPORT_ID. Building those tables makes this
 * class's initialization depend on the entering class.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalState;

public class NodeExitingUpstreamConnectivityLoss extends AEventRecord {

  /**
   * While this initializer runs, both cache fields are still null, so EntityContext and
   * SourceNodeContext are each loaded once. The table has no Integer entry, unlike the entering
   * event's table.
   */
  private static final Object[] PARAM_SOURCES = { (NodeExitingUpstreamConnectivityLoss.entityContextClass == null ? 
				  (entityContextClass = loadClass("belvidor.core.eventrecorder.contexts.EntityContext")) : NodeExitingUpstreamConnectivityLoss.entityContextClass),
												  (NodeExitingUpstreamConnectivityLoss.sourceNodeContextClass == null ? 
										(sourceNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.SourceNodeContext")) : NodeExitingUpstreamConnectivityLoss.sourceNodeContextClass)  };

  
  /**
   * The entering class's EVENT_ID is a compile-time constant, so reading it is inlined and does
   * not initialize that class.
   */
  private static final int[] CLOSES = { NodeEnteringUpstreamConnectivityLoss.EVENT_ID };
  
  /**
   * Index 0 here pairs with index 0 of CLOSES. Reading the non-constant SUPPORT_ID initializes
   * NodeEnteringUpstreamConnectivityLoss first, so its context classes load during this class's
   * initialization.
   */
  private static final int[] CLOSES_SUPPORT_IDS = { NodeEnteringUpstreamConnectivityLoss.SUPPORT_ID }; 
  private static final String SUPPORT_INTERFACE = "RealtimeSDK";
  public static final int EVENT_ID = 0x40000246;
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  private static Class entityContextClass;
  private static Class sourceNodeContextClass;
  
  public NodeExitingUpstreamConnectivityLoss() 
  {
    // Every part becomes null before reaching the superclass.
    this(null, null, null);
  }
  
  
  public NodeExitingUpstreamConnectivityLoss(AContext[] context, Object[] detail, byte[] data)
  {
    // The categories differ from the entering event: Informational is used where that class lists
    // Error, and OperationalState is kept.
    super(EVENT_ID,                                                                                              
	      SUPPORT_INTERFACE,                                                                                                           
	      SUPPORT_ID,                                                                                              
		  new ACategory[]
		  { 
			  Informational.getInstance(),
			  OperationalState.getInstance()
		   },    
	        context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data); 

  }      

  public NodeExitingUpstreamConnectivityLoss(AContext[] context, Object[] detail) 
  {
	this(context, detail, null);
  }

  public NodeExitingUpstreamConnectivityLoss(Object[] detail) 
  {
	this(null, detail, null);
  }

  public NodeExitingUpstreamConnectivityLoss(Object[] detail, byte[] data) 
  {
	this(null, detail, data);
  }
  public NodeExitingUpstreamConnectivityLoss(AContext[] context) 
  {
	this(context, null, null);
  }

  public NodeExitingUpstreamConnectivityLoss(AContext[] context, byte[] data) 
  {
	this(context, null, data);
  }

  public NodeExitingUpstreamConnectivityLoss(byte[] data) 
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
      // Loads and initializes the named class with this class's loader.
      return Class.forName(className);
    } 
    catch(ClassNotFoundException e) 
    {
      // A missing context class stops this class from initializing; only the message is kept in
      // the new Error.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
}
