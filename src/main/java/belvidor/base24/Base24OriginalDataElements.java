/*
 * Describes the 42-character original-data-elements block: original transaction type, sequence
 * number, date, time, capture date and a 10-character filler. The six formatters are built once in
 * a static block and shared by every instance. The constructor presets the filler so that callers
 * need not supply it. A main method exercises all six fields.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

public class Base24OriginalDataElements
  extends StreamMessage
{
    public static class Field 
    {
      public static final String ORIG_TRAN_TYPE = "Tran Type";
      public static final String ORIG_SEQ_NR = "Seq Nr";
      public static final String TRAN_DATE = "Tran Date";
      public static final String TRAN_TIME = "Tran Time";      
      public static final String ORIG_DATE_CAPTURE = "Date Capture";
      public static final String FILLER = "Filler";
    }
    
    public Base24OriginalDataElements ()
    {
      super (MAX_SIZE, stream);
      
      // The filler comes from Convert.resize of an empty string to its 10-character width with '0'
      // as the fill argument. Callers that set only the five data fields still leave the filler
      // set.
      putField(Field.FILLER, Convert.resize("", 10, '0', true));

    }
    
    private static StreamFormatterContainer stream = new StreamFormatterContainer();
    
    /**
     * 4 + 12 + 4 + 8 + 4 + 10 = 42, the six widths registered below.
     */
    private static final int MAX_SIZE = 42;
    
    /**
     * Runs once when the class loads. Its add order fixes the sequence, so the filler occupies the
     * last ten positions.
     */
    static 
    {
      StreamFormatterFieldFixed orig_tran_type = new StreamFormatterFieldFixed (Field.ORIG_TRAN_TYPE, Validator.getN(), 4, ' ', false, true);
      StreamFormatterFieldFixed orig_seq_nr = new StreamFormatterFieldFixed (Field.ORIG_SEQ_NR, Validator.getAns(), 12, ' ', false, true);
      StreamFormatterFieldFixed tran_date = new StreamFormatterFieldFixed (Field.TRAN_DATE, Validator.getN(), 4, ' ', false, true);
      StreamFormatterFieldFixed tran_time = new StreamFormatterFieldFixed (Field.TRAN_TIME, Validator.getN (), 8, ' ', false, true);
      StreamFormatterFieldFixed date_capture = new StreamFormatterFieldFixed (Field.ORIG_DATE_CAPTURE, Validator.getN(), 4, ' ', false, true);
      // Unlike the five fields above, the filler uses the three-argument constructor with no
      // trailing character or flags.
      StreamFormatterFieldFixed filler = new StreamFormatterFieldFixed (Field.FILLER,Validator.getAns(), 10);

      stream.add(orig_tran_type);
      stream.add(orig_seq_nr);
      stream.add(tran_date);
      stream.add(tran_time);
      stream.add(date_capture);
      stream.add(filler);
    };
    
    /**
     * Test harness. Every sample has exact width ("12345678" fills the 8-wide time, "0000000000"
     * the 10-wide filler), and the filler is written again over the constructor's preset. Any
     * exception prints a fixed line and drops its details.
     */
    public static void main(String[] args)
    {
      Base24OriginalDataElements test_data = new Base24OriginalDataElements();
      
      try
      {
        test_data.putField(Field.ORIG_TRAN_TYPE, "0200");
        test_data.putField(Field.ORIG_SEQ_NR, "123456789ABC");
        test_data.putField(Field.TRAN_DATE, "0304");
        test_data.putField(Field.TRAN_TIME, "12345678");
        test_data.putField(Field.ORIG_DATE_CAPTURE, "0403");
        test_data.putField(Field.FILLER, "0000000000");

        System.out.println("tran type = " + test_data.getField(Field.ORIG_TRAN_TYPE));
        System.out.println("seq nr = " +  test_data.getField(Field.ORIG_SEQ_NR));
        System.out.println("date = " +  test_data.getField(Field.TRAN_DATE));
        System.out.println("time = " +  test_data.getField(Field.TRAN_TIME));
        System.out.println("capture date = " +  test_data.getField(Field.ORIG_DATE_CAPTURE));
        System.out.println("filler = " +  test_data.getField(Field.FILLER));

      }
      catch (Exception e)
      {
        System.out.println("Exception.......");
      }
    }

}
