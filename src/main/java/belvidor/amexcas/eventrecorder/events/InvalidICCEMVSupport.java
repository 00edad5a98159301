/*
 * Defines an event record with a fixed event ID, the interface "amexcas" and the categories Error,
 * ConfigurationError and OperationalIssue. The InterchangeContext class and Integer 0 make up
 * PARAM_SOURCES, set once when the class initializes. All constructors converge on the
 * three-argument constructor; the others only choose which arguments become null.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class InvalidICCEMVSupport extends AEventRecord
{
  /**
   * The first entry is the InterchangeContext Class, loaded here and cached in the field below.
   * The second entry, Integer 0, is the same for all instances.
   */
  private static final Object[] PARAM_SOURCES = {
      (InvalidICCEMVSupport.interchangeContextClass != null) ? InvalidICCEMVSupport.interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")),
      new Integer(0)};
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  private static final String SUPPORT_INTERFACE = "amexcas";
  public static final int EVENT_ID = 0xC0002721;
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  /**
   * Written only by the ternary in PARAM_SOURCES. It must stay without an initializer, or the
   * value stored there would be reset to null.
   */
  private static Class interchangeContextClass;

  public InvalidICCEMVSupport()
  {
    this(null, null, null);
  }

  public InvalidICCEMVSupport(AContext[] contexts, Object[] params, byte[] getExceptionDump)
  {
    super(EVENT_ID, "amexcas", SUPPORT_ID, new ACategory[]{
        belvidor.core.eventrecorder.categories.Error.getInstance(),
        ConfigurationError.getInstance(),
        OperationalIssue.getInstance()}, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
        getExceptionDump);
  }

  public InvalidICCEMVSupport (AContext[] contexts, Object[] params)
  {
    this(contexts, params, null);
  }

  public InvalidICCEMVSupport (Object[] params)
  {
    this(null, params, null);
  }

  public InvalidICCEMVSupport (Object[] params, byte[] getExceptionDump)
  {
    this(null, params, getExceptionDump);
  }

  public InvalidICCEMVSupport (AContext[] contexts)
  {
    this(contexts, null, null);
  }

  public InvalidICCEMVSupport (AContext[] contexts, byte[] getExceptionDump)
  {
    this(contexts, null, getExceptionDump);
  }

  public InvalidICCEMVSupport (byte[] getExceptionDump)
  {
    this(null, null, getExceptionDump);
  }

  /**
   * A ClassNotFoundException becomes NoClassDefFoundError, an Error, so it leaves static
   * initialization directly and marks the class as failed.
   */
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
