/*
 * Defines one fixed warning event record with a single parameter source. The overloads only decide
 * which of context, detail and attachment are supplied, and they pass null for the rest to the
 * three-argument constructor. That constructor forwards everything to the superclass, together
 * with this class's event ID, derived support ID, interface name, category array and static
 * descriptors.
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
 * <tr><td valign="top">Event ID</td><td>0x80002714 (-2147473644)</td></tr>
 * <tr><td valign="top">Categories</td><td><p>Warning <br> Operational Issue </td></tr>
 * <tr><td valign="top">Supported Interfaces</td><td><p>PostInject </td></tr>
 * </table>
 */
public class MsgFormatError extends AEventRecord
{
  /**
   * A single parameter source, the Integer 0, common to all instances.
   */
  private static final Object[] PARAM_SOURCES             = new Object[]{ new Integer(0) };
  /**
   * Both closure arrays are null for this event and reach the superclass as they are.
   */
  private static final int[]    CLOSES                    = null;
  private static final int[]    CLOSES_SUPPORT_IDS        = null;
  private static final String   SUPPORT_INTERFACE         = "PostInject";

  public  static final int      EVENT_ID                  = -2147473644;
  public  static final int      SUPPORT_ID                = AEventRecord.getLowWord(EVENT_ID);

  public MsgFormatError()
  {
    this((AContext[])null, (Object[])null, (byte[])null);
  }

  public MsgFormatError(AContext context[], Object detail[], byte attachment[])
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

  public MsgFormatError(AContext context[], Object detail[]) { this(context, detail, (byte[])null); }
  public MsgFormatError(Object detail[]) { this((AContext[])null, detail, (byte[])null); }
  /**
   * If the detail argument's static type is AContext[], overload resolution picks the AContext[]
   * and byte[] overload instead of this one, and the array becomes the context.
   */
  public MsgFormatError(Object detail[], byte attachment[]) { this((AContext[])null, detail, attachment); }
  public MsgFormatError(AContext context[]) { this(context, (Object[])null, (byte[])null); }
  public MsgFormatError(AContext context[], byte attachment[]) { this(context, (Object[])null, attachment); }
  public MsgFormatError(byte attachment[]) { this((AContext[])null, (Object[])null, attachment); }
}
