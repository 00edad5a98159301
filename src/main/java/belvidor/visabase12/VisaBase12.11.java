package belvidor.visabase12;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import belvidor.core.currency.Currency;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.SignedAmount;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.Convert;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.PostWorker;

/**
 * Interchange driver that converts between interchange messages (Iso8583Base1) and transaction
 * manager messages (Iso8583Post).
 */
public class VisaBase12 extends AInterchangeDriver8583 {
//	Variables
	boolean		signed_on = false;

	protected String 							station_id;
	protected VisaBase2Incoming					visabase2_incoming;

//	match transaction variables
	protected PersistentTimedHashtable	switch_incremental_auths = null; // hold info about incremental auths for reversals
	/**
	 * Static, so one table is shared by every instance of this driver.
	 */
	static PersistentTimedHashtable		switch_match_shared = null;
	protected PersistentTimedHashtable	switch_match = null;

	//	old behaviour approach
	private boolean old_processing_approach = true;
	
	//	new behaviour approach for belvidor worker
	private PostWorker post_worker = null;
	
	private boolean chk_nodeintgrdrv_config = false;
	
	private static Boolean do_auth_id_base2_matching; // lazy-initialized cache
	
	protected static final String _12_ZEROS;
	protected static final String _8_ZEROS;

	protected void constructNationalPosGeoDataToRemote(
		Iso8583Post		msg,
		Iso8583Base1	msg_to_interchange) 
	throws Exception
	{
		// Without POS geographic data there is nothing to send on.
		if (!msg.isPrivFieldSet(13)) {
			return;
		}
			
		// Only able to construct data if field 43 is present
		if (!msg.isFieldSet(43)) {
			return;
		}

		// Matches only when field 43 from offset 38 onward is exactly "US", i.e. a 40-character
		// field ending in US; a field shorter than 38 characters throws.
		if (msg.getField(43).substring(38).equals("US")) {
			PosGeographicData pos_geographic_data = msg.getPosGeographicData();
			String state_province_code = pos_geographic_data.getStateCode();
			String county_code = pos_geographic_data.getCountyCode();
			String postal_zip_code = pos_geographic_data.getPostalServiceCode();
	
			if (state_province_code == null)
				state_province_code = Convert.resize("", 2, '0', false);
	
			// Field 59 is state (2) + county (3) + postal code, e.g. CA, 037 and 90012 give
			// CA03790012. Without a postal code the county defaults to empty instead of 000, so
			// the field can be just the state.
			if (postal_zip_code != null) {
				postal_zip_code = postal_zip_code.trim();
		
				if (county_code == null)
					county_code = Convert.resize("", 3, '0', false);
			} else {
				postal_zip_code = "";
		
				if (county_code == null)
					county_code = "";
			}

			msg_to_interchange.putField(59, state_province_code + county_code + postal_zip_code);
		}
	}

	public boolean isSignedOn(
		IInterchange	interchange)
	{				
		// The interchange argument is ignored; one flag covers this instance.
		return signed_on;
	}

	protected boolean isMisdispense(
		Iso8583Base1	msg)
	throws 
		Exception
	{
		// No other amounts means no misdispense; otherwise any difference between field 4 and the
		// other-amounts transaction amount counts as one.
		OtherAmounts oa = msg.getOtherAmounts();
		if (oa == null) {
			return false;
		}
		if (msg.getField(4).equals(
			oa.getField(OtherAmounts.Field.AMOUNT_TRAN))) {
			return false;
		} else {
			return true;
		}
	}
	
