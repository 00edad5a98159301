/*
 * Validates and prints one row of a five-field message held as strings in a Hashtable keyed by the
 * constants below. validateRowStruct checks every present value against a fixed or maximum length,
 * and four of the five fields also against Validator.isValidN. It throws XStructFormatError on the
 * first mismatch, and validateRow forwards to it from an instance. toStringRow lists the same
 * fields in the same order and shows <not set> for any key the row lacks, so rows with missing
 * fields are both valid and printable.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

import belvidor.core.message.Validator;

/**
 * ********************************************************************************** ** ** Struct: TranmgrLinkedBillInquire ** ** **
 * ***********************************************************************************
 */
public class TranmgrLinkedBillInquire extends StructMessage
{
    //  Fields in the table accessible to the calling application. 
    public static final String TYPE_NAME = "Belvidor:TranmgrLinkedBillInquire";
    /**
     * Hashtable keys for the row's values; keys other than these five are neither validated nor
     * printed.
     */
    public static final String PaymentShortCode_Field = "PaymentShortCode";
    public static final String BillDescription_Field = "BillDescription";
    public static final String DateDue_Field = "DateDue";
    public static final String CurrencyCode_Field = "CurrencyCode";
    public static final String AmountDue_Field = "AmountDue";

    /**
     * Fields are checked top to bottom, and the method returns normally only if no present value
     * breaks its rule; a missing key skips that field, while a value that is not a String causes
     * ClassCastException at the cast.
     */
    public static void validateRowStruct(Hashtable htRow) throws XStructFormatError
    {
        String field = null;
        field = (String) htRow.get(PaymentShortCode_Field);
        if (field != null)
        {
            // An exact-length rule: "123" fails here with the message Invalid length (3) for field
            // "PaymentShortCode" in "Belvidor:TranmgrLinkedBillInquire"., and isValidN is never
            // reached.
            if (field.length() != 4)
            {
                throw new XStructFormatError(
                        "Invalid length (" + field.length() + ") for field \""
                        + PaymentShortCode_Field + "\" in \"" + TYPE_NAME
                        + "\".");
                // Invalid field length.
            }
            if (!Validator.isValidN(field))
            {
                throw new XStructFormatError("Field \""
                        + PaymentShortCode_Field + "\" in \"" + TYPE_NAME + "\" should be numeric.");
            }
        }
        field = (String) htRow.get(BillDescription_Field);
        // BillDescription is the only field here with a maximum instead of an exact length and
        // with no isValidN call, so any text of 0 to 20 characters passes.
        if (field != null && field.length() > 20)
        {
            throw new XStructFormatError(
                    "Invalid length (" + field.length() + ") for field \""
                    + BillDescription_Field + "\" in \"" + TYPE_NAME
                    + "\".");
            // Invalid field length.
        }
        field = (String) htRow.get(DateDue_Field);
        if (field != null)
        {
            // DateDue is checked only as 8 characters that isValidN accepts; no calendar check is
            // made on the value.
            if (field.length() != 8)
            {
                throw new XStructFormatError(
                        "Invalid length (" + field.length() + ") for field \""
                        + DateDue_Field + "\" in \"" + TYPE_NAME
                        + "\".");
                // Invalid field length.
            }
            if (!Validator.isValidN(field))
            {
                throw new XStructFormatError("Field \"" + DateDue_Field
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
        field = (String) htRow.get(AmountDue_Field);
        if (field != null)
        {
            // AmountDue must be exactly 12 characters, so a shorter amount such as "1500" fails on
            // length and callers must supply the full 12 characters.
            if (field.length() != 12)
            {
                throw new XStructFormatError(
                        "Invalid length (" + field.length() + ") for field \""
                        + AmountDue_Field + "\" in \"" + TYPE_NAME
                        + "\".");
                // Invalid field length.
            }
            if (!Validator.isValidN(field))
            {
                throw new XStructFormatError("Field \"" + AmountDue_Field
                        + "\" in \"" + TYPE_NAME + "\" should be numeric.");
            }
        }
    }

    public TranmgrLinkedBillInquire() throws XStructFormatError
    {
        // Passes TYPE_NAME, which is also used in this class's error messages, to StructMessage.
        super(TYPE_NAME);
    }

    public void validateRow(Hashtable htRow) throws XStructFormatError
    {
        // Uses the same rules as the static method, so instance callers and static callers cannot
        // get different results.
        validateRowStruct(htRow);
    }

    /**
     * Each output line is the indent, a padded label with a braced descriptor, " = ", and then
     * either the value in single quotes or <not set>; for example, CurrencyCode "840" gives a line
     * ending in = '840'. Values are not validated here.
     */
    public String toStringRow(Hashtable htRow, String indent)
    {
        String s = "";
        String field = null;

        field = (String) htRow.get(PaymentShortCode_Field);
        s += indent + "PaymentShortCode              {O,F,4,N}   = ";
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        field = (String) htRow.get(BillDescription_Field);
        // The braced number on each label equals the length validateRowStruct enforces for that
        // field, here a maximum of 20.
        s += indent + "BillDescription               {O,V,20,A}  = ";
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        field = (String) htRow.get(DateDue_Field);
        s += indent + "DateDue                       {O,F,8,N}   = ";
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
        field = (String) htRow.get(AmountDue_Field);
        s += indent + "AmountDue                     {O,F,12,N}  = ";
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
