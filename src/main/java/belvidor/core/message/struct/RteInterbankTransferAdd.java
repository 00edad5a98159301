package belvidor.core.message.struct;

import java.util.Hashtable;

import belvidor.core.message.Validator;

/**
 * This structure holds data used in the processing of adding an RTE interbank transfer instruction.
 */
public class RteInterbankTransferAdd extends StructMessage
{
  /** The type of the structure ("Belvidor:RteInterbankTransferAdd") */
  public static final String TYPE_NAME                      = "Belvidor:RteInterbankTransferAdd";

  /** Mandatory field that holds the amount of the first transfer in the minor units of the currency. Format = F, Len = 12, Mandatory, Numeric. Constraints = Should be numeric. */
  public static final String AmountFirst_Field              = "AmountFirst";
  /** Mandatory field that holds the amount of subsequent transfers in the minor units of the currency. Format = F, Len = 12, Mandatory, Numeric. Constraints = Should be numeric. */
  public static final String AmountRecurring_Field          = "AmountRecurring";
  /** Mandatory field that holds the amount of the final transfer in the minor units of the currency. Format = F, Len = 12, Mandatory, Numeric. Constraints = Should be numeric. */
  public static final String AmountFinal_Field              = "AmountFinal";
  /** Mandatory field that holds the currency code of the transfer. Format = F, Len = 3, Mandatory, Numeric. Constraints = Should be numeric. */
  public static final String CurrencyCode_Field             = "CurrencyCode";
  /** Mandatory field that holds the processing code of the instruction. Format = F, Len = 6, Mandatory, Numeric. Constraints = Should be numeric. */
  public static final String ProcessingCode_Field           = "ProcessingCode";
  /** Mandatory field that holds the date action. Format = F, Len = 8, Mandatory, Numeric. Constraints = Should be numeric. */
  public static final String DateAction_Field               = "DateAction";
  /** Optional field that holds the account identification from. Format = V, Len = 28, Optional */
  public static final String AccountIdFrom_Field            = "AccountIdFrom";
  /** Mandatory field that holds the account identification to. Format = V, Len = 28, Mandatory */
  public static final String AccountIdTo_Field              = "AccountIdTo";
  /** Mandatory field that holds the number of instructions. Format = F, Len = 4, Mandatory, Numeric. Constraints = Should be numeric. */
  public static final String NumberOfInstructions_Field     = "NumberOfInstructions";
  /** Mandatory field that holds the frequency of instructions. Format = F, Len = 2, Mandatory, Numeric. Constraints = Should be numeric. */
  public static final String FrequencyOfInstructions_Field  = "FrequencyOfInstructions";
  /** Mandatory field that holds the bank details of account identification to. Format - Record, Mandatory */
  public static final String BankDetailsOfAccountIdTo_Field = "BankDetailsOfAccountIdTo";


  /**
   * Construct the expansion using the associated struct.
   */
  public RteInterbankTransferAdd() throws XStructFormatError
  {
    super (TYPE_NAME);
  }

  /**
   * Validate the specified generic record against the associated static
   * structure definition. This is called implicitly when setting fields.
   *
   * @param record the generic record which is to be validated.
   */
  public void validateRow (Hashtable record) throws XStructFormatError
  {
    // Delegates to the static check so callers without an instance get identical rules.
    validateRowStruct (record);
  }

