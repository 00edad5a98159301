/*
 * Defines an event record type under the Error and RemoteDisconnected categories. Its overloaded
 * constructors all funnel caller data, null where omitted, through the three-argument constructor
 * to AEventRecord. Its three parameter sources are two context Class objects, loaded by name
 * through lookupClass during class initialization, followed by Integer 0. The close lists are
 * null, and getTitle returns a fixed two-placeholder pattern.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.RemoteDisconnected;

public class NodePosEntityDisconnected extends AEventRecord
{
  public NodePosEntityDisconnected()
  {
    this(null, null, null);
  }


  public NodePosEntityDisconnected(AContext[] x_contextObjects, Object[] x_detailObjects, byte[] x_associatedData)
  {
    // Error is fully qualified because the bare name denotes the implicitly imported
    // java.lang.Error, which has no getInstance. The category array is created anew for each
    // record.
    super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), RemoteDisconnected.getInstance() }, x_contextObjects, x_detailObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, x_associatedData);
  }


  public NodePosEntityDisconnected(AContext[] x_contextObjects, Object[] x_detailObjects)
  {
    this(x_contextObjects, x_detailObjects, null);
  }


  public NodePosEntityDisconnected(Object[] x_detailObjects)
  {
    this(null, x_detailObjects, null);
  }


  public NodePosEntityDisconnected(Object[] x_detailObjects, byte[] x_associatedData)
  {
    this(null, x_detailObjects, x_associatedData);
  }


  public NodePosEntityDisconnected(AContext[] x_contextObjects)
  {
    this(x_contextObjects, null, null);
  }


  public NodePosEntityDisconnected(AContext[] x_contextObjects, byte[] x_associatedData)
  {
    this(x_contextObjects, null, x_associatedData);
  }


  public NodePosEntityDisconnected(byte[] x_associatedData)
  {
    this(null, null, x_associatedData);
  }


/*-----------------------------*
 *           Members           *
 *-----------------------------*/

  public final static int  EVENT_ID                   = 0xC0000224;
  public final static int  SUPPORT_ID                 = AEventRecord.getLowWord(EVENT_ID);

  private static final String  SUPPORT_INTERFACE      = "RealtimeSDK";

  /**
   * Both cache fields are still at their default null while this initializer runs. Each ternary
   * therefore calls lookupClass and stores the result, and a missing class aborts initialization
   * of this event type.
   */
  private static final Object[] PARAM_SOURCES =
  {
    NodePosEntityDisconnected.posEntityIdContextClass != null ? NodePosEntityDisconnected.posEntityIdContextClass : (NodePosEntityDisconnected.posEntityIdContextClass = lookupClass("belvidor.core.eventrecorder.contexts.PosEntityIdContext")),
    NodePosEntityDisconnected.endpointContextClass != null ? NodePosEntityDisconnected.endpointContextClass : (NodePosEntityDisconnected.endpointContextClass = lookupClass("belvidor.core.eventrecorder.contexts.EndpointContext")),
    new Integer(0)
  };

  private static final int[] CLOSES = null;

  private static final int[] CLOSES_SUPPORT_IDS = null;

  private static Class posEntityIdContextClass;

  private static Class endpointContextClass;

  public String getTitle()
  {
    return "Disconnected from entity %1 [%2] (initiated remotely)";
  }

  // Loads a context class by name, turning a missing class into a linkage error.
  private static Class lookupClass(String className)
  {
    try
    {
      // Class.forName also initializes the named context class, so that class's own static setup
      // runs here, inside this class's initialization.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
