/*
 * Defines the layout of the additional amounts carried in ISO field 54 as a StreamMessage of five
 * fixed-width fields. In order, they are account type (2), amount type (2), currency code (3),
 * amount sign (1) and amount (12). The layout is built once in a static block into a container
 * shared by every instance, and each instance carries only its own values. Iso8583LPostTerm
 * converts between this object and field 54 through fromMsg and toMsg.
 */
package belvidor.lpostterm;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

public class LPostTermAdditionalAmounts
extends StreamMessage
{
	
  /**
    list of field names in the additional_amounts
    */
  public static final class Field
  {

    // ================================================================
    // = Field list for field 54
    // ================================================================

    /**
      fixed size (2 an)
      <p>
    */
    public static final String ACCOUNT_TYPE = new String("Account type");

    /**
      fixed size (2 an)
      <p>
    */
    public static final String AMOUNT_TYPE = new String("Amount type");

    /**
      fixed size (3 an)
      <p>
    */
    public static final String CURRENCY_CODE = new String("Currency code");

    /**
      fixed size (1 an)
      <p>
    */
    public static final String AMOUNT_SIGN = new String("Amount sign");

    /**
      fixed size (12 an)
      <p>
    */
    public static final String AMOUNT = new String("Amount");

  } // class

  
  /**
    the maximum size of this message (in bytes)
    */
  public static final int RA_MAX_SIZE 			=  20;

  /**
    the actual stream specification
    <p>
    */
  private static StreamFormatterContainer stream 	= new StreamFormatterContainer();

  // create stream specification
  static
  {
    // The order of the add calls below, not the order of these declarations, fixes each field's
    // position in the serialized string.
    StreamFormatterFieldFixed   	account_type      =	// 00 - Default A/c(Unspecified)
        new StreamFormatterFieldFixed(Field.ACCOUNT_TYPE, Validator.getAn(), 2);

    StreamFormatterFieldFixed   	amount_type       =
        new StreamFormatterFieldFixed(Field.AMOUNT_TYPE, Validator.getAn(), 2);

    StreamFormatterFieldFixed   	currency_code     =	// ISO 4217
        new StreamFormatterFieldFixed(Field.CURRENCY_CODE, Validator.getAn(), 3);

    StreamFormatterFieldFixed   	amount_sign     =
        new  StreamFormatterFieldFixed(Field.AMOUNT_SIGN, Validator.getAn(), 1);

    // The widths sum to 2+2+3+1+12 = 20, which must stay equal to RA_MAX_SIZE and to the fixed
    // length of field 54 in Iso8583LPostTemplate.
    StreamFormatterFieldFixed   	amount     =
        new  StreamFormatterFieldFixed(Field.AMOUNT, Validator.getAn(), 12);

    /* ------------------------------------------------------------- */

    LPostTermAdditionalAmounts.stream.add(account_type);
    // Adding a field twice or reordering these calls changes the layout for every instance,
    // because the container is static.
    LPostTermAdditionalAmounts.stream.add(amount_type);
    LPostTermAdditionalAmounts.stream.add(currency_code);
    LPostTermAdditionalAmounts.stream.add(amount_sign);
    LPostTermAdditionalAmounts.stream.add(amount);
  }

  /**
    constructs an empty object
    <p>
    */
  public LPostTermAdditionalAmounts()
  {
    // Passes the shared container, so all instances parse and build the same 20-character layout.
    super(RA_MAX_SIZE, LPostTermAdditionalAmounts.stream);
  }

  /**
    the main method required for testing
    <p>
    */
  public static void main(String[] s)
  {
    LPostTermAdditionalAmounts test_data = new LPostTermAdditionalAmounts();

    try
    {
      System.out.println("\n=>> Testing the \"putField\" method...\n");

      // With these values, toMsg yields 0002985C000000080000: 00, 02, 985 and C, then the
      // twelve-digit amount.
      test_data.putField(Field.ACCOUNT_TYPE, "00");
      test_data.putField(Field.AMOUNT_TYPE, "02");
      test_data.putField(Field.CURRENCY_CODE, "985");
      test_data.putField(Field.AMOUNT_SIGN, "C");
      test_data.putField(Field.AMOUNT, "000000080000");

      System.out.println("Replacement amounts = " + Convert.getString(test_data.toMsg()) +
        "\n where:\n" + test_data.toString());

      System.out.println("\n=>> Testing the various \"get\" methods...\n");

      // Reads each field back by name, which shows the stream splitting the 20 characters at
      // offsets 0, 2, 4, 7 and 8.
      System.out.println("Account Type = " + test_data.getField(Field.ACCOUNT_TYPE));
      System.out.println("Amount type = " + test_data.getField(Field.AMOUNT_TYPE));
      System.out.println("Currency code = " + test_data.getField(Field.CURRENCY_CODE));
      System.out.println("Amount sign = " + test_data.getField(Field.AMOUNT_SIGN));
      System.out.println("Amount = " + test_data.getField(Field.AMOUNT));

      System.out.println();
    } // try
    catch(Exception e)
    {
      // The exception itself is not printed, so a failing putField or getField shows only this
      // line.
      System.out.println("... it took Exception to something ...");
    }
  } // main

} // LPostTermAdditionalAmounts
