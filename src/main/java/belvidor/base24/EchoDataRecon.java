package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

/**
 * Class use to to construct, parse and store echo data packets between the
 * transaction manager and the base 24 recon node.<BR><BR>
 *
 * <B>Use Example I</B><BR>
 * <CODE><PRE>
 * EchoDataRecon data = new EchoDataRecon();
 * String originator;
 * String message_type;
 * String settle_inst_id;
 * String release_number;
 *
 * try
 * {
 *   String ede = Convert.getString(echo_request_msg.getField("EDE"));
 *
 *   data.fromMsg(ede);
 *
 *   originator = data.getField("Originator Code");
 *   message_type = data.getField("Message Type");
 *   settle_inst_id = data.getField("Settlement Institution ID");
 *   release_number = data.getField("Release Number");
 * }
 * catch (Exception e)
 * {
 *   e.printStackTrace();
 * }
 * </PRE></CODE>
 *
 * <B>Use Example II</B><BR>
 * <CODE><PRE>
 * EchoDataRecon data = new EchoDataRecon();
 * String originator = "3";
 * String message_type = "1328";
 * String settle_inst_id = "1234567890";
 * String release_number = "60";
 *
 * try
 * {
 *   data.putField("Originator Code", originator);
 *   data.putField("Message Type", message_type);
 *   data.putField("Settlement Institution ID", settle_inst_id);
 *   data.putField("Release Number", release_number);
 *
 *   echo_request_data_mapped.putField("EDE", data.toMsg());
 * }
 * catch (Exception e)
 * {
 *   e.printStackTrace();
 * }
 * </PRE></CODE>
 */
public final class EchoDataRecon extends StreamMessage
{
  /**
   * Constructor.
   */
  public EchoDataRecon()
  {
    // The static container already holds all four formatters here, because class initialisation
    // runs the static field initialisers and the static block before any instance is built.
    super(MAX_SIZE, stream);
  }

  /**
   * Container of field formatters for Echo Data.
   */
  private static StreamFormatterContainer stream = new StreamFormatterContainer();
  /**
   * Sum of the fixed widths below: 1 + 4 + 11 + 2 = 18.
   */
  private static final int MAX_SIZE = 18;

  /**
   * The add order sets the field order in the packet, so reordering these lines changes the
   * layout. Every field is fixed width and padded with spaces.
   */
  static
  {
    stream.add(new StreamFormatterFieldFixed("Originator Code", Validator.getN(), 1, ' ', true, true));
    stream.add(new StreamFormatterFieldFixed("Message Type", Validator.getN(), 4, ' ', false, true));
    stream.add(new StreamFormatterFieldFixed("Settlement Institution ID", Validator.getN(), 11, ' ', false, true));
    stream.add(new StreamFormatterFieldFixed("Release Number", Validator.getN(), 2, ' ', true, true));
  }


// ************ FOR TESTING PURPOSES ONLY ************

  /**
   * For testing purposes only.
   */
  public static void main(String[] args)
  {
  	EchoDataRecon test_data = new EchoDataRecon();
  	
	  try
	  {
	    String msg_type = Convert.fromIntToMsgType(1328);

	    test_data.putField("Originator Code", "3");
	    test_data.putField("Message Type", msg_type);
	    test_data.putField("Settlement Institution ID", "");
	    test_data.putField("Release Number", "60");

      String data = Convert.getString(test_data.toMsg());

	    System.out.println("Data sent to Tranmgr in Echo Data \"" + data + "\"");

	    test_data.fromMsg(data);
	    System.out.println("originator code = " + test_data.getField("Originator Code"));
	    System.out.println("reply msg type = " + test_data.getField("Message Type"));
	    System.out.println("settle inst id = " + test_data.getField("Settlement Institution ID"));
	    System.out.println("release number = " + test_data.getField("Release Number"));
	    System.out.println();

      // Split by width this gives "3", "0520", "   09588846" (11 characters) and "60".
      data = "30520   0958884660";
	    test_data.fromMsg(data);
	      System.out.println("originator code = " + test_data.getField("Originator Code"));
	      System.out.println("reply msg type = " + test_data.getField("Message Type"));
	      System.out.println("settle inst id = " + test_data.getField("Settlement Institution ID"));
	      System.out.println("release number = " + test_data.getField("Release Number"));
    } catch (Exception e) { System.out.println(e); }
	}


// ************ FIELD MNEMONICS ************
  /**
   * Field mnemonics in the Echo Data.
   */
  public static final class Field
  {
    /**
     * These must match the names registered in the static block exactly, since fields are looked
     * up by name. REPLY_MSG_TYPE maps to "Message Type".
     */
    public static final String ORIGINATOR_CODE = "Originator Code";
    public static final String REPLY_MSG_TYPE = "Message Type";
    public static final String SETTLE_INST_ID = "Settlement Institution ID";
    public static final String RELEASE_NUMBER = "Release Number";
  }
}
