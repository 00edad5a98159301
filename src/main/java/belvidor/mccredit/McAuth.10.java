package belvidor.mccredit;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Properties;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.mccredit.eventrecorder.events.AuthRspNegAckFailed;
import belvidor.mccredit.eventrecorder.events.AuthRspNegAckIgnored;
import belvidor.mccredit.eventrecorder.events.AuthRspNegAckReceivedFromMastercard;
import belvidor.mccredit.xml.MasterCardFileUpdate.MasterCardFileUpdate;

/**
 * <p>
 * Title: McAuth Description: The McAuth implements the MC Credit
 * Authorization interchange
 * </p>
 * 
 */

public class McAuth extends AInterchangeDriver8583 {

	// /////////////////////////////////////////////////////////////////////////
	// MEMBER DATA
	// /////////////////////////////////////////////////////////////////////////

	String source_node_name = null;
	boolean signed_on = false;
	boolean signing_on = false;
	boolean signing_off = false;
	boolean disconnected_event = false;
	int state = 0;
	boolean activation_manual_sign_on = false;
	boolean activation_automatic_sign_on = false;

	protected String group_id = "";
	protected String extended_group_id = "";
	String service_ind = "";
	protected String forwarding_inst = "";
	protected String password = "";
	/**
	 * The value is in milliseconds; 600000 is 10 minutes.
	 */
	int saf_timeout = 600000;
	String sign_off_timer = "sign off timer";
	String saf_timer = "saf timer";

	// MCC numbers for which incremental authorizations are tracked
	private Hashtable mcc_lookup_incremental_auths = new Hashtable();
	// Used to keep track of Incremental transactions
	private PersistentTimedHashtable incremental_auths_hash = null;
	// The interchange context
	private InterchangeContext interchange_context = null;
	private ICounterNumeric neg_ack_counter;
	private ICounterFractional neg_ack_avg_sql_time;
	private boolean saf_processing = true;
	/**
	 * This is parsed as an integer; a zero value keeps security info off sign-on requests.
	 */
	String issuer_pin_key_index = "0001";
	boolean issuer_kwp_configured = false;
	private static belvidor.core.ipc.SecurityManager security_manager = null;

	static Integer RECURRING_ACTIVATION_TIMEOUT;

	// /////////////////////////////////////////////////////////////////////////
	// METHODS
	// /////////////////////////////////////////////////////////////////////////

