package belvidor.visabase12;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.IInterchange;
import belvidor.core.util.AnsOutputStream;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.irp.xml.TokenData;
import belvidor.visabase12.eventrecorder.events.UnableToSendBerTlvFieldToTranMgr;

public class VisaBase12 extends AInterchangeDriver8583
{
	boolean signed_on = false;

	boolean recovery_on = false;

	protected InterchangeContext interchange_context = null;

	protected String avs_type;

	protected char emv_data_transport;

	/**
	 * These are the two values emv_data_transport is compared against. Only _FIELD_55 enables
	 * reading the secondary PIN block from bit 55.
	 */
	protected static class EmvDataTransport
	{
		public static char _THIRD_BITMAP = '0';

		public static char _FIELD_55 = '1';

		public EmvDataTransport()
		{
		}
	}

	protected boolean disconnect_event = false;

	private ITrack1 track1converter = null;

	/**
	 * A Belvidor Iso8583Post message is constructed with the use of a
	 * Belvidor Iso8583 message. Any fields and parts of fields that are needed
	 * by the transaction manager is added to the message
	 * 
	 * @param msg
	 *            a Belvidor non-financial request
	 * @return a Belvidor Iso8583Post message
	 */
	protected Iso8583Post constructCardActivationReqToTranmgr(IInterchange interchange, Iso8583Base1 msg) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// message type 0600
		msg_to_tranmgr.putMsgType(1536);

		msg_to_tranmgr.copyFieldFrom(2, msg);
		msg_to_tranmgr.copyFieldFrom(4, msg);
		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(14, msg);
		msg_to_tranmgr.copyFieldFrom(18, msg);
		msg_to_tranmgr.copyFieldFrom(23, msg);
		msg_to_tranmgr.copyFieldFrom(32, msg);
		msg_to_tranmgr.copyFieldFrom(33, msg);
		msg_to_tranmgr.copyFieldFrom(35, msg); // from interchange
		msg_to_tranmgr.copyFieldFrom(37, msg);
		msg_to_tranmgr.copyFieldFrom(41, msg);
		msg_to_tranmgr.copyFieldFrom(42, msg);
		msg_to_tranmgr.copyFieldFrom(43, msg);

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

	/**
	 * A Belvidor Iso8583Post PIN Management Request message is constructed
	 * with the use of a Belvidor Iso8583 message. Any fields and parts of
	 * fields that are needed by the transaction manager is added to the message
	 * 
	 * @return a Belvidor Iso8583Post message
	 */
	protected Iso8583Post constructPinManagementRequestToTranmgr(IInterchange interchange,Iso8583Base1 msg) throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// message type 0600
		msg_to_tranmgr.putMsgType(1536);

		// Unlike card activation, bit 4 is not copied for PIN management.
		msg_to_tranmgr.copyFieldFrom(2, msg);

		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(14, msg);
		msg_to_tranmgr.copyFieldFrom(18, msg);
		msg_to_tranmgr.copyFieldFrom(23, msg);
		msg_to_tranmgr.copyFieldFrom(32, msg);
		msg_to_tranmgr.copyFieldFrom(33, msg);
		msg_to_tranmgr.copyFieldFrom(37, msg);
		msg_to_tranmgr.copyFieldFrom(41, msg);
		msg_to_tranmgr.copyFieldFrom(42, msg);
		msg_to_tranmgr.copyFieldFrom(43, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);
		msg_to_tranmgr.copyFieldFrom(52, msg);

		constructPinManagementProcessingCodeToTranmgr(msg, msg_to_tranmgr);

		constructSystemsTraceAuditNrToTranmgr(msg, msg_to_tranmgr);

		constructTimeLocalToTranmgr(msg_to_tranmgr);

