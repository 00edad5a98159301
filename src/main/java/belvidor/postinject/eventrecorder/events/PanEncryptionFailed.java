/*
 * Defines a fixed error event record with no parameter sources and three categories. All overloads
 * forward to the three-argument constructor with null for whatever they do not take. That
 * constructor hands the superclass the static event ID, the derived support ID, the PostInject
 * interface name, a fresh category array, null parameter sources and null closure arrays.
 */
package belvidor.postinject.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * <table border="1" cellpadding="5" cellspacing="0" bordercolor="#000000">
 * <tr><td colspan="2" bgcolor="#ccccff">Attributes</td></tr>
 * <tr><td valign="top">Event ID</td><td>0xC000271E (-1073731810)</td></tr>
 * <tr><td valign="top">Parameters</td><td>(none)</td></tr>
 * <tr><td valign="top">Categories</td><td><p>Error <br> Operational Issue <br> Systemic Alert </td></tr>
 * <tr><td valign="top">Supported Interfaces</td><td><p>PostInject </td></tr>
 * </table>
 */
public class PanEncryptionFailed extends AEventRecord
{
  /**
   * Null rather than an empty array, so every instance gives the superclass null parameter sources
   * regardless of the detail passed.
   */
  private static final Object[] PARAM_SOURCES             = null;
  private static final int[]    CLOSES                    = null;
  private static final int[]    CLOSES_SUPPORT_IDS        = null;
  private static final String   SUPPORT_INTERFACE         = "PostInject";

  public  static final int      EVENT_ID                  = -1073731810;
  public  static final int      SUPPORT_ID                = AEventRecord.getLowWord(EVENT_ID);

  public PanEncryptionFailed()
  {
    this((AContext[])null, (Object[])null, (byte[])null);
  }

  public PanEncryptionFailed(AContext context[], Object detail[], byte attachment[])
  {
    super(EVENT_ID,
          SUPPORT_INTERFACE,
          SUPPORT_ID,
          new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), SystemicAlert.getInstance() },
          context,
          detail,
          PARAM_SOURCES,
          CLOSES,
          CLOSES_SUPPORT_IDS,
          attachment);
  }

  public PanEncryptionFailed(AContext context[], Object detail[]) { this(context, detail, (byte[])null); }
  /**
   * The detail array still reaches the superclass here even though no parameter sources are
   * declared; how it is then treated depends on AEventRecord.
   */
  public PanEncryptionFailed(Object detail[]) { this((AContext[])null, detail, (byte[])null); }
  public PanEncryptionFailed(Object detail[], byte attachment[]) { this((AContext[])null, detail, attachment); }
  public PanEncryptionFailed(AContext context[]) { this(context, (Object[])null, (byte[])null); }
  public PanEncryptionFailed(AContext context[], byte attachment[]) { this(context, (Object[])null, attachment); }
  public PanEncryptionFailed(byte attachment[]) { this((AContext[])null, (Object[])null, attachment); }
}
