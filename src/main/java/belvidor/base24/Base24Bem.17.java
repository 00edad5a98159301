package belvidor.base24;
import java.util.Hashtable;
import belvidor.base24.eventrecorder.events.KeyExchangeFailed;
import belvidor.base24.eventrecorder.events.KeyExchangeSuccessful;
import belvidor.base24.eventrecorder.events.WorkingKeyNotDefined;
import belvidor.core.crypto.DesKwa;
import belvidor.core.crypto.DesKwp;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;

/**
 * Base24 specific interchange that inherits from AInterchangeDriver8583. It
 * converts between the messages exchanged with transaction manager and the
 * Base24 messages, and takes care of housekeeping such as key exchange.
 */

public class Base24Bem extends AInterchangeDriver8583 {

	TimedHashtable sink_hashtable = new TimedHashtable(120000L);
	String originator_responder_code = null;
	Integer echo_test_interval = new Integer(0);
	int echo_test_state = 0;
	private boolean signed_on = false;
	private boolean connected = false;
	private boolean has_xkey_sink = false;
	private String key_exchange_source_org = "0000";
	private String key_exchange_source_rcv = "1111";
	private String key_exchange_sink_ctp = "00000000000001";
	protected DesKwa kwa = null;
	protected DesKwa old_kwa = null;
	protected InterchangeContext interchange_context = null;

	/**
	 * Constructs the security related control information (field 53) from the
	 * pin change token
	 * 
	 */
	public void constructSecurityRelatedControlInfoToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {
		if (msg.getProcessingCode().getTranType().equals(Iso8583Base24.TranType._96_PIN_CHANGE) && msg.isFieldSet(126)) {
			// only for pin change transactions that carry field 126
			byte[] security_byte = { 1 };
			String token_field = msg.getField(126);
			TokenData token_data = new TokenData();
			token_data.fromMsg(Convert.getData(token_field), 0);
			if (token_data.getTokenData("06") != null) {
				PinChangeData pin_data = new PinChangeData();
				pin_data.fromMsg(token_data.getTokenData("06"));
				if (pin_data != null) {
					// "01" plus the new PIN is padded with '0' to 96 hex characters, which
					// converts to 48 bytes for field 53.
					msg_to_tranmgr.putField(53, Convert
							.fromHexToBin(Convert.resize(new StringBuffer().append("01").append(pin_data.getField("New Pin 1      ")).toString(), 96, '0', true)));
				}
			}
		}

	}

	/**
	 * Constructs the additional amounts field
	 * 
	 */
	public void constructAdditionalAmountsToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {
		String additional_amounts = msg.getField(54);
		// Only a field 54 that passes the numeric check over 12 positions yields a cash amount.
		if (additional_amounts != null && (Validator.isValidN(Convert.getData(additional_amounts), 0, 12)) == true) {
			AdditionalAmounts tm_addn_amts = new AdditionalAmounts();
			tm_addn_amts.addAdditionalAmount(constructCashAdditionalAmountToTranmgr(msg));
			msg_to_tranmgr.putAdditionalAmounts(tm_addn_amts);
		}
	}

