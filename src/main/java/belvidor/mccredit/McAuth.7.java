package belvidor.mccredit;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.PostWorker;

public class McAuth extends AInterchangeDriver8583   {
	// Compliance Level
	int compliance_level = 0;

	// DE43 Setting
	int de43_setting = 0;

	// TM Surcharge Amount Behavior
	int tm_surcharge_behavior_setting = 0;

	// Final Authorization Indicator
	int final_auth_indicator_setting = 0;

	private static int TM_SURCHARGE_BEHAVIOR_EXCLUDED;
	private static int TM_SURCHARGE_BEHAVIOR_INCLUDED;

	private static final String OPT_ARG_COMPLIANCE_LEVEL 			= "-c";

	private static final String OPT_ARG_DE43_SETTING                = "-de43";

	private static final String OPT_ARG_TM_SURCHARGE_BEHAVIOR       = "-sctm";

	private static final String OPT_ARG_FINAL_AUTHORIZATION  		= "-fa";




	/**
	 * Parses the optional user parameters, starting at index 11.
	 * @throws XCompliancyLevelParamError if an invalid compliance level setting is detected
	 */
	private void initOptionalUserParameters(String[] parameters) throws 	XCompliancyLevelParamError,
	XDE43SettingParamError,
	XMccreditInvalidUserParameter {

		// reset the variables
		compliance_level               = 0;
		// Reset before parsing so that running this again does not keep values from an earlier
		// parameter set.
		de43_setting                   = 0;
		tm_surcharge_behavior_setting  = 0;
		final_auth_indicator_setting   = 0;

		// Entries before index 11 are not read here. Unknown entries and bare flags with no value
		// are skipped. A repeated flag overrides the earlier value.
		for (int i = 11; i < parameters.length; i++) {
			String current_param = parameters[i];

			// The four prefixes do not overlap, so an entry can match at most one of the blocks
			// below.
			if (current_param.startsWith(OPT_ARG_COMPLIANCE_LEVEL) &&
					current_param.length() > OPT_ARG_COMPLIANCE_LEVEL.length()) {
				try {
					compliance_level = CompliancyChecker.getComplianceLevel(current_param.substring(OPT_ARG_COMPLIANCE_LEVEL.length()));
				} catch (IllegalArgumentException ex) {
					// The error carries the value without the "-c" prefix.
					throw new XCompliancyLevelParamError(interchange_context, current_param.substring(OPT_ARG_COMPLIANCE_LEVEL.length()));
				}
			}

			if (current_param.startsWith(OPT_ARG_DE43_SETTING) &&
					current_param.length() > OPT_ARG_DE43_SETTING.length()) {
				try {
					de43_setting = De43SettingChecker.getDe43Setting(current_param.substring(OPT_ARG_DE43_SETTING.length()));
				} catch (IllegalArgumentException ex) {
					throw new XDE43SettingParamError(interchange_context, current_param.substring(OPT_ARG_DE43_SETTING.length()));
				}
			}

			if (current_param.startsWith(OPT_ARG_TM_SURCHARGE_BEHAVIOR) &&
					current_param.length() > OPT_ARG_TM_SURCHARGE_BEHAVIOR.length()) {
				String surcharge_param = current_param.substring(OPT_ARG_TM_SURCHARGE_BEHAVIOR.length());
				// The IllegalArgumentException thrown below is caught by this same try, so any
				// value other than "0" or "1" becomes XMccreditInvalidUserParameter with the flag
				// and the value.
				try {
					if ("0".equals(surcharge_param)) {
						tm_surcharge_behavior_setting = TM_SURCHARGE_BEHAVIOR_EXCLUDED;
					} else if ("1".equals(surcharge_param)) {
						tm_surcharge_behavior_setting = TM_SURCHARGE_BEHAVIOR_INCLUDED;
					} else {
						throw new IllegalArgumentException("Illegal TM Surcharge Behavior Argument");
					}
				} catch (IllegalArgumentException ex) {
					throw new XMccreditInvalidUserParameter(interchange_context,
							OPT_ARG_TM_SURCHARGE_BEHAVIOR,
							surcharge_param);
				}
			}

			if (current_param.startsWith(OPT_ARG_FINAL_AUTHORIZATION) &&
					current_param.length() > OPT_ARG_FINAL_AUTHORIZATION.length()) {
				String final_auth_param = current_param.substring(OPT_ARG_FINAL_AUTHORIZATION.length());
				try {
					// Only "0" to "3" are accepted. "0" leaves the setting at 0, from the reset
					// above.
					if ("1".equals(final_auth_param)) {
						final_auth_indicator_setting = 1;
					} else if ("2".equals(final_auth_param)) {
						final_auth_indicator_setting = 2;
					} else if ("3".equals(final_auth_param)) {
						final_auth_indicator_setting = 3;
					} else if ("0".equals(final_auth_param)) {
						// no real value here - just keep the default.
					} else {
						throw new IllegalArgumentException("Illegal Final Authorization Indicator Argument");
					}
				} catch (IllegalArgumentException ex) {
					throw new XMccreditInvalidUserParameter(interchange_context,
							OPT_ARG_FINAL_AUTHORIZATION,
							final_auth_param);
				}
			}
		}
	}





