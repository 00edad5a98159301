/*
 * Validates and prints one row of a twelve-field message whose values sit as strings in a
 * Hashtable under the key constants below. validateRowStruct applies a length rule to every
 * present field, exact for nine fields and a maximum for three, and runs Validator.isValidN on the
 * nine exact-length ones. It throws XStructFormatError at the first failure, and validateRow
 * forwards to it from an instance. toStringRow lists all twelve fields in the same order for
 * display and marks missing ones <not set>.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

import belvidor.core.message.Validator;

/**
 * ********************************************************************************** ** ** Struct: TranmgrMiniStatementInquire ** ** **
 * ***********************************************************************************
 */
public class TranmgrMiniStatementInquire extends StructMessage
{
    //  Fields in the table accessible to the calling application. 
    public static final String TYPE_NAME = "Belvidor:TranmgrMiniStatementInquire";
    /**
     * Hashtable keys for the row; only these twelve are looked up, so extra keys pass validation
     * and are left out of the printed text.
     */
    public static final String DateTime_Field = "DateTime";
    public static final String TranSeqNumber_Field = "TranSeqNumber";
    public static final String TranType_Field = "TranType";
    public static final String TranAmount_Field = "TranAmount";
    public static final String FromAccount_Field = "FromAccount";
    public static final String ToAccount_Field = "ToAccount";
    public static final String AccountId1_Field = "AccountId1";
    public static final String AccountId2_Field = "AccountId2";
    public static final String AuthId_Field = "AuthId";
    public static final String CurrencyCode_Field = "CurrencyCode";
    public static final String Surcharge_Field = "Surcharge";
    public static final String TerminalId_Field = "TerminalId";

