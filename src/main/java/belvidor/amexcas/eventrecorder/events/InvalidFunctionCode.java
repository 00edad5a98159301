/*
 * Defines an event record under the interface "amexcas", with a fixed event ID and the categories
 * Error, ConfigurationError and OperationalIssue. PARAM_SOURCES, built once at class
 * initialization, holds the InterchangeContext class and Integer 0. The shorter constructors
 * supply null for whichever of contexts, params and exception dump they lack, then delegate to the
 * full constructor.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class InvalidFunctionCode extends AEventRecord
{
  /**
   * Evaluated during static initialization. The ternary's cache check finds null, so loadClass
   * resolves the class, assigns the field and yields the first entry.
   */
  private static final Object[] PARAM_SOURCES = {
      (InvalidFunctionCode.interchangeContextClass != null) ? InvalidFunctionCode.interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")),
      new Integer(0)};
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  private static final String SUPPORT_INTERFACE = "amexcas";
  public static final int EVENT_ID = 0xC0002728;
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  private static Class interchangeContextClass;

  public InvalidFunctionCode()
  {
    this(null, null, null);
  }

  /**
   * Final step of every constructor chain. It sends the fixed ID, interface string, support ID,
   * category list, PARAM_SOURCES and the two null close arrays to AEventRecord.
   */
  public InvalidFunctionCode(AContext[] contexts, Object[] params, byte[] getExceptionDump)
  {
    super(EVENT_ID, "amexcas", SUPPORT_ID, new ACategory[]{
        belvidor.core.eventrecorder.categories.Error.getInstance(),
        ConfigurationError.getInstance(),
        OperationalIssue.getInstance()}, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
        getExceptionDump);
  }

  public InvalidFunctionCode (AContext[] contexts, Object[] params)
  {
    this(contexts, params, null);
  }

  public InvalidFunctionCode (Object[] params)
  {
    this(null, params, null);
  }

  public InvalidFunctionCode (Object[] params, byte[] getExceptionDump)
  {
    this(null, params, getExceptionDump);
  }

  public InvalidFunctionCode (AContext[] contexts)
  {
    this(contexts, null, null);
  }

  public InvalidFunctionCode (AContext[] contexts, byte[] getExceptionDump)
  {
    this(contexts, null, getExceptionDump);
  }

  public InvalidFunctionCode (byte[] getExceptionDump)
  {
    this(null, null, getExceptionDump);
  }

  /**
   * Wraps Class.forName so that a missing class surfaces as NoClassDefFoundError carrying the same
   * message.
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
