/*
 * Defines a message struct's row layout as string key constants, checks a row Hashtable against
 * per-field presence, length and digit rules, and renders a row as indented text. A row is a
 * Hashtable keyed by the top-level field constants, and two of its keys hold nested Hashtables
 * keyed by the constants of the nested record classes. validateRow on an instance and the static
 * validateRowStruct apply the same checks and stop at the first failure with an
 * XStructFormatError. toStringRow never validates and prints whatever values are present. Both
 * walk the fields in the same order, and the bracketed tag printed beside each field matches the
 * rule the validator enforces for it.
 */
package belvidor.core.message.struct;

import belvidor.core.message.Validator;

/**
 * Instances pass TYPE_NAME to StructMessage and declare no instance fields of their own, so each
 * row is handled only through the Hashtable passed to each call and one instance can check or
 * print any number of rows.
 */
public class RteUserPaymentsInquire extends StructMessage {
    /**
     * Only the super call runs here, so the declared XStructFormatError can only come from the
     * StructMessage constructor.
     */
    public RteUserPaymentsInquire() throws XStructFormatError {
        super(TYPE_NAME);
    }

    /**
     * Instance entry point for validation that adds no rule of its own, so a row passes here
     * exactly when it passes validateRowStruct. The row must be non-null because the first lookup
     * dereferences it.
     */
    public void validateRow(java.util.Hashtable row) throws XStructFormatError {
        // Delegating keeps a single copy of the rules, so a change to a field's rule in
        // validateRowStruct applies to both entry points.
        validateRowStruct(row);
    }

