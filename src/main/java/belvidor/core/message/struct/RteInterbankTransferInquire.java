/*
 * Defines one structured message type, an interbank transfer inquiry, as a table of field-name
 * keys plus checks and a text dump that both work on a row held as a Hashtable of field name to
 * value. validateRowStruct checks the row in a fixed order and throws XStructFormatError at the
 * first field that breaks a presence, length or numeric rule. The instance method validateRow only
 * delegates to it. toStringRow walks the same fields in the same order and prints each value next
 * to a bracketed tag that restates that field's rule.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

import belvidor.core.message.Validator;

/**
 * Instances carry no fields of their own; every per-message value lives in the row Hashtable
 * passed to each method.
 */
public class RteInterbankTransferInquire extends StructMessage
{
    /**
     * The constructor passes this string to StructMessage, and every error message built below
     * appends TYPE_NAME.substring(10) to name the message.
     */
    public static final String TYPE_NAME = "Belvidor:RteInterbankTransferInquire";


    //      Field Names of the Default Row
    public static final String AmountNext_Field = "AmountNext";
    public static final String AmountRecurring_Field = "AmountRecurring";
    public static final String AmountFinal_Field = "AmountFinal";
    public static final String CurrencyCode_Field = "CurrencyCode";
    public static final String ProcessingCode_Field = "ProcessingCode";
    public static final String DateAction_Field = "DateAction";
    public static final String AccountIdFrom_Field = "AccountIdFrom";
    public static final String AccountIdTo_Field = "AccountIdTo";
    public static final String NumberOfInstructions_Field = "NumberOfInstructions";
    public static final String FrequencyOfInstructions_Field = "FrequencyOfInstructions";

    /**
     * This key holds a nested Hashtable, not a String; the nested class below gives the keys used
     * inside it.
     */
    public static final String BankDetailsOfAccountIdTo_Field = "BankDetailsOfAccountIdTo";

    /**
     * Only a namespace for the keys of the nested bank-details record; it is never instantiated
     * here.
     */
    public static class BankDetailsOfAccountIdTo
    {
        public static final String BankId_Field = "BankId";
        public static final String BranchId_Field = "BranchId";
    }

    /**
     * Stored at the top level of the row, after the nested record; it is not one of the nested
     * record's keys.
     */
    public static final String RecordIdOfInstruction_Field = "RecordIdOfInstruction";


    //      Field Values of the Default Row
    public static class FrequencyOfInstructions_Const
    {
        /**
         * Each frequency code has two names with the same value, such as WEEKLY and _00_WEEKLY,
         * both equal to "00". validateRowStruct only requires two characters that pass
         * Validator.isValidN, so it does not limit the field to these nine codes.
         */
        public static final String WEEKLY                 = "00";
        public static final String _00_WEEKLY             = "00";
        public static final String BI_WEEKLY              = "01";
        public static final String _01_BI_WEEKLY          = "01";
        public static final String TWICE_MONTHLY          = "02";
        public static final String _02_TWICE_MONTHLY      = "02";
        public static final String MONTHLY                = "03";
        public static final String _03_MONTHLY            = "03";
        public static final String FOUR_WEEKS             = "04";
        public static final String _04_FOUR_WEEKS         = "04";
        public static final String BI_MONTHLY             = "05";
        public static final String _05_BI_MONTHLY         = "05";
        public static final String QUARTERLY              = "06";
        public static final String _06_QUARTERLY          = "06";
        public static final String SEMI_ANNUALLY          = "07";
        public static final String _07_SEMI_ANNUALLY      = "07";
        public static final String ANNUALLY               = "08";
        public static final String _08_ANNUALLY           = "08";
    }