	// Storing the key:value pairs in a Hashtable, which deletes the entries
	// after 5 mins. Keys are DE 11s, values are the corresponding DE2s.
	private TimedHashtable timed_hashtable                = new TimedHashtable(300000L);
	private InterchangeContext interchange_context        = null;


	private PostWorker post_worker                       = null;

	/**
	 * Clean the string - that is replace any non-ans characters that are
	 * detected, with a space.
	 */
	public String cleanNonAnsCharacters(byte[] fieldData){
		// The array is changed in place, so the caller's bytes are altered too. Java bytes are
		// signed, so 0x80 to 0xFF arrive as negative values and fail the 0x20 test; for example
		// 0xC3 is -61 and becomes a space. The upper test never fires, and 0x7F is kept.
		for (int i = 0; i < fieldData.length; i++) {
			if(fieldData[i] < 0x20 || fieldData[i] > 0x7f)
				fieldData[i] = (byte) 0x20;
		}
		return Convert.getString(fieldData);
	}



	void constructAdditionalNodeData0610(
			Iso8583McAuth msg_from_remote,
			Iso8583Post msg_to_tranmgr) throws Exception {

		IssuerFileUpdateInfo file_update_info = new IssuerFileUpdateInfo();

		// DE44 is optional. When present, it is sized to 6 characters with space fill before it is
		// stored.
		String add_rsp_data = msg_from_remote.getField(44);
		if (add_rsp_data != null) {
			file_update_info.putField(IssuerFileUpdateInfo.Field.ADDITIONAL_RSP_DATA,
					Convert.resize(add_rsp_data, 6, ' ', true));
		}
		file_update_info.putField(IssuerFileUpdateInfo.Field.FILE_UPDATE_CODE, msg_from_remote.getField(91));
		file_update_info.putField(IssuerFileUpdateInfo.Field.FILE_NAME, msg_from_remote.getField(101));
		String rd = msg_from_remote.getField(120);

		// The DE120 record data follows the file update info directly, with no separator.
		msg_to_tranmgr.putPrivField(9, Convert.getString(file_update_info.toMsg()) + rd);
	}

	// Constructs the key based on the passed message. DE 11 is used.
	private String constructHashtableKey(Iso8583McAuth msg_from_remote) throws Exception {
		// Only DE11 forms the key, so two messages with the same trace number share one entry.
		return msg_from_remote.getField(11);
	}

	private String constructHashtableKey(Iso8583Post msg_from_tranmgr) throws Exception {
		return msg_from_tranmgr.getField(11);
	}


	TimedHashtable source_hash                           = new TimedHashtable(DICTIONARY_TIMEOUT);

	TimedHashtable admin_adv_hash                        = new TimedHashtable(DICTIONARY_TIMEOUT);

	/**
	 * True only when the indicator is exactly "1" and the message is a money send transaction.
	 */
	private boolean isMoneySendAtATM(String c_h_activated_term_level_ind, Iso8583McAuth msg_from_remote) throws XBelvidor {

		// Without the indicator we don't have a Money Send at ATM.
		if (c_h_activated_term_level_ind == null) {
			return false;
		}

		// The indicator must have the value "1".
		if (! c_h_activated_term_level_ind.equals("1")) {
			return false;
		}

		if (isMoneySendTransaction(msg_from_remote)) {
			return true;
		} else {
			return false;
		}
	}


