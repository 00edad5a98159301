package belvidor.core.message.struct;

import java.util.Hashtable;

/**
 * This structure holds data used in the processing of an IccEmvReversalAdvice message.
 */
public class IccEmvReversalAdviceData extends StructMessage
{
  /** The type of the structure ("Belvidor:IccEmvReversalAdviceData") */
  public static final String TYPE_NAME                            = "Belvidor:IccEmvReversalAdviceData";

  /** Mandatory field that holds the indicator of what functions the host can support, such as cardholder verification. Format = F, Len = 4, Mandatory, Alpha */
  public static final String ApplicationInterchangeProfile_Field  = "ApplicationInterchangeProfile";
  /** Mandatory field that holds a counter incremented once for every completed or aborted transaction. Format = F, Len = 4, Mandatory, Alpha */
  public static final String ApplicationTransactionCounter_Field  = "ApplicationTransactionCounter";
  /** Mandatory field that holds a string of indicators that record the results of offline processing. Format = F, Len = 10, Mandatory, Alpha */
  public static final String TerminalVerificationResult_Field     = "TerminalVerificationResult";
  /** Optional field that holds issuer application data. Format - Record, Optional */
  public static final String IssuerApplicationData_Field          = "IssuerApplicationData";
  /** Optional field that holds the capabilities of the terminal in the format: by type of device, peripherals, payment system, data entry Format = F, Len = 6, Optional, Alpha */
  public static final String TerminalCapabilityProfile_Field      = "TerminalCapabilityProfile";
  /** Optional field that holds issuer script results Format = V, Len = 40, Optional, Alpha */
  public static final String IssuerScriptResults_Field            = "IssuerScriptResults";
  /** Optional field that holds the serial number of the terminal. Format = F, Len = 16, Optional, Alpha */
  public static final String TerminalSerialNumber_Field           = "TerminalSerialNumber";


  /**
   * Construct the expansion using the associated struct.
   */
  public IccEmvReversalAdviceData() throws XStructFormatError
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
    // Delegates to the static check so the same rules apply with or without an instance.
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


    // The record is rendered without validation, so a partly filled record still prints. Null
    // shows as <not set> and set values are quoted, which keeps an empty string visible as ''. The
    // braces repeat the flag, format, length and type that validateRowStruct checks, and must
    // change along with it. With tab "  " and a value of "ABCD", the first line reads "
    // ApplicationInterchangeProfile {M,F,4,A}   = 'ABCD'".
    String str = "";
    s = (String)record.get (ApplicationInterchangeProfile_Field);
    str += tab + "ApplicationInterchangeProfile {M,F,4,A}   = ";
    if (s == null)
      str += "<not set>\n";
    else
      str += "'" + s + "'\n";
    s = (String)record.get (ApplicationTransactionCounter_Field);
    str += tab + "ApplicationTransactionCounter {M,F,4,A}   = ";
    if (s == null)
      str += "<not set>\n";
    else
      str += "'" + s + "'\n";
    s = (String)record.get (TerminalVerificationResult_Field);
    str += tab + "TerminalVerificationResult    {M,F,10,A}  = ";
    if (s == null)
      str += "<not set>\n";
    else
      str += "'" + s + "'\n";


    // This header is printed even when the sub-record is absent. Its field lines follow only when
    // it is present, indented two spaces past tab.
    str += tab + "IssuerApplicationData {O}\n";
    d = (Hashtable)record.get (IssuerApplicationData_Field);
    if (d != null)
    {

      s = (String)d.get (IssuerApplicationData.SchemeDiscretionaryDataRfu_Field);
      str += tab +"  SchemeDiscretionaryDataRfu    {O,V,30,A}  = ";
      if (s == null)
        str += "<not set>\n";
      else
        str += "'" + s + "'\n";


      s = (String)d.get (IssuerApplicationData.IssuerDiscretionaryDataRfu_Field);
      str += tab +"  IssuerDiscretionaryDataRfu    {O,V,30,A}  = ";
      if (s == null)
        str += "<not set>\n";
      else
        str += "'" + s + "'\n";
    }
    s = (String)record.get (TerminalCapabilityProfile_Field);
    str += tab + "TerminalCapabilityProfile     {O,F,6,A}   = ";
    if (s == null)
      str += "<not set>\n";
    else
      str += "'" + s + "'\n";
    s = (String)record.get (IssuerScriptResults_Field);
    str += tab + "IssuerScriptResults           {O,V,40,A}  = ";
    if (s == null)
      str += "<not set>\n";
    else
      str += "'" + s + "'\n";
    s = (String)record.get (TerminalSerialNumber_Field);
    str += tab + "TerminalSerialNumber          {O,F,16,A}  = ";
    if (s == null)
      str += "<not set>\n";
    else
      str += "'" + s + "'\n";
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


