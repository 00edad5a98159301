/*
 * Describes a 9-character block of three 3-digit numeric fields (sequence, batch and shift) and a
 * StreamMessage subclass that uses it. A static initializer builds the one container shared by
 * every instance. The constructor passes that container and MAX_SIZE to StreamMessage, then sets
 * batch and shift to "000". The sequence field gets no default here. main exercises put and get on
 * all three fields.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

final public class  Base24PosBatchShiftData
  extends     StreamMessage
{
  /*
  * Public
  */
  public
  Base24PosBatchShiftData()
  {
    // The layout must reach the superclass before the defaults below are written with putField.
    super(MAX_SIZE,
          stream);
    /*
    * Set defaults
    */
    putField(Field.BATCH_NR, 
             "000");
    // Only batch and shift get the three-digit "000" default, which matches their width; the
    // sequence number is given none.
    putField(Field.SHIFT_NR, 
             "000");
  }//Base24PosBatchShiftData


  public static
  final class 
  Field
  {
    public static final String BATCH_SEQ_NR  = "Seq nr";
    public static final String BATCH_NR  = "Batch nr";
    public static final String SHIFT_NR  = "Shift nr";
  }//Field


  /*
  * Private
  */
  private static StreamFormatterContainer stream = new StreamFormatterContainer();
  /**
   * Three fields of three characters each: 3 + 3 + 3 = 9.
   */
  private static final int MAX_SIZE = 9;

  static
  {
    // The sequence number uses the long constructor with ' ', false, true, while batch and shift
    // use the three-argument form.
    StreamFormatterFieldFixed batch_seq_nr
      = new StreamFormatterFieldFixed(Field.BATCH_SEQ_NR,
                                      Validator.getN(),
                                      3,
                                      ' ',
                                      false,
                                      true);
    StreamFormatterFieldFixed batch_nr
      = new StreamFormatterFieldFixed(Field.BATCH_NR,
                                      Validator.getN(),
                                      3);
    StreamFormatterFieldFixed shift_nr 
      = new StreamFormatterFieldFixed(Field.SHIFT_NR,
                                      Validator.getN(),
                                      3);
    stream.add(batch_seq_nr);
    stream.add(batch_nr);
    stream.add(shift_nr);
  }//static
  /*
  * TEST
  */
  public
  static
  void
  main(String[] args)
  {
    // Here the constructor sits inside the try, so its exceptions are caught too.
    try
    {
      Base24PosBatchShiftData test_pos_batch
        = new Base24PosBatchShiftData();
      test_pos_batch.putField(Base24PosBatchShiftData.Field.BATCH_SEQ_NR,
                              "123");
      test_pos_batch.putField(Base24PosBatchShiftData.Field.BATCH_NR,
                              "456");
      test_pos_batch.putField(Base24PosBatchShiftData.Field.SHIFT_NR,
                              "789");
      System.out.println("Seq nr = "+test_pos_batch.getField(Field.BATCH_SEQ_NR));
      System.out.println("Batch nr = "+test_pos_batch.getField(Field.BATCH_NR));
      System.out.println("Shift nr = "+test_pos_batch.getField(Field.SHIFT_NR));
    }
    catch(Exception e)
    {
      // Prints a fixed line and discards the exception.
      System.out.println("Exception.......");
    }
  }//main

}//Base24PosBatchShiftData