	public static final int HOLD_PRIVATE9_SIZE              = 87;

	public Action processAdminReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg_from_tranmgr) throws Exception {

		// Only PIN management requests get a 0110 to the remote. For anything else no action is
		// taken.
		if (! isPinMgmtReqMsgFromTM(msg_from_tranmgr)) {
			return null;
		}

		Iso8583McAuth msg_to_remote = new Iso8583McAuth();
		msg_to_remote.putMsgType(0x110);

		msg_to_remote.copyFieldFrom(2, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(7, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(11, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(32, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(33, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(38, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(49, msg_from_tranmgr);

		// DE3
		constructProcessingCodeToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE4
		constructAmountTransactionToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE6
		constructAmountCardholderBillingToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE10
		constructConvRateCardholderBillingToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE15
		constructDateSettleToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE16
		constructDateConvToRemoteSource(msg_from_tranmgr, msg_to_remote);

		constructPanCountryCodeToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE37
		constructRetrievalRefNrToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE39
		constructPinMgmtRspCodeToRemote(msg_from_tranmgr, msg_to_remote);

		// DE41
		constructCardAcceptTermIdToRemoteSource(msg_from_tranmgr, msg_to_remote);


		constructAdditionalDataToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE51
		constructCurrencyCodeCardholderBillingToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE55
		constructICCDataRspToRemote(msg_to_remote, msg_from_tranmgr);

		constructInfDataToRemoteSource(msg_from_tranmgr, msg_to_remote);

		constructBanknetDataToRemoteSource(msg_from_tranmgr, msg_to_remote);

		constructRecordDataToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// The source entry keyed by private field 2 is dropped once the response is built, so a
		// later message with the same key finds nothing.
		source_hash.remove(msg_from_tranmgr.getPrivField(2));

		return new Action(null, msg_to_remote, null, null);
	}

	// Handles an administrative advice response from TranMgr.
	public Action processAdminAdvRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {

		String extended_tran_type = msg.getPrivField(33);

		// File update response types 4100 to 4114, except 4108, go to the post worker only when
		// incoming file processing is enabled. Otherwise they fall through to the PIN management
		// reversal check.
		if (isIncomingFileProcessingEnabled() &&
				("4100".equals(extended_tran_type) ||
						"4101".equals(extended_tran_type) ||
						"4102".equals(extended_tran_type) ||
						"4103".equals(extended_tran_type) ||
						"4104".equals(extended_tran_type) ||
						"4105".equals(extended_tran_type) ||
						"4106".equals(extended_tran_type) ||
						"4107".equals(extended_tran_type) ||
						"4109".equals(extended_tran_type) ||
						"4110".equals(extended_tran_type) ||
						"4111".equals(extended_tran_type) ||
						"4112".equals(extended_tran_type) ||
						"4113".equals(extended_tran_type) ||
						"4114".equals(extended_tran_type))) {

			return post_worker.processRspMsgFromTranmgr(interchange, msg);

		}

		if (isPinMgmtReversalTranType(msg)) {
			return constructAdminAdvRspToInterchange(msg);
		}

		// no interchange action taken for all other messages
		return null;
	}

	// Constructs a 0302 file update request from an administrative request that comes from TranMgr.
	public Action processAdminReqFromTranmgr(IInterchange interchange, Iso8583Post msg_from_tranmgr) throws Exception {

		if (isPinMgmtReqMsgFromTM(msg_from_tranmgr)) {
			return constructPinMgmtAuthReqToInterchange(interchange, msg_from_tranmgr);
		}

		Iso8583McAuth msg_to_remote = new Iso8583McAuth();
		// Every request that is not PIN management becomes a 0302 file update request.
		msg_to_remote.putMsgType(0x302);

		// DE2, DE11
		msg_to_remote.copyFieldFrom(2, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(11, msg_from_tranmgr);

		constructTransmissionDateTimeToRemoteSink(msg_to_remote);

		constructForwardingInstitutionID0600(msg_to_remote);

		IssuerFileUpdateInfo file_update_info = new IssuerFileUpdateInfo();

		String add_node_data = msg_from_tranmgr.getPrivField(9);

		// Private field 9 is sized to 87 characters before fromMsg, so a shorter or missing value
		// still gives a full-length record. The sized value is also passed on for DE120.
		add_node_data = Convert.resize(add_node_data, HOLD_PRIVATE9_SIZE, ' ', true);
		file_update_info.fromMsg(add_node_data);

		// DE91
		constructFileUpdateCode0600(msg_to_remote, file_update_info);

		constructMessageSecurityCode0600(msg_to_remote);

		// DE101
		constructFileName0600(msg_to_remote, file_update_info);

		// DE120
		constructRecordData0600(msg_to_remote, msg_from_tranmgr, file_update_info, add_node_data);

		// Put the value pair (DE 11, DE 2) in the hashtable.
		timed_hashtable.put(msg_from_tranmgr.getField(11), msg_from_tranmgr.getPrivField(2));
		return new Action(null, msg_to_remote, null, null);
	}

	public Action processAdminAdvFromTranmgr(IInterchange interchange,Iso8583Post msg_from_tranmgr) throws Exception {
		// The first matching test wins, so this order decides the handling. PIN management
		// reversals come before fuel advices, which come before the file update types and the
		// field 123 fuel check.
		if (isPinMgmtReversalTranType(msg_from_tranmgr)) {
			return constructAcquirerRevReqToInterchange(interchange, msg_from_tranmgr);
		}

		if (isFuelAdminTran(msg_from_tranmgr)) {
			return constructFuelCompletionAdviceToInterchange(interchange, msg_from_tranmgr);
		}

		String extended_tran_type = msg_from_tranmgr.getPrivField(33);
		// This set differs from the one in processAdminAdvRspFromTranmgr: here 4108 is listed and
		// 4109 is not. It is also checked regardless of incoming file processing.
		if (extended_tran_type != null &&
				(extended_tran_type.equals("4100") ||
						extended_tran_type.equals("4101") ||
						extended_tran_type.equals("4102") ||
						extended_tran_type.equals("4103") ||
						extended_tran_type.equals("4104") ||
						extended_tran_type.equals("4105") ||
						extended_tran_type.equals("4106") ||
						extended_tran_type.equals("4108") ||
						extended_tran_type.equals("4110") ||
						extended_tran_type.equals("4111") ||
						extended_tran_type.equals("4112") ||
						extended_tran_type.equals("4113") ||
						extended_tran_type.equals("4114") )) {

			Iso8583Post msg_to_tranmgr = new Iso8583Post();
			// These advices are approved locally with a 0630 "00" to TranMgr, and nothing is sent
			// to the remote.
			msg_to_tranmgr.putMsgType(0x630);
			msg_to_tranmgr.copyPrivFieldFrom(2, msg_from_tranmgr);
			msg_to_tranmgr.putField(39, "00");

			return new Action(msg_to_tranmgr, null, null, null);
		}

		if (isFuelAdminField123Tran(msg_from_tranmgr)) {
			return construct0630ToTranMgr(interchange, msg_from_tranmgr);
		}

		// no interchange action take for all other messages
		return null;
	}

	public Action processAcquirerRevReqFromTranmgr(IInterchange interchange,Iso8583Post msg_from_tranmgr) throws Exception {
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(0x410);
		msg_to_tranmgr.copyPrivFieldFrom(2, msg_from_tranmgr);
		msg_to_tranmgr.putField(39, "00");
		return new Action(msg_to_tranmgr, null, null, null);

	}

	protected Action construct0630ToTranMgr(IInterchange interchange, Iso8583Post msg_from_tranmgr)
			throws XBelvidor  {
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(0x630);
		msg_to_tranmgr.copyPrivFieldFrom(2, msg_from_tranmgr);
		msg_to_tranmgr.putField(39, "00");
		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAcquirerRevAdvFromTranmgr(IInterchange interchange, Iso8583Post msg_from_tranmgr) throws Exception {

		// The field 3 check comes first so getProcessingCode is not called on a message without a
		// processing code. Tran type "20" is answered locally with 0430 "00" when return
		// transactions are suppressed.
		if (msg_from_tranmgr.isFieldSet(3) &&
				msg_from_tranmgr.getProcessingCode().getTranType().equals("20") &&
				suppressReturnTransactions()) {

			Iso8583Post rsp_msg = new Iso8583Post();
			rsp_msg.putMsgType(0x430);
			rsp_msg.putField(39, "00");
			rsp_msg.copyPrivFieldFrom(2, msg_from_tranmgr);
			return new Action(rsp_msg, null, null, null);

		}
		String sys_trace = msg_from_tranmgr.getField(11);
		// remove both tests for the trace and clears its entry. On a hit, the incoming message
		// itself is turned into a 0430 with response code "30" and sent back to TranMgr.
		if (admin_adv_hash.remove(sys_trace) != null) {
			// The message from TranMgr is modified and returned, not copied.
			msg_from_tranmgr.putMsgType(0x430);
			msg_from_tranmgr.putField(39, "30");
			return new Action(msg_from_tranmgr, null, null, null);
		}

		String response_code = msg_from_tranmgr.getField(39);
		// Only these cases are forwarded to the interchange. Every other reversal advice is
		// answered locally with a 0430 built below.
		if (isValidOriginalTransactionRspCode(msg_from_tranmgr) ||
				"06".equals(response_code) ||
				"17".equals(response_code) ||
				"32".equals(response_code) ||
				"68".equals(response_code)) {
			return constructAcquirerRevReqToInterchange(interchange, msg_from_tranmgr);
		}

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(0x430);
		msg_to_tranmgr.copyFieldFrom(5, msg_from_tranmgr);
		msg_to_tranmgr.copyFieldFrom(9, msg_from_tranmgr);
		msg_to_tranmgr.copyFieldFrom(15, msg_from_tranmgr);
		msg_to_tranmgr.copyFieldFrom(45, msg_from_tranmgr);
		msg_to_tranmgr.copyFieldFrom(50, msg_from_tranmgr);

		// DE39
		constructRspCodeToTranmgrSink0420(msg_from_tranmgr, msg_to_tranmgr);

		// DE95
		constructReplacementAmountsToTranmgrSink(msg_from_tranmgr, msg_to_tranmgr);

		constructSwitchKeyToTranmgrSink0420(msg_from_tranmgr, msg_to_tranmgr);

		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAcquirerRevReqRspFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception {
		Iso8583Post msg_from_tranmgr = msg;

		Iso8583McAuth msg_to_remote = new Iso8583McAuth();

		msg_to_remote.putMsgType(0x410);

		msg_to_remote.copyFieldFrom(2, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(7, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(11, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(32, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(33, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(49, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(67, msg_from_tranmgr);
		msg_to_remote.copyFieldFrom(90, msg_from_tranmgr);

		// DE3
		constructProcessingCodeToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE4
		constructAmountTransactionToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE5
		constructAmountSettlementToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE6
		constructAmountCardholderBillingToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE9
		constructConvRateSettlementToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE10
		constructConvRateCardholderBillingToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE15
		constructDateSettleToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE16
		constructDateConvToRemoteSource(msg_from_tranmgr, msg_to_remote);

		constructPanCountryCodeToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE28
		constructAmountTransactionFeeToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE37
		constructRetrievalRefNrToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE41
		constructCardAcceptTermIdToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// Construct DE48.xx
		constructAdditionalDataToRemoteSource400(msg_from_tranmgr, msg_to_remote);

		// DE39
		constructRspCodeToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE50
		constructCurrencyCodeSettlementToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE51
		constructCurrencyCodeCardholderBillingToRemoteSource(msg_from_tranmgr, msg_to_remote);

		constructInfDataToRemoteSource(msg_from_tranmgr, msg_to_remote);

		constructBanknetDataToRemoteSource(msg_from_tranmgr, msg_to_remote);

		// DE95
		constructReplacementAmountsToRemoteSource(msg_from_tranmgr, msg_to_remote);

		constructMemberDefinedDataToRemote(msg_from_tranmgr, msg_to_remote);

		// Same as in the PIN management response: the source entry is dropped after the 0410 is
		// built.
		source_hash.remove(msg_from_tranmgr.getPrivField(2));
		return new Action(null, msg_to_remote, null, null);
	}

}