    /**
     * Writes one line per field, in the same order as validation: prefix, padded field name, the
     * field's tag, then the quoted value or <not set>. Nested record fields are indented two extra
     * spaces under a header line. Nothing is checked, so an over-long or non-numeric value prints
     * as is, and keys outside the listed constants are never read. Each value must be a String and
     * each record a Hashtable, or the casts fail with ClassCastException.
     */
    public java.lang.String toStringRow(java.util.Hashtable row, java.lang.String prefix) {
        // Reassigned before every test, so a missing key yields null and never the previous
        // field's value.
        java.lang.String value = null;
        // Built by repeated concatenation. An empty row still produces 16 lines: a <not set> line
        // for each of the 14 top-level scalar fields plus the two record header lines.
        java.lang.String str = "";

        // Getting the value for 'RecordIdOfInstruction'.
        value = (java.lang.String) row.get(RecordIdOfInstruction_Field);
        // The tag mirrors validateRowStruct. M fields throw when absent and O fields may be
        // missing. V gives a maximum length and F an exact one. N fields are also passed to
        // Validator.isValidN, while A fields get no content check. For this field that means
        // required, at most 12 characters, and digit-checked.
        str += prefix + "RecordIdOfInstruction         {M,V,12,N}  = ";
        // Only an absent key gives null here, because a Hashtable cannot hold null values. An
        // empty string is present and prints as '' instead of <not set>.
        if (value == null) {
            str += "<not set>" + '\n';
        } else {
            // The single quotes show the exact content, so an empty value stays distinct from <not
            // set> and trailing spaces stay visible before the closing quote.
            str += '\'' + value + '\'' + '\n';
        }

        // Getting the value for 'AmountNext'.
        value = (java.lang.String) row.get(AmountNext_Field);
        // Unlike RecordIdOfInstruction, the three amount fields carry F, so the validator demands
        // exactly 12 characters. This printer still shows shorter values unchanged.
        str += prefix + "AmountNext                    {M,F,12,N}  = ";
        if (value == null) {
            str += "<not set>" + '\n';
        } else {
            str += '\'' + value + '\'' + '\n';
        }

        // Getting the value for 'AmountRecurring'.
        value = (java.lang.String) row.get(AmountRecurring_Field);
        str += prefix + "AmountRecurring               {M,F,12,N}  = ";
        if (value == null) {
            str += "<not set>" + '\n';
        } else {
            str += '\'' + value + '\'' + '\n';
        }

        // Getting the value for 'AmountFinal'.
        value = (java.lang.String) row.get(AmountFinal_Field);
        str += prefix + "AmountFinal                   {M,F,12,N}  = ";
        if (value == null) {
            str += "<not set>" + '\n';
        } else {
            str += '\'' + value + '\'' + '\n';
        }

        // Getting the value for 'CurrencyCode'.
        value = (java.lang.String) row.get(CurrencyCode_Field);
        // With prefix "  " and a CurrencyCode of "123", the output is two spaces, the name padded
        // to 30 columns, {M,F,3,N} padded to 12 columns, then "= '123'" and a newline.
        str += prefix + "CurrencyCode                  {M,F,3,N}   = ";
        if (value == null) {
            str += "<not set>" + '\n';
        } else {
            str += '\'' + value + '\'' + '\n';
        }

        // Getting the value for 'ProcessingCode'.
        value = (java.lang.String) row.get(ProcessingCode_Field);
        str += prefix + "ProcessingCode                {M,F,6,N}   = ";
        if (value == null) {
            str += "<not set>" + '\n';
        } else {
            str += '\'' + value + '\'' + '\n';
        }

        // Getting the value for 'DateAction'.
        value = (java.lang.String) row.get(DateAction_Field);
        str += prefix + "DateAction                    {M,F,8,N}   = ";
        if (value == null) {
            str += "<not set>" + '\n';
        } else {
            str += '\'' + value + '\'' + '\n';
        }

        // Getting the value for 'AccountIdFrom'.
        value = (java.lang.String) row.get(AccountIdFrom_Field);
        // This is the first optional field, so <not set> here is a normal result that the
        // validator accepts, not a sign of an invalid row.
        str += prefix + "AccountIdFrom                 {O,V,28,A}  = ";
        if (value == null) {
            str += "<not set>" + '\n';
        } else {
            str += '\'' + value + '\'' + '\n';
        }

        // Getting the value for 'NumberOfInstructions'.
        value = (java.lang.String) row.get(NumberOfInstructions_Field);
        str += prefix + "NumberOfInstructions          {M,F,4,N}   = ";
        if (value == null) {
            str += "<not set>" + '\n';
        } else {
            str += '\'' + value + '\'' + '\n';
        }

        // Getting the value for 'FrequencyOfInstructions'.
        value = (java.lang.String) row.get(FrequencyOfInstructions_Field);
        // The raw two-character string is printed, not a FrequencyOfInstructions_Const name. Each
        // code there has two names sharing one value, so no single name could be chosen from the
        // value alone.
        str += prefix + "FrequencyOfInstructions       {M,F,2,N}   = ";
        if (value == null) {
            str += "<not set>" + '\n';
        } else {
            str += '\'' + value + '\'' + '\n';
        }

        // Getting the value for 'RecordIdOfUserPayee'.
        value = (java.lang.String) row.get(RecordIdOfUserPayee_Field);
        str += prefix + "RecordIdOfUserPayee           {M,V,12,N}  = ";
        if (value == null) {
            str += "<not set>" + '\n';
        } else {
            str += '\'' + value + '\'' + '\n';
        }

        // Getting the value for 'PayeeId'.
        value = (java.lang.String) row.get(PayeeId_Field);
        str += prefix + "PayeeId                       {O,V,25,A}  = ";
        if (value == null) {
            str += "<not set>" + '\n';
        } else {
            str += '\'' + value + '\'' + '\n';
        }

        // Getting the value for 'PayerAccountId'.
        value = (java.lang.String) row.get(PayerAccountId_Field);
        str += prefix + "PayerAccountId                {O,V,28,A}  = ";
        if (value == null) {
            str += "<not set>" + '\n';
        } else {
            str += '\'' + value + '\'' + '\n';
        }

        // Getting the record for 'PayeeNameAndAddress'.
        str += prefix + "PayeeNameAndAddress {M}" + '\n';
        // The header line is written before this lookup, so it appears even when the record is
        // absent. In that case no nested lines follow and no <not set> marker is printed for the
        // record itself.
        java.util.Hashtable record = (java.util.Hashtable) row.get(PayeeNameAndAddress_Field);
        // Inside the record, lookups use the nested PayeeNameAndAddress constants against the
        // record Hashtable rather than row. The two spaces inside each label place the nested
        // lines under the header.
        if (record != null) {
            // Getting the value for 'Name'.
            value = (java.lang.String) record.get(PayeeNameAndAddress.Name_Field);
            str += prefix + "  Name                          {M,V,35,A}  = ";
            if (value == null) {
                str += "<not set>" + '\n';
            } else {
                str += '\'' + value + '\'' + '\n';
            }

            // Getting the value for 'AddressLine1'.
            value = (java.lang.String) record.get(PayeeNameAndAddress.AddressLine1_Field);
            str += prefix + "  AddressLine1                  {O,V,35,A}  = ";
            if (value == null) {
                str += "<not set>" + '\n';
            } else {
                str += '\'' + value + '\'' + '\n';
            }

            // Getting the value for 'AddressLine2'.
            value = (java.lang.String) record.get(PayeeNameAndAddress.AddressLine2_Field);
            str += prefix + "  AddressLine2                  {O,V,35,A}  = ";
            if (value == null) {
                str += "<not set>" + '\n';
            } else {
                str += '\'' + value + '\'' + '\n';
            }

            // Getting the value for 'AddressLine3'.
            value = (java.lang.String) record.get(PayeeNameAndAddress.AddressLine3_Field);
            str += prefix + "  AddressLine3                  {O,V,35,A}  = ";
            if (value == null) {
                str += "<not set>" + '\n';
            } else {
                str += '\'' + value + '\'' + '\n';
            }

            // Getting the value for 'City'.
            value = (java.lang.String) record.get(PayeeNameAndAddress.City_Field);
            str += prefix + "  City                          {O,V,35,A}  = ";
            if (value == null) {
                str += "<not set>" + '\n';
            } else {
                str += '\'' + value + '\'' + '\n';
            }

            // Getting the value for 'Region'.
            value = (java.lang.String) record.get(PayeeNameAndAddress.Region_Field);
            str += prefix + "  Region                        {O,V,20,A}  = ";
            if (value == null) {
                str += "<not set>" + '\n';
            } else {
                str += '\'' + value + '\'' + '\n';
            }

            // Getting the value for 'PostalCode'.
            value = (java.lang.String) record.get(PayeeNameAndAddress.PostalCode_Field);
            str += prefix + "  PostalCode                    {O,V,20,A}  = ";
            if (value == null) {
                str += "<not set>" + '\n';
            } else {
                str += '\'' + value + '\'' + '\n';
            }

            // Getting the value for 'PayeeCountryCode'.
            value = (java.lang.String) record.get(PayeeNameAndAddress.PayeeCountryCode_Field);
            // This is the only nested field tagged F. When present the validator requires exactly
            // 3 characters, but because it is tagged A it gets no digit check.
            str += prefix + "  PayeeCountryCode              {O,F,3,A}   = ";
            if (value == null) {
                str += "<not set>" + '\n';
            } else {
                str += '\'' + value + '\'' + '\n';
            }

            // Getting the value for 'TelephoneNumber'.
            value = (java.lang.String) record.get(PayeeNameAndAddress.TelephoneNumber_Field);
            str += prefix + "  TelephoneNumber               {O,V,35,A}  = ";
            if (value == null) {
                str += "<not set>" + '\n';
            } else {
                str += '\'' + value + '\'' + '\n';
            }

        }

        // Getting the record for 'BankDetailsOfPayeeAccountId'.
        str += prefix + "BankDetailsOfPayeeAccountId {M}" + '\n';
        // The record variable is reused for the second record, and the null test below reads only
        // this new lookup. An absent BankDetailsOfPayeeAccountId therefore hides its BankId and
        // BranchId lines even when PayeeNameAndAddress was printed.
        record = (java.util.Hashtable) row.get(BankDetailsOfPayeeAccountId_Field);
        if (record != null) {
            // Getting the value for 'BankId'.
            value = (java.lang.String) record.get(BankDetailsOfPayeeAccountId.BankId_Field);
            str += prefix + "  BankId                        {M,V,9,A}   = ";
            if (value == null) {
                str += "<not set>" + '\n';
            } else {
                str += '\'' + value + '\'' + '\n';
            }

            // Getting the value for 'BranchId'.
            value = (java.lang.String) record.get(BankDetailsOfPayeeAccountId.BranchId_Field);
            str += prefix + "  BranchId                      {M,V,22,A}  = ";
            if (value == null) {
                str += "<not set>" + '\n';
            } else {
                str += '\'' + value + '\'' + '\n';
            }

        }

        // Getting the value for 'PayeeAccountId'.
        value = (java.lang.String) row.get(PayeeAccountId_Field);
        // PayeeAccountId is printed last, after both records, matching its position in
        // validateRowStruct, so the dump order and the order in which failures are found agree.
        str += prefix + "PayeeAccountId                {M,V,28,A}  = ";
        if (value == null) {
            str += "<not set>" + '\n';
        } else {
            str += '\'' + value + '\'' + '\n';
        }

        // Every line ends in a newline, including the last, so dumps of several rows can be
        // appended directly. The result is never null and always holds at least the 16 lines
        // described above.
        return str;
    }

