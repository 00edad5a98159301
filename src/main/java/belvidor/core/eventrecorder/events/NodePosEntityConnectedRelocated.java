/*
 * Defines an informational event record type under Informational and Connected. Its overloaded
 * constructors all funnel caller data, null where omitted, through the three-argument constructor
 * to AEventRecord with fixed ids and null close lists. Its five parameter sources interleave two
 * context Class objects, loaded by name via lookupClass during class initialization, with Integer
 * indices 0, 1 and 2. getTitle returns a constant four-placeholder pattern.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Connected;
import belvidor.core.eventrecorder.categories.Informational;

public class NodePosEntityConnectedRelocated extends AEventRecord
{
  public NodePosEntityConnectedRelocated()
  {
    this(null, null, null);
  }


  public NodePosEntityConnectedRelocated(AContext[] x_contextObjects, Object[] x_detailObjects, byte[] x_associatedData)
  {
    super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), Connected.getInstance() }, x_contextObjects, x_detailObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, x_associatedData);
  }


  public NodePosEntityConnectedRelocated(AContext[] x_contextObjects, Object[] x_detailObjects)
  {
    this(x_contextObjects, x_detailObjects, null);
  }


  public NodePosEntityConnectedRelocated(Object[] x_detailObjects)
  {
    this(null, x_detailObjects, null);
  }


  public NodePosEntityConnectedRelocated(Object[] x_detailObjects, byte[] x_associatedData)
  {
    this(null, x_detailObjects, x_associatedData);
  }


  public NodePosEntityConnectedRelocated(AContext[] x_contextObjects)
  {
    this(x_contextObjects, null, null);
  }


  public NodePosEntityConnectedRelocated(AContext[] x_contextObjects, byte[] x_associatedData)
  {
    this(x_contextObjects, null, x_associatedData);
  }


  public NodePosEntityConnectedRelocated(byte[] x_associatedData)
  {
    this(null, null, x_associatedData);
  }


/*-----------------------------*
 *           Members           *
 *-----------------------------*/

  public final static int  EVENT_ID                   = 0x40000223;
  public final static int  SUPPORT_ID                 = AEventRecord.getLowWord(EVENT_ID);

  private static final String  SUPPORT_INTERFACE      = "RealtimeSDK";

  /**
   * Entries keep their written order: PosEntityIdContext at position 0, Integer 0 at 1,
   * EndpointContext at 2, then Integers 1 and 2. Each cache field is still null when its ternary
   * runs, so each lookup happens once.
   */
  private static final Object[] PARAM_SOURCES =
  {
    NodePosEntityConnectedRelocated.posEntityIdContextClass != null ? NodePosEntityConnectedRelocated.posEntityIdContextClass : (NodePosEntityConnectedRelocated.posEntityIdContextClass = lookupClass("belvidor.core.eventrecorder.contexts.PosEntityIdContext")),
    new Integer(0),
    NodePosEntityConnectedRelocated.endpointContextClass != null ? NodePosEntityConnectedRelocated.endpointContextClass : (NodePosEntityConnectedRelocated.endpointContextClass = lookupClass("belvidor.core.eventrecorder.contexts.EndpointContext")),
    new Integer(1),
    new Integer(2)
  };

  private static final int[] CLOSES = null;

  private static final int[] CLOSES_SUPPORT_IDS = null;

  /**
   * Like endpointContextClass, this field has no initializer, so the Class stored during
   * PARAM_SOURCES construction is kept.
   */
  private static Class posEntityIdContextClass;

  private static Class endpointContextClass;

  public String getTitle()
  {
    return "Connection for entity %1 relocated from [%2] to [%3] (shared by %4)";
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
      // When thrown from static initialization this is not wrapped in ExceptionInInitializerError.
      // A missing context class therefore surfaces as this error, and later uses of the class fail
      // too.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
