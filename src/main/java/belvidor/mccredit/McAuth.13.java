package belvidor.mccredit;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.postinject.PostWorker;

/**
 * Handles MasterCard credit messages
 */
public class McAuth extends AInterchangeDriver8583
{
	/*
	Marks whether this interchange driver has signed on successfully; returned by isSignedOn.
	*/
    boolean signed_on = false;

	/*
	This hash contains the MCCs that are allowed to send incremental authorizations.
	Each MCC is represented by an Integer object. The hash is cleared on every reload.
	*/
    private Hashtable mcc_lookup_incremental_auths = new Hashtable();

	/*
    This table is used to store source values from messages received from remote, keyed by switch key.
	*/
    TimedHashtable source_hash = new TimedHashtable(DICTIONARY_TIMEOUT);

	/*
	Incremental authorizations, handed to the post worker.
	*/
    private PersistentTimedHashtable incremental_auths_hash = null;

    IInterchange  mccredit_interchange = null;
	private InterchangeContext interchange_context = null;
	private PostWorker post_worker = null;

//-------------------------------------------------------------------------------
// Driver values for properties (part 1)
//-------------------------------------------------------------------------------
	private static long DEFAULT_INCREMENTAL_AUTH_EXPIRY;
//-------------------------------------------------------------------------------
// Property names (part 1)
//-------------------------------------------------------------------------------
	private static String INCREMENTAL_AUTH_TIME_OUT_PROPERTY;

//-------------------------------------------------------------------------------
// values kept from remote messages in source_hash
//-------------------------------------------------------------------------------
	public final class SourceHashValue{
	    String inf_data;
	    String original_additional_data;
	    String additional_data;
	    String record_data;
	    String amount_cardholder_billing;
	    String conv_rate_cardholder_billing;
	    String date_conversion;
	    String priv_data;
	    String acc_status;
	    String additional_amounts;
	    String add_data_national_use;
        public SourceHashValue(){
			inf_data = null;
				original_additional_data = null;
					additional_data = null;
					  record_data = null;
						  amount_cardholder_billing = null;
							  conv_rate_cardholder_billing = null;
							      date_conversion = null;
								  priv_data = null;
								  acc_status = null;
							          additional_amounts = null;
								  add_data_national_use = null;
        }

    };


//=======================================================================================================================
protected void constructRspCodeToRemoteSink0400(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception{
    String rsp_code_from_tm = msg_from_tranmgr.getField(Iso8583.Bit._039_RSP_CODE);
    String echo_response_code = null;
    //--------------------------------------------------
    //1. if tranmgr has a rspcode of 00, send issuer response code "06"
    //2. otherwise use the echo data response code, or the tranmgr response code if allowed for 0400, else "06"
    //--------------------------------------------------

	//try to get the response code from the echo data
	if(msg_from_tranmgr.isFieldSet(Iso8583.Bit._059_ECHO_DATA)){
		EchoDataSink echo_data = new EchoDataSink();
		try{
			// A parse failure is ignored, which leaves echo_response_code null so the tranmgr code
			// is used instead.
			echo_data.fromMsg(msg_from_tranmgr.getField(Iso8583.Bit._059_ECHO_DATA));
			if(echo_data != null){
				echo_response_code = echo_data.getField(EchoDataSink.Field.RESPONSE_CODE);
			}
		}catch(Exception e){}
	}
	// Field 39 "00" from tranmgr is never passed on in an 0400; the else branch below always sends
	// "06" for it.
	if(rsp_code_from_tm.equals("00") == false){
		// The echoed code wins only when it is set, is not "00" and appears in one of the two 0110
		// code lists; otherwise the tranmgr code is checked against the 0400 list.
		if(echo_response_code != null &&
		   echo_response_code.equals("00") == false &&
		   (RspCodesFromTranmgrSink.mcc_rsp_codes_0110_mcauth.contains(echo_response_code) ||
		    RspCodesFromTranmgrSource.rsp_codes_0110_mcauth.contains(echo_response_code))) {
		    //if the response code from echo data is set to anything other than 00
			//then use it
			msg_to_remote.putField(Iso8583.Bit._039_RSP_CODE, echo_response_code);
		}else{
			if (RspCodesFromTranmgrSink.rsp_codes_0400_mcauth.contains(rsp_code_from_tm)) {
				msg_to_remote.copyFieldFrom(Iso8583.Bit._039_RSP_CODE, msg_from_tranmgr);
			}else{
				//a card not present transaction may keep response code 34 from tranmgr, otherwise 06
				if(isCardNotPresent(msg_to_remote) && "34".equals(msg_from_tranmgr.getField(Iso8583.Bit._039_RSP_CODE))){
					msg_to_remote.copyFieldFrom(Iso8583.Bit._039_RSP_CODE, msg_from_tranmgr);
				}else{
					msg_to_remote.putField(Iso8583.Bit._039_RSP_CODE, "06"); //error -- rspcode from tm not allowed for 0400
				}
			}
		}
	}else{
		msg_to_remote.putField(Iso8583.Bit._039_RSP_CODE, "06");
	}
}
//=======================================================================================================================
void constructICCDataReqToRemote(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
	IccRequest                      icc_request       = null;                    //XML object
	Vector 							missing_fields    = new Vector();

    //check if private field 25 is populated and that this is end to end icc transaction
    if (msg_from_tranmgr                  .isPrivFieldSet(25) &&
            isIccMode(msg_from_tranmgr))
    {
        ICCData icc = new ICCData(mccredit_interchange);
        StructuredIccData structured_icc_data  = msg_from_tranmgr.getStructuredIccData();

        icc_request = structured_icc_data.getIccData().getIccRequest();
		if(icc.putPDSData(ICCData.EMVTagID._9F26_Application_Cryptogram, icc_request.getCryptogram()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F26_Application_Cryptogram));
		}
		//default the cryptogram information data to 00 when absent
		if(icc.putPDSData(ICCData.EMVTagID._9F27_Cryptogram_Info_Data, icc_request.getCryptogramInformationData()) == false){
			// An absent cryptogram information data is sent as "00" instead of being reported as
			// missing.
			icc.putPDSData(ICCData.EMVTagID._9F27_Cryptogram_Info_Data, "00");
		}
		if(icc.putPDSData(ICCData.EMVTagID._9F10_Issuer_Application_Data, icc_request.getIssuerApplicationData()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F10_Issuer_Application_Data));
		}
		if(icc.putPDSData(ICCData.EMVTagID._9F37_Unpredictable_Number, icc_request.getUnpredictableNumber()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F37_Unpredictable_Number));
		}
		if(icc.putPDSData(ICCData.EMVTagID._9F36_Application_Transaction_Counter, icc_request.getApplicationTransactionCounter()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F36_Application_Transaction_Counter));
		}
		if(icc.putPDSData(ICCData.EMVTagID._95_Terminal_Verification_Results, icc_request.getTerminalVerificationResult()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._95_Terminal_Verification_Results));
		}
		if(icc.putPDSData(ICCData.EMVTagID._9A_Transaction_Date,icc_request.getTransactionDate()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9A_Transaction_Date));
		}
		if(icc.putPDSData(ICCData.EMVTagID._9C_Transaction_Type, icc_request.getTransactionType()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9C_Transaction_Type));
		}
		if(icc.putPDSData(ICCData.EMVTagID._9F02_Transaction_Amount, icc_request.getAmountAuthorized()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F02_Transaction_Amount));
		}
		if(icc_request.getTransactionCurrencyCode() != null){
			// A char plus a String concatenates, so this prefixes a zero digit to make a
			// three-digit code four digits long, e.g. "840" becomes "0840".
			icc.putPDSData(ICCData.EMVTagID._5F2A_Transaction_Currency_Code, '0' + icc_request.getTransactionCurrencyCode());
		}else{
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._5F2A_Transaction_Currency_Code));
		}
		if(icc.putPDSData(ICCData.EMVTagID._82_Application_Interchange_Profile, icc_request.getApplicationInterchangeProfile()) == false){
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._82_Application_Interchange_Profile));
		}

		if(icc_request.getTerminalCountryCode() != null){
			// Same zero prefix as the currency code above.
			icc.putPDSData(ICCData.EMVTagID._9F1A_Terminal_Country_Code ,'0' + icc_request.getTerminalCountryCode());
		}else{
			missing_fields.addElement(Convert.fromBinToHex(ICCData.EMVTagID._9F1A_Terminal_Country_Code));
		}
		// An absent amount other is sent as twelve zero digits instead of being reported as
		// missing.
		if(icc.putPDSData(ICCData.EMVTagID._9F03_Amount_Other,icc_request.getAmountOther()) == false){
			//need to substitute with zeroes
			icc.putPDSData(ICCData.EMVTagID._9F03_Amount_Other, "000000000000");
		}

		// All missing mandatory tags are reported together in one exception. Each entry is the tag
		// name from ICCData.tag_names followed by the hex tag in brackets, and entries are joined
		// by ",".
		if(missing_fields.size() > 0){
			String tag = null;
			Enumeration e = missing_fields.elements();
			tag = (String)e.nextElement();
			String fields = ICCData.tag_names.get(Convert.fromHexToBin(tag)) + " (" + tag + ") ";
			while(e.hasMoreElements()){
				tag = (String)e.nextElement();
				fields = fields + "," + ICCData.tag_names.get(Convert.fromHexToBin(tag)) + " (" + tag + ") ";
			}
			throw new XMccreditIccConstructionToRemoteFailed(interchange_context, msg_from_tranmgr.getMsgType(), fields);
		}

		//the following fields may be set
		icc.putPDSData(ICCData.EMVTagID._9F34_CVM_Results, icc_request.getCvmResults());
		icc.putPDSData(ICCData.EMVTagID._9F33_Terminal_Capabilities, icc_request.getTerminalCapabilities());
		icc.putPDSData(ICCData.EMVTagID._9F35_Terminal_Type, icc_request.getTerminalType());
		icc.putPDSData(ICCData.EMVTagID._9F1E_IFD_Serial_Number, icc_request.getInterfaceDeviceSerialNumber());
		icc.putPDSData(ICCData.EMVTagID._9F53_Transaction_Category_Code, icc_request.getTransactionCategoryCode());
		icc.putPDSData(ICCData.EMVTagID._84_Dedicated_File_Name, icc_request.getApplicationIdentifier());
		icc.putPDSData(ICCData.EMVTagID._9F09_Terminal_Application_Vers_No, icc_request.getTerminalApplicationVersionNumber());
		icc.putPDSData(ICCData.EMVTagID._9F41_Transaction_Sequence_Counter, icc_request.getTransactionSequenceCounter());

        // Field 55 is set only when private field 25 is present and isIccMode is true; otherwise
        // the message goes out without EMV data.
        msg_to_remote                .putField(
                Iso8583.Bit._055_EMV_DATA,
                Convert.getString(icc.toMsg()));
    }
}