	private void constructMsgReasonCodeToTranmgrForReversal(
		Iso8583Base1	msg_from_int,
		Iso8583Post		msg_to_tm)
	throws 
		XBelvidor,
		Exception
	{
		// Field 56 is filled from field 63.3 when it holds 2501, 2502 or 2503; otherwise only
		// types 1056 and 1057 get the switch reason code, and other types leave field 56
		// untouched.
		boolean msg_reason_code_set = false;
		
		if (msg_from_int.isFieldSet(63)) {
			String field_63_3 = msg_from_int.getSmsPrivateUse().getField(3);
			
			if (SmsPrivateUse.MsgReasonCode._2501_TRAN_VOIDED_BY_CUST.equals(field_63_3)) {
				msg_to_tm.putField(56, "4000");
				msg_reason_code_set = true;
			}
			if (SmsPrivateUse.MsgReasonCode._2502_TRAN_NOT_COMPLETED.equals(field_63_3)) {
				msg_to_tm.putField(56, "4001");
				msg_reason_code_set = true;
			}

			if (SmsPrivateUse.MsgReasonCode._2503_NO_CONFIRMATION_OF_POS.equals(field_63_3)) {
				msg_to_tm.putField(56, "4013");
				msg_reason_code_set = true;
			}
		}
			
			if (!msg_reason_code_set)
			{
			if (
				(msg_from_int.getMsgType() == 1056) ||
				(msg_from_int.getMsgType() == 1057)
				)
			{
				constructMsgReasonCodeToTranmgrWithSwitchReasonCode(msg_from_int, msg_to_tm);
				}
			}
	}

	protected static boolean doAuthIdBase2Matching()
	{
		if (do_auth_id_base2_matching == null) {
			// Read once on first call; Boolean.getBoolean is true only for the text "true" in any
			// case, and later changes to the property are not seen.
			do_auth_id_base2_matching = new Boolean(Boolean.getBoolean("belvidor.visabase2.do_auth_id_matching"));
		}
		return do_auth_id_base2_matching.booleanValue();
	}
	
	private void constructOriginalPosEntryMode(
		Iso8583Base1	msg_from_int,
		Iso8583Post 	msg_to_tranmgr)
	throws 
		Exception
	{
		if (msg_from_int.isFieldSet(22)) {
			StructuredData structured_data = msg_to_tranmgr.getStructuredData();
			if (structured_data == null) {
				structured_data = new StructuredData();
			}
			// Stored as OriginalPosEntryMode alongside any structured data the message already
			// holds.
			structured_data.put("OriginalPosEntryMode", msg_from_int.getField(22));
			msg_to_tranmgr.putStructuredData(structured_data);
		}
	}

	private Vector constructIssuerScriptsToVisa(
		String		script_template)
	{
		// Null or empty gives null, not an empty vector. Each "|"-separated token is converted
		// from hex to binary; StringTokenizer skips empty tokens, so "||" adds nothing.
		if (script_template == null || "".equals((script_template))) {
			return null;
		}

		StringTokenizer	tokenizer = new StringTokenizer(script_template, "|");
		Vector			scripts = new Vector();
		String			script;

		while (tokenizer.hasMoreTokens()) {
			script = Convert.fromHexToBin((String)tokenizer.nextElement());
			scripts.addElement(script);
		}
		
		return scripts;
	}

	private boolean initBase2Worker(
		String		interchange_name,
		Properties	system_properties)
	throws Exception
	{
		String	populator_timer_expiry = system_properties.getProperty("belvidor.visabase12.populator_timer_expiry");
		String	max_transmission_nr = system_properties.getProperty("belvidor.visabase12.max_transmission_nr");
		String	advice_timer_expiry = system_properties.getProperty("belvidor.visabase12.advice_timer_expiry");
		String	request_timer_expiry = system_properties.getProperty("belvidor.visabase12.request_timer_expiry");
		String	retry_limit_str = system_properties.getProperty("belvidor.visabase12.retry_limit");		
		String	report_rsp_messages = system_properties.getProperty("belvidor.visabase12.report_rsp_messages");		
		
		if (populator_timer_expiry == null) {
			populator_timer_expiry = "600";
		}
		if (max_transmission_nr == null) {
			max_transmission_nr = "3";
		}
		if (advice_timer_expiry == null) {
			advice_timer_expiry = "30";
		}
		if (request_timer_expiry == null) {
			request_timer_expiry = "60";
		}
		if (retry_limit_str == null) {
			retry_limit_str = "3";
		}
		if (report_rsp_messages == null) {
			report_rsp_messages = "0";
		}
		
		// If PostWorker cannot be loaded this returns false and post_worker keeps its previous
		// value.
		try {
			post_worker = new PostWorker(interchange_name);
		} catch (java.lang.NoClassDefFoundError x) {
			return false;
		}
		// The tables are handed over as the fields hold them now; reassigning these fields later
		// does not reach the worker.
		post_worker.initParams(
			populator_timer_expiry,
			max_transmission_nr,
			advice_timer_expiry,
			request_timer_expiry,
			retry_limit_str,
			report_rsp_messages,
			(Object[])(new Object[] {
				switch_match,
				switch_match_shared,
				station_id,
				switch_incremental_auths
			}));

		return true;
	}