    // Checks run in field order and the first failure throws, so a record with several faults
    // reports only the earliest one. An absent mandatory field fails before its length is looked
    // at. An empty string fails the exact-length test because 0 differs from 4.
    s = (String)record.get (ApplicationInterchangeProfile_Field);
    if (s == null)
      throw new XStructFormatError ("Mandatory field \"ApplicationInterchangeProfile\" not present in \"IccEmvReversalAdviceData\".");
    // Only the length is tested and the Alpha in the field description is not enforced, so any
    // four characters pass.
    if (s.length () != 4)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"ApplicationInterchangeProfile\" in \"IccEmvReversalAdviceData\".");


    s = (String)record.get (ApplicationTransactionCounter_Field);
    if (s == null)
      throw new XStructFormatError ("Mandatory field \"ApplicationTransactionCounter\" not present in \"IccEmvReversalAdviceData\".");
    if (s.length () != 4)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"ApplicationTransactionCounter\" in \"IccEmvReversalAdviceData\".");


    s = (String)record.get (TerminalVerificationResult_Field);
    if (s == null)
      throw new XStructFormatError ("Mandatory field \"TerminalVerificationResult\" not present in \"IccEmvReversalAdviceData\".");
    if (s.length () != 10)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"TerminalVerificationResult\" in \"IccEmvReversalAdviceData\".");


    // The sub-record is optional. When it is absent none of its fields is checked, and when it is
    // present with neither field set it still passes. A value under this key that is not a
    // Hashtable ends in a ClassCastException rather than XStructFormatError.
    Hashtable d = (Hashtable)record.get (IssuerApplicationData_Field);
    if (d != null)
    {

      s = (String)d.get (IssuerApplicationData.SchemeDiscretionaryDataRfu_Field);
      // Variable-length fields are bounded only from above, so an empty string is accepted.
      if (s != null && s.length () > 30)
        throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"SchemeDiscretionaryDataRfu\" in \"IssuerApplicationData\".");


      s = (String)d.get (IssuerApplicationData.IssuerDiscretionaryDataRfu_Field);
      if (s != null && s.length () > 30)
        throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"IssuerDiscretionaryDataRfu\" in \"IssuerApplicationData\".");
    }


    s = (String)record.get (TerminalCapabilityProfile_Field);
    // Optional fixed-length fields must be either absent or exactly the stated length. An empty
    // string is rejected here because 0 differs from 6.
    if (s != null && s.length () != 6)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"TerminalCapabilityProfile\" in \"IccEmvReversalAdviceData\".");


    s = (String)record.get (IssuerScriptResults_Field);
    if (s != null && s.length () > 40)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"IssuerScriptResults\" in \"IccEmvReversalAdviceData\".");


    s = (String)record.get (TerminalSerialNumber_Field);
    if (s != null && s.length () != 16)
      throw new XStructFormatError ("Invalid length (" + s.length () + ") for field \"TerminalSerialNumber\" in \"IccEmvReversalAdviceData\".");
  }



  /** Format and constraints for specified fields in the sub-struct "IssuerApplicationData" of the struct "IccEmvReversalAdviceData". */
  public static class IssuerApplicationData
  {
    /** Optional field that holds rfu field for scheme discretionary data (value left justified, no pad characters) Format = V, Len = 30, Optional, Alpha */
    public static final String SchemeDiscretionaryDataRfu_Field = "SchemeDiscretionaryDataRfu";
    /** Optional field that holds rfu field for issuer discretionary data (value left justified, no pad characters) Format = V, Len = 30, Optional, Alpha */
    public static final String IssuerDiscretionaryDataRfu_Field = "IssuerDiscretionaryDataRfu";
  }

}
