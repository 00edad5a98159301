package belvidor.base24;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.base24.eventrecorder.events.AcquirerReconRspFromRemoteDropped;
import belvidor.base24.eventrecorder.events.AdditionalReconEntitiesIgnored;
import belvidor.base24.eventrecorder.events.CannotProcessAcquirerReconRspFromRemote;
import belvidor.base24.eventrecorder.events.CannotProcessIssuerReconRspFromRemote;
import belvidor.base24.eventrecorder.events.CannotSendReconRspToRemote;
import belvidor.base24.eventrecorder.events.CutoffFromRemoteSuccessful;
import belvidor.base24.eventrecorder.events.CutoffSuccessful;
import belvidor.base24.eventrecorder.events.FieldError;
import belvidor.base24.eventrecorder.events.IssuerReconRspFromRemoteDropped;
import belvidor.base24.eventrecorder.events.RuntimeParametersLoadedBiciso;
import belvidor.base24.eventrecorder.events.TimeOutWaitingForAcquirerReconAdvice;
import belvidor.base24.eventrecorder.events.TimeOutWaitingForIssuerReconAdvice;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.tranmgr.BatchUpload;
import belvidor.core.tranmgr.IBatch;
import belvidor.core.tranmgr.IReconEntity;
import belvidor.core.tranmgr.XBatchNotFound;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.XBelvidor;

/**
 * Message types are held as ints whose hex digits give the ISO type. For example 1312 is 0x520 and
 * 2048 is 0x800, which matches the 0520 and 0800 in the constant names below and the radix-16
 * parse of echoed types.
 */
public class Base24BicIso extends Base24Bem {
	// -------------------------------------------------------------------------
	// Class variables.
	// -------------------------------------------------------------------------
	static final class CutoverStatus {
		/**
		 * Identity-only markers compared with == and !=. cutover_status holds one of them, and
		 * processUserParameters picks it from character 6 of the additional data parameter: '0'
		 * gives EQUAL_SETTLEMENT, and '1' or '2' gives SLAVE.
		 */
		static final CutoverStatus EQUAL_SETTLEMENT = new CutoverStatus();
		static final CutoverStatus SLAVE = new CutoverStatus();
	}

	// -------------------------------------------------------------------------
	// Object variables.
	// -------------------------------------------------------------------------
	Iso8583Post acq_settlement_msg = null;
	/**
	 * Holds a copy of the transaction manager's issuer reconciliation advice, re-typed for the
	 * remote. It is non-null from the time that advice arrives until the remote's issuer response
	 * is forwarded, or until an acquirer-only cycle completes from state 2.
	 */
	Iso8583Post iss_settlement_msg = null;
	/**
	 * Stays null until processUserParameters succeeds; the reconciliation handlers return null
	 * while it is neither marker.
	 */
	CutoverStatus cutover_status = null;

	/**
	 * Only used for the parameter-loaded event text; it reads "<not set>" unless an "opt2:"
	 * parameter supplied a code.
	 */
	protected String cfg_receiving_inst_id_code_descr = null;
	/**
	 * Cached results of the system property lookups in doNetworkManagement*Cutover; null means not
	 * read yet.
	 */
	protected Boolean do_network_management_issuer_cutover = null;
	protected Boolean do_network_management_acquirer_cutover = null;

	// Cutoff states: 0 = idle, 1 = cutoff request sent to remote,
	// 2 = acquirer recon sent, 3 = issuer recon sent, 4 = both recons sent.
	int cutoff_state = 0;

	// -------------------------------------------------------------------------
	// Constants
	// -------------------------------------------------------------------------
	private static final int MINIMUM_NR_OF_PARAMETERS_EXPECTED_BICISO = 14;

	/**
	 * Used as the timer's user_ref, so processTimeout can recognise this timer by string equality
	 * when it fires.
	 */
	private static final String WAITING_FOR_0520_OR_0522_FROM_TM = "wait for recon msg from TM";
	/**
	 * Put in field 59 of advices this class sends to the transaction manager for a
	 * remote-initiated cutoff. The advice-response handlers check for it and send nothing on to
	 * the remote for such replies.
	 */
	private static final String ECHO_0800_CUTOVER = "0800 CUTOVER";
	/**
	 * Five characters long, matching the substring(5) that strips it; "opt1:" has the same length.
	 */
	private static final String REC_INST_ID_CODE_PREFIX = "opt2:";

	// -------------------------------------------------------------------------
	// Public Methods.
	// -------------------------------------------------------------------------

	/**
	 * These messages perform the cutoff of batches
	 */
	public Action processInitiateCutoffReqFromInterchange(
			IInterchange interchange, Iso8583 msg) throws Exception {
		// The response is built from the incoming request by the inherited network-management
		// helper, and then field 15 is copied over as well.
		Iso8583Base24 msg_to_remote = constructNwrkMngMsgRspToRemote(msg);
		msg_to_remote.copyFieldFrom(15, msg);
		recordEvent(new CutoffFromRemoteSuccessful(new AContext[] {
				new InterchangeContext(interchange.getName()) }));

		Action action = new Action();
		action.putMsgToRemote(msg_to_remote);

		// Each system property flag adds one advice to the transaction manager. Both adds can
		// happen, so the same cutoff can trigger both an acquirer (1312) and an issuer (1314)
		// advice.
		if (doNetworkManagementAcquirerCutover()) {
			Iso8583Post msg_to_tm = constructAcquirerReconAdvToTranmgr(msg);
			action.putMsgToTranmgr(msg_to_tm);
		}
		if (doNetworkManagementIssuerCutover()) {
			Iso8583Post msg_to_tm = constructCardIssuerReconAdvToTranmgr(msg);
			action.putMsgToTranmgr(msg_to_tm);
		}
		return action;
	}

	/**
	 * Handles the remote's reply to the cutoff request sent from state 1. Only in that state are
	 * the reconciliation requests sent for whichever advices are stored: both leads to state 4,
	 * acquirer only to 2, and issuer only to 3. In any other state, or with no stored advice, only
	 * the success event is recorded.
	 */
	public Action processInitiateCutoffReqRspFromInterchange(
			IInterchange interchange, Iso8583 msg) throws Exception {
		Action action = new Action();
		if (cutoff_state == 1) {
			if (acq_settlement_msg != null && iss_settlement_msg != null) {
				action.putMsgToRemote(constructAcquirerReconReqToRemote(acq_settlement_msg));
				action.putMsgToRemote(constructCardIssuerReconReqToRemote(iss_settlement_msg));
				cutoff_state = 4;

			} else if (acq_settlement_msg != null) {
				action.putMsgToRemote(constructAcquirerReconReqToRemote(acq_settlement_msg));
				cutoff_state = 2;

			} else if (iss_settlement_msg != null) {
				action.putMsgToRemote(constructCardIssuerReconReqToRemote(iss_settlement_msg));
				cutoff_state = 3;
			}
		}

		recordEvent(new CutoffSuccessful(new AContext[] { new InterchangeContext(
				interchange.getName()) }));
		return action;

	}

	/**
	 * Only the transaction manager wait timer is handled here; every other user_ref is passed to
	 * Base24Bem.
	 */
	public Action processTimeout(IInterchange interchange, String user_ref,
			Object data) throws Exception {
		Action action = new Action();
		if (user_ref.equals(WAITING_FOR_0520_OR_0522_FROM_TM)) {
			action = processTimeoutOnWaitingFor0520Or0522FromTranmgr(interchange);
		} else {
			action = super.processTimeout(interchange, user_ref, data);
		}
		return action;
	}

	// /////////////////////////////////////////////////////////////////////////
	// BIC ISO methods.
	// /////////////////////////////////////////////////////////////////////////
	public Iso8583Base24 constructNwrkCutoffReqToRemote(Iso8583Post msg)
	throws Exception {

		// Fields 7, 11 and 15 come from the stored settlement advice, so the cutoff request
		// carries that advice's transmission time, trace number and settlement date. Field 70
		// "201" is also the code that processNwrkMngReqRspFromInterchange uses to route the
		// remote's reply back to processInitiateCutoffReqRspFromInterchange.
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		msg_to_remote.putHeader(constructHeaderForNwkReqMsg());
		msg_to_remote.putMsgType(2048);
		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.putField(70, "201");

		return msg_to_remote;
	}
	
