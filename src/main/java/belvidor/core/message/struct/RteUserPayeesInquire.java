/*
 * Defines one structured message type whose rows are Hashtables keyed by the field-name constants
 * below, with two nested blocks that are themselves Hashtables stored under their own block keys.
 * validateRowStruct checks a row field by field in a fixed order and throws XStructFormatError at
 * the first rule broken, so at most one problem is reported per call. validateRow is the instance
 * hook that delegates to that static check, and toStringRow renders a row without validating it.
 * The constructor only hands TYPE_NAME to StructMessage.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

import belvidor.core.message.Validator;

/**
 * The constant values are the literal Hashtable keys that validation and rendering look up, so
 * changing a value changes which key a row must use.
 */
public class RteUserPayeesInquire extends StructMessage {
    // <editor-fold defaultstate="collapsed" desc=" struct constant definitions ">
    public static final String TYPE_NAME = "Belvidor:RteUserPayeesInquire";

    //
    //  Fields
    //
    public static final String PayeeId_Field = "PayeeId";
    /**
     * Optional, at most 28 characters, the same limit as the mandatory PayeeAccountId.
     */
    public static final String PayerAccountId_Field = "PayerAccountId";

    //
    //  Field blocks
    //
    public static final String PayeeNameAndAddress_Field = "PayeeNameAndAddress";
    /**
     * Holds only the key names for entries of the inner Hashtable found under
     * PayeeNameAndAddress_Field, not the data itself.
     */
    public static class PayeeNameAndAddress {
        public static final String Name_Field = "Name";
        public static final String AddressLine1_Field = "AddressLine1";
        public static final String AddressLine2_Field = "AddressLine2";
        public static final String AddressLine3_Field = "AddressLine3";
        public static final String City_Field = "City";
        public static final String Region_Field = "Region";
        public static final String PostalCode_Field = "PostalCode";
        /**
         * When present this value must be exactly 3 characters long, unlike every other entry in
         * the block, which only has an upper limit.
         */
        public static final String PayeeCountryCode_Field = "PayeeCountryCode";
        public static final String TelephoneNumber_Field = "TelephoneNumber";
    }

    //
    //  Field blocks
    //
    public static final String BankDetailsOfPayeeAccountId_Field = "BankDetailsOfPayeeAccountId";
    public static class BankDetailsOfPayeeAccountId {
        public static final String BankId_Field = "BankId";
        public static final String BranchId_Field = "BranchId";
    }
    public static final String PayeeAccountId_Field = "PayeeAccountId";
    /**
     * Mandatory, at most 12 characters, and the only field that also goes through the numeric
     * check.
     */
    public static final String RecordIdOfUserPayee_Field = "RecordIdOfUserPayee";

    // </editor-fold>


