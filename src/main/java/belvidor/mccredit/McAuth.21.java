package belvidor.mccredit;

import java.util.Hashtable;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.XBitmapFieldUpdateFailure;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.Log;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.Track1FormatFailure;
import belvidor.mccredit.eventrecorder.events.Track2FormatFailure;

/**
 * This driver maps MasterCard authorization messages to and from the transaction manager format.
 */
public class McAuth extends AInterchangeDriver8583
{
	/**
	 * This maps two-letter country codes to the three-character values used in field 43.
	 */
	private static Hashtable country_code_2_to_3;
	protected static String _27_MOBILE_POS_ACCEPTANCE_DEVICE;

	// ---------------------------------------------------------------------------
	// Maps the POS Data Code (field 123) and related fields of the transaction
	// manager message to the MasterCard POS data field 61.
	// ---------------------------------------------------------------------------
	protected void constructPosDataToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws Exception
	{
		PosDataCode pos_data_code_tranmgr = new PosDataCode(msg_from_tranmgr.getField(123));
		isECommerceTransaction(msg_from_tranmgr);

		String pos_term_att;
		String op_env = pos_data_code_tranmgr.getOperatingEnvironment();

		// Operating environments 1 and 3 give "0", and 2, 4 and 5 give "1". Anything else,
		// including an unknown value, gives "2".
		if (op_env.equals("1") || op_env.equals("3"))
			pos_term_att = "0";
		else if (op_env.equals("2") || 
				op_env.equals("4") ||
				op_env.equals("5"))
			pos_term_att = "1";
		else
			pos_term_att = "2";

		String pos_term_op = "0";
		String pos_term_loc;
		// Environments 1 and 2 give "0", 3 and 4 give "1", 5 gives "2", and all others give "3".
		// The environment must be non-null, because equals is called on it.
		if (op_env.equals("1") || 
				op_env.equals("2"))
			pos_term_loc = "0";
		else if (op_env.equals("3") || 
				op_env.equals("4"))
				pos_term_loc =  "1";
		else if (op_env.equals("5"))
			    pos_term_loc =  "2";
		else
			    pos_term_loc =  "3";


		String cardholder_pres = pos_data_code_tranmgr.getCardholderPresent();

		String card_present = pos_data_code_tranmgr.getCardPresent();
		String pos_card_presence;

		// Only "1" counts as card present; every other value is sent as not present.
		if (card_present.equals("1"))
			pos_card_presence = "0";
		else
			pos_card_presence = "1";

		String card_cap_capab = pos_data_code_tranmgr.getCardCaptureCapability();
		String pos_card_cap;

		// Only capability "0" maps to "0"; any other value reports capture capability.
		if (card_cap_capab.equals("0"))
			pos_card_cap = "0";
		else
			pos_card_cap = "1";

		String tran_status = constructTranStatus(msg_from_tranmgr, msg_to_remote);

		String pos_cond_code = msg_from_tranmgr.getField(25);
		String tran_security;

		if (pos_cond_code.equals("11"))
			tran_security = "1";
		else if (pos_cond_code.equals("10"))
			tran_security = "2";
		else
			tran_security = "0";

		String pos_tran_routing = "0";

		String merchant_type = msg_from_tranmgr.getField(18);

		String c_h_auth_method = pos_data_code_tranmgr.getCardholderAuthMethod();
		String cat_level_ind = null;

		String term_type = pos_data_code_tranmgr.getTerminalType();

		// The first matching rule wins, so the order of these tests sets the level. A mobile
		// top-up outranks every terminal type, and a message that passes both the CAT3 and CAT4
		// tests gets "3".
		if (isValidAtmMobileTopUpTransaction(msg_from_tranmgr))
			cat_level_ind = "1";
		else if (term_type.equals("02"))
			cat_level_ind = "1";
		else if (term_type.equals("17"))
			cat_level_ind = "2";
		else if (term_type.equals(_27_MOBILE_POS_ACCEPTANCE_DEVICE))
			cat_level_ind = "9";
		else if (isCAT6(msg_from_tranmgr))
			cat_level_ind = "6";
		else if ("5542".equals(merchant_type) && "07".equals(term_type))
		{
			if ("1".equals(c_h_auth_method))
				cat_level_ind = "1";
			else
				cat_level_ind = "2";
		}
		else if (isCAT3(msg_from_tranmgr, c_h_auth_method))
			cat_level_ind = "3";
		else if (isCAT4(msg_to_remote, msg_from_tranmgr, c_h_auth_method))
			cat_level_ind = "4";
		else if (isCAT7(msg_from_tranmgr, c_h_auth_method))
			cat_level_ind = "7";
		else if(isCAT1(msg_from_tranmgr))
			cat_level_ind = "1";
		else if (isCAT2(msg_from_tranmgr))
			cat_level_ind = "2";

		// No rule matched, so the level defaults to "0".
		if (cat_level_ind == null)
			cat_level_ind = "0";

		String pos_term_input_cap_ind = pos_data_code_tranmgr.getCardDataInputCapability();

		String pan_entry_mode = null;  // Only used by PayPass
		PosEntryMode pos_entry_mode = msg_from_tranmgr.getPosEntryMode();
		if (pos_entry_mode != null)
		{
			pan_entry_mode = pos_entry_mode.getPanEntryMode();
		}

		// Input capability 5 and 8 swap values. A and B keep a contactless value only when the PAN
		// entry mode qualifies. Otherwise they fall through and, like 3 and 4, are sent as "0", so
		// the A and B tests must stay above that last branch.
		if ("5".equals(pos_term_input_cap_ind))
		{
			pos_term_input_cap_ind = "8";
		}
		else if ("8".equals(pos_term_input_cap_ind))
		{
			pos_term_input_cap_ind = "5";
		}
		else if ("A".equals(pos_term_input_cap_ind) && isPayPassChipOrMag(pan_entry_mode))
		{
			pos_term_input_cap_ind = "3";
		}
		else if ("B".equals(pos_term_input_cap_ind) && isPayPassMag(pan_entry_mode))
		{
			pos_term_input_cap_ind = "4";
		}
		else if ("3".equals(pos_term_input_cap_ind) ||
				"4".equals(pos_term_input_cap_ind) ||
				"A".equals(pos_term_input_cap_ind) ||
				"B".equals(pos_term_input_cap_ind))
		{
			pos_term_input_cap_ind = "0";
		}

		// The default life cycle is "00".
		String auth_life_cycle = Convert.resize("0", 2, '0', true);
		if (msg_from_tranmgr.isFieldSet(57))
		{
			String auth_life_cycle_tranmgr = msg_from_tranmgr.getField(57);
			// A leading '1' marks a life cycle value that is carried over; the rest of the field
			// is used. For example, "103" gives "03". A set but empty field 57 throws here.
			if (auth_life_cycle_tranmgr.charAt(0) == '1')
			{
				auth_life_cycle = auth_life_cycle_tranmgr.substring(1);
			}
		}

		PosDataMcAuth pos_data_mcauth = new PosDataMcAuth();
		pos_data_mcauth.putField("Pos terminal attendance indicator", pos_term_att);
		pos_data_mcauth.putField("Pos terminal operator indicator", pos_term_op);
		pos_data_mcauth.putField("Pos terminal location indicator", pos_term_loc);
		pos_data_mcauth.putField("Pos cardholder presence indicator", cardholder_pres);
		pos_data_mcauth.putField("Pos card presence indicator", pos_card_presence);
		pos_data_mcauth.putField("Pos card capture capabilities indicator", pos_card_cap);
		pos_data_mcauth.putField("Pos transaction status indicator", tran_status);
		pos_data_mcauth.putField("Pos transaction security indicator", tran_security);
		pos_data_mcauth.putField("Pos transaction routing indicator", pos_tran_routing);
		pos_data_mcauth.putField("Cardholder-activated terminal level indicator", cat_level_ind);
		pos_data_mcauth.putField("Pos terminal input capability indicator", pos_term_input_cap_ind);
		pos_data_mcauth.putField("Authorization life cycle", auth_life_cycle);

		// POS country code and postal code
		if (msg_from_tranmgr.isPrivFieldSet(13))
		{
			PosGeographicData pos_geo_data_tranmgr = new PosGeographicData(msg_from_tranmgr.getPrivField(13));

			if (pos_geo_data_tranmgr.getCountryCode() != null)
			{
				String country = getMappedCountryCodeToRemote(pos_geo_data_tranmgr.getCountryCode());
									
				pos_data_mcauth.putField("Pos country code", country);

				if (pos_geo_data_tranmgr.getPostalServiceCode() != null)
				{
					String postal_service_code = Convert.resize(pos_geo_data_tranmgr.getPostalServiceCode(), 10, ' ', true);
					pos_data_mcauth.putField("Pos postal code", postal_service_code);
				}                      
			}
			else
			{
				convertCountryCodeFromAlpha2ToNumeric3(msg_from_tranmgr, pos_data_mcauth);
			}				
		}
		else
		{
			convertCountryCodeFromAlpha2ToNumeric3(msg_from_tranmgr, pos_data_mcauth);
		}

		msg_to_remote.putField(61, Convert.getString(pos_data_mcauth.toMsg()));
	}