	public void constructAuthAdviceToTransactionManager(IInterchange interchange, Iso8583McAuth msg_from_remote,
			Action action) throws Exception {
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(msg_from_remote.getMsgType());
		msg_to_tranmgr.copyFieldFrom(2, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(7, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(11, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(16, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(18, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(28, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(32, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(33, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(35, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(38, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(39, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(49, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(54, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(67, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(102, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(103, msg_from_remote);

		constructProcessingCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAmountTransactionToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAmountSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructConvRateSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructTimeLocalToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructDateLocalToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructDateExpireToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPosEntryModeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCardSeqNrToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPosConditionCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAmountSettleFeeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptTermIdToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptIdToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptNameLocationToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCurrencyCodeSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructMessageReasonCodeToTranmgrSource0120(msg_from_remote, msg_to_tranmgr);
		constructEchoDataToTranmgrSource0120(msg_from_remote, msg_to_tranmgr);
		constructReplacementAmountsToTranmgrSource0120(msg_from_remote, msg_to_tranmgr);
		constructPosDataCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructSwitchKeyToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAuthorizationProfileToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructRetentionDataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPOSGeographicDataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg_to_tranmgr, msg_from_remote);
		constructUcafDataToTranmgr(msg_from_remote, msg_to_tranmgr);

		insertEntryInSourceHashtable0120(msg_from_remote, msg_to_tranmgr);

		/*
		 * Hook for Incremental Authorization code. If the MCC in
		 * field 18 exists in the MCCs to track, then
		 * save incremental transaction details in the incremental auths hashtable.
		 */
		processIncrementalAuthFromInterchange(msg_from_remote, msg_to_tranmgr);

		// The incremental hook above reads the switch key from private field 2 and may overwrite
		// private field 11 and the structured data. It must therefore run after
		// constructSwitchKeyToTranmgrSource and constructStructuredDataToTranmgr.
		action.putMsgToTranmgr(msg_to_tranmgr);
	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// T R A N S A C T I O N M A N A G E R R E Q U E S T
	//
	// /////////////////////////////////////////////////////////////////////////

	private String constructTranStatus(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws Exception {
		String tran_status = null;
		PosDataCode pos_data_code_tranmgr = new PosDataCode(msg_from_tranmgr.getField(123));
		boolean is_ecommerce = isECommerceTransaction(msg_from_tranmgr);
		String pos_cond_code = msg_from_tranmgr.getField(25);
		String cardholder_present = pos_data_code_tranmgr.getCardholderPresent();
		String tran_type = msg_from_tranmgr.getProcessingCode().getTranType();

		// The order of these tests decides the status. A final 0120 auth wins over everything,
		// then Maestro AFD, then tran type 37 or a zero-amount purchase that is neither PIN
		// management nor recurring. A non-numeric field 4 throws NumberFormatException.
		if (isFinalAuth0120(msg_from_tranmgr, msg_to_remote)) {
			tran_status = "0";
		} else if (isMaestroAFD(msg_from_tranmgr, msg_to_remote)) {
			tran_status = "4";
		} else if ("37".equals(tran_type)
				|| ("00".equals(tran_type) && msg_from_tranmgr.isFieldSet(4)
						&& (Long.parseLong(msg_from_tranmgr.getField(4)) == 0) && !isPinMgmtReqMsgFromTM(msg_from_tranmgr) && !isRecurringTransaction(msg_from_tranmgr))) {
			tran_status = "8";
		}

		else {

			// Field 25 must be set to reach here, since equals is called on it.
			if (pos_cond_code.equals("06")) {
				tran_status = "4";
			}
			else if (msg_from_tranmgr.isPrivFieldSet(32)
					&& (msg_from_tranmgr.getPrivField(32).charAt(0) == '1' || msg_from_tranmgr.getPrivField(32)
							.charAt(0) == '2')
					&& ("3".equals(cardholder_present) || "4"
							.equals(cardholder_present)) && !is_ecommerce) {
				tran_status = "2";
			}

			else if (isAcquirerFinanced(msg_from_tranmgr, msg_to_remote)) {
				tran_status = "4";
			} else {
				tran_status = "0";
			}

		}
		return tran_status;
	}

	// /////////////////////////////////////////////////////////////////////////
	// M C C 1 0 4 : L O G I C P R O C E S S I N G
	// /////////////////////////////////////////////////////////////////////////
	/**
	 * Used to construct a 104 record data.
	 * 
	 */
	String constructMcc104RecordData(MasterCardFileUpdate mc_file_update, Iso8583Post msg_from_tranmgr) throws XBelvidor {
		String record_data = "";

		/* Account number, resized to 19 characters */
		record_data = msg_from_tranmgr.getField(2);
		// The field is padded with spaces to 19 characters, so the fields that follow start at
		// fixed offsets.
		record_data = Convert.resize(record_data, 19, ' ', true);

		/* Customer ID - group id */
		MasterCardFileUpdate104 mcc104 = new MasterCardFileUpdate104(mc_file_update.getRecordData());

		// The customer ID comes out as 6 characters when group_id has 5, 6 or 16 characters. For
		// example, "12345" becomes "012345", and a 16-character id keeps only its first 5 after
		// the leading 0.
		if (group_id.length() == 6) {
			record_data += group_id;
		} else if (group_id.length() == 16) {
			record_data += "0" + group_id.substring(0, 5);
		} else {
			record_data += "0" + group_id;
		}

		/* Card Program */
		record_data += mcc104.getField("Card Program");

		/* File Code - always 04 */
		record_data += "04";

		/* Entry Reason */
		record_data += mcc104.getField("Entry Reason");

		/* Pad */
		String filler = "";
		// This adds 25 spaces of filler between the entry reason and the regional indicators.
		filler = Convert.resize(filler, 25, ' ', true);
		record_data += filler;

		/* Regional indicators */
		record_data += mcc104.getField("Regional INdicator Country Sub-country Purge Date");

		return record_data;

	}

	/**
	 * Used to construct the banknet data hashtable key.
	 */
	private String constructBanknetDataHashtableKey(Iso8583McAuth msg_from_remote) throws Exception {
		// The key is the first 9 characters of field 63, then field 15, then two spaces. Field 63
		// must be set and at least 9 characters long, or substring throws.
		return msg_from_remote.getField(63).substring(0, 9) + msg_from_remote.getField(15) + "  ";
	}

	private Integer getRecurringActivationTimeoutValue() {

		// Read the value from the system properties, if present
		Properties system_properties = System.getProperties();

		// When present, the system property overrides the static default. A non-numeric value
		// throws NumberFormatException.
		String prop = system_properties.getProperty("belvidor.mccredit.recurring_activation");
		if (prop == null) {
			return RECURRING_ACTIVATION_TIMEOUT;
		}
		int recurring_activation_value = Integer.parseInt(prop);

		return new Integer(recurring_activation_value);
	}

	private boolean isActivationConfigured() {
		return (activation_manual_sign_on || activation_automatic_sign_on);
	}

	private boolean isMoneySendTransactionIssuer(Iso8583McAuth msg) throws XBelvidor {

		String merchant_type = null;
		String payment_transaction_type_indicator = null;

		// Both fields 18 and 48 are needed. Only MCC 6536 or 6537 with a valid sub-element 77
		// counts.
		if (msg.isFieldSet(18) && msg.isFieldSet(48)) {
			merchant_type = msg.getField(18);
			AdditionalDataMcAuth additional_data = new AdditionalDataMcAuth(interchange_context);
			additional_data.fromMsg(msg.getMsgType(), msg.getField(48).getBytes());
			payment_transaction_type_indicator = additional_data
					.getSubElement("77");

			if (("6536".equals(merchant_type) || "6537".equals(merchant_type))
					&& payment_transaction_type_indicator != null && isvalidTranTypeIndicator(payment_transaction_type_indicator))
				return true;
		}
		return false;
	}

	/**
	 * gets the subelement of AdditionalData given the subelement, as a string
	 * 
	 */
	protected String getSubElementOfAdditionalData(Iso8583McAuth msg, String tag) throws XBelvidor {
		String length_indicator;
		if (!msg.isFieldSet(48))
			return null;

		AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
		add_data.fromMsg(msg.getMsgType(), Convert.getData(msg.getField(48)));
		String tag_value = add_data.getSubElement(tag);
		String subelement_value = null;

		if (tag_value != null) {
			// The length is zero-padded to two digits, so a 7-character value gives TCC + tag +
			// "07" + value. The method returns null when field 48 is unset or lacks the tag.
			length_indicator = Convert.resize(String.valueOf(tag_value.length()), 2, '0', false);
			subelement_value = add_data.getTCC() + tag + length_indicator + tag_value;
		}
		if (subelement_value == null) {
			return null;
		} else {
			return subelement_value;
		}
	}

	/**
	 * Obfuscate the input if PP has been configured to desensitise event data.
	 * Make no change to the input if event data must not be desensitised.
	 * 
	 * @param track_str
	 *            A card track in its original state
	 * @return The <code>track_str</code> parameter with all characters replaced
	 *         by an asterisk, if PP has been configured to desensitise event
	 *         data. Or the original <code>track_str</code>, if not.
	 */
	private String getPrintableTrackData(String track_str) {
		if (track_str != null && SystemProperties.shouldDesensitizeEventData()) {
			// The result has the same length as the input, all asterisks. Null is returned
			// unchanged.
			track_str = Convert.resize("", track_str.length(), '*', true);
		}
		return track_str;
	}

	/**
	 * Checks and stores incremental authorizations.
	 * 
	 */
	private void processIncrementalAuthFromInterchange(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
			throws Exception {

		Integer mcc_from_interchange;
		String mcc = msg_from_remote.getField(18);

		if (mcc != null) {
			mcc_from_interchange = Integer.valueOf(mcc);

			// Hashtable.contains tests values, not keys, so the tracked MCCs must be stored as
			// Integer values to match. A non-numeric field 18 makes Integer.valueOf above throw
			// NumberFormatException.
			if (mcc_lookup_incremental_auths.contains(mcc_from_interchange)) {

				/* the reference TID, or else the start of the banknet data, keys the entry */
				String hash_key = null;
				String ref_data = InterchangeHelper.getReferenceTIDFromRemoteMsg(msg_from_remote, interchange_context);

				if (ref_data == null && msg_from_remote.isFieldSet(63)) {
					String banknet_data = msg_from_remote.getField(63);
					if (banknet_data.length() >= 9) {
						ref_data = banknet_data.substring(0, 9);
					}
				}

				String switch_key = msg_to_tranmgr.getPrivField(2);
				String safe_pan = security_manager.getPanReference(msg_from_remote.getField(2));

				// If neither a reference TID nor 9 characters of field 63 were found, StringBuffer
				// appends the text "null". All such auths for one PAN then share a key.
				hash_key = new StringBuffer().append(ref_data).append(safe_pan).toString();

				CaselessHashtable new_entry_cht = new CaselessHashtable();
				new_entry_cht.put("next_switch_key", switch_key);
				new_entry_cht.put("curr_date_time", msg_from_remote.getField(7));
				new_entry_cht.put("tran_amount", msg_from_remote.getField(4));

				if (!incremental_auths_hash.containsKey(hash_key)) {
					incremental_auths_hash.put(hash_key, new_entry_cht);

				}// end not contains hash_key
				else {

					String chained_switch_key = InterchangeHelper.getLastMatchingIncremental(incremental_auths_hash, hash_key);

					// A repeated key chains the new auth under the last matching switch key, not
					// under hash_key. Nothing is chained when this switch key is already stored or
					// equals that last key.
					if (!incremental_auths_hash.containsKey(switch_key) && chained_switch_key != null
							&& !switch_key.equals(chained_switch_key)) {
						// chain this incremental to the last matching one
						incremental_auths_hash.put(chained_switch_key, new_entry_cht);
						msg_to_tranmgr.putPrivField(11, chained_switch_key);
						msg_to_tranmgr.putStructuredData(InterchangeHelper.constructStructuredDataIncrementalToTranmgr(msg_to_tranmgr));
					}

				} // end else contains hash_key

			}// end if mc_lookup has mcc_from_interchange

		}// end if mcc is not null

	} // end processIncrementalAuthFromInterchange

	public Action processAuthRspNegAckFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		boolean ignore_0190 = false;
		String switch_key_0400 = new String();

		// The counter is bumped before the format check, so malformed 0190s are counted too.
		neg_ack_counter.increment(1);

		Iso8583McAuth msg_from_remote = (Iso8583McAuth) msg;
		msg_from_remote.checkIfFormatFailureOccurred();
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		Action action = new Action();

		recordEvent(new AuthRspNegAckReceivedFromMastercard(new String[] { msg_from_remote.getField(11), msg_from_remote.getField(63) }));

		long start_time = System.currentTimeMillis();

		String orig_key_part = constructOriginalKeyToTranmgrSource0190(msg_from_remote, msg_to_tranmgr);

		String sql_query = "{call mccredit_get_fields_for_rev(?,?,?)}";
		Connection connection = null;
		CallableStatement statement = null;

		ResultSet result = null;
		boolean message_ready_to_send = false;
		String currency_code_tran = null;

		try {
			connection = JdbcUtils.getConnection();
			statement = connection.prepareCall(sql_query);
			statement.setString(1, orig_key_part);
			statement.setString(2, source_node_name);
			statement.setString(3, msg.getField(11));

			result = statement.executeQuery();

			if (result.next()) {
				// 1056 is 0x420, the ISO 8583 reversal advice type. The same hex reading gives
				// 0800 for 2048 and 0100/0101/0120/0121 for 256/257/288/289.
				msg_to_tranmgr.putMsgType(1056);

				String pan_encrypted = result.getString(1);
				String pan = null;
				// An all-digit stored PAN is used as is; anything else is treated as encrypted and
				// decrypted first.
				if (Validator.isValidN(pan_encrypted.trim())) {
					pan = pan_encrypted.trim();
				} else {
					pan = security_manager.decryptPan(pan_encrypted);
				}
				msg_to_tranmgr.putField(2, pan);

				msg_to_tranmgr.putProcessingCode(new ProcessingCode(result.getString(2), result.getString(3), result
						.getString(4)));
				// The int cast drops any fraction of the stored amount. The settlement amount
				// below is cast the same way.
				msg_to_tranmgr.putField(4, String.valueOf((int) result.getDouble(5)));
				msg_to_tranmgr.putField(7, new DateTime().get("MMddHHmmss"));
				msg_to_tranmgr.putField(11, result.getString(6));
				msg_to_tranmgr.putField(12, result.getString(7));
				msg_to_tranmgr.putField(13, result.getString(8));
				msg_to_tranmgr.putField(14, result.getString(9));
				msg_to_tranmgr.putField(22, result.getString(10));
				msg_to_tranmgr.putField(23, result.getString(11));
				msg_to_tranmgr.putField(25, result.getString(12));
				msg_to_tranmgr.putField(32, result.getString(13));
				msg_to_tranmgr.putField(33, result.getString(14));
				msg_to_tranmgr.putField(41, result.getString(15));
				msg_to_tranmgr.putField(42, result.getString(16));
				msg_to_tranmgr.putField(43, result.getString(17));
				msg_to_tranmgr.putField(49, currency_code_tran = result.getString(18));
				msg_to_tranmgr.putField(59, "1");
				msg_to_tranmgr.putField(123, result.getString(19));

				/* N E G A T I V E A C K F I E L D S */
				constructSwitchKeyToTranmgrSource0190(msg_from_remote, msg_to_tranmgr, pan);

				/* P R I V F I E L D S */
				double amount_settlement = result.getDouble(20);
				String conv_rate_settlement = result.getString(21);
				String currency_code_settle = result.getString(22);
				String date_conv = result.getString(23);
				msg_to_tranmgr.putPrivField(11, result.getString(24));

				// only construct Amounts, Conversion Rate Settlement and
				// Currency Settlement if Transaction and Settlement Currency
				// codes don't match
				if (!(currency_code_tran.equals(currency_code_settle))) {
					msg_to_tranmgr.putField(5, String.valueOf((int) amount_settlement));
					msg_to_tranmgr.putField(9, conv_rate_settlement);
					msg_to_tranmgr.putField(16, date_conv);
					msg_to_tranmgr.putField(50, currency_code_settle);
				}

				action.putMsgToTranmgr(msg_to_tranmgr);
				message_ready_to_send = true;
			} else {
				// No original auth matched, so the lookup is repeated with the key from
				// replaceFirst. A row here marks the 0190 as ignored, and column 24 supplies the
				// switch key reported in that event.
				switch_key_0400 = replaceFirst(orig_key_part, '0', 'C');
				statement.setString(1, switch_key_0400);
				result = statement.executeQuery();

				if (result.next()) {
					ignore_0190 = true;
					switch_key_0400 = result.getString(24);
				}
			}

			JdbcUtils.commitAndClose(connection, statement, result);

		} finally {

			// This runs even when a query throws. Without a match or the ignore flag, the failed
			// event is recorded with the raw message.
			if (ignore_0190 == true) {
				recordEvent(new AuthRspNegAckIgnored(new String[] { msg_from_remote.getField(11),
						msg_from_remote.getField(63), switch_key_0400 }));
			} else if (message_ready_to_send == false) {
				String additional_rsp_data = msg_from_remote.getField(44);
				if (additional_rsp_data == null) {
					// This keeps the event argument array free of nulls when field 44 is absent.
					additional_rsp_data = "";
				}
				recordEvent(new AuthRspNegAckFailed(new String[] { msg_from_remote.getField(11),
						msg_from_remote.getField(39), msg_from_remote.getField(63), additional_rsp_data }, msg_from_remote
						.toMsg()));
			}

			// Cleanup runs after commitAndClose above, so resources are still released when an
			// exception skipped that call.
			JdbcUtils.cleanup(connection, statement, result);

			// The timing covers key construction, both queries, event recording and cleanup.
			long elapsed = System.currentTimeMillis() - start_time;
			neg_ack_avg_sql_time.increment(elapsed, 100);
		}

		return action;

	}

	// /////////////////////////////////////////////////////////////////////////
	// N E T W O R K M A N A G E M E N T M E S S A G E S
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * Construct a network management request
	 */
	protected Iso8583McAuth constructNwrkMngReqToInterchange(String field_2_value, String nwrk_mng_info_code)
			throws XBelvidor {
		Iso8583McAuth msg_to_remote = new Iso8583McAuth();

		msg_to_remote.putMsgType(2048);

		DateTime gmt = new DateTime(0);

		/* Primary Account Number field */
		msg_to_remote.putField(2, field_2_value);

		/* Transmission date and Time */
		msg_to_remote.putField(7, gmt.get("MMddHHmmss"));

		/* system trace audit number */
		msg_to_remote.putField(11, gmt.get("HHmmss"));

		/* Forwarding Inst ID */
		msg_to_remote.putField(33, forwarding_inst);

		/* Security related control information */
		if (isSignOnMessage(nwrk_mng_info_code) && issuer_kwp_configured
				&& Integer.parseInt(issuer_pin_key_index) != 0) {
			consrtructSecurityRelatedControlInfToRemote(msg_to_remote);
		}

		/* Network Management Info code */
		constructNwrkMngInfonCodeAlternateHost(msg_to_remote, nwrk_mng_info_code);

		// Codes 081 and 082 carry no service indicator and no password.
		if (!nwrk_mng_info_code.equals("081") && !nwrk_mng_info_code.equals("082")) {

			/* the service indicator */
			msg_to_remote.putField(94, service_ind);

			/* the password */
			msg_to_remote.putField(96, Convert.fromAsciiToEbcdic(Convert.resize(password,
					8, '0', true)));
		}

		return msg_to_remote;
	}

	/**
	 * Construct the PEK Exchange On Demand request
	 */
	protected Iso8583McAuth constructPEKExchangeOnDemandReqToInterchange() throws XBelvidor {
		Iso8583McAuth msg_to_remote = new Iso8583McAuth();

		msg_to_remote.putMsgType(2048);

		DateTime gmt = new DateTime(0);

		// Field 2 carries group_id, field 33 carries extended_group_id, and field 70 carries code
		// 162.
		msg_to_remote.putField(2, group_id);
		msg_to_remote.putField(7, gmt.get("MMddHHmmss"));
		msg_to_remote.putField(11, gmt.get("HHmmss"));
		msg_to_remote.putField(33, extended_group_id);
		msg_to_remote.putField(70, "162");

		return msg_to_remote;
	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// G R O U P S I G N - O F F M E S S A G E
	//
	// /////////////////////////////////////////////////////////////////////////

	private Action processGroupSignOffReqFromInterchange(IInterchange interchange, Iso8583 msg_from_remote)
			throws Exception {
		// The response is built before the state is reset to signed off.
		Action action = constructNwrkMngReqRspToInterchange(msg_from_remote);

		// set the state flag to signed off
		signed_on = false;
		state = 0;

		// source node with SAF processing
		if (interchange.isSourceNode() && saf_processing) {
			// stop & start saf timer
			action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));
			// Stopping first means the restart runs a full saf_timeout from now.
			action.putTimerAction(new Action.Timer(saf_timer, new Integer(saf_timeout), null));
		}
		return action;
	}

	// /////////////////////////////////////////////////////////////////////////
	//
	// G R O U P S I G N - O F F R E Q U E S T E D M E S S A G E
	//
	// /////////////////////////////////////////////////////////////////////////

	private Action processGroupSignOffReqRspFromInterchange(IInterchange interchange, Iso8583 msg_from_remote)
			throws Exception {
		Action action = new Action();

		// While a sign-on is in progress nothing changes, and a pending disconnect stays pending.
		if (signing_on) {
			// a sign-on is in progress, leave the state unchanged
			return action;
		}

		if (disconnected_event) {
			// The flag is cleared when the disconnect is queued, so the disconnect is issued once.
			disconnected_event = false;
			action.putConnectionAction(Action.Comms.DISCONNECT);
		}

		// set the state flag to signed off
		state = 0;
		signed_on = false;

		// signing off
		signing_off = false;

		action.putTimerAction(new Action.Timer(sign_off_timer, Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer(saf_timer, Action.Timer.STOP, null));
		return action;
	}

	/**
	 * Returns whether the message to remote is an 0100, 0101, 0120 or 0121
	 * and field 18 (merchant type) of the message from the transaction
	 * manager is "5542".
	 */
	private boolean isMaestroAFD(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote) throws XBelvidor {
		if (msg_to_remote.getMsgType() == 256 || msg_to_remote.getMsgType() == 257
				|| msg_to_remote.getMsgType() == 288 || msg_to_remote.getMsgType() == 289) {

			String merchant_type = msg_from_tranmgr.getField(18);
			if ("5542".equals(merchant_type)) {
				return true;
			}
		}
		return false;

	}

} // end class
