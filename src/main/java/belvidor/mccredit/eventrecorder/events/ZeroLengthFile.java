package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * This event is generated when an input file of 0 length is found.
 */
public class ZeroLengthFile extends AEventRecord
{
  /**
   * There is only one parameter: index 0 of the detail array must hold the name of the zero-length
   * file. The trailing comma is legal Java and adds no element.
   */
  private static final Object[] PARAM_SOURCES =
  {
    new Integer (0), // 0. Provides the name of the zero-length file
  };

  private static final int[] CLOSES = null;

  private static final int[] CLOSES_SUPPORT_IDS = null;

  private static final String SUPPORT_INTERFACE = "IPM MPE Component";

  public static final int EVENT_ID = -1073731757;

  /**
   * This follows EVENT_ID through getLowWord, so the two always stay in step.
   */
  public static final int SUPPORT_ID =
    belvidor.core.eventrecorder.AEventRecord.getLowWord (EVENT_ID);

  /**
   * Default constructor
   */
  public ZeroLengthFile () {
    // Context, detail and data are all null, so the file name parameter is absent.
    this (null, null, null);
  }

  /**
   * Most primative constructor
   * @param context
   * @param detail
   * @param data
   */
  public ZeroLengthFile (AContext[] context, Object[] detail,
    byte[] data) {

    // Every constructor funnels into this call, so the Error and OperationalIssue categories apply
    // whichever arguments are null.
    super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
      new ACategory[] {
        belvidor.core.eventrecorder.categories.Error.getInstance(),
        OperationalIssue.getInstance()
      }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
  }

  /**
   * Convenience constructor
   *
   * @param context
   * @param detail
   */
  public ZeroLengthFile (AContext[] context, Object[] detail) {
    this (context, detail, null);
  }

  /**
   * Convenience constructor
   *
   * @param detail
   */
  public ZeroLengthFile (Object[] detail) {
    this (null, detail, null);
  }

  /**
   * Convenience constructor
   *
   * @param detail
   * @param data
   */
  public ZeroLengthFile (Object[] detail, byte[] data) {
    this (null, detail, data);
  }

  /**
   * Convenience constructor
   *
   * @param context
   */
  public ZeroLengthFile (AContext[] context) {
    this (context, null, null);
  }

  /**
   * Convenience constructor
   *
   * @param context
   * @param data
   */
  public ZeroLengthFile (AContext[] context, byte[] data) {
    this (context, null, data);
  }

  /**
   * Convenience constructor
   *
   * @param data
   */
  public ZeroLengthFile (byte[] data) {
    this (null, null, data);
  }


}
