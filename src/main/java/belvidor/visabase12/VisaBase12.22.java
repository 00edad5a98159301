package belvidor.visabase12;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.AnsOutputStream;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.visabase12.eventrecorder.events.UnableToSendBerTlvFieldToTranMgr;
import belvidor.visabase12.xml.FraudAlertData.FraudAlertData;

/**
 * The VisaBase12 driver handles all transaction requests to and from Visa
 * Authorization & Settlement via BASE1.
 */
public class VisaBase12 extends AInterchangeDriver8583 {

	protected static Boolean should_update_transaction_manager_conversion_rate;

	private Hashtable mcc_lookup_incremental_auths = new Hashtable();

	protected InterchangeContext interchange_context;

	protected char emv_data_transport;

	/** Specifies where to put/get the EMV data in the 8583 message: */

	protected static class EmvDataTransport {

		/** In the fields of the third bitmap. */
		public static char _THIRD_BITMAP = '0';

		/** On field 55 as BER-TLV. */
		public static char _FIELD_55 = '1';
	}

	/** Failed CVV authorisation advices sent to tranmgr, keyed by switch key. */
	private Hashtable sent_failed_cvv_authorisation_advices = new Hashtable();

	/**
	 * The following method constructs STRUCTURED DATA to carry fraud alert data
	 * to tranmgr, on private field 22.
	 */
	protected void constructStructuredDataFraudAlertToTranmgr(AdditionalDataFraudAlert add_data_ifd_1, SupportingInformationFraudAlert supp_info_ifd_2, Iso8583Post msg_to_tranmgr)
			throws XBelvidor, XStreamBase {

		// ---------------DECLARATIONS---------------------------------------
		int size_of_var_elts_in_xml_data = 0;
		String ifd_alert_type_identifier;
		String ifd_alert_type;
		String cris_transaction_risk_score;
		String amt_cardh_bill;
		String amt_cardh_bill_num;
		String trans_date_time;
		String conv_rate_cardh_bill;
		String rsp_code;
		String merch_loc;
		String curr_code_cardh_bill;
		String rsp_src_reason_code;
		String addr_verification_result_code;
		// -------------------------------------------------------------------

		// get the data from the additional data ifd
		ifd_alert_type_identifier = add_data_ifd_1.getField("IFD Alert Type Identier\t\t\t\t\t");
		ifd_alert_type = add_data_ifd_1.getField("IFD Alert Type\t\t\t\t\t\t\t\t");
		cris_transaction_risk_score = add_data_ifd_1.getField("CRIS Transaction Risk Score\t\t\t");

		amt_cardh_bill = add_data_ifd_1.getField("Amount, Cardholder Billing\t\t\t\t");
		amt_cardh_bill_num = null;

		// drop the decimal point from the amount
		int length = amt_cardh_bill == null ? 0 : amt_cardh_bill.length();
		// The decimal point is dropped only when the amount has at least 13 characters and a '.'
		// third from the end. For example, "0000000123.45" becomes "000000012345". Any other value
		// is passed on unchanged, and null stays null.
		if (amt_cardh_bill != null && length >= 13 && amt_cardh_bill.charAt(length - 3) == '.') {
			amt_cardh_bill_num = new StringBuffer().append(amt_cardh_bill.substring(0, 10)).append(amt_cardh_bill.substring(11, 13)).toString();
		} else {
			amt_cardh_bill_num = amt_cardh_bill;
		}

		trans_date_time = add_data_ifd_1.getField("Transmission Date and Time\t\t\t\t");

		conv_rate_cardh_bill = add_data_ifd_1.getField("Conversion Rate, Cardholder Billing\t");
		rsp_code = add_data_ifd_1.getField("Response Code\t\t\t\t\t\t\t\t");

		// get the merchant location from the supporting information ifd and
		// the rest from the additional data ifd
		merch_loc = Convert.strip(supp_info_ifd_2.getField("Merchant Location\t"), ' ', true, 0);
		curr_code_cardh_bill = add_data_ifd_1.getField("Currency Code, Cardholder Billing\t");
		rsp_src_reason_code = Convert.strip(add_data_ifd_1.getField("Response Source/Reason Code\t\t\t"), ' ', true, 0);
		addr_verification_result_code = Convert.strip(add_data_ifd_1.getField("Address Verification Result Code\t\t"), ' ', true, 0);

		// construct the fraud alert response data object and enter the data

		FraudAlertData fraud_alert_data = new FraudAlertData();
		fraud_alert_data.setAlertTypeIdentifier(ifd_alert_type_identifier);
		fraud_alert_data.setAlertType(ifd_alert_type);
		fraud_alert_data.setTransactionRiskScore(cris_transaction_risk_score);
		fraud_alert_data.setAmountCardholderBilling(amt_cardh_bill_num);
		fraud_alert_data.setTransmissionDateAndTime(trans_date_time);
		fraud_alert_data.setConversionRateCardholderBilling(conv_rate_cardh_bill);
		fraud_alert_data.setResponseCode(rsp_code);
		fraud_alert_data.setMerchantLocation(merch_loc);
		fraud_alert_data.setCurrencyCodeCardholderBilling(curr_code_cardh_bill);
		fraud_alert_data.setResponseSourceReasonCode(rsp_src_reason_code);
		fraud_alert_data.setAddressVerificationResultCode(addr_verification_result_code);

		// add the lengths of the variable length elements to the XML size
		if (merch_loc != null) {
			// These lengths are taken after Convert.strip, so they match what is written to the
			// XML.
			size_of_var_elts_in_xml_data += merch_loc.length();
		}
		if (rsp_src_reason_code != null) {
			size_of_var_elts_in_xml_data += rsp_src_reason_code.length();
		}
		if (addr_verification_result_code != null) {
			size_of_var_elts_in_xml_data += addr_verification_result_code.length();
		}

		// The stream is sized at 44 plus the lengths of the three stripped variable elements. For
		// example, a 20-character location, a 2-character reason code and a 1-character address
		// result give 67.
		AnsOutputStream xml_msg = new AnsOutputStream(44 + size_of_var_elts_in_xml_data);
		fraud_alert_data.toXml(xml_msg, true);
		StructuredData struct_data = new StructuredData();
		// struct_data holds only the FraudAlertData entry when it is written to private field 22.
		struct_data.put("FraudAlertData", xml_msg.toString());

		msg_to_tranmgr.putPrivField(22, struct_data.toMsgString());

		return;
	}