/**
 * Keyed by private field 2 of msg_to_tranmgr, so the switch key must already be set on that
 * message. An entry with the same key replaces the earlier one.
 */
private void insertEntryInSourceHashtable0120(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception{
	SourceHashValue     value = new SourceHashValue();

   	value.amount_cardholder_billing            = msg_from_remote.getField(Iso8583.Bit._006_AMOUNT_CARDHOLDER_BILLING);
   	value.conv_rate_cardholder_billing         = msg_from_remote.getField(Iso8583.Bit._010_CONV_RATE_CARDHOLDER_BILLING);
   	value.date_conversion                      = msg_from_remote.getField(Iso8583.Bit._016_DATE_CONVERSION);
	// For 0120 the field 48 values are not kept; original_additional_data stays null from the
	// constructor.
	value.additional_data = null;
	value.record_data = null;

    value.priv_data                          = msg_from_remote.getField(Iso8583.Bit._127_PRIV_DATA);
    if(msg_from_remote.isFieldSet(Iso8583.Bit._062_INF  ) == true){//field 62 is not always present
    	value.inf_data = msg_from_remote.getField(Iso8583.Bit._062_INF);
    }else{
    	value.inf_data = null;
    }


	//key to hashtable (switch key to tranmgr)
	String                               original_asn = msg_to_tranmgr.getPrivField(2);
    source_hash.put(original_asn, value);
}

private void constructOriginalKeyToTranmgrSource0120(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws XBelvidor{
    	// The original key is "0" + field 7 + field 11 + the PAN switch key digits, which matches
    	// the "A" key built for 0190 except for its first character.
    	msg_to_tranmgr.putPrivField(11,
	                "0" + msg_from_remote.getField(Iso8583.Bit._007_TRANSMISSION_DATE_TIME)
	    		+ msg_from_remote.getField(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR)
	    		+ Utils.getPanSwitchKeyDigits(msg_from_remote.getField(Iso8583.Bit._002_PAN)));
}

private boolean isFinalAuth0120(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
    int msg_type = msg_to_remote.getMsgType();
    // An advice counts as final auth only when it is Maestro AFD and the outgoing type is 0120 or
    // 0121.
    return isMaestroAFD(msg_from_tranmgr, msg_to_remote) && (msg_type == Iso8583.MsgType._0120_ACQUIRER_ADVICE || msg_type == Iso8583.MsgType._0121_ACQUIRER_ADVICE_REPEAT);
}

//****************************************************************************************************************************

	public boolean isSignedOn(IInterchange interchange)
	{
        	// The interchange argument is ignored; one flag covers every call.
        	return signed_on;
	}

	private long getIncrementalAuthTimeOut()
	{
		Properties system_properties = System.getProperties(); // holds system properties that we will be able to query
		String prop = system_properties.getProperty(INCREMENTAL_AUTH_TIME_OUT_PROPERTY);
		
		if(prop == null)
		{
			return DEFAULT_INCREMENTAL_AUTH_EXPIRY ;
		}
		else
		{
			//days to milliseconds
			return (Long.parseLong(prop)*24*60*60*1000);
		}			
	}

//-------------------------------------------------------------------------------
// create and initialize the post worker for IPM
//-------------------------------------------------------------------------------
	private void initIpmWorker(String interchange_name) throws Exception{
		// Get the params for the post worker
        Properties system_properties = System.getProperties();
        // Any of these properties may be absent, and null is then passed to initParams as is.
        String populator_timer_expiry = system_properties.getProperty("belvidor.mccredit.ipm.populator_timer_expiry"); //draw from properties
        String max_transmission_nr    = system_properties.getProperty("belvidor.mccredit.ipm.max_transmission_nr");    //draw from properties
        String advice_timer_expiry    = system_properties.getProperty("belvidor.mccredit.ipm.advice_timer_expiry");    //draw from properties
        String request_timer_expiry   = system_properties.getProperty("belvidor.mccredit.ipm.request_timer_expiry");   //draw from properties
        String retry_limit            = system_properties.getProperty("belvidor.mccredit.ipm.retry_limit");            //draw from properties
		try {
			post_worker = new PostWorker(interchange_name);
		}
		catch(NoClassDefFoundError x){
			recordEvent(x);
			throw new XPostInjectNotInstalled(interchange_context);
		}
		post_worker.initParams(  populator_timer_expiry
							   , max_transmission_nr
                               , advice_timer_expiry
                               , request_timer_expiry
                               , retry_limit
                               , new Object[]{incremental_auths_hash});
	}


	/**
	This method grabs MCC/MCC range data from the database, and stores every MCC of each range inside a Hashtable.
	Ranges that are negative, exceed 9999 or have a start above the end are skipped.
	*/
	private void loadIncrementalAuthMCCLookup() throws SQLException
	{
		Connection                  cn             = null    ;
        CallableStatement           stmt           = null    ;
        ResultSet                   rs             = null    ;

		try{
		    //specific initialization step:
			mcc_lookup_incremental_auths.clear(); //contains Integers objects for all MCC that will be allowed to participate in incremental auth

		    cn   = JdbcUtils.getConnection();
		    stmt = cn.prepareCall("select mcc_start, mcc_end from mcc_mcc_ia");
		    rs = stmt.executeQuery();
		    while (rs.next()) //next
		    {
		        String mcc_start 		= rs.getString("mcc_start");
		        String mcc_end 			= rs.getString("mcc_end");
		        // Integer.valueOf throws on a null or non-numeric column, which ends the whole
		        // reload.
		        int n_mcc_start = Integer.valueOf(mcc_start).intValue();
		        int n_mcc_end = Integer.valueOf(mcc_end).intValue();
		        if(n_mcc_start >= 0																		//no negative
		        && n_mcc_end < 10000																	//no more than 9999
		        && n_mcc_start <= n_mcc_end																//sanity check
		        )
		        {
					// Every MCC of the range is stored, e.g. 5000 to 5002 adds 5000, 5001 and
					// 5002. Overlapping ranges just overwrite the same keys.
					for(int i = n_mcc_start; i <= n_mcc_end; i++)
					{
						Integer current_mcc = new Integer(i);
						mcc_lookup_incremental_auths.put(current_mcc, current_mcc);
					}
				}
			}//while (rs.next())
	 		// The finally cleanup runs again after this call, and on any exception it is the only
	 		// cleanup.
	 		JdbcUtils.commitAndClose(cn, stmt, rs);
		}		
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}

	protected void constructSwitchKeyToTranmgrSource0190(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr, String pan) throws XBelvidor, Exception{
		// A null PAN adds nothing, so the key is then only "A" + field 7 + field 11.
		String new_key = "A" + msg_from_remote.getField(Iso8583.Bit._007_TRANSMISSION_DATE_TIME) + msg_from_remote.getField(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR) + ((pan == null) ? "" : Utils.getPanSwitchKeyDigits(pan));
		msg_to_tranmgr.putPrivField(2, new_key);
	}

	protected String constructOriginalKeyToTranmgrSource0190(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception
	{
		// Unlike the 0120 original key, this one carries no PAN digits.
		return "0" + msg_from_remote.getField(Iso8583.Bit._007_TRANSMISSION_DATE_TIME) + msg_from_remote.getField(Iso8583.Bit._011_SYSTEM_TRACE_AUDIT_NR);
	}

//****************************************************************************************************************************
	private StructuredData putPaymentInd(StructuredData srtuct_data_object, AdditionalDataMcAuth additional_data) {
    	// A StructuredData is created only when subelement 77 exists. With no indicator, the
    	// argument is returned unchanged, which may be null.
    	String payment_transaction_type_indicator = additional_data.getSubElement("77");
    	if(payment_transaction_type_indicator != null){
    		if(srtuct_data_object == null){
    			srtuct_data_object = new StructuredData();
    		}
    		srtuct_data_object.put(StructureDataKeys.PAYMENT_IND, payment_transaction_type_indicator);
    	}
    	return srtuct_data_object;
	}

	/**
	* Check if the specified message is an account status inquiry service message; field 61 Postransstatusind = 8
	**/
	protected boolean isAccountStatusInquiryServiceMessage(Iso8583McAuth msg) throws XBelvidor {
		if(msg.isFieldSet(61)){
			PosDataMcAuth pos_data = new PosDataMcAuth();
			pos_data.fromMsg(msg.getField(61));
			// Only a status indicator of "8" marks an account status inquiry. When field 61 is
			// absent the result is false.
			return("8".equals(pos_data.getField("Pos transaction status indicator")));
		}
		return false;
	}

    protected String getSwitchKeyFromRemoteMessage(Iso8583McAuth msg_from_remote)   throws
                                                                                        XBelvidor
    {

        PrivateDataSink                     pds;
        String                              switchKey = null;

        //if pds present, check for switch key
        if (msg_from_remote.isFieldSet(Iso8583.Bit._127_PRIV_DATA))
        {
            pds = new PrivateDataSink();
            pds.fromMsg(msg_from_remote.getField(Iso8583.Bit._127_PRIV_DATA));

            if (pds.isFieldSet(PrivateDataSink.Field.SWITCH_KEY))
            {
                switchKey = pds.getField(PrivateDataSink.Field.SWITCH_KEY);
            }
        }

        // Null when field 127 or its switch key is absent.
        return switchKey;
    }

	/**
	 * Copy result of 3D secure check from subelement 71 of f48 to priv 30
	 *
	 * @param msg
	 * @param msg_to_tranmgr
	 */

	private void construct3DSecureResultToTranmgrReqMsg(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		if(msg.isFieldSet(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE)){

			AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context);
			additional_data.fromMsg(msg.getMsgType(), ((java.lang.String)msg.getField(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE)).getBytes());

	    	String cavv_result = additional_data.getSubElement("71");
			if(cavv_result != null){

				// Subelement 71 must be at least two characters long, and three when it starts
				// with 05 or 06; shorter values throw StringIndexOutOfBoundsException.
				String subfield1 = cavv_result.substring(0 , 2);
				if("05".equals(subfield1) ||
			   	   "06".equals(subfield1)){

			   		//standardize the result codes
			   		String result = null;
					String subfield2 = cavv_result.substring(2 , 3);
					if("U".equals(subfield2)){
			   			result = "0";
			   		}else if("I".equals(subfield2)){
			   			result = "1";
			   		}else if("V".equals(subfield2)){
			   			result = "2";
			   		}
			   		else{
			   			result = " ";
			   		}

					// Private field 30 is written only for results 05 and 06; otherwise it is left
					// untouched.
					msg_to_tranmgr.putPrivField(30, result);
				}
			}
		}
	}

    /**
     * Only the first match is replaced, e.g. "a-b-c" with '-' to '+' gives "a+b-c". Null is
     * returned as null, and a word without oldChar is returned unchanged.
     */
    protected String replaceFirst(String word, char oldChar, char newChar){

		//This method returns a string resulting from replacing the first occurrence of old_char
		//with new_char
        if (word==null) { return word; }
            int place = word.indexOf(oldChar);
            if (place>-1){
                if (place == 0) {
                    return newChar + word.substring(place+1);
                } else {
                    return word.substring(0,place)+newChar+word.substring(place+1);
                }
            }else{
                return word;
            }
    }

private void insertEntryInSourceHashtable0400(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception{
	SourceHashValue     value = new SourceHashValue();

   	value.amount_cardholder_billing            = msg_from_remote.getField(Iso8583.Bit._006_AMOUNT_CARDHOLDER_BILLING);
   	value.conv_rate_cardholder_billing         = msg_from_remote.getField(Iso8583.Bit._010_CONV_RATE_CARDHOLDER_BILLING);
   	value.date_conversion                      = msg_from_remote.getField(Iso8583.Bit._016_DATE_CONVERSION);

    if(msg_from_remote.isFieldSet(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE) == true){//additional data
    	// additional_data starts as a copy of the received field 48, and original_additional_data
    	// keeps the value as received.
    	value.original_additional_data = msg_from_remote.getField(Iso8583.Bit._048_ADDITIONAL_DATA_PRIVATE);
		value.additional_data = value.original_additional_data;
    }else{
    	value.additional_data = null;
    }
    if(msg_from_remote.isFieldSet(Iso8583.Bit._062_INF  ) == true){
    	value.inf_data = msg_from_remote.getField(Iso8583.Bit._062_INF);
    }else{
    	value.inf_data = null;
    }
	//key to hashtable (switch key to tranmgr)
	String                               original_asn = msg_to_tranmgr.getPrivField(2);
    // Same key rule as the 0120 entry: private field 2 must already be set, and a later message
    // with that key replaces this entry.
    source_hash.put(original_asn, value);
}

}
