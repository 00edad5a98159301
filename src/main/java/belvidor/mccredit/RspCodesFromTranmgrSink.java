package belvidor.mccredit;

import java.util.Vector;

/**
 * Valid response codes, by message type:
 *      1. 0400 Acquirer reversal request
 *      2. 0110 sent back to Acquirer
 */
public class RspCodesFromTranmgrSink 
{        
    /* Valid Response Codes for 0400 Acquirer Reversal Request  */
    static Vector rsp_codes_0400_mcauth = new Vector();
    /* 
     * If the response code is not valid, the below 
     * default value will be used instead.
     */
    static final String DEFAULT_0400_RSPCODE = "06"; // Error
    
    /**
     * Valid Response Codes for 0110 sent back to Acquirer  */
    static Vector mcc_rsp_codes_0110_mcauth = new Vector();

    
    /**
     * Filled once at class load. A code found in the 0400 list is kept and any other is replaced.
     * DEFAULT_0400_RSPCODE is "06", which is the first entry of this list.
     */
    static 
    {                
        rsp_codes_0400_mcauth.addElement("06");
        rsp_codes_0400_mcauth.addElement("17");
        rsp_codes_0400_mcauth.addElement("30");
        rsp_codes_0400_mcauth.addElement("32");  
        rsp_codes_0400_mcauth.addElement("68");
        // This class has no default constant for the 0110 list.
        mcc_rsp_codes_0110_mcauth.addElement("30");
        mcc_rsp_codes_0110_mcauth.addElement("70");
        mcc_rsp_codes_0110_mcauth.addElement("71");
        mcc_rsp_codes_0110_mcauth.addElement("76");
        mcc_rsp_codes_0110_mcauth.addElement("84");
        mcc_rsp_codes_0110_mcauth.addElement("85");
        mcc_rsp_codes_0110_mcauth.addElement("87");
        mcc_rsp_codes_0110_mcauth.addElement("88");
        mcc_rsp_codes_0110_mcauth.addElement("89");
    }
}
