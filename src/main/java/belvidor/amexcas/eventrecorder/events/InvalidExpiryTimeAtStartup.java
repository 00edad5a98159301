/*
 * Defines an event record with four categories: Error, ConfigurationError, Initialization and
 * OperationalState. It also has a fixed event ID and the interface "amexcas". The
 * InterchangeContext class is resolved into PARAM_SOURCES when the class loads, and each
 * constructor chains into the three-argument constructor, which supplies the remaining fixed data
 * to AEventRecord.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.Initialization;
import belvidor.core.eventrecorder.categories.OperationalState;

public class InvalidExpiryTimeAtStartup extends AEventRecord
{
  /**
   * Same layout as the related expiry-time record: the InterchangeContext Class followed by
   * Integer 1. The Class is loaded here because the cache field is still null during this
   * initializer.
   */
  private static final Object[] PARAM_SOURCES = {
      (InvalidExpiryTimeAtStartup.interchangeContextClass != null) ? InvalidExpiryTimeAtStartup.interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")),
      new Integer(1)};
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  private static final String SUPPORT_INTERFACE = "amexcas";
  public static final int EVENT_ID = 0xC0002712;
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  /**
   * Filled as a side effect of building PARAM_SOURCES. Giving it an initializer would overwrite
   * that value afterwards, since static initializers run top to bottom.
   */
  private static Class interchangeContextClass;

  public InvalidExpiryTimeAtStartup()
  {
    this(null, null, null);
  }

  /**
   * The category array lists four entries in a fixed order and is created anew for every instance.
   * Null for any argument is forwarded unchanged.
   */
  public InvalidExpiryTimeAtStartup(AContext[] contexts, Object[] params, byte[] getExceptionDump)
  {
    super(EVENT_ID, "amexcas", SUPPORT_ID, new ACategory[]{
        belvidor.core.eventrecorder.categories.Error.getInstance(),
        ConfigurationError.getInstance(),
        Initialization.getInstance(),
        OperationalState.getInstance()}, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
        getExceptionDump);
  }

  public InvalidExpiryTimeAtStartup (AContext[] contexts, Object[] params)
  {
    this(contexts, params, null);
  }

  public InvalidExpiryTimeAtStartup (Object[] params)
  {
    this(null, params, null);
  }

  public InvalidExpiryTimeAtStartup (Object[] params, byte[] getExceptionDump)
  {
    this(null, params, getExceptionDump);
  }

  public InvalidExpiryTimeAtStartup (AContext[] contexts)
  {
    this(contexts, null, null);
  }

  public InvalidExpiryTimeAtStartup (AContext[] contexts, byte[] getExceptionDump)
  {
    this(contexts, null, getExceptionDump);
  }

  public InvalidExpiryTimeAtStartup (byte[] getExceptionDump)
  {
    this(null, null, getExceptionDump);
  }

  private static Class loadClass(String clsName)
  {
    try
    {
      return Class.forName(clsName);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