	/**
	 * The following method sets private field 27 to "Y" for a message destined
	 * for tranmgr if the fraud alert data reports a failed CVV verification.
	 */

	protected void constructFraudAlertCardVerificationResultToTranmgr(AdditionalDataFraudAlert field_48, Iso8583Post msg_to_tm) throws Exception {

		// isFieldSet is checked first so that getField's result is only compared when the field is
		// present. Field 27 is only ever set to "Y", never cleared here.
		if (field_48.isFieldSet("CVV/iCVV Results Code\t\t\t\t\t")
				&& field_48.getField("CVV/iCVV Results Code\t\t\t\t\t").equals(Iso8583Base1.CvvResultCode._1_CVV_FAILED_VERIFICATION)) {
			msg_to_tm.putPrivField(27, "Y");
		}

	}

	/**
	 * The following method builds EXTENDED TRANSACTION TYPE (private field 33)
	 * to go to tranmgr
	 */
	protected void constructExtendedTransactionTypeToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws Exception {

		String merchant_type = msg_from_int.getField(18);
		ProcessingCode rm_pc = msg_from_int.getProcessingCode();
		String tran_type = null;
		if (rm_pc != null) {
			tran_type = rm_pc.getTranType();
		}

		// Tran type 26 is handed to the OCT builder before and regardless of the message type
		// checks below.
		if ("26".equals(tran_type)) {
			constructExtendedTransactionTypeOCTs(msg_from_int, msg_to_tm);
		}

		if (msg_to_tm.getMsgType() == 256 || msg_to_tm.getMsgType() == 272
				|| msg_to_tm.getMsgType() == 1056) {

			if ("28".equals(tran_type)) {
				msg_to_tm.putPrivField(33, "6500");
			}

		} else if (msg_to_tm.getMsgType() == 1536) {

			// REFUNDS
			if ("72".equals(tran_type) && Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
				msg_to_tm.putPrivField(33, "3000"); // ATM CASH REFUND

			} else if ("72".equals(tran_type) && !Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
				msg_to_tm.putPrivField(33, "3100"); // NON-ATM REFUND

			}

		} else if (msg_from_int.getMsgType() == 1552) {
			String tran_type1 = msg_to_tm.getProcessingCode().getTranType();

			// store and forward refunds
			if ("72".equals(tran_type1) && !Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
				msg_to_tm.putPrivField(33, "3101");
			}

		} else if (msg_to_tm.getMsgType() == 1568) {

			ProcessingCode proc_code_to_tm = msg_to_tm.getProcessingCode();

			// ________________________CASH DISBURSEMENTS's________________
			if ("72".equals(tran_type) && Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
				msg_to_tm.putPrivField(33, "3002"); // cash disbursement

			} else if ("70".equals(tran_type)) {
				msg_to_tm.putPrivField(33, "3001"); // cash advance

			}
			// ________________________REFUNDS_________________________
			else if ("72".equals(tran_type) && !Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type)) {
				msg_to_tm.putPrivField(33, "3101"); // refund adjustments

			}

			else if ("91".equals(proc_code_to_tm.getTranType())) {
				msg_to_tm.putPrivField(33, "4000");

			}

		}

	}

	/**
	 * The following method builds EXTENDED TRANSACTION TYPE to go to tranmgr
	 */
	protected void constructExtendedTransactionTypeToTranmgr(Iso8583Post msg_from_tm, Iso8583Post msg_to_tm) throws Exception {

		// Only the presence of private field 33 matters, not its value. Present gives "3002",
		// absent gives "3001".
		if (msg_from_tm.isPrivFieldSet(33)) {
			msg_to_tm.putPrivField(33, "3002");
		} else {
			msg_to_tm.putPrivField(33, "3001");
		}

		return;
	}

	protected void constructIccDataRequestToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm) throws XBelvidor {

		IccRequest icc_request = new IccRequest();
		boolean set_icc_data = false;

		// Add Response Data
		String add_resp_data = msg_from_int.getField(44);
		// Only the ninth character (index 8) of field 44 is used. A space there means no card
		// authentication result.
		if (add_resp_data != null && add_resp_data.length() >= 9 && add_resp_data.charAt(8) != ' ') {
			icc_request.setCardAuthenticationResultsCode(add_resp_data.substring(8, 9));
			set_icc_data = true;
		}

		// POS Info
		AdditionalPosInfo add_pos_info = msg_from_int.getAdditionalPosInfo();
		if (add_pos_info != null) {

			// Chip Condition Code
			String chip_cond = add_pos_info.getField("Chip Condition Code       ");
			// A value of "0" is treated as absent, like null.
			if (chip_cond != null && !"0".equals(chip_cond)) {
				icc_request.setChipConditionCode(chip_cond);
				set_icc_data = true;
			}

			// Card Auth Rel Indicator
			String auth_rel = add_pos_info.getField("Card Auth Rel Indicator   ");
			if (auth_rel != null && !"0".equals(auth_rel)) {
				icc_request.setCardAuthenticationReliabilityIndicator(auth_rel);
				set_icc_data = true;
			}
		}

		// EMV Data
		String emv_data_string;

		BerTlvChipData emv_data_tlv;
		String tlv_field_value;

		// Field 55 is used only when emv_data_transport equals _FIELD_55. Every other value,
		// including the char default, reads fields 130 to 149.
		if (emv_data_transport == EmvDataTransport._FIELD_55) {

			// EMV data on 55 as BER-TLV field

			if (!msg_from_int.isFieldSet(55)) {
				// Returning here, or on either parse failure below, also discards anything already
				// gathered from field 44 and the POS info. In that case no IccData reaches
				// tranmgr.
				return;
			}
			emv_data_string = msg_from_int.getField(55);
			try {
				emv_data_tlv = new BerTlvChipData(emv_data_string, interchange_context);
			} catch (XUnableToExtractBerTlvField e) {
				// The parse error is recorded first, then a second event carrying the raw chip
				// data taken from that error's event record.
				recordEvent(e);
				AEventRecord event = e.getEventRecord();
				byte[] tlv_chip_data = event.getData();
				UnableToSendBerTlvFieldToTranMgr new_event = new UnableToSendBerTlvFieldToTranMgr(new AContext[] { interchange_context }, tlv_chip_data);
				recordEvent(new_event);
				return;
			} catch (XUnableToUnpackBerTlvField e) {
				recordEvent(e);
				AEventRecord event = e.getEventRecord();
				byte[] tlv_chip_data = event.getData();
				UnableToSendBerTlvFieldToTranMgr new_event = new UnableToSendBerTlvFieldToTranMgr(new AContext[] { interchange_context }, tlv_chip_data);
				recordEvent(new_event);
				return;
			}

			// Terminal Capabilities
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F33_TERMINAL_CAPABILITIES);
			if (tlv_field_value != null) {
				icc_request.setTerminalCapabilities(tlv_field_value);
				set_icc_data = true;
			}

			// Terminal Verification Results
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._95_TERMINAL_VERIFICATION_RESULTS);
			if (tlv_field_value != null) {
				icc_request.setTerminalVerificationResult(tlv_field_value);
				set_icc_data = true;
			}

			// Unpredictable Number
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F37_UNPREDICTABLE_NUMBER);
			if (tlv_field_value != null) {
				icc_request.setUnpredictableNumber(tlv_field_value);
				set_icc_data = true;
			}

			// Issuer Application Data
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F10_ISSUER_APPLICATION_DATA);
			if (tlv_field_value != null) {
				icc_request.setIssuerApplicationData(tlv_field_value);
				set_icc_data = true;
			}

			// Application Cryptogram
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F26_APPLICATION_CRYPTOGRAM);
			if (tlv_field_value != null) {
				icc_request.setCryptogram(tlv_field_value);
				set_icc_data = true;
			}

			// Application Transaction Counter
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F36_APPLICATION_TRANSACTION_COUNTER);
			if (tlv_field_value != null) {
				icc_request.setApplicationTransactionCounter(tlv_field_value);
				set_icc_data = true;
			}

			// Customer Exclusive Data
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F7C_CUSTOMER_EXCLUSIVE_DATA);
			if (tlv_field_value != null) {
				icc_request.setCustomerExclusiveData(tlv_field_value);
				set_icc_data = true;
			}

			// Form Factor Indicator
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F6E_FORM_FACTOR_INDICATOR);
			if (tlv_field_value != null) {
				icc_request.setFormFactorIndicator(tlv_field_value);
				set_icc_data = true;
			}

			// Application Interchange Profile
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._82_APPLICATION_INTERCHANGE_PROFILE);
			if (tlv_field_value != null) {
				icc_request.setApplicationInterchangeProfile(tlv_field_value);
				set_icc_data = true;
			}

			// Authorization Response Code
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._91_ISSUER_AUTHENTICATION_DATA);
			if (tlv_field_value != null) {

				// tlv_field_value is a string of raw binary; the last two
				// bytes are taken and passed on as a hex string
				byte[] tlv_field_value_bytes = Convert.getData(tlv_field_value);
				byte[] auth_response_code = new byte[2];
				auth_response_code[0] = tlv_field_value_bytes[tlv_field_value_bytes.length - 2];
				auth_response_code[1] = tlv_field_value_bytes[tlv_field_value_bytes.length - 1];

				icc_request.setAuthorizationResponseCode(Convert.fromBinToHex(Convert.getString(auth_response_code)));
				set_icc_data = true;
			}

			// Issuer Script Results
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F5B_ISSUER_SCRIPT_RESULTS);
			if (tlv_field_value != null) {
				icc_request.setIssuerScriptResults(tlv_field_value);
				set_icc_data = true;
			}

			// Transaction Type
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9C_TRANSACTION_TYPE);
			if (tlv_field_value != null) {
				icc_request.setTransactionType(tlv_field_value);
				set_icc_data = true;
			}

			// Terminal Country Code
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F1A_TERMINAL_COUNTRY_CODE);
			if (tlv_field_value != null) {
				// The first character of the four-character value is dropped. For example, "0840"
				// becomes "840".
				icc_request.setTerminalCountryCode(tlv_field_value.substring(1, 4));
				set_icc_data = true;
			}

			// Transaction Date
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9A_TRANSACTION_DATE);
			if (tlv_field_value != null) {
				icc_request.setTransactionDate(tlv_field_value);
				set_icc_data = true;
			}

			// Amount Authorized
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F02_AMOUNT_AUTHORIZED_NUMERIC);
			if (tlv_field_value != null) {
				icc_request.setAmountAuthorized(tlv_field_value);
				set_icc_data = true;
			}

			// Transaction Currency Code
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._5F2A_TRANSACTION_CURRENCY_CODE);
			if (tlv_field_value != null) {
				// Unlike the other elements, this one does not set set_icc_data. A currency code
				// alone therefore does not cause IccData to be sent.
				icc_request.setTransactionCurrencyCode(tlv_field_value.substring(1, 4));
			}

			// Amount Other
			tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._9F03_AMOUNT_OTHER_NUMERIC);
			if (tlv_field_value != null) {
				icc_request.setAmountOther(tlv_field_value);
				set_icc_data = true;
			}

		} else {

			// EMV data on fields 130 to 149

			// Terminal Capabilities
			if (msg_from_int.isFieldSet(130)) {
				icc_request.setTerminalCapabilities(msg_from_int.getField(130));
				set_icc_data = true;
			}

			// Terminal Verification Results
			if (msg_from_int.isFieldSet(131)) {
				icc_request.setTerminalVerificationResult(msg_from_int.getField(131));
				set_icc_data = true;
			}

			// Unpredictable Number
			if (msg_from_int.isFieldSet(132)) {
				icc_request.setUnpredictableNumber(msg_from_int.getField(132));
				set_icc_data = true;
			}

			// Issuer Application Data
			String iad = "";
			boolean iad_is_set = false;

			// Visa Discretionary Data
			if (msg_from_int.isFieldSet(134)) {
				String visa_disc_data_bin = msg_from_int.getField(134);
				// Issuer Application Data is each discretionary block's byte length as two hex
				// digits, followed by the block in hex. For example, 7 bytes of Visa data give
				// "07" and then 14 hex characters.
				iad = new StringBuffer().append(Convert.resize(Integer.toHexString(visa_disc_data_bin.length()), 2, '0', false))
						.append(Convert.fromBinToHex(visa_disc_data_bin)).toString();
				iad_is_set = true;
			} else {
				// Without field 134, the Visa part still takes its "00" length slot, so issuer
				// data from 135 keeps its position. The "00" alone is never sent, because
				// iad_is_set stays false.
				iad = "00";
			}

			// Issuer Discretionary Data
			if (msg_from_int.isFieldSet(135)) {
				String iss_disc_data_bin = msg_from_int.getField(135);
				iad = new StringBuffer().append(iad).append(Convert.resize(Integer.toHexString(iss_disc_data_bin.length()), 2, '0', false))
						.append(Convert.fromBinToHex(iss_disc_data_bin)).toString();
				iad_is_set = true;
			}

			// If either Visa or Issuer Discretionary Data is set,
			// then set the Issuer Application Data
			if (iad_is_set) {
				icc_request.setIssuerApplicationData(iad);
				set_icc_data = true;
			}

			// Application Cryptogram
			if (msg_from_int.isFieldSet(136)) {
				icc_request.setCryptogram(msg_from_int.getField(136));
				set_icc_data = true;
			}

			// Application Transaction Counter
			if (msg_from_int.isFieldSet(137)) {
				icc_request.setApplicationTransactionCounter(msg_from_int.getField(137));
				set_icc_data = true;
			}

			// Application Interchange Profile
			if (msg_from_int.isFieldSet(138)) {
				icc_request.setApplicationInterchangeProfile(msg_from_int.getField(138));
				set_icc_data = true;
			}

			// Authorization Response Code
			if (msg_from_int.isFieldSet(139)) {
				String crypto_code = msg_from_int.getField(139);
				CryptogramCodeData cryptogram_code = new CryptogramCodeData();
				cryptogram_code.fromMsg(crypto_code);
				if (crypto_code != null) {
					// Only the response code subfield of field 139 is passed on as the
					// Authorization Response Code.
					icc_request.setAuthorizationResponseCode(cryptogram_code.getField(CryptogramCodeData.Field.RESPONSE_CODE));
					set_icc_data = true;
				}
			}

			// Issuer Script Results
			if (msg_from_int.isFieldSet(143)) {
				String visa_issuer_script_results = msg_from_int.getField(143);
				if (visa_issuer_script_results.length() >= 5) {
					// The fifth character of field 143 is moved in front of the first four before
					// the hex conversion. For example, "ABCDE" is converted as "EABCD". Values
					// shorter than 5 characters are skipped.
					String issuer_script_results = Convert.fromBinToHex(new StringBuffer().append(visa_issuer_script_results.substring(4, 5))
							.append(visa_issuer_script_results.substring(0, 4)).toString());
					icc_request.setIssuerScriptResults(issuer_script_results);
					set_icc_data = true;
				}
			}

			// Transaction Type
			if (msg_from_int.isFieldSet(144)) {
				icc_request.setTransactionType(msg_from_int.getField(144));
				set_icc_data = true;
			}

			// Terminal Country Code
			if (msg_from_int.isFieldSet(145)) {
				icc_request.setTerminalCountryCode(msg_from_int.getField(145));
				set_icc_data = true;
			}

			// Transaction Date
			if (msg_from_int.isFieldSet(146)) {
				icc_request.setTransactionDate(msg_from_int.getField(146));
				set_icc_data = true;
			}

			// Amount Authorized
			if (msg_from_int.isFieldSet(147)) {
				icc_request.setAmountAuthorized(msg_from_int.getField(147));
				set_icc_data = true;
			}

			// Transaction Currency Code
			if (msg_from_int.isFieldSet(148)) {
				icc_request.setTransactionCurrencyCode(msg_from_int.getField(148));
				set_icc_data = true;
			}

			// Amount Other
			if (msg_from_int.isFieldSet(149)) {
				icc_request.setAmountOther(msg_from_int.getField(149));
				set_icc_data = true;
			}
		}

		// If at least one EMV data element has been set,
		// add it to the outgoing message in an IccData object
		if (set_icc_data) {
			IccData icc_data = new IccData();
			icc_data.setIccRequest(icc_request);
			StructuredIccData struct_icc_data = new StructuredIccData(icc_data);
			msg_to_tm.putStructuredIccData(struct_icc_data);
		}
	}

	/**
	 * Converts each of the given issuer scripts to hex and joins them with a
	 * pipe. Returns null if there are no scripts.
	 */
	private String constructIssuerScriptsToTranmgr(Vector script_template) {

		// An empty vector gives null rather than an empty string. Otherwise each script is
		// hex-encoded and joined with '|', e.g. "hex1|hex2".
		if (script_template.size() == 0) {
			return null;
		}

		StringBuffer buffer = new StringBuffer();

		Enumeration i = script_template.elements();
		while (i.hasMoreElements()) {
			String script = (String) i.nextElement();
			if (buffer.length() > 0) {
				buffer.append("|");
			}

			buffer.append(Convert.fromBinToHex(script));
		}

		return buffer.toString();
	}

	protected Iso8583Post construct0120InvalidCvvToTranMgr(Iso8583Base1 msg_from_interchange, IInterchange interchange) throws Exception {
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		// The advice is built by the normal auth advice path, and the first message it produces
		// for tranmgr is reused with its type changed to 288.
		Action temp = processAuthAdvFromInterchange(interchange, msg_from_interchange);
		msg_to_tranmgr = (Iso8583Post) temp.getMsgToTranmgr().firstElement();

		msg_to_tranmgr.putMsgType(288);
		String switch_key = msg_to_tranmgr.getPrivField(2);
		// The advice is kept under its switch key from private field 2. A repeated key replaces
		// the earlier entry. A null key makes Hashtable throw NullPointerException.
		sent_failed_cvv_authorisation_advices.put(switch_key, msg_to_tranmgr);
		return msg_to_tranmgr;
	}

	/**
	 * Returns false for the transaction types 30, 31 and 37, true otherwise
	 */

	public boolean isValidTransactionType(Iso8583Post msg_from_tranmgr) throws XBelvidor {

		String tran_type = msg_from_tranmgr.getProcessingCode().getTranType();

		if (tran_type.equals("30") || tran_type.equals("31")
				|| tran_type.equals("37")) {
			return false;
		}

		return true;
	}

	/**
	 * Returns true if the specified message contains an e-commerce transaction,
	 * false otherwise
	 */
	protected boolean isECommerceTransaction(Iso8583Post msg) throws Exception {
		String term_type = msg.getPosDataCode().getTerminalType();
		// Only terminal types "90" to "96" count as e-commerce. Any other code returns false.
		return (term_type.equals("90")
				|| term_type.equals("91")
				|| term_type.equals("92")
				|| term_type.equals("93")
				|| term_type.equals("94")
				|| term_type.equals("95")
				|| term_type.equals("96"));
	}

	/**
	 * Test to see if a string can be converted to a long.
	 */
	protected static boolean isNumeric(String in) {
		boolean ret = true;
		try {
			// The Long constructor accepts an optional sign and decimal digits within long range.
			// Null, empty, spaces, decimals or overflowing values all give false.
			new Long(in);
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	/**
	 * Perform a check on the fields received to see if an incremental
	 * authorization should be allowed.
	 */
	private int doIncrementalAuthCheck(Iso8583Base1 msg_from_interchange) throws XBelvidor {
		// 1 = merchant type found in the incremental auth lookup,
		// 2 = custom payment service indicator is "I", 0 = neither

		String mcc = msg_from_interchange.getField(18);
		// A merchant type match takes precedence: 1 is returned even if the custom payment service
		// indicator is "I".
		if (mcc != null) {
			// A non-numeric merchant type makes Integer.valueOf throw NumberFormatException, which
			// is not an XBelvidor.
			Integer mcc_from_interchange = Integer.valueOf(mcc);
			// Hashtable.contains tests the table's values, not its keys. Merchant types must
			// therefore be stored as Integer values for a match.
			if (mcc_lookup_incremental_auths.contains(mcc_from_interchange)) {
				return 1;
			}
		}

		if (msg_from_interchange.isFieldSet(62)) {
			CustomPaymentService cps = msg_from_interchange.getCustomPaymentService();

			// Only the first subfield of the custom payment service is checked, and only when
			// field 62 is present.
			if ("I".equals(cps.getField(1))) {
				return 2;
			}
		}
		return 0;
	}

	protected boolean shouldUpdateConversionRateToTransactionManager() {
		// The system property is read once and then cached in a static for every instance.
		// Boolean.getBoolean is true only when the property equals "true", ignoring case, so later
		// changes to it have no effect.
		if (should_update_transaction_manager_conversion_rate == null) {
			should_update_transaction_manager_conversion_rate = new Boolean(
					Boolean.getBoolean("belvidor.visabase12.update_conversion_rate_to_transaction_manager"));
		}

		return should_update_transaction_manager_conversion_rate.booleanValue();
	}
}
