/*
 * Defines a fixed warning event record with four parameter sources. Every constructor ends in the
 * three-argument one, which makes a single superclass call. That call carries the static event ID,
 * the support ID derived from it, the PostInject interface name, a new category array and the
 * shared descriptor arrays. Arguments the caller omits are passed on as null.
 */
package belvidor.postinject.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * <table border="1" cellpadding="5" cellspacing="0" bordercolor="#000000">
 * <tr><td colspan="2" bgcolor="#ccccff">Attributes</td></tr>
 * <tr><td valign="top">Event ID</td><td>0x80002717 (-2147473641)</td></tr>
 * <tr><td valign="top">Categories</td><td><p>Warning <br> Operational Issue </td></tr>
 * <tr><td valign="top">Supported Interfaces</td><td><p>PostInject </td></tr>
 * </table>
 */
public class MsgDeliveryAborted extends AEventRecord
{
  /**
   * Four parameter sources, the Integers 0 through 3, in order; all instances share this array,
   * and its length sets how many parameters the record declares to the superclass.
   */
  private static final Object[] PARAM_SOURCES             = new Object[]{ new Integer(0), new Integer(1), new Integer(2), new Integer(3) };
  private static final int[]    CLOSES                    = null;
  private static final int[]    CLOSES_SUPPORT_IDS        = null;
  private static final String   SUPPORT_INTERFACE         = "PostInject";

  public  static final int      EVENT_ID                  = -2147473641;
  /**
   * Derived once from EVENT_ID by AEventRecord.getLowWord at class initialization, so changing
   * EVENT_ID changes it too.
   */
  public  static final int      SUPPORT_ID                = AEventRecord.getLowWord(EVENT_ID);

  public MsgDeliveryAborted()
  {
    this((AContext[])null, (Object[])null, (byte[])null);
  }

  public MsgDeliveryAborted(AContext context[], Object detail[], byte attachment[])
  {
    super(EVENT_ID,
          SUPPORT_INTERFACE,
          SUPPORT_ID,
          new ACategory[]{ Warning.getInstance(), OperationalIssue.getInstance() },
          context,
          detail,
          PARAM_SOURCES,
          CLOSES,
          CLOSES_SUPPORT_IDS,
          attachment);
  }

  /**
   * Builds the record with context and detail only; the attachment is null.
   */
  public MsgDeliveryAborted(AContext context[], Object detail[]) { this(context, detail, (byte[])null); }
  public MsgDeliveryAborted(Object detail[]) { this((AContext[])null, detail, (byte[])null); }
  public MsgDeliveryAborted(Object detail[], byte attachment[]) { this((AContext[])null, detail, attachment); }
  public MsgDeliveryAborted(AContext context[]) { this(context, (Object[])null, (byte[])null); }
  public MsgDeliveryAborted(AContext context[], byte attachment[]) { this(context, (Object[])null, attachment); }
  public MsgDeliveryAborted(byte attachment[]) { this((AContext[])null, (Object[])null, attachment); }
}