    // The struct name.
    public static final String TYPE_NAME = "Belvidor:RteUserPaymentsInquire";

    // Field 'RecordIdOfInstruction'.
    public static final String RecordIdOfInstruction_Field = "RecordIdOfInstruction";

    // Field 'AmountNext'.
    public static final String AmountNext_Field = "AmountNext";

    // Field 'AmountRecurring'.
    public static final String AmountRecurring_Field = "AmountRecurring";

    // Field 'AmountFinal'.
    public static final String AmountFinal_Field = "AmountFinal";

    // Field 'CurrencyCode'.
    public static final String CurrencyCode_Field = "CurrencyCode";

    // Field 'ProcessingCode'.
    public static final String ProcessingCode_Field = "ProcessingCode";

    // Field 'DateAction'.
    public static final String DateAction_Field = "DateAction";

    // Field 'AccountIdFrom'.
    public static final String AccountIdFrom_Field = "AccountIdFrom";

    // Field 'NumberOfInstructions'.
    public static final String NumberOfInstructions_Field = "NumberOfInstructions";

    // Field 'FrequencyOfInstructions'.
    public static final String FrequencyOfInstructions_Field = "FrequencyOfInstructions";

    // Field 'RecordIdOfUserPayee'.
    public static final String RecordIdOfUserPayee_Field = "RecordIdOfUserPayee";

