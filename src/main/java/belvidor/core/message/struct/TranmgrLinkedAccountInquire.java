/*
 * Checks and prints one row of a five-field message whose values are kept as strings in a
 * Hashtable under the key constants below. validateRowStruct walks the keys in a fixed order and
 * throws XStructFormatError at the first value whose length or content is out of range, and
 * validateRow lets an instance run the same static checks. toStringRow renders the same keys in
 * the same order, one line each, for display. Both treat a missing key as allowed: validation
 * skips it and printing shows <not set>.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

import belvidor.core.message.Validator;

/**
 * ********************************************************************************** ** ** Struct: TranmgrLinkedAccountInquire ** ** **
 * ***********************************************************************************
 */
public class TranmgrLinkedAccountInquire extends StructMessage
{
    //  Fields in the table accessible to the calling application. 
    public static final String TYPE_NAME = "Belvidor:TranmgrLinkedAccountInquire";
    /**
     * Keys under which the row Hashtable stores each value; validation and printing look values up
     * only by these, so any other key in the row is ignored by both.
     */
    public static final String AccountId_Field = "AccountId";
    public static final String AccountType_Field = "AccountType";
    public static final String CurrencyCode_Field = "CurrencyCode";
    public static final String LedgerBalance_Field = "LedgerBalance";
    public static final String AvailableBalance_Field = "AvailableBalance";

    /**
     * Each present value is cast to String, so a non-String value ends in ClassCastException and a
     * null row in NullPointerException; checks run in declaration order and the first failure
     * throws, leaving later fields unchecked.
     */
    public static void validateRowStruct(Hashtable htRow) throws XStructFormatError
    {
        String field = null;
        field = (String) htRow.get(AccountId_Field);
        // AccountId has only an upper bound: any value of 28 characters or fewer passes, an empty
        // one included, while a 29-character value throws with "Invalid length (29)".
        if (field != null && field.length() > 28)
        {
            throw new XStructFormatError("Invalid length ("
                    + field.length() + ") for field \""
                    + AccountId_Field + "\" in \"" + TYPE_NAME + "\".");
            // Invalid field length.
        }
        field = (String) htRow.get(AccountType_Field);
        if (field != null)
        {
            // Length is tested before Validator.isValidN, so a wrong-length value is reported as a
            // length error, not as a non-numeric one.
            if (field.length() != 2)
            {
                throw new XStructFormatError(
                        "Invalid length (" + field.length() + ") for field \""
                        + AccountType_Field + "\" in \"" + TYPE_NAME
                        + "\".");
                // Invalid field length.
            }
            if (!Validator.isValidN(field))
            {
                throw new XStructFormatError("Field \"" + AccountType_Field
                        + "\" in \"" + TYPE_NAME + "\" should be numeric.");
            }
        }
        field = (String) htRow.get(CurrencyCode_Field);
        if (field != null)
        {
            if (field.length() != 3)
            {
                throw new XStructFormatError(
                        "Invalid length (" + field.length() + ") for field \""
                        + CurrencyCode_Field + "\" in \"" + TYPE_NAME
                        + "\".");
                // Invalid field length.
            }
            if (!Validator.isValidN(field))
            {
                throw new XStructFormatError("Field \"" + CurrencyCode_Field
                        + "\" in \"" + TYPE_NAME + "\" should be numeric.");
            }
        }
        field = (String) htRow.get(LedgerBalance_Field);
        // The balances need exactly 13 characters but get no isValidN call, so their content is
        // not checked; an empty string fails with length 0.
        if (field != null && field.length() != 13)
        {
            throw new XStructFormatError(
                    "Invalid length (" + field.length() + ") for field \""
                    + LedgerBalance_Field + "\" in \"" + TYPE_NAME
                    + "\".");
            // Invalid field length.
        }
        field = (String) htRow.get(AvailableBalance_Field);
        if (field != null && field.length() != 13)
        {
            throw new XStructFormatError(
                    "Invalid length (" + field.length() + ") for field \""
                    + AvailableBalance_Field + "\" in \"" + TYPE_NAME
                    + "\".");
            // Invalid field length.
        }
    }

    public TranmgrLinkedAccountInquire() throws XStructFormatError
    {
        // TYPE_NAME goes to StructMessage and is also the name quoted in every error message of
        // this class.
        super(TYPE_NAME);
    }

    public void validateRow(Hashtable htRow) throws XStructFormatError
    {
        // Delegates so that validation through an instance and through the static method apply
        // identical rules.
        validateRowStruct(htRow);
    }

    /**
     * Builds the text by appending one line per key in a fixed order, independent of the
     * Hashtable's own ordering; values are printed quoted, as stored and without validation, so an
     * over-long value still prints.
     */
    public String toStringRow(Hashtable htRow, String indent)
    {
        String s = "";
        String field = null;

        field = (String) htRow.get(AccountId_Field);
        // The number inside the braces of each label matches the length that validateRowStruct
        // checks for that field, for example the maximum of 28 here.
        s += indent + "AccountId                     {O,V,28,A}  = ";
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        field = (String) htRow.get(AccountType_Field);
        s += indent + "AccountType                   {O,F,2,N}   = ";
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        field = (String) htRow.get(CurrencyCode_Field);
        s += indent + "CurrencyCode                  {O,F,3,N}   = ";
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        field = (String) htRow.get(LedgerBalance_Field);
        s += indent + "LedgerBalance                 {O,F,13,A}  = ";
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        field = (String) htRow.get(AvailableBalance_Field);
        s += indent + "AvailableBalance              {O,F,13,A}  = ";
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        return s;
    }
}
