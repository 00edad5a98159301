/*
 * Defines an event record type under the Error, OperationalIssue and LegacyEventLogEvent
 * categories. Its overloaded constructors all delegate to the three-argument one. That constructor
 * forwards the caller's data, null where omitted, to AEventRecord along with this class's fixed
 * ids, support interface and two Integer parameter sources.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class NodeParameterValueInvalid extends AEventRecord
{
  public NodeParameterValueInvalid()
  {
    this(null, null, null);
  }


  /**
   * This is the only constructor that reaches super, so a change to the arguments passed to
   * AEventRecord made here applies to every overload.
   */
  public NodeParameterValueInvalid(AContext[] x_contextObjects, Object[] x_detailObjects, byte[] x_associatedData)
  {
    super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() }, x_contextObjects, x_detailObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, x_associatedData);
  }


  public NodeParameterValueInvalid(AContext[] x_contextObjects, Object[] x_detailObjects)
  {
    this(x_contextObjects, x_detailObjects, null);
  }


  public NodeParameterValueInvalid(Object[] x_detailObjects)
  {
    this(null, x_detailObjects, null);
  }


  public NodeParameterValueInvalid(Object[] x_detailObjects, byte[] x_associatedData)
  {
    this(null, x_detailObjects, x_associatedData);
  }


  public NodeParameterValueInvalid(AContext[] x_contextObjects)
  {
    this(x_contextObjects, null, null);
  }


  public NodeParameterValueInvalid(AContext[] x_contextObjects, byte[] x_associatedData)
  {
    this(x_contextObjects, null, x_associatedData);
  }


  public NodeParameterValueInvalid(byte[] x_associatedData)
  {
    this(null, null, x_associatedData);
  }


/*-----------------------------*
 *           Members           *
 *-----------------------------*/

  public final static int  EVENT_ID                   = 0xC0000200;
  /**
   * Derived from EVENT_ID by AEventRecord.getLowWord when the class is initialized. Unlike
   * EVENT_ID it is not a compile-time constant, so another class reading it triggers this class's
   * initialization.
   */
  public final static int  SUPPORT_ID                 = AEventRecord.getLowWord(EVENT_ID);

  private static final String  SUPPORT_INTERFACE      = "RealtimeSDK";

  private static final Object[] PARAM_SOURCES =
  {
    new Integer(0),
    new Integer(1)
  };

  private static final int[] CLOSES = null;

  private static final int[] CLOSES_SUPPORT_IDS = null;
}
