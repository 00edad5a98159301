/*
 * Defines one fixed event record type. Every constructor funnels into the three-argument one,
 * which passes the superclass this class's event ID, the support ID derived from it, the
 * PostInject interface name, a fresh category array and the static descriptor arrays. Only
 * context, detail and attachment vary per instance, and any that the caller leaves out arrive as
 * null.
 */
package belvidor.postinject.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * <table border="1" cellpadding="5" cellspacing="0" bordercolor="#000000">
 * <tr><td colspan="2" bgcolor="#ccccff">Attributes</td></tr>
 * <tr><td valign="top">Event ID</td><td>0x40002712 (1073751826)</td></tr>
 * <tr><td valign="top">Categories</td><td><p>Informational <br> Operational Issue </td></tr>
 * <tr><td valign="top">Supported Interfaces</td><td><p>PostInject </td></tr>
 * </table>
 */
public class DataSourceProcessed extends AEventRecord
{
  /**
   * Two parameter sources, the Integer values 0 and 1. Every instance shares this array and passes
   * it to the superclass unchanged, so adding or removing a parameter means editing it here.
   */
  private static final Object[] PARAM_SOURCES             = new Object[]{ new Integer(0), new Integer(1) };
  private static final int[]    CLOSES                    = null;
  private static final int[]    CLOSES_SUPPORT_IDS        = null;
  private static final String   SUPPORT_INTERFACE         = "PostInject";

  public  static final int      EVENT_ID                  = 1073751826;
  /**
   * Computed once, when the class initializes, from EVENT_ID through AEventRecord.getLowWord, so
   * it follows any change to EVENT_ID without a separate edit.
   */
  public  static final int      SUPPORT_ID                = AEventRecord.getLowWord(EVENT_ID);

  public DataSourceProcessed()
  {
    this((AContext[])null, (Object[])null, (byte[])null);
  }

  public DataSourceProcessed(AContext context[], Object detail[], byte attachment[])
  {
    super(EVENT_ID,
          SUPPORT_INTERFACE,
          SUPPORT_ID,
          new ACategory[]{ Informational.getInstance(), OperationalIssue.getInstance() },
          context,
          detail,
          PARAM_SOURCES,
          CLOSES,
          CLOSES_SUPPORT_IDS,
          attachment);
  }

  public DataSourceProcessed(AContext context[], Object detail[]) { this(context, detail, (byte[])null); }
  public DataSourceProcessed(Object detail[]) { this((AContext[])null, detail, (byte[])null); }
  public DataSourceProcessed(Object detail[], byte attachment[]) { this((AContext[])null, detail, attachment); }
  public DataSourceProcessed(AContext context[]) { this(context, (Object[])null, (byte[])null); }
  public DataSourceProcessed(AContext context[], byte attachment[]) { this(context, (Object[])null, attachment); }
  public DataSourceProcessed(byte attachment[]) { this((AContext[])null, (Object[])null, attachment); }
}
