/*
 * Defines the 12-character fixed-width layout of a full-format MCC record body: MCC (5 numeric),
 * CAB program (4), CAB program status (1), TCC (1 alphanumeric) and status (1 alphanumeric), in
 * that order. Every instance shares the one static layout, which the constructor hands to
 * StreamMessage with the record length.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

// MCC /////////////////////////////////////////////////////////////////////////////////////////

public class IPMMccRecordStreamFullFormat extends StreamMessage
{
  /**
   * Static initializers run in source order, so this empty container is replaced by the static
   * block before any instance is built.
   */
  private static StreamFormatterContainer stream = new StreamFormatterContainer();

  public static class Fields
  {
    /**
     * Table ID, active indicator and timestamp have names but no formatter below; in the stream
     * those bytes precede the body and are consumed by the scanner.
     */
    public static final String TABLE_ID = "Table ID";
    public static final String ACTIVE_INDICATOR = "Active-Inactive Indicator";
    public static final String TIMESTAMP = "Timestamp";
    public static final String MCC = "MCC";
    public static final String CAB_PROGRAM = "CAB Program";
    public static final String CAB_PROGRAM_STATUS = "CAB Program Status";
    public static final String TCC = "TCC";
    public static final String STATUS = "Status";
  }

  public static int record_length;

  public IPMMccRecordStreamFullFormat(int record_length)
  {
    super(record_length, stream);
  }

  static
  {
    IStreamFormatter mcc = new StreamFormatterFieldFixed(Fields.MCC, Validator.getN(), 5);
    IStreamFormatter cab_program = new StreamFormatterFieldFixed(Fields.CAB_PROGRAM, Validator.getNone(), 4);
    IStreamFormatter cab_program_status = new StreamFormatterFieldFixed(Fields.CAB_PROGRAM_STATUS, Validator.getNone(), 1);
    IStreamFormatter tcc = new StreamFormatterFieldFixed(Fields.TCC, Validator.getAn(), 1);
    IStreamFormatter status = new StreamFormatterFieldFixed(Fields.STATUS, Validator.getAn(), 1);

    StreamFormatterContainer message = new StreamFormatterContainer();
    message.add(mcc);
    message.add(cab_program);
    message.add(cab_program_status);
    message.add(tcc);
    message.add(status);
    stream = message;
  }

  public static void main(String[] args){}
}