	/**
	 * Constructs the additional amount field for sink pos transactions
	 * 
	 */
	public void constructSinkPosAdditionalAmountsToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {
		// for an inquiry the balance is taken from field 4 with the currency
		// code of field 49
		AdditionalAmounts tm_addn_amts = new AdditionalAmounts();
		// A balance is added only for an inquiry that carries fields 3, 4 and 49; it is typed "02"
		// with the currency of field 49.
		if (msg.isFieldSet(3) && msg.isFieldSet(4) && msg.isFieldSet(49) && (Iso8583.TranType.isInquiry(msg.getProcessingCode().getTranType()) == true)) {
			// now construct the additional amount
			String bal_sign = convertAmountSign(msg.getField(4).substring(0, 1));
			// The first character of field 4 is the sign; the next 11 digits get a leading "0" to
			// make 12, so "C00000001500" gives a balance of "000000001500". Field 4 must hold at
			// least 12 characters.
			String balance = new StringBuffer().append("0").append(msg.getField(4).substring(1, 12)).toString();
			tm_addn_amts.addAdditionalAmount(new AdditionalAmount(getMainAccountType(msg), "02", msg.getField(49), bal_sign, balance));
		}
		String additional_amounts = msg.getField(54);
		if (additional_amounts != null && (Validator.isValidN(Convert.getData(additional_amounts), 0, 12)) == true) {
			tm_addn_amts.addAdditionalAmount(constructCashAdditionalAmountToTranmgr(msg));
		}

		// Only put when at least one amount was added, so a message with neither a balance nor
		// cash gets no additional amounts field.
		if (tm_addn_amts.getNrAdditionalAmounts() > 0) {
			msg_to_tranmgr.putAdditionalAmounts(tm_addn_amts);
		}
	}

	/**
	 * Constructs the additional amount field for sink atm transactions
	 * 
	 */
	public void constructSinkAtmAdditionalAmountsToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {
		// nothing to do if neither field 54 nor field 44 is set
		if (!msg.isFieldSet(54) && !msg.isFieldSet(44))
			return;

		AdditionalAmounts tm_addn_amts = new AdditionalAmounts();
		String additional_amounts = msg.getField(54);

		if (additional_amounts != null && (Validator.isValidN(Convert.getData(additional_amounts), 0, 12)) == true) {
			tm_addn_amts.addAdditionalAmount(constructCashAdditionalAmountToTranmgr(msg));
		}

		// check if field 44 is set and construct balance received
		if (msg.isFieldSet(44)) {
			Base24AtmAdditionalResponseData addn_rsp_data = ((Iso8583Base24) msg).getBase24AtmAdditionalResponseData();
			if (addn_rsp_data.isLedgerBalanceOnly() || addn_rsp_data.isLedgerAndAvailableBalances()) {
				tm_addn_amts.addAdditionalAmount(constructLedgerBalanceToTranmgr(msg, addn_rsp_data));
			}
			if (addn_rsp_data.isAvailableBalanceOnly() || addn_rsp_data.isLedgerAndAvailableBalances()) {
				tm_addn_amts.addAdditionalAmount(constructAvailableBalanceToTranmgr(msg, addn_rsp_data));
			}
		}
		// add the additional amounts field
		msg_to_tranmgr.putAdditionalAmounts(tm_addn_amts);
	}

	public void close() throws Exception {
		// The flags are cleared before the keys are closed; each key is closed only if it was set.
		connected = false;
		signed_on = false;
		if (kwa != null)
			kwa.close();
		if (old_kwa != null)
			old_kwa.close();
	}

	protected boolean isECommerceTransaction(String pos_data_code_from_tm) throws XFieldUnableToConstruct {
		// see if terminal type is set for ecommerce
		PosDataCode pos_data_code = new PosDataCode(pos_data_code_from_tm);
		String term_type = pos_data_code.getTerminalType();
		// The terminal type must be numeric, otherwise parseInt throws; 90 to 97 inclusive counts
		// as e-commerce, so "92" is true and "98" is false.
		int i_term_type = Integer.parseInt(term_type);
		boolean isEcom = true;

		if (i_term_type < 90 || i_term_type > 97) {
			isEcom = false;
		}
		return isEcom;
	}

	/**
	 * is this a moto transaction?
	 * 
	 * @param pos_cond_code_from_tm
	 * @return boolean
	 */
	protected boolean isMotoTransaction(String pos_cond_code_from_tm) {
		// Only the exact condition code "08" is MOTO; null gives false.
		if ("08".equals(pos_cond_code_from_tm)) {
			return (true);
		}
		return (false);
	}

	/**
	 * Constructs the Account Id 2 to tran manager
	 */

	public void constructAccountId2ToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {
		if (msg.isFieldSet(103)) {
			// Field 103 is trimmed, so surrounding blanks from Base24 are not passed on.
			msg_to_tranmgr.putField(103, msg.getField(103).trim());
		}
	}

