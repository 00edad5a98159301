/*
 * Defines an event record in the categories Error, ConfigurationError and OperationalIssue, with
 * its own event ID and the interface "amexcas". While the class initializes, InterchangeContext is
 * resolved and placed with Integer 0 in PARAM_SOURCES. Callers may omit contexts, params or an
 * exception dump; each overload fills null for the missing pieces and delegates to the full
 * constructor.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class InvalidPrepaidSupport extends AEventRecord
{
  /**
   * Built before any instance exists. If InterchangeContext cannot be found, this initializer
   * throws and InvalidPrepaidSupport cannot be loaded.
   */
  private static final Object[] PARAM_SOURCES = {
      (InvalidPrepaidSupport.interchangeContextClass != null) ? InvalidPrepaidSupport.interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")),
      new Integer(0)};
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  private static final String SUPPORT_INTERFACE = "amexcas";
  public static final int EVENT_ID = 0xC000271E;
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  private static Class interchangeContextClass;

  public InvalidPrepaidSupport()
  {
    this(null, null, null);
  }

  /**
   * Target of every other constructor. It creates a fresh three-element category array and passes
   * the caller's values through unchanged, even when they are null.
   */
  public InvalidPrepaidSupport(AContext[] contexts, Object[] params, byte[] getExceptionDump)
  {
    super(EVENT_ID, "amexcas", SUPPORT_ID, new ACategory[]{
        belvidor.core.eventrecorder.categories.Error.getInstance(),
        ConfigurationError.getInstance(),
        OperationalIssue.getInstance()}, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
        getExceptionDump);
  }

  public InvalidPrepaidSupport (AContext[] contexts, Object[] params)
  {
    this(contexts, params, null);
  }

  public InvalidPrepaidSupport (Object[] params)
  {
    this(null, params, null);
  }

  public InvalidPrepaidSupport (Object[] params, byte[] getExceptionDump)
  {
    this(null, params, getExceptionDump);
  }

  public InvalidPrepaidSupport (AContext[] contexts)
  {
    this(contexts, null, null);
  }

  public InvalidPrepaidSupport (AContext[] contexts, byte[] getExceptionDump)
  {
    this(contexts, null, getExceptionDump);
  }

  public InvalidPrepaidSupport (byte[] getExceptionDump)
  {
    this(null, null, getExceptionDump);
  }

  /**
   * Static helper used only from the PARAM_SOURCES initializer. It converts the checked lookup
   * failure into an unchecked Error.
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
