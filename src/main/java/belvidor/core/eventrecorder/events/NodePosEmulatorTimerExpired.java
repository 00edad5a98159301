/*
 * Defines an informational event record type under the Informational and TimerExpired categories.
 * Its overloaded constructors all pass caller data, null where omitted, through the three-argument
 * constructor to AEventRecord with this class's fixed ids and two Integer parameter sources.
 * getTitle supplies a constant title pattern.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.TimerExpired;

public class NodePosEmulatorTimerExpired extends AEventRecord
{
  public NodePosEmulatorTimerExpired()
  {
    this(null, null, null);
  }


  public NodePosEmulatorTimerExpired(AContext[] x_contextObjects, Object[] x_detailObjects, byte[] x_associatedData)
  {
    // Only this constructor reaches super, so a change here to the categories or other arguments
    // sent to AEventRecord applies to every overload. The category array is rebuilt for each
    // record.
    super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), TimerExpired.getInstance() }, x_contextObjects, x_detailObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, x_associatedData);
  }


  public NodePosEmulatorTimerExpired(AContext[] x_contextObjects, Object[] x_detailObjects)
  {
    this(x_contextObjects, x_detailObjects, null);
  }


  public NodePosEmulatorTimerExpired(Object[] x_detailObjects)
  {
    this(null, x_detailObjects, null);
  }


  public NodePosEmulatorTimerExpired(Object[] x_detailObjects, byte[] x_associatedData)
  {
    this(null, x_detailObjects, x_associatedData);
  }


  public NodePosEmulatorTimerExpired(AContext[] x_contextObjects)
  {
    this(x_contextObjects, null, null);
  }


  public NodePosEmulatorTimerExpired(AContext[] x_contextObjects, byte[] x_associatedData)
  {
    this(x_contextObjects, null, x_associatedData);
  }


  public NodePosEmulatorTimerExpired(byte[] x_associatedData)
  {
    this(null, null, x_associatedData);
  }


/*-----------------------------*
 *           Members           *
 *-----------------------------*/

  public final static int  EVENT_ID                   = 0x40000217;
  public final static int  SUPPORT_ID                 = AEventRecord.getLowWord(EVENT_ID);

  private static final String  SUPPORT_INTERFACE      = "RealtimeSDK";

  private static final Object[] PARAM_SOURCES =
  {
    new Integer(0),
    new Integer(1)
  };

  private static final int[] CLOSES = null;

  private static final int[] CLOSES_SUPPORT_IDS = null;

  /**
   * Returns the same pattern for every instance regardless of its details. The placeholder %2
   * comes before %1 in the text.
   */
  public String getTitle()
  {
    return "Timer expired: %2 %1";
  }

}
