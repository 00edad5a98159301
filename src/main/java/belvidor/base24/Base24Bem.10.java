package belvidor.base24;
import belvidor.base24.eventrecorder.events.AtmMsgFromTmNotSupported;
import belvidor.base24.eventrecorder.events.ErrorCreatingPersistentHashtables;
import belvidor.base24.eventrecorder.events.MacAuthenticationFailed;
import belvidor.base24.eventrecorder.events.MacMissing;
import belvidor.core.crypto.DesKwa;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.CardAcceptorNameLocation;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.XBelvidor;

public class Base24Bem extends AInterchangeDriver8583
{
	/**
	 * Selects how the POS entry mode is derived. 1 and 3 build the PAN entry mode here and ignore
	 * the source's field 22: for EMV, 1 gives 95 and 3 gives 05; otherwise 1 gives 02 and 3 gives
	 * 90. 2 copies the source but maps 95 to 05 and 02 to 90. Any other value copies the source as
	 * is.
	 */
	int construct_pos_entry_mode = 0;

	private boolean signed_on = false;

	private boolean connected = false;

	////////////////////// the following components are needed for key exchange ///////////////
	protected DesKwa kwa = null;
	protected DesKwa old_kwa = null;

	////////////////////////// the following components are database capable container classes ///
	private PersistentTimedHashtable pos_add_data_snk_hash;

	private PersistentTimedHashtable pos_add_data_src_hash;
	////////////////////////// context used when recording events /////////
	protected InterchangeContext interchange_context = null;

	/**
	 * Each interchange gets its own pair of tables, named by the interchange. Keys are up to 32
	 * characters and elements up to 600. Entries are timed at 2 h (2 * 60 * 60 * 1000 = 7,200,000
	 * ms).
	 */
	protected void initPersistentHashTables(IInterchange interchange) throws Exception
	{
		try
		{
			PersistentTimedHashtable.TableDescription pos_add_table_descrip_snk =
				new PersistentTimedHashtable.TableDescription("pos_add_data_snk_hash_" + interchange.getName());
			pos_add_table_descrip_snk.setKey("hash_key", java.sql.Types.VARCHAR, 32);
			pos_add_table_descrip_snk.addColumn("hash_element", java.sql.Types.VARCHAR, 600, true);

			PersistentTimedHashtable.TableDescription pos_add_table_descrip_src =
				new PersistentTimedHashtable.TableDescription("pos_add_data_src_hash_" + interchange.getName());
			pos_add_table_descrip_src.setKey("hash_key", java.sql.Types.VARCHAR, 32);
			pos_add_table_descrip_src.addColumn("hash_element", java.sql.Types.VARCHAR, 600, true);

			pos_add_data_snk_hash = new PersistentTimedHashtable(pos_add_table_descrip_snk, 
				2L * 60 * 60 * 1000);
			pos_add_data_src_hash = new PersistentTimedHashtable(pos_add_table_descrip_src, 2L * 60 * 60 * 1000);
		}
		catch (Exception e)
		{
			// Failures are only recorded, not rethrown. Both hashtable fields then stay unset.
			EventRecorder.recordEvent(e);
			EventRecorder.recordEvent(new ErrorCreatingPersistentHashtables());
		}
	}

	//////////////////////////////////////////////////////
	// PROCESS ACQUIRER RECON ADVICE FROM TRANMGR
	//////////////////////////////////////////////////////

	public Action processAcquirerReconAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		// Recon advices are not supported. The message is echoed back as 1328 (0x530) with
		// response code 06, and no further processing is done.
		recordEvent(new AtmMsgFromTmNotSupported(new AContext[] { new MessageContext(msg.getMsgType()) }, msg.toMsg()));

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.fromMsg(msg.toMsg());
		msg_to_tranmgr.putMsgType(1328);
		msg_to_tranmgr.putField(39, "06");
		msg_to_tranmgr.putField(66, "0");

