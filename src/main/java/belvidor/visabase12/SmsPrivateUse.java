/*
 * Builds the field-formatter table for a bitmap-driven private-use message and hands it to
 * BitmapMessage. createFormatters runs once in the static initializer, and every SmsPrivateUse
 * instance passes that same array to its superclass. Bit supplies the array indexes, most of them
 * under two names. NetworkIdCode, MsgReasonCode, SwitchReasonCode and FeeProgramIndicators hold
 * fixed string codes whose names match some of those fields.
 */
package belvidor.visabase12;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.IMessage;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.BitmapMessage;
import belvidor.core.message.bitmap.Formatter;

public class SmsPrivateUse extends BitmapMessage implements IMessage
{
  /**
   * Filled by the static block during class initialization, before any constructor can run, so the
   * super call in the constructor never receives null.
   */
  private static Formatter[] sms_private_use_formatters = null;

  static
  {        
    // Runs once per class load; later calls to createFormatters build new arrays that this field
    // does not pick up.
    sms_private_use_formatters = createFormatters();       
  }

  /**
   * Each Formatter pairs a length rule, a field encoding and a validator for one bitmap position.
   * Indexes 17 and 22 to 24 end up null.
   */
  public static Formatter[] createFormatters()
  {
    // Length 25 covers index 0 for the bitmap plus indexes 1 to 24, but only indexes 0 to 21 are
    // assigned below.
    Formatter[] formatters = new Formatter[25];
    // Position 0 holds the bitmap itself
    formatters[0] = new Formatter(LengthFormatter.getNone(), FieldFormatter.getBitmap(FieldFormatter.getNone(), 3, false), Validator.getNone());
    // Bits 1 to 5, 8, 13, 16, 18 and 20 all use BCD encoding with the numeric validator; only
    // their fixed length differs, for example 4 here and 6 for bit 5.
    formatters[Bit._01_NETWORK_ID_CODE] = new Formatter(LengthFormatter.getFixed(4), FieldFormatter.getBcd(), Validator.getN());        
    formatters[Bit._02_PRE_AUTH_TIME_LIMIT] = new Formatter(LengthFormatter.getFixed(4), FieldFormatter.getBcd(), Validator.getN());
    formatters[Bit._03_MSG_REASON_CODE] = new Formatter(LengthFormatter.getFixed(4), FieldFormatter.getBcd(), Validator.getN());
    formatters[Bit._04_SWITCH_REASON_CODE] = new Formatter(LengthFormatter.getFixed(4), FieldFormatter.getBcd(), Validator.getN());
    formatters[Bit._05_PLUS_PMC] = new Formatter(LengthFormatter.getFixed(6), FieldFormatter.getBcd(), Validator.getN());
    // Bits 6, 9 to 12, 14, 15 and 19 use EBCDIC encoding with the ans validator, with fixed
    // lengths ranging from 1 for bit 11 to 36 for bit 14.
    formatters[Bit._06_CHARGEBACK_REDUCTION] = new Formatter(LengthFormatter.getFixed(7), FieldFormatter.getEbcdic(), Validator.getAns());
    // Bit 7 pairs the None field formatter with the None validator, unlike every other data bit.
    formatters[Bit._07_NETWORK_FLAGS] = new Formatter(LengthFormatter.getFixed(8), FieldFormatter.getNone(), Validator.getNone());
    formatters[Bit._08_ACQ_BUSINESS_ID] = new Formatter(LengthFormatter.getFixed(8), FieldFormatter.getBcd(), Validator.getN());
    formatters[Bit._09_FRAUD_DATA] = new Formatter(LengthFormatter.getFixed(14), FieldFormatter.getEbcdic(), Validator.getAns());
    formatters[Bit._10_GATEWAY_MERCHANT_DATA] = new Formatter(LengthFormatter.getFixed(13), FieldFormatter.getEbcdic(), Validator.getAns());
    formatters[Bit._11_REIMBURSEMENT_ATTRIBUTE] = new Formatter(LengthFormatter.getFixed(1), FieldFormatter.getEbcdic(), Validator.getAns());
    formatters[Bit._12_SHARING_GROUP_CODE] = new Formatter(LengthFormatter.getFixed(30), FieldFormatter.getEbcdic(), Validator.getAns());
    formatters[Bit._13_DEC_POS_INDIC] = new Formatter(LengthFormatter.getFixed(6), FieldFormatter.getBcd(), Validator.getN());
    formatters[Bit._14_NOT_SPECIFIED] = new Formatter(LengthFormatter.getFixed(36), FieldFormatter.getEbcdic(), Validator.getAns());    
    formatters[Bit._15_NOT_SPECIFIED] = new Formatter(LengthFormatter.getFixed(9), FieldFormatter.getEbcdic(), Validator.getAns());
    formatters[Bit._16_NOT_SPECIFIED] = new Formatter(LengthFormatter.getFixed(6), FieldFormatter.getBcd(), Validator.getN());
    // Bit 17 is set explicitly to null, so no Formatter is defined for it.
    formatters[Bit._17_NOT_SPECIFIED] = null;    
    formatters[Bit._18_NOT_SPECIFIED] = new Formatter(LengthFormatter.getFixed(1), FieldFormatter.getBcd(), Validator.getN());
    formatters[Bit._19_FEE_PROGRAM_INDIC] = new Formatter(LengthFormatter.getFixed(3), FieldFormatter.getEbcdic(), Validator.getAns());
    formatters[Bit._20_NOT_SPECIFIED] = new Formatter(LengthFormatter.getFixed(1), FieldFormatter.getBcd(), Validator.getN());
    // Bit 21 is the only entry that combines the None field formatter with a real validator (ans).
    formatters[Bit._21_NOT_SPECIFIED] = new Formatter(LengthFormatter.getFixed(1), FieldFormatter.getNone(), Validator.getAns());
    // Returns a new array on each call; the static field keeps only the one built when the class
    // was loaded.
    return formatters;
  }