	/**
	 * This uses the same set (2, 4, 5) that gives attendance "1" in the POS data mapping.
	 */
	private boolean isUnattendedPosTerminal(PosDataCode pos_data_code)
	throws XFieldUnableToConstruct
	{
		String term_operating_env = pos_data_code.getOperatingEnvironment();
		boolean unattended_terminal = 
			"2".equals(term_operating_env) || 
			"4".equals(term_operating_env) || 
			"5".equals(term_operating_env);
		
		return unattended_terminal;
	}

	protected void constructReplacementAmountsToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws Exception
	{
		if (msg_from_tranmgr.isFieldSet(95))
		{
			ReplacementAmounts replacement_amounts = msg_from_tranmgr.getReplacementAmounts();
			String actual_amount_tran = "";
			String amount_tran = "";

			amount_tran = msg_from_tranmgr.getField(4);
			actual_amount_tran = replacement_amounts.getTranAmount();
			// If the replacement amount is not below the original amount in field 4, twelve zeros
			// are sent instead. For example, 000000010000 against a replacement of 000000012000
			// sends 000000000000, while a replacement of 000000008000 is sent as it stands. Both
			// values must be numeric, or parseLong throws.
			if(Long.parseLong(amount_tran) <= Long.parseLong(actual_amount_tran))
			{
				actual_amount_tran = "";
				actual_amount_tran = Convert.resize(actual_amount_tran, 12, '0', false);
			}

			ReplacementAmountsMcAuth replacement_amounts_mcauth = new ReplacementAmountsMcAuth();
			replacement_amounts_mcauth.putField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_TRAN, actual_amount_tran);
			// The settlement and billing amounts are always twelve zeros, followed by six zeros of
			// fill.
			replacement_amounts_mcauth.putField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_SETTLEMENT, Convert.resize("", 12, '0', false));
			replacement_amounts_mcauth.putField(ReplacementAmountsMcAuth.Field.ACTUAL_AMOUNT_C_H_BILLING, Convert.resize("", 12, '0', false));
			replacement_amounts_mcauth.putField(ReplacementAmountsMcAuth.Field.ZERO_FILL, "000000");
			msg_to_remote.putField(95, 
					Convert.getString(replacement_amounts_mcauth.toMsg()));
		}
	}

	protected void constructRspCodeToTranmgrSink(Iso8583McAuth msg_from_remote, Iso8583Post msg_to_tranmgr)
	throws XBelvidor
	{
		String rsp_code = msg_from_remote.getField(39);
		// Codes 78, 79 and 80 become 05, 85 becomes 00, 87 becomes 10 and 88 becomes 06. Every
		// other code is copied unchanged. Field 39 must be set, or equals throws.
		if (rsp_code.equals("78") ||
				rsp_code.equals("79") ||
				rsp_code.equals("80"))
			msg_to_tranmgr.putField(39, "05");
		else if (rsp_code.equals("85"))
			msg_to_tranmgr.putField(39, "00");
		else if (rsp_code.equals("87"))
			msg_to_tranmgr.putField(39, "10");
		else if (rsp_code.equals("88"))
			msg_to_tranmgr.putField(39, "06");
		else
			msg_to_tranmgr.copyFieldFrom(39, msg_from_remote);
	}

	protected void constructAuthIdRspToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws Exception
	{
		String auth_id_response = null;
		// Field 38 is set only when the echo data in field 59 carries an authorization ID.
		if (msg_from_tranmgr.isFieldSet(59))
		{
			EchoDataSink echo_data = new EchoDataSink();
			echo_data.fromMsg(msg_from_tranmgr.getField(59));
			if (echo_data != null)
			{
				String echo_auth_id_response = echo_data.getField(EchoDataSink.Field.AUTHORIZATION_ID_RESPONSE);
				if (echo_auth_id_response != null)
				{
					// Pad to the six characters of field 38
					auth_id_response = Convert.resize(echo_auth_id_response, 6, ' ', true);
				}
			}
		}

		if(auth_id_response != null)
		{
			msg_to_remote.putField(38, auth_id_response);
		}
	}

	protected void constructCardAcceptNameLocationToRemoteSinkMethod(Iso8583Post msg_from_tranmgr, Iso8583McAuth msg_to_remote)
	throws XBelvidor    
	{
		CardAcceptorNameLocation card_acc_name_loc_tranmgr = msg_from_tranmgr.getCardAcceptorNameLocation();
		// The location info must hold at least 22 characters, or substring throws. This runs even
		// when private field 12 later supplies the name.
		String merchant_bank_name_mcauth = card_acc_name_loc_tranmgr.getLocationInfo().substring(0,22);
		String term_loc_merchant_city_mcauth = card_acc_name_loc_tranmgr.getCity();
		String state_tranmgr = card_acc_name_loc_tranmgr.getState();
		String country_tranmgr = card_acc_name_loc_tranmgr.getCountry();
		String country_mcauth;
		// For US acceptors the state is sent in the state or country subfield. Other countries are
		// looked up by their two-letter code, and an unknown code sends three spaces.
		if(country_tranmgr.equalsIgnoreCase("US"))
		{
			country_mcauth = Convert.resize(state_tranmgr, 3, ' ', true);
		}
		else
		{
			// Hashtable.get throws NullPointerException on a null key, so the country must be set.
			country_mcauth = (String)country_code_2_to_3.get(country_tranmgr);
			if(country_mcauth == null)
			{
				country_mcauth = Convert.resize(" ", 3, ' ', true);
			}
		}

		CardAcceptorNameLocationMcAuth card_acc_name_loc_mcauth = new CardAcceptorNameLocationMcAuth();
		if(msg_from_tranmgr.isPrivFieldSet(12))
		{
			String terminal_owner = msg_from_tranmgr.getPrivField(12);
			// The name subfield is always 22 characters here: longer owners are cut and shorter
			// ones are padded with spaces.
			if(terminal_owner.length() > 22)
			{
				card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_OR_BANK_NAME, terminal_owner.substring(0,22));
			}
			else
			{
				card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_OR_BANK_NAME, Convert.resize(terminal_owner, 22, ' ', true));
			}
		}
		else
		{
			card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_OR_BANK_NAME, merchant_bank_name_mcauth);
		}
		// The layout is name, a space, city, a space, then a three-character state or country.
		card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.DELIMITER_1, " ");
		card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.MERCHANT_CITY_OR_TERM_LOCATION, term_loc_merchant_city_mcauth);
		card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.DELIMITER_2, " ");
		card_acc_name_loc_mcauth.putField(CardAcceptorNameLocationMcAuth.Field.STATE_OR_COUNTRY_CODE, country_mcauth);
		msg_to_remote.putField(43, Convert.getString(card_acc_name_loc_mcauth.toMsg()));		
	}

	/**
	 * This always approves with "00", whatever the input.
	 */
	protected void constructRspCodeToTranmgrSink(Iso8583Post msg_from_tranmgr, Iso8583Post msg_to_tranmgr) throws Exception
	{
		msg_to_tranmgr.putField(39, "00");
	}

	// ---------------------------------------------------------------------------
	public Action processAuthReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{	
		// Format, probe, validity, track and PIN checks all run before the transaction manager
		// message is built. A request rejected here never reaches the transaction manager.
		Iso8583McAuth msg_from_remote = (Iso8583McAuth)msg;
		
		// ----------------------------------------------------------------------
		// Message/Syntax related construction failure checks
		// ----------------------------------------------------------------------
		
		if (msg_from_remote.checkIfFormatFailureOccurred()) return constructFailureRspToInterchange(msg_from_remote, "30");

		// ----------------------------------------------------------------------
		// Probe message
		// ----------------------------------------------------------------------
		if (isProbeMessage(msg_from_remote))
		{
			return constructProbeRspToInterchange(interchange, msg_from_remote);
		}
		
		if(!isValidMessage(msg_from_remote))
		{
			return constructInvalidMessageResponseToRemote(msg_from_remote);
		}
		
		// ----------------------------------------------------------------------
		// Track1&2 related checks
		// ----------------------------------------------------------------------
		
		if (isInvalidTrack1Or2(msg_from_remote))
		{
			return constructTrack1Or2AuthReqErrorRspToRemote(interchange, msg_from_remote);
		}
		
		// ----------------------------------------------------------------------
		// PIN Change Management messages
		// ----------------------------------------------------------------------
		
		if (isPinMgmtMsgFromRemote(msg_from_remote))
		{
			// PIN management messages go to the transaction manager as administrative requests,
			// not authorizations.
			return constructAdminReqToTranmgr(interchange, msg_from_remote);
		}
		
		// ----------------------------------------------------------------------
		// PIN pre-validation
		// ----------------------------------------------------------------------
		
		String pin_pre_validated_result = getPINPreValidationResult(msg_from_remote);
		// A result of "false" means no pre-validation took place and processing continues. "V"
		// means it passed. Any other value is returned to the remote as the failure reason. The
		// result must not be null.
		if (!pin_pre_validated_result.equals("false"))
		{
			if (!"V".equals(pin_pre_validated_result))
			{
				return constructPinPreValidationFailureMessage(interchange, msg_from_remote, pin_pre_validated_result);
			}
		}
		
		// ----------------------------------------------------------------------
		// Main auth request processing
		// ----------------------------------------------------------------------
		
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		// These fields are copied without conversion.
		msg_to_tranmgr.putMsgType(msg_from_remote.getMsgType());
		msg_to_tranmgr.copyFieldFrom(2, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(7, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(11, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(16, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(18, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(28, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(32, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(33, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(45, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(49, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(52, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(54, msg_from_remote);
		msg_to_tranmgr.copyFieldFrom(67, msg_from_remote);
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
		constructPosPinCaptureToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAmountSettleFeeToTranmgrSource(msg_from_remote, msg_to_tranmgr);

		String track2_from_track1 = null;
		// A track 2 update failure and a format failure are recorded as different events, but both
		// answer the remote with response code 30.
		try
		{
			track2_from_track1 = constructTrack2DataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		}
		catch (XBitmapFieldUpdateFailure xbf)
		{
			recordEvent(new Track2FormatFailure(new String[] { getPrintableTrackData(msg_from_remote.getField(35)) }));
			return constructFailureRspToInterchange(msg_from_remote, "30");
		}
		catch (XFormatFailure e)
		{
			recordEvent(new Track1FormatFailure(new String[] { getPrintableTrackData(msg_from_remote.getField(35)) }));
			return constructFailureRspToInterchange(msg_from_remote, "30");
		}

		constructRetrievalRefNrToTranmgr(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptTermIdToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptIdToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCardAcceptNameLocationToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCurrencyCodeSettlementToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructAuthLifeCycleToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructEchoDataToTranmgrSource0100(msg_from_remote, msg_to_tranmgr);
		constructPosDataCodeToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructSwitchKeyToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructRetentionDataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructCvc2DataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructPOSGeographicDataToTranmgrSource(msg_from_remote, msg_to_tranmgr);
		constructUcafDataToTranmgr(msg_from_remote, msg_to_tranmgr);

		// A failed address verification mapping answers the remote with 30.
		if (!constructAddressVerifDataToTranmgrSource(interchange, msg_from_remote, msg_to_tranmgr))
		{
			return constructFailureRspToInterchange(msg_from_remote, "30");
		}
		constructStructuredDataToTranmgr(msg_to_tranmgr, msg_from_remote);
		// Any error while mapping ICC data is logged and answered with a format failure response.
		try
		{
			constructIccDataRequestToTranmgr(msg_to_tranmgr, msg_from_remote);
		}
		catch (Exception e)
		{
			Log.reportEvent(e);
			return constructFormatFailureRspToInterchange(interchange, msg_from_remote);
		}

		// 3-D Secure data
		construct3DSecureDataToTranmgr(msg_from_remote, msg_to_tranmgr);
		construct3DSecureResultToTranmgrReqMsg(msg_from_remote, msg_to_tranmgr);
		
		// Extended tran type
		constructExtendedTranTypeToTranmgr(msg_from_remote, msg_to_tranmgr,  msg_from_remote.getMsgType());	
		// This runs after every field of msg_to_tranmgr is set, and it stores any track 2 built
		// from track 1.
		insertEntryInSourceHashtable0100(msg_from_remote, msg_to_tranmgr, track2_from_track1);		
		insertEntryInMemberDefinedHashtable(msg_from_remote, msg_to_tranmgr);

		//incremental auth
		processIncrementalAuthFromInterchange(msg_from_remote, msg_to_tranmgr);

		// Only the message to the transaction manager is returned.
		return new Action(msg_to_tranmgr, null, null, null);
	}

	// ---------------------------------------------------------------------------
	public Action processAuthAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{
		Iso8583McAuth msg_from_remote = (Iso8583McAuth)msg;

		// Advices get the same format and track checks as requests, then go to the transaction
		// manager through the reversal path.
		if (msg_from_remote.checkIfFormatFailureOccurred()) 
			return constructFailureRspToInterchange(msg_from_remote, "30");

		if (isInvalidTrack1Or2(msg_from_remote))
		{
			return constructTrack1Or2AuthAdvErrorRspToRemote(interchange, msg_from_remote);
		}

		return constructRevAuthReqToTranmgr(interchange, msg_from_remote);
	}

}