	/**
	 * Must run after processUserParameters, because it reads mandatory parameters 4, 11 and 12
	 * straight from mandatory_user_params. It logs them raw, not as parsed.
	 */
	protected void logInitializationSuccessful() {
		recordEvent(new RuntimeParametersLoadedBiciso(
			new AContext[] { interchange_context }, 
			new String[] { 
				cfg_initiate_sign_on + ", " +
				cfg_init_xkeys + ", " +
				cfg_init_x_mac_keys + ", " +
				cfg_macing_on + ", " +
				mandatory_user_params.elementAt(4).toString() + ", " +
				cfg_sharing_group_id + ", " + 
				cfg_card_fiid + ", " + 
				cfg_card_nwk + ", " + 
				cfg_term_fiid + ", " + 
				cfg_term_nwk + ", " + 
				cfg_settlement_currency + ", " +
				mandatory_user_params.elementAt(11).toString() + ", " +
				mandatory_user_params.elementAt(12).toString() + ", " +
				cfg_additional_data + ", " + 
				cfg_is_key_generator_descr + ", " +
				cfg_receiving_inst_id_code_descr }));
	}
	
	/**
	 * Parses the comma-style user parameter string into settings. Parameters that
	 * isOptionalParameter accepts go to optional_user_params, and the rest are read by position
	 * from mandatory_user_params, indexes 0 to 13. Any invalid value throws before the later
	 * settings are assigned. When is_reInit is true, the first five parameters go to the check
	 * methods, which may add actions such as reconnects to the returned Action. A change of
	 * cutover mode adds a DISCONNECT.
	 */
	private Action processUserParameters(
		IInterchange  interchange, 
		boolean is_reInit) 
	throws Exception {
		
		Action action = new Action();

		if (interchange.getUserParameter() == null || interchange.getUserParameter().length() == 0) {
			throw new XUserParametersNotConfigured(interchange_context);
		}
		String runtime_params[] = Convert.splitParams(interchange.getUserParameter());

		// The count covers optional and mandatory parameters together, so the later elementAt
		// reads up to index 13 still rely on enough mandatory entries being present.
		if (runtime_params.length < MINIMUM_NR_OF_PARAMETERS_EXPECTED_BICISO) {
			throw new XIncorrectNrOfUserParameters(interchange_context, "" + MINIMUM_NR_OF_PARAMETERS_EXPECTED_BICISO, "" + runtime_params.length, interchange.getUserParameter());
		}

		mandatory_user_params = new Vector<>(MINIMUM_NR_OF_PARAMETERS_EXPECTED_BICISO);
		optional_user_params = new Vector<>();

		// ---------------------------------------------------------------------
		// Parse the runtime parameters.
		// ---------------------------------------------------------------------
		for (int i = 0; i < runtime_params.length; i++) {
			if (isOptionalParameter(runtime_params[i]))
				optional_user_params.addElement(runtime_params[i]);
			else
				mandatory_user_params.addElement(runtime_params[i]);
		}

		// ---------------------------------------------------------------------
		// Validate the user parameters. On re-initialisation the current
		// settings are checked against the new values instead.
		// ---------------------------------------------------------------------
		if (is_reInit) {
			checkInitiateSignon(action, (String) mandatory_user_params.elementAt(0));
			checkInitiateKeyExchange(action, (String) mandatory_user_params.elementAt(1));
			checkInitiateMACKeyExchange(action, (String) mandatory_user_params.elementAt(2));
			checkMACing((String) mandatory_user_params.elementAt(3));
			checkOriginatorCode((String) mandatory_user_params.elementAt(4));
		} else { // initialise
			// Each of the first four flags must be exactly "1" or "0"; anything else, including "
			// 1", is rejected.
			if ("1".equals((String) mandatory_user_params.elementAt(0))) {
				cfg_initiate_sign_on = true;
			} else if ("0".equals((String) mandatory_user_params.elementAt(0))) {
				cfg_initiate_sign_on = false;
			} else {
				throw new XInvalidUserParameter(interchange_context, "Initiate Sign-on", (String) mandatory_user_params.elementAt(0));
			}

			if ("1".equals((String) mandatory_user_params.elementAt(1))) {
				cfg_init_xkeys = true;
			} else if ("0".equals((String) mandatory_user_params.elementAt(1))) {
				cfg_init_xkeys = false;
			} else {
				throw new XInvalidUserParameter(interchange_context, "Initiate Key Exchange", (String) mandatory_user_params.elementAt(1));
			}

			if ("1".equals((String) mandatory_user_params.elementAt(2))) {
				cfg_init_x_mac_keys = true;
			} else if ("0".equals((String) mandatory_user_params.elementAt(2))) {
				cfg_init_x_mac_keys = false;
			} else {
				throw new XInvalidUserParameter(interchange_context, "Initiate MAC Key Exchange", (String) mandatory_user_params.elementAt(2));
			}
			if ("1".equals((String) mandatory_user_params.elementAt(3))) {
				cfg_macing_on = true;
			} else if ("0".equals((String) mandatory_user_params.elementAt(3))) {
				cfg_macing_on = false;
			} else {
				throw new XInvalidUserParameter(interchange_context, "MACing On", (String) mandatory_user_params.elementAt(3));
			}

			try {
				// Stored into the shared static default header, so every header built afterwards
				// from default_header carries this originator code.
				originator_responder_code = (String) mandatory_user_params.elementAt(4);
				Base24Bem.default_header.putField(Header.Field.ORIGINATOR_CODE,	originator_responder_code);
			} catch (Exception e) {
				throw new XInvalidUserParameter(interchange_context,
						"Originator Code (Base24 headers)", (String) mandatory_user_params.elementAt(4));
			}
		}

		// Convert.resize fits each identifier to a fixed width with ' ' as the filler: 24 for the
		// sharing group, and 4 for each FIID and network code.
		cfg_sharing_group_id =
			Convert.resize((String) mandatory_user_params.elementAt(5), 24, ' ', true);

		cfg_card_fiid = Convert.resize((String) mandatory_user_params.elementAt(6), 4, ' ', true);

		cfg_card_nwk = Convert.resize((String) mandatory_user_params.elementAt(7), 4, ' ', true);

		cfg_term_fiid = Convert.resize((String) mandatory_user_params.elementAt(8), 4, ' ', true);

		cfg_term_nwk = Convert.resize((String) mandatory_user_params.elementAt(9), 4, ' ', true);

		cfg_settlement_currency = (String) mandatory_user_params.elementAt(10);
		if (cfg_settlement_currency.length() != 3) {
			throw new XInvalidUserParameter(interchange_context, "Settlement Currency", cfg_settlement_currency);
		}

		try {
			// The range check's own exception is caught by the catch below and rethrown as the
			// same error, so "4", "-1" and "x" all end the same way.
			construct_pos_entry_mode = Integer.parseInt((String) mandatory_user_params.elementAt(11));
			if (construct_pos_entry_mode < 0 || construct_pos_entry_mode > 3)
				throw new XInvalidUserParameter(interchange_context, "Construct POS Entry Mode", (String) mandatory_user_params.elementAt(11));
		} catch (Exception e) {
			throw new XInvalidUserParameter(interchange_context, "Construct POS Entry Mode", (String) mandatory_user_params.elementAt(11));
		}

		try {
			// The value is given in seconds and stored in milliseconds, so "30" becomes 30000. A
			// non-numeric value, or a failure in checkEchoTimer on re-initialisation, ends as an
			// invalid Echo Test Interval.
			echo_test_interval = new Integer(Integer.parseInt((String) mandatory_user_params.elementAt(12)) * 1000);
			if (is_reInit)  
				checkEchoTimer(action);
		} catch (Exception e) {
			throw new XInvalidUserParameter(interchange_context, "Echo Test Interval", (String) mandatory_user_params.elementAt(12));
		}

		Enumeration enum_opt = optional_user_params.elements();
		int optional_params_processed = 0;

		// Defaults are reset on every pass, so a re-initialisation without an "opt2:" parameter
		// shows "<not set>" again.
		cfg_receiving_inst_id_code_descr = "<not set>";
		cfg_is_key_generator_descr = "<default:" + "1" + ">";

		// At most two recognised optional parameters are taken. Unrecognised ones are skipped
		// without counting, but a repeated prefix uses up a slot. For example,
		// "opt2:A,opt2:B,opt1:0" leaves the code "B" and never reads "opt1:0".
		while (
			enum_opt.hasMoreElements() && 
			optional_params_processed < 2) {
			
			String param_value = (String) enum_opt.nextElement();

			if (param_value.startsWith(REC_INST_ID_CODE_PREFIX)) {
				optional_params_processed++;
				cfg_receiving_inst_id_code = param_value.substring(5);
				cfg_receiving_inst_id_code_descr = cfg_receiving_inst_id_code;
				// The check runs after the field is assigned, so an overlong code is already
				// stored when the exception is thrown.
				if (cfg_receiving_inst_id_code.length() > 11)
					throw new XIncorrectUserParameterLength(interchange_context, "Receiving Institution ID Code", "" + cfg_receiving_inst_id_code.length());
				continue;
			}
			// Key management role (key generator or not)
			if (param_value.startsWith("opt1:")) {
				optional_params_processed++;
				String temp = param_value.substring(5);
				if ("1".equals(temp)) {
					cfg_is_key_generator = true;
					cfg_is_key_generator_descr = temp;
				} else if ("0".equals(temp)) {
					cfg_is_key_generator = false;
					cfg_is_key_generator_descr = temp;
				} else {
					throw new XInvalidUserParameter(interchange_context, "Key Management Role", temp);
				}
				continue;
			}
		}

		// Character positions 6, 8 and 10 are read below, so the string needs at least 11
		// characters; for example, "ABCDEF1 2 M" passes the length check.
		cfg_additional_data = (String) mandatory_user_params.elementAt(13);
		if (cfg_additional_data.length() < 11) {
			throw new XIncorrectUserParameterLength(interchange_context, "Additional Data", "" + cfg_additional_data.length());
		}

		// On re-initialisation a change of cutover mode in either direction adds a DISCONNECT.
		// Re-applying the same mode does not.
		if (cfg_additional_data.charAt(6) == '0') {
			// Equal settlement .
			if (is_reInit) {
				if (cutover_status != CutoverStatus.EQUAL_SETTLEMENT) {
					action.putConnectionAction(Action.Comms.DISCONNECT);
					cutover_status = CutoverStatus.EQUAL_SETTLEMENT;
				}
			} else {
				cutover_status = CutoverStatus.EQUAL_SETTLEMENT;
			}
		} else if (cfg_additional_data.charAt(6) == '1' || cfg_additional_data.charAt(6) == '2') {
			// Slave
			if (is_reInit) {
				if (cutover_status != CutoverStatus.SLAVE) {
					action.putConnectionAction(Action.Comms.DISCONNECT);
					cutover_status = CutoverStatus.SLAVE;
				}
			} else
					cutover_status = CutoverStatus.SLAVE;
		} else {
			throw new XIncorrectAdditionalDataSubfield(interchange_context, "Cutover status", cfg_additional_data.charAt(6) + "", "0\" / \"1\" / \"2");
		}

		if (cfg_additional_data.charAt(8) != '0' 
		&& cfg_additional_data.charAt(8) != '1' 
		&& cfg_additional_data.charAt(8) != '2'
		&& cfg_additional_data.charAt(8) != ' ' ) {
			throw new XIncorrectAdditionalDataSubfield(interchange_context, "Number of Keys", cfg_additional_data.charAt(8) + "", "0\" / \"2\" / \" ");
		}
		//Validation of key management role against key processing type
		if (cfg_additional_data.charAt(10) == 'M' && !cfg_is_key_generator) {
			throw new XIncompatibleAdditionalDataUserParameter(interchange_context, cfg_additional_data.substring(10, 11), cfg_is_key_generator_descr);
		}
		if (cfg_additional_data.charAt(10) == 'S' && cfg_is_key_generator) {
			throw new XIncompatibleAdditionalDataUserParameter(interchange_context, cfg_additional_data.substring(10, 11), cfg_is_key_generator_descr);
		}
		if (cfg_additional_data.charAt(10) != '0' && cfg_additional_data.charAt(10) != 'N' && cfg_additional_data.charAt(10) != 'M' && cfg_additional_data.charAt(10) != 'S') {
			throw new XIncorrectAdditionalDataSubfield(interchange_context, "Key processing type", cfg_additional_data.charAt(10) + "",
					"0\" / \"N\" / \"M\" / \"S");
		}

		// Key working areas are loaded only when MACing is on and this interchange is a source
		// node, and they are looked up under the interchange name plus "_IKWA" and "_IOLD".
		if (cfg_macing_on) {
			if (interchange.isSourceNode()) {
				kwa = CryptoManager.getKwa(interchange.getName() + "_IKWA");
				old_kwa = CryptoManager.getKwa(interchange.getName() + "_IOLD");
			}
		}

		getSourceNodeSinkNodeNames(interchange);

		return action;
	}