	protected String getDigitsOfPanForSwitchKey(
			int nr_of_digits, 
			String pan) 
	throws XBelvidor 
	{
		String pan_digits;
		int	last_digits = 4;
		
		if (nr_of_digits < last_digits) {
			last_digits = nr_of_digits;
		}

		// The key is the last four PAN digits followed by the first nr_of_digits minus four, so
		// its length is always nr_of_digits. For nr_of_digits 10 and PAN 4000123456789012 this
		// gives 9012 then 400012, i.e. 9012400012. Below four, only the last nr_of_digits digits
		// are used.
		int min_length = nr_of_digits - last_digits;
		
		int pan_length = pan.length();
		// A PAN no longer than the tail is only resized to the key length with '0' fill.
		if (pan_length <= last_digits) {
			return Convert.resize(pan, nr_of_digits, '0', true);
		}
		// A PAN shorter than the leading part is zero-filled to that length first, so both
		// substrings below stay in range.
		if (pan_length < min_length) {
			pan_length = min_length;
			pan = Convert.resize(pan, pan_length, '0', true);
		}
		pan_digits = pan.substring(pan_length - last_digits);
		pan_digits = pan_digits + pan.substring(0, min_length);
		return pan_digits;
	}
	
	protected boolean isOCT(
		Iso8583Base1 msg_from_int) 
	throws Exception 
	{
		ProcessingCode pc = msg_from_int.getProcessingCode();
		if (pc != null) {
			String tran_type = pc.getTranType();
			// True only for tran type 26; a missing processing code gives false.
			if ("26".equals(tran_type)) {
				return true;
			}
		}
		return false;
	}
	
	protected AdditionalAmounts getAddtionalAmountsForTM(
		Iso8583Base1	msg_from_int) 
	throws 
		XBelvidor
	{
		// Absent field 54 gives null, not an empty set.
		if (!msg_from_int.isFieldSet(54)) {
			return null;
		}
		String	additional_amounts = msg_from_int.getField(54);
		String	additional_amounts_for_tm = "";
		// Field 54 is read as 20-character blocks and a trailing partial block is ignored. A block
		// whose character at index 7 is '0' is dropped, so 40 characters holding one such block
		// yield 20, and dropping all yields an empty AdditionalAmounts.
		int		amounts_qty = additional_amounts.length() / 20;
		
		for (int count = 1; count <= amounts_qty; count ++) {
			String additional_amount = additional_amounts.substring(0, 20);
			if (count < amounts_qty) {
				additional_amounts = additional_amounts.substring(20);
			}
			if (!"0".equals(additional_amount.substring(7,8))) {
				additional_amounts_for_tm = additional_amounts_for_tm + additional_amount;
			}
		}

		return new AdditionalAmounts(additional_amounts_for_tm);
	}