	/**
	 * add the pos data code field (f22) to the message
	 * 
	 */
	public void constructPosDataCodeForPosToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {
		// skip 1056 and 1057 messages that do not carry field 22
		if ((msg.getMsgType() != 1056 && msg_to_tranmgr.getMsgType() != 1057)
				|| msg.isFieldSet(22))

		{
			// construct the pos data code
			// card input capability (of the acquiring node), and cardholder auth method
			String card_data_input_capability = null;
			TokenData token_data = null;
			EmvStatusData emv_status_data = null;
			// b4 pos entry mode (pan entry mode)
			String b4_pan_entry_mode = null;

			PosEntryMode pos_entry_mode = msg_to_tranmgr.getPosEntryMode();
			String pan_entry_mode = null;
			String pin_entry_capability = null;
			if (null != pos_entry_mode) {
				pan_entry_mode = pos_entry_mode.getPanEntryMode();
				pin_entry_capability = pos_entry_mode.getPinEntryCapability();
			}

			if (msg.isFieldSet(63)) {
				String token_field = msg.getField(63);
				token_data = new TokenData();
				token_data.fromMsg(Convert.getData(token_field), 0);
				String b4_token_string = token_data.getTokenData("B4");
				if (b4_token_string != null) {
					emv_status_data = new EmvStatusData();
					try {
						emv_status_data.fromMsg(b4_token_string);
						String b4_term_entry_cap = emv_status_data.getField("Term-Entry-Cap");
						b4_pan_entry_mode = new PosEntryMode(emv_status_data.getField("Pt-Srv-Entry-Mode")).getPanEntryMode();
						// check for EMV
						if (("07").equals(b4_pan_entry_mode)) {
							card_data_input_capability = "A";
						} else if (("91").equals(b4_pan_entry_mode)) {
							card_data_input_capability = "B";
						} else if (("3").equals(b4_term_entry_cap)) {
							card_data_input_capability = "A";
						} else if (("4").equals(b4_term_entry_cap)) {
							card_data_input_capability = "B";
						} else if (("2").equals(b4_term_entry_cap)) {
							card_data_input_capability = "2";
						} else if (("5").equals(b4_term_entry_cap)) {
							card_data_input_capability = "5";
						}
					} catch (XStreamBase ex) {
						recordEvent(ex);
					} catch (XFieldUnableToConstruct ex) {
						recordEvent(ex);
					}
				}
			}

			if (card_data_input_capability == null && token_data != null) {
				String c4_token_string = token_data.getTokenData("C4");
				if (c4_token_string != null) {
					POSDataToken pos_data_token = new POSDataToken();
					try {
						pos_data_token.fromMsg(c4_token_string);
						String c4_card_capture_capability = pos_data_token.getField("Card Capture Capability");
						if (("3").equals(c4_card_capture_capability)) {
							card_data_input_capability = "A";
						} else if (("4").equals(c4_card_capture_capability)) {
							card_data_input_capability = "B";
						}
					} catch (XStreamBase ex) {
						recordEvent(ex);
					}
				}
			}

			if (card_data_input_capability == null) {
				// get it from the actual pan entry mode
				if (("05").equals(pan_entry_mode) || ("95").equals(pan_entry_mode)) {
					card_data_input_capability = "5";
				} else if (("07").equals(pan_entry_mode)) {
					card_data_input_capability = "A";
				} else if (("91").equals(pan_entry_mode)) {
					card_data_input_capability = "B";
				} else {
					card_data_input_capability = "2";
				}
			}

			// construct card data input mode, and cardholder auth method
			String card_data_input_mode = null;
			// The B4 PAN entry mode wins over field 22, so a chip (07) or contactless (91) read
			// reported in B4 yields mode 7 or 8 whatever field 22 says.
			if (("07").equals(b4_pan_entry_mode))
				card_data_input_mode = "7";
			else if (("91").equals(b4_pan_entry_mode))
				card_data_input_mode = "8";
			else if (("05").equals(pan_entry_mode) || ("95").equals(pan_entry_mode))
				card_data_input_mode = "5";
			else
				card_data_input_mode = "2";
			// cardholder auth method
			String cardholder_auth_method = null;
			// Only pin entry capability "1" gives auth method "1"; a missing pos entry mode leaves
			// it null and so gives "0".
			if ("1".equals(pin_entry_capability)) {
				cardholder_auth_method = "1";
			} else {
				cardholder_auth_method = "0";
			}
			// construct pos data code and add to the message
			msg_to_tranmgr.putPosDataCode(new PosDataCode(card_data_input_capability, "1", "0", "1", "0",
					"1", card_data_input_mode, cardholder_auth_method, "4", "1",
					"4", "C", "1", constructPosTerminalType(msg)));

		}
	}

