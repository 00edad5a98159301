/*
 * Lays out a 247-character echo block of seventeen fixed fields followed by one variable BIT_FLAGS
 * field, with a StreamMessage type over it. Several fixed widths equal the MAX_SIZE of other
 * classes in this package: terminal data 16, card issuer data 19, authorization indicators 20,
 * batch and shift data 9, settlement data 12 and pre-auth data 38. A full message of one of those
 * types is therefore as long as its slot here. The static block fills the single shared container
 * in the order of its add calls. The constructor passes that container to StreamMessage and then
 * gives a default only to BIT_FLAGS.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

public
class Base24PosEchoData
  extends     StreamMessage
{
  /*
  * Public
  */
  public 
  Base24PosEchoData()
  {
    // super takes the shared layout first; afterwards only BIT_FLAGS gets a default, built by
    // Convert.resize from an empty string with width 2 and '0', even though bit_flags is the
    // variable field.
    super(MAX_SIZE,
          stream);
 
    /*
    * Defaults
    */
    putField(Field.BIT_FLAGS, 
             Convert.resize("", 
                            2, 
                            '0', 
                            true));
  }//Base24PosEchoData
  /*
  * Private
  */
  private static StreamFormatterContainer stream = new StreamFormatterContainer();
  /**
   * The fixed fields total 9+2+12+4+12+16+27+12+16+19+20+12+20+9+12+38+3 = 243, leaving the last 4
   * of the 247 for the variable BIT_FLAGS field.
   */
  private static final int MAX_SIZE = 247;


  public static
  class Field
  {
    /**
     * Each name keys both a formatter below and the putField/getField calls; the embedded blocks
     * keep their own Field constants, separate from these.
     */
    public static final String HEADER = "Header";
    public static final String TRAN_TYPE = "Transaction Type";
    public static final String AMOUNT_TRANSACTION = "Amount Transaction";
    public static final String CAPTURE_DATE = "Capture Date";
    public static final String RETRIEVAL_REF_NR = "Retrieval Reference Number";
    public static final String CARD_ACCEPTOR_TERMINAL_ID = "Card Acceptor Terminal ID";
    public static final String RETAILER_DATA = "Retailer Data";
    public static final String ADDITIONAL_AMOUNTS = "Additional Amounts";
    public static final String TERMINAL_DATA = "Terminal Data";
    public static final String CARD_ISSUER_DATA = "Card Issuer Data";
    public static final String ORIGINAL_DATA_ELEMENTS = "Original Data Elements";
    public static final String REPLACEMENT_AMOUNTS = "Replacement Amounts";
    public static final String AUTHORIZATION_INDICATORS = "Authorization Indicators";
    public static final String BATCH_AND_SHIFT_DATA = "Batch And Shift Data";
    public static final String SETTLEMENT_DATA = "Settlement Data";
    public static final String PRE_AUTHORIZATION_AND_CHARGEBACK_DATA = "Pre-Auth and Chargeback Data";
    public static final String POS_ENTRY_MODE = "POS Entry Mode";
    public static final String BIT_FLAGS = "Bit Flags";
  }//Field


  /**
   * Builds the shared layout once at class initialization, after stream has been created.
   */
  static
  {
    /*
    * Field layout:
    */
    StreamFormatterFieldFixed header
      = new StreamFormatterFieldFixed(Field.HEADER,
                                      Validator.getAns(),
                                      9,
                                      ' ',
                                      true,
                                      true);
    StreamFormatterFieldFixed tran_type
      = new StreamFormatterFieldFixed(Field.TRAN_TYPE,
                                      Validator.getN(),
                                      2,
                                      ' ',
                                      true,
                                      true);
    StreamFormatterFieldFixed amount_transaction
      = new StreamFormatterFieldFixed(Field.AMOUNT_TRANSACTION,
                                      Validator.getN(),
                                      12,
                                      ' ',
                                      true,
                                      true);
    StreamFormatterFieldFixed capture_date
      = new StreamFormatterFieldFixed(Field.CAPTURE_DATE,
                                      Validator.getN(),
                                      4,
                                      ' ',
                                      true,
                                      true);
    // Retrieval reference is the only fixed field here built with the three-argument form, without
    // the extra character and flags.
    StreamFormatterFieldFixed retrieval_ref_nr
      = new StreamFormatterFieldFixed(Field.RETRIEVAL_REF_NR,
                                      Validator.getAns(),
                                      12);
    // This field and seven of the embedded-block slots pass '$' as the fourth argument, where the
    // plain fields pass ' '.
    StreamFormatterFieldFixed card_acceptor_terminal_id
      = new StreamFormatterFieldFixed(Field.CARD_ACCEPTOR_TERMINAL_ID,
                                      Validator.getAns(),
                                      16,
                                      '$',
                                      true,
                                      true);
    StreamFormatterFieldFixed retailer_data
      = new StreamFormatterFieldFixed(Field.RETAILER_DATA,
                                      Validator.getAns(),
                                      27,
                                      '$',
                                      true,
                                      true);
    StreamFormatterFieldFixed additional_amounts
      = new StreamFormatterFieldFixed(Field.ADDITIONAL_AMOUNTS,
                                      Validator.getN(),
                                      12,
                                      ' ',
                                      true,
                                      true);
    // 16 wide, equal to Base24PosTerminalData.MAX_SIZE (4 × 4).
    StreamFormatterFieldFixed terminal_data
      = new StreamFormatterFieldFixed(Field.TERMINAL_DATA,
                                      Validator.getAns(),
                                      16,
                                      '$',
                                      true,
                                      true);
    // 19 wide, equal to Base24PosCardIssuerData.MAX_SIZE.
    StreamFormatterFieldFixed card_issuer_data
      = new StreamFormatterFieldFixed(Field.CARD_ISSUER_DATA,
                                      Validator.getAns(),
                                      19,
                                      '$',
                                      true,
                                      true);
    StreamFormatterFieldFixed original_data_elements
      = new StreamFormatterFieldFixed(Field.ORIGINAL_DATA_ELEMENTS,
                                     Validator.getAns(),
                                     20,
                                     ' ',
                                     true,
                                     true);
    // Checked with getAn, where every other fixed field here uses getAns or getN.
    StreamFormatterFieldFixed replacement_amounts
      = new StreamFormatterFieldFixed(Field.REPLACEMENT_AMOUNTS,
                                     Validator.getAn(),
                                     12,
                                     ' ',
                                     true,
                                     true);
    // 20 wide, equal to Base24PosAuthIndicators.MAX_SIZE (6 + 4 + 8 + 1 + 1).
    StreamFormatterFieldFixed authorization_indicators
      = new StreamFormatterFieldFixed(Field.AUTHORIZATION_INDICATORS,
                                      Validator.getAns(),
                                      20,
                                      '$',
                                      true,
                                      true);
    // 9 wide, equal to Base24PosBatchShiftData.MAX_SIZE.
    StreamFormatterFieldFixed batch_and_shift_data
      = new StreamFormatterFieldFixed(Field.BATCH_AND_SHIFT_DATA,
                                      Validator.getAns(),
                                      9,
                                      '$',
                                      true,
                                      true);
    // 12 wide, equal to Base24PosSettlementData.MAX_SIZE.
    StreamFormatterFieldFixed settlement_data
      = new StreamFormatterFieldFixed(Field.SETTLEMENT_DATA,
                                      Validator.getAns(),
                                      12,
                                      '$',
                                      true,
                                      true);
    // The widest slot, 38, equal to Base24PosPreauthData.MAX_SIZE (3 + 12 + 20 + 2 + 1).
    StreamFormatterFieldFixed pre_authorization_and_chargeback_data
      = new StreamFormatterFieldFixed(Field.PRE_AUTHORIZATION_AND_CHARGEBACK_DATA,
                                      Validator.getAns(),
                                      38,
                                      '$',
                                      true,
                                      true);
    StreamFormatterFieldFixed pos_entry_mode
      = new StreamFormatterFieldFixed(Field.POS_ENTRY_MODE,
                                      Validator.getN(),
                                      3,
                                      ' ',
                                      true,
                                      true);
    // The only variable-length field, built with StreamFormatterFieldVar and the arguments 1, true
    // and '#'.
    StreamFormatterFieldVar bit_flags
      = new StreamFormatterFieldVar(Field.BIT_FLAGS,
                                    Validator.getN(),
                                    1,
                                    true,
                                    '#');
    /*
    * Add fields to stream
    */
    stream.add(header);
    stream.add(tran_type);
    stream.add(amount_transaction);
    stream.add(capture_date);
    stream.add(retrieval_ref_nr);
    stream.add(card_acceptor_terminal_id);
    stream.add(retailer_data);
    stream.add(additional_amounts);
    stream.add(terminal_data);
    stream.add(card_issuer_data);
    stream.add(original_data_elements);
    stream.add(replacement_amounts);
    stream.add(authorization_indicators);
    stream.add(batch_and_shift_data);
    stream.add(settlement_data);
    stream.add(pre_authorization_and_chargeback_data);
    stream.add(pos_entry_mode);
    // Added last, so the variable field follows all seventeen fixed ones in the container.
    stream.add(bit_flags);

  }//static

}//Base24PosEchoData
