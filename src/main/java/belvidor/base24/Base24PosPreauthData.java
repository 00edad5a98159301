/*
 * Describes a 38-character pre-authorization and chargeback layout of five fields and a
 * StreamMessage type over it. A single static container, built at class load, serves all
 * instances. The constructor only passes that container and MAX_SIZE to StreamMessage and sets no
 * defaults, so fields start as StreamMessage leaves them. main fills each field with a value of
 * exactly its width and prints the values back.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

final public class  Base24PosPreauthData extends StreamMessage
{
  /*
  * Public
  */
  public
  Base24PosPreauthData()
  {
    super(MAX_SIZE,
          stream);
  }//Base24PosPreauthData


  public static final class Field
  {
    /**
     * Each key is made with new String, so it is a separate object holding the same text as the
     * literal; it names a formatter and serves as the putField/getField key.
     */
    public static final String PREAUTH_HOLD  = new String("Hold");
    public static final String PREAUTH_SEQ_NR  = new String("Seq Nr");
    public static final String REFERRAL_PHONE = new String("Phone");
    public static final String CHARGEBACK_REASON = new String("Reason");
    public static final String NR_OF_CHARGEBACK = new String("Chargeback Nr");
  }//Field


  /*
  * Private
  */
  private static StreamFormatterContainer stream = new StreamFormatterContainer();
  /**
   * 3 + 12 + 20 + 2 + 1 = 38.
   */
  private static final int MAX_SIZE = 38;

  static
  {
    // The hold field passes false as the fifth argument, where the other four fields pass true.
    StreamFormatterFieldFixed preauth_hold
      = new StreamFormatterFieldFixed(Field.PREAUTH_HOLD,
                                      Validator.getN(),
                                      3,
                                      ' ',
                                      false,
                                      true);
    StreamFormatterFieldFixed preauth_seq_nr
      = new StreamFormatterFieldFixed(Field.PREAUTH_SEQ_NR,
                                      Validator.getAns(),
                                      12,
                                      ' ',
                                      true,
                                      true);
    StreamFormatterFieldFixed phone_number
      = new StreamFormatterFieldFixed(Field.REFERRAL_PHONE,
                                      Validator.getAns(),
                                      20,
                                      ' ',
                                      true,
                                      true);
    // Chargeback reason and count pass '0' where the first three fields pass ' '.
    StreamFormatterFieldFixed chargeback_reason
      = new StreamFormatterFieldFixed(Field.CHARGEBACK_REASON,
                                      Validator.getN(),
                                      2,
                                      '0',
                                      true,
                                      true);
    // Unlike the reason field before it, this one-character field is checked with getAns.
    StreamFormatterFieldFixed nr_of_chargeback
      = new StreamFormatterFieldFixed(Field.NR_OF_CHARGEBACK,
                                      Validator.getAns(),
                                      1,
                                      '0',
                                      true,
                                      true);

    stream.add(preauth_hold);
    stream.add(preauth_seq_nr);
    stream.add(phone_number);
    stream.add(chargeback_reason);
    stream.add(nr_of_chargeback);

  }//static
  /*
  * TEST
  */
  public
  static
  void
  main(String[] args)
  {
    // Created outside the try block.
    Base24PosPreauthData test_preauth = new Base24PosPreauthData();
    try
    {
      // The test values match the field widths: 3, 12, 20, 2 and 1 characters.
      test_preauth.putField(Field.PREAUTH_HOLD,
                            "123");
      test_preauth.putField(Field.PREAUTH_SEQ_NR,
                            "1234567890AB");
      test_preauth.putField(Field.REFERRAL_PHONE,
                            "1234567890ABCDEFGHIJ");
      test_preauth.putField(Field.CHARGEBACK_REASON,
                            "01");
      test_preauth.putField(Field.NR_OF_CHARGEBACK,
                            "2");
      System.out.println("Hold = "+test_preauth.getField(Field.PREAUTH_HOLD));
      System.out.println("Seq Nr = "+test_preauth.getField(Field.PREAUTH_SEQ_NR));
      System.out.println("Phone = "+test_preauth.getField(Field.REFERRAL_PHONE));
      System.out.println("Reason = "+test_preauth.getField(Field.CHARGEBACK_REASON));
      System.out.println("# Chargeback = "+test_preauth.getField(Field.NR_OF_CHARGEBACK));
    }
    catch(Exception e)
    {
      // Prints a fixed line and discards the exception.
      System.out.println("Exception.......");
    }
  }//main

}//Base24PosPreauthData
