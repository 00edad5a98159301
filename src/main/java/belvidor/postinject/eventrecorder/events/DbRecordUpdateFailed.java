/*
 * Defines a fixed error event record whose constructors differ only in which of context, detail
 * and attachment they accept. Every path ends in one superclass call that supplies this class's
 * static event ID, support ID, interface name, two-entry category array and descriptor arrays,
 * with each omitted argument set to null.
 */
package belvidor.postinject.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * <table border="1" cellpadding="5" cellspacing="0" bordercolor="#000000">
 * <tr><td colspan="2" bgcolor="#ccccff">Attributes</td></tr>
 * <tr><td valign="top">Event ID</td><td>0xC000271A (-1073731814)</td></tr>
 * <tr><td valign="top">Categories</td><td><p>Error <br> Operational Issue </td></tr>
 * <tr><td valign="top">Supported Interfaces</td><td><p>PostInject </td></tr>
 * </table>
 */
public class DbRecordUpdateFailed extends AEventRecord
{
  /**
   * Two parameter sources, the Integers 0 and 1; every instance passes this same array to the
   * superclass.
   */
  private static final Object[] PARAM_SOURCES             = new Object[]{ new Integer(0), new Integer(1) };
  private static final int[]    CLOSES                    = null;
  private static final int[]    CLOSES_SUPPORT_IDS        = null;
  private static final String   SUPPORT_INTERFACE         = "PostInject";

  public  static final int      EVENT_ID                  = -1073731814;
  /**
   * Derived from EVENT_ID by AEventRecord.getLowWord during class initialization. Because it is
   * public static final, it can be read without creating an instance.
   */
  public  static final int      SUPPORT_ID                = AEventRecord.getLowWord(EVENT_ID);

  public DbRecordUpdateFailed()
  {
    this((AContext[])null, (Object[])null, (byte[])null);
  }

  public DbRecordUpdateFailed(AContext context[], Object detail[], byte attachment[])
  {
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

  public DbRecordUpdateFailed(AContext context[], Object detail[]) { this(context, detail, (byte[])null); }
  public DbRecordUpdateFailed(Object detail[]) { this((AContext[])null, detail, (byte[])null); }
  public DbRecordUpdateFailed(Object detail[], byte attachment[]) { this((AContext[])null, detail, attachment); }
  /**
   * An argument whose static type is AContext[] selects this overload over the Object[] one, since
   * AContext[] is a subtype of Object[]. A detail array typed as AContext[] would therefore land
   * in context, not detail.
   */
  public DbRecordUpdateFailed(AContext context[]) { this(context, (Object[])null, (byte[])null); }
  public DbRecordUpdateFailed(AContext context[], byte attachment[]) { this(context, (Object[])null, attachment); }
  public DbRecordUpdateFailed(byte attachment[]) { this((AContext[])null, (Object[])null, attachment); }
}