	/**
	 * constructs PosDataCode for ATM
	 * 
	 */
	public void constructPosDataCodeForAtmToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {

		// Skipped only for 1056/1057 messages to transaction manager that lack field 22; every
		// other message gets a pos data code.
		if (!((msg_to_tranmgr.getMsgType() == 1056 || msg_to_tranmgr.getMsgType() == 1057) & !msg_to_tranmgr.isFieldSet(22))) {
			// construct the pos data code
			// card capture capability
			String pan_entry_mode = msg_to_tranmgr.getPosEntryMode().getPanEntryMode();
			String pin_entry_capability = msg_to_tranmgr.getPosEntryMode().getPinEntryCapability();
			String card_data_input_capability = null;
			if (msg.isFieldSet(126)) {
				String token_field = msg.getField(126);
				TokenData token_data = new TokenData();
				token_data.fromMsg(Convert.getData(token_field), 0);
				String b4_token_string = token_data.getTokenData("B4");
				if (b4_token_string != null) {
					EmvStatusData status_data = new EmvStatusData();
					try {
						status_data.fromMsg(b4_token_string);
						String term_entry_cap = status_data.getField("Term-Entry-Cap");
						if (("2").equals(term_entry_cap)) {
							card_data_input_capability = "2";
						} else if (("5").equals(term_entry_cap)) {
							card_data_input_capability = "5";
						}
					} catch (XStreamBase ex) {
						recordEvent(ex);
					}
				}
			}
			// card data input mode: this is derived from the pan entry mode field
			String card_data_input_mode;
			// cardholder auth method
			String cardholder_auth_method = null;
			String cardholder_auth_entity = null;
			// construct card data input mode, and cardholder auth method

			if (pan_entry_mode.equals("02") || pan_entry_mode.equals("90")) {
				// A capability already taken from the B4 token is kept; otherwise it follows the
				// PAN entry mode. Auth entity is "1" only for entry modes 05 and 95.
				if (card_data_input_capability == null) {
					card_data_input_capability = "2";
				}
				card_data_input_mode = "2";
				cardholder_auth_entity = "0";
			} else if (pan_entry_mode.equals("05") || pan_entry_mode.equals("95")) {
				if (card_data_input_capability == null) {
					card_data_input_capability = "5";
				}
				card_data_input_mode = "5";
				cardholder_auth_entity = "1";
			} else { // 00 or other
				if (card_data_input_capability == null) {
					card_data_input_capability = "2";
				}
				card_data_input_mode = "2";
				cardholder_auth_entity = "0";
			}

			// from the PIN entry capability determine whether or not we will capture the pin
			if (pin_entry_capability.equals("1")) {
				cardholder_auth_method = "1";
			} else {
				cardholder_auth_method = "0";
			}

			// Terminal type is always "02" here, whereas the POS variant derives it from the
			// message.
			msg_to_tranmgr.putPosDataCode(new PosDataCode(card_data_input_capability, "1", "1", "2",
					"0", "1", card_data_input_mode, cardholder_auth_method, cardholder_auth_entity, "1",
					"4", "C", "0", "02"));
		}
	}

