/*
 * Defines an informational event record type under Informational and Connected. Its overloaded
 * constructors all funnel caller data, null where omitted, through the three-argument constructor
 * to AEventRecord. It supplies a non-null close list: one raw event id, plus one support id read
 * from NodeFailedToCreateNodeSap. Its parameter sources combine two context Class objects, loaded
 * by name during class initialization, with Integer indices 0 and 1.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Connected;
import belvidor.core.eventrecorder.categories.Informational;

public class NodePosEntityConnected extends AEventRecord
{
  public NodePosEntityConnected()
  {
    this(null, null, null);
  }


  public NodePosEntityConnected(AContext[] x_contextObjects, Object[] x_detailObjects, byte[] x_associatedData)
  {
    super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), Connected.getInstance() }, x_contextObjects, x_detailObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, x_associatedData);
  }


  public NodePosEntityConnected(AContext[] x_contextObjects, Object[] x_detailObjects)
  {
    this(x_contextObjects, x_detailObjects, null);
  }


  public NodePosEntityConnected(Object[] x_detailObjects)
  {
    this(null, x_detailObjects, null);
  }


  public NodePosEntityConnected(Object[] x_detailObjects, byte[] x_associatedData)
  {
    this(null, x_detailObjects, x_associatedData);
  }


  public NodePosEntityConnected(AContext[] x_contextObjects)
  {
    this(x_contextObjects, null, null);
  }


  public NodePosEntityConnected(AContext[] x_contextObjects, byte[] x_associatedData)
  {
    this(x_contextObjects, null, x_associatedData);
  }


  public NodePosEntityConnected(byte[] x_associatedData)
  {
    this(null, null, x_associatedData);
  }


/*-----------------------------*
 *           Members           *
 *-----------------------------*/

  public final static int  EVENT_ID                   = 0x40000222;
  public final static int  SUPPORT_ID                 = AEventRecord.getLowWord(EVENT_ID);

  private static final String  SUPPORT_INTERFACE      = "RealtimeSDK";

  /**
   * Evaluated in written order during static initialization. Both cache fields are still null, so
   * lookupClass runs once for each, and each result is stored and placed at positions 0 and 1,
   * ahead of the two Integers.
   */
  private static final Object[] PARAM_SOURCES =
  {
    NodePosEntityConnected.posEntityIdContextClass != null ? NodePosEntityConnected.posEntityIdContextClass : (NodePosEntityConnected.posEntityIdContextClass = lookupClass("belvidor.core.eventrecorder.contexts.PosEntityIdContext")),
    NodePosEntityConnected.endpointContextClass != null ? NodePosEntityConnected.endpointContextClass : (NodePosEntityConnected.endpointContextClass = lookupClass("belvidor.core.eventrecorder.contexts.EndpointContext")),
    new Integer(0),
    new Integer(1)
  };

  private static final int[] CLOSES =
  {
    0xC000022E
  };

  /**
   * NodeFailedToCreateNodeSap.SUPPORT_ID is computed at run time rather than being a compile-time
   * constant, so reading it initializes that class before this array is filled. Its one entry sits
   * beside the one entry of CLOSES.
   */
  private static final int[] CLOSES_SUPPORT_IDS =
  {
    NodeFailedToCreateNodeSap.SUPPORT_ID
  };

  /**
   * Neither cache field has an initializer, so the values set while PARAM_SOURCES is built are not
   * reset afterwards.
   */
  private static Class posEntityIdContextClass;

  private static Class endpointContextClass;

  public String getTitle()
  {
    return "Connection from entity %1 [%2] (shared by %3)";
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
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