  /**
   * Get a String representation of the specified record.
   *
   * @param record the generic data record whose contents, as read from/written to the current structure, is to be used as a source.
   * @param tab a string that should be prepended to each line of the String created
   * @return A String representation of the specified generic record.
   */
  public String toStringRow (Hashtable record, String tab)
  {
    String   s = null;
    Hashtable d;


    // The record is rendered without validation, so missing mandatory fields print as <not set>
    // instead of failing. Values are quoted, so an empty string shows as ''. The braces repeat the
    // flag, format, length and type used in validateRowStruct and must be kept in step with it.
    String str = "";
    s = (String)record.get (AmountFirst_Field);
    str += tab + "AmountFirst                   {M,F,12,N}  = ";
    if (s == null)
      str += "<not set>\n";
    else
      str += "'" + s + "'\n";
    s = (String)record.get (AmountRecurring_Field);
    str += tab + "AmountRecurring               {M,F,12,N}  = ";
    if (s == null)
      str += "<not set>\n";
    else
      str += "'" + s + "'\n";
    s = (String)record.get (AmountFinal_Field);
    str += tab + "AmountFinal                   {M,F,12,N}  = ";
    if (s == null)
      str += "<not set>\n";
    else
      str += "'" + s + "'\n";
    s = (String)record.get (CurrencyCode_Field);
    str += tab + "CurrencyCode                  {M,F,3,N}   = ";
    if (s == null)
      str += "<not set>\n";
    else
      str += "'" + s + "'\n";
    s = (String)record.get (ProcessingCode_Field);
    str += tab + "ProcessingCode                {M,F,6,N}   = ";
    if (s == null)
      str += "<not set>\n";
    else
      str += "'" + s + "'\n";
    s = (String)record.get (DateAction_Field);
    str += tab + "DateAction                    {M,F,8,N}   = ";
    if (s == null)
      str += "<not set>\n";
    else
      str += "'" + s + "'\n";
    s = (String)record.get (AccountIdFrom_Field);
    str += tab + "AccountIdFrom                 {O,V,28,A}  = ";
    if (s == null)
      str += "<not set>\n";
    else
      str += "'" + s + "'\n";
    s = (String)record.get (AccountIdTo_Field);
    str += tab + "AccountIdTo                   {M,V,28,A}  = ";
    if (s == null)
      str += "<not set>\n";
    else
      str += "'" + s + "'\n";
    s = (String)record.get (NumberOfInstructions_Field);
    str += tab + "NumberOfInstructions          {M,F,4,N}   = ";
    if (s == null)
      str += "<not set>\n";
    else
      str += "'" + s + "'\n";
    s = (String)record.get (FrequencyOfInstructions_Field);
    str += tab + "FrequencyOfInstructions       {M,F,2,N}   = ";
    if (s == null)
      str += "<not set>\n";
    else
      str += "'" + s + "'\n";


    // The header is printed even when this mandatory record is missing. In that case it appears
    // alone with no field lines, since the lookups below run only when d is non-null.
    str += tab + "BankDetailsOfAccountIdTo {M}\n";
    d = (Hashtable)record.get (BankDetailsOfAccountIdTo_Field);
    if (d != null)
    {

      s = (String)d.get (BankDetailsOfAccountIdTo.BankId_Field);
      str += tab +"  BankId                        {M,V,9,A}   = ";
      if (s == null)
        str += "<not set>\n";
      else
        str += "'" + s + "'\n";


      s = (String)d.get (BankDetailsOfAccountIdTo.BranchId_Field);
      str += tab +"  BranchId                      {M,V,22,A}  = ";
      if (s == null)
        str += "<not set>\n";
      else
        str += "'" + s + "'\n";
    }
    return str;
  }


  /**
   * Validate the specified generic record against the associated struct
   * definition. This is called implicitly when setting fields.
   *
   * @param record the generic record which is to be validated.
   */
  public static void validateRowStruct (Hashtable record) throws XStructFormatError
  {

    String s = null;


    // Each numeric field is checked in this order: presence, exact length, then digits. A value
    // that is both short and non-numeric is therefore reported as a length error. Amounts are
    // zero-padded to twelve digits of minor units. For example, 10.50 in a two-decimal currency is
    // "000000001050", while "1050" fails with length 4.
    s = (String)record.get (AmountFirst_Field);
    if (s == null)
      throw new XStructFormatError ("Mandatory field \"AmountFirst\" not present in \"RteInterbankTransferAdd\".");
    if (s.length () != 12)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"AmountFirst\" in \"RteInterbankTransferAdd\".");
    // Validator.isValidN alone decides what counts as numeric, and no range check is added here.
    if (!Validator.isValidN (s))
      throw new XStructFormatError ("Field \"AmountFirst\" in \"RteInterbankTransferAdd\" should be numeric.");


