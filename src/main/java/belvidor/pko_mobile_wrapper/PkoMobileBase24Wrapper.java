/*
 * Extends a Base24 ISO wrapper to carry mobile payment data between the transaction manager's
 * structured data and a BP token in field 63. On the outbound path,
 * constructPosTokenDataToRemoteSink checks for an OTT code in structured data. If it finds one,
 * constructTokenBp copies the prefixed keys into a TokenBp, which is wrapped in TokenData.
 * Otherwise the parent builds the token. On the inbound path, processTranReqRspFromInterchange
 * lets the parent build the message for the transaction manager. Only on approval does it parse
 * the BP token, and processTokenBp then copies the token's fields into structured data and field
 * 44.
 */
package belvidor.pko_mobile_wrapper;

import belvidor.base24.Base24BicIsoWrapES;
import belvidor.base24.Iso8583Base24;
import belvidor.base24.TokenData;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class PkoMobileBase24Wrapper extends Base24BicIsoWrapES
{
	// to uniquely identify PKO Mobile messages 	
	private static final String	SD_PREFIX						= "PkoMobile:"; 
	
	private static final String	SD_ISSUER_ID					= SD_PREFIX + "IssuerId";
	private static final String	SD_NETWORK_ID					= SD_PREFIX + "NetworkId";
	private static final String	SD_OTT_CODE						= SD_PREFIX + "OTT";
	private static final String	SD_MSISDN						= SD_PREFIX + "Msisdn"; 
	private static final String	SD_PID_ALNOVA					= SD_PREFIX + "PidAlnova";
	private static final String	SD_APP_ID						= SD_PREFIX + "AppId";

	private static final String	SD_APP_ID_TYPE					= SD_PREFIX + "AppIdType";
	/**
	 * From here on, keys are only written by processTokenBp from inbound tokens; constructTokenBp
	 * never reads them.
	 */
	private static final String	SD_AUTH_TYPE					= SD_PREFIX + "AuthType";	
	private static final String	SD_CONFIRMATION					= SD_PREFIX + "Confirmation";	
	private static final String	SD_PIN							= SD_PREFIX + "PIN";	
	private static final String	SD_INSTRUMENT_TYPE				= SD_PREFIX + "InstrumentType";	
	private static final String	SD_INSTRUMENT_DETAILS			= SD_PREFIX + "InstrumentDetails";
	private static final String	SD_PRODUCT_TYPE					= SD_PREFIX + "ProductType";	
	private static final String	SD_SUBPRODUCT_TYPE				= SD_PREFIX + "SubProductType";
	private static final String	SD_TARRIF_CODE					= SD_PREFIX + "TarrifCode";	
	
	/**
	 * Name under which the BP token is stored in, and read from, the TokenData of field 63.
	 */
	private static final String	TOKEN_BP						= "BP";
	
	
	/**
	 * Messages without an OTT code go to the parent unchanged; mobile ones get a TokenData holding
	 * only the BP token.
	 */
	public void constructPosTokenDataToRemoteSink(Iso8583Post msgFromTm, Iso8583Base24 msgToRemote) throws Exception{
		if (!isPkoMobileTransaction (msgFromTm)){
			super.constructPosTokenDataToRemoteSink (msgFromTm, msgToRemote);
		} else {
			TokenData token_data = new TokenData();
			
			token_data.putTokenData (TOKEN_BP, constructTokenBp (msgFromTm));

			// Field 63 then holds only the BP token, because the parent's token building is
			// skipped on this path.
			msgToRemote.putField (63, Convert.getString (token_data.toMsgWithHeader()));

			// point of service code "07" is sent on as "00"
			if ("07".equals (msgFromTm.getField (25))){
				msgToRemote.putField (25, "00");
			}
			
		}
	}
	
	// builds the BP token from the PKO Mobile structured data
	private static String constructTokenBp (Iso8583Post msg) throws XBelvidor{

		// Not null here, since the only caller first passes isPkoMobileTransaction, which requires
		// structured data with an OTT code.
		StructuredData sd = msg.getStructuredData();
		
		TokenBp result = new TokenBp();
		String value;
		
		// Missing keys are skipped, which leaves the defaults set by the TokenBp constructor in
		// place.
		value =	sd.get(SD_ISSUER_ID);
		if (value != null)
			result.putField (TokenBp.Field.THIRD_PARTY_ID_0, value);
		
		value = sd.get(SD_NETWORK_ID);
		if (value != null)
			result.putField (TokenBp.Field.THIRD_PARTY_ID_1, value);
		
		// No null check is needed: the OTT code is present because it is what marks the
		// transaction as mobile, and the constructor gives this field no default.
		result.putField (TokenBp.Field.THIRD_PARTY_ACCT_NUM, sd.get(SD_OTT_CODE));
		
		value =	sd.get(SD_MSISDN);
		if (value != null)
			result.putField (TokenBp.Field.THIRD_PARTY_PHN_NUM_0, value);
		
	    value =	sd.get(SD_PID_ALNOVA);
	    if (value != null)
	    	result.putField (TokenBp.Field.THIRD_PARTY_INVC_NUM_0, value);
	    
		value =	sd.get(SD_APP_ID);
		if (value != null)
			result.putField (TokenBp.Field.THIRD_PARTY_EMAIL_ADD_0, value);
		
		value =	sd.get(SD_APP_ID_TYPE);
		if (value != null)
			result.putField (TokenBp.Field.THIRD_PARTY_EMAIL_ADD_1, value);
			
		// POS code "07" gives mode BLIK; any other value, including an absent field 25, gives IKO.
		if ("07".equals (msg.getField (25))) {
			result.putField (TokenBp.Field.IKO_BLIK, TokenBp.Mode.BLIK);
		} else {
			result.putField (TokenBp.Field.IKO_BLIK, TokenBp.Mode.IKO);
		}
			

		return Convert.getString(result.toMsg());
	}

	/**
	 * True only when structured data exists and has an OTT code; other keys alone do not count.
	 */
	private static boolean isPkoMobileTransaction (Iso8583Post msg) throws XBelvidor
	{
		StructuredData sd = msg.getStructuredData();
		
		// not SD present
		if (sd == null)
			return false;
		
		// at least exist OTT code flag
		if (sd.get(SD_OTT_CODE) != null)
			return true;
		
		return false;
	}
	
	
	/**
	 * Process the BP token data into Iso8583Post structured data.
	 * @param token
	 * @param msg
	 * @throws XBelvidor 
	 */
	public static void processTokenBp (TokenBp token, Iso8583Post msg) throws XBelvidor
	{
		// With no structured data on the message, a new one is created and attached at the end.
		StructuredData sd = msg.getStructuredData();
		if (sd == null)
			sd = new StructuredData();
					
		String value;
		
		value = token.getField (TokenBp.Field.THIRD_PARTY_ID_0);
		// Null and empty token values are skipped, so any value already stored under the key is
		// kept.
		if (value != null && value.length() > 0)
			sd.put (SD_ISSUER_ID, value);

		value = token.getField (TokenBp.Field.THIRD_PARTY_ID_1);
		if (value != null && value.length() > 0)
			sd.put (SD_NETWORK_ID, value);
		
		value = token.getField (TokenBp.Field.THIRD_PARTY_PHN_NUM_0);
		if (value != null && value.length() > 0)
				    sd.put (SD_MSISDN, value);
		
		value = token.getField (TokenBp.Field.THIRD_PARTY_INVC_NUM_0);
		if (value != null && value.length() > 0)
			sd.put (SD_PID_ALNOVA, value);
		
		value = token.getField (TokenBp.Field.THIRD_PARTY_EMAIL_ADD_0);
		if (value != null && value.length() > 0)
			sd.put (SD_APP_ID, value);
		
		value = token.getField (TokenBp.Field.THIRD_PARTY_EMAIL_ADD_1);
		if (value != null && value.length() > 0)
			sd.put (SD_APP_ID_TYPE, value);

		// The three one-character description fields go to the auth type, confirmation and PIN
		// keys.
		value = token.getField (TokenBp.Field.THIRD_PARTY_DESCR_0);
		if (value != null && value.length() > 0)
			sd.put (SD_AUTH_TYPE, value);
		
		value = token.getField (TokenBp.Field.THIRD_PARTY_DESCR_1);
		if (value != null && value.length() > 0)
			sd.put (SD_CONFIRMATION, value);
		
		value = token.getField (TokenBp.Field.THIRD_PARTY_DESCR_2);
		if (value != null && value.length() > 0)
			sd.put (SD_PIN, value);	
		
		value = token.getField (TokenBp.Field.RECIPIENT_EMAIL_ADDR_0);
		if (value != null && value.length() > 0)
				sd.put (SD_INSTRUMENT_TYPE, value);;
		
		value = token.getField (TokenBp.Field.RECIPIENT_EMAIL_ADDR_1);
		if (value != null && value.length() > 0)
				sd.put (SD_INSTRUMENT_DETAILS, value);;
		
		
		value = token.getField (TokenBp.Field.RECIPIENT_EMAIL_ADDR_2);
		if (value != null && value.length() > 0)
				sd.put (SD_PRODUCT_TYPE, value);
		
		value = token.getField (TokenBp.Field.RECIPIENT_EMAIL_ADDR_3);
		if (value != null && value.length() > 0)
				sd.put (SD_SUBPRODUCT_TYPE, value);;
		
		value = token.getField (TokenBp.Field.RECIPIENT_EMAIL_ADDR_4);
		if (value != null && value.length() > 0)
		    sd.put (SD_TARRIF_CODE, value);;
		    		
		// Stored back even when nothing was added, so a newly created structured data is attached
		// empty.
		msg.putStructuredData (sd);
		
		// The recipient number, when non-empty, becomes field 44 of msg.
		value = token.getField (TokenBp.Field.RECIPIENT_NUM);

		if (value != null && value.length() > 0) {
			msg.putField (44, value);
		}
	}
	
	
	/**
	 * For approved responses with a BP token in field 63, copies the token into the first message
	 * for the transaction manager, after the parent has built it.
	 */
	public Action processTranReqRspFromInterchange (IInterchange interchange, Iso8583 msgFromRemote) throws Exception{
		Action result = super.processTranReqRspFromInterchange(interchange, msgFromRemote); 
		Iso8583Post msgToTm = null;
		
		// With no message for the transaction manager there is nothing to enrich, so the parent's
		// action is returned as is.
		if (result.getMsgToTranmgr () == null || result.getMsgToTranmgr ().size() == 0)
			return result;
					
		// Only the first queued message is changed.
		msgToTm = (Iso8583Post)result.getMsgToTranmgr ().elementAt (0);
		
		// Non-approved responses skip token handling entirely.
		if (Iso8583Post.RspCode.isApprove (msgToTm.getField (39)))
			{
			
			if (msgFromRemote.isFieldSet (63)) {
				TokenData tokenData = new TokenData ();
				tokenData.fromMsg (Convert.getData (msgFromRemote.getField (63)));
				
				// A field 63 without a BP token leaves the message untouched, including field 25.
				String tokenBpData = tokenData.getTokenData (TOKEN_BP);
				if (tokenBpData != null) {

					TokenBp tokenBp = new TokenBp ();
					tokenBp.fromMsg (Convert.getData (tokenBpData));
	   				// Field 25 is cleared after the copy, and only when a BP token was present.
	   				processTokenBp (tokenBp, msgToTm);
					
	   				//25
	   				msgToTm.clearField (25);	
									
				} 
			} 
		}
			
		return result;
	}
	
}