    public static void validateRowStruct(Hashtable rowStruct) throws XStructFormatError {
        String  strValue = null;
        //
        // Validate PayeeId
        //
        if (    ((strValue = (String)rowStruct.get(PayeeId_Field)) != null) &&
                (strValue.length() > 25)) {
            throw new XStructFormatError("Invalid length (" + strValue.length() + ") for field \""+PayeeId_Field+"\" in \"RteUserPayeesInquire\".");
        }

        //
        // Validate PayerAccountId
        //
        if (    ((strValue = (String)rowStruct.get(PayerAccountId_Field)) != null) &&
                (strValue.length() > 28)) {
            throw new XStructFormatError("Invalid length (" + strValue.length() + ") for field \""+PayerAccountId_Field+"\" in \"RteUserPayeesInquire\".");
        }

        //
        // Validate field block PayeeNameAndAddress
        //
        Hashtable hashPayeeNameAndAddress = (Hashtable)rowStruct.get(PayeeNameAndAddress_Field);
        if (hashPayeeNameAndAddress == null) {
            throw new XStructFormatError("Mandatory record \""+PayeeNameAndAddress_Field+"\" not present in \""+TYPE_NAME.substring(TYPE_NAME.indexOf(':')+1)+"\".");
        }
        // Name is the only mandatory entry in this block. The null test and the length test share
        // one if/else chain, so length() is never called on a missing value.
        if ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.Name_Field)) == null) {
            throw new XStructFormatError("Mandatory field \""+PayeeNameAndAddress.Name_Field+"\" not present in \""+PayeeNameAndAddress_Field+"\".");
        }
        else if (strValue.length() > 35)
        {
            throw new XStructFormatError("Invalid length (" + strValue.length() + ") for field \""+PayeeNameAndAddress.Name_Field+"\" in \""+PayeeNameAndAddress_Field+"\".");
        }
        if (    ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.AddressLine1_Field)) != null) &&
                (strValue.length() > 35)) {
            throw new XStructFormatError("Invalid length (" + strValue.length() + ") for field \""+PayeeNameAndAddress.AddressLine1_Field+"\" in \""+PayeeNameAndAddress_Field+"\".");
        }
        if (    ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.AddressLine2_Field)) != null) &&
                (strValue.length() > 35)) {
            throw new XStructFormatError("Invalid length (" + strValue.length() + ") for field \""+PayeeNameAndAddress.AddressLine2_Field+"\" in \""+PayeeNameAndAddress_Field+"\".");
        }
        if (    ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.AddressLine3_Field)) != null) &&
                (strValue.length() > 35)) {
            throw new XStructFormatError("Invalid length (" + strValue.length() + ") for field \""+PayeeNameAndAddress.AddressLine3_Field+"\" in \""+PayeeNameAndAddress_Field+"\".");
        }
        if (    ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.City_Field)) != null) &&
                (strValue.length() > 35)) {
            throw new XStructFormatError("Invalid length (" + strValue.length() + ") for field \""+PayeeNameAndAddress.City_Field+"\" in \""+PayeeNameAndAddress_Field+"\".");
        }
        if (    ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.Region_Field)) != null) &&
                (strValue.length() > 20)) {
            throw new XStructFormatError("Invalid length (" + strValue.length() + ") for field \""+PayeeNameAndAddress.Region_Field+"\" in \""+PayeeNameAndAddress_Field+"\".");
        }
        if (    ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.PostalCode_Field)) != null) &&
                (strValue.length() > 20)) {
            throw new XStructFormatError("Invalid length (" + strValue.length() + ") for field \""+PayeeNameAndAddress.PostalCode_Field+"\" in \""+PayeeNameAndAddress_Field+"\".");
        }
        // Uses != rather than >, so "AB" and "ABCD" both fail while any 3-character value passes.
        // The empty string also fails here, since its length 0 is not 3.
        if (    ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.PayeeCountryCode_Field)) != null) &&
                (strValue.length() != 3)) {
            throw new XStructFormatError("Invalid length (" + strValue.length() + ") for field \""+PayeeNameAndAddress.PayeeCountryCode_Field+"\" in \""+PayeeNameAndAddress_Field+"\".");
        }
        if (    ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.TelephoneNumber_Field)) != null) &&
                (strValue.length() > 35)) {
            throw new XStructFormatError("Invalid length (" + strValue.length() + ") for field \""+PayeeNameAndAddress.TelephoneNumber_Field+"\" in \""+PayeeNameAndAddress_Field+"\".");
        }

        //
        // Validate field block BankDetailsOfPayeeAccountId
        //
        Hashtable hashBankDetailsOfPayeeAccountId = (Hashtable)rowStruct.get(BankDetailsOfPayeeAccountId_Field);
        if (hashBankDetailsOfPayeeAccountId == null) {
            throw new XStructFormatError("Mandatory record \""+BankDetailsOfPayeeAccountId_Field+"\" not present in \""+TYPE_NAME.substring(TYPE_NAME.indexOf(':')+1)+"\".");
        }
        // BankId is mandatory with at most 9 characters, and BranchId below is mandatory with at
        // most 22. Both error messages name the block rather than the message type.
        if ((strValue = (String)hashBankDetailsOfPayeeAccountId.get(BankDetailsOfPayeeAccountId.BankId_Field)) == null) {
            throw new XStructFormatError("Mandatory field \""+BankDetailsOfPayeeAccountId.BankId_Field+"\" not present in \""+BankDetailsOfPayeeAccountId_Field+"\".");
        }
        else if (strValue.length() > 9)
        {
            throw new XStructFormatError("Invalid length (" + strValue.length() + ") for field \""+BankDetailsOfPayeeAccountId.BankId_Field+"\" in \""+BankDetailsOfPayeeAccountId_Field+"\".");
        }
        if ((strValue = (String)hashBankDetailsOfPayeeAccountId.get(BankDetailsOfPayeeAccountId.BranchId_Field)) == null) {
            throw new XStructFormatError("Mandatory field \""+BankDetailsOfPayeeAccountId.BranchId_Field+"\" not present in \""+BankDetailsOfPayeeAccountId_Field+"\".");
        }
        else if (strValue.length() > 22)
        {
            throw new XStructFormatError("Invalid length (" + strValue.length() + ") for field \""+BankDetailsOfPayeeAccountId.BranchId_Field+"\" in \""+BankDetailsOfPayeeAccountId_Field+"\".");
        }

        //
        // Validate PayeeAccountId
        //
        if ((strValue = (String)rowStruct.get(PayeeAccountId_Field)) == null) {
            throw new XStructFormatError("Mandatory field \""+PayeeAccountId_Field+"\" not present in \""+TYPE_NAME.substring(TYPE_NAME.indexOf(':')+1)+"\".");
        }
        else if (strValue.length() > 28)
        {
            throw new XStructFormatError("Invalid length (" + strValue.length() + ") for field \""+PayeeAccountId_Field+"\" in \""+TYPE_NAME.substring(TYPE_NAME.indexOf(':')+1)+"\".");
        }

        //
        // Validate RecordIdOfUserPayee
        //
        if ((strValue = (String)rowStruct.get(RecordIdOfUserPayee_Field)) == null) {
            throw new XStructFormatError("Mandatory field \""+RecordIdOfUserPayee_Field+"\" not present in \""+TYPE_NAME.substring(TYPE_NAME.indexOf(':')+1)+"\".");
        }
        else if (strValue.length() > 12)
        {
            throw new XStructFormatError("Invalid length (" + strValue.length() + ") for field \""+RecordIdOfUserPayee_Field+"\" in \""+TYPE_NAME.substring(TYPE_NAME.indexOf(':')+1)+"\".");
        }
        else if (!Validator.isValidN(strValue))
        {
            throw new XStructFormatError("Field \""+RecordIdOfUserPayee_Field+"\" in \""+TYPE_NAME.substring(TYPE_NAME.indexOf(':')+1)+"\" should be numeric.");
        }

    };


    /**
     * Simple constructor, creates empty structured message object.
     */
    public RteUserPayeesInquire() throws XStructFormatError
    {
        super(TYPE_NAME);
    }

    //------------------------------------------------------------------------------
    // Overriding implementation
    //------------------------------------------------------------------------------

    /**
     * The validate row method is responsible for triggering the check on all fields of a one row.
     *
     *
     * @param row the row to be validated
     * @throws belvidor.core.message.struct.XStructFormatError
     *
     */
    public void validateRow(Hashtable row) throws XStructFormatError {
        validateRowStruct(row);
    }

    //------------------------------------------------------------------------------
    // Overriding utility functions
    //------------------------------------------------------------------------------

    /**
     * Renders one row as text, one line per field.
     *
     * @param row the row to be rendered
     * @param toStringIndent prefix put before every line
     * @return the rendered row
     */
    public String toStringRow(Hashtable row, String toStringIndent) {
        // The text is built by repeated String concatenation, one append per label and value.
        String  toString = "";
        String  strValue = null;

        // Labels are padded so that the tags and "=" signs line up in columns; keep the padding
        // when adding or renaming fields.
        toString += toStringIndent+"PayeeId                       {O,V,25,A}  = ";
        if ((strValue = (String)row.get(PayeeId_Field)) == null) {
            toString += "<not set>\n";
        } else {
            // Values are wrapped in single quotes, so an empty string prints as '' and stays
            // distinct from "<not set>".
            toString += "'"+strValue+"'\n";
        }
        toString += toStringIndent+"PayerAccountId                {O,V,28,A}  = ";
        if ((strValue = (String)row.get(PayerAccountId_Field)) == null) {
            toString += "<not set>\n";
        } else {
            toString += "'"+strValue+"'\n";
        }
        // The block header is printed even when the block is absent. Its entries are then skipped,
        // so a missing block shows a bare header rather than "<not set>" lines.
        toString += toStringIndent+"PayeeNameAndAddress {M}\n";
        Hashtable hashPayeeNameAndAddress = (Hashtable)row.get(PayeeNameAndAddress_Field);
        // Entry lines are indented two extra spaces under the block header to show they belong to
        // the inner Hashtable.
        if (hashPayeeNameAndAddress != null) {
            toString += toStringIndent+"  Name                          {M,V,35,A}  = ";
            if ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.Name_Field)) == null) {
                toString += "<not set>\n";
            } else {
                toString += "'"+strValue+"'\n";
            }
            toString += toStringIndent+"  AddressLine1                  {O,V,35,A}  = ";
            if ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.AddressLine1_Field)) == null) {
                toString += "<not set>\n";
            } else {
                toString += "'"+strValue+"'\n";
            }
            toString += toStringIndent+"  AddressLine2                  {O,V,35,A}  = ";
            if ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.AddressLine2_Field)) == null) {
                toString += "<not set>\n";
            } else {
                toString += "'"+strValue+"'\n";
            }
            toString += toStringIndent+"  AddressLine3                  {O,V,35,A}  = ";
            if ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.AddressLine3_Field)) == null) {
                toString += "<not set>\n";
            } else {
                toString += "'"+strValue+"'\n";
            }
            toString += toStringIndent+"  City                          {O,V,35,A}  = ";
            if ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.City_Field)) == null) {
                toString += "<not set>\n";
            } else {
                toString += "'"+strValue+"'\n";
            }
            toString += toStringIndent+"  Region                        {O,V,20,A}  = ";
            if ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.Region_Field)) == null) {
                toString += "<not set>\n";
            } else {
                toString += "'"+strValue+"'\n";
            }
            toString += toStringIndent+"  PostalCode                    {O,V,20,A}  = ";
            if ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.PostalCode_Field)) == null) {
                toString += "<not set>\n";
            } else {
                toString += "'"+strValue+"'\n";
            }
            // The F in this tag marks the exact-length rule enforced for the country code.
            toString += toStringIndent+"  PayeeCountryCode              {O,F,3,A}   = ";
            if ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.PayeeCountryCode_Field)) == null) {
                toString += "<not set>\n";
            } else {
                toString += "'"+strValue+"'\n";
            }
            toString += toStringIndent+"  TelephoneNumber               {O,V,35,A}  = ";
            if ((strValue = (String)hashPayeeNameAndAddress.get(PayeeNameAndAddress.TelephoneNumber_Field)) == null) {
                toString += "<not set>\n";
            } else {
                toString += "'"+strValue+"'\n";
            }
        }
        // Handled the same way as PayeeNameAndAddress: the header always appears, and entries
        // appear only when the inner Hashtable exists.
        toString += toStringIndent+"BankDetailsOfPayeeAccountId {M}\n";
        Hashtable hashBankDetailsOfPayeeAccountId = (Hashtable)row.get(BankDetailsOfPayeeAccountId_Field);
        if (hashBankDetailsOfPayeeAccountId != null) {
            toString += toStringIndent+"  BankId                        {M,V,9,A}   = ";
            if ((strValue = (String)hashBankDetailsOfPayeeAccountId.get(BankDetailsOfPayeeAccountId.BankId_Field)) == null) {
                toString += "<not set>\n";
            } else {
                toString += "'"+strValue+"'\n";
            }
            toString += toStringIndent+"  BranchId                      {M,V,22,A}  = ";
            if ((strValue = (String)hashBankDetailsOfPayeeAccountId.get(BankDetailsOfPayeeAccountId.BranchId_Field)) == null) {
                toString += "<not set>\n";
            } else {
                toString += "'"+strValue+"'\n";
            }
        }
        // Top-level fields resume at the base indent after the blocks, in the same order that
        // validateRowStruct checks them.
        toString += toStringIndent+"PayeeAccountId                {M,V,28,A}  = ";
        if ((strValue = (String)row.get(PayeeAccountId_Field)) == null) {
            toString += "<not set>\n";
        } else {
            toString += "'"+strValue+"'\n";
        }
        // The N tag marks the numeric rule; the value is still printed as text in quotes.
        toString += toStringIndent+"RecordIdOfUserPayee           {M,V,12,N}  = ";
        if ((strValue = (String)row.get(RecordIdOfUserPayee_Field)) == null) {
            toString += "<not set>\n";
        } else {
            toString += "'"+strValue+"'\n";
        }

        // Every line, including the last, ends with a newline, so callers can concatenate rendered
        // rows directly.
        return (toString);
    }

}
