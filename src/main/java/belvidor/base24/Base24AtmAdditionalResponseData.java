/*
 * Models a 27-character balance record: a usage indicator followed by a sign and an 11-digit
 * amount for each of two balances. The layout is built once into a shared static container. Each
 * new instance is preset to indicator 4 with zero signs and zero balances, so an unset record
 * still renders in full. The three is... checks compare the indicator against the UsageIndicator
 * codes, and main walks the indicator through each code and prints which check matches.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

public class Base24AtmAdditionalResponseData extends StreamMessage
{
  public Base24AtmAdditionalResponseData()
  {
    // MAX_SIZE and the filled stream come from static initialization, which finishes before any
    // constructor runs.
    super(MAX_SIZE, stream);

    // Defaults are indicator 4 (both balances, use available) and, for each balance, sign "0" plus
    // eleven zeros, which fill their fields exactly.
    putField(Field.USAGE_INDICATOR,     UsageIndicator.BOTH_BAL_PRESENT_USE_AVAIL);     /* n-1   */
    putField(Field.LEDGER_BAL_SIGN,     "0");                                           /* a-1  */
    putField(Field.LEDGER_BALANCE,      "00000000000");                                 /* n-11  */
    putField(Field.AVAIL_BAL_SIGN,      "0");                                           /* a-1  */
    putField(Field.AVAIL_BALANCE,       "00000000000");                                 /* n-11  */
  }


  /**
   * @return true if the balance indicator field (USAGE_INDICATOR) is set to "1"
   */
  public boolean isLedgerBalanceOnly()
  {
      // Compares by string equality with the usage code, so only the exact value "1" gives true.
      return getField(Field.USAGE_INDICATOR).equals(UsageIndicator.LEDGER_BAL_ONLY);
  }

  /**
   * @return true if the balance indicator field (USAGE_INDICATOR) is set to "2"
   */
  public boolean isAvailableBalanceOnly()
  {
      return getField(Field.USAGE_INDICATOR).equals(UsageIndicator.AVAILABLE_BAL_ONLY);
  }

  /**
   * @return true if the balance indicator field (USAGE_INDICATOR) is set to "3" or "4"
   */
  public boolean isLedgerAndAvailableBalances()
  {
      // Reads the field twice and accepts either "3" or "4". Exactly one of the three checks is
      // true for codes 1 to 4, and none is true for any other value.
      return getField(Field.USAGE_INDICATOR).equals(UsageIndicator.BOTH_BAL_PRESENT_USE_LEDGER) ||
        getField(Field.USAGE_INDICATOR).equals(UsageIndicator.BOTH_BAL_PRESENT_USE_AVAIL);
  }

//*****************************************************************************************
//               M A X   S I Z E
//*****************************************************************************************
  private static final int MAX_SIZE      = 27;

//*****************************************************************************************
//               S T R E A M   D E F I N I T I O N  
//*****************************************************************************************
  private static StreamFormatterContainer stream = new StreamFormatterContainer();

//*****************************************************************************************
//               F I E L D   N A M E   I D E N T I F I E R S
//*****************************************************************************************
  public static class Field
  {
    /**
     * These names label the formatters built in the static block; callers pass the same strings to
     * putField and getField.
     */
    public static final String USAGE_INDICATOR     = "Usage";               /* n-1   */
    public static final String LEDGER_BAL_SIGN     = "Ledger Bal Sign";     /* a-1   */
    public static final String LEDGER_BALANCE      = "Ledger Bal";          /* n-11  */
    public static final String AVAIL_BAL_SIGN      = "Avail Bal Sign";      /* a-1   */
    public static final String AVAIL_BALANCE       = "Avail Bal";           /* n-11  */
  }

//*****************************************************************************************
//               U S A G E   I N D I C A T O R   V A L U E S
//*****************************************************************************************
  /**
   * Usage Indicator values.
   */
  public static class UsageIndicator
  {
    /**
     * Codes 3 and 4 both mean that both balances are present; they differ only in which balance to
     * use, and no method here tells them apart.
     */
    public static final String  LEDGER_BAL_ONLY            = "1";
    public static final String  AVAILABLE_BAL_ONLY         = "2";
    public static final String  BOTH_BAL_PRESENT_USE_LEDGER = "3";
    public static final String  BOTH_BAL_PRESENT_USE_AVAIL  = "4";
  }

