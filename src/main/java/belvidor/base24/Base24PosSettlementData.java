/*
 * Defines a 12-character settlement layout of five text fields and a StreamMessage type over it.
 * The static block builds the container once for the class. The constructor passes that container
 * to StreamMessage, then writes space-filled defaults whose lengths equal the field widths 2, 4,
 * 4, 1 and 1. main overwrites every field and prints each value.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

final public class  Base24PosSettlementData
  extends     StreamMessage
{
  /*
  * Public
  */
  public
  Base24PosSettlementData()
  {
    // The defaults below are literal space strings rather than Convert.resize results, and each
    // must keep the same length as its field in the static block.
    super(MAX_SIZE,
          stream);
    /*
    * Set defaults
    */
    putField(Field.SERVICES, 
             "  ");
    putField(Field.ORIGINATOR, 
             "    ");
    putField(Field.DESTINATION, 
             "    ");
    putField(Field.DRAFT_CAPTURE_FLAG, 
             " ");
    putField(Field.SETTLEMENT_FLAG, 
             " ");
  }//Base24PosSettlementData


  public static
  final class 
  Field
  {
    public static final String SERVICES  = new String("Services");
    public static final String ORIGINATOR  = new String("Originator");
    public static final String DESTINATION  = new String("Destination");
    public static final String DRAFT_CAPTURE_FLAG  = new String("Draft Capture");
    public static final String SETTLEMENT_FLAG  = new String("Settlement");
  }//Field


  /*
  * Private
  */
  private static StreamFormatterContainer stream = new StreamFormatterContainer();
  /**
   * 2 + 4 + 4 + 1 + 1 = 12.
   */
  private static final int MAX_SIZE = 12;

  static
  {
    // The first four fields use the three-argument form.
    StreamFormatterFieldFixed services
      = new StreamFormatterFieldFixed(Field.SERVICES,
                                      Validator.getAns(),
                                      2);
    StreamFormatterFieldFixed originator
      = new StreamFormatterFieldFixed(Field.ORIGINATOR,
                                      Validator.getAns(),
                                      4);
    StreamFormatterFieldFixed destination
      = new StreamFormatterFieldFixed(Field.DESTINATION,
                                      Validator.getAns(),
                                      4);
    StreamFormatterFieldFixed draft_capture_flag
      = new StreamFormatterFieldFixed(Field.DRAFT_CAPTURE_FLAG,
                                      Validator.getAns(),
                                      1);
    // Only the settlement flag passes the extra ' ', true, true arguments.
    StreamFormatterFieldFixed settlement_flag
      = new StreamFormatterFieldFixed(Field.SETTLEMENT_FLAG,
                                      Validator.getAns(),
                                      1,
                                      ' ',
                                      true,
                                      true);
    stream.add(services);
    stream.add(originator);
    stream.add(destination);
    stream.add(draft_capture_flag);
    stream.add(settlement_flag);

  }//static
  /*
  * TEST
  */
  public
  static
  void
  main(String[] args)
  {
    // Created outside the try, so a constructor exception is not caught by the handler.
    Base24PosSettlementData test_settle_data = new Base24PosSettlementData();
    try
    {
      // The test values are 2, 4, 4, 1 and 1 characters, one per field width.
      test_settle_data.putField(Field.SERVICES,
                                "AA");
      test_settle_data.putField(Field.ORIGINATOR,
                                "12AB");
      test_settle_data.putField(Field.DESTINATION,
                                "CD34");
      test_settle_data.putField(Field.DRAFT_CAPTURE_FLAG,
                                "1");
      test_settle_data.putField(Field.SETTLEMENT_FLAG,
                                "2");
      System.out.println("Services = "+test_settle_data.getField(Field.SERVICES));
      System.out.println("Originator = "+test_settle_data.getField(Field.ORIGINATOR));
      System.out.println("Destination = "+test_settle_data.getField(Field.DESTINATION));
      System.out.println("Capture flag = "+test_settle_data.getField(Field.DRAFT_CAPTURE_FLAG));
      System.out.println("Settlement flag = "+test_settle_data.getField(Field.SETTLEMENT_FLAG));
    }
    catch(Exception e)
    {
      System.out.println("Exception.......");
    }
  }//main

}//Base24PosSettlementData
