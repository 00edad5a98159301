/*
 * Holds chip card data as a TLV structure built on the credit Tlv class, tied to an interchange by
 * name and, where given, by object. Fields are stored and read by tag through putPDSData and
 * getPDSData, with tags being the strings Convert.fromHexToBin makes from the hex codes in the
 * nested EMVTagID class. A static table maps those same tag strings to readable names, and most
 * values are converted from hex on the way in while two tags keep their data as given.
 */
package belvidor.lukas;

import java.util.Hashtable;

import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.Tlv;
import belvidor.mccredit.XTlvExtractError;

public class ICCData extends Tlv
{
    /**
     * Stays null when an instance is built from a name only, since the name-based constructors
     * never set it.
     */
    private IInterchange interchange;
    private String interchange_name;

    /**
     * Private, so every caller must supply either an interchange or its name.
     */
    private ICCData() {}
    
    /**
     * Starts with no fields; the name is copied once from interchange.getName(), so a null
     * interchange throws NullPointerException here.
     */
    public ICCData(IInterchange interchange)
    {
        this.interchange = interchange;
        interchange_name = interchange.getName();
    }

    /**
     * The Tlv constructor parses data_str first and throws XTlvExtractError on bad input, before
     * any interchange details are recorded.
     */
    public ICCData(IInterchange interchange, String data_str)
        throws XTlvExtractError
    {
        super(data_str);
        this.interchange = interchange;
        interchange_name = interchange.getName();
    }
    
    public ICCData(String interchange_name)
    {
        this.interchange_name = interchange_name;
    }

    public ICCData(String interchange_name, String data_str)
        throws XTlvExtractError
    {
        super(data_str);
        this.interchange_name = interchange_name;
    }
    

    /**
     * Casts each char to one byte, keeping only its low 8 bits: 'A' (65) stays 65, while a char of
     * value 256 becomes 0. An empty string gives an empty array; a null string throws
     * NullPointerException.
     */
    public static byte[] fromString2ByteArray(String st)
        throws XBelvidor
    {
        byte t[] = new byte[st.length()];
        for (int k=0; k<st.length(); ++k)
            t[k] = (byte)st.charAt(k);
        
        return t;
    }


    /**
     * Returns false and stores nothing when pds_data is null. pds_tag is compared with EMVTagID
     * constants, so it must be the converted tag string, not hex text; equals is called on it, so
     * it must not be null.
     */
    public boolean putPDSData(String pds_tag, String pds_data)
    {
        if (pds_data == null)

            return  false;
        else
        if
            ( !pds_tag.equals(EMVTagID._9F1E_IFD_Serial_Number)
          &&
              !pds_tag.equals(EMVTagID._9F53_Transaction_Category_Code)
          )

            super.putField(pds_tag, Convert.fromHexToBin(pds_data));

        else
            super.putField(pds_tag, pds_data);

        return  true;
    }


    /**
     * Returns what Tlv holds for the tag, so data written through putPDSData comes back in its
     * stored, converted form rather than as the hex text passed in.
     */
    public String getPDSData(String pds_tag)
    {
        return super.getField(pds_tag);
    }



    /**
     * Public, mutable and shared by all instances; it is declared before the static block, so it
     * already exists when that block fills it.
     */
    static public Hashtable tag_names = new Hashtable();


    /**
     * Each constant is the converted form of the hex tag code in its name, matching the tag
     * strings that putPDSData and tag_names use.
     */
    public static class EMVTagID
    {
	public static final String _71_Issuer_Script_Template_1		= Convert.fromHexToBin("71");
	public static final String _72_Issuer_Script_Template_2		= Convert.fromHexToBin("72");

