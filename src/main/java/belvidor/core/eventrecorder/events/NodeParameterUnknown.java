/*
 * Defines an event record type whose constructors all lead to the three-argument constructor. That
 * constructor passes the caller's context objects, detail objects and associated data, null where
 * omitted, to AEventRecord. It also passes fixed per-class values: ids, support interface,
 * categories, parameter sources and null close lists.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class NodeParameterUnknown extends AEventRecord
{
  public NodeParameterUnknown()
  {
    this(null, null, null);
  }


  /**
   * Only this constructor calls super. Every other overload substitutes null for the arguments it
   * lacks and delegates here, so any change to what reaches AEventRecord belongs in this one
   * place.
   */
  public NodeParameterUnknown(AContext[] x_contextObjects, Object[] x_detailObjects, byte[] x_associatedData)
  {
    // Error is fully qualified because the bare name means the implicitly imported
    // java.lang.Error, which has no getInstance. A fresh category array is built for each record.
    super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() }, x_contextObjects, x_detailObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, x_associatedData);
  }


  public NodeParameterUnknown(AContext[] x_contextObjects, Object[] x_detailObjects)
  {
    this(x_contextObjects, x_detailObjects, null);
  }


  public NodeParameterUnknown(Object[] x_detailObjects)
  {
    this(null, x_detailObjects, null);
  }


  public NodeParameterUnknown(Object[] x_detailObjects, byte[] x_associatedData)
  {
    this(null, x_detailObjects, x_associatedData);
  }


  public NodeParameterUnknown(AContext[] x_contextObjects)
  {
    this(x_contextObjects, null, null);
  }


  public NodeParameterUnknown(AContext[] x_contextObjects, byte[] x_associatedData)
  {
    this(x_contextObjects, null, x_associatedData);
  }


  public NodeParameterUnknown(byte[] x_associatedData)
  {
    this(null, null, x_associatedData);
  }


/*-----------------------------*
 *           Members           *
 *-----------------------------*/

  public final static int  EVENT_ID                   = 0xC00001FF;
  public final static int  SUPPORT_ID                 = AEventRecord.getLowWord(EVENT_ID);

  private static final String  SUPPORT_INTERFACE      = "RealtimeSDK";

  private static final Object[] PARAM_SOURCES =
  {
    new Integer(0)
  };

  private static final int[] CLOSES = null;

  private static final int[] CLOSES_SUPPORT_IDS = null;
}
