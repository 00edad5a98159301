package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

/**
 * ATM terminal data (field 60): terminal owner FIID, logical network and time offset, three
 * 4-character fields: 4 + 4 + 4 = 12 characters.
 */
final public class Base24AtmTerminalData
  extends StreamMessage
{
  public
  Base24AtmTerminalData()
  {
    super(MAX_SIZE,
          stream);
  }//Base24AtmTerminalData

  private static StreamFormatterContainer stream = new StreamFormatterContainer();
  private static final int MAX_SIZE = 12;

  static
  {
    // Add order is stream order: FIID, network, time offset.
    stream.add(new StreamFormatterFieldFixed("ATM FIID", Validator.getAns(), 4, ' ', true, true));
    stream.add(new StreamFormatterFieldFixed("ATM Network", Validator.getAns(), 4, ' ', true, true));
    stream.add(new StreamFormatterFieldFixed("ATM Time Offset", Validator.getAns(), 4, ' ', true, true));
  }//static

}//Base24AtmTerminalData
