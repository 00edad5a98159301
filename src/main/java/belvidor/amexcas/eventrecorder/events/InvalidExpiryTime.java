/*
 * Defines an event record tagged with the categories Error and OperationalIssue, with its own
 * event ID under the interface "amexcas". PARAM_SOURCES pairs the InterchangeContext class,
 * resolved at class initialization, with an Integer entry. The constructors delegate in one
 * direction only, toward the three-argument constructor that calls AEventRecord.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class InvalidExpiryTime extends AEventRecord
{
  /**
   * The Class entry comes first, followed by Integer 1. Both are fixed for every instance and
   * reach the superclass together with the caller's params.
   */
  private static final Object[] PARAM_SOURCES = {
      (InvalidExpiryTime.interchangeContextClass != null) ? InvalidExpiryTime.interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")),
      new Integer(1)};
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  private static final String SUPPORT_INTERFACE = "amexcas";
  public static final int EVENT_ID = 0xC0002715;
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  private static Class interchangeContextClass;

  /**
   * Produces a record with no contexts, params or dump. All three are passed to AEventRecord as
   * null.
   */
  public InvalidExpiryTime()
  {
    this(null, null, null);
  }

  public InvalidExpiryTime(AContext[] contexts, Object[] params, byte[] getExceptionDump)
  {
    super(EVENT_ID, "amexcas", SUPPORT_ID, new ACategory[]{
        belvidor.core.eventrecorder.categories.Error.getInstance(),
        OperationalIssue.getInstance()}, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
        getExceptionDump);
  }

  public InvalidExpiryTime (AContext[] contexts, Object[] params)
  {
    this(contexts, params, null);
  }

  public InvalidExpiryTime (Object[] params)
  {
    this(null, params, null);
  }

  public InvalidExpiryTime (Object[] params, byte[] getExceptionDump)
  {
    this(null, params, getExceptionDump);
  }

  public InvalidExpiryTime (AContext[] contexts)
  {
    this(contexts, null, null);
  }

  public InvalidExpiryTime (AContext[] contexts, byte[] getExceptionDump)
  {
    this(contexts, null, getExceptionDump);
  }

  public InvalidExpiryTime (byte[] getExceptionDump)
  {
    this(null, null, getExceptionDump);
  }

  /**
   * Any failure here happens inside static initialization. The class then becomes unusable, and
   * later attempts to use it also raise NoClassDefFoundError.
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
