/*
 * Defines an event record type filed under Error, ConfigurationError and LegacyEventLogEvent. Its
 * overloaded constructors all funnel caller data, null where omitted, into the three-argument
 * constructor and from there to AEventRecord. Its single parameter source is a Class object that
 * lookupClass loads by name while the class is being initialized, so a missing context class makes
 * the first use of this event type fail.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class NodePortNotPresent extends AEventRecord
{
  public NodePortNotPresent()
  {
    this(null, null, null);
  }


  public NodePortNotPresent(AContext[] x_contextObjects, Object[] x_detailObjects, byte[] x_associatedData)
  {
    super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() }, x_contextObjects, x_detailObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, x_associatedData);
  }


  public NodePortNotPresent(AContext[] x_contextObjects, Object[] x_detailObjects)
  {
    this(x_contextObjects, x_detailObjects, null);
  }


  public NodePortNotPresent(Object[] x_detailObjects)
  {
    this(null, x_detailObjects, null);
  }


  public NodePortNotPresent(Object[] x_detailObjects, byte[] x_associatedData)
  {
    this(null, x_detailObjects, x_associatedData);
  }


  public NodePortNotPresent(AContext[] x_contextObjects)
  {
    this(x_contextObjects, null, null);
  }


  public NodePortNotPresent(AContext[] x_contextObjects, byte[] x_associatedData)
  {
    this(x_contextObjects, null, x_associatedData);
  }


  public NodePortNotPresent(byte[] x_associatedData)
  {
    this(null, null, x_associatedData);
  }


/*-----------------------------*
 *           Members           *
 *-----------------------------*/

  public final static int  EVENT_ID                   = 0xC000020F;
  public final static int  SUPPORT_ID                 = AEventRecord.getLowWord(EVENT_ID);

  private static final String  SUPPORT_INTERFACE      = "RealtimeSDK";

  /**
   * Built during static initialization while entityContextClass still holds its default null. The
   * ternary therefore calls lookupClass, stores the loaded Class in that field and uses it as the
   * only entry.
   */
  private static final Object[] PARAM_SOURCES =
  {
    NodePortNotPresent.entityContextClass != null ? NodePortNotPresent.entityContextClass : (NodePortNotPresent.entityContextClass = lookupClass("belvidor.core.eventrecorder.contexts.EntityContext"))
  };

  private static final int[] CLOSES = null;

  private static final int[] CLOSES_SUPPORT_IDS = null;

  /**
   * Has no initializer, so the value stored while PARAM_SOURCES was built survives when
   * initialization reaches this declaration. Adding "= null" would clear it.
   */
  private static Class entityContextClass;

  // Loads a context class by name, turning a missing class into a linkage error.
  private static Class lookupClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // An Error thrown from a static initializer is not wrapped in ExceptionInInitializerError.
      // This therefore propagates as is, and later uses of the class fail with
      // NoClassDefFoundError.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