	public Action processAcquirerReconAdvRspFromTranmgr(
		IInterchange	interchange,
		Iso8583Post		msg)
	throws
		Exception
	{
		// With chk_nodeintgrdrv_config set the response is answered with an empty Action and not
		// passed on.
		if (!chk_nodeintgrdrv_config ) {
			if (!old_processing_approach) {
				return post_worker.processRspMsgFromTranmgr(interchange, msg);
			} else {
				return visabase2_incoming.processAcquirerReconAdvRspFromTranmgr();
			}
		}
		
		return new Action();
	}


	private void processIncrementalRevAdvToTranmgr(
		Iso8583Base1	msg_from_interchange,
		Iso8583Post		msg_to_tranmgr)
	throws XBelvidor, SQLException
	{
		String original_switch_key = msg_to_tranmgr.getPrivField(11);
		// Both branches move private field 11 to the last matching incremental; only a full
		// reversal gets a new switch key.
		if (msg_from_interchange.isFieldSet(95)) {
			// partial reversal
			original_switch_key = InterchangeHelper.getLastMatchingIncremental(
				original_switch_key,
				msg_from_interchange,
				switch_incremental_auths,
				false);
			// construct structured data with partial reversal info
			msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalToTranmgr(msg_to_tranmgr));
		} else {
			// full reversal
			original_switch_key = InterchangeHelper.getLastMatchingIncremental(
				original_switch_key,
				msg_from_interchange,
				switch_incremental_auths,
				true);
			CaselessHashtable original_switch_key_cht = (CaselessHashtable)switch_incremental_auths.get(original_switch_key);
			// Falls back from the last incremental to the one before it, and only when no previous
			// key can be built, to the key the message arrived with.
			if (original_switch_key_cht == null) {
				// find the previous incremental auth key
				String previous_key = InterchangeHelper.constructPreviousIncrementalAuthSwitchKeyToTranmgr(original_switch_key);
				if (previous_key != null) {
					original_switch_key_cht = (CaselessHashtable)switch_incremental_auths.get(previous_key);
				} else {
					// fall back to the original key
					original_switch_key_cht = (CaselessHashtable)switch_incremental_auths.get(
						msg_to_tranmgr.getPrivField(11));
				}
			}
			if (original_switch_key_cht != null) {
				String original_amount = (String)original_switch_key_cht.get("tran_amount");
				if (original_amount != null) {
					// reversal amount larger than the matched incremental auth amount
					long tran_amount_l = Long.valueOf(msg_from_interchange.getField(4));
					long original_amount_l = Long.valueOf(original_amount);
					if (tran_amount_l > original_amount_l) {
						// set zero replacement amounts
						msg_to_tranmgr.putReplacementAmounts(new ReplacementAmounts(
							_12_ZEROS, _12_ZEROS,
							"D",
							_8_ZEROS, "D",
							_8_ZEROS));
						msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalToTranmgr(msg_to_tranmgr));
					}
				}
			}			
			// new switch key
			msg_to_tranmgr.putPrivField(2, InterchangeHelper.getRandomSwitchKey());
		}		
		// Built while private field 11 still holds the key the message arrived with; it is
		// replaced just below.
		msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalRevAmountToTranmgr(msg_from_interchange, msg_to_tranmgr));

		// set private field 11 to the last incremental for both partial and full
		msg_to_tranmgr.putPrivField(11, original_switch_key);

		// save the switch key and the amount as a reversal
		CaselessHashtable reversal_item = new CaselessHashtable();
		reversal_item.put("next_switch_key", "NOT_SET");
		reversal_item.put("curr_date_time", msg_from_interchange.getField(7));
		reversal_item.put("tran_amount", msg_from_interchange.getField(4));
		reversal_item.put("match_type", "R");
 
		// Kept under the key in private field 2 for 180000 ms (three minutes); for a full reversal
		// that is the new random key.
		switch_incremental_auths.put(msg_to_tranmgr.getPrivField(2), reversal_item, 180000L);
	}

	protected Iso8583Post constructCardActivationResponseToTranmgr(
			IInterchange interchange, 
			Iso8583Base1 msg) 
	throws Exception 
	{
		// Construct	
		Iso8583Post msg_to_tranmgr = new Iso8583Post();			
		// Only 1040 and 1072 are mapped; any other type leaves the message type unset.
		if (msg.getMsgType() == 1040) {
			msg_to_tranmgr.putMsgType(1552);
		} else if (msg.getMsgType() == 1072) {
			msg_to_tranmgr.putMsgType(1568);
		}	
		
		msg_to_tranmgr.copyFieldFrom(2, msg);
		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(14, msg);
		msg_to_tranmgr.copyFieldFrom(18, msg);
		msg_to_tranmgr.copyFieldFrom(23, msg);
		msg_to_tranmgr.copyFieldFrom(32, msg);
		msg_to_tranmgr.copyFieldFrom(35, msg);
		msg_to_tranmgr.copyFieldFrom(33, msg);
		msg_to_tranmgr.copyFieldFrom(37, msg);
		msg_to_tranmgr.copyFieldFrom(41, msg);
		msg_to_tranmgr.copyFieldFrom(42, msg);
		msg_to_tranmgr.copyFieldFrom(43, msg);
		
		// The processing code rules read the outgoing message type, so putMsgType must come before
		// this call.
		constructCardActivationProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		constructSystemsTraceAuditNrToTranmgr(msg, msg_to_tranmgr);
		constructTimeLocalToTranmgr(msg_to_tranmgr);
		constructDateLocalToTranmgr(msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructEchoDataToTranmgrSource(msg, msg_to_tranmgr);
		constructPosDataCodeToTranmgr(msg, msg_to_tranmgr);
		constructSwitchKeyToTranmgrSource(msg, msg_to_tranmgr);
		constructExtendedTransactionTypeToTranmgr(msg, msg_to_tranmgr);
		
        return msg_to_tranmgr;
	}

	protected Iso8583Post constructPinManagementReversalAdviceToTranmgr(
			IInterchange	interchange, 
			Iso8583Base1	msg) 
	throws Exception 
	{
		// Construct
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(1568);

		msg_to_tranmgr.copyFieldFrom(2, msg);
		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(14, msg);
		msg_to_tranmgr.copyFieldFrom(18, msg);
		msg_to_tranmgr.copyFieldFrom(23, msg);
		msg_to_tranmgr.copyFieldFrom(32, msg);
		msg_to_tranmgr.copyFieldFrom(33, msg);
		msg_to_tranmgr.copyFieldFrom(37, msg);
		msg_to_tranmgr.copyFieldFrom(39, msg);
		msg_to_tranmgr.copyFieldFrom(41, msg);
		msg_to_tranmgr.copyFieldFrom(42, msg);
		msg_to_tranmgr.copyFieldFrom(43, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);
		
		constructPinManagementProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		constructSystemsTraceAuditNrToTranmgr(msg, msg_to_tranmgr);
		constructTimeLocalToTranmgr(msg_to_tranmgr);
		constructDateLocalToTranmgr(msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructTrack2DataToTranmgr(msg, msg_to_tranmgr);		
		constructPinManagementMsgReasonCodeToTranmgr(msg, msg_to_tranmgr);		
		constructEchoDataToTranmgrSource(msg, msg_to_tranmgr);
		constructPosDataCodeToTranmgr(msg, msg_to_tranmgr);
		constructSwitchKeyToTranmgrSource(msg, msg_to_tranmgr);
		constructOriginalKeyToTranmgr(msg, msg_to_tranmgr);	
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructIccDataRequestToTranmgr(msg, msg_to_tranmgr);
		constructOriginalNodeToTranmgr(msg, msg_to_tranmgr);
		constructExtendedTransactionTypeToTranmgr(msg, msg_to_tranmgr);
		
        return msg_to_tranmgr;
	}
	
	protected void constructFraudAlertPrimaryAccountNumberToTranmgr(
		AdditionalDataFraudAlert	field_48,
		Iso8583Post					msg_to_tm) 
	throws 
		Exception
	{
		//	Construct Primary Account Number, stripping the space padding
		msg_to_tm.putField(2, Convert.strip(field_48.getField("Primary Account Number\t\t\t\t\t"), ' ', true, 0));
	}

	protected void constructCardActivationProcessingCodeToTranmgr(
			Iso8583Base1 msg_from_int,
			Iso8583Post msg_to_tranmgr) 
	throws 
		Exception 
	{
		String merchant_type = msg_from_int.getField(18);
		ProcessingCode pc_from_int = msg_from_int.getProcessingCode();
		String from_account = pc_from_int.getFromAccount();
		String to_account = pc_from_int.getToAccount();
		String tran_type = pc_from_int.getTranType();
		
		if (msg_to_tranmgr.getMsgType() != 1536 &&
			msg_to_tranmgr.getMsgType() != 1552 &&
			msg_to_tranmgr.getMsgType() != 1568)
		{
			if (msg_to_tranmgr.getMsgType() == 1072) {
				// Merchant refund reversal conversion: 28 or a top-up OCT becomes 21
				if ("28".equals(tran_type) || isTopUpOCT(msg_from_int)) {
					tran_type = "21";
				}
			} else if (msg_from_int.getMsgType() == 1056 && "72".equals(tran_type)) {
				// Account transfers: 72 becomes 91
				tran_type = "91";		
			}
		} else {
			// Account transfers: 72 becomes 91 when not from an ATM
			if ("72".equals(tran_type) && !Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
				tran_type = "91";
			}
		}

		msg_to_tranmgr.putProcessingCode(
			new ProcessingCode(tran_type, from_account, to_account));
	}

	protected void constructFraudAlertAmountTransactionToTranmgr(
		AdditionalDataFraudAlert	field_48,
		Iso8583Post					msg_to_tm) 
	throws 
		Exception
	{
		//	Construct Transaction Amount
		String amt = field_48.getField("Transaction Amount\t\t\t\t\t\t");
		String amt_num = null;
		
		//	Basic sanity check. Check if there are any decimals in the amount, remove them
		int length = (amt != null) ? amt.length() : 0;		
		// For a 13-character amount such as 0000001234.56 the point at index 10 is dropped, giving
		// 000000123456. An amount without a point two places from the end, shorter than 13, or
		// null goes into field 4 as it is.
		if (amt != null && length >= 13 && amt.charAt(length - 3) == '.') {
			//	remove .
			amt_num = amt.substring(0, 10) + amt.substring(11, 13);
		} else {
			amt_num = amt;
		}
		
		msg_to_tm.putField(4, amt_num);
	}

	protected void constructAmountSettleToTranmgr(
		Iso8583Base1	msg_from_int,
		Iso8583Post		msg_to_tm)
	throws 
		Exception
	{
		// Copy field 6 into field 5
		if (msg_from_int.isFieldSet(6)) {
			msg_to_tm.putField(5, msg_from_int.getField(6));
		}
	}

	private void constructAmountSettlementFeeToTranmgr(
		Iso8583Base1	msg_from_remote,
		Iso8583Post		msg_to_tranmgr)
	throws 
		Exception
	{
		// Field 29 is field 28 times the rate in field 9, keeping field 28's sign, as 8 digits. It
		// needs fields 5, 28 and 9 on the outgoing message, so it must run after they are built;
		// otherwise nothing is set.
		if (	msg_to_tranmgr.isFieldSet(5) &&
			msg_to_tranmgr.isFieldSet(28) &&
			msg_to_tranmgr.isFieldSet(9)
			)
		{
			double tm_rate = Currency.getRate(msg_to_tranmgr.getField(9));
			SignedAmount tm_field28 = msg_to_tranmgr.getAmountTranFee();
			double tm_tran_fee = Convert.fromStringToDouble(tm_field28.getAmount());
			double tm_settle_fee = tm_tran_fee * tm_rate;		
			SignedAmount tm_field29 = new SignedAmount(
				tm_field28.getSign(),
				Convert.fromDoubleToUnsignedLongString(tm_settle_fee, 8));
			msg_to_tranmgr.putAmountSettleFee(tm_field29);
		}
	}

	protected void constructConvRateSettleToTranmgr(Iso8583Base1 msg_from_int,	Iso8583Post msg_to_tm) throws Exception
	{
		String modified_conversion_rate = null;
		if (shouldUpdateConversionRateToTransactionManager() &&
			msg_from_int.isFieldSet(10) &&
			msg_from_int.isFieldSet(4) &&
			msg_from_int.isFieldSet(6))
		{
			String visa_conv_rate_str = msg_from_int.getField(10);
			double visa_tran_amount = Convert.fromStringToDouble(msg_from_int.getField(4));
			double visa_billing_amount = Convert.fromStringToDouble(msg_from_int.getField(6));
			
			// A zero amount skips the check, so field 10 goes through unchanged and no division by
			// zero happens.
			if (visa_tran_amount > 0) {
				double visa_rate = Currency.getRate(visa_conv_rate_str);
				int currency_diffs = 0;
				// The loops count powers of ten between the field 10 rate and billing over
				// transaction amount; a ratio that rounds below 9 counts as the same magnitude.
				// With amounts 1000 and 50000 (ratio 50) and a rate of 0.5, the count is -2 and
				// the rate sent becomes 0.5 times 100, i.e. 50.
				double calc_rate = visa_billing_amount / visa_tran_amount;
				
				// count the powers of ten between the given and the calculated rate
				if (visa_rate > calc_rate) {
					while ((Math.round( (visa_rate / calc_rate) ) >= 9)) {
						visa_rate /= 10;
						currency_diffs++;
					}
				} else {
					while ((Math.round( (calc_rate / visa_rate) ) >= 9)) {
						calc_rate /= 10;
						currency_diffs--;
					}
				}
				
				if (currency_diffs != 0) {
					double tm_rate = Currency.getRate(visa_conv_rate_str) * Math.pow(10, -(currency_diffs));
					modified_conversion_rate = Currency.getRate(tm_rate);
				}
			}
		}
		
		if (modified_conversion_rate != null) {
			System.out.println(modified_conversion_rate);
			msg_to_tm.putField(9, modified_conversion_rate);
		} else {
			msg_to_tm.putField(9, msg_from_int.getField(10));
		}
	}

    /**
     * This function is used to construct Transaction Manager's POS Entry Mode field (field 22)
     * @param msg message to use when constructing POS Entry Mode
     * @param msg_to_tranmgr message in which POS Entry Mode is constructed
     */
	protected void constructPosEntryModeToTranmgr(
        Iso8583Base1    msg,
        Iso8583    		msg_to_tranmgr
        )
        throws Exception
    {
        PosEntryMode pos_entry_mode = null;

        if (msg.isFieldSet(22))
        {
            String rm_pem = msg.getField(22);

            String pan_entry_mode = rm_pem.substring(0, 2);
            
            // Only the first three characters of field 22 are used; with PAN entry mode 96, 961
            // becomes 011.
            if (pan_entry_mode.equals("96"))
            {
                pos_entry_mode = new PosEntryMode(msg.getField(22).substring(0, 3));
                // pan entry mode 96 is passed on as 01
                pos_entry_mode.putPanEntryMode("01");
            }
            else
            {
                pos_entry_mode = new PosEntryMode(msg.getField(22).substring(0, 3));
            }
        }
        else // Conversion logic
        {
            // Without field 22, POS condition code 08 gives 010 and anything else 000.
            if ("08".equals(msg.getField(25)))
            {
                pos_entry_mode = new PosEntryMode("010");
            }
            else  // Default pan/pem
            {
                pos_entry_mode = new PosEntryMode("000");
            }
        }

        msg_to_tranmgr.putPosEntryMode(pos_entry_mode);
	}
}