	/**
	 * Fires when only one of the two advices arrived from the transaction manager on a node that
	 * is both source and sink. The cutoff request then goes out using whichever advice is present.
	 * If both or neither are stored, nothing is sent and cutoff_state is left as it is.
	 */
	public Action processTimeoutOnWaitingFor0520Or0522FromTranmgr(
			IInterchange interchange) 
	throws Exception {
		Action action = new Action();
		if (acq_settlement_msg == null && iss_settlement_msg != null) {
			recordEvent(new TimeOutWaitingForAcquirerReconAdvice(
							new AContext[] { new InterchangeContext(
									 interchange.getName()) }));
			cutoff_state = 1;
			action.putMsgToRemote(constructNwrkCutoffReqToRemote(iss_settlement_msg));
		}
		if (acq_settlement_msg != null && iss_settlement_msg == null) {
			recordEvent(new TimeOutWaitingForIssuerReconAdvice(
							new AContext[] { new InterchangeContext(
									 interchange.getName()) }));
			cutoff_state = 1;
			action.putMsgToRemote(constructNwrkCutoffReqToRemote(acq_settlement_msg));
		}
		return action;
	}

	/**
	 * Field 66 "3" marks a reconciliation message this node does not check, for example an
	 * acquirer message on a node that is not a source.
	 */
	Action produceDummyResponseToReconMsg(
		IInterchange interchange, 
		Iso8583Base24 msg_from_int) 
	throws XBelvidor {
		Iso8583Base24 msg_to_int = constructDummyResponseToReconMsg(interchange, msg_from_int);
		msg_to_int.putField(66, "3");
		// The second Action slot is the one this class uses for messages going back to the remote.
		return new Action(null, msg_to_int, null, null);
	}

	Iso8583Base24 constructDummyResponseToReconMsg(
		IInterchange interchange, 
		Iso8583Base24 msg_from_int) 
	throws XBelvidor {
		Iso8583Base24 msg_to_int = new Iso8583Base24();
		// The response type is derived from the request type, and the header is built from the
		// request's header, so the reply mirrors the request. Every count and amount field is
		// echoed unchanged.
		msg_to_int.putHeader(constructHeaderForNwkRspMsg(msg_from_int.getHeader()));
		msg_to_int.putMsgType(Iso8583.MsgType.getResponse(msg_from_int.getMsgType()));
		msg_to_int.copyFieldFrom(7, msg_from_int);
		msg_to_int.copyFieldFrom(11, msg_from_int);
		msg_to_int.copyFieldFrom(15, msg_from_int);
		msg_to_int.copyFieldFrom(50, msg_from_int);
		msg_to_int.copyFieldFrom(74, msg_from_int);
		msg_to_int.copyFieldFrom(75, msg_from_int);
		msg_to_int.copyFieldFrom(76, msg_from_int);
		msg_to_int.copyFieldFrom(77, msg_from_int);
		msg_to_int.copyFieldFrom(78, msg_from_int);
		msg_to_int.copyFieldFrom(79, msg_from_int);
		msg_to_int.copyFieldFrom(80, msg_from_int);
		msg_to_int.copyFieldFrom(81, msg_from_int);
		msg_to_int.copyFieldFrom(86, msg_from_int);
		msg_to_int.copyFieldFrom(87, msg_from_int);
		msg_to_int.copyFieldFrom(88, msg_from_int);
		msg_to_int.copyFieldFrom(89, msg_from_int);
		msg_to_int.copyFieldFrom(97, msg_from_int);
		msg_to_int.copyFieldFrom(99, msg_from_int);

		return msg_to_int;
	}