  //  Constructor
  public SmsPrivateUse()
  {            
    // Every instance is given the same shared formatter array.
    super(sms_private_use_formatters);             
  }

  /**
   * The body is empty, so running the class as a program does nothing beyond the class
   * initialization that builds the formatter table.
   */
  public static void main(String[] args)
  {      
  }

  /**
   * Each index has a plain name and an underscore-number name with the same value. Bits 14 to 18
   * and 20 have only the numbered form, and bit 21 also appears as NOT_SPECIFIED_FIELD_21.
   */
  public static class Bit
  {
    public static final int NETWORK_ID_CODE = 1;
    public static final int _01_NETWORK_ID_CODE = 1;
    public static final int PRE_AUTH_TIME_LIMIT = 2;
    public static final int _02_PRE_AUTH_TIME_LIMIT = 2;
    public static final int MSG_REASON_CODE = 3;
    public static final int _03_MSG_REASON_CODE = 3;
    public static final int SWITCH_REASON_CODE = 4;
    public static final int _04_SWITCH_REASON_CODE = 4;
    public static final int PLUS_PMC = 5;
    public static final int _05_PLUS_PMC = 5;
    public static final int CHARGEBACK_REDUCTION = 6;
    public static final int _06_CHARGEBACK_REDUCTION = 6;
    public static final int NETWORK_FLAGS = 7;
    public static final int _07_NETWORK_FLAGS = 7;
    public static final int ACQ_BUSINESS_ID = 8;
    public static final int _08_ACQ_BUSINESS_ID = 8;
    public static final int FRAUD_DATA = 9;
    public static final int _09_FRAUD_DATA = 9;
    public static final int GATEWAY_MERCHANT_DATA = 10;
    public static final int _10_GATEWAY_MERCHANT_DATA = 10;
    public static final int REIMBURSEMENT_ATTRIBUTE = 11;
    public static final int _11_REIMBURSEMENT_ATTRIBUTE = 11;
    public static final int SHARING_GROUP_CODE = 12;
    public static final int _12_SHARING_GROUP_CODE = 12;
    public static final int DEC_POS_INDIC = 13;
    public static final int _13_DEC_POS_INDIC = 13;
    /**
     * These indexes must stay in step with the assignments in createFormatters, since the array is
     * indexed directly by them.
     */
    public static final int _14_NOT_SPECIFIED = 14;
    public static final int _15_NOT_SPECIFIED = 15;
    public static final int _16_NOT_SPECIFIED = 16;
    public static final int _17_NOT_SPECIFIED = 17;    
    public static final int _18_NOT_SPECIFIED = 18;    
    public static final int FEE_PROGRAM_INDIC = 19;    
    public static final int _19_FEE_PROGRAM_INDIC = 19;    
    public static final int _20_NOT_SPECIFIED = 20;
    public static final int NOT_SPECIFIED_FIELD_21 = 21;
    public static final int _21_NOT_SPECIFIED = 21;
        
    
    /**
     * Package-private, so code outside this package cannot create a Bit; all of its members are
     * static anyway.
     */
    Bit()
    {
    }
  }

