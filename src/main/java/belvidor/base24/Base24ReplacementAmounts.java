package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

/**
 * Replacement amounts (field 95): the actual transaction amount (12 digits), then 30 characters
 * that are not used and are sent as zeros: 12 + 30 = 42 characters.
 */
public class Base24ReplacementAmounts
  extends StreamMessage
{
    public static class Field
    {
      public static final String ACTUAL_TRAN_AMOUNT = "Actual Tran Amount";
    }

    private static final String FILLER = "Filler";

    public Base24ReplacementAmounts ()
    {
      super (MAX_SIZE, stream);
    }

    private static StreamFormatterContainer stream = new StreamFormatterContainer();

    private static final int MAX_SIZE = 42;

    static
    {
      StreamFormatterFieldFixed actual_tran_amount = new StreamFormatterFieldFixed (Field.ACTUAL_TRAN_AMOUNT, Validator.getN(), 12);
      // An unset filler is padded out to 30 '0' characters.
      StreamFormatterFieldFixed filler = new StreamFormatterFieldFixed (FILLER, Validator.getAns(), 30, '0', true, true);

      stream.add(actual_tran_amount);
      stream.add(filler);
    }
}
