package belvidor.mccredit;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.SignedAmount;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.MsgRejectedByMastercard;
import belvidor.mccredit.eventrecorder.events.TextualAdminMsgReceived;

/**
 * Interchange driver that translates between MasterCard authorization messages and Transaction
 * Manager Iso8583Post messages.
 */
public class McAuth extends AInterchangeDriver8583 {

	// Key: switch key
	// Value: SourceHashValue
	TimedHashtable source_hash = new TimedHashtable(DICTIONARY_TIMEOUT);

	/**
	 * Key: system trace audit number. Value: the raw bytes of a message rejected by MasterCard.
	 */
	TimedHashtable admin_adv_hash = new TimedHashtable(DICTIONARY_TIMEOUT);

	/**
	 * Maps a system trace audit number to a switch key. The timeout 5 * 60 * 1000 is 300000, which
	 * is five minutes if the value is in milliseconds.
	 */
	private TimedHashtable timed_hashtable = new TimedHashtable(5 * 60 * 1000);

	/**
	 * Fields of a request kept under its switch key in source_hash.
	 */
	public final class SourceHashValue {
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

		public SourceHashValue() {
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
	}

	private InterchangeContext interchange_context = null;

	private Boolean decline_referral_response_codes = null;

	/**
	 * The settlement conversion rate (field 9) comes from the echo data the Transaction Manager
	 * sent in field 59.
	 */
	protected void constructConvRateSettlementToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
			throws XBelvidor {
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(9, echo_data.getField(EchoDataSource.Field.CONV_RATE_SETTLEMENT));
	}