  /**
   * Several names share one value: "0000" has three names and "0002" has five, so a received code
   * cannot be mapped back to a single name. new String makes each constant a distinct object, so
   * comparisons must use equals rather than ==.
   */
  public static class NetworkIdCode
  {
    public static final String PRIORITY = new String("0000");
    public static final String _0000_PRIORITY = new String("0000");
    public static final String _0000_VISA_DETERMINED = new String("0000");
    public static final String NETWORK_MANAGEMENT = new String("0002");
    public static final String _0002_NETWORK_MANAGEMENT = new String("0002");
    /**
     * CHECK holds the same "0002" as NETWORK_MANAGEMENT and _0002_VISA, so these cases cannot be
     * told apart by value.
     */
    public static final String CHECK = new String("0002");
    public static final String _0002_CHECK = new String("0002");
    public static final String _0002_VISA = new String("0002");
    public static final String INTERLINK = new String("0003");
    public static final String _0003_INTERLINK = new String("0003");
    public static final String PLUS = new String("0004");
    public static final String _0004_PLUS = new String("0004");
  }

  /**
   * Most codes come as a plain and a numbered pair, but "2002" and "2502" each carry two meanings.
   * 2107, 2503 and 2504 exist only in numbered form.
   */
  public static class MsgReasonCode
  {
    public static final String FEE_COLLECTION_FROM_ACQUIRER = new String("0130");
    public static final String _0130_FEE_COLLECTION_FROM_ACQUIRER = new String("0130");
    
    
    public static final String SUBST_DRAFT_FEES = new String("0170");    
    public static final String _0170_SUBST_DRAFT_FEES = new String("0170");

    
    public static final String WRONG_AMOUNT = new String("2002");
    public static final String _2002_WRONG_AMOUNT = new String("2002");
    public static final String ATM_MISDISPENSE = new String("2002");
    public static final String _2002_ATM_MISDISPENSE = new String("2002");
    
    
    public static final String BACKROOM_CORRECTION = new String("2004");
    public static final String _2004_BACKROOM_CORRECTION = new String("2004");

    
    public static final String CORRECTION = new String("2005");
    public static final String _2005_CORRECTION = new String("2005");    
    
    
    public static final String STAND_ALONE_ADJUSTMENT = new String("2007");
    public static final String _2007_STAND_ALONE_ADJUSTMENT = new String("2007");

    
    public static final String MERCHANDISE_RETURN = new String("2010");
    public static final String _2010_MERCHANDISE_RETURN = new String("2010");
    
    
    public static final String DISPUTE_CHARGEBACK = new String("2020");
    public static final String _2020_DISPUTE_CHARGEBACK = new String("2020");
    
    
    public static final String BELOW_FLOOR_LIMIT = new String("2103");
    /**
     * This numbered-only constant sits inside the 2103 pair, so scanning for a plain name beside
     * it will not find one.
     */
    public static final String _2107_TRANSACTION_COMPLETED_SUCCESSFULLY = new String("2107");    
    public static final String _2103_BELOW_FLOOR_LIMIT = new String("2103");
    
    
    public static final String OVER_FLOOR_LIMIT = new String("0072");
    public static final String _0072_OVER_FLOOR_LIMIT = new String("0072");
    
    
    public static final String NEGATIVE_ACC = new String("0059");
    public static final String _0059_NEGATIVE_ACC = new String("0059");
    
    
    public static final String ADJUSTMENT_ISSUED = new String("2481");
    public static final String _2481_ADJUSTMENT_ISSUED = new String("2481");
    
    
    public static final String TRAN_VOIDED_BY_CUST = new String("2501");
    public static final String _2501_TRAN_VOIDED_BY_CUST = new String("2501");        
    
    
    public static final String TRAN_NOT_COMPLETED = new String("2502");
    public static final String _2502_TRAN_NOT_COMPLETED = new String("2502");
    public static final String ATM_MALFUNCTIONED = new String("2502");    
    /**
     * Like 2504 below, this code has no plain-named twin.
     */
    public static final String _2503_NO_CONFIRMATION_OF_POS = new String("2503");
    public static final String _2504_PARTIAL_DISPENSE_BY_ATM = new String("2504");
    public static final String _2502_ATM_MALFUNCTIONED = new String("2502");
    