    // Field 'PayeeId'.
    public static final String PayeeId_Field = "PayeeId";

    // Field 'PayerAccountId'.
    public static final String PayerAccountId_Field = "PayerAccountId";

    // Field 'PayeeNameAndAddress'.
    public static final String PayeeNameAndAddress_Field = "PayeeNameAndAddress";

    // Field 'BankDetailsOfPayeeAccountId'.
    public static final String BankDetailsOfPayeeAccountId_Field = "BankDetailsOfPayeeAccountId";

    // Field 'PayeeAccountId'.
    public static final String PayeeAccountId_Field = "PayeeAccountId";

    // Record constants for 'PayeeNameAndAddress'.
    public static class PayeeNameAndAddress {
        // Field 'Name'.
        public static final String Name_Field = "Name";

        // Field 'AddressLine1'.
        public static final String AddressLine1_Field = "AddressLine1";

        // Field 'AddressLine2'.
        public static final String AddressLine2_Field = "AddressLine2";

        // Field 'AddressLine3'.
        public static final String AddressLine3_Field = "AddressLine3";

        // Field 'City'.
        public static final String City_Field = "City";

        // Field 'Region'.
        public static final String Region_Field = "Region";

        // Field 'PostalCode'.
        public static final String PostalCode_Field = "PostalCode";

        // Field 'PayeeCountryCode'.
        public static final String PayeeCountryCode_Field = "PayeeCountryCode";

        // Field 'TelephoneNumber'.
        public static final String TelephoneNumber_Field = "TelephoneNumber";

    }

    // Record constants for 'BankDetailsOfPayeeAccountId'.
    public static class BankDetailsOfPayeeAccountId {
        // Field 'BankId'.
        public static final String BankId_Field = "BankId";

        // Field 'BranchId'.
        public static final String BranchId_Field = "BranchId";

    }

    // Constants for field 'FrequencyOfInstructions'.
    public static class FrequencyOfInstructions_Const {
        // Constant value keyword for the enumerated value for 'WEEKLY'.
        public static final java.lang.String WEEKLY = "00";
        // Constant value keyword for the enumerated value for '_00_WEEKLY'.
        public static final java.lang.String _00_WEEKLY = "00";

        // Constant value keyword for the enumerated value for 'BI_WEEKLY'.
        public static final java.lang.String BI_WEEKLY = "01";
        // Constant value keyword for the enumerated value for '_01_BI_WEEKLY'.
        public static final java.lang.String _01_BI_WEEKLY = "01";

        // Constant value keyword for the enumerated value for 'TWICE_MONTHLY'.
        public static final java.lang.String TWICE_MONTHLY = "02";
        // Constant value keyword for the enumerated value for '_02_TWICE_MONTHLY'.
        public static final java.lang.String _02_TWICE_MONTHLY = "02";