	/**
	 * Constructs the original key data
	 * 
	 */
	public void constructOriginalKeyToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {

		if (!msg.isFieldSet(90))
			return;

		int msg_tran_type = msg.getMsgType();
		Base24OriginalDataElements orig_data = ((Iso8583Base24) msg).getBase24OriginalDataElements();
		String ret_ref_nr = msg.getField(37);
		String orig_tran_type = orig_data.getField("Tran Type");
		// For 1056/1057 the original key is first tried with message type 544; only if no such
		// transaction is in the database is the type derived from the original data's tran type.
		if (msg_tran_type == 1056 || msg_tran_type == 1057) {
			// first try the original key with a fixed message type; if no such
			// transaction is found in the database, use the original tran type
			orig_tran_type = Convert.fromIntToMsgType(544);
			String orig_switch_key = new StringBuffer().append(orig_data.getField("Tran Date")).append(":").append(orig_data.getField("Tran Time").substring(0, 6)).append(":")
					.append(orig_tran_type).append(":").append(ret_ref_nr).toString();

			if (!getOriginalTranFromDatabase(orig_switch_key))
				orig_tran_type = constructBaseMsgType(orig_data.getField("Tran Type"));
		}

		// The key has the form date:time:msgtype:rrn, where time is the first 6 characters of
		// "Tran Time", so that field needs at least 6 characters.
		msg_to_tranmgr.putPrivField(11, new StringBuffer().append(orig_data.getField("Tran Date")).append(":")
				.append(orig_data.getField("Tran Time").substring(0, 6)).append(":").append(orig_tran_type).append(":").append(ret_ref_nr).toString());

	}

	/**
	 * Constructs the original key for pin management timeout messages
	 * 
	 */
	public void constructPinManagementTimeOutOriginalKeyToTranmgr(Iso8583Post msg_from_tranmgr, Iso8583Post msg_to_tranmgr) throws Exception {
		// The original key for a pin management timeout is taken unchanged from private field 2 of
		// the transaction manager message.
		msg_to_tranmgr.putPrivField(11, msg_from_tranmgr.getPrivField(2));
	}

	/**
	 * Constructs the terminal owner
	 * 
	 */
	public void constructTerminalOwnerToTranmgr(Iso8583 msg, Iso8583Post msg_to_tranmgr) throws Exception {
		// if there is no additional data then return
		if (!msg.isFieldSet(48))
			return;

		// otherwise get the terminal owner from the field
		Base24PosAdditionalData add_data = ((Iso8583Base24) msg).getBase24PosAdditionalData();
		// Private field 12 stays unset when field 48 cannot be read as POS additional data.
		if (add_data != null)
			msg_to_tranmgr.putPrivField(12, add_data.getField("ID"));

	}

	/**
	 * gets a sink record from the sink save data hashtable
	 */
	public Base24SinkSaveData getRecordFromSinkHashtable(Iso8583Base24 msg) throws XBelvidor {

		// Key is message class, terminal id and STAN; the record is removed, so it can be fetched
		// this way only once.
		String key = new StringBuffer().append(msg.getMsgClass()).append(msg.getField(41)).append(msg.getField(11)).toString();
		Base24SinkSaveData sink_data = (Base24SinkSaveData) sink_hashtable.remove(key);
		return (sink_data);
	}

	/**
	 * gets a sink record from the sink save data hashtable
	 */
	public Base24SinkSaveData getRecordFromSinkHashtable(Iso8583Post msg) throws XBelvidor {
		// The terminal id is padded with spaces to 16 characters so this key matches the one built
		// from the raw Base24 field 41; this lookup leaves the record in place, while the Base24
		// variant removes it.
		String key = new StringBuffer().append(msg.getMsgClass()).append(Convert.resize(msg.getField(41), 16, ' ', true))
				.append(msg.getField(11)).toString();
		Base24SinkSaveData sinksavedata = (Base24SinkSaveData) sink_hashtable.get(key);
		return (sinksavedata);
	}