    public static final String VISA_CASH = new String("0400");
    public static final String _0400_VISA_CASH = new String("0400");
    
    public static final String CLEARING_OF_AUTH_TRAN = new String("2105");
    public static final String _2105_CLEARING_OF_AUTH_TRAN = new String("2105");    
    
    public static final String STANDARD_OF_AUTH_ADVICES_TRAN = new String("2104");
    /**
     * The plain and numbered names for 2104 differ in wording (ADVICES versus ADV), so a search on
     * one spelling misses the other.
     */
    public static final String _2104_STANDARD_OF_AUTH_ADV_TRAN = new String("2104");    
  }

  /**
   * Every reason code here has exactly one plain and one numbered name, and all values fall in the
   * 9xxx range.
   */
  public static class SwitchReasonCode
  {   
    public static final String ISS_SIGNED_OFF = new String("9001");
    public static final String _9001_ISS_SIGNED_OFF = new String("9001");
    
    public static final String ISS_SIGNED_OFF_SWITCH = new String("9002");
    public static final String _9002_ISS_SIGNED_OFF_SWITCH = new String("9002");
            
    public static final String ISS_LINE_DOWN = new String("9011");
    public static final String _9011_ISS_LINE_DOWN = new String("9011");
            
    public static final String ISS_RSP_TIMED_OUT = new String("9020");
    public static final String _9020_ISS_RSP_TIMED_OUT = new String("9020");
            
    public static final String PIN_VERIFICATION_ERROR = new String("9041");
    public static final String _9041_PIN_VERIFICATION_ERROR = new String("9041");
    
    public static final String SWITCH_UNABLE_TO_TRANSLATE_PIN  = new String("9045");  
    public static final String _9045_SWITCH_UNABLE_TO_TRANSLATE_PIN  = new String("9045");  
    
    public static final String INTERNAL_SYS_OR_OTHER_ERROR = new String("9102");
    public static final String _9102_INTERNAL_SYS_OR_OTHER_ERROR = new String("9102");
            
    public static final String UNABLE_TO_DELIVER_APPROV_TO_ACQ = new String ("9103");
    public static final String _9103_UNABLE_TO_DELIVER_APPROV_TO_ACQ = new String ("9103");
  }

  /**
   * Both values are three characters long, matching the fixed length of 3 given to bit 19. They
   * are plain literals, so unlike the other code classes they are interned strings.
   */
  public static class FeeProgramIndicators
  {
    public static final String _SA1 = "SA1";
    public static final String _SPACES = "   ";

  }

}  // end of class