    /**
    * Validates the characteristics of the specified row, relative to the
    *  characteristics that it should have in struct mode.
    * @param row the row Hashtable to be validated
    */
    public static void validateRowStruct( Hashtable  row )
        throws XStructFormatError
    {
        // One variable is reused for every field; each check reads it right after the get that
        // filled it.
        String  s  = null;    // used for short-term string storage

        // Every row value is cast to String, so a value of another type stops validation with a
        // ClassCastException instead of XStructFormatError.
        s  = (String) row.get( AmountNext_Field );
        if ( s == null )
            throw new XStructFormatError( "Mandatory field \"" + AmountNext_Field + "\" not present in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        // Fixed-length rule: the value must be exactly 12 characters, so "000000012345" passes
        // while "12345" fails with "Invalid length (5)". Padding to full width is the caller's
        // job.
        if ( s.length() != 12 )
            throw new XStructFormatError( "Invalid length (" + s.length() + ") for field \"" + AmountNext_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        // The numeric check runs only after presence and length pass, so a short non-numeric value
        // is reported as a length error.
        if ( !Validator.isValidN( s ) )
            throw new XStructFormatError( "Field \"" + AmountNext_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\" should be numeric." );

        s  = (String) row.get( AmountRecurring_Field );
        if ( s == null )
            throw new XStructFormatError( "Mandatory field \"" + AmountRecurring_Field + "\" not present in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        if ( s.length() != 12 )
            throw new XStructFormatError( "Invalid length (" + s.length() + ") for field \"" + AmountRecurring_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        if ( !Validator.isValidN( s ) )
            throw new XStructFormatError( "Field \"" + AmountRecurring_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\" should be numeric." );

        s  = (String) row.get( AmountFinal_Field );
        if ( s == null )
            throw new XStructFormatError( "Mandatory field \"" + AmountFinal_Field + "\" not present in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        if ( s.length() != 12 )
            throw new XStructFormatError( "Invalid length (" + s.length() + ") for field \"" + AmountFinal_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        if ( !Validator.isValidN( s ) )
            throw new XStructFormatError( "Field \"" + AmountFinal_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\" should be numeric." );

        s  = (String) row.get( CurrencyCode_Field );
        if ( s == null )
            throw new XStructFormatError( "Mandatory field \"" + CurrencyCode_Field + "\" not present in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        // The fixed widths differ by field: currency 3, processing code 6, date 8, instruction
        // count 4, frequency 2.
        if ( s.length() != 3 )
            throw new XStructFormatError( "Invalid length (" + s.length() + ") for field \"" + CurrencyCode_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        if ( !Validator.isValidN( s ) )
            throw new XStructFormatError( "Field \"" + CurrencyCode_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\" should be numeric." );

        s  = (String) row.get( ProcessingCode_Field );
        if ( s == null )
            throw new XStructFormatError( "Mandatory field \"" + ProcessingCode_Field + "\" not present in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        if ( s.length() != 6 )
            throw new XStructFormatError( "Invalid length (" + s.length() + ") for field \"" + ProcessingCode_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        if ( !Validator.isValidN( s ) )
            throw new XStructFormatError( "Field \"" + ProcessingCode_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\" should be numeric." );

        s  = (String) row.get( DateAction_Field );
        if ( s == null )
            throw new XStructFormatError( "Mandatory field \"" + DateAction_Field + "\" not present in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        if ( s.length() != 8 )
            throw new XStructFormatError( "Invalid length (" + s.length() + ") for field \"" + DateAction_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        if ( !Validator.isValidN( s ) )
            throw new XStructFormatError( "Field \"" + DateAction_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\" should be numeric." );

        s  = (String) row.get( AccountIdFrom_Field );
        // AccountIdFrom is the only optional top-level field: null passes, and only values longer
        // than 28 characters are rejected. It has no numeric check.
        if ( s != null  &&  s.length() > 28 )
            throw new XStructFormatError( "Invalid length (" + s.length() + ") for field \"" + AccountIdFrom_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\"." );

        s  = (String) row.get( AccountIdTo_Field );
        if ( s == null )
            throw new XStructFormatError( "Mandatory field \"" + AccountIdTo_Field + "\" not present in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        // Variable-length rule: only an upper bound is checked, so a present but zero-length value
        // passes this test.
        if ( s.length() > 28 )
            throw new XStructFormatError( "Invalid length (" + s.length() + ") for field \"" + AccountIdTo_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\"." );

        // NumberOfInstructions is a 4-character fixed field, so a count of 3 must arrive as
        // "0003".
        s  = (String) row.get( NumberOfInstructions_Field );
        if ( s == null )
            throw new XStructFormatError( "Mandatory field \"" + NumberOfInstructions_Field + "\" not present in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        if ( s.length() != 4 )
            throw new XStructFormatError( "Invalid length (" + s.length() + ") for field \"" + NumberOfInstructions_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        if ( !Validator.isValidN( s ) )
            throw new XStructFormatError( "Field \"" + NumberOfInstructions_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\" should be numeric." );

        s  = (String) row.get( FrequencyOfInstructions_Field );
        if ( s == null )
            throw new XStructFormatError( "Mandatory field \"" + FrequencyOfInstructions_Field + "\" not present in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        if ( s.length() != 2 )
            throw new XStructFormatError( "Invalid length (" + s.length() + ") for field \"" + FrequencyOfInstructions_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        if ( !Validator.isValidN( s ) )
            throw new XStructFormatError( "Field \"" + FrequencyOfInstructions_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\" should be numeric." );

        // The nested record must be present as a Hashtable. A missing record throws before any of
        // its inner fields are read, which prevents a NullPointerException on the next get.
        Hashtable  bankDetailsOfAccountIdTo  = (Hashtable) row.get( BankDetailsOfAccountIdTo_Field );
        if ( bankDetailsOfAccountIdTo == null )
            throw new XStructFormatError( "Mandatory record \"" + BankDetailsOfAccountIdTo_Field+ "\" not present in \"" + TYPE_NAME.substring( 10 ) + "\"." );

        // Errors for the inner fields name the record key BankDetailsOfAccountIdTo rather than the
        // message type, so the message shows where in the nesting the failure is.
        s  = (String) bankDetailsOfAccountIdTo.get( BankDetailsOfAccountIdTo.BankId_Field );
        if ( s == null )
            throw new XStructFormatError( "Mandatory field \"" + BankDetailsOfAccountIdTo.BankId_Field + "\" not present in \"" + BankDetailsOfAccountIdTo_Field+ "\"." );
        // BankId and BranchId are both mandatory with upper bounds of 9 and 22 characters, and
        // neither gets a numeric check.
        if ( s.length() > 9 )
            throw new XStructFormatError( "Invalid length (" + s.length() + ") for field \"" + BankDetailsOfAccountIdTo.BankId_Field + "\" in \"" + BankDetailsOfAccountIdTo_Field+ "\"." );

        s  = (String) bankDetailsOfAccountIdTo.get( BankDetailsOfAccountIdTo.BranchId_Field );
        if ( s == null )
            throw new XStructFormatError( "Mandatory field \"" + BankDetailsOfAccountIdTo.BranchId_Field + "\" not present in \"" + BankDetailsOfAccountIdTo_Field+ "\"." );
        if ( s.length() > 22 )
            throw new XStructFormatError( "Invalid length (" + s.length() + ") for field \"" + BankDetailsOfAccountIdTo.BranchId_Field + "\" in \"" + BankDetailsOfAccountIdTo_Field+ "\"." );

        // RecordIdOfInstruction is checked last, so a row with several faults reports this field
        // only if everything before it passed.
        s  = (String) row.get( RecordIdOfInstruction_Field );
        if ( s == null )
            throw new XStructFormatError( "Mandatory field \"" + RecordIdOfInstruction_Field + "\" not present in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        // This is the only variable-length field that must also pass Validator.isValidN: up to 12
        // characters and numeric.
        if ( s.length() > 12 )
            throw new XStructFormatError( "Invalid length (" + s.length() + ") for field \"" + RecordIdOfInstruction_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\"." );
        if ( !Validator.isValidN( s ) )
            throw new XStructFormatError( "Field \"" + RecordIdOfInstruction_Field + "\" in \"" + TYPE_NAME.substring( 10 ) + "\" should be numeric." );
    }


    /**
    * Constructor
    */
    public RteInterbankTransferInquire()
        throws XStructFormatError
    {
        // No row is supplied or checked here; rows are validated later through validateRow.
        super( TYPE_NAME );
    }

    /**
    * Validates the characteristics of this message row.
    * @param row the row Hashtable to be validated
    */
    public void validateRow( Hashtable row )
        throws XStructFormatError
    {
        // Delegates to the static check so the same rules apply whether or not a message instance
        // exists.
        validateRowStruct( row );
    }

    /**
    * Converts the row to a human readable string.
    * @param row the row Hashtable to be converted
    * @param indent an indentation string to be used in formatting the output
    * @return a string containing the human readable form
    */
    public String toStringRow( Hashtable  row, 
                               String     indent )
    {
        // Output is built by repeated String concatenation, one line per field, each ending in a
        // newline.
        String  s  = "";    // output string storage
        String  t  = null;  // used for short-term string storage

        t  = (String) row.get( AmountNext_Field );
        // The bracketed tag restates the rule validateRowStruct enforces: here mandatory, exactly
        // 12 characters, numeric. Compare AccountIdFrom's {O,V,28,A}, optional and at most 28, and
        // RecordIdOfInstruction's {M,V,12,N}, mandatory, at most 12, numeric.
        s += indent + "AmountNext                    {M,F,12,N}  = ";
        // A missing value prints as <not set> rather than failing, so this method can dump rows
        // that would not pass validation.
        if ( t == null )
            s += "<not set>\n";
        else
            s += ( "'" + t  + "'\n" );

        t  = (String) row.get( AmountRecurring_Field );
        s += indent + "AmountRecurring               {M,F,12,N}  = ";
        if ( t == null )
            s += "<not set>\n";
        else
            s += ( "'" + t  + "'\n" );

        t  = (String) row.get( AmountFinal_Field );
        s += indent + "AmountFinal                   {M,F,12,N}  = ";
        if ( t == null )
            s += "<not set>\n";
        else
            s += ( "'" + t  + "'\n" );

        t  = (String) row.get( CurrencyCode_Field );
        s += indent + "CurrencyCode                  {M,F,3,N}   = ";
        if ( t == null )
            s += "<not set>\n";
        else
            s += ( "'" + t  + "'\n" );

        t  = (String) row.get( ProcessingCode_Field );
        s += indent + "ProcessingCode                {M,F,6,N}   = ";
        if ( t == null )
            s += "<not set>\n";
        else
            s += ( "'" + t  + "'\n" );

        t  = (String) row.get( DateAction_Field );
        s += indent + "DateAction                    {M,F,8,N}   = ";
        if ( t == null )
            s += "<not set>\n";
        else
            s += ( "'" + t  + "'\n" );

        // The optional field is printed the same way as the mandatory ones; only its tag shows
        // that it may be absent.
        t  = (String) row.get( AccountIdFrom_Field );
        s += indent + "AccountIdFrom                 {O,V,28,A}  = ";
        if ( t == null )
            s += "<not set>\n";
        else
            s += ( "'" + t  + "'\n" );

        t  = (String) row.get( AccountIdTo_Field );
        s += indent + "AccountIdTo                   {M,V,28,A}  = ";
        if ( t == null )
            s += "<not set>\n";
        else
            s += ( "'" + t  + "'\n" );

        t  = (String) row.get( NumberOfInstructions_Field );
        s += indent + "NumberOfInstructions          {M,F,4,N}   = ";
        if ( t == null )
            s += "<not set>\n";
        else
            s += ( "'" + t  + "'\n" );

        t  = (String) row.get( FrequencyOfInstructions_Field );
        s += indent + "FrequencyOfInstructions       {M,F,2,N}   = ";
        if ( t == null )
            s += "<not set>\n";
        else
            s += ( "'" + t  + "'\n" );

        // The record header line is written even when the nested Hashtable is missing, so an
        // absent record shows as a header with no field lines under it.
        s += ( indent + "BankDetailsOfAccountIdTo {M}\n" );
        Hashtable  bankDetailsOfAccountIdTo  = (Hashtable) row.get( BankDetailsOfAccountIdTo_Field );
        // The inner fields are printed only when the record exists; unlike the validator, this
        // method does not throw when it is missing.
        if ( bankDetailsOfAccountIdTo != null )
        {
            t  = (String) bankDetailsOfAccountIdTo.get( BankDetailsOfAccountIdTo.BankId_Field );
            // The two extra spaces after indent nest the inner fields visually under the record
            // header.
            s += indent + "  BankId                        {M,V,9,A}   = ";
            if ( t == null )
                s += "<not set>\n";
            else
                s += ( "'" + t  + "'\n" );

            t  = (String) bankDetailsOfAccountIdTo.get( BankDetailsOfAccountIdTo.BranchId_Field );
            s += indent + "  BranchId                      {M,V,22,A}  = ";
            if ( t == null )
                s += "<not set>\n";
            else
                s += ( "'" + t  + "'\n" );
        }

        t  = (String) row.get( RecordIdOfInstruction_Field );
        s += indent + "RecordIdOfInstruction         {M,V,12,N}  = ";
        if ( t == null )
            s += "<not set>\n";
        else
            s += ( "'" + t  + "'\n" );

        // The result ends with a newline after the last field, so callers can concatenate several
        // rows directly.
        return s;
    }
}
