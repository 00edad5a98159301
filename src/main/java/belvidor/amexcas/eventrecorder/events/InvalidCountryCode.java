/*
 * Defines an event record with a fixed event ID, the interface "amexcas" and only two categories,
 * Warning and OperationalIssue. Loading the class resolves InterchangeContext into PARAM_SOURCES.
 * The convenience constructors differ only in which of contexts, params and exception dump they
 * pass as null to the three-argument constructor.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class InvalidCountryCode extends AEventRecord
{
  /**
   * Its single entry is the InterchangeContext Class, obtained through loadClass while the class
   * initializes, because the cache field is still null at this point.
   */
  private static final Object[] PARAM_SOURCES = {
      (InvalidCountryCode.interchangeContextClass != null) ? InvalidCountryCode.interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))};
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  private static final String SUPPORT_INTERFACE = "amexcas";
  public static final int EVENT_ID = 0x80002727;
  /**
   * Derived from EVENT_ID by getLowWord at class initialization, so editing EVENT_ID also changes
   * the support ID given to the superclass.
   */
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  private static Class interchangeContextClass;

  public InvalidCountryCode()
  {
    this(null, null, null);
  }

  public InvalidCountryCode(AContext[] contexts, Object[] params, byte[] getExceptionDump)
  {
    super(EVENT_ID, "amexcas", SUPPORT_ID,
        new ACategory[]{
            Warning.getInstance(),
            OperationalIssue.getInstance()
        }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, getExceptionDump);
  }

  public InvalidCountryCode (AContext[] contexts, Object[] params)
  {
    this(contexts, params, null);
  }

  public InvalidCountryCode (Object[] params)
  {
    this(null, params, null);
  }

  public InvalidCountryCode (Object[] params, byte[] getExceptionDump)
  {
    this(null, params, getExceptionDump);
  }

  public InvalidCountryCode (AContext[] contexts)
  {
    this(contexts, null, null);
  }

  public InvalidCountryCode (AContext[] contexts, byte[] getExceptionDump)
  {
    this(contexts, null, getExceptionDump);
  }

  /**
   * For callers that have only an exception dump. Contexts and params reach AEventRecord as null.
   */
  public InvalidCountryCode (byte[] getExceptionDump)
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