    s = (String)record.get (AmountRecurring_Field);
    if (s == null)
      throw new XStructFormatError ("Mandatory field \"AmountRecurring\" not present in \"RteInterbankTransferAdd\".");
    if (s.length () != 12)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"AmountRecurring\" in \"RteInterbankTransferAdd\".");
    if (!Validator.isValidN (s))
      throw new XStructFormatError ("Field \"AmountRecurring\" in \"RteInterbankTransferAdd\" should be numeric.");


    s = (String)record.get (AmountFinal_Field);
    if (s == null)
      throw new XStructFormatError ("Mandatory field \"AmountFinal\" not present in \"RteInterbankTransferAdd\".");
    if (s.length () != 12)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"AmountFinal\" in \"RteInterbankTransferAdd\".");
    if (!Validator.isValidN (s))
      throw new XStructFormatError ("Field \"AmountFinal\" in \"RteInterbankTransferAdd\" should be numeric.");


    // Exactly three digits are required, so a code below 100 needs leading zeros, for example 36
    // as "036".
    s = (String)record.get (CurrencyCode_Field);
    if (s == null)
      throw new XStructFormatError ("Mandatory field \"CurrencyCode\" not present in \"RteInterbankTransferAdd\".");
    if (s.length () != 3)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"CurrencyCode\" in \"RteInterbankTransferAdd\".");
    if (!Validator.isValidN (s))
      throw new XStructFormatError ("Field \"CurrencyCode\" in \"RteInterbankTransferAdd\" should be numeric.");


    s = (String)record.get (ProcessingCode_Field);
    if (s == null)
      throw new XStructFormatError ("Mandatory field \"ProcessingCode\" not present in \"RteInterbankTransferAdd\".");
    if (s.length () != 6)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"ProcessingCode\" in \"RteInterbankTransferAdd\".");
    if (!Validator.isValidN (s))
      throw new XStructFormatError ("Field \"ProcessingCode\" in \"RteInterbankTransferAdd\" should be numeric.");


    // Eight digits are all that is required and no calendar check is made.
    s = (String)record.get (DateAction_Field);
    if (s == null)
      throw new XStructFormatError ("Mandatory field \"DateAction\" not present in \"RteInterbankTransferAdd\".");
    if (s.length () != 8)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"DateAction\" in \"RteInterbankTransferAdd\".");
    if (!Validator.isValidN (s))
      throw new XStructFormatError ("Field \"DateAction\" in \"RteInterbankTransferAdd\" should be numeric.");


    // The source account is optional and may be empty; only the upper bound of 28 applies.
    s = (String)record.get (AccountIdFrom_Field);
    if (s != null && s.length () > 28)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"AccountIdFrom\" in \"RteInterbankTransferAdd\".");


    // Presence and the upper bound of 28 are the only rules, so an empty string passes even though
    // the field is mandatory.
    s = (String)record.get (AccountIdTo_Field);
    if (s == null)
      throw new XStructFormatError ("Mandatory field \"AccountIdTo\" not present in \"RteInterbankTransferAdd\".");
    if (s.length () > 28)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"AccountIdTo\" in \"RteInterbankTransferAdd\".");


    // No rule ties the instruction count, frequency and the three amounts together; each is
    // checked on its own.
    s = (String)record.get (NumberOfInstructions_Field);
    if (s == null)
      throw new XStructFormatError ("Mandatory field \"NumberOfInstructions\" not present in \"RteInterbankTransferAdd\".");
    if (s.length () != 4)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"NumberOfInstructions\" in \"RteInterbankTransferAdd\".");
    if (!Validator.isValidN (s))
      throw new XStructFormatError ("Field \"NumberOfInstructions\" in \"RteInterbankTransferAdd\" should be numeric.");


    // Any two digits pass here and the codes in FrequencyOfInstructions_Const are not enforced.
    // That class defines each code twice, once plain and once with its number as a prefix, both
    // holding the same string. Either name therefore compares equal through equals.
    s = (String)record.get (FrequencyOfInstructions_Field);
    if (s == null)
      throw new XStructFormatError ("Mandatory field \"FrequencyOfInstructions\" not present in \"RteInterbankTransferAdd\".");
    if (s.length () != 2)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"FrequencyOfInstructions\" in \"RteInterbankTransferAdd\".");
    if (!Validator.isValidN (s))
      throw new XStructFormatError ("Field \"FrequencyOfInstructions\" in \"RteInterbankTransferAdd\" should be numeric.");


    // This record is mandatory. Its absence throws before any of its fields is read, which also
    // keeps d non-null for the two lookups below.
    Hashtable d = (Hashtable)record.get (BankDetailsOfAccountIdTo_Field);
    if (d == null)
      throw new XStructFormatError ("Mandatory record \"BankDetailsOfAccountIdTo\" not present in \"RteInterbankTransferAdd\".");


    // Both bank fields are mandatory but bounded only from above, so an empty BankId or BranchId
    // is accepted. Lengths of 10 and 23 are the first to fail.
    s = (String)d.get (BankDetailsOfAccountIdTo.BankId_Field);
    if (s == null)
      throw new XStructFormatError ("Mandatory field \"BankId\" not present in \"BankDetailsOfAccountIdTo\".");
    if (s.length () > 9)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"BankId\" in \"BankDetailsOfAccountIdTo\".");


    s = (String)d.get (BankDetailsOfAccountIdTo.BranchId_Field);
    if (s == null)
      throw new XStructFormatError ("Mandatory field \"BranchId\" not present in \"BankDetailsOfAccountIdTo\".");
    if (s.length () > 22)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"BranchId\" in \"BankDetailsOfAccountIdTo\".");
  }



  /** Constraints for specified fields in the sub-struct "BankDetailsOfAccountIdTo" of the struct "RteInterbankTransferAdd". */
  public static class BankDetailsOfAccountIdTo
  {
    /** Mandatory field that holds the bank identifier. Format = V, Len = 9, Mandatory, Alpha */
    public static final String BankId_Field   = "BankId";
    /** Mandatory field that holds the branch details. Format = V, Len = 22, Mandatory, Alpha */
    public static final String BranchId_Field = "BranchId";
  }


  /** Pre-defined literals for FrequencyOfInstructions_Const. */
  public static class FrequencyOfInstructions_Const
  {
    /** Weekly */          public static final String WEEKLY           = "00";
    /** Weekly */          public static final String _00_WEEKLY       = "00";
    /** Bi-weekly */       public static final String BI_WEEKLY        = "01";
    /** Bi-weekly */       public static final String _01_BI_WEEKLY    = "01";
    /** Twice monthly */   public static final String TWICE_MONTHLY    = "02";
    /** Twice monthly */   public static final String _02_TWICE_MONTHLY= "02";
    /** Monthly */         public static final String MONTHLY          = "03";
    /** Monthly */         public static final String _03_MONTHLY      = "03";
    /** Four weeks */      public static final String FOUR_WEEKS       = "04";
    /** Four weeks */      public static final String _04_FOUR_WEEKS   = "04";
    /** Bi-monthly */      public static final String BI_MONTHLY       = "05";
    /** Bi-monthly */      public static final String _05_BI_MONTHLY   = "05";
    /** Quarterly */       public static final String QUARTERLY        = "06";
    /** Quarterly */       public static final String _06_QUARTERLY    = "06";
    /** Semi-annually */   public static final String SEMI_ANNUALLY     = "07";
    /** Semi-annually */   public static final String _07_SEMI_ANNUALLY = "07";
    /** Annually */        public static final String ANNUALLY         = "08";
    /** Annually */        public static final String _08_ANNUALLY     = "08";
  }

}
