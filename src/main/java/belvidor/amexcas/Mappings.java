package belvidor.amexcas;

import java.util.Hashtable;

/**
 * Lookup tables from this interface's codes to transaction manager codes. They are filled once at
 * class load and only read afterward. Several source codes share one target.
 */
public class Mappings 
{
	private static Hashtable rsp_code_to_tranmgr = null ;
	private static Hashtable avs_codes_amex_to_tm_ht = new Hashtable();

	static 
	{
		
		rsp_code_to_tranmgr = new Hashtable();
		rsp_code_to_tranmgr.put ("000","00") ;

		rsp_code_to_tranmgr.put ("001","08") ; //ACCOUNTS ARE INTERCHANGED, L/O CHECKING AUTHORIZED
		
		rsp_code_to_tranmgr.put ("002","10") ; //ACCOUNTS ARE INTERCHANGED, L/O SAVINGS AUTHORIZED
		
		rsp_code_to_tranmgr.put ("003","11") ; //ACCOUNTS ARE INTERCHANGED, VIP APPROVAL
		rsp_code_to_tranmgr.put ("092","11") ; //APPROVED, EXPRESS PAY REWARDS
		
		rsp_code_to_tranmgr.put ("100","05") ; //DENIED (STOP PAYMENT OR L/O ALL ACCTS)
		
		rsp_code_to_tranmgr.put ("101","54") ; //DENIED (EXPIRED CARD)
		
		rsp_code_to_tranmgr.put ("107","01") ; //TAKE FORCED ACTION
		
		rsp_code_to_tranmgr.put ("109","03") ; //INVALID MERCHANT, TERMINATE COMMUNICATIONS
		rsp_code_to_tranmgr.put ("189","03") ; //DENY CANCELLED-CLOSED MERCHANT
		
		rsp_code_to_tranmgr.put ("110","13") ; //INVALID TRANSACTION, TERMINATE COMMUNICATIONS
		
		rsp_code_to_tranmgr.put ("111","39") ; //INVALID ACCOUNT NUMBER
		
		rsp_code_to_tranmgr.put ("115","40") ; //REQUESTED FUNCTION NOT SUPPORTED
		
		rsp_code_to_tranmgr.put ("122","63") ; //SECURITY VIOLATION
		
		rsp_code_to_tranmgr.put ("125","12") ; //INVALID TRANSACTION

		rsp_code_to_tranmgr.put ("181","30") ; //FORMAT ERROR
		rsp_code_to_tranmgr.put ("183","30") ; // INVALID CURRENCY_CODE
		
		rsp_code_to_tranmgr.put ("187","05") ; //DENY NEW CARD ISSUED
		rsp_code_to_tranmgr.put ("188","05") ; //DENY ACCOUNT CANCELLED

		rsp_code_to_tranmgr.put ("200","04") ; //DENIED-PICK UP

		rsp_code_to_tranmgr.put ("911","91") ; //SYSTEM MALFUNCTION, RETRY TRANSACTION
		rsp_code_to_tranmgr.put ("912","91") ; //DATA CONNECTION FAILED

		avs_codes_amex_to_tm_ht.put("Y", "Y");
		avs_codes_amex_to_tm_ht.put("N", "N");
		avs_codes_amex_to_tm_ht.put("A", "A");
		avs_codes_amex_to_tm_ht.put("Z", "Z");
		avs_codes_amex_to_tm_ht.put("U", "U");
		avs_codes_amex_to_tm_ht.put("S", "U");
		avs_codes_amex_to_tm_ht.put("R", "R");
		// Name-match codes drop the name result: L and D become Z, M and E become Y, O and F
		// become A, and K and W become N.
		avs_codes_amex_to_tm_ht.put("L", "Z");
		avs_codes_amex_to_tm_ht.put("M", "Y");
		avs_codes_amex_to_tm_ht.put("O", "A");
		avs_codes_amex_to_tm_ht.put("K", "N");
		avs_codes_amex_to_tm_ht.put("D", "Z");
		avs_codes_amex_to_tm_ht.put("E", "Y");
		avs_codes_amex_to_tm_ht.put("F", "A");
		avs_codes_amex_to_tm_ht.put("W", "N");
	}

	/**
	 * Codes not in the table yield "U", the same as S. A null code throws NullPointerException
	 * from Hashtable.
	 */
	public static String mapAVSCodeToTranmgr (String avs_code) throws Exception 
	{
		if(avs_codes_amex_to_tm_ht.containsKey(avs_code))
			return (String)avs_codes_amex_to_tm_ht.get(avs_code);
		else
			return "U";
	}
	
	/**
	 * Any action code not listed, including 104 and 105, becomes "05". A null code throws
	 * NullPointerException from Hashtable.
	 */
	public static String mapActionCodeToTranmgr (String action_code) throws Exception 
	{
		if(rsp_code_to_tranmgr.containsKey(action_code))
			return (String)rsp_code_to_tranmgr.get(action_code);
		else
			return "05";
	}

}
