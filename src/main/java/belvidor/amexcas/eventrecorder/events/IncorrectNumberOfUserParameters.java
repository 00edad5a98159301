/*
 * Defines one kind of event record on top of AEventRecord, with a fixed event ID, the interface
 * string "amexcas" and the categories Error, ConfigurationError and OperationalIssue. Class
 * initialization resolves the InterchangeContext class into PARAM_SOURCES before any instance can
 * exist. Every constructor funnels into the three-argument one, which fills in null for any
 * contexts, params or exception dump it was not given.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IncorrectNumberOfUserParameters extends AEventRecord
{
  /**
   * Built once during static initialization. At that point the field declared further down is
   * still null, so loadClass always runs here and also stores its result in that field. The two
   * Integer entries after the Class are passed to the superclass unchanged.
   */
  private static final Object[] PARAM_SOURCES = {
      (IncorrectNumberOfUserParameters.interchangeContextClass != null) ? IncorrectNumberOfUserParameters.interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")),
      new Integer(0),
      new Integer(1)};
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  private static final String SUPPORT_INTERFACE = "amexcas";
  public static final int EVENT_ID = 0xC000271D;
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  /**
   * Must keep no initializer. Static initializers run in textual order, so an "= null" here would
   * run after PARAM_SOURCES and reset the Class stored above.
   */
  private static Class interchangeContextClass;

  public IncorrectNumberOfUserParameters()
  {
    this(null, null, null);
  }

  public IncorrectNumberOfUserParameters(AContext[] contexts, Object[] params, byte[] getExceptionDump)
  {
    super(EVENT_ID, "amexcas", SUPPORT_ID, new ACategory[]{
        belvidor.core.eventrecorder.categories.Error.getInstance(),
        ConfigurationError.getInstance(),
        OperationalIssue.getInstance()}, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
        getExceptionDump);
  }

  public IncorrectNumberOfUserParameters (AContext[] contexts, Object[] params)
  {
    this(contexts, params, null);
  }

  public IncorrectNumberOfUserParameters (Object[] params)
  {
    this(null, params, null);
  }

  public IncorrectNumberOfUserParameters (Object[] params, byte[] getExceptionDump)
  {
    this(null, params, getExceptionDump);
  }

  public IncorrectNumberOfUserParameters (AContext[] contexts)
  {
    this(contexts, null, null);
  }

  public IncorrectNumberOfUserParameters (AContext[] contexts, byte[] getExceptionDump)
  {
    this(contexts, null, getExceptionDump);
  }

  public IncorrectNumberOfUserParameters (byte[] getExceptionDump)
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
