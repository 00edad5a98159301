package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

  /**
   * This event is generated when the value contained in the IPM message data
   * element has been removed from the input file(s) dictionary.
   */
public class ValueNoLongerInDictionary extends AEventRecord
{
  /**
   * Position i of the detail array supplies parameter i. Callers must put the data element tag at
   * index 0 and the value that left the dictionary at index 1, so the two entries must stay in
   * this order.
   */
  private static final Object[] PARAM_SOURCES =
  {
    new Integer (0), // 0. Provides the data element tag relating to the value
                     // which is no longer in the dictionary
    new Integer (1)  // 1. Provides the value which is no longer in the
                     // dictionary
  };

  private static final int[] CLOSES = null;

  private static final int[] CLOSES_SUPPORT_IDS = null;

  private static final String SUPPORT_INTERFACE = "MasterCardCredit";

  public static final int EVENT_ID = -1073731783;

  /**
   * This is derived from EVENT_ID through getLowWord, so changing EVENT_ID also changes the
   * support id.
   */
  public static final int SUPPORT_ID =
    belvidor.core.eventrecorder.AEventRecord.getLowWord (EVENT_ID);

  /**
   * Default constructor
   */
  public ValueNoLongerInDictionary () {
    this (null, null, null);
  }

  /**
   * Most primative constructor
   * @param context
   * @param detail
   * @param data
   */
  public ValueNoLongerInDictionary (AContext[] context, Object[] detail,
    byte[] data) {

    // Every constructor ends here. The event is always filed under both the Error and
    // OperationalIssue categories. Because CLOSES is null, it closes no other event.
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
  public ValueNoLongerInDictionary (AContext[] context, Object[] detail) {
    this (context, detail, null);
  }

  /**
   * Convenience constructor
   *
   * @param detail
   */
  public ValueNoLongerInDictionary (Object[] detail) {
    this (null, detail, null);
  }

  /**
   * Convenience constructor
   *
   * @param detail
   * @param data
   */
  public ValueNoLongerInDictionary (Object[] detail, byte[] data) {
    this (null, detail, data);
  }

  /**
   * Convenience constructor
   *
   * @param context
   */
  public ValueNoLongerInDictionary (AContext[] context) {
    this (context, null, null);
  }

  /**
   * Convenience constructor
   *
   * @param context
   * @param data
   */
  public ValueNoLongerInDictionary (AContext[] context, byte[] data) {
    this (context, null, data);
  }

  /**
   * Convenience constructor
   *
   * @param data
   */
  public ValueNoLongerInDictionary (byte[] data) {
    this (null, null, data);
  }


}
