/*
 * Defines an event record type under Error and RemoteDisconnected. Its overloaded constructors all
 * funnel caller data, null where omitted, through the three-argument constructor to AEventRecord,
 * together with fixed ids, null close lists and four parameter sources. Those sources are two
 * context Class objects, loaded by name via lookupClass while the class initializes, then Integer
 * indices 0 and 1. getTitle returns a constant three-placeholder pattern.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.RemoteDisconnected;

public class NodePosEntityDisconnectedRelocated extends AEventRecord
{
  public NodePosEntityDisconnectedRelocated()
  {
    this(null, null, null);
  }


  public NodePosEntityDisconnectedRelocated(AContext[] x_contextObjects, Object[] x_detailObjects, byte[] x_associatedData)
  {
    // The only constructor that calls super. Error is fully qualified because the bare name means
    // java.lang.Error, which is implicitly imported and has no getInstance.
    super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), RemoteDisconnected.getInstance() }, x_contextObjects, x_detailObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, x_associatedData);
  }


  public NodePosEntityDisconnectedRelocated(AContext[] x_contextObjects, Object[] x_detailObjects)
  {
    this(x_contextObjects, x_detailObjects, null);
  }


  public NodePosEntityDisconnectedRelocated(Object[] x_detailObjects)
  {
    this(null, x_detailObjects, null);
  }


  public NodePosEntityDisconnectedRelocated(Object[] x_detailObjects, byte[] x_associatedData)
  {
    this(null, x_detailObjects, x_associatedData);
  }


  public NodePosEntityDisconnectedRelocated(AContext[] x_contextObjects)
  {
    this(x_contextObjects, null, null);
  }


  public NodePosEntityDisconnectedRelocated(AContext[] x_contextObjects, byte[] x_associatedData)
  {
    this(x_contextObjects, null, x_associatedData);
  }


  public NodePosEntityDisconnectedRelocated(byte[] x_associatedData)
  {
    this(null, null, x_associatedData);
  }


/*-----------------------------*
 *           Members           *
 *-----------------------------*/

  public final static int  EVENT_ID                   = 0xC0000225;
  public final static int  SUPPORT_ID                 = AEventRecord.getLowWord(EVENT_ID);

  private static final String  SUPPORT_INTERFACE      = "RealtimeSDK";

  /**
   * Built during static initialization with both cache fields still null. Each lookup therefore
   * runs exactly once, and the loaded Class objects take positions 0 and 1 ahead of the two
   * Integers.
   */
  private static final Object[] PARAM_SOURCES =
  {
    NodePosEntityDisconnectedRelocated.posEntityIdContextClass != null ? NodePosEntityDisconnectedRelocated.posEntityIdContextClass : (NodePosEntityDisconnectedRelocated.posEntityIdContextClass = lookupClass("belvidor.core.eventrecorder.contexts.PosEntityIdContext")),
    NodePosEntityDisconnectedRelocated.endpointContextClass != null ? NodePosEntityDisconnectedRelocated.endpointContextClass : (NodePosEntityDisconnectedRelocated.endpointContextClass = lookupClass("belvidor.core.eventrecorder.contexts.EndpointContext")),
    new Integer(0),
    new Integer(1)
  };

  private static final int[] CLOSES = null;

  private static final int[] CLOSES_SUPPORT_IDS = null;

  /**
   * Has no initializer, so the Class assigned during PARAM_SOURCES construction is not overwritten
   * when initialization reaches this declaration.
   */
  private static Class posEntityIdContextClass;

  private static Class endpointContextClass;

  public String getTitle()
  {
    return "Disconnected from entity %1 [%2] (initiated remotely) relocated to [%3]";
  }

  // Loads a context class by name, turning a missing class into a linkage error.
  private static Class lookupClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Errors raised in a static initializer are rethrown unwrapped. This one therefore reaches
      // the first user of the class, and the class stays unusable afterwards.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
