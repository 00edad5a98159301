/*
 * Defines the six-character layout of an optimized-format MCC record body: a 4-digit MCC, then a
 * one-character TCC and a one-character status.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

// MCC /////////////////////////////////////////////////////////////////////////////////////////

public class IPMMccRecordStreamOptimizedFormat extends StreamMessage
{
  /**
   * Replaced by the filled container in the static block, which runs after this initializer.
   */
  private static StreamFormatterContainer stream = new StreamFormatterContainer();

  public static class Fields
  {
    public static final String MCC = "MCC";
    public static final String TCC = "TCC";
    public static final String STATUS = "Status";
  }

  public static int record_length;

  public IPMMccRecordStreamOptimizedFormat(int record_length)
  {
    super(record_length, stream);
  }

  static
  {
    // The MCC is four characters here against five in the full layout, so MCC values differ in
    // width between the two formats.
    IStreamFormatter mcc = new StreamFormatterFieldFixed(Fields.MCC, Validator.getN(), 4);
    IStreamFormatter tcc = new StreamFormatterFieldFixed(Fields.TCC, Validator.getAn(), 1);
    IStreamFormatter status = new StreamFormatterFieldFixed(Fields.STATUS, Validator.getAn(), 1);

    StreamFormatterContainer message = new StreamFormatterContainer();
    message.add(mcc);
    message.add(tcc);
    message.add(status);
    stream = message;
  }

  public static void main(String[] args){}
}