        // Constant value keyword for the enumerated value for 'MONTHLY'.
        public static final java.lang.String MONTHLY = "03";
        // Constant value keyword for the enumerated value for '_03_MONTHLY'.
        public static final java.lang.String _03_MONTHLY = "03";

        // Constant value keyword for the enumerated value for 'FOUR_WEEKS'.
        public static final java.lang.String FOUR_WEEKS = "04";
        // Constant value keyword for the enumerated value for '_04_FOUR_WEEKS'.
        public static final java.lang.String _04_FOUR_WEEKS = "04";

        // Constant value keyword for the enumerated value for 'BI_MONTHLY'.
        public static final java.lang.String BI_MONTHLY = "05";
        // Constant value keyword for the enumerated value for '_05_BI_MONTHLY'.
        public static final java.lang.String _05_BI_MONTHLY = "05";

        // Constant value keyword for the enumerated value for 'QUARTERLY'.
        public static final java.lang.String QUARTERLY = "06";
        // Constant value keyword for the enumerated value for '_06_QUARTERLY'.
        public static final java.lang.String _06_QUARTERLY = "06";

        // Constant value keyword for the enumerated value for 'SEMI_ANNUALLY'.
        public static final java.lang.String SEMI_ANNUALLY = "07";
        // Constant value keyword for the enumerated value for '_07_SEMI_ANNUALLY'.
        public static final java.lang.String _07_SEMI_ANNUALLY = "07";

        // Constant value keyword for the enumerated value for 'ANNUALLY'.
        public static final java.lang.String ANNUALLY = "08";
        // Constant value keyword for the enumerated value for '_08_ANNUALLY'.
        public static final java.lang.String _08_ANNUALLY = "08";

    }

    /**
       Validates the specified row struct.

       @param row The row struct to validate.
       @exception belvidor.core.message.struct.XStructFormatError
                  If the struct is not valid.
    */
    public static void validateRowStruct(java.util.Hashtable row) throws XStructFormatError {

        // Temp variable.
        java.lang.String value = null;

        // Field 'RecordIdOfInstruction'.
        value = (java.lang.String) row.get(RecordIdOfInstruction_Field);
        // Presence is tested first, so a missing mandatory field is reported as not present before
        // value.length() is reached. Checks run field by field in print order and the first
        // failure ends the call, so a row with several faults reports only the earliest one.
        if (value == null) {
            // Top-level messages name "RteUserPaymentsInquire" as the container, while
            // nested-field messages name their record instead.
            throw new XStructFormatError("Mandatory field \"" + RecordIdOfInstruction_Field + "\" not present in \"RteUserPaymentsInquire\".");
        }

        // The V rule sets only an upper bound. "42" passes, while a 13-character string fails with
        // "Invalid length (13)". An empty string also passes this test and is left to
        // Validator.isValidN.
        if (value.length() > 12) {
            throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + RecordIdOfInstruction_Field + "\" in \"RteUserPaymentsInquire\".");
        }

        // The digit test runs after the length test, so an over-long value containing letters is
        // reported for its length, not its content.
        if (!Validator.isValidN(value)) {
            throw new XStructFormatError("Field \"" + RecordIdOfInstruction_Field + "\" in \"RteUserPaymentsInquire\" should be numeric.");
        }

        // Field 'AmountNext'.
        value = (java.lang.String) row.get(AmountNext_Field);
        if (value == null) {
            throw new XStructFormatError("Mandatory field \"" + AmountNext_Field + "\" not present in \"RteUserPaymentsInquire\".");
        }

