/*
 * Defines the event record for an interchange start, with a fixed event ID, the interface
 * "amexcas" and the categories Informational, Initialization and OperationalState. PARAM_SOURCES
 * is filled with the InterchangeContext class while the class initializes. Each of the seven
 * constructors ends in the three-argument constructor, which hands everything to AEventRecord.
 */
package belvidor.amexcas.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.Initialization;
import belvidor.core.eventrecorder.categories.OperationalState;

public class InterchangeStarted extends AEventRecord
{
  /**
   * Holds only the resolved InterchangeContext Class. Because it is built during static
   * initialization, a missing class makes loading InterchangeStarted itself fail.
   */
  private static final Object[] PARAM_SOURCES = {
      (InterchangeStarted.interchangeContextClass != null) ? InterchangeStarted.interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))};
  private static final int[] CLOSES = null;
  private static final int[] CLOSES_SUPPORT_IDS = null;
  private static final String SUPPORT_INTERFACE = "amexcas";
  public static final int EVENT_ID = 0x40002710;
  public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
  private static Class interchangeContextClass;

  public InterchangeStarted()
  {
    this(null, null, null);
  }

  /**
   * All other constructors end here. A new category array is created for each instance, and null
   * contexts, params or dump are passed on as they are.
   */
  public InterchangeStarted(AContext[] contexts, Object[] params, byte[] getExceptionDump)
  {
    super(EVENT_ID, "amexcas", SUPPORT_ID, new ACategory[]{
        Informational.getInstance(),
        Initialization.getInstance(),
        OperationalState.getInstance()
    }, contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, getExceptionDump);
  }

  public InterchangeStarted (AContext[] contexts, Object[] params)
  {
    this(contexts, params, null);
  }

  public InterchangeStarted (Object[] params)
  {
    this(null, params, null);
  }

  public InterchangeStarted (Object[] params, byte[] getExceptionDump)
  {
    this(null, params, getExceptionDump);
  }

  public InterchangeStarted (AContext[] contexts)
  {
    this(contexts, null, null);
  }

  public InterchangeStarted (AContext[] contexts, byte[] getExceptionDump)
  {
    this(contexts, null, getExceptionDump);
  }

  public InterchangeStarted (byte[] getExceptionDump)
  {
    this(null, null, getExceptionDump);
  }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError. Since that is an Error, static
   * initialization propagates it as is instead of wrapping it in ExceptionInInitializerError.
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