	/**
	 * Constructs the header for an ATM transaction from the echo data of the
	 * message from transaction manager.
	 * 
	 * @param msg_from_tranmgr The atm message that came from transaction manager
	 * @return The atm header
	 */
	public Header constructAtmHeaderSourceNode(Iso8583Post msg_from_tranmgr) throws Exception {

		Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();
		atm_echo_data.fromMsg(msg_from_tranmgr.getField(59));

		Header atm_header = new Header();
		// The echoed header lacks the "ISO" prefix, which is put back before parsing; the
		// responder code is then replaced with this node's own.
		atm_header.fromMsg("ISO" + atm_echo_data.getField("Header"));
		atm_header.putField(Header.Field.RESPONDER_CODE, originator_responder_code);
		atm_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.ATM);
		// Set last, so the header passed in already carries the responder code and product
		// indicator.
		atm_header.putField(Header.Field.RELEASE_NUMBER, getReleaseNumberForHeaderToRemote(atm_header));
		return atm_header;
	}

	/**
	 * Constructs the header for a POS transaction from the echo data of the
	 * message from transaction manager.
	 * 
	 */
	public Header constructPosHeaderSourceNode(Iso8583Post msg_from_tranmgr) throws Exception {
		Base24PosEchoData pos_echo_data = new Base24PosEchoData();
		pos_echo_data.fromMsg(msg_from_tranmgr.getField(59));

		Header pos_header = new Header();
		pos_header.fromMsg("ISO" + pos_echo_data.getField("Header"));
		pos_header.putField(Header.Field.RESPONDER_CODE, originator_responder_code);
		pos_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.POS);
		pos_header.putField(Header.Field.RELEASE_NUMBER, getReleaseNumberForHeaderToRemote(pos_header));
		return pos_header;
	}

	protected boolean isOptionalParameter(String param_string) {
		if (param_string == null) {
			return (false);
		}
		// Both conditions are needed: "opt:x" is optional, while "optx" and null are not.
		if (param_string.startsWith("opt") && (param_string.indexOf(":") != -1)) {
			return (true);
		}
		return (false);
	}

	/**
	 * Decide if the POS message is from an EMV card transaction.
	 * 
	 */
	protected boolean isICCCardTransaction(Iso8583Post msg) throws Exception {
		String pan_entry_mode = msg.getPosEntryMode().getPanEntryMode();
		// Only entry modes 05 and 07 count as ICC; the message must carry a pos entry mode.
		if (pan_entry_mode.equals("05") || pan_entry_mode.equals("07"))
			return true;
		else
			return false;
	}

	/**
	 * Decide if the PAN is an AMEX card
	 * 
	 */
	protected static boolean isAmexCard(String pan) {
		if (pan == null)
			return false;
		// A null PAN is not AMEX; only prefixes 34 and 37 are.
		if ((pan.startsWith("34") || pan.startsWith("37")))
			return true;

		return false;
	}

	// ************************************************************************
	// Private methods
	// ************************************************************************

	/**
	 * decide if the incoming message is a balance inquiry.
	 */
	private boolean isBalanceInquiry(Iso8583Base24 msg_from_remote) throws Exception {
		String tran_type = msg_from_remote.getProcessingCode().getTranType();

		return (Iso8583.TranType.isInquiry(tran_type));

	}

	/**
	 * Key Change. Process NEW_KWP incoming Sink crypto service messages
	 * 
	 * @param interchange
	 * @param new_key
	 * @param check_digits
	 * @param msg_to_remote
	 * @param outgoing_action
	 */
	private void processNewIncomingSinkKWP(IInterchange interchange, String new_key, String check_digits, Iso8583Base24 msg_to_remote, Action outgoing_action) throws XBelvidor {
		Hashtable crypto_service_message = new Hashtable();
		crypto_service_message.put("RCV", key_exchange_source_rcv);
		crypto_service_message.put("ORG", key_exchange_source_org);
		DesKwp sink_node_key = interchange.getSinkNodeKwp();

		// Without a sink KWP the reply is an ESM with error flag C and no response code; a failed
		// key load below answers the same way, so only a successful load sets field 39 to "00",
		// marks the sink key as exchanged and advances the CTP.
		if (sink_node_key == null) {
			recordEvent(new WorkingKeyNotDefined(new AContext[] { interchange_context }, new String[] { "sink node key (Acquirer Working Key)" }));
			crypto_service_message.put("MCL", "ESM");
			crypto_service_message.put("ERF", "C");
			msg_to_remote.putCryptoServiceMessage(crypto_service_message);
		} else {
			// set new key
			if (interchange.loadSinkNodeKey(new_key, check_digits)) {
				has_xkey_sink = true;
				// key exchange success
				recordEvent(new KeyExchangeSuccessful(new AContext[] { interchange_context }, new String[] { "sink node key (Acquirer Working Key)" }));
				// increase the CTP for the sink
				int temp = Integer.parseInt(key_exchange_sink_ctp, 16);
				// The sink CTP is read as hexadecimal, incremented, upper-cased and padded with
				// '0' back to its original width, so "00000000000009" becomes "0000000000000A" and
				// "0000000000000F" becomes "00000000000010".
				key_exchange_sink_ctp = Convert.resize(Integer.toString(++temp, 16).toUpperCase(), key_exchange_sink_ctp.length(), '0', false);
				// prepare response
				crypto_service_message.put("MCL", "RSM");
				msg_to_remote.putCryptoServiceMessage(crypto_service_message);
				msg_to_remote.putField(39, "00");
			} else {
				recordEvent(new KeyExchangeFailed(new AContext[] { interchange_context }, new String[] { "sink node key (Acquirer Working Key)" }));
				crypto_service_message.put("MCL", "ESM");
				crypto_service_message.put("ERF", "C");
				msg_to_remote.putCryptoServiceMessage(crypto_service_message);
			}
		}

	}

	/**
	 * starts the echo request timer when connected, an interval is set and no
	 * echo test is pending
	 */
	protected void checkEchoTimer(Action action) throws Exception {
		// A new echo timer is started only while connected, with a positive interval and no echo
		// test pending, so it never runs after close().
		if (connected && echo_test_interval.intValue() > 0 && echo_test_state == 0) {
			action.putTimerAction(new Action.Timer("echo request send", echo_test_interval, null));
		}
	}

	/**
	 * this class just acts as a parameter when passing in information on whether or not a message was rejected and if so, which field did it.
	 */
	protected class RejectMessageInfo {
		boolean is_reject_msg;
		String error_field;

		public RejectMessageInfo(boolean is_reject_msg, String error_field) {
			this.is_reject_msg = is_reject_msg;
			this.error_field = error_field;

		}
	}

	

	public static final class CAVVResultPost {

		/**
		 * Each constant is a distinct String instance, so results must be compared with equals,
		 * not ==.
		 */
		public static final String ___NOT_VALIDATED = new String(" ");
		public static final String _0_NOT_VALIDATED_ERRONEOUS_DATA = new String("0");
		public static final String _1_FAILED_VALIDATION = new String("1");
		public static final String _2_PASSED_VALIDATION = new String("2");
		public static final String _3_VALIDATION_NOT_PERFORMED_ISSUER_INCOMPLETE = new String("3");
		public static final String _4_VALIDATION_NOT_PERFORMED_ISSUER_ERROR = new String("4");

	}

	// ****************************************************************************
	// Protected classes
	// ****************************************************************************

	protected static class AcquirerReversalRequestIndicator {

		public static final String _0_DECLINE_0400_MESSAGES = "0";
		public static final String _1_ALLOW_0400_MESSAGES = "1";
		public static final String _2_CONVERT_0400_MESSAGES_TO_0420 = "2";

		public AcquirerReversalRequestIndicator() {}
	}

	public static class ServiceRestrictionCodeStartValues {
		public static final String _2_EMV_TRACK_2 = "2";
		public static final String _6_EMV_TRACK_2 = "6";
	}
}
