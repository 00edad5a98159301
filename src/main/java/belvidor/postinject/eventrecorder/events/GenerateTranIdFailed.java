/*
 * Defines a fixed error event record that carries no parameter sources. Each overload forwards to
 * the three-argument constructor with null for what it does not take. That constructor passes the
 * superclass the static event ID, the support ID derived from it, the PostInject interface name, a
 * fresh two-entry category array and null descriptors for both parameters and closures.
 */
package belvidor.postinject.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * <table border="1" cellpadding="5" cellspacing="0" bordercolor="#000000">
 * <tr><td colspan="2" bgcolor="#ccccff">Attributes</td></tr>
 * <tr><td valign="top">Event ID</td><td>0xC000271D (-1073731811)</td></tr>
 * <tr><td valign="top">Parameters</td><td>(none)</td></tr>
 * <tr><td valign="top">Categories</td><td><p>Error <br> Operational Issue </td></tr>
 * <tr><td valign="top">Supported Interfaces</td><td><p>PostInject </td></tr>
 * </table>
 */
public class GenerateTranIdFailed extends AEventRecord
{
  /**
   * Null, not an empty array, so the superclass receives null parameter sources for every instance
   * whatever detail is supplied.
   */
  private static final Object[] PARAM_SOURCES             = null;
  private static final int[]    CLOSES                    = null;
  private static final int[]    CLOSES_SUPPORT_IDS        = null;
  private static final String   SUPPORT_INTERFACE         = "PostInject";

  public  static final int      EVENT_ID                  = -1073731811;
  public  static final int      SUPPORT_ID                = AEventRecord.getLowWord(EVENT_ID);

  public GenerateTranIdFailed()
  {
    this((AContext[])null, (Object[])null, (byte[])null);
  }

  public GenerateTranIdFailed(AContext context[], Object detail[], byte attachment[])
  {
    // Each construction creates a new category array of the Error and OperationalIssue singletons.
    // Error is fully qualified so it does not clash with java.lang.Error.
    super(EVENT_ID,
          SUPPORT_INTERFACE,
          SUPPORT_ID,
          new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() },
          context,
          detail,
          PARAM_SOURCES,
          CLOSES,
          CLOSES_SUPPORT_IDS,
          attachment);
  }

  public GenerateTranIdFailed(AContext context[], Object detail[]) { this(context, detail, (byte[])null); }
  /**
   * A detail array given here still reaches the superclass even though the parameter sources are
   * null; what happens to it then depends on AEventRecord.
   */
  public GenerateTranIdFailed(Object detail[]) { this((AContext[])null, detail, (byte[])null); }
  public GenerateTranIdFailed(Object detail[], byte attachment[]) { this((AContext[])null, detail, attachment); }
  public GenerateTranIdFailed(AContext context[]) { this(context, (Object[])null, (byte[])null); }
  public GenerateTranIdFailed(AContext context[], byte attachment[]) { this(context, (Object[])null, attachment); }
  public GenerateTranIdFailed(byte attachment[]) { this((AContext[])null, (Object[])null, attachment); }
}
