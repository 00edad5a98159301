/*
 * Declares this package's info and error event ids on top of EventIdCore.
 */
package belvidor.diners;

import belvidor.core.util.EventIdCore;

public class EventId extends EventIdCore
{
  /**
   * <b>Info Message</b>
   */
  public static final int INFO_MESSAGE = 1073751824;

  /**
   * <b>Error Message</b>
   */
  public static final int ERROR_MESSAGE = -1073731823;
}