	/**
	 * Fills in a transaction manager advice built from a remote 0800 cutoff. Fields 12 and 13 take
	 * the local time as HHmmss and MMdd, and private field 2 repeats the request's trace number
	 * from field 11. The ECHO_0800_CUTOVER marker in field 59 tells the advice-response handlers
	 * to discard the transaction manager's reply.
	 */
	public Iso8583Post constructReconAdvFieldsToTranmgr(Iso8583 msg,
		Iso8583Post msg_to_tranmgr) 
	throws Exception {

		msg_to_tranmgr.copyFieldFrom(7, msg);
		msg_to_tranmgr.copyFieldFrom(11, msg);
		DateTime date_time_local = new DateTime();
		msg_to_tranmgr.putField(12, date_time_local.get("HHmmss"));
		msg_to_tranmgr.putField(13, date_time_local.get("MMdd"));
		msg_to_tranmgr.putField(59, ECHO_0800_CUTOVER);
		msg_to_tranmgr.putPrivField(2, msg.getField(11));

		return msg_to_tranmgr;
	}

	/**
	 * Answers a remote reconciliation message from this node's own batch totals, without involving
	 * the transaction manager. The first recon entity for node_name is used, and any others are
	 * only reported. The batch is located by the settlement date in field 15. Field 66 is set to
	 * "9", and counts and amounts are written as decimal strings.
	 */
	public Action performCutoverAsSlave(
		IInterchange interchange,
		Iso8583 msg, 
		String node_name) 
	throws XBelvidor, SQLException {
		Iso8583Base24 msg_to_int = new Iso8583Base24();
		msg_to_int.putMsgType(Iso8583.MsgType.getResponse(msg.getMsgType()));
		msg_to_int.putHeader(constructHeaderForNwkRspMsg(((Iso8583Base24) msg).getHeader().getField(Header.Field.ORIGINATOR_CODE), ((Iso8583Base24) msg).getHeader().getField(Header.Field.RELEASE_NUMBER)));
		msg_to_int.copyFieldFrom(7, msg);
		msg_to_int.copyFieldFrom(11, msg);
		msg_to_int.copyFieldFrom(15, msg);
		msg_to_int.copyFieldFrom(50, msg);
		// Field 99 in the response is the one sent on the request
		msg_to_int.copyFieldFrom(99, msg);

		// get batches from bem node
		Enumeration recon_entities = BatchUpload.getReconEntities(node_name);
		// A node with no recon entity cannot be answered, so the message fails instead of getting
		// an empty reply.
		if (!recon_entities.hasMoreElements()) {
			throw new XNoReconEntitiesForNode(interchange_context, node_name);
		}
		IReconEntity recon_entity = (IReconEntity) recon_entities.nextElement();

		// warn if other recon entities are ignored ..
		if (recon_entities.hasMoreElements()) {
			recordEvent(new AdditionalReconEntitiesIgnored(new String[] { node_name }));
		}

		// determine batch date
		String MMDD = msg.getField(15);
		// Field 15 is MMDD. The year is derived from the month alone by DateTime.getYY, so "1231"
		// gives a year chosen for December and the date becomes that year plus "1231".
		String YY = DateTime.getYY(MMDD.substring(0, 2));
		String YYYY = DateTime.getYYYY(YY);

		DateTime date_time = null;
		try {
			date_time = new DateTime("yyyyMMdd", (new StringBuffer().append(YYYY).append(MMDD)).toString());
		} catch (ParseException e) {
			recordEvent(e);
		}

		// get the batch
		IBatch batch;
		try {
			batch = recon_entity.getBatch(date_time.toSqlDate());
		} catch (XBatchNotFound e) {
			throw new XBase24BatchNotFound(interchange_context, node_name, date_time.get("yyyy/MM/dd"));
		}

		msg_to_int.putField(66, "9");

		// Each total is narrowed with an (int) cast before being appended to an empty
		// StringBuffer, which yields plain decimal text such as "125".
		msg_to_int.putField(74, (new StringBuffer().append("").append(
				(int) batch.getNrCredits())).toString());
		msg_to_int.putField(75,
				(new StringBuffer().append("").append(
						(int) batch.getNrCreditsDueToReversals())).toString());
		msg_to_int.putField(76, (new StringBuffer().append("").append(
				(int) batch.getNrDebits())).toString());
		msg_to_int.putField(77, (new StringBuffer().append(
				"").append((int) batch.getNrDebitsDueToReversals())).toString());
		msg_to_int.putField(78, (new StringBuffer().append("").append(
				(int) batch.getNrTransfers())).toString());
		msg_to_int.putField(79, (new StringBuffer().append("")
				.append((int) batch.getNrTransfersReversals())).toString());
		msg_to_int.putField(80, (new StringBuffer().append("").append(
				(int) batch.getNrInquiries())).toString());
		msg_to_int.putField(81, (new StringBuffer().append("")
				.append((int) batch.getNrAuthorizations())).toString());
		msg_to_int.putField(86, (new StringBuffer().append("").append(
				(int) batch.getAmountOfCredits())).toString());
		msg_to_int.putField(87,
				(new StringBuffer().append("").append(
						(int) batch.getAmountOfCreditsDueToReversals())).toString());
		msg_to_int.putField(88, (new StringBuffer().append("").append(
				(int) batch.getAmountOfDebits())).toString());
		msg_to_int.putField(89, (new StringBuffer()
				.append("").append((int) batch.getAmountOfDebitsDueToReversals())).toString());

		return new Action(null, msg_to_int, null, null);
	}