		constructDateLocalToTranmgr(msg_to_tranmgr);

		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);

		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);

		constructPosPinCaptureCodeToTranmgr(msg, msg_to_tranmgr);

		// Track 2 goes through the helper rather than a plain copy. This is so that an extended
		// track 2, or a track 1 without a track 2, is converted first.
		constructTrack2DataToTranmgr(msg, msg_to_tranmgr);

		constructSecurityRelatedControlInfoToTranmgr(msg, msg_to_tranmgr);

		constructPinManagementMsgReasonCodeToTranmgr(msg, msg_to_tranmgr);

		constructEchoDataToTranmgrSource(msg, msg_to_tranmgr);

		constructPosDataCodeToTranmgr(msg, msg_to_tranmgr);

		constructSwitchKeyToTranmgrSource(msg, msg_to_tranmgr);

		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);

		constructIccDataRequestToTranmgr(msg, msg_to_tranmgr);

		constructExtendedTransactionTypeToTranmgr(msg, msg_to_tranmgr);

		constructAcquirerNetworkIdToTranmgr(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	/**
	 * Construct and add the "Processing Code" field to a Belvidor Iso8583Post
	 * Fraud Alert message
	 * 
	 * @param msg_to_tm
	 *            a Belvidor Iso8583Post Fraud Alert message
	 */
	protected void constructFraudAlertProcessingCodeToTranmgr(Iso8583Post msg_to_tm) throws Exception
	{
		// Field 3 - Processing Code
		msg_to_tm.putProcessingCode(new ProcessingCode("91", "00", "00"));
	}

	/**
	 * Construct and add the "Merchant Type" field to a Belvidor Iso8583Post
	 * Fraud Alert message
	 * 
	 * @param field_48
	 *            - a AdditionalDataFraudAlert object from which
	 *            components of the Belvidor message are derived.
	 * @param msg_to_tm
	 *            a Belvidor Iso8583Post Fraud Alert message
	 */
	protected void constructFraudAlertMerchantTypeToTranmgr(AdditionalDataFraudAlert field_48, Iso8583Post msg_to_tm)
			throws Exception
	{
		// Field 18 - Merchant Type
		msg_to_tm.putField(18, field_48
				.getField("Merchant Type\t\t\t\t\t\t\t\t"));
	}

	/**
	 * The Belvidor Iso8583Post PosPinCaptureCode field is constructed here.
	 * The field is from Belvidor Iso8583
	 * 
	 * @param msg_from_int
	 *            the Belvidor Iso8583 interchange message
	 * @param msg_to_tm
	 *            the Belvidor Iso8583Post message for the TM
	 */
	protected void constructPosPinCaptureCodeToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm)
			throws Exception
	{
		// A bit 26 supplied by the interchange is kept as is. The default "12" is used only when
		// bit 26 is absent and a PIN block (bit 52) is present.
		if (msg_from_int.isFieldSet(26))
		{
			msg_to_tm.copyFieldFrom(26, msg_from_int);
		}
		else if (msg_from_int.isFieldSet(52))
		{
			msg_to_tm.putField(26, "12");
		}
	}

	/**
	 * Construct and add the "Acquiring Institution Id Code" field to a
	 * Belvidor Iso8583Post Fraud Alert message
	 * 
	 * @param field_48
	 *            - a AdditionalDataFraudAlert object from which
	 *            components of the Belvidor message are derived.
	 * @param msg_to_tm
	 *            a Belvidor Iso8583Post Fraud Alert message
	 */
	protected void constructFraudAlertAcquiringInstitutionIdCodeToTranmgr(AdditionalDataFraudAlert field_48,
			Iso8583Post msg_to_tm) throws Exception
	{
		// Field 32 - Acquiring Institution Id Code
		// Stripping off the spaces from data
		msg_to_tm.putField(32, Convert.strip(field_48
				.getField("Acquirer BIN\t\t\t\t\t\t\t\t"), ' ', true, 0));
	}

	/**
	 * The Belvidor Iso8583Post Track2Data field is constructed here. The field
	 * is taken from track 2 of the interchange message, or converted from
	 * track 1 when track 2 is absent.
	 * 
	 * @param msg
	 *            the Belvidor Iso8583 interchange message
	 * @param msg_to_tranmgr
	 *            the Belvidor Iso8583Post message for the TM
	 */
	protected void constructTrack2DataToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		if (msg.isFieldSet(35))
		{
			String track2_from_interchange = msg.getField(35);
			// An interchange track 2 that begins with "59" is taken as the extended track 2 and
			// rebuilt into ISO form. Any other track 2 is copied unchanged.
			if (track2_from_interchange.substring(0, 2).equals("59"))
			{
				String iso_track2 = constructIso8583Track2fromVisaBase12ExtendedTrack2(track2_from_interchange);
				msg_to_tranmgr.putField(35, iso_track2);
			}
			else
			{
				msg_to_tranmgr.copyFieldFrom(35, msg);
			}
		}
		else if (msg.isFieldSet(45))
		{
			String track1 = msg.getField(45);
			String track2 = track1converter.convertTrack1ToTrack2(track1);
			msg_to_tranmgr.putTrack2Data(new Track2(track2));
		}
	}

	/**
	 * The Belvidor Iso8583Post CardAcceptorIdCode field is constructed here.
	 * The value is taken from bit 42 of the interchange message and converted
	 * to ANS; a blank value is sent when it is absent.
	 * 
	 * @param msg
	 *            the Belvidor Iso8583 interchange message
	 * @param msg_to_tranmgr
	 *            the Belvidor Iso8583Post message for the TM
	 */
	protected void constructCardAcceptorIdCodeToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		if (msg.isFieldSet(42))
		{
			msg_to_tranmgr.putField(42, BinToAns.convertToAns(msg
					.getField(42)));
		}

		else
		{
			// An absent bit 42 still yields a 15-character field of spaces.
			msg_to_tranmgr.putField(42, Convert.resize("", 15, ' ', true));
		}
	}

	/**
	 * The Belvidor Iso8583CardAcceptorNameLocation field is constructed here.
	 * The field is constructed from the Iso8583Base1 card acceptor name
	 * location (43) field. The result is supplied as the bit 43 for TM.
	 * 
	 * @param msg
	 *            The VisaBase12 Iso8583Base1 message
	 * @param msg_to_tranmgr
	 *            The Iso8583Post message for the TM
	 */
	protected void constructCardAcceptorNameLocationToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr)
			throws Exception
	{
		if (msg.isFieldSet(43))
		{

			String canl_in_visa_format = BinToAns.convertToAns(msg.getField(43));

			// Characters 0-24 are trimmed and then fitted to 23. Characters 25-37 pass through
			// unchanged, two spaces fill the third part, and everything from 38 on is the last
			// part. Both 25+13+2 and 23+13+2+2 come to 40, and the input needs at least 38
			// characters.
			String name_location = Convert.resize(canl_in_visa_format.substring(0, 25).trim(), 23, ' ', true);
			CardAcceptorNameLocation canl = new CardAcceptorNameLocation(name_location, canl_in_visa_format.substring(
					25, 38), "  ", canl_in_visa_format.substring(38));
			msg_to_tranmgr.putCardAcceptorNameLocation(canl);
		}
		else
		{
			// An absent bit 43 still yields a 40-character field of spaces.
			msg_to_tranmgr.putField(43, Convert.resize("", 40, ' ', true));
		}
	}

	/**
	 * Construct and add the "Currency Code, Transaction" field to a Belvidor
	 * Iso8583Post Fraud Alert message
	 * 
	 * @param field_48
	 *            - a AdditionalDataFraudAlert object, from which
	 *            components of the Belvidor message are derived.
	 * @param msg_to_tm
	 *            a Belvidor Iso8583Post Fraud Alert message
	 */
	protected void constructFraudAlertCurrencyCodeTransactionToTranmgr(AdditionalDataFraudAlert field_48,
			Iso8583Post msg_to_tm) throws Exception
	{
		// Field 49 - Currency Code, Transaction
		msg_to_tm.putField(49, field_48
				.getField("Currency Code, Transaction\t\t\t\t"));
	}

	/**
	 * The Belvidor Iso8583Post CurrencyCodeSettle field is constructed here.
	 * The field is constructed from the Belvidor Iso8583 Currency code of
	 * Amount Settlement
	 * 
	 * @param msg_from_int
	 *            The Belvidor Iso8583 interchange message
	 * @param msg_to_tranmgr
	 *            The Belvidor Iso8583Post message for the TM
	 */
	protected void constructCurrencyCodeSettleToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr)
			throws XBelvidor
	{

		if (msg_from_int.isFieldSet(51))
		{

			// The interchange's bit 51 is placed in bit 50 of the TM message. Without bit 51, bit
			// 50 is left unset.
			msg_to_tranmgr.putField(50, msg_from_int
					.getField(51));
		}
	}

	/**
	 * The Belvidor Iso8583Post SecurityRelatedControlInfo field is constructed
	 * here.
	 * 
	 * @param msg_from_int
	 *            the Belvidor Iso8583 interchange message
	 * @param msg_to_tranmgr
	 *            the Belvidor Iso8583Post message for the TM
	 */
	protected void constructSecurityRelatedControlInfoToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr)
			throws XBelvidor
	{

		// Bit 152 takes precedence over the chip data in bit 55. Both routes fill bit 53 only for
		// transaction type "70".
		if (msg_from_int.isFieldSet(152))
		{
			ProcessingCode rm_pc = msg_from_int.getProcessingCode();

			if ("70".equals(rm_pc.getTranType()))

			{
				byte[] security_byte =
				{ 1 };

				// Bit 53 is the single byte 1, then the bit 152 data, then 39 NUL characters.
				msg_to_tranmgr.putField(53, new StringBuffer().append(
						Convert.getString(security_byte)).append(
						msg_from_int.getField(152)).append(
						Convert.resize("", 39, '\0', false)).toString());
			}
		}

		else if (msg_from_int.isFieldSet(55) && emv_data_transport == EmvDataTransport._FIELD_55) // EMV
		{
			ProcessingCode rm_pc = msg_from_int.getProcessingCode();

			if ("70".equals(rm_pc.getTranType()))
			{
				String emv_data_string = msg_from_int.getField(55);
				BerTlvChipData emv_data_tlv;
				try
				{
					emv_data_tlv = new BerTlvChipData(emv_data_string, interchange_context);
				}
				catch (XUnableToExtractBerTlvField e)
				{

					recordEvent(e);
					AEventRecord event = e.getEventRecord();
					byte[] tlv_chip_data = event.getData();

					UnableToSendBerTlvFieldToTranMgr new_event = new UnableToSendBerTlvFieldToTranMgr(
							new AContext[]
							{ interchange_context, }, tlv_chip_data);
					recordEvent(new_event);

					return;
				}
				catch (XUnableToUnpackBerTlvField e)
				{

					recordEvent(e);
					AEventRecord event = e.getEventRecord();
					byte[] tlv_chip_data = event.getData();

					UnableToSendBerTlvFieldToTranMgr new_event = new UnableToSendBerTlvFieldToTranMgr(
							new AContext[]
							{ interchange_context, }, tlv_chip_data);
					recordEvent(new_event);

					return;
				}

				// A null value means tag C0 was absent, and no bit 53 is sent. The tag value is
				// hex and is converted to binary before it is appended.
				String tlv_field_value = emv_data_tlv.getValue(Tag.EMVTagID._C0_SECONDARY_PIN_BLOCK);

				if (tlv_field_value != null)
				{
					byte[] security_byte =
					{ 1 };

					msg_to_tranmgr.putField(53, new StringBuffer().append(
							Convert.getString(security_byte)).append(Convert.fromHexToBin(tlv_field_value)).append(
							Convert.resize("", 39, '\0', false)).toString());
				}
			}
		}
	}

	/**
	 * The Belvidor Iso8583 AdditionalAmounts field is constructed here. The
	 * field is added to the Belvidor Iso8583Post message.
	 * 
	 * @param msg_from_int
	 *            the Belvidor Iso8583 interchange message
	 * @param msg_to_tranmgr
	 *            the Belvidor Iso8583Post message for the TM
	 */
	protected void constructAdditionalAmountsToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr)
			throws XBelvidor
	{
		// Without other amounts there are no additional amounts at all, even if the interchange
		// supplied a fee.
		OtherAmounts other_amounts = msg_from_int.getOtherAmounts();
		if (other_amounts == null)
		{
			return;
		}

		ProcessingCode rm_pc = msg_from_int.getProcessingCode();

		String account_type = rm_pc.getFromAccount();
		String amount_type = "40";
		String curr_code = msg_from_int.getField(49);
		String sign = "D";
		String amount = other_amounts.getField(OtherAmounts.Field.AMOUNT_TRAN);
		// Create the fee AdditionalAmount
		AdditionalAmount[] add_amount_array =
		{ new AdditionalAmount(account_type, amount_type, curr_code, sign, amount) };
		AdditionalAmounts add_amounts = new AdditionalAmounts(add_amount_array);

		// Add the real Fee amount if it has been supplied
		AdditionalAmounts add_amounts_from_int = getAddtionalAmountsForTM(msg_from_int);

		if (add_amounts_from_int != null)
		{
			// An interchange amount of type "28" is retagged as type "02" on the from account. It
			// is appended after the "40" entry, so the order is 40 then 02.
			AdditionalAmount add_amount = add_amounts_from_int.searchAdditionalAmount("28", null, null);

			if (add_amount != null)
			{
				add_amount.putAccountType(rm_pc.getFromAccount());
				add_amount.putAmountType("02");
				add_amounts.addAdditionalAmount(add_amount);
			}
		}
		msg_to_tranmgr.putAdditionalAmounts(add_amounts);
	}

	/**
	 * The Pin Management Reason Code field (bit 56) is added to the
	 * Iso8583Post PIN message for the TM. This field provides the reason for
	 * the transaction.
	 * 
	 * @param msg_from_int
	 *            the Belvidor Iso8583 interchange message
	 * @param msg_to_tm
	 *            the Iso8583Post message for the TM
	 */
	protected void constructPinManagementMsgReasonCodeToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm)
			throws XBelvidor
	{

		ProcessingCode rm_pc = msg_from_int.getProcessingCode();
		String tran_type = rm_pc.getTranType();
		String merchant_type = msg_from_int.getField(18);

		// 0600
		if (msg_to_tm.getMsgType() == 1536)
		{
			if("72".equals(tran_type) && Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type))
			{
				msg_to_tm.putField(56, "6800");
			}
		}
		// 0620
		else if (msg_to_tm.getMsgType() == 1568)
		{

			if ("72".equals(tran_type) && Iso8583Base1.MerchantType._6011_ATM.equals(merchant_type))
			{
				msg_to_tm.putField(56, "6802");
			}
			else if("70".equals(tran_type))
			{
				msg_to_tm.putField(56, "6801");
			}

		}
	}

	/**
	 * The Belvidor Iso8583 AuthorizationLifeCycleCode field is constructed
	 * here. The field derived from the SMS private data Date, Action Field.
	 * 
	 * @param msg_from_int
	 *            the Belvidor Iso8583 interchange message
	 * @param msg_to_tranmgr
	 *            the Belvidor Iso8583Post message for the TM
	 */
	protected void constructAuthorizationLifecycleCodeToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr)
			throws XBelvidor, Exception
	{

		if (msg_from_int.isFieldSet(63))
		{
			SmsPrivateUse sms_private_use = msg_from_int.getSmsPrivateUse();
			if (sms_private_use.isFieldSet(2))
			{
				// The value is "2" followed by characters 2-3 of field 63.2. For example, "ABCDEF"
				// gives "2CD". Field 63.2 therefore needs at least 4 characters.
				String value = new StringBuffer().append("2").append(
						((msg_from_int.sms_priv_use).getField(2)).substring(2, 4))
						.toString();

				msg_to_tranmgr.putField(57, value);
			}
		}
	}

	/**
	 * The Belvidor Iso8583 OriginalKey field is constructed here. The field
	 * used to assist in the matching of messages.
	 * 
	 * @param msg
	 *            the Belvidor Iso8583 interchange message
	 * @param msg_to_tranmgr
	 *            the Belvidor Iso8583Post message for the TM
	 */
	protected void constructOriginalKeyToTranmgr(Iso8583Base1 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{

		SwitchKeySource switch_key = new SwitchKeySource();

		String pan = null;
		String pan_suffix = null;
		// The PAN comes from bit 2 first and falls back to track 2. With neither, the PAN suffix
		// is empty.
		if (msg.isFieldSet(2))
		{
			pan = msg.getField(2);
		}
		else if (msg.isFieldSet(35))
		{
			pan = msg.getTrack2Data().getPan();
		}

		if (pan != null)
		{
			pan_suffix = getDigitsOfPanForSwitchKey(5, pan);
		}
		else
		{
			pan_suffix = "";
		}

		String stan = msg.getField(11);
		// A missing STAN becomes "000000", so the key still has a fixed STAN part.
		if (stan == null)
		{
			stan = Convert.resize("", 6, '0', true);
		}

		String ode = msg.getField(90);
		if (ode != null)
		{
			// The original MTI is the first 4 characters of bit 90. 0x0100 = 256 and 0x0120 = 288,
			// and the 0x01/0x21 variants map the same way. Any other original type leaves the
			// prefix unset.
			int msg_type = Convert.fromMsgTypeToInt(ode.substring(0, 4));
			switch (msg_type)
			{
			case 256: // 0100
			case 257: // 0101
				switch_key.putField(SwitchKeySource.Field.PREFIX, "0");
				break;
			case 288: // 0120
			case 289: // 0121
				switch_key.putField(SwitchKeySource.Field.PREFIX, "4");
				break;
			}
		}
		else
		{
			// Without bit 90, the prefix defaults to "0", the same as an 0100 original.
			switch_key.putField(SwitchKeySource.Field.PREFIX, "0");
		}

		switch_key.putField(SwitchKeySource.Field.PAN_SUFFIX, pan_suffix);
		switch_key.putField(SwitchKeySource.Field.CARD_ACC_TERM_ID, msg.getField(41));
		switch_key.putField(SwitchKeySource.Field.RET_REF_NR, msg.getField(37));
		switch_key.putField(SwitchKeySource.Field.STAN, stan);

		msg_to_tranmgr.putPrivField(11, Convert.getString(switch_key.toMsg()));
	}

	/**
	 * The original key field is constructed here from the key of the message
	 * from the TM. The field is used to assist in the matching of messages.
	 * 
	 * @param msg_from_tm
	 *            the Belvidor Iso8583Post message from the TM
	 * @param msg_to_tm
	 *            the Belvidor Iso8583Post message for the TM
	 */
	protected void constructOriginalKeyToTranmgr(Iso8583Post msg_from_tm, Iso8583Post msg_to_tm) throws Exception
	{
		// The TM message's private field 2 becomes private field 11 of the new message, so the new
		// message matches back to the original.
		msg_to_tm.putPrivField(11, msg_from_tm
				.getPrivField(2));
	}

	/**
	 * Copies the visa header from the "from" message to the "to" message.
	 * 
	 * @param from
	 *            The "from" header where the fields will be copied from
	 * @param to
	 *            The "to" header where the fields will be copied to
	 */
	protected void copyHeader(Header from, Header to)
	{
		to.copyFieldFrom(Header.Field.HEADER_LENGTH, from, Header.Field.HEADER_LENGTH);
		to.copyFieldFrom(Header.Field.HEADER_FORMAT, from, Header.Field.HEADER_FORMAT);
		to.copyFieldFrom(Header.Field.TEXT_FORMAT, from, Header.Field.TEXT_FORMAT);
		to.copyFieldFrom(Header.Field.TOTAL_MSG_LENGTH, from, Header.Field.TOTAL_MSG_LENGTH);
		to.copyFieldFrom(Header.Field.DESTINATION_ID, from, Header.Field.DESTINATION_ID);
		to.copyFieldFrom(Header.Field.SOURCE_ID, from, Header.Field.SOURCE_ID);

		// round trip control information
		to.copyFieldFrom(Header.Field.ROUND_TRIP_CNTL_INFO, from, Header.Field.ROUND_TRIP_CNTL_INFO);

		// BASE 1 flags
		to.copyFieldFrom(Header.Field.BASE1_FLAGS, from, Header.Field.BASE1_FLAGS);

		// message status flags
		to.copyFieldFrom(Header.Field.MSG_STATUS_FLAGS, from, Header.Field.MSG_STATUS_FLAGS);

		// batch number
		to.copyFieldFrom(Header.Field.BATCH_NUMBER, from, Header.Field.BATCH_NUMBER);

		// visa internal
		to.copyFieldFrom(Header.Field.VISA_INTERNAL, from, Header.Field.VISA_INTERNAL);

		// User fields
		to.copyFieldFrom(Header.Field.USER_INFO, from, Header.Field.USER_INFO);
	}

	/**
	 * Extract the Address Verification result from the visa Base1 Additional
	 * Response Data (bit 44) and map it to the Belvidor value. A blank result
	 * is not sent.
	 * 
	 * @param msg_from_int
	 *            - the Iso8583Base1 message from the interchange
	 * @param msg_to_tm
	 *            - the Iso8583Post message for the Transaction Manager
	 */
	protected void constructAddressVerificationResultToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tm)
			throws Exception
	{
		if (msg_from_int.isFieldSet(44))
		{
			String add_rsp_data = msg_from_int.getField(44);
			// The address verification result is the second character of bit 44. A blank result,
			// or a bit 44 shorter than 2 characters, sends no private field 16.
			if (add_rsp_data.length() >= 2 && add_rsp_data.charAt(1) != ' ')
			{
				msg_to_tm.putPrivField(16,
						Mappings.mapAddressVerificationResultToBelvidor(add_rsp_data.charAt(1)));
			}

		}
	}

	/**
	 * Extract the fee program indicator out of the visa message to the TM
	 * 
	 * @param msg_from_int
	 *            - the Iso8583Base1 message from the interchange
	 * @param msg_to_tranmgr
	 *            - the Iso8583Post message for the Transaction Manager
	 */
	private void constructFeeProgramIndicatorToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr)
			throws Exception
	{
		if (msg_from_int.isFieldSet(63))
		{
			// Existing structured data is reused, so entries written earlier are kept. Structured
			// data is written back only when 63.19 is present.
			StructuredData structured_data = msg_to_tranmgr.getStructuredData();
			if (structured_data == null)
			{
				structured_data = new StructuredData();
			}
			String field_63_19 = msg_from_int.getSmsPrivateUse().getField(19);
			if (field_63_19 != null)
			{
				structured_data.put("FEE_PROGRAM_INDICATOR", field_63_19);
				msg_to_tranmgr.putStructuredData(structured_data);
			}
		}
	}

	/**
	 * Resets the session state flags so that the next session starts clean.
	 */
	public void close() throws Exception
	{
		// All three session flags are cleared together, so a later sign-on, recovery or disconnect
		// starts from false.
		signed_on = false;
		recovery_on = false;
		disconnect_event = false;
	}

	/**
	 * Builds the token data XML for the TM from the account information in
	 * the VisaNet response message.
	 * 
	 * @param msg_from_int
	 *            The response message that we received from VisaNet.
	 * @param msg_to_tranmgr
	 *            The message that we will send to the TM.
	 * @return the token data XML, or null if there is no token data.
	 * @throws Exception
	 *             If we were not able to construct the relevant field correctly
	 *             for sending to the TM.
	 */
	private String constructStructuredDataTokenDataRspToTranmgr(Iso8583Base1 msg_from_int, Iso8583Post msg_to_tranmgr)
			throws Exception
	{
		TokenData token_data = new TokenData();
		boolean write = false;
		
		if (msg_from_int.isFieldSet(44))
		{
			String additional_rsp_data = msg_from_int.getField(44);
			// The last four digits are characters 19-22 of bit 44, so at least 23 characters are
			// needed. A shorter bit 44 adds no digits.
			if (additional_rsp_data.length() >= 23)
			{
				token_data.setLastFourDigits(additional_rsp_data.substring(19, 23));
				write = true;
			}
		}
		if(msg_from_int.isFieldSet(62))
		{
			CustomPaymentService cps = msg_from_int.getCustomPaymentService();
			if(cps != null && cps.isFieldSet(26))
			{
				token_data.setAccountStatus(cps.getField(26));
				write = true;
			}
		}
		
		// avs_type selects how the address verification data is read. A null result adds nothing.
		VisaAddressVerificationData visa_add_ver_data = msg_from_int.getVisaAddressVerificationData(avs_type);

		if(visa_add_ver_data != null)
		{
			String value = null;

			value = visa_add_ver_data.getTokenAssuranceLevel();
			if(value != null)
			{
				token_data.setTokenAssuranceLevel(value);
				write = true;
			}
			value = visa_add_ver_data.getPANAccountRange();
			if(value != null)
			{
				token_data.setAccountRange(value);
				write = true;
			}
		}
		
		// The write flag makes the method return null rather than an empty XML document when no
		// token item was found.
		if(write)
		{
			// 255 is the initial size of the output stream.
			AnsOutputStream xml_msg = new AnsOutputStream(255);
			token_data.toXml(xml_msg, true);
	
			return xml_msg.toString();
		}
		return null;
	}
}
