package belvidor.visabase12;

import java.sql.CallableStatement;
import java.sql.Connection;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.xml.fleetcarddata.FleetCardData;
import belvidor.core.xml.fleetcarddata.LineItem;
import belvidor.core.xml.fleetcarddata.ObjectFactory;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.visabase12.eventrecorder.events.AdminMsg;
import belvidor.visabase12.eventrecorder.events.RecoveryOff;
import belvidor.visabase12.eventrecorder.events.ReturnedMessage;
import belvidor.visabase12.eventrecorder.events.SignedOff;

/**
 * This class is the specific implementation of the Visa Base-I interchange for
 * Belvidor RealTime.
 */
public class VisaBase12 extends AInterchangeDriver8583 {
	// Define interchange specific variables
	boolean signed_on = false;
	boolean recovery_on = false;
	boolean recovery_signon = false;
	protected String sign_req_timer = "Sign-on/off Req Timer";
	protected String recovery_req_timer = "Recovery-on/off Req Timer";
	protected String advice_recovery_timer = "Advice Recovery Period Timer";
	protected char emv_data_transport;
	// specifies if tran amount and fee should be sent to VISA for non-atm transactions
	// by default it is false - the fields should not be sent for non-ATM transactions
	private boolean send_tran_amount_fee_for_non_atm = false;

	protected boolean disconnect_event = false;

	/**
	 * emv_data_transport is compared with these markers to pick where chip data is placed.
	 */
	protected static class EmvDataTransport {
		public static char _THIRD_BITMAP = '0';
		public static char _FIELD_55 = '1';

		public EmvDataTransport() {
		}
	}

	private boolean shouldSendTranAmountFee(Iso8583Post msg) throws Exception {
		// Both must hold: the option is enabled and the tran type is not 10. Comparing from the
		// literal keeps a null tran type from throwing.
		return send_tran_amount_fee_for_non_atm && !"10".equals(msg.getProcessingCode().getTranType());
	}
	private FleetCards fleetcards = null;
	private String echo_test_timer = new String("Echo Test Timer");
	private String echo_test_response_timer = new String("Echo Test Response Timer");
	private Integer echo_test_interval;
	private boolean is_connected = false;

	protected void constructAdditionalDataPrivate(Iso8583Post msg_from_tranmgr, Iso8583Base1 msg) throws Exception {
		// fleetcards starts as null and must be assigned before any message is built.
		if (fleetcards.isFuelTransaction(msg_from_tranmgr)) {
			if (fleetcards.isFleetCard(msg_from_tranmgr)) {
				StructuredData sd = msg_from_tranmgr.getStructuredData();
				if (sd != null && sd.get("Belvidor:FleetCardData") != null) {
					// Get the Belvidor fleet card data from the structured data
					String fcd_xml = sd.get("Belvidor:FleetCardData");
					FleetCardData fleetcarddata = (FleetCardData) ObjectFactory.createObjectFromString(fcd_xml);

					if (fleetcards.isMasterCardFleetCard(msg_from_tranmgr)) {
						AdditionalDataMasterCardFleetCard add_data = new AdditionalDataMasterCardFleetCard();

						// Get the necessary fields
						for (int i = 0; i < fleetcarddata.getLineItemCount(); i++) {
							// Each line item overwrites the values set by earlier items. The last
							// item with a driver ID or vehicle registration decides what is sent.
							// Items with neither leave earlier values in place.
							LineItem li = fleetcarddata.getLineItemAt(i);

							if (li.getDriverId() != null) {
								add_data.setBankIDOrDriverNumber(li.getDriverId());
							}

							if (li.getVehicleReg() != null) {
								add_data.setVehicleNumber(li.getVehicleReg());
							}
						}

						// Field 48 is put even when no line item supplied a value, so an empty
						// add_data is still sent.
						msg.putField(48, add_data.toMsg());
					} else if (fleetcards.isVisaFleetCard(msg_from_tranmgr)) {
						AdditionalDataVisaFleetService add_data = new AdditionalDataVisaFleetService();

						// Get the necessary fields
						for (int i = 0; i < fleetcarddata.getLineItemCount(); i++) {
							LineItem li = fleetcarddata.getLineItemAt(i);

							// Within one item the driver ID is preferred over the vehicle
							// registration. Across items, a later item with only a registration
							// still replaces an earlier driver ID.
							if (li.getDriverId() != null) {
								add_data.setDriverOrVehicleID(li.getDriverId());
							} else if (li.getDriverId() == null && li.getVehicleReg() != null) {
								add_data.setDriverOrVehicleID(li.getVehicleReg());
							}
						}
						msg.putField(48, add_data.toMsg());
					}
				}

				// If it is a credit card that is a fleet card, build the normal CCRT
				if (fleetcards.isOtherFleetCard(msg_from_tranmgr)) {
					// This runs after the structured-data branch and needs no fleet card data.
					// When a card also passed the MasterCard or Visa test above, this CCTR value
					// replaces the field 48 already put there.
					msg.putField(48, constructAdditionalDataCCTR());
				}
			}
		}
	}

