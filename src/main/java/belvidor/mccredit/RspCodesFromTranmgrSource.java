/*
 * Holds three lists of response codes accepted for 0110, 0410, and 0130 or 0430 messages, and
 * pairs each list with a fallback code. All three Vectors and defaults are package-private
 * statics, so they are shared across the package rather than owned by any instance. The lists are
 * filled once, by the static block, and nothing shown here changes them afterwards.
 */
package belvidor.mccredit;

import java.util.Vector;

/**
 * Valid response codes, by message type:
 *      1. 0110
 *      2. 0410
 *      3. 0130 and 0430
 */
public class RspCodesFromTranmgrSource 
{
    /* Valid Response Codes for 0110, 0410 and 0130/0430 Messages    */
    static Vector rsp_codes_0110_mcauth = new Vector();
    static Vector rsp_codes_0410_mcauth = new Vector();
    static Vector rsp_codes_0130_0430_mcauth = new Vector();
    /* 
     * If the response code is not valid, the below 
     * default values will be used instead.
     */
    static final String DEFAULT_0110_RSPCODE = "05"; // Do not honor
    /**
     * Both 0410 and 0130/0430 fall back to the same code, and that code appears in both of their
     * lists; likewise the 0110 fallback is itself in the 0110 list.
     */
    static final String DEFAULT_0410_RSPCODE = "96"; // System error
    static final String DEFAULT_0130_0430_RSPCODE = "96"; // System error
            
    /**
     * The JVM runs this block during class initialization, before any other class can read these
     * fields, so the lists are not observed half filled.
     */
    static 
    {
        // Twenty-eight codes, each a two-digit string, added in ascending numeric order.
        rsp_codes_0110_mcauth.addElement("00");
        rsp_codes_0110_mcauth.addElement("01");
        rsp_codes_0110_mcauth.addElement("03");
        rsp_codes_0110_mcauth.addElement("04");
        rsp_codes_0110_mcauth.addElement("05");
        rsp_codes_0110_mcauth.addElement("08");
        rsp_codes_0110_mcauth.addElement("10");
        rsp_codes_0110_mcauth.addElement("12");
        rsp_codes_0110_mcauth.addElement("13");
        rsp_codes_0110_mcauth.addElement("14");
        rsp_codes_0110_mcauth.addElement("15");
        rsp_codes_0110_mcauth.addElement("30");
        rsp_codes_0110_mcauth.addElement("41");
        rsp_codes_0110_mcauth.addElement("43");
        rsp_codes_0110_mcauth.addElement("51");
        rsp_codes_0110_mcauth.addElement("54");
        rsp_codes_0110_mcauth.addElement("55");
        rsp_codes_0110_mcauth.addElement("57");
        rsp_codes_0110_mcauth.addElement("58");
        rsp_codes_0110_mcauth.addElement("61");
        rsp_codes_0110_mcauth.addElement("62");
        rsp_codes_0110_mcauth.addElement("63");
        rsp_codes_0110_mcauth.addElement("65");
        rsp_codes_0110_mcauth.addElement("75");
        rsp_codes_0110_mcauth.addElement("91");
        rsp_codes_0110_mcauth.addElement("92");
        rsp_codes_0110_mcauth.addElement("94");
        rsp_codes_0110_mcauth.addElement("96");
        
        // Twenty-two codes: the same entries as the 0110 list except 10, 51, 55, 61, 65 and 75.
        rsp_codes_0410_mcauth.addElement("00");
        rsp_codes_0410_mcauth.addElement("01");
        rsp_codes_0410_mcauth.addElement("03");
        rsp_codes_0410_mcauth.addElement("04");
        rsp_codes_0410_mcauth.addElement("05"); 
        rsp_codes_0410_mcauth.addElement("08");
        rsp_codes_0410_mcauth.addElement("12"); 
        rsp_codes_0410_mcauth.addElement("13");
        rsp_codes_0410_mcauth.addElement("14");
        rsp_codes_0410_mcauth.addElement("15");
        rsp_codes_0410_mcauth.addElement("30");  
        rsp_codes_0410_mcauth.addElement("41");
        rsp_codes_0410_mcauth.addElement("43");
        rsp_codes_0410_mcauth.addElement("54");
        rsp_codes_0410_mcauth.addElement("57");
        rsp_codes_0410_mcauth.addElement("58"); 
        rsp_codes_0410_mcauth.addElement("62");
        rsp_codes_0410_mcauth.addElement("63");
        rsp_codes_0410_mcauth.addElement("91"); 
        rsp_codes_0410_mcauth.addElement("92");
        rsp_codes_0410_mcauth.addElement("94");
        rsp_codes_0410_mcauth.addElement("96");

        // Only three codes are accepted here, and all three also appear in both the 0110 and 0410
        // lists.
        rsp_codes_0130_0430_mcauth.addElement("00");
        rsp_codes_0130_0430_mcauth.addElement("30");
        rsp_codes_0130_0430_mcauth.addElement("96");
    }
    
}