	public static final String _82_Application_Interchange_Profile	= Convert.fromHexToBin("82");
	public static final String _84_Dedicated_File_Name		= Convert.fromHexToBin("84");
	public static final String _91_Issuer_Authentication_Data	= Convert.fromHexToBin("91");
	public static final String _95_Terminal_Verification_Results	= Convert.fromHexToBin("95");
	public static final String _9A_Transaction_Date			= Convert.fromHexToBin("9A");
	public static final String _9C_Transaction_Type			= Convert.fromHexToBin("9C");
	public static final String _5F2A_Transaction_Currency_Code	= Convert.fromHexToBin("5F2A");
	public static final String _9F02_Transaction_Amount		= Convert.fromHexToBin("9F02");
	public static final String _9F03_Amount_Other			= Convert.fromHexToBin("9F03");
	public static final String _9F09_Terminal_Application_Vers_No	= Convert.fromHexToBin("9F09");
	public static final String _9F10_Issuer_Application_Data	= Convert.fromHexToBin("9F10");
	public static final String _9F1A_Terminal_Country_Code		= Convert.fromHexToBin("9F1A");
	public static final String _9F1E_IFD_Serial_Number		= Convert.fromHexToBin("9F1E");
	public static final String _9F26_Application_Cryptogram		= Convert.fromHexToBin("9F26");
	public static final String _9F27_Cryptogram_Info_Data		= Convert.fromHexToBin("9F27");
	public static final String _9F33_Terminal_Capabilities		= Convert.fromHexToBin("9F33");
	public static final String _9F34_CVM_Results			= Convert.fromHexToBin("9F34");
	public static final String _9F35_Terminal_Type			= Convert.fromHexToBin("9F35");
	public static final String _9F36_Application_Transaction_Counter= Convert.fromHexToBin("9F36");
	public static final String _9F37_Unpredictable_Number		= Convert.fromHexToBin("9F37");
	public static final String _9F41_Transaction_Sequence_Counter	= Convert.fromHexToBin("9F41");
	public static final String _9F53_Transaction_Category_Code	= Convert.fromHexToBin("9F53");
    }


    /**
     * Referencing EMVTagID here initialises its constants first; each of the 24 constants gets
     * exactly one readable name, keyed by the same converted string.
     */
    static
    {
        tag_names.put(EMVTagID._71_Issuer_Script_Template_1,        "Issuer Script Template 1");
        tag_names.put(EMVTagID._72_Issuer_Script_Template_2,        "Issuer Script Template 2");

        tag_names.put(EMVTagID._82_Application_Interchange_Profile, "Application Interchange Profile");
        tag_names.put(EMVTagID._84_Dedicated_File_Name,             "Dedicated File Name");
        tag_names.put(EMVTagID._91_Issuer_Authentication_Data,      "Issuer Authentication Data");
        tag_names.put(EMVTagID._95_Terminal_Verification_Results,   "Terminal Verification Results");
        tag_names.put(EMVTagID._9A_Transaction_Date,                "Transaction Date");
        tag_names.put(EMVTagID._9C_Transaction_Type,                "Transaction Type");
        tag_names.put(EMVTagID._5F2A_Transaction_Currency_Code,     "Transaction Currency Code");
        tag_names.put(EMVTagID._9F02_Transaction_Amount,            "Transaction Amount");
        tag_names.put(EMVTagID._9F03_Amount_Other,                  "Amount Other");
        tag_names.put(EMVTagID._9F09_Terminal_Application_Vers_No,  "Terminal Application Vers No");
        tag_names.put(EMVTagID._9F10_Issuer_Application_Data,       "Issuer Application Data");
        tag_names.put(EMVTagID._9F1A_Terminal_Country_Code,         "Terminal Country Code");
        tag_names.put(EMVTagID._9F1E_IFD_Serial_Number,             "IFD Serial Number");
        tag_names.put(EMVTagID._9F26_Application_Cryptogram,        "Application Cryptogram");
        tag_names.put(EMVTagID._9F27_Cryptogram_Info_Data,          "Cryptogram Info Data");
        tag_names.put(EMVTagID._9F33_Terminal_Capabilities,         "Terminal Capabilities");
        tag_names.put(EMVTagID._9F34_CVM_Results,                   "CVM Results");
        tag_names.put(EMVTagID._9F35_Terminal_Type,                 "Terminal Type");
        tag_names.put(EMVTagID._9F36_Application_Transaction_Counter,"Application Transaction Count");
        tag_names.put(EMVTagID._9F37_Unpredictable_Number,          "Unpredictable Number");
        tag_names.put(EMVTagID._9F41_Transaction_Sequence_Counter,  "Transaction Sequence Counter");
        tag_names.put(EMVTagID._9F53_Transaction_Category_Code,     "Transaction Category Code");
    }

}
