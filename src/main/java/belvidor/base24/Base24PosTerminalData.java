/*
 * Describes a 16-character terminal block of four 4-character fields and a StreamMessage type over
 * it. A static container, built at class load, serves all instances. The constructor passes it
 * with MAX_SIZE and sets no defaults. main writes a 4-character value to each field and prints
 * them back.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

final public class  Base24PosTerminalData
  extends     StreamMessage
{
  /*
  * Public
  */
  public
  Base24PosTerminalData()
  {
    // No defaults follow, so each field holds whatever StreamMessage gives it until putField is
    // called.
    super(MAX_SIZE,
          stream);
  }//Base24PosTerminalData


  public static
  final class 
  Field
  {
    public static final String TERM_OWNER_FIID  = new String("FIID");
    public static final String TERM_LOGICAL_NWK  = new String("Network");
    public static final String TERM_TIME_OFFSET  = new String("Time Offset");
    public static final String PSEUDO_TERM_ID  = new String("Pseudo ID");
  }//Field


  /*
  * Private
  */
  private static StreamFormatterContainer stream = new StreamFormatterContainer();
  /**
   * Four fields of four characters: 4 × 4 = 16.
   */
  private static final int MAX_SIZE = 16;

  static
  {
    // All four fields share the length 4, the validator getAns and the ' ', true, true arguments,
    // whether the call is written on one line or split.
    StreamFormatterFieldFixed term_owner_fiid
      = new StreamFormatterFieldFixed(Field.TERM_OWNER_FIID,
                                      Validator.getAns(),
                                      4,
                                      ' ',true,true);
    StreamFormatterFieldFixed term_logical_nwk
      = new StreamFormatterFieldFixed(Field.TERM_LOGICAL_NWK,
                                      Validator.getAns(),
                                      4,
                                      ' ',true,true);
    StreamFormatterFieldFixed term_time_offset
      = new StreamFormatterFieldFixed(Field.TERM_TIME_OFFSET,
                                      Validator.getAns(),
                                      4,
                                      ' ',
                                      true,
                                      true);
    StreamFormatterFieldFixed pseudo_term_id
      = new StreamFormatterFieldFixed(Field.PSEUDO_TERM_ID,
                                      Validator.getAns(),
                                      4,
                                      ' ',
                                      true,
                                      true);
    stream.add(term_owner_fiid);
    stream.add(term_logical_nwk);
    stream.add(term_time_offset);
    stream.add(pseudo_term_id);

  }//static
  /*
  * TEST
  */
  public
  static
  void
  main(String[] args)
  {
    // Created outside the try, so only the putField and getField calls are covered by the handler.
    Base24PosTerminalData test_term_data = new Base24PosTerminalData();
    try
    {
      test_term_data.putField(Field.TERM_OWNER_FIID,
                              "ABCD");
      test_term_data.putField(Field.TERM_LOGICAL_NWK,
                              "12AB");
      // The sample "+000" is four characters, like the other three samples.
      test_term_data.putField(Field.TERM_TIME_OFFSET,
                              "+000");
      test_term_data.putField(Field.PSEUDO_TERM_ID,
                              "34CD");
      System.out.println("fiid = "+test_term_data.getField(Field.TERM_OWNER_FIID));
      System.out.println("nwk = "+test_term_data.getField(Field.TERM_LOGICAL_NWK));
      System.out.println("offset = "+test_term_data.getField(Field.TERM_TIME_OFFSET));
      System.out.println("pseudo = "+test_term_data.getField(Field.PSEUDO_TERM_ID));

    }
    catch(Exception e)
    {
      // Prints a fixed line and discards the exception.
      System.out.println("Exception.......");
    }
  }//main

}//Base24PosTerminalData