	/**
	 * Decides whether a Base24 transaction type is accepted. The type is parsed as a decimal int,
	 * so a non-numeric value throws a NumberFormatException to the caller. Codes 90 to 92 count
	 * only for message types 1056 and 1057 (0x420 and 0x421). For example, "91" is accepted with
	 * 1056 but not with 512, and "05" is accepted for any type.
	 */
	protected boolean isBelvidorTranType(int msg_type, String tran_type) {
		int int_tran_type = Integer.parseInt(tran_type);
		boolean is_correct_tran_type = false;
		if (msg_type == 1056 || msg_type == 1057) {
			switch (int_tran_type) {
				case 90:
				case 91:
				case 92:
					is_correct_tran_type = true;
					break;
			}
		}

		switch (int_tran_type) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 28:
			case 29:
			case 30:
			case 31:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 50:
			case 51:
				is_correct_tran_type = true;
				break;
		}
		return is_correct_tran_type;
	}
	
	public Action processNwrkMngReqFromInterchange(
			IInterchange interchange, 
			Iso8583 msg)
			throws java.lang.Exception {
		// Only network management code "201" (cutoff) is handled here; other codes go to
		// Base24Bem.
		String nmi = msg.getField(70);
		if ("201".equals(nmi)) {
			return processInitiateCutoffReqFromInterchange(interchange, msg);
		}
		return super.processNwrkMngReqFromInterchange(interchange, msg);
	}

	public Action processNwrkMngReqRspFromInterchange(
		IInterchange  interchange, 
		Iso8583 msg) 
	throws java.lang.Exception {

		String nmi = msg.getField(70);
		if ("201".equals(nmi)) {
			return processInitiateCutoffReqRspFromInterchange(interchange, msg);
		}
		return super.processNwrkMngReqRspFromInterchange(interchange, msg);
	}

	public Action processNwrkMngAdvFromInterchange(
		IInterchange interchange, 
		Iso8583 msg) 
	throws java.lang.Exception {
		// Unlike the request path, a network management advice with any code other than "201" is
		// rejected with XUnsupportedNmi, reporting message type 2080 (0x820).
		String nmi = msg.getField(70);
		if ("201".equals(nmi))
			return processInitiateCutoffReqFromInterchange(interchange, msg);

		throw new XUnsupportedNmi(interchange_context, 2080, msg.getField(70), msg.toMsg());
	}

	protected RejectMessageInfo checkIfRejectedMessage(Iso8583 msg) {
		boolean is_rejected_msg = false;
		// "000" means no field error. Any rejection, whether from an unlisted type or from an
		// exception while reading field 3, reports field "003".
		String error_field = "000";
		try {
			ProcessingCode proc_code = msg.getProcessingCode();
			String tran_type = proc_code.getTranType();
			int msg_type = msg.getMsgType();
			// Types 14, 80, 96 and 97 pass even though isBelvidorTranType does not list them. Any
			// failure reading the processing code is reported as a field 3 error.
			if (
				(
					!tran_type.equals(Iso8583Base24.TranType._14_CASH_ADVANCE_ADJUSTMENT) &&
					!tran_type.equals(Iso8583Base24.TranType._80_MAIL) &&
					!tran_type.equals(Iso8583Base24.TranType._96_PIN_CHANGE) &&
					!tran_type.equals(Iso8583Base24.TranType._97_PIN_UNBLOCK)
				) && !isBelvidorTranType(msg_type, tran_type)) {
				is_rejected_msg = true;
				error_field = "003";
				recordEvent(new FieldError(
						new AContext[] { new MessageContext(2048) },
							new String[] { "3 (Processing Code)" }));
			}
		} catch (XFieldUnableToConstruct e) {
			is_rejected_msg = true;
			error_field = "003";
			recordEvent(new FieldError(new AContext[] { new MessageContext(2048) },
							new String[] { "3 (Processing Code)" }));
		} catch (Exception e) {
			is_rejected_msg = true;
			error_field = "003";
			recordEvent(new FieldError(new AContext[] { new MessageContext(2048) }, 
					new String []{ "3 (Processing Code)" }));
		}
		return new RejectMessageInfo(is_rejected_msg, error_field);
	}

	/**
	 * Same response as produceDummyResponseToReconMsg, but with field 66 "9". It is used when the
	 * cutover is driven by the remote's 0800 messages instead of the transaction manager.
	 */
	Action produceDummyNotCheckedResponseToReconMsg(
			IInterchange interchange, 
			Iso8583Base24 msg_from_int)
			throws XBelvidor {
		Iso8583Base24 msg_to_int = constructDummyResponseToReconMsg(
						interchange, msg_from_int);
		msg_to_int.putField(
			66, 
			"9");
		return new Action(null, msg_to_int, null, null);
	}

	// /////////////////////////////////////////////////////////////////////////
	// From Transaction Manager.
	// /////////////////////////////////////////////////////////////////////////

	public Action processAcquirerReconAdvFromTranmgr(
			IInterchange interchange, 
			Iso8583Post msg)
			throws Exception {

		// Slave nodes answer reconciliation from batch totals, so they reject advices from the
		// transaction manager.
		if (cutover_status == CutoverStatus.SLAVE)
			throw new XBelvidor(-1073731780, new String[] { interchange.getName(),
					Convert.fromIntToMsgType(msg.getMsgType()) });

		Action action = new Action();
		// The advice is copied through its wire form so that later edits do not touch the caller's
		// message. Type 1312 (0x520) is re-typed to 1280 (0x500) and any other to 1313 (0x521),
		// and constructAcquirerReconReqToRemote later sends it with that type.
		acq_settlement_msg = new Iso8583Post();
		acq_settlement_msg.fromMsg(msg.toMsg());
		if (msg.getMsgType() == 1312) {
			acq_settlement_msg.putMsgType(1280);
		} else {
			acq_settlement_msg.putMsgType(1313);
		}

		// A node that is both source and sink waits for both the acquirer and issuer advices
		// before starting the cutoff. The first advice starts the timer and returns, and the
		// second stops the timer and carries on below.
		if (interchange.isSourceNode() && interchange.isSinkNode()) {
			if (iss_settlement_msg == null) {
				action.putTimerAction(new Action.Timer(
					WAITING_FOR_0520_OR_0522_FROM_TM,
					Iso8583Base24.Constant.WAIT_TIME_FOR_0520_OR_0522_FROM_TM, null));
				return action;
			}
			action.putTimerAction(new Action.Timer(WAITING_FOR_0520_OR_0522_FROM_TM,
					Action.Timer.STOP, null));
		}
		// In state 0 or 1 the cutoff request goes first, and the recon requests follow from
		// processInitiateCutoffReqRspFromInterchange. In states 2 to 4 the cutoff has already been
		// done, so the acquirer recon request is sent straight away and an issuer-only state 3
		// becomes 4.
		if (cutoff_state == 0 || 
			cutoff_state == 1) {
			cutoff_state = 1;
			action.putMsgToRemote(constructNwrkCutoffReqToRemote(acq_settlement_msg));

		} else if (cutoff_state == 2 ||
				cutoff_state == 3 || 
				cutoff_state == 4) {
			if (cutoff_state == 3) {
				cutoff_state = 4;
			}
			action.putMsgToRemote(constructAcquirerReconReqToRemote(acq_settlement_msg));
		}
		return action;
	}

	public Action processCardIssuerReconAdvFromTranmgr(
			IInterchange interchange, 
			Iso8583Post msg)
			throws Exception {

		if (cutover_status == CutoverStatus.SLAVE) {
			throw new XUnsupportedMessageFromTmForSlave(interchange_context,
					msg.getMsgType());
		}

		Action action = new Action();
		iss_settlement_msg = new Iso8583Post();
		iss_settlement_msg.fromMsg(msg.toMsg());
		// Both 1312 and 1314 are re-typed to 1282 (0x502), and anything else to 1315 (0x523).
		if (msg.getMsgType() == 1312
			|| msg.getMsgType() == 1314) {
			iss_settlement_msg.putMsgType(1282);
		} else {
			iss_settlement_msg.putMsgType(1315);
		}

		if (interchange.isSourceNode() && interchange.isSinkNode()) {
			if (acq_settlement_msg == null) {
				action
						.putTimerAction(new Action.Timer(
							WAITING_FOR_0520_OR_0522_FROM_TM,
							Iso8583Base24.Constant.WAIT_TIME_FOR_0520_OR_0522_FROM_TM,
							 null));
				return action;
			}
			action.putTimerAction(new Action.Timer(WAITING_FOR_0520_OR_0522_FROM_TM,
							Action.Timer.STOP, null));
		}
		// Mirrors the acquirer path. A cutoff request is sent from state 0 or 1, and later states
		// send the issuer recon request directly, moving an acquirer-only state 2 to 4.
		if (cutoff_state == 0 || 
			cutoff_state == 1) {
			cutoff_state = 1;
			action.putMsgToRemote(constructNwrkCutoffReqToRemote(iss_settlement_msg));

		} else if (cutoff_state == 2 || 
				cutoff_state == 3 || 
				cutoff_state == 4) {
			if (cutoff_state == 2) {
				cutoff_state = 4;
			}
			action.putMsgToRemote(constructCardIssuerReconReqToRemote(iss_settlement_msg));
		}
		return action;
	}

	public Action processAcquirerReconAdvRspFromTranmgr(
			IInterchange interchange, 
			Iso8583Post msg)
			throws Exception {

		// The marker check comes first, so replies to remote-cutoff advices are dropped even on a
		// slave node or when the echo data would otherwise be used.
		if (ECHO_0800_CUTOVER.equals(msg.getField(59))) {
			return new Action();
		}

		if (cutover_status == CutoverStatus.SLAVE) {
			throw new XUnsupportedMessageFromTmForSlave(interchange_context,
					msg.getMsgType());
		}

		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		// Without echo data in field 59, the reply's header and message type cannot be rebuilt, so
		// the response is reported and nothing is sent.
		if (!msg.isFieldSet(59)) {
			recordEvent(new CannotSendReconRspToRemote(
					new AContext[] { new InterchangeContext(interchange.getName()) },
						msg.toMsg()));
			return new Action(null, null, null, null);
		}

		EchoDataRecon echo_data = new EchoDataRecon();
		echo_data.fromMsg(msg.getField(59));
		String reply_msg_type = echo_data.getField("Message Type");
		String originator = echo_data.getField("Originator Code");
		String release_number = echo_data.getField("Release Number");
		msg_to_remote.putHeader(constructHeaderForNwkRspMsg(originator, release_number));
		// constructEchoDataReconToTranmgr stored the reply type as text, and it is read back here
		// in base 16, so "0530" becomes 1328.
		msg_to_remote.putMsgType(Integer.parseInt(reply_msg_type, 16));

		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(15, msg);

		msg_to_remote.copyFieldFrom(66, msg);
		msg_to_remote.copyFieldFrom(74, msg);
		msg_to_remote.copyFieldFrom(75, msg);
		msg_to_remote.copyFieldFrom(76, msg);
		msg_to_remote.copyFieldFrom(77, msg);
		msg_to_remote.copyFieldFrom(78, msg);
		msg_to_remote.copyFieldFrom(79, msg);
		msg_to_remote.copyFieldFrom(80, msg);
		msg_to_remote.copyFieldFrom(81, msg);
		msg_to_remote.copyFieldFrom(86, msg);
		msg_to_remote.copyFieldFrom(87, msg);
		msg_to_remote.copyFieldFrom(88, msg);
		msg_to_remote.copyFieldFrom(89, msg);
		msg_to_remote.copyFieldFrom(97, msg);
		// Field 50 always carries the configured currency rather than the transaction manager's
		// value. Field 99 is filled from the echoed settlement institution, or "" when absent.
		msg_to_remote.putField(50, cfg_settlement_currency);
		String settle_inst_id = echo_data.getField("Settlement Institution ID");
		if (settle_inst_id == null) {
			settle_inst_id = "";
		}

		msg_to_remote.putField(99, settle_inst_id);
		return new Action(null, msg_to_remote, null, null);
	}

	public Action processCardIssuerReconAdvRspFromTranmgr(
			IInterchange interchange, 
			Iso8583Post msg)
			throws Exception {

		// Same flow as the acquirer handler; see processAcquirerReconAdvRspFromTranmgr for the
		// marker, echo-data and header rules.
		if (ECHO_0800_CUTOVER.equals(msg.getField(59))) {
			return new Action();
		}

		if (cutover_status == CutoverStatus.SLAVE) {
			throw new XUnsupportedMessageFromTmForSlave(interchange_context,
					msg.getMsgType());
		}
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		if (!msg.isFieldSet(59)) {
			recordEvent(new CannotSendReconRspToRemote(
							new AContext[] { new InterchangeContext(interchange
									.getName()) }, msg.toMsg()));
			return new Action(null, null, null, null);
		}
		EchoDataRecon echo_data = new EchoDataRecon();
		echo_data.fromMsg(msg.getField(59));
		String reply_msg_type = echo_data.getField("Message Type");
		String originator = echo_data.getField("Originator Code");
		String release_number = echo_data.getField("Release Number");
		msg_to_remote.putHeader(constructHeaderForNwkRspMsg(originator, release_number));
		msg_to_remote.putMsgType(Integer.parseInt(reply_msg_type, 16));

		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.copyFieldFrom(66, msg);
		msg_to_remote.copyFieldFrom(74, msg);
		msg_to_remote.copyFieldFrom(75, msg);
		msg_to_remote.copyFieldFrom(76, msg);
		msg_to_remote.copyFieldFrom(77, msg);
		msg_to_remote.copyFieldFrom(78, msg);
		msg_to_remote.copyFieldFrom(79, msg);
		msg_to_remote.copyFieldFrom(80, msg);
		msg_to_remote.copyFieldFrom(81, msg);
		msg_to_remote.copyFieldFrom(86, msg);
		msg_to_remote.copyFieldFrom(87, msg);
		msg_to_remote.copyFieldFrom(88, msg);
		msg_to_remote.copyFieldFrom(89, msg);
		msg_to_remote.copyFieldFrom(97, msg);
		msg_to_remote.putField(50, cfg_settlement_currency);
		String settle_inst_id = echo_data.getField("Settlement Institution ID");
		if (settle_inst_id == null) {
			settle_inst_id = "";
		}

		msg_to_remote.putField(99, settle_inst_id);
		return new Action(null, msg_to_remote, null, null);
	}

	/**
	 * Note that processing of key fields from the echo data field are done in
	 * processAcquirerReconAdvRspFromTranmgr() or
	 * processCardIssuerReconAdvRspFromTranmgr().
	 */
	public String constructEchoDataReconToTranmgr(
			IInterchange interchange, 
			Iso8583Base24 msg)
			throws Exception {
		// The echo data keeps what the later reply to the remote needs, so the transaction manager
		// returns it unchanged in field 59. That covers the request header's originator code and
		// release number, the reply message type, and field 99.
		EchoDataRecon echo_data = new EchoDataRecon();
		echo_data.putField("Originator Code", msg.getHeader().getField(
						Header.Field.ORIGINATOR_CODE));
		echo_data.putField("Release Number", msg.getHeader().getField(
						Header.Field.RELEASE_NUMBER));

		String reply_msg_type = new String();
		// Each request type and its repeat map to the same reply. For example, 1280 and 1281
		// (0x500 and 0x501) both map to 1296 (0x510), and 1312 and 1313 map to 1328 (0x530). Any
		// other type throws XBelvidor.
		switch (msg.getMsgType()) {
			case 1280:
				reply_msg_type = Convert.fromIntToMsgType(1296);
				break;
			case 1281:
				reply_msg_type = Convert.fromIntToMsgType(1296);
				break;
			case 1282:
				reply_msg_type = Convert.fromIntToMsgType(1298);
				break;
			case 1283:
				reply_msg_type = Convert.fromIntToMsgType(1298);
				break;
			case 1312:
				reply_msg_type = Convert.fromIntToMsgType(1328);
				break;
			case 1313:
				reply_msg_type = Convert.fromIntToMsgType(1328);
				break;
			case 1314:
				reply_msg_type = Convert.fromIntToMsgType(1330);
				break;
			case 1315:
				reply_msg_type = Convert.fromIntToMsgType(1330);
				break;
			default:
				throw new XBelvidor();
		}

		echo_data.putField("Message Type", reply_msg_type);
		echo_data.putField("Settlement Institution ID", msg
				.getField(99));
		return Convert.getString(echo_data.toMsg());
	}

	// /////////////////////////////////////////////////////////////////////////
	// To remote node.
	// /////////////////////////////////////////////////////////////////////////
	public Iso8583Base24 constructAcquirerReconReqToRemote(
		Iso8583Post msg)
	throws Exception {

		// Used for the stored acquirer advice, so the request keeps the type already set in
		// processAcquirerReconAdvFromTranmgr. Field 50 is the configured currency. Field 99 comes
		// from Convert.resize on an empty string with length 11 and '0' as the filler.
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		msg_to_remote.putHeader(constructHeaderForNwkReqMsg());
		msg_to_remote.putMsgType(msg.getMsgType());

		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.putField(50, cfg_settlement_currency);
		msg_to_remote.copyFieldFrom(74, msg);
		msg_to_remote.copyFieldFrom(75, msg);
		msg_to_remote.copyFieldFrom(76, msg);
		msg_to_remote.copyFieldFrom(77, msg);
		msg_to_remote.copyFieldFrom(78, msg);
		msg_to_remote.copyFieldFrom(79, msg);
		msg_to_remote.copyFieldFrom(80, msg);
		msg_to_remote.copyFieldFrom(81, msg);
		msg_to_remote.copyFieldFrom(86, msg);
		msg_to_remote.copyFieldFrom(87, msg);
		msg_to_remote.copyFieldFrom(88, msg);
		msg_to_remote.copyFieldFrom(89, msg);
		msg_to_remote.copyFieldFrom(97, msg);

		msg_to_remote.putField(99, Convert.resize("", 11,
				'0', true));
		return msg_to_remote;
	}

	public Iso8583Base24 constructCardIssuerReconReqToRemote(
		Iso8583Post msg)
	throws Exception {

		// Issuer counterpart of constructAcquirerReconReqToRemote, with the same field layout; the
		// type comes from the stored issuer advice.
		Iso8583Base24 msg_to_remote = new Iso8583Base24();
		msg_to_remote.putHeader(constructHeaderForNwkReqMsg());
		msg_to_remote.putMsgType(msg.getMsgType());

		msg_to_remote.copyFieldFrom(7, msg);
		msg_to_remote.copyFieldFrom(11, msg);
		msg_to_remote.copyFieldFrom(15, msg);
		msg_to_remote.putField(50, cfg_settlement_currency);
		msg_to_remote.copyFieldFrom(74, msg);
		msg_to_remote.copyFieldFrom(75, msg);
		msg_to_remote.copyFieldFrom(76, msg);
		msg_to_remote.copyFieldFrom(77, msg);
		msg_to_remote.copyFieldFrom(78, msg);
		msg_to_remote.copyFieldFrom(79, msg);
		msg_to_remote.copyFieldFrom(80, msg);
		msg_to_remote.copyFieldFrom(81, msg);
		msg_to_remote.copyFieldFrom(86, msg);
		msg_to_remote.copyFieldFrom(87, msg);
		msg_to_remote.copyFieldFrom(88, msg);
		msg_to_remote.copyFieldFrom(89, msg);
		msg_to_remote.copyFieldFrom(97, msg);

		msg_to_remote.putField(99, Convert.resize("", 11,
				'0', true));
		return msg_to_remote;
	}

	protected boolean doNetworkManagementAcquirerCutover() {
		// Boolean.getBoolean is true only when the system property's value is "true", ignoring
		// case. The result is cached on first use, and the shown code never clears it, so later
		// property changes have no effect.
		if (do_network_management_acquirer_cutover == null)
			do_network_management_acquirer_cutover = 
				new Boolean(Boolean.getBoolean("belvidor.base24.network_management_acquirer_cutover"));

		return do_network_management_acquirer_cutover.booleanValue();
	}

	protected boolean doNetworkManagementIssuerCutover() {
		// Same cached lookup as the acquirer flag, for the issuer cutover property.
		if (do_network_management_issuer_cutover == null)
			do_network_management_issuer_cutover = 
				new Boolean(Boolean.getBoolean("belvidor.base24.network_management_issuer_cutover"));

		return do_network_management_issuer_cutover.booleanValue();
	}

	protected Action reInitializeLocalData(IInterchange interchange)
			throws Exception {

		// Resets the optional parameter values before parsing, so any option left out of the new
		// parameter string falls back to no receiving institution code and a key generator role.
		cfg_receiving_inst_id_code  = "";
		cfg_is_key_generator = true;
		return processUserParameters(interchange, true);
	}

	// /////////////////////////////////////////////////////////////////////////
	// From Remote Node.
	// /////////////////////////////////////////////////////////////////////////
	public Action processAcquirerReconReqFromInterchange(
			IInterchange interchange, 
			Iso8583 msg)
			throws Exception {
		// Remote reconciliation requests and advices take the same path.
		return processAcquirerReconAdvFromInterchange(interchange, msg);
	}

	public Action processAcquirerReconReqRspFromInterchange(
			IInterchange interchange, 
			Iso8583 msg)
			throws Exception {
		// Slave nodes never send reconciliation requests to the remote, so a response to one is
		// rejected.
		if (cutover_status == CutoverStatus.SLAVE) {
			throw new XUnsupportedMessageFromBase24ForSlave(interchange_context, 
					msg.getMsgType());
		}


		Action action = new Action();

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		// Moves the state on for an acquirer response. From 2 the cycle is complete and returns to
		// 0; from 4 only the issuer response remains, giving 3. In any other state the response is
		// unexpected and is dropped with an event.
		if (cutoff_state == 2) {
			cutoff_state = 0;
			iss_settlement_msg = null;

		} else if (cutoff_state == 4) {
			cutoff_state = 3;

		} else {
			recordEvent(new AcquirerReconRspFromRemoteDropped(new AContext[] {
					new InterchangeContext(interchange.getName()) }, msg.toMsg()));
			return action;
		}

		// The reply goes to the transaction manager as 1328 (0x530) with response code "00" and
		// the remote's totals. Field 127 is taken from the stored advice so the transaction
		// manager can match the reply to it, and then the stored advice is released.
		if (acq_settlement_msg != null) {
			msg_to_tranmgr.putMsgType(1328);
			msg_to_tranmgr.putField(39, "00");
			msg_to_tranmgr.copyFieldFrom(50, msg);
			msg_to_tranmgr.copyFieldFrom(66, msg);
			msg_to_tranmgr.copyFieldFrom(74, msg);
			msg_to_tranmgr.copyFieldFrom(75, msg);
			msg_to_tranmgr.copyFieldFrom(76, msg);
			msg_to_tranmgr.copyFieldFrom(77, msg);
			msg_to_tranmgr.copyFieldFrom(78, msg);
			msg_to_tranmgr.copyFieldFrom(79, msg);
			msg_to_tranmgr.copyFieldFrom(80, msg);
			msg_to_tranmgr.copyFieldFrom(81, msg);
			msg_to_tranmgr.copyFieldFrom(86, msg);
			msg_to_tranmgr.copyFieldFrom(87, msg);
			msg_to_tranmgr.copyFieldFrom(88, msg);
			msg_to_tranmgr.copyFieldFrom(89, msg);
			msg_to_tranmgr.copyFieldFrom(97, msg);
			msg_to_tranmgr.copyFieldFrom(127, acq_settlement_msg);

			action.putMsgToTranmgr(msg_to_tranmgr);
			acq_settlement_msg = null;

		} else {
			recordEvent(new CannotProcessAcquirerReconRspFromRemote(new AContext[] {
					new InterchangeContext(interchange.getName()) }, msg.toMsg()));
		}

		return action;
	}

	public Action processAcquirerReconAdvRspFromInterchange(
			IInterchange interchange, 
			Iso8583 msg)
			throws Exception {
		// Advice responses share the request-response handling and state changes.
		return processAcquirerReconReqRspFromInterchange(interchange, msg);
	}

	public Action processCardIssuerReconReqFromInterchange(
			IInterchange interchange, 
			Iso8583 msg)
			throws Exception {
		return processCardIssuerReconAdvFromInterchange(interchange, msg);
	}

	public Action processCardIssuerReconReqRspFromInterchange(
			IInterchange interchange, 
			Iso8583 msg)
			throws Exception {
		if (cutover_status == CutoverStatus.SLAVE) {
			throw new XUnsupportedMessageFromBase24ForSlave(interchange_context, 
					msg.getMsgType());
		}

		Action action = new Action();
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		// Issuer mirror of the acquirer response states: from 3 back to 0, from 4 to 2, and
		// otherwise dropped.
		if (cutoff_state == 3) {
			cutoff_state = 0;
			acq_settlement_msg = null;

		} else if (cutoff_state == 4) {
			cutoff_state = 2;

		} else {
			recordEvent(
				new IssuerReconRspFromRemoteDropped(
					new AContext[] { 
						new InterchangeContext(interchange.getName()) }, 
						msg.toMsg()));
			return action;
		}

		// Replies as 1330 (0x532) with field 127 from the stored issuer advice, and then releases
		// that advice.
		if (iss_settlement_msg != null) {
			msg_to_tranmgr.putMsgType(1330);
			msg_to_tranmgr.putField(39, "00");
			msg_to_tranmgr.copyFieldFrom(50, msg);
			msg_to_tranmgr.copyFieldFrom(66, msg);
			msg_to_tranmgr.copyFieldFrom(74, msg);
			msg_to_tranmgr.copyFieldFrom(75, msg);
			msg_to_tranmgr.copyFieldFrom(76, msg);
			msg_to_tranmgr.copyFieldFrom(77, msg);
			msg_to_tranmgr.copyFieldFrom(78, msg);
			msg_to_tranmgr.copyFieldFrom(79, msg);
			msg_to_tranmgr.copyFieldFrom(80, msg);
			msg_to_tranmgr.copyFieldFrom(81, msg);
			msg_to_tranmgr.copyFieldFrom(86, msg);
			msg_to_tranmgr.copyFieldFrom(87, msg);
			msg_to_tranmgr.copyFieldFrom(88, msg);
			msg_to_tranmgr.copyFieldFrom(89, msg);
			msg_to_tranmgr.copyFieldFrom(97, msg);
			msg_to_tranmgr.copyFieldFrom(127, iss_settlement_msg);
			action.putMsgToTranmgr(msg_to_tranmgr);

			iss_settlement_msg = null;

		} else {
			recordEvent(new CannotProcessIssuerReconRspFromRemote(new AContext[] { new InterchangeContext(interchange.getName())}, msg.toMsg()));
		}
		return action;
	}

	public Action processCardIssuerReconAdvRspFromInterchange(
			IInterchange interchange, 
			Iso8583 msg)
			throws Exception {
		return processCardIssuerReconReqRspFromInterchange(interchange, msg);
	}

	// /////////////////////////////////////////////////////////////////////////
	// To Transaction Manager.
	// /////////////////////////////////////////////////////////////////////////
	public Action processAcquirerReconAdvFromInterchange(
		IInterchange interchange, 
		Iso8583 msg) 
	throws Exception {
		// Acquirer reconciliation is only checked on source nodes; other nodes get the unchecked
		// dummy reply.
		if (!interchange.isSourceNode()) {
			return produceDummyResponseToReconMsg(interchange, (Iso8583Base24) msg);
		}

		// In equal settlement mode the totals go to the transaction manager as a 1312 advice, with
		// echo data in field 59 for building the reply later. The exception is when the acquirer
		// cutover property is set, in which case the remote gets the "9" dummy reply directly.
		if (cutover_status == CutoverStatus.EQUAL_SETTLEMENT) {
			if (doNetworkManagementAcquirerCutover()) {
				return produceDummyNotCheckedResponseToReconMsg(interchange, (Iso8583Base24) msg);
			}

			Iso8583Post msg_to_tranmgr = new Iso8583Post();
			DateTime date_time_local = new DateTime();

			msg_to_tranmgr.putMsgType(1312);

			msg_to_tranmgr.copyFieldFrom(7, msg);
			msg_to_tranmgr.copyFieldFrom(11, msg);
			msg_to_tranmgr.copyFieldFrom(50, msg);
			msg_to_tranmgr.copyFieldFrom(74, msg);
			msg_to_tranmgr.copyFieldFrom(75, msg);
			msg_to_tranmgr.copyFieldFrom(76, msg);
			msg_to_tranmgr.copyFieldFrom(77, msg);
			msg_to_tranmgr.copyFieldFrom(78, msg);
			msg_to_tranmgr.copyFieldFrom(79, msg);
			msg_to_tranmgr.copyFieldFrom(80, msg);
			msg_to_tranmgr.copyFieldFrom(81, msg);
			msg_to_tranmgr.copyFieldFrom(86, msg);
			msg_to_tranmgr.copyFieldFrom(87, msg);
			msg_to_tranmgr.copyFieldFrom(88, msg);
			msg_to_tranmgr.copyFieldFrom(89, msg);
			msg_to_tranmgr.copyFieldFrom(97, msg);
			msg_to_tranmgr.putField(12, date_time_local.get("HHmmss"));
			msg_to_tranmgr.putField(13, date_time_local.get("MMdd"));
			msg_to_tranmgr.putPrivField(2,
					msg.getField(11));
			msg_to_tranmgr.putField(59, constructEchoDataReconToTranmgr(
					interchange, (Iso8583Base24) msg));

			return new Action(msg_to_tranmgr, null, null, null);

		} else if (cutover_status == CutoverStatus.SLAVE) {
			// Slave mode answers from the batch of the source node name resolved by
			// getSourceNodeSinkNodeNames.
			return performCutoverAsSlave(interchange, msg, source_node_name);
		}
		// Reached only while cutover_status is still null, that is, before the user parameters
		// have been parsed.
		return null;
	}

	public Action processCardIssuerReconAdvFromInterchange(
			IInterchange interchange, 
			Iso8583 msg)
			throws Exception {
		// Issuer reconciliation is only checked on sink nodes; others get the unchecked dummy
		// reply.
		if (!interchange.isSinkNode()) {
			return produceDummyResponseToReconMsg(interchange, (Iso8583Base24) msg);
		}

		if (cutover_status == CutoverStatus.EQUAL_SETTLEMENT) {
			if (doNetworkManagementIssuerCutover())
				return produceDummyNotCheckedResponseToReconMsg(interchange, (Iso8583Base24) msg);

			Iso8583Post msg_to_tranmgr = new Iso8583Post();
			DateTime date_time_local = new DateTime();

			// Same construction as the acquirer path, but as a 1314 (0x522) advice, and slave mode
			// uses the sink node's batch.
			msg_to_tranmgr.putMsgType(1314);

			msg_to_tranmgr.copyFieldFrom(7, msg);
			msg_to_tranmgr.copyFieldFrom(11, msg);
			msg_to_tranmgr.copyFieldFrom(50, msg);
			msg_to_tranmgr.copyFieldFrom(74, msg);
			msg_to_tranmgr.copyFieldFrom(75, msg);
			msg_to_tranmgr.copyFieldFrom(76, msg);
			msg_to_tranmgr.copyFieldFrom(77, msg);
			msg_to_tranmgr.copyFieldFrom(78, msg);
			msg_to_tranmgr.copyFieldFrom(79, msg);
			msg_to_tranmgr.copyFieldFrom(80, msg);
			msg_to_tranmgr.copyFieldFrom(81, msg);
			msg_to_tranmgr.copyFieldFrom(86, msg);
			msg_to_tranmgr.copyFieldFrom(87, msg);
			msg_to_tranmgr.copyFieldFrom(88, msg);
			msg_to_tranmgr.copyFieldFrom(89, msg);
			msg_to_tranmgr.copyFieldFrom(97, msg);
			msg_to_tranmgr.putField(12, date_time_local.get("HHmmss"));
			msg_to_tranmgr.putField(13, date_time_local.get("MMdd"));
			msg_to_tranmgr.putPrivField(2,
					msg.getField(11));
			msg_to_tranmgr.putField(59, constructEchoDataReconToTranmgr(
							interchange, (Iso8583Base24) msg));

			return new Action(msg_to_tranmgr, null, null, null);

		} else if (cutover_status == CutoverStatus.SLAVE) {
			return performCutoverAsSlave(interchange, msg, sink_node_name);
		}
		return null;
	}

	// -------------------------------------------------------------------------
	// Interface.
	// -------------------------------------------------------------------------
	public void init(IInterchange interchange) throws Exception {
		// The context is created first because processUserParameters passes it into every
		// configuration exception. The Action from the parse is not used here, because disconnects
		// and the check methods only add to it on re-initialisation.
		interchange_context = new InterchangeContext(interchange.getName());
		initPersistentHashTables(interchange);
		processUserParameters(interchange, false);    	
		logInitializationSuccessful();
	}

	/**
	 * Builds the 1312 advice sent to the transaction manager when the remote starts a cutoff and
	 * the acquirer cutover property is set.
	 */
	public Iso8583Post constructAcquirerReconAdvToTranmgr(Iso8583 msg) throws Exception {
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(1312);
		return constructReconAdvFieldsToTranmgr(msg, msg_to_tranmgr);
	}

	/**
	 * Issuer counterpart, built as 1314 with the same fields.
	 */
	public Iso8583Post constructCardIssuerReconAdvToTranmgr(Iso8583 msg) throws Exception {
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		msg_to_tranmgr.putMsgType(1314);
		return constructReconAdvFieldsToTranmgr(msg, msg_to_tranmgr);
	}
}
