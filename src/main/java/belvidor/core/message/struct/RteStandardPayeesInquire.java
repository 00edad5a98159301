/*
 * Checks and renders one row of a payee-inquiry message, where a row is a Hashtable keyed by the
 * string constants at the end of the class and two of its entries are nested Hashtables acting as
 * sub-records. validateRowStruct walks the fields in a fixed order and throws XStructFormatError
 * at the first missing mandatory entry, over-long value or non-numeric record id. toStringRow
 * reads the same keys and builds an indented, human-readable listing without validating anything.
 * Both methods depend on the shared key constants, so a key renamed in one place changes what both
 * read.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

import belvidor.core.message.Validator;

public class RteStandardPayeesInquire extends StructMessage {
    public RteStandardPayeesInquire() throws XStructFormatError {
        // Hands the type-name constant to the superclass constructor; any XStructFormatError
        // raised there propagates to the caller.
        super(TYPE_NAME);
    }

    @Override
    public void validateRow(Hashtable row) throws XStructFormatError {
        // Delegates to the static method so the same checks can run with or without an instance.
        RteStandardPayeesInquire.validateRowStruct(row);
    }

    /**
     * Stops at the first violation, so a row with several problems reports only the earliest in
     * this order: PayeeId, the name-and-address record, the bank-details record, PayeeAccountId,
     * then RecordIdOfStandardPayee. Values are cast directly, so a non-String field or
     * non-Hashtable record causes a ClassCastException rather than an XStructFormatError.
     */
    public static void validateRowStruct(Hashtable row) throws XStructFormatError {
        String val = null;
        // Holds the message for the mandatory check that follows; it is reassigned before each one
        // so the thrown error names the right field.
        String e;
        val = (String) row.get(PayeeId_Field);
        // PayeeId is optional: a null value skips the check and an empty string passes. A
        // 25-character value is accepted, while a 26-character one throws "Invalid length (26)".
        if (val != null && val.length() > 25) {
            throw new XStructFormatError("Invalid length (" + val.length() + ") for field \"PayeeId\" in \"RteStandardPayeesInquire\".");
        }
        
        Hashtable hPayeeNameAndAddress = (Hashtable) row.get(PayeeNameAndAddress_Field);
        e = "Mandatory record \"PayeeNameAndAddress\" not present in \"RteStandardPayeesInquire\".";
        // A missing record fails here, before any of its inner fields are looked at.
        if (hPayeeNameAndAddress == null) {
            throw new XStructFormatError(e);
        }
        e = "Mandatory field \"Name\" not present in \"PayeeNameAndAddress\".";
        
        val = (String) hPayeeNameAndAddress.get(PayeeNameAndAddress.Name_Field);
        if (val == null) {
            throw new XStructFormatError(e);
        }
        // Name is the only mandatory entry in this record; the null check above runs first, so
        // length is measured only on a present value.
        if (val.length() > 35) {
            throw new XStructFormatError("Invalid length (" + val.length() + ") for field \"Name\" in \"PayeeNameAndAddress\".");
        }
        
        val = (String) hPayeeNameAndAddress.get(PayeeNameAndAddress.AddressLine1_Field);
        if (val != null && val.length() > 35) {
            throw new XStructFormatError("Invalid length (" + val.length() + ") for field \"AddressLine1\" in \"PayeeNameAndAddress\".");
        }
        
        val = (String) hPayeeNameAndAddress.get(PayeeNameAndAddress.AddressLine2_Field);
        if (val != null && val.length() > 35) {
            throw new XStructFormatError("Invalid length (" + val.length() + ") for field \"AddressLine2\" in \"PayeeNameAndAddress\".");
        }
        
        val = (String) hPayeeNameAndAddress.get(PayeeNameAndAddress.AddressLine3_Field);
        if (val != null && val.length() > 35) {
            throw new XStructFormatError("Invalid length (" + val.length() + ") for field \"AddressLine3\" in \"PayeeNameAndAddress\".");
        }
        
        val = (String) hPayeeNameAndAddress.get(PayeeNameAndAddress.City_Field);
        if (val != null && val.length() > 35) {
            throw new XStructFormatError("Invalid length (" + val.length() + ") for field \"City\" in \"PayeeNameAndAddress\".");
        }
        
        val = (String) hPayeeNameAndAddress.get(PayeeNameAndAddress.Region_Field);
        // Region and PostalCode allow at most 20 characters, unlike the 35 used for the address
        // and telephone entries.
        if (val != null && val.length() > 20) {
            throw new XStructFormatError("Invalid length (" + val.length() + ") for field \"Region\" in \"PayeeNameAndAddress\".");
        }
        
        val = (String) hPayeeNameAndAddress.get(PayeeNameAndAddress.PostalCode_Field);
        if (val != null && val.length() > 20) {
            throw new XStructFormatError("Invalid length (" + val.length() + ") for field \"PostalCode\" in \"PayeeNameAndAddress\".");
        }
        
        val = (String) hPayeeNameAndAddress.get(PayeeNameAndAddress.PayeeCountryCode_Field);
        // This is an exact-length rule rather than a maximum: a two- or four-character value
        // throws, and so does an empty string, though a null value is still allowed.
        if (val != null && val.length() != 3) {
            throw new XStructFormatError("Invalid length (" + val.length() + ") for field \"PayeeCountryCode\" in \"PayeeNameAndAddress\".");
        }
        
        val = (String) hPayeeNameAndAddress.get(PayeeNameAndAddress.TelephoneNumber_Field);
        if (val != null && val.length() > 35) {
            throw new XStructFormatError("Invalid length (" + val.length() + ") for field \"TelephoneNumber\" in \"PayeeNameAndAddress\".");
        }

        // The second mandatory record works like the first: its absence throws before BankId or
        // BranchId is read.
        Hashtable hBankDetailsOfPayeeAccountId = (Hashtable) row.get(BankDetailsOfPayeeAccountId_Field);
        e = "Mandatory record \"BankDetailsOfPayeeAccountId\" not present in \"RteStandardPayeesInquire\".";
        if (hBankDetailsOfPayeeAccountId == null) {
            throw new XStructFormatError(e);
        }
        e = "Mandatory field \"BankId\" not present in \"BankDetailsOfPayeeAccountId\".";
        val = (String) hBankDetailsOfPayeeAccountId.get(BankDetailsOfPayeeAccountId.BankId_Field);
        if (val == null) {
            throw new XStructFormatError(e);
        }
        // BankId may be at most 9 characters; BranchId, checked next, may be at most 22.
        if (val.length() > 9) {
            throw new XStructFormatError("Invalid length (" + val.length() + ") for field \"BankId\" in \"BankDetailsOfPayeeAccountId\".");
        }
        
        e = "Mandatory field \"BranchId\" not present in \"BankDetailsOfPayeeAccountId\".";
        val = (String) hBankDetailsOfPayeeAccountId.get(BankDetailsOfPayeeAccountId.BranchId_Field);
        if (val == null) {
            throw new XStructFormatError(e);
        }
        if (val.length() > 22) {
            throw new XStructFormatError("Invalid length (" + val.length() + ") for field \"BranchId\" in \"BankDetailsOfPayeeAccountId\".");
        }

        e = "Mandatory field \"PayeeAccountId\" not present in \"RteStandardPayeesInquire\".";
        // PayeeAccountId is read from the top-level row, not from the bank-details record above,
        // even though the error text follows the same pattern.
        val = (String) row.get(PayeeAccountId_Field);
        if (val == null) {
            throw new XStructFormatError(e);
        }
        if (val.length() > 28) {
            throw new XStructFormatError("Invalid length (" + val.length() + ") for field \"PayeeAccountId\" in \"RteStandardPayeesInquire\".");
        }

        e = "Mandatory field \"RecordIdOfStandardPayee\" not present in \"RteStandardPayeesInquire\".";
        val = (String) row.get(RecordIdOfStandardPayee_Field);
        if (val == null) {
            throw new XStructFormatError(e);
        }
        // The length check runs before the numeric check, so a 13-character value fails on length
        // even if every character is a digit.
        if (val.length() > 12) {
            throw new XStructFormatError("Invalid length (" + val.length() + ") for field \"RecordIdOfStandardPayee\" in \"RteStandardPayeesInquire\".");
        }
        // Validator.isValidN decides what counts as numeric; any false result is reported as a
        // format error for this field.
        if (!Validator.isValidN(val)) {
            throw new XStructFormatError("Field \"RecordIdOfStandardPayee\" in \"RteStandardPayeesInquire\" should be numeric.");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public String toStringRow(Hashtable row, String indent) {
        String val = null;
        // The result is built by repeated string concatenation and returned whole at the end.
        String s = "";
        Hashtable subrow;

        val = (String) row.get(PayeeId_Field);
        // The braces repeat the rule validateRowStruct enforces for this field, here optional with
        // at most 25 characters, and the padding keeps every "=" in the same column.
        s += indent + "PayeeId                       {O,V,25,A}  = ";
        if (val == null) {
            s += "<not set>\n";
        } else {
            // A present value is wrapped in single quotes, so an empty string shows as '' and
            // stays distinguishable from <not set>.
            s += "'" + val + "'\n";
        }

        // The header line is printed even when the record is missing; in that case its inner lines
        // are skipped entirely, so an absent mandatory record shows only as a bare header.
        s += indent + "PayeeNameAndAddress {M}\n";
        subrow = (Hashtable) row.get(PayeeNameAndAddress_Field);
        if (subrow != null) {
            val = (String) subrow.get(PayeeNameAndAddress.Name_Field);
            s += indent + "  Name                          {M,V,35,A}  = ";
            if (val == null) {
                s += "<not set>\n";
            } else {
                s += "'" + val + "'\n";
            }

            val = (String) subrow.get(PayeeNameAndAddress.AddressLine1_Field);
            s += indent + "  AddressLine1                  {O,V,35,A}  = ";
            if (val == null) {
                s += "<not set>\n";
            } else {
                s += "'" + val + "'\n";
            }

            val = (String) subrow.get(PayeeNameAndAddress.AddressLine2_Field);
            s += indent + "  AddressLine2                  {O,V,35,A}  = ";
            if (val == null) {
                s += "<not set>\n";
            } else {
                s += "'" + val + "'\n";
            }

            val = (String) subrow.get(PayeeNameAndAddress.AddressLine3_Field);
            s += indent + "  AddressLine3                  {O,V,35,A}  = ";
            if (val == null) {
                s += "<not set>\n";
            } else {
                s += "'" + val + "'\n";
            }

            val = (String) subrow.get(PayeeNameAndAddress.City_Field);
            s += indent + "  City                          {O,V,35,A}  = ";
            if (val == null) {
                s += "<not set>\n";
            } else {
                s += "'" + val + "'\n";
            }

            val = (String) subrow.get(PayeeNameAndAddress.Region_Field);
            s += indent + "  Region                        {O,V,20,A}  = ";
            if (val == null) {
                s += "<not set>\n";
            } else {
                s += "'" + val + "'\n";
            }

            val = (String) subrow.get(PayeeNameAndAddress.PostalCode_Field);
            s += indent + "  PostalCode                    {O,V,20,A}  = ";
            if (val == null) {
                s += "<not set>\n";
            } else {
                s += "'" + val + "'\n";
            }

            val = (String) subrow.get(PayeeNameAndAddress.PayeeCountryCode_Field);
            // The tag is one character shorter than the others, so one more space of padding keeps
            // the "=" aligned.
            s += indent + "  PayeeCountryCode              {O,F,3,A}   = ";
            if (val == null) {
                s += "<not set>\n";
            } else {
                s += "'" + val + "'\n";
            }

            val = (String) subrow.get(PayeeNameAndAddress.TelephoneNumber_Field);
            s += indent + "  TelephoneNumber               {O,V,35,A}  = ";
            if (val == null) {
                s += "<not set>\n";
            } else {
                s += "'" + val + "'\n";
            }
        }

        // The record is fetched before its header is appended, unlike the block above, but the
        // output is the same because the header does not depend on the lookup.
        subrow = (Hashtable) row.get(BankDetailsOfPayeeAccountId_Field);
        s += indent + "BankDetailsOfPayeeAccountId {M}\n";
        if (subrow != null) {
            val = (String) subrow.get(BankDetailsOfPayeeAccountId.BankId_Field);
            s += indent + "  BankId                        {M,V,9,A}   = ";
            if (val == null) {
                s += "<not set>\n";
            } else {
                s += "'" + val + "'\n";
            }

            val = (String) subrow.get(BankDetailsOfPayeeAccountId.BranchId_Field);
            s += indent + "  BranchId                      {M,V,22,A}  = ";
            if (val == null) {
                s += "<not set>\n";
            } else {
                s += "'" + val + "'\n";
            }
        }

        val = (String) row.get(PayeeAccountId_Field);
        s += indent + "PayeeAccountId                {M,V,28,A}  = ";
        if (val == null) {
            s += "<not set>\n";
        } else {
            s += "'" + val + "'\n";
        }

        val = (String) row.get(RecordIdOfStandardPayee_Field);
        // The numeric marker in this tag matches the isValidN check applied to this field during
        // validation.
        s += indent + "RecordIdOfStandardPayee       {M,V,12,N}  = ";
        if (val == null) {
            s += "<not set>\n";
        } else {
            s += "'" + val + "'\n";
        }
        
        // With an empty row the result still lists both record headers and the three top-level
        // fields, each marked <not set>.
        return s;
    }

    /**
     * Passed to the superclass by the constructor as this message's type name.
     */
    public static final String TYPE_NAME = "Belvidor:RteStandardPayeesInquire";
    /**
     * Keys of the top-level row Hashtable; both validation and rendering look fields up by these
     * exact strings.
     */
    public static final String PayeeId_Field = "PayeeId";
    public static final String PayeeNameAndAddress_Field = "PayeeNameAndAddress";
    public static final String BankDetailsOfPayeeAccountId_Field = "BankDetailsOfPayeeAccountId";
    public static final String PayeeAccountId_Field = "PayeeAccountId";
    public static final String RecordIdOfStandardPayee_Field = "RecordIdOfStandardPayee";
    
    /**
     * Holds only the key constants for the nested name-and-address Hashtable, which is stored in
     * the row under PayeeNameAndAddress_Field.
     */
    public static class PayeeNameAndAddress {
        public static final String Name_Field = "Name";
        public static final String AddressLine1_Field = "AddressLine1";
        public static final String AddressLine2_Field = "AddressLine2";
        public static final String AddressLine3_Field = "AddressLine3";
        public static final String City_Field = "City";
        public static final String Region_Field = "Region";
        public static final String PostalCode_Field = "PostalCode";
        public static final String PayeeCountryCode_Field = "PayeeCountryCode";
        public static final String TelephoneNumber_Field = "TelephoneNumber";
    }    
    
    /**
     * Key constants for the nested bank-details Hashtable, which is stored in the row under
     * BankDetailsOfPayeeAccountId_Field.
     */
    public static class BankDetailsOfPayeeAccountId {
        public static final String BankId_Field = "BankId";
        public static final String BranchId_Field = "BranchId";
    }    

}
