/*
 * Defines a warning event record whose single parameter source is the InterchangeContext class,
 * loaded by name rather than an Integer index. That Class object is resolved during class
 * initialization, cached in a static field and stored in the parameter-source array. Every
 * constructor then funnels into the three-argument form, which passes the superclass the event ID,
 * derived support ID, interface name, category array and descriptors. If the named class cannot be
 * loaded, this class fails to initialize and cannot be used.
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
 * <tr><td valign="top">Event ID</td><td>0x80002723 (-2147473629)</td></tr>
 * <tr><td valign="top">Categories</td><td><p>Warning <br> Operational Issue </td></tr>
 * <tr><td valign="top">Supported Interfaces</td><td><p>PostInject </td></tr>
 * </table>
 */
public class NoMsgInjectorsConfigured extends AEventRecord
{
  /**
   * Runs during static initialization, before the cache field's declaration is reached. The field
   * has no initializer, so it is still null here and is not reset afterwards. The qualified name
   * avoids the illegal forward reference that a simple name would cause in this initializer.
   */
  private static final Object[] PARAM_SOURCES             = new Object[]{ (NoMsgInjectorsConfigured.cachedInterchangeContextClass != null) ? NoMsgInjectorsConfigured.cachedInterchangeContextClass : (NoMsgInjectorsConfigured.cachedInterchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")) };
  private static final int[]    CLOSES                    = null;
  private static final int[]    CLOSES_SUPPORT_IDS        = null;
  private static final String   SUPPORT_INTERFACE         = "PostInject";

  public  static final int      EVENT_ID                  = -2147473629;
  public  static final int      SUPPORT_ID                = AEventRecord.getLowWord(EVENT_ID);

  public NoMsgInjectorsConfigured()
  {
    this((AContext[])null, (Object[])null, (byte[])null);
  }

  public NoMsgInjectorsConfigured(AContext context[], Object detail[], byte attachment[])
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

  public NoMsgInjectorsConfigured(AContext context[], Object detail[]) { this(context, detail, (byte[])null); }
  public NoMsgInjectorsConfigured(Object detail[]) { this((AContext[])null, detail, (byte[])null); }
  public NoMsgInjectorsConfigured(Object detail[], byte attachment[]) { this((AContext[])null, detail, attachment); }
  public NoMsgInjectorsConfigured(AContext context[]) { this(context, (Object[])null, (byte[])null); }
  public NoMsgInjectorsConfigured(AContext context[], byte attachment[]) { this(context, (Object[])null, attachment); }
  public NoMsgInjectorsConfigured(byte attachment[]) { this((AContext[])null, (Object[])null, attachment); }

  // Lazily resolved InterchangeContext class used as the parameter source
  private static Class cachedInterchangeContextClass;

  /**
   * Wraps Class.forName so it can be called from a static initializer, which may not throw a
   * checked exception.
   */
  private static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch(ClassNotFoundException x)
    {
      // ClassNotFoundException is checked, so it is rethrown as NoClassDefFoundError with the same
      // message. As an Error, it propagates out of class initialization unwrapped, and later uses
      // of the class fail again.
      throw new NoClassDefFoundError(x.getMessage());
    }
  }
}