	// element 20
	protected void constructPanCountryCodeToRemoteSource(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
			throws XBelvidor {
		EchoDataSource echo_data = new EchoDataSource();
		echo_data.fromMsg(msg_from_tranmgr.getField(59));
		msg_to_remote.putField(20, echo_data.getField(EchoDataSource.Field.PRIM_ACCOUNT_NO_COUNTRY_CODE));
	}

	/**
	 * Must run after constructSwitchKeyToTranmgrSource0420, because the entry is stored under
	 * private field 2 of msg_to_tranmgr. If the calls are reordered, the key is whatever that
	 * field held before.
	 */
	private void insertEntryInSourceHashtable0420(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
			throws Exception {
		SourceHashValue value = new SourceHashValue();
		value.amount_cardholder_billing = msg_from_remote.getField(6);
		value.conv_rate_cardholder_billing = msg_from_remote.getField(10);
		value.date_conversion = msg_from_remote.getField(16);
		value.additional_data = null;
		value.inf_data = msg_from_remote.getField(62);
		value.record_data = null;
		String switch_key = msg_to_tranmgr.getPrivField(2);
		source_hash.put(switch_key, value);
	}

	protected void constructSwitchKeyToTranmgrSource0420(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr,
			boolean reversing_auth_adv) throws XBelvidor {
		// The switch key is a prefix, then field 7, then field 11, then the PAN digits. The prefix
		// is "B" when an authorization advice is reversed and "A" otherwise. Reversal requests use
		// "C" instead, so keys from different paths cannot collide.
		msg_to_tranmgr.putPrivField(2, new StringBuffer().append(reversing_auth_adv ? "B" : "A")
				.append(msg_from_remote.getField(7)).append(msg_from_remote.getField(11))
				.append(Utils.getPanSwitchKeyDigits(msg_from_remote.getField(2))).toString());
	}

	protected void constructOriginalKeyToTranmgrSource0420(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr,
			boolean reversing_auth_adv) throws XBelvidor {
		OriginalDataElements orig_data_elements = null;
		orig_data_elements = msg_from_remote.getOriginalDataElements();
		if (orig_data_elements != null) {
			// The original key is "1" or "0", then the original transmission date/time, then the
			// original STAN, then the PAN digits. If there are no original data elements, private
			// field 11 is left unset.
			msg_to_tranmgr.putPrivField(
					11,
					new StringBuffer().append(reversing_auth_adv ? "1" : "0")
							.append(orig_data_elements.getTransmissionDateTime())
							.append(orig_data_elements.getSysTraceAuditNr())
							.append(Utils.getPanSwitchKeyDigits(msg_from_remote.getField(2))).toString());
		}
	}

	/**
	 * This overload always uses prefix "0" and builds the key from this message's own fields 7 and
	 * 11, not from the original data elements.
	 */
	protected void constructOriginalKeyToTranmgrSource0420(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
			throws Exception {
		msg_to_tranmgr.putPrivField(11,
				new StringBuffer().append("0").append(msg_from_remote.getField(7)).append(msg_from_remote.getField(11))
						.append(Utils.getPanSwitchKeyDigits(msg_from_remote.getField(2))).toString());
	}

	// The response code to the Transaction Manager is always "00"
	protected void constructRspCodeToTranmgrSink0420(Iso8583Post msg_from_tranmgr, Iso8583Post msg_to_tranmgr)
			throws Exception {
		msg_to_tranmgr.putField(39, "00");
	}

	protected boolean isDeclineReferralResponseCodes() {
		// The system property is read only once and then cached, so later changes to it have no
		// effect. Boolean.getBoolean is true only when the property equals "true", ignoring case.
		// A missing property gives false.
		if (decline_referral_response_codes == null) {
			decline_referral_response_codes = new Boolean(Boolean.getBoolean("belvidor.mccredit.decline_referral_response_codes"));
		}
		return (decline_referral_response_codes);
	}

	public Action processCardIssuerFileUpdateReqRspFromInterchange(IInterchange interchange, Iso8583 msg)
			throws Exception {
		((Iso8583McAuth) msg).checkIfFormatFailureOccurred();
		Iso8583McAuth msg_from_remote = (Iso8583McAuth) msg;

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		// A response carrying "0322" at the start of field 127 holds the switch key after those
		// four characters. For example, "0322ABC" gives "ABC". This branch returns early, so
		// fields 2, 11 and 39 are not copied below.
		if (msg_from_remote.isFieldSet(127) && msg_from_remote.getField(127).startsWith("0322")) {
			msg_to_tranmgr.putMsgType(818);
			// Remote response code "80" is passed on as "26". Every other code is copied
			// unchanged.
			if (msg_from_remote.getField(39).equals("80")) {
				msg_to_tranmgr.putField(39, "26");
			} else {
				msg_to_tranmgr.copyFieldFrom(39, msg_from_remote);
			}

			String switch_key = msg_from_remote.getField(127).substring("0322".length());
			msg_to_tranmgr.putPrivField(2, switch_key);
			return new Action(msg_to_tranmgr, null, null, null);
		} else {
			msg_to_tranmgr.putMsgType(1552);
		}
		msg_to_tranmgr.copyFieldFrom(2, msg);
		msg_to_tranmgr.copyFieldFrom(11, msg);
		msg_to_tranmgr.copyFieldFrom(39, msg);

		constructAdditionalNodeData0610((Iso8583McAuth) msg, msg_to_tranmgr);

		// The switch key is looked up by the system trace audit number
		String stan = msg.getField(11);
		// If no entry exists for this STAN, or it has timed out, switch_key is null and is still
		// put into private field 2.
		String switch_key = (String) timed_hashtable.get(stan);
		msg_to_tranmgr.putPrivField(2, switch_key);

		return new Action(msg_to_tranmgr, null, null, null);
	}

	/**
	 * Processing acquirer reversal request algorithm
	 * 
	 * 1. check if field format error 1.1 construct failure response to MC 2. Validate message
	 */
	public Action processAcquirerRevReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		Iso8583McAuth msg_from_remote = (Iso8583McAuth) msg;

		// A format failure is answered straight away with response code "30", before any other
		// check.
		if (msg_from_remote.checkIfFormatFailureOccurred()) {
			return constructFailureRspToInterchangeRev(
					(Iso8583McAuth) msg_from_remote,
					"30");
		}

		// PIN management messages go to the admin advice path before the amount check and before
		// any key is built.
		if (isPinMgmtMsgFromRemote(msg_from_remote)) {
			return constructAdminAdvToTranmgr(interchange, msg_from_remote);
		}

		String original_key = null;
		OriginalDataElements orig_data_elements = null;
		orig_data_elements = msg_from_remote.getOriginalDataElements();
		if (orig_data_elements != null) {
			// Same layout as the "0" original key built for advices, so the reversal can be
			// matched to the original transaction.
			original_key = new StringBuffer().append("0").append(orig_data_elements.getTransmissionDateTime())
					.append(orig_data_elements.getSysTraceAuditNr())
					.append(Utils.getPanSwitchKeyDigits(msg_from_remote.getField(2))).toString();
		}

		// Check if invalid reversal amount
		if (isInvalidRevAmountTran(msg_from_remote, original_key)) {
			return constructFailureRspToInterchangeRev(msg_from_remote, "13");
		}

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
		msg_to_tranmgr.copyFieldFrom(49, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(67, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(90, msg_from_remote);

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
		constructAdditionalAmountsToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructEchoDataToTranmgrSource0400(msg_from_remote, msg_to_tranmgr);
		constructReplacementAmountsToTranmgrSource0400(msg_from_remote, msg_to_tranmgr);
		constructPosDataCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);

		String switch_key = null;
		switch_key = new StringBuffer().append("C").append(msg_from_remote.getField(7)).append(msg_from_remote.getField(11))
				.append(Utils.getPanSwitchKeyDigits(msg_from_remote.getField(2))).toString();

		msg_to_tranmgr.putPrivField(2, switch_key);
		if (original_key != null) {
			msg_to_tranmgr.putPrivField(11, original_key);
		}

		constructRetentionDataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPOSGeographicDataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg_to_tranmgr, msg_from_remote);
		construct3DSecureDataToTranmgr(msg_from_remote, msg_to_tranmgr);
		construct3DSecureResultToTranmgrReqMsg(msg_from_remote, msg_to_tranmgr);

		constructExtendedTranTypeToTranmgr(msg_from_remote, msg_to_tranmgr, msg_from_remote.getMsgType());

		// Runs after private field 2 is set, so the entry belongs to this reversal's switch key.
		insertEntryInSourceHashtable0400(msg_from_remote, msg_to_tranmgr);
		processIncrementalRevToTranmgr(msg_from_remote, msg_to_tranmgr);

		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAcquirerRevAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		Iso8583McAuth msg_from_remote = (Iso8583McAuth) msg;

		if (msg_from_remote.checkIfFormatFailureOccurred()) {
			// MasterCard ISO 8583 format failure message handling
			return constructFailureRspToInterchangeRev(
					(Iso8583McAuth) msg_from_remote,
					"30");
		}

		// Only the advice path checks track 1 or 2, and it does so before PIN management messages
		// are diverted.
		if (isInvalidTrack1Or2(msg_from_remote)) {
			return constructTrack1Or2AcquirerRevAdvErrorRspToRemote(interchange, msg_from_remote);
		}

		if (isPinMgmtMsgFromRemote(msg_from_remote)) {
			return constructAdminAdvToTranmgr(interchange, msg_from_remote);
		}

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(msg.getMsgType());

		// Without original data elements the reversed transaction is taken to be an advice
		boolean reversing_auth_adv = true;
		OriginalDataElements orig_data_elements = msg_from_remote.getOriginalDataElements();

		if (orig_data_elements != null) {
			// The original message type decides whether the "B"/"1" or the "A"/"0" key prefixes
			// are used.
			reversing_auth_adv = isAuthAdv(orig_data_elements.getMsgType());
		}

		constructSwitchKeyToTranmgrSource0420(msg_from_remote, msg_to_tranmgr, reversing_auth_adv);
		constructOriginalKeyToTranmgrSource0420(msg_from_remote, msg_to_tranmgr, reversing_auth_adv);

		msg_to_tranmgr.copyFieldFrom(2, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(7, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(11, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(16, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(28, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(32, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(33, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(38, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(45, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(49, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(67, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(90, msg_from_remote);

		constructProcessingCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAmountTransactionToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAmountSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructConvRateSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructTimeLocalToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructDateLocalToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructDateExpireToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPosEntryModeToTranmgrSource0420(msg_from_remote, msg_to_tranmgr);
		constructPosConditionCodeToTranmgrSource0420(msg_from_remote, msg_to_tranmgr);
		constructAmountSettleFeeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg_from_remote, msg_to_tranmgr);
		constructRspCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptNameLocationToTranmgrSource0420(msg_from_remote, msg_to_tranmgr);
		constructCurrencyCodeSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAdditionalAmountsToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructMessageReasonCodeToTranmgrSource0420(msg_from_remote, msg_to_tranmgr);
		constructEchoDataToTranmgrSource0420(msg_from_remote, msg_to_tranmgr);
		constructReplacementAmountsToTranmgrSource0400(msg_from_remote, msg_to_tranmgr);
		constructPosDataCodeToTranmgrSource0420(msg_from_remote, msg_to_tranmgr);
		constructAuthorizationProfileToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructRetentionDataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructExtendedTranTypeToTranmgr(msg_from_remote, msg_to_tranmgr, msg_from_remote.getMsgType());

		constructStructuredDataToTranmgr(msg_to_tranmgr, msg_from_remote);

		insertEntryInSourceHashtable0420(msg_from_remote, msg_to_tranmgr);
		processIncrementalRevToTranmgr(msg_from_remote, msg_to_tranmgr);

		return new Action(msg_to_tranmgr, null, null, null);
	}


	public Action processAdminAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws XBelvidor {
		Iso8583McAuth msg_from_remote = (Iso8583McAuth) msg;

		if (msg_from_remote.checkIfFormatFailureOccurred()) {
			return constructFailureRspToInterchange((Iso8583McAuth) msg_from_remote, "30");
		}

		String advice_reason_code = msg_from_remote.getField(60);
		Iso8583McAuth rejected_msg = null;

		byte[] record_data = null;

		if (msg_from_remote.isFieldSet(120)) {
			record_data = Convert.getData(msg_from_remote.getField(120));
		}

		if (advice_reason_code.equals("600")) {
			String sys_trace_audit_no = null; // will only be set if record_data not null
			if (record_data != null) {
				rejected_msg = new Iso8583McAuth(interchange_context);
				try {
					rejected_msg.fromMsg(record_data);
				} catch (Exception e) {
					// a rejected message that cannot be parsed is ignored
				}
				if (rejected_msg.isFieldSet(11)) {
					sys_trace_audit_no = rejected_msg.getField(11);
				} else {
					// A rejected message that could not be parsed, or that has no field 11, gets
					// an empty STAN. It is still reported in the event but is never stored in
					// admin_adv_hash.
					sys_trace_audit_no = "";
				}
			}

			// When field 120 is absent, the event is recorded with a null STAN and null record
			// data.
			recordEvent(new MsgRejectedByMastercard(new String[] { sys_trace_audit_no }, record_data));

			if (record_data != null) {
				// Only the low eight bits of the message type are compared. Types that end in the
				// same byte are therefore treated alike.
				int msg_type_id_substring = rejected_msg.getMsgType() & 0x000000FF;
				if ((msg_type_id_substring == 32) || (msg_type_id_substring == 33)) {
					// rejected message is saved in admin_adv_hash for later retrieval
					if (sys_trace_audit_no.length() != 0) {
						admin_adv_hash.put(sys_trace_audit_no, record_data);
					}
				}
			}

		}

		if (advice_reason_code.equals("650")) {
			recordEvent(new TextualAdminMsgReceived(new String[] { Convert.getString(record_data) }));
		}

		// The incoming message object is reused as the response, so the fields cleared below are
		// lost from msg_from_remote too.
		Iso8583McAuth msg_to_remote = msg_from_remote;

		if (msg_from_remote.getAmountTranFee() != null) {
			msg_to_remote.putField(28, msg_from_remote.getAmountTranFee().toString());
		}

		// The advice is answered with response code "00", with fields 60, 120 and 48 removed.
		msg_to_remote.putMsgType(1584);

		msg_to_remote.clearField(60);
		msg_to_remote.clearField(120);
		msg_to_remote.clearField(48);
		msg_to_remote.putField(39, "00");

		return new Action(null, msg_to_remote, null, null);
	}

	public Action processAcquirerRevReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		Iso8583McAuth msg_from_remote = (Iso8583McAuth) msg;

		msg_from_remote.checkIfFormatFailureOccurred();

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// A PIN management response goes back as type 1584 with only the response code and switch
		// key set.
		if (isPinMgmtMsgFromRemote(msg_from_remote)) {
			msg_to_tranmgr.putMsgType(1584);
			constructPinMgmtRspCodeToTranmgr(msg_from_remote, msg_to_tranmgr);
			constructSwitchKeyToTranmgrSink(msg_from_remote, msg_to_tranmgr);

			return new Action(msg_to_tranmgr, null, null, null);
		}

		// Every other reversal response becomes type 1072.
		msg_to_tranmgr.putMsgType(1072);

		msg_to_tranmgr.copyFieldFrom(5, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(9, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(16, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(50, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(67, msg_from_remote);

		constructRspCodeToTranmgrSink(msg_from_remote, msg_to_tranmgr);

		constructReplacementAmountsToTranmgrSink(msg_from_remote, msg_to_tranmgr);
		constructSwitchKeyToTranmgrSink(msg_from_remote, msg_to_tranmgr);
		constructRetentionDataToTranmgrSink(msg_from_remote, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg_to_tranmgr, msg_from_remote);

		return new Action(msg_to_tranmgr, null, null, null);
	}

	// //////////////////////////////////////////////////////////////////////////
	// constructAmountTransaction
	// //////////////////////////////////////////////////////////////////////////

	private void constructAmountTransactionToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
			throws XBelvidor {
		// The fee in field 28 is subtracted only when both fields 28 and 4 are set and fees are
		// excluded. A zero field 4 stays zero. For example, 10000 with a fee of 150 gives 9850,
		// which is then resized to 12 characters with '0'.
		if (msg_from_remote.isFieldSet(28) && msg_from_remote.isFieldSet(4) && isTranFeeExcluded()) {
			SignedAmount field28 = msg_from_remote.getAmountTranFee();
			long field4 = Convert.fromStringToLong(msg_from_remote.getField(4));
			if (field4 != 0) {
				field4 -= Convert.fromStringToLong(field28.getAmount());
			}
			msg_to_tranmgr.putField(4, Convert.resize(String.valueOf(field4), 12, '0', false));
		} else {
			msg_to_tranmgr.copyFieldFrom(4, msg_from_remote);
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// constructAmountSettlement
	// //////////////////////////////////////////////////////////////////////////

	protected void constructAmountSettlementToTranmgrSource(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
			throws XBelvidor {
		// The settlement amount (field 5) is taken from the cardholder billing amount (field 6).
		String amount_cardholder_billing = msg_from_remote.getField(6);

		msg_to_tranmgr.putField(5, amount_cardholder_billing);
	}

}