//*****************************************************************************************
//               S T R E A M   D E F I N I T I O N S
//*****************************************************************************************
  static
  {
    // The widths 1 + 1 + 11 + 1 + 11 total 27, equal to MAX_SIZE. All five fields use the ans
    // validator, and the fifth argument is true for the one-character fields and false for the two
    // balances.
    StreamFormatterFieldFixed  usage_indicator  = new StreamFormatterFieldFixed(Field.USAGE_INDICATOR,     Validator.getAns(), 1, ' ', true, true);
    StreamFormatterFieldFixed  ledger_bal_sign  = new StreamFormatterFieldFixed(Field.LEDGER_BAL_SIGN,     Validator.getAns(), 1, ' ', true, true);
    StreamFormatterFieldFixed  ledger_balance   = new StreamFormatterFieldFixed(Field.LEDGER_BALANCE,      Validator.getAns(), 11, ' ', false, true);
    StreamFormatterFieldFixed  avail_bal_sign   = new StreamFormatterFieldFixed(Field.AVAIL_BAL_SIGN,      Validator.getAns(), 1, ' ', true, true);
    StreamFormatterFieldFixed  avail_balance    = new StreamFormatterFieldFixed(Field.AVAIL_BALANCE,       Validator.getAns(), 11, ' ', false, true);

    // This block can call stream.add only because the stream declaration comes earlier in the
    // source and is initialized first. The add order matches the record order.
    stream.add(usage_indicator);
    stream.add(ledger_bal_sign);
    stream.add(ledger_balance);
    stream.add(avail_bal_sign);
    stream.add(avail_balance);
  }

//******************** TEST HARNESS *******************************************************

  public static void main(String[] args)
  {
    // The constructor defaults are already set here, so the first print shows the preset record.
    Base24AtmAdditionalResponseData test_data = new Base24AtmAdditionalResponseData();

    try
    {
        System.out.println("Default value is " + Convert.getString(test_data.toMsg()));

        System.out.println();

        test_data.putField(Field.USAGE_INDICATOR,     "1");     /* n-1   */
        test_data.putField(Field.LEDGER_BAL_SIGN,     "-");     /* a-1   */
        test_data.putField(Field.LEDGER_BALANCE,      "123456789012");  /* n-11  */
        test_data.putField(Field.AVAIL_BAL_SIGN,      "0");     /* a-1   */
        test_data.putField(Field.AVAIL_BALANCE,       "12345678901");  /* n-11  */

        System.out.println("Indicator = "           +  test_data.getField(Field.USAGE_INDICATOR));
        System.out.println("ledger bal sign = "     +  test_data.getField(Field.LEDGER_BAL_SIGN));
        System.out.println("ledger balance = "      +  test_data.getField(Field.LEDGER_BALANCE));
        System.out.println("avail bal sign = "      +  test_data.getField(Field.AVAIL_BAL_SIGN));
        System.out.println("avail balance = "       +  test_data.getField(Field.AVAIL_BALANCE));

        // With indicator 1, only the first check is true.
        if (test_data.isLedgerBalanceOnly())
            System.out.println("Indicator is Ledger Balance Only");

        if (test_data.isAvailableBalanceOnly())
            System.out.println("Indicator is Available Balance Only");


        if (test_data.isLedgerAndAvailableBalances())
            System.out.println("Indicator is Both Balances");


        // From here on only the indicator changes; signs and balances keep their earlier values,
        // so each following block exercises just the three checks.
        test_data.putField(Field.USAGE_INDICATOR,  "2");     /* n-1   */
        System.out.println("Indicator = "           +  test_data.getField(Field.USAGE_INDICATOR));

        if (test_data.isLedgerBalanceOnly())
            System.out.println("Indicator is Ledger Balance Only");

        if (test_data.isAvailableBalanceOnly())
            System.out.println("Indicator is Available Balance Only");

        if (test_data.isLedgerAndAvailableBalances())
            System.out.println("Indicator is Both Balances");

        test_data.putField(Field.USAGE_INDICATOR,  "3");     /* n-1   */
        System.out.println("Indicator = "           +  test_data.getField(Field.USAGE_INDICATOR));

        if (test_data.isLedgerBalanceOnly())
            System.out.println("Indicator is Ledger Balance Only");

        if (test_data.isAvailableBalanceOnly())
            System.out.println("Indicator is Available Balance Only");

        if (test_data.isLedgerAndAvailableBalances())
            System.out.println("Indicator is Both Balances");

        test_data.putField(Field.USAGE_INDICATOR,  "4");     /* n-1   */
        System.out.println("Indicator = "           +  test_data.getField(Field.USAGE_INDICATOR));

        if (test_data.isLedgerBalanceOnly())
            System.out.println("Indicator is Ledger Balance Only");

        if (test_data.isAvailableBalanceOnly())
            System.out.println("Indicator is Available Balance Only");

        if (test_data.isLedgerAndAvailableBalances())
            System.out.println("Indicator is Both Balances");

    }
    catch (Exception e)
    {
      // Catches any failure in the sequence; nothing after the failing call runs and no detail is
      // printed.
      System.out.println("Exception.......");
    }
  }
}