    /**
     * Checks run in the order the keys are declared and stop at the first thrown error, so a row
     * with several bad fields reports only the earliest. Every field is optional, and an absent
     * key skips its rules. A null row gives NullPointerException, and a non-String value gives
     * ClassCastException.
     */
    public static void validateRowStruct(Hashtable htRow) throws XStructFormatError
    {
        String field = null;
        field = (String) htRow.get(DateTime_Field);
        if (field != null)
        {
            // DateTime needs exactly 14 characters; a 12-character value fails here with Invalid
            // length (12) and is never passed to isValidN.
            if (field.length() != 14)
            {
                throw new XStructFormatError(
                        "Invalid length (" + field.length() + ") for field \""
                        + DateTime_Field + "\" in \"" + TYPE_NAME
                        + "\".");
                // Invalid field length.
            }
            if (!Validator.isValidN(field))
            {
                throw new XStructFormatError("Field \"" + DateTime_Field
                        + "\" in \"" + TYPE_NAME + "\" should be numeric.");
            }
        }
        field = (String) htRow.get(TranSeqNumber_Field);
        if (field != null)
        {
            // TranSeqNumber must be 6 characters: "42" is rejected, while "000042" goes on to the
            // isValidN test.
            if (field.length() != 6)
            {
                throw new XStructFormatError(
                        "Invalid length (" + field.length() + ") for field \""
                        + TranSeqNumber_Field + "\" in \"" + TYPE_NAME
                        + "\".");
                // Invalid field length.
            }
            // The content test runs only after the length is confirmed, so the numeric message
            // always refers to a value of the right size.
            if (!Validator.isValidN(field))
            {
                throw new XStructFormatError("Field \"" + TranSeqNumber_Field
                        + "\" in \"" + TYPE_NAME + "\" should be numeric.");
            }
        }
        field = (String) htRow.get(TranType_Field);
        if (field != null)
        {
            // TranType, FromAccount and ToAccount share the same rule: two characters, followed by
            // the isValidN test.
            if (field.length() != 2)
            {
                throw new XStructFormatError(
                        "Invalid length (" + field.length() + ") for field \""
                        + TranType_Field + "\" in \"" + TYPE_NAME
                        + "\".");
                // Invalid field length.
            }
            if (!Validator.isValidN(field))
            {
                throw new XStructFormatError("Field \"" + TranType_Field
                        + "\" in \"" + TYPE_NAME + "\" should be numeric.");
            }
        }
        field = (String) htRow.get(TranAmount_Field);
        if (field != null)
        {
            // TranAmount must be supplied at its full 12 characters; no shorter amount is
            // accepted.
            if (field.length() != 12)
            {
                throw new XStructFormatError(
                        "Invalid length (" + field.length() + ") for field \""
                        + TranAmount_Field + "\" in \"" + TYPE_NAME
                        + "\".");
                // Invalid field length.
            }
            if (!Validator.isValidN(field))
            {
                throw new XStructFormatError("Field \"" + TranAmount_Field
                        + "\" in \"" + TYPE_NAME + "\" should be numeric.");
            }
        }
        field = (String) htRow.get(FromAccount_Field);
        if (field != null)
        {
            if (field.length() != 2)
            {
                throw new XStructFormatError(
                        "Invalid length (" + field.length() + ") for field \""
                        + FromAccount_Field + "\" in \"" + TYPE_NAME
                        + "\".");
                // Invalid field length.
            }
            if (!Validator.isValidN(field))
            {
                throw new XStructFormatError("Field \"" + FromAccount_Field
                        + "\" in \"" + TYPE_NAME + "\" should be numeric.");
            }
        }
        field = (String) htRow.get(ToAccount_Field);
        if (field != null)
        {
            if (field.length() != 2)
            {
                throw new XStructFormatError(
                        "Invalid length (" + field.length() + ") for field \""
                        + ToAccount_Field + "\" in \"" + TYPE_NAME
                        + "\".");
                // Invalid field length.
            }
            if (!Validator.isValidN(field))
            {
                throw new XStructFormatError("Field \"" + ToAccount_Field
                        + "\" in \"" + TYPE_NAME + "\" should be numeric.");
            }
        }
        field = (String) htRow.get(AccountId1_Field);
        // AccountId1 has only a 28-character ceiling and no content check, so an empty string is
        // accepted.
        if (field != null && field.length() > 28)
        {
            throw new XStructFormatError(
                    "Invalid length (" + field.length() + ") for field \""
                    + AccountId1_Field + "\" in \"" + TYPE_NAME
                    + "\".");
            // Invalid field length.
        }
        // AccountId2 is checked on its own under the same ceiling; either account id may be
        // present without the other.
        field = (String) htRow.get(AccountId2_Field);
        if (field != null && field.length() > 28)
        {
            throw new XStructFormatError(
                    "Invalid length (" + field.length() + ") for field \""
                    + AccountId2_Field + "\" in \"" + TYPE_NAME
                    + "\".");
            // Invalid field length.
        }
        field = (String) htRow.get(AuthId_Field);
        // AuthId allows up to 6 characters of any content: "A1B2C3" passes, and a 7-character
        // value throws with Invalid length (7).
        if (field != null && field.length() > 6)
        {
            throw new XStructFormatError(
                    "Invalid length (" + field.length() + ") for field \""
                    + AuthId_Field + "\" in \"" + TYPE_NAME
                    + "\".");
            // Invalid field length.
        }
        field = (String) htRow.get(CurrencyCode_Field);
        if (field != null)
        {
            // CurrencyCode has the same 3-character rule, followed by the isValidN test, as in
            // TranmgrLinkedAccountInquire and TranmgrLinkedBillInquire.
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
        field = (String) htRow.get(Surcharge_Field);
        if (field != null)
        {
            // Surcharge is an 8-character field that isValidN must accept, unlike TranAmount,
            // which is 12.
            if (field.length() != 8)
            {
                throw new XStructFormatError(
                        "Invalid length (" + field.length() + ") for field \""
                        + Surcharge_Field + "\" in \"" + TYPE_NAME
                        + "\".");
                // Invalid field length.
            }
            if (!Validator.isValidN(field))
            {
                throw new XStructFormatError("Field \"" + Surcharge_Field
                        + "\" in \"" + TYPE_NAME + "\" should be numeric.");
            }
        }
        field = (String) htRow.get(TerminalId_Field);
        if (field != null)
        {
            // TerminalId is the last check, so reaching the end of the method without a throw
            // means every present field met its rule.
            if (field.length() != 8)
            {
                throw new XStructFormatError(
                        "Invalid length (" + field.length() + ") for field \""
                        + TerminalId_Field + "\" in \"" + TYPE_NAME
                        + "\".");
                // Invalid field length.
            }
            if (!Validator.isValidN(field))
            {
                throw new XStructFormatError("Field \"" + TerminalId_Field
                        + "\" in \"" + TYPE_NAME + "\" should be numeric.");
            }
        }
    }

    public TranmgrMiniStatementInquire() throws XStructFormatError
    {
        // Passes TYPE_NAME, which also names this struct in every validation message, to
        // StructMessage.
        super(TYPE_NAME);
    }

    public void validateRow(Hashtable htRow) throws XStructFormatError
    {
        // Reuses the static rules so the instance check cannot drift from validateRowStruct.
        validateRowStruct(htRow);
    }

    /**
     * Produces twelve lines in a fixed order, whatever the Hashtable's iteration order; values are
     * quoted and printed as stored, without validation, so a row that would fail validateRowStruct
     * still prints in full.
     */
    public String toStringRow(Hashtable htRow, String indent)
    {
        // The text is built by repeated String concatenation; the row is read but not modified.
        String s = "";
        String field = null;

        field = (String) htRow.get(DateTime_Field);
        // Labels are padded so the braced descriptors line up, and the number inside each matches
        // the length validateRowStruct enforces, 14 here.
        s += indent + "DateTime                      {O,F,14,N}  = ";
        // A Hashtable cannot hold null values, so <not set> always means the key is absent from
        // the row.
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        field = (String) htRow.get(TranSeqNumber_Field);
        s += indent + "TranSeqNumber                 {O,F,6,N}   = ";
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        field = (String) htRow.get(TranType_Field);
        s += indent + "TranType                      {O,F,2,N}   = ";
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        field = (String) htRow.get(TranAmount_Field);
        s += indent + "TranAmount                    {O,F,12,N}  = ";
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        field = (String) htRow.get(FromAccount_Field);
        s += indent + "FromAccount                   {O,F,2,N}   = ";
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        field = (String) htRow.get(ToAccount_Field);
        s += indent + "ToAccount                     {O,F,2,N}   = ";
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        field = (String) htRow.get(AccountId1_Field);
        // For the three variable-length fields the number is a maximum, matching the
        // greater-than-28 and greater-than-6 checks, rather than an exact length.
        s += indent + "AccountId1                    {O,V,28,A}  = ";
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        field = (String) htRow.get(AccountId2_Field);
        s += indent + "AccountId2                    {O,V,28,A}  = ";
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        field = (String) htRow.get(AuthId_Field);
        s += indent + "AuthId                        {O,V,6,A}   = ";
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
        field = (String) htRow.get(Surcharge_Field);
        s += indent + "Surcharge                     {O,F,8,N}   = ";
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        field = (String) htRow.get(TerminalId_Field);
        s += indent + "TerminalId                    {O,F,8,N}   = ";
        if (field == null)
        {
            s += "<not set>" + "\n";
        } else
        {
            s += "'" + field + "'\n";
        }
        // An empty indent gives unindented lines, and every line, including the last, ends with a
        // newline.
        return s;
    }
}