		return new Action(msg_to_tranmgr, null, null, null);
	}

	//////////////////////////////////////////////////////
	// PROCESS CARD ISSUER RECON ADV FROM TRANMGR
	//////////////////////////////////////////////////////

	public Action processCardIssuerReconAdvFromTranmgr(IInterchange interchange, Iso8583Post msg) throws Exception
	{
		// Same handling as acquirer recon, but the reply type is 1330 (0x532).
		recordEvent(new AtmMsgFromTmNotSupported(new AContext[] { new MessageContext(msg.getMsgType()) }, msg.toMsg()));

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.fromMsg(msg.toMsg());
		msg_to_tranmgr.putMsgType(1330);
		msg_to_tranmgr.putField(39, "06");
		msg_to_tranmgr.putField(66, "0");

		return new Action(msg_to_tranmgr, null, null, null);
	}

	//////////////////////////////////////////////////////////////////////
	//
	// Methods for constructing individual fields
	//
	//////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////
	// constructPinManagementReversalAdviceToTranmgr
	//////////////////////////////////////////////////////////////////////

	public Iso8583Post constructPinManagementReversalAdviceToTranmgr(Iso8583 msg) throws Exception
	{

		// Builds a 1568 (0x620) message. msg must be an Iso8583Base24, because several of the
		// methods below cast it.
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		msg_to_tranmgr.putMsgType(1568);
		//
		// put the mandatory fields into message to Tmanager
		//
		msg_to_tranmgr.copyFieldFrom(4, msg);
		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(11, msg);
		msg_to_tranmgr.copyFieldFrom(12, msg);
		msg_to_tranmgr.copyFieldFrom(13, msg);
		msg_to_tranmgr.copyFieldFrom(35, msg);
		msg_to_tranmgr.copyFieldFrom(38, msg);
		msg_to_tranmgr.copyFieldFrom(49, msg);
		msg_to_tranmgr.copyFieldFrom(100, msg);

		//
		// call mandatory field methods
		//
		constructPinManagementProcessingCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr(msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr(msg, msg_to_tranmgr);
		// Replaces a non-numeric response code with 05. An absent field 39 is left absent.
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructCardAcceptorTermIdToTranmgr(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr(msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr(msg, msg_to_tranmgr);
		constructMsgReasonCodeToTranmgr(msg, msg_to_tranmgr);

		//
		// call conditional field methods
		//
		constructATMEchoDataToTranmgr0420(msg, msg_to_tranmgr);
		constructPosDataCodeForAtmToTranmgr(msg, msg_to_tranmgr);
		constructSourceSwitchKey(msg, msg_to_tranmgr);
		constructOriginalKeyToTranmgr(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSource(msg, msg_to_tranmgr);
		constructExtendedTransactionTypeToTranmgrSource(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}

	//////////////////////////////////////////////////////////////////////
	// constructPosEntryModeToTranmgr
	//////////////////////////////////////////////////////////////////////

	public void constructPosEntryModeToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		// This tests the outgoing message type. 1056 and 1057 are 0x420 and 0x421. For these, a
		// source without field 22 gets no POS entry mode at all, whatever the mode setting.
		if (    msg_to_tranmgr.getMsgType() == 1056
			||  msg_to_tranmgr.getMsgType() == 1057)
		{
			// specs say this field should always be set
			if (!msg.isFieldSet(22))
				return;
		}
		String pan_entry_mode = null;
		if (construct_pos_entry_mode == 1 || construct_pos_entry_mode == 3)
		{
			// the pan entry mode is constructed here ... anything provided by the source is discarded
			//
			// do some special processing for token transactions
			// we want to look at the b4 token field
			// and if we find b4, parse it as an emv token
			// then we look at the PanEntryMode subfield of Pt-Srv-Entry-Mode
			// and if the PanEntryMode is 07 or 91 then we keep it
			// otherwise we ignore and continue to use 95 / 05 as before
			
			if (msg.isFieldSet(63))
			{
				String token_field = msg.getField(63);
				TokenData token_data = new TokenData();
				String b4_token_string = null;
				// Only XStreamBase and XFieldUnableToConstruct from parsing B4 are recorded and
				// absorbed. Any other exception propagates to the caller.
				token_data.fromMsg(Convert.getData(token_field), 0);
				b4_token_string = token_data.getTokenData("B4");
				if (b4_token_string != null)
				{	
					EmvStatusData emv_status_data = new EmvStatusData();
					try
					{
						emv_status_data.fromMsg(b4_token_string);
						String b4_pan_entry_mode = new PosEntryMode(emv_status_data.getField("Pt-Srv-Entry-Mode")).getPanEntryMode();
						if ("07".equals(b4_pan_entry_mode))
						{
							pan_entry_mode = "07";
						}
						else if ("91".equals(b4_pan_entry_mode))
						{
							pan_entry_mode = "91";
						}
					}
					catch (XStreamBase ex)
					{
						recordEvent(ex);
					}
					catch (XFieldUnableToConstruct ex)
					{
						// if the pan entry mode can't be constructed, the default value below is used
						recordEvent(ex);
					}
				}
			}
			// Reached when there is no B4 token, or when the token gives a PAN entry mode other
			// than 07 or 91.
			if (pan_entry_mode == null)
			{
				if (isEmvTransaction((Iso8583Base24)msg))
				{
					if (construct_pos_entry_mode == 1)
						pan_entry_mode = "95";
					else
						pan_entry_mode = "05";
				}
				else
				{				
					if (construct_pos_entry_mode == 1)
						pan_entry_mode = "02";
					else
						pan_entry_mode = "90";
				}
			}
		}
		else
		{
			if (msg.isFieldSet(22))
			{
				pan_entry_mode = msg.getPosEntryMode().getPanEntryMode();
				if (construct_pos_entry_mode == 2)
				{
					if ("95".equals(pan_entry_mode))
						pan_entry_mode = "05";
					else if ("02".equals(pan_entry_mode))
						pan_entry_mode = "90";
				}
				// This applies in every mode except 1 and 3. It runs after the mode 2 mapping, so
				// a source 80 always leaves as 90.
				if ("80".equals(pan_entry_mode))
					pan_entry_mode = "90";
			}
			else
			{
				pan_entry_mode = "00";
			}
		}
		
		// This is the final fallback, so the PosEntryMode below never gets a null PAN entry mode.
		if (pan_entry_mode == null)
			pan_entry_mode = "00";
		
		
		// The source's field 22 wins. Without it, a PIN block in field 52 implies capability 1,
		// but only in modes 1 and 3. Otherwise it stays 0.
		String pin_entry_capability = "0";
		if (msg.isFieldSet(22))
			pin_entry_capability = msg.getPosEntryMode().getPinEntryCapability();
		else if (msg.isFieldSet(52) && (construct_pos_entry_mode == 1 || construct_pos_entry_mode == 3))
			pin_entry_capability = "1";	
		
		msg_to_tranmgr.putPosEntryMode(new PosEntryMode(pan_entry_mode, pin_entry_capability));
	}

	public void constructRspCodeToTranmgr(Iso8583Base24 msg, Iso8583 msg_to_tranmgr) throws Exception
	{
		if (!msg.isFieldSet(39))
			return;

		if (Validator.isValidN(msg.getField(39)))
			msg_to_tranmgr.copyFieldFrom(39, msg);
		else
			msg_to_tranmgr.putField(39, "05");
	}

	public void constructPosCardAcceptorNameToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		if (!msg.isFieldSet(43))
			return;

		// The owner gets a trailing space appended. The state must have at least two characters,
		// or substring throws.
		Base24CardAcceptorNameLocation acceptor_name = ((Iso8583Base24)msg).getBase24CardAcceptorNameLocation();

		msg_to_tranmgr.
			putCardAcceptorNameLocation(
				new CardAcceptorNameLocation(
					acceptor_name.getField("Owner") + " ",
					acceptor_name.getField("City"),
					acceptor_name.getField("State").substring(0,2),
					acceptor_name.getField("Country")));
	}

	public AdditionalAmount constructAvailableBalanceToTranmgr(Iso8583 msg, Base24AtmAdditionalResponseData addn_rsp_data)
		throws Exception
	{
		new ProcessingCode(msg.getField(3));

		String bal_sign = convertAmountSign(addn_rsp_data.getField("Avail Bal Sign"));
		// The balance is resized to 12 characters with '0' fill before it is put in the additional
		// amount.
		String balance = Convert.resize(addn_rsp_data.getField("Avail Bal"), 12, '0', false);

		return new AdditionalAmount(getMainAccountType(msg), "02", 
			msg.getField(49), bal_sign, balance);
	}

	/**
	 * Applies only to 512/513 (0x200/0x201) and 1056/1057 (0x420/0x421). Other types, or other
	 * tran types, leave field 56 unset.
	 */
	protected void constructMsgReasonCodeToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws XBelvidor
	{
		if 
		(
			msg.getMsgType() == 512
		||  msg.getMsgType() == 513
		)
		{
			if (Iso8583Base24.TranType._97_PIN_UNBLOCK.equals(msg.getProcessingCode().getTranType()))
				msg_to_tranmgr.putField(56, "6800");
		}
		else if 
		(
			msg.getMsgType() == 1056
		||  msg.getMsgType() == 1057
		)
		{
			if (Iso8583Base24.TranType._96_PIN_CHANGE.equals(msg.getProcessingCode().getTranType()))
				msg_to_tranmgr.putField(56, "6801");
			else if (Iso8583Base24.TranType._97_PIN_UNBLOCK.equals(msg.getProcessingCode().getTranType()))
				msg_to_tranmgr.putField(56, "6802");
		}
	}

	public void constructOriginalDataElementsToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		if (!msg.isFieldSet(90))
			return;

		Base24OriginalDataElements orig_data = ((Iso8583Base24)msg).getBase24OriginalDataElements();

		// The original message type is read as hex digits. For example, "0200" gives 512, the same
		// int form used for message types throughout this class.
		int tran_type = Integer.parseInt(orig_data.getField("Tran Type"), 16);
		// The original date is joined to only the first six characters of the original time. Any
		// further time digits are dropped.
		String date_time = orig_data.getField("Tran Date") + orig_data.getField("Tran Time").substring(0, 6);

		msg_to_tranmgr.putOriginalDataElements(
			new OriginalDataElements(
				tran_type, 
				Convert.resize("", 6, '0', true),
				date_time,
				Convert.resize("", 11, '0', true),
				Convert.resize("", 11, '0', true)));
	}

	/**
	 * The original key has the form date:time:type:rrn, built from fields 13, 12 and 37. For
	 * example: 0315:143000:0220:123456789012.
	 */
	protected void constructReversalAdviceOriginalKeyToTranmgr
	(
		Iso8583  msg_from_remote,
		Iso8583Post msg_to_tm
	)throws Exception
	{
		if (msg_from_remote.isFieldSet(90)) // keep the logic here the same as constructOriginalDataElementsToTranmgr
		{
			constructOriginalKeyToTranmgr(msg_from_remote, msg_to_tm);
		}
		else
		{
			// original the data elements are not present, so we must obtain it
			// from the original transaction in the database
			// the retrieval ref number might form a part of the key in the
			// database file, so we must get it here

			String tran_date = msg_from_remote.getField(13);
			String  tran_time = msg_from_remote.getField(12);
			String  ret_ref_nr = msg_from_remote.getField(37);

			// first look for the original as a 0220 advice, then as a 0200 request

			String orig_tran_type = Convert.fromIntToMsgType(544);
			//
			// construct the key from message and attempt to find original in database
			// 

			String orig_switch_key = tran_date + ":" + tran_time + ":" + orig_tran_type + ":" + ret_ref_nr;
			// If no 0220 original is found, the 0200 key is used without any check that it exists.
			// In every case, a key is written to private field 11.
			if(!getOriginalTranFromDatabase(orig_switch_key))
			{

				orig_tran_type = Convert.fromIntToMsgType(512);
				//
				// construct the key from message for the 0200 original
				// 
				orig_switch_key = tran_date + ":" + tran_time + ":" + orig_tran_type + ":" + ret_ref_nr;
			}
			msg_to_tm.putPrivField(11, orig_switch_key);
		}
	}

	////////////////////////////////////////
	// constructPOSEchoDataToTranmgr0220
	////////////////////////////////////////

	protected void constructPOSEchoDataToTranmgr0220(Iso8583 msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception
	{

		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		Header hdr = new Header();

		hdr = ((Iso8583Base24)msg_from_remote).getHeader();

		pos_echo_data.putField("Header", hdr.getHeaderExcludingISOLiteral());
		pos_echo_data.putField("Transaction Type", (msg_from_remote.getProcessingCode().getTranType()));
		pos_echo_data.putField("Amount Transaction", msg_from_remote.getField(4));
		pos_echo_data.putField("Retrieval Reference Number", msg_from_remote.getField(37));
		pos_echo_data.putField("Card Acceptor Terminal ID", msg_from_remote.getField(41));
		pos_echo_data.putField("Card Issuer Data", msg_from_remote.getField(61));
		pos_echo_data.putField("Pre-Auth and Chargeback Data", msg_from_remote.getField(126));

		if (msg_from_remote.isFieldSet(22))
			pos_echo_data.putField("POS Entry Mode", msg_from_remote.getField(22));

		// Bit Flags records only whether field 25 was present, not its value.
		if (msg_from_remote.isFieldSet(25))
			pos_echo_data.putField("Bit Flags", "1");
		else
			pos_echo_data.putField("Bit Flags", "0");

		msg_to_tranmgr.putField(59, Convert.getString(pos_echo_data.toMsg()));
	}

	////////////////////////////////////////////////////
	// constructATMEchoDataToTranmgr0220
	////////////////////////////////////////////////////

	protected void constructATMEchoDataToTranmgr0220(Iso8583 msg_from_remote, Iso8583Post msg_to_tranmgr) throws Exception
	{

		Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();
		Header hdr = new Header();

		hdr = ((Iso8583Base24)msg_from_remote).getHeader();

		atm_echo_data.putField("Header", hdr.getHeaderExcludingISOLiteral());
		atm_echo_data.putField("Retrieval Reference Number", msg_from_remote.getField(37));

		if (msg_from_remote.isFieldSet(41))
			atm_echo_data.putField("Card Acceptor Terminal ID", msg_from_remote.getField(41));

		msg_to_tranmgr.putField(59, Convert.getString(atm_echo_data.toMsg()));
	}

	/**
	 * For credit tran types, the from and to accounts are swapped. All other types are returned
	 * unchanged.
	 */
	ProcessingCode processingCodeSwapAccountsIfCreditTransaction(ProcessingCode pc) throws XBelvidor
	{
		if(Iso8583.TranType.isCredit(pc.getTranType()))
		{
			return new ProcessingCode(pc.getTranType(), pc.getToAccount(), pc.getFromAccount());
		}
		else
		{
			return pc;
		}
	}

	/**
	 * Clears both connection flags and stops all three timers, so no sign-on or key exchange fires
	 * while disconnected.
	 */
	public Action processTranmgrDisconnected()throws Exception
	{
		connected = false;
		signed_on = false;

		Action action = new Action();

		action.putTimerAction(new Action.Timer("auto sign on", Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer("source node key exchange", Action.Timer.STOP, null));
		action.putTimerAction(new Action.Timer("sink node key exchange", Action.Timer.STOP, null));

		return action;
	}

	protected void putConnected(boolean connected_value)
	{
		connected = connected_value;
	}
	

	
	/**
	 * Returns null when the MAC verifies under the current key or the previous one. This allows
	 * messages MACed before a key change. A missing MAC is rejected with 198 at once, without
	 * trying the old key. A MAC that fails under both keys is rejected with 197.
	 */
	protected Action checkMAC(Iso8583 msg_from_remote)throws Exception
	{
		MACField mac = new MACField(msg_from_remote, 2, 128);

		String mac_status = mac.containsValidMAC((Iso8583Base24)msg_from_remote,kwa);

		if(!"MAC_OK".equals(mac_status))
		{
			if("MAC_MISSING".equals(mac_status))
			{
				recordEvent(new MacMissing(new AContext[] { interchange_context }, msg_from_remote.toMsg()));

				return rejectMessageOnMACFailure(msg_from_remote, "198");
			}
			else
			{
				// try to validate against old key

				mac_status = mac.containsValidMAC((Iso8583Base24)msg_from_remote, old_kwa);

				if(!"MAC_OK".equals(mac_status))
				{
					recordEvent(new MacAuthenticationFailed
					(
							new AContext[] {interchange_context},
							new String[] {mac.getLastMACCalculated()},
							msg_from_remote.toMsg()
					));
					return rejectMessageOnMACFailure(msg_from_remote, "197");
				}
			}
		}
		return null;
	}



	protected boolean getConnected()
	{
		return connected;
	}

	
	////////////////////////////////////////
	// constructPinManagementAdviceResponseToTranmgr
	///////////////////////////////////////

	public Iso8583Post constructPinManagementAdviceResponseToTranmgr(Iso8583 msg, Base24SinkSaveData sink_save_data) 
	throws Exception
	{
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// 1584 is 0x630. Only the response code and the switch key taken from sink_save_data are
		// set.
		msg_to_tranmgr.putMsgType(1584);

		//
		// call conditional field methods
		//
		constructRspCodeToTranmgr((Iso8583Base24)msg, msg_to_tranmgr);
		constructSwitchKeyFromSinkHashTableToTranmgr(msg_to_tranmgr,sink_save_data);

		return msg_to_tranmgr;
	}

	public boolean isAtmMsgFromTranmgr(Iso8583Post msg) throws Exception
	{
		boolean isAtm = false;
		if (msg.isFieldSet(123))
		{
			PosDataCode pos_data_code = msg.getPosDataCode();
			// Field 123 takes precedence: terminal type 02 marks ATM. Otherwise the first two
			// characters of field 59 are matched against the ATM product indicator, and a field 59
			// shorter than two characters throws.
			if (pos_data_code.getTerminalType().equals("02"))
				isAtm = true;
		}
		else if (msg.isFieldSet(59))
		{
			String pos_indicator = (msg.getField(59)).substring(0, 2);

			if (Header.ProductIndicator.ATM.equals(pos_indicator))
				isAtm = true;
		}
		return isAtm;
	}

	public void constructProcessingCodeToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		ProcessingCode base24_proc_code = msg.getProcessingCode();
		String tran_type = base24_proc_code.getTranType();
		// Swaps tran types 02 and 22, and also maps 14 to 22 and 80 to 00. The credit account swap
		// then runs on the mapped type.
		if (   tran_type.equals("02")
			|| tran_type.equals(Iso8583Base24.TranType._14_CASH_ADVANCE_ADJUSTMENT)
		)
		{
			tran_type = "22";
		}
		else if (tran_type.equals("22"))
		{
			tran_type = "02";
		}
		else if (tran_type.equals(Iso8583Base24.TranType._80_MAIL))
		{
			tran_type = "00";
		}
		msg_to_tranmgr.putProcessingCode(
			processingCodeSwapAccountsIfCreditTransaction(new ProcessingCode(tran_type, base24_proc_code.getFromAccount(), base24_proc_code.getToAccount())));
	}

	public void constructProcessingCodeUnmodifiedToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		msg_to_tranmgr.putProcessingCode(processingCodeSwapAccountsIfCreditTransaction(msg.getProcessingCode()));
	}

	public void constructPosConditionCodeToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception
	{
		if (msg.isFieldSet(25))
		{
			msg_to_tranmgr.putField(25, msg.getField(25));
		}
		else
		{
			// default when the source did not send it
			msg_to_tranmgr.putField(25, "00");
		}
	}

	public AdditionalAmount constructCashAdditionalAmountToTranmgr(Iso8583 msg)
		throws Exception
	{
		new ProcessingCode(msg.getField(3));

		// The cash amount is taken from field 54 and always signed D, with amount type 40.
		return new AdditionalAmount(getMainAccountType(msg), "40", 
			msg.getField(49), "D", msg.getField(54));
	}

	public AdditionalAmount constructLedgerBalanceToTranmgr(Iso8583 msg, Base24AtmAdditionalResponseData addn_rsp_data)
		throws Exception
	{
		new ProcessingCode(msg.getField(3));

		String bal_sign = convertAmountSign(addn_rsp_data.getField("Ledger Bal Sign"));
		String balance = Convert.resize(addn_rsp_data.getField("Ledger Bal"), 12, '0', false);

		return new AdditionalAmount(getMainAccountType(msg), "01", 
			msg.getField(49), bal_sign, balance);
	}

	////////////////////////////////////////////
	// private constructSinkUnavailableMsgReasonCodeToTranmgr
	////////////////////////////////////////////
	private void constructSinkUnavailableMsgReasonCodeToTranmgr
	(
		Iso8583Post msg,
		Iso8583Post msg_to_tranmgr
	)throws Exception
	{
		// Tran type 92 gets reason code 6801. Any other tran type gets 6802.
		if("92".equals(msg.getProcessingCode().getTranType()))
		{
			msg_to_tranmgr.putField(56, "6801");
		}
		else
		{
			msg_to_tranmgr.putField(56, "6802");
		}
	}

	/////////////////////////////////////////////////
	// constructEchoDataToTranmgr
	/////////////////////////////////////////////////

	public void constructEchoDataToTranmgr
	(
		Iso8583 msg, 
		Iso8583Post msg_to_tranmgr
	) throws Exception
	{
		Base24EchoData echo_data = new Base24EchoData();
		String tran_local_time = msg.getField(12);
		// Missing time and dates are zero-filled to 6, 4 and 4 characters, so the echo data always
		// has a value for each.
		if (tran_local_time == null) tran_local_time = "000000";
		String tran_local_date = msg.getField(13);
		if (tran_local_date == null) tran_local_date = "0000";
		String date_capture = msg.getField(17);
		if (date_capture == null) date_capture = "0000";
		echo_data.putField(Base24EchoData.Field.RETRIEVAL_REF_NR, msg.getField(37));
		echo_data.putField(Base24EchoData.Field.TRAN_TIME, tran_local_time);
		echo_data.putField(Base24EchoData.Field.TRAN_DATE, tran_local_date);
		echo_data.putField(Base24EchoData.Field.DATE_CAPTURE, date_capture);
		echo_data.putField(Base24EchoData.Field.PROCESSING_CODE, msg.getField(3));
		msg_to_tranmgr.putField(59, Convert.getString(echo_data.toMsg()));
	}

	
}
