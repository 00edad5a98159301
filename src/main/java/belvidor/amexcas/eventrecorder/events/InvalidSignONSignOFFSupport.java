/*
 * Defines an event record with a fixed event ID, the interface "amexcas" and the categories Error,
 * ConfigurationError and OperationalIssue. Class initialization stores the resolved
 * InterchangeContext class, followed by Integer 0, in PARAM_SOURCES. Every overloaded constructor
 * delegates to the three-argument constructor, which is the only place AEventRecord is called.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class InvalidSignONSignOFFSupport extends AEventRecord
{
  /**
   * The cache field is declared later and is still null here, so loadClass runs during this
   * initializer and its result lands both in this array and in the field.
   */
  private static final Object[] PARAM_SOURCES = {
      (InvalidSignONSignOFFSupport.interchangeContextClass != null) ? InvalidSignONSignOFFSupport.interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")),
      new Integer(0)};
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  private static final String SUPPORT_INTERFACE = "amexcas";
  public static final int EVENT_ID = 0xC0002722;
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  private static Class interchangeContextClass;

  public InvalidSignONSignOFFSupport()
  {
    this(null, null, null);
  }

  /**
   * Receives the calls from all overloads. The two close arrays are null constants, and the
   * exception dump, contexts and params are passed through as given.
   */
  public InvalidSignONSignOFFSupport(AContext[] contexts, Object[] params, byte[] getExceptionDump)
  {
    super(EVENT_ID, "amexcas", SUPPORT_ID, new ACategory[]{
        belvidor.core.eventrecorder.categories.Error.getInstance(),
        ConfigurationError.getInstance(),
        OperationalIssue.getInstance()}, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
        getExceptionDump);
  }

  public InvalidSignONSignOFFSupport (AContext[] contexts, Object[] params)
  {
    this(contexts, params, null);
  }

  public InvalidSignONSignOFFSupport (Object[] params)
  {
    this(null, params, null);
  }

  public InvalidSignONSignOFFSupport (Object[] params, byte[] getExceptionDump)
  {
    this(null, params, getExceptionDump);
  }

  public InvalidSignONSignOFFSupport (AContext[] contexts)
  {
    this(contexts, null, null);
  }

  public InvalidSignONSignOFFSupport (AContext[] contexts, byte[] getExceptionDump)
  {
    this(contexts, null, getExceptionDump);
  }

  /**
   * Variant for an exception dump alone, with null contexts and params.
   */
  public InvalidSignONSignOFFSupport (byte[] getExceptionDump)
  {
    this(null, null, getExceptionDump);
  }

  /**
   * Any ClassNotFoundException is rethrown as NoClassDefFoundError with the same message.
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