	/**
	 * Reversal advice responses are processed the same way as reversal request responses.
	 */
	public Action processAcquirerRevAdvRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		return processAcquirerRevReqRspFromInterchange(interchange, msg);
	}

	public Action processCardIssuerFileUpdateReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// 818 is 0x332. Only the response code and switch key are carried to the transaction
		// manager.
		msg_to_tranmgr.putMsgType(818);
		msg_to_tranmgr.copyFieldFrom(39, msg);
		constructSwitchKeyFor0312ToTranmgrSource(interchange, (Iso8583Base1) msg, msg_to_tranmgr);

		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAcquirerRevReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		Iso8583Base1 msg_from_remote;
		Iso8583Post msg_to_tranmgr = null;
		ProcessingCode processing_code = msg.getProcessingCode();
		// Tran type 70, or 72 with merchant type 6011, is handled as PIN management. Tran type 72
		// with any other merchant type takes the card activation path.
		String merchant_type = msg.getField(18);

		if ("70".equals(processing_code.getTranType())
				|| ("72".equals(processing_code.getTranType()) && Iso8583Base1.MerchantType._6011_ATM
						.equals(merchant_type))) {
			msg_from_remote = (Iso8583Base1) msg;
			msg_to_tranmgr = constructPinManagementReversalAdviceToTranmgr(interchange, msg_from_remote);
			return new Action(msg_to_tranmgr, null, null, null);
		}

		// All other reversal requests are handled exactly as reversal advices, including the
		// returned-message check.
		return processAcquirerRevAdvFromInterchange(interchange, msg);
	}

	public Action processAcquirerRevReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		// A returned message is only recorded as an event, and an empty Action means nothing is
		// passed on.
		if (isReturnMessage((Iso8583Base1) msg)) {
			recordEvent(new ReturnedMessage(new String[] { msg.toString() }, msg.toMsg()));
			return new Action();
		}

		Iso8583Post msg_to_tranmgr = null;
		ProcessingCode processing_code = msg.getProcessingCode();
		String merchant_type = msg.getField(18);

		if ("70".equals(processing_code.getTranType())
				|| ("72".equals(processing_code.getTranType()) && Iso8583Base1.MerchantType._6011_ATM
						.equals(merchant_type))) {
			msg_to_tranmgr = constructPinManagementResponseToTranmgr(interchange, (Iso8583Base1) msg);

			return new Action(msg_to_tranmgr, null, null, null);
		}

		// Process Card Activation
		if ("72".equals(processing_code.getTranType())
				&& !Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
			msg_to_tranmgr = constructCardActivationResponseToTranmgr(interchange, (Iso8583Base1) msg);

			return new Action(msg_to_tranmgr, null, null, null);
		}

		msg_to_tranmgr = new Iso8583Post();
		// 1072 is 0x430.
		msg_to_tranmgr.putMsgType(1072);

		constructCardActivationProcessingCodeToTranmgr((Iso8583Base1) msg, msg_to_tranmgr);
		constructRspCodeToTranmgrSink((Iso8583Base1) msg, msg_to_tranmgr);

		constructAdditionalAmountsToTranmgrRsp0410((Iso8583Base1) msg, msg_to_tranmgr);

		constructSwitchKeyToTranmgrSink(interchange, (Iso8583Base1) msg, msg_to_tranmgr);
		constructRetentionDataToTranMgr((Iso8583Base1) msg, msg_to_tranmgr);
		constructStructuredData04xxToTranmgr((Iso8583Base1) msg, msg_to_tranmgr);
		constructIssuerNetworkIdToTranmgr((Iso8583Base1) msg, msg_to_tranmgr);
		constructExtendedTransactionTypeToTranmgr((Iso8583Base1) msg, msg_to_tranmgr);
		consructRspMsgTypeToTranmgr((Iso8583Base1) msg, msg_to_tranmgr);

		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAcquirerRevAdvFromInterchange(IInterchange interchange, Iso8583 untyped_msg) throws Exception {
		Iso8583Base1 msg = (Iso8583Base1) untyped_msg;
		Iso8583Post msg_to_tranmgr = null;

		if (isReturnMessage(msg)) {
			recordEvent(new ReturnedMessage(new String[] { msg.toString() }, msg.toMsg()));
			return new Action();
		}

		ProcessingCode processing_code = msg.getProcessingCode();
		String merchant_type = msg.getField(18);
		Iso8583Base1 msg_from_remote;

		if ("70".equals(processing_code.getTranType())
				|| ("72".equals(processing_code.getTranType()) && Iso8583Base1.MerchantType._6011_ATM
						.equals(merchant_type))) {
			msg_from_remote = msg;
			msg_to_tranmgr = constructPinManagementReversalAdviceToTranmgr(interchange, msg_from_remote);
			return new Action(msg_to_tranmgr, null, null, null);
		}

		// Committed Card Activation
		if ("72".equals(processing_code.getTranType())
				&& !Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
			msg_to_tranmgr = constructCardActivationReqToTranmgr0620(interchange, msg);
			return new Action(msg_to_tranmgr, null, null, null);
		}

		msg_to_tranmgr = constructAcquirerRevAdvToTranmgr(interchange, msg);
		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAdminReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		if (isReturnMessage((Iso8583Base1) msg)) {
			recordEvent(new ReturnedMessage(new String[] { msg.toString() }, msg.toMsg()));
			return new Action();
		}
		// Field 48 is converted from EBCDIC before it is recorded and stored. The whole raw
		// message is stored as hex in the fifth parameter.
		recordEvent(new AdminMsg(new AContext[] { new InterchangeContext(interchange.getName()) }, new String[] { Convert.fromEbcdicToAscii(msg
				.getField(48)) }));
		Connection cn = null;
		CallableStatement stmt = null;
		try {
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call visabase12_insert_admin (?,?,?,?,?)}");
			stmt.setString(1, msg.getField(7));
			setString(stmt, 2, msg.getField(11), true);
			stmt.setString(3, msg.getField(37));
			setString(stmt, 4, Convert.fromEbcdicToAscii(msg.getField(48)), false);
			stmt.setString(5, Convert.fromBinToHex(Convert.getString(msg.toMsg())));
			stmt.executeUpdate();
			// On success this commits and closes. The finally block still calls cleanup, which is
			// the only release when the insert throws. The exception then propagates and no Action
			// is returned.
			JdbcUtils.commitAndClose(cn, stmt);
		} finally {
			JdbcUtils.cleanup(cn, stmt);
		}
		return new Action();
	}

	public Action processAdminAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception {
		Action action = new Action();
		Iso8583Base1 msg_from_interchange = (Iso8583Base1) msg;
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// 1568 is 0x620. The fraud alert fields come from the additional data and supporting
		// information of the incoming advice.
		msg_to_tranmgr.putMsgType(1568);

		// Create Risk Management Data that is needed
		AdditionalDataFraudAlert add_data_fraud_alert = msg_from_interchange.getAdditionalDataFraudAlert();
		SupportingInformationFraudAlert supp_info_fraud_alert = msg_from_interchange.getSupportingInformationFraudAlert();

		msg_to_tranmgr.copyFieldFrom(7, msg_from_interchange);
		msg_to_tranmgr.copyFieldFrom(33, msg_from_interchange);
		msg_to_tranmgr.copyFieldFrom(37, msg_from_interchange);
		msg_to_tranmgr.copyFieldFrom(100, msg_from_interchange);

		constructFraudAlertPrimaryAccountNumberToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructFraudAlertProcessingCodeToTranmgr(msg_to_tranmgr);
		constructFraudAlertAmountTransactionToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructSystemsTraceAuditNrToTranmgr(msg_from_interchange, msg_to_tranmgr);
		constructTimeLocalToTranmgr(msg_to_tranmgr);
		constructDateLocalToTranmgr(msg_to_tranmgr);
		constructFraudAlertMerchantTypeToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructFraudAlertPosEntryModeToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg_from_interchange, msg_to_tranmgr);
		constructFraudAlertAcquiringInstitutionIdCodeToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructFraudAlertTrack2DataToTranmgr(supp_info_fraud_alert, msg_to_tranmgr);
		constructFraudAlertCardAcceptorTermIdToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructFraudAlertCardAcceptorIdCodeToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructFraudAlertCardAcceptorNameLocationToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructFraudAlertTrack1DataToTranmgr(supp_info_fraud_alert, msg_to_tranmgr);
		constructFraudAlertCurrencyCodeTransactionToTranmgr(add_data_fraud_alert, msg_to_tranmgr);

		constructPosDataCodeToTranmgr(msg_from_interchange, msg_to_tranmgr);
		constructSwitchKeyToTranmgrSource(msg_from_interchange, msg_to_tranmgr);

		constructStructuredDataFraudAlertToTranmgr(add_data_fraud_alert, supp_info_fraud_alert, msg_to_tranmgr);
		constructFraudAlertCardVerificationResultToTranmgr(add_data_fraud_alert, msg_to_tranmgr);
		constructExtendedTransactionTypeToTranmgr(msg_from_interchange, msg_to_tranmgr);

		action.putMsgToTranmgr(msg_to_tranmgr);

		return action;
	}

	public Action processInterchangeDisconnected(IInterchange interchange) throws Exception {
		is_connected = false;
		Action action = new Action();
		signed_on = false;
		recovery_on = false;

		action.putTimerAction(stopTimer(sign_req_timer));
		// The sign-on timer is always stopped. The recovery and advice recovery timers are stopped
		// only when recovery sign-on is in use.
		if (recovery_signon) {
			action.putTimerAction(stopTimer(recovery_req_timer));
			action.putTimerAction(stopTimer(advice_recovery_timer));
		}

		// Echo test timers are only stopped when an interval is configured. echo_test_interval
		// must be non-null by the time a disconnect arrives, because the comparison with 0 unboxes
		// it.
		disconnect_event = false;
		// stop echo test timers when disconnected
		if (echo_test_interval != 0) {
			action.putTimerAction(stopTimer(echo_test_timer));
			action.putTimerAction(stopTimer(echo_test_response_timer));
		}
		return action;
	}

	protected Iso8583Base1 constructPinManagementReversalResponseToInterchange(IInterchange interchange, Iso8583Post msg, EchoDataSource echo_data)
			throws Exception {
		Iso8583Base1 msg_to_remote = new Iso8583Base1();
		msg_to_remote.putHeader(constructRspHeaderToRemote(msg));
		// Message types are held as the hex value of their digits: 1040 is 0x410, so this goes out
		// as an 0410. The 0x100 and 0x101 checks on requests use the same coding.
		msg_to_remote.putMsgType(1040);

		msg_to_remote.copyFieldFrom(2, msg);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(23, msg);
		msg_to_remote.copyFieldFrom(32, msg);
		msg_to_remote.copyFieldFrom(37, msg);
		msg_to_remote.copyFieldFrom(49, msg);

		constructPinManagementProcessingCodeToInterchange(msg, msg_to_remote);
		constructAcquiringInstIdCodeToInterchange(msg, msg_to_remote);
		constructPANExtendedCountryCodeToInterchangeSource(msg, msg_to_remote, echo_data);
		constructPinManagementPOSConditionCodeToInterchange(msg, msg_to_remote);

		String auth_rsp_code = constructPinManagementRspCodeToInterchange(msg, msg_to_remote, echo_data);

		constructCardAcceptorTermIdToInterchangeSource(msg, msg_to_remote, echo_data);
		constructCardAcceptorIdCodeToInterchangeSource(msg, msg_to_remote, echo_data);
		constructResponseSourceReasonCode(msg, msg_to_remote);
		constructSmsPrivateUseDataResponseToInterchange(msg, msg_to_remote, echo_data);

		IccResponse icc_response = getIccResponse(msg);
		if (icc_response != null) {
			// Any value other than the field 55 marker takes the third-bitmap path. A failure to
			// build the BER-TLV field is recorded as an event, and the response is still sent
			// without it.
			if (emv_data_transport == EmvDataTransport._FIELD_55) {
				try {
					constructBerTlvChipDataToInterchangeSource(auth_rsp_code, icc_response, msg_to_remote);
				} catch (XUnableToSendBerTlvFieldToVisaSource e) {

					recordEvent(e);
				}
			} else {
				constructApplicationTransactionCounter(icc_response, msg_to_remote);
				constructIssuerAuthenticationData(auth_rsp_code, icc_response, msg_to_remote);
				constructIssuerScriptToInterchange(icc_response, msg_to_remote);
			}
		} else {
			// With no ICC response, the transaction counter can still come from the echoed data.
			constructApplicationTransactionCounter(msg, msg_to_remote, echo_data);
		}

		return msg_to_remote;
	}

	protected Action processSignOffReqFromInterchange(IInterchange interchange, Iso8583Base1 msg) {
		signed_on = false;
		recordEvent(new SignedOff(new AContext[] { new InterchangeContext(interchange.getName()) }));
		// Sign-off only clears the flag and answers the remote; no timers are changed here.
		return new Action(null, constructNetworkManagementRspToRemote(msg), null, null);
	}

	protected Action processRecoveryOffReqFromInterchange(IInterchange interchange, Iso8583Base1 msg) {
		recovery_on = false;
		recordEvent(new RecoveryOff(new AContext[] { new InterchangeContext(interchange.getName()) }));
		return new Action(null, constructNetworkManagementRspToRemote(msg), null, null);
	}

	protected void constructPinManagementProcessingCodeToInterchange(Iso8583Post msg_from_tm, Iso8583Base1 msg_to_int) throws Exception {
		ProcessingCode tm_pc = msg_from_tm.getProcessingCode();
		String from_account = "00";
		String to_account = "00";
		String tran_type = tm_pc.getTranType();
		if ("92".equals(tran_type))
			tran_type = "70";
		else if ("91".equals(tran_type)) {
			// For tran type 91, private field 33 must be set, or the equals calls throw. 3000 and
			// 3002 become 72, 3001 becomes 70, and any other value stays 91.
			String extended_tran_type = msg_from_tm.getPrivField(33);
			if (extended_tran_type.equals("3000") || extended_tran_type.equals("3002"))
				tran_type = "72";
			else if (extended_tran_type.equals("3001"))
				tran_type = "70";
		}

		// Both account types are always 00 for PIN management.
		msg_to_int.putProcessingCode(new ProcessingCode(tran_type, from_account, to_account));
	}

	protected void construct0220SystemsTraceAuditNrToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
		// If field 90 is set, send the systems trace audit nr of the original transaction
		if (msg.isFieldSet(90))
			msg_to_interchange.putField(11, msg.getOriginalDataElements().getSysTraceAuditNr());
		else
			msg_to_interchange.copyFieldFrom(11, msg);
	}

	protected void constructPinManagementMerchantTypeToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
		msg_to_interchange.putField(18, Iso8583Base1.MerchantType._6011_ATM);
	}

	protected void constructPOSConditionCodeToInterchangeSource(Iso8583Post msg, Iso8583Base1 msg_to_interchange, EchoDataSource echo_data)
			throws Exception {
		if (echo_data != null) {
			if (echo_data.isFieldSet("POS Condition Code"))
				msg_to_interchange.putField(25, echo_data.getField("POS Condition Code"));
		}

	}

	protected void constructPinManagementPOSConditionCodeToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
		msg_to_interchange.putField(25, "00");
	}

	protected void constructPinManagementPosConditionCodetoInterchange(Iso8583Post msg, Iso8583Base1 msg_to_interchange) throws Exception {
		msg_to_interchange.putField(25, "00");
	}

	/**
	 * Returns 05 instead of rsp_code for ATM, for echoed POS condition 59, for merchant types 4814
	 * and 5411, and for small USD amounts in the listed merchant types or with field 25 equal to
	 * 08. Otherwise rsp_code is returned unchanged.
	 */
	protected String determineReferralResponseCodeToInterchange(Iso8583Post msg, String rsp_code, EchoDataSource echo_data) throws Exception {
		String amount_transaction = null;
		String pos_condition_code = null;
		if (echo_data != null) {
			amount_transaction = echo_data.getField("Amount Transaction");
			pos_condition_code = echo_data.getField("POS Condition Code");
		}

		if (isAtm(msg))
			return "05";
		else if (pos_condition_code != null && pos_condition_code.equals("59"))
			return "05";

		// Field 18 must hold a number here, or parseInt throws.
		int merchant_type = Integer.parseInt(msg.getField(18));
		switch (merchant_type) {
		case 5960: // Direct Marketing
		case 5962:
		case 5964:
		case 5965:
		case 5966:
		case 5967:
		case 5968:
		case 5969:
			// The amount is the echoed one, in minor units. With currency 840, an amount of 9999
			// gives 05 and 10000 falls through to the field 25 check.
			if ("840".equals(msg.getField(49))) {
				// Transaction amount less < $100.00
				if (amount_transaction != null && Long.parseLong(amount_transaction) < 10000)
					return "05";
			}
			break;

		case 4814:
		case 5411:
			return "05";
		}

		if ("08".equals(msg.getField(25)))
			if ("840".equals(msg.getField(49)))
				if (amount_transaction != null && Long.parseLong(amount_transaction) < 10000)
					return "05";

		return rsp_code;
	}

	protected void constructSmsPrivateUseDataToInterchange(Iso8583Post msg, Iso8583Base1 msg_to_remote) throws Exception {
		SmsPrivateUse spu = new SmsPrivateUse();

		constructNetworkIdDataToInterchange(msg, msg_to_remote, spu);

		// fleetcards must be assigned by now, as in constructAdditionalDataPrivate.
		if (fleetcards.isRTCTransaction(msg)) {
			constructPreAuthTimeLimitForRTC(spu);
		}

		contructMessageReasonCodeToInterchange(msg, msg_to_remote, spu);

		// Fee program indicator only for 0100 and 0101 messages
		if (0x100 == msg.getMsgType() || 0x101 == msg.getMsgType()) {
			constructFeeProgramIndicator(msg, msg_to_remote, spu);
		}

		msg_to_remote.putSmsPrivateUse(spu);
	}
}