        // The F rule needs a length of exactly 12. "1500" fails with "Invalid length (4)" and
        // would have to be padded to 12 characters to pass. "000000001500" has length 12 and goes
        // on to the isValidN test.
        if (value.length() != 12) {
            throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + AmountNext_Field + "\" in \"RteUserPaymentsInquire\".");
        }

        if (!Validator.isValidN(value)) {
            throw new XStructFormatError("Field \"" + AmountNext_Field + "\" in \"RteUserPaymentsInquire\" should be numeric.");
        }

        // Field 'AmountRecurring'.
        value = (java.lang.String) row.get(AmountRecurring_Field);
        if (value == null) {
            throw new XStructFormatError("Mandatory field \"" + AmountRecurring_Field + "\" not present in \"RteUserPaymentsInquire\".");
        }

        // AmountRecurring and AmountFinal use the same exact-12 rule as AmountNext, so all three
        // amounts share one width.
        if (value.length() != 12) {
            throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + AmountRecurring_Field + "\" in \"RteUserPaymentsInquire\".");
        }

        if (!Validator.isValidN(value)) {
            throw new XStructFormatError("Field \"" + AmountRecurring_Field + "\" in \"RteUserPaymentsInquire\" should be numeric.");
        }

        // Field 'AmountFinal'.
        value = (java.lang.String) row.get(AmountFinal_Field);
        if (value == null) {
            throw new XStructFormatError("Mandatory field \"" + AmountFinal_Field + "\" not present in \"RteUserPaymentsInquire\".");
        }

        if (value.length() != 12) {
            throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + AmountFinal_Field + "\" in \"RteUserPaymentsInquire\".");
        }

        if (!Validator.isValidN(value)) {
            throw new XStructFormatError("Field \"" + AmountFinal_Field + "\" in \"RteUserPaymentsInquire\" should be numeric.");
        }

        // Field 'CurrencyCode'.
        value = (java.lang.String) row.get(CurrencyCode_Field);
        if (value == null) {
            throw new XStructFormatError("Mandatory field \"" + CurrencyCode_Field + "\" not present in \"RteUserPaymentsInquire\".");
        }

        // The field must be exactly 3 characters, so "12" fails on length before the digit test is
        // reached.
        if (value.length() != 3) {
            throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + CurrencyCode_Field + "\" in \"RteUserPaymentsInquire\".");
        }

        if (!Validator.isValidN(value)) {
            throw new XStructFormatError("Field \"" + CurrencyCode_Field + "\" in \"RteUserPaymentsInquire\" should be numeric.");
        }

        // Field 'ProcessingCode'.
        value = (java.lang.String) row.get(ProcessingCode_Field);
        if (value == null) {
            throw new XStructFormatError("Mandatory field \"" + ProcessingCode_Field + "\" not present in \"RteUserPaymentsInquire\".");
        }

        if (value.length() != 6) {
            throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + ProcessingCode_Field + "\" in \"RteUserPaymentsInquire\".");
        }

        if (!Validator.isValidN(value)) {
            throw new XStructFormatError("Field \"" + ProcessingCode_Field + "\" in \"RteUserPaymentsInquire\" should be numeric.");
        }

        // Field 'DateAction'.
        value = (java.lang.String) row.get(DateAction_Field);
        if (value == null) {
            throw new XStructFormatError("Mandatory field \"" + DateAction_Field + "\" not present in \"RteUserPaymentsInquire\".");
        }

        // DateAction must be exactly 8 characters and pass Validator.isValidN. This method applies
        // no further check to those characters.
        if (value.length() != 8) {
            throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + DateAction_Field + "\" in \"RteUserPaymentsInquire\".");
        }

        if (!Validator.isValidN(value)) {
            throw new XStructFormatError("Field \"" + DateAction_Field + "\" in \"RteUserPaymentsInquire\" should be numeric.");
        }

        // Field 'AccountIdFrom'.
        value = (java.lang.String) row.get(AccountIdFrom_Field);
        // For this optional field an absent key skips every check. A present value is only bounded
        // at 28 characters, with no content test because it is tagged A.
        if (value != null) {
            if (value.length() > 28) {
                throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + AccountIdFrom_Field + "\" in \"RteUserPaymentsInquire\".");
            }
        }

        // Field 'NumberOfInstructions'.
        value = (java.lang.String) row.get(NumberOfInstructions_Field);
        if (value == null) {
            throw new XStructFormatError("Mandatory field \"" + NumberOfInstructions_Field + "\" not present in \"RteUserPaymentsInquire\".");
        }

        // The field must be exactly 4 characters, so a count of 7 must arrive as a 4-character
        // string such as "0007" to pass the length test.
        if (value.length() != 4) {
            throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + NumberOfInstructions_Field + "\" in \"RteUserPaymentsInquire\".");
        }

        if (!Validator.isValidN(value)) {
            throw new XStructFormatError("Field \"" + NumberOfInstructions_Field + "\" in \"RteUserPaymentsInquire\" should be numeric.");
        }

        // Field 'FrequencyOfInstructions'.
        value = (java.lang.String) row.get(FrequencyOfInstructions_Field);
        if (value == null) {
            throw new XStructFormatError("Mandatory field \"" + FrequencyOfInstructions_Field + "\" not present in \"RteUserPaymentsInquire\".");
        }

        if (value.length() != 2) {
            throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + FrequencyOfInstructions_Field + "\" in \"RteUserPaymentsInquire\".");
        }

        // The code is checked only for an exact length of 2 and for Validator.isValidN. It is not
        // compared with the FrequencyOfInstructions_Const values "00" to "08".
        if (!Validator.isValidN(value)) {
            throw new XStructFormatError("Field \"" + FrequencyOfInstructions_Field + "\" in \"RteUserPaymentsInquire\" should be numeric.");
        }

        // Field 'RecordIdOfUserPayee'.
        value = (java.lang.String) row.get(RecordIdOfUserPayee_Field);
        if (value == null) {
            throw new XStructFormatError("Mandatory field \"" + RecordIdOfUserPayee_Field + "\" not present in \"RteUserPaymentsInquire\".");
        }

        // RecordIdOfUserPayee follows the same V rule as RecordIdOfInstruction: up to 12
        // characters, then the digit test.
        if (value.length() > 12) {
            throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + RecordIdOfUserPayee_Field + "\" in \"RteUserPaymentsInquire\".");
        }

        if (!Validator.isValidN(value)) {
            throw new XStructFormatError("Field \"" + RecordIdOfUserPayee_Field + "\" in \"RteUserPaymentsInquire\" should be numeric.");
        }

        // Field 'PayeeId'.
        value = (java.lang.String) row.get(PayeeId_Field);
        // PayeeId allows up to 25 characters when present, while PayerAccountId below allows 28.
        if (value != null) {
            if (value.length() > 25) {
                throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + PayeeId_Field + "\" in \"RteUserPaymentsInquire\".");
            }
        }

        // Field 'PayerAccountId'.
        value = (java.lang.String) row.get(PayerAccountId_Field);
        if (value != null) {
            if (value.length() > 28) {
                throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + PayerAccountId_Field + "\" in \"RteUserPaymentsInquire\".");
            }
        }

        // Record 'PayeeNameAndAddress'.
        java.util.Hashtable record = (java.util.Hashtable) row.get(PayeeNameAndAddress_Field);
        // A missing record throws at once with a "Mandatory record" message, so its nested fields
        // are never inspected. When present, the value must be a Hashtable or the cast above
        // fails.
        if (record == null) {
            throw new XStructFormatError("Mandatory record \"" + PayeeNameAndAddress_Field + "\" not present in \"RteUserPaymentsInquire\".");
        }

        // Field 'Name'.
        value = (java.lang.String) record.get(PayeeNameAndAddress.Name_Field);
        // From here lookups use the record Hashtable and the nested constants, and messages name
        // PayeeNameAndAddress as the container.
        if (value == null) {
            throw new XStructFormatError("Mandatory field \"" + PayeeNameAndAddress.Name_Field + "\" not present in \"" + PayeeNameAndAddress_Field + "\".");
        }

        // Name is required but tagged A, so only presence and the 35-character limit apply, and an
        // empty string passes both.
        if (value.length() > 35) {
            throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + PayeeNameAndAddress.Name_Field + "\" in \"" + PayeeNameAndAddress_Field + "\".");
        }

        // Field 'AddressLine1'.
        value = (java.lang.String) record.get(PayeeNameAndAddress.AddressLine1_Field);
        // The three address lines, City and TelephoneNumber share the optional 35-character limit,
        // while Region and PostalCode allow only 20.
        if (value != null) {
            if (value.length() > 35) {
                throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + PayeeNameAndAddress.AddressLine1_Field + "\" in \"" + PayeeNameAndAddress_Field + "\".");
            }
        }

        // Field 'AddressLine2'.
        value = (java.lang.String) record.get(PayeeNameAndAddress.AddressLine2_Field);
        if (value != null) {
            if (value.length() > 35) {
                throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + PayeeNameAndAddress.AddressLine2_Field + "\" in \"" + PayeeNameAndAddress_Field + "\".");
            }
        }

        // Field 'AddressLine3'.
        value = (java.lang.String) record.get(PayeeNameAndAddress.AddressLine3_Field);
        if (value != null) {
            if (value.length() > 35) {
                throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + PayeeNameAndAddress.AddressLine3_Field + "\" in \"" + PayeeNameAndAddress_Field + "\".");
            }
        }

        // Field 'City'.
        value = (java.lang.String) record.get(PayeeNameAndAddress.City_Field);
        if (value != null) {
            if (value.length() > 35) {
                throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + PayeeNameAndAddress.City_Field + "\" in \"" + PayeeNameAndAddress_Field + "\".");
            }
        }

        // Field 'Region'.
        value = (java.lang.String) record.get(PayeeNameAndAddress.Region_Field);
        if (value != null) {
            if (value.length() > 20) {
                throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + PayeeNameAndAddress.Region_Field + "\" in \"" + PayeeNameAndAddress_Field + "\".");
            }
        }

        // Field 'PostalCode'.
        value = (java.lang.String) record.get(PayeeNameAndAddress.PostalCode_Field);
        if (value != null) {
            if (value.length() > 20) {
                throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + PayeeNameAndAddress.PostalCode_Field + "\" in \"" + PayeeNameAndAddress_Field + "\".");
            }
        }

        // Field 'PayeeCountryCode'.
        value = (java.lang.String) record.get(PayeeNameAndAddress.PayeeCountryCode_Field);
        if (value != null) {
            // This is the only optional field with a fixed length. When present it must be exactly
            // 3 characters, so an empty string fails with "Invalid length (0)" even though leaving
            // the key out passes.
            if (value.length() != 3) {
                throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + PayeeNameAndAddress.PayeeCountryCode_Field + "\" in \"" + PayeeNameAndAddress_Field + "\".");
            }
        }

        // Field 'TelephoneNumber'.
        value = (java.lang.String) record.get(PayeeNameAndAddress.TelephoneNumber_Field);
        if (value != null) {
            if (value.length() > 35) {
                throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + PayeeNameAndAddress.TelephoneNumber_Field + "\" in \"" + PayeeNameAndAddress_Field + "\".");
            }
        }

        // Record 'BankDetailsOfPayeeAccountId'.
        record = (java.util.Hashtable) row.get(BankDetailsOfPayeeAccountId_Field);
        // Reassigning record moves the checks to the second nested Hashtable, and the earlier
        // record is no longer consulted.
        if (record == null) {
            throw new XStructFormatError("Mandatory record \"" + BankDetailsOfPayeeAccountId_Field + "\" not present in \"RteUserPaymentsInquire\".");
        }

        // Field 'BankId'.
        value = (java.lang.String) record.get(BankDetailsOfPayeeAccountId.BankId_Field);
        // BankId and BranchId are both required, with maximums of 9 and 22 characters and no digit
        // test.
        if (value == null) {
            throw new XStructFormatError("Mandatory field \"" + BankDetailsOfPayeeAccountId.BankId_Field + "\" not present in \"" + BankDetailsOfPayeeAccountId_Field + "\".");
        }

        if (value.length() > 9) {
            throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + BankDetailsOfPayeeAccountId.BankId_Field + "\" in \"" + BankDetailsOfPayeeAccountId_Field + "\".");
        }

        // Field 'BranchId'.
        value = (java.lang.String) record.get(BankDetailsOfPayeeAccountId.BranchId_Field);
        if (value == null) {
            throw new XStructFormatError("Mandatory field \"" + BankDetailsOfPayeeAccountId.BranchId_Field + "\" not present in \"" + BankDetailsOfPayeeAccountId_Field + "\".");
        }

        if (value.length() > 22) {
            throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + BankDetailsOfPayeeAccountId.BranchId_Field + "\" in \"" + BankDetailsOfPayeeAccountId_Field + "\".");
        }

        // Field 'PayeeAccountId'.
        value = (java.lang.String) row.get(PayeeAccountId_Field);
        // This is the last check. A normal return means every mandatory field and both records
        // were found and every present value met its length and digit rules.
        if (value == null) {
            throw new XStructFormatError("Mandatory field \"" + PayeeAccountId_Field + "\" not present in \"RteUserPaymentsInquire\".");
        }

        // Like the optional AccountIdFrom and PayerAccountId, this field has a 28-character limit,
        // but it must be present. An empty string still passes because only the upper bound is
        // checked.
        if (value.length() > 28) {
            throw new XStructFormatError("Invalid length (" + value.length() + ") for field \"" + PayeeAccountId_Field + "\" in \"RteUserPaymentsInquire\".");
        }

    }

}
