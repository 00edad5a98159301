package belvidor.base24;
import belvidor.base24.eventrecorder.events.EchoTestFailed;
import belvidor.base24.eventrecorder.events.KeyExchangeInitiated;
import belvidor.base24.eventrecorder.events.MsgTypeNotSupported;
import belvidor.base24.eventrecorder.events.SignOffFailed;
import belvidor.base24.eventrecorder.events.SignOnFailed;
import belvidor.base24.eventrecorder.events.SignOnFailedRepeat;
import belvidor.base24.eventrecorder.events.SignedOn;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.PersistentTimedHashtable;

/**
 * This class processes incoming iso8583 messages from both remote and
 * transaction manager.
 * It processes all message/transaction flows between remote, PostMC and
 * transaction manager.
 */
public class Base24Bem
extends AInterchangeDriver8583 {
	// ------------------------- //
	// User parameter definition //
	// ------------------------- //
	/**
	 * tell the BEM to initiate sign on process or not
	 */
	boolean cfg_initiate_sign_on = true;

	/**
	 * tell the BEM to initiate network working key exchange process or not
	 */
	boolean cfg_init_xkeys = true;
	
	/**
	 * tell the BEM to initiate inbound MAC working key exchange process or not
	 */
	boolean cfg_init_x_mac_keys = true;
		
	/**
	 * specify if network working key exchange (or MAC working key exchange) is
	 * BEM or network's responsibility: 
	 * true -> bem is key generator, ie. bem will generate all key(s) and
	 *         distribute them to remote node.
	 * false -> remote node is key generator, ie. bem sends request to remote
	 *          node and remote node will generate key(s) and inform bem and
	 *          bem should only accept keys from remote node. 
	 */
	boolean cfg_is_key_generator = true;

	/**
	 * additional data (field 48) put in the sign on response (.0810)
	 */
	String cfg_additional_data = null;

	/**
	 * receiving institution id code (network name) (iso8583 field 100) 
	 */
	String cfg_receiving_inst_id_code = "";

	/**
	 * release number the acquirer is supporting
	 */
	String release_number_sink = Iso8583Base24.Constant.REL_NR_60;


	/**
	 * time interval at which echo test is initiated, 0 means do not initiate 
	 * echo test.
	 */
	Integer echo_test_interval = new Integer (0);

	// --------------------- //
	// Private class members //
	// --------------------- //

	/**
	 * signon status
	 */
	private boolean signed_on = false;

	/**
	 * connected status
	 */
	private boolean connected = false;

	/**
	 * indicate if sink node working key has been initialised
	 */
	private boolean has_xkey_sink = false;

	/**
	 * indicate if source node working key has been initialised
	 */
	private boolean has_xkey_source = false;

	/**
	 * signon state, 0 = none, 1 = busy
	 */
	int signon_state = 0;

	/**
	 * signoff state, 0 = none
	 */
	int signoff_state = 0;

	/**
	 * echo test state, 0 = none, 1 = busy
	 */
	int echo_test_state = 0;
	
	/**
	 * POS token data sent to the remote source, keyed by private field 2
	 */
	private PersistentTimedHashtable pos_add_data_src_hash;

	/**
	 * This is the delay used to schedule key exchanges on connect. It is also used to repeat key
	 * requests when the remote generates keys.
	 */
	private static final Integer SCHEDULE_KEY_EXCHANGE_TIME;

	/**
	 * Copy the acquiring institution id code (field 32), trimmed, to the
	 * message for the transaction manager.
	 */
	public void constructAcquiringInstIdCodeToTranMgr (Iso8583 msg,
	Iso8583Post msg_to_tranmgr) throws Exception {
		
		// An unset field 32 leaves the transaction manager message without field 32.
		if (msg.isFieldSet (32)) {
			msg_to_tranmgr.putField (32,
					msg.getField (32).trim());
		} 
	}

	/**
	 * Re-initialize local data
	 */
	protected Action reInitializeLocalData (IInterchange interchange)
	throws Exception {
		// pick up receiving inst id code from remote node when it receives
		// signon request message from remote node
		// in case receiving inst id code changes, must reset it here
		cfg_receiving_inst_id_code = "";
		// This is restored to its declared default before the user parameters are processed again.
		cfg_is_key_generator = true;

		return processUserParameters (interchange, true);
	}

	/**
	 * Override default base action for 0500 (acquirer reconciliation request
	 * message).
	 * In this method, send 0510 with response code 06 to remote node and do 
	 * not forward 0500 to the txn manager.
	 */
	public Action
	processAcquirerReconReqFromInterchange (
	IInterchange interchange, 
	Iso8583 msg) throws Exception {

		// The event is recorded before the reply is built, so the unsupported type is logged even
		// if building the reply throws.
		recordEvent (
				new MsgTypeNotSupported (
						new AContext[] { 
							new MessageContext (msg.getMsgType()),
							new InterchangeContext (interchange.getName())
						},
						msg.toMsg()
				)
		);		
		
		// Message types are ints whose hex digits spell the type: 1296 is 0x0510. Likewise 1298 is
		// 0x0512, 1328 is 0x0530 and 1330 is 0x0532.
		Iso8583Base24 msg_to_remote = new Iso8583Base24 ();

		// set output message fields
		// copy all fields
		msg_to_remote.fromMsg (msg.toMsg()); 
		msg_to_remote.putHeader (
				constructHeaderForNwkRspMsg
				(((Iso8583Base24)msg).getHeader())
		);

		// change msg type to 0510
		msg_to_remote.putMsgType (1296);

		// put response code = 06
		msg_to_remote.putField(39, "06");
		
		// put field 66 to "0"
		msg_to_remote.putField (66, "0");

		// Per this method's contract, the reply is the only message produced and the 0500 itself
		// goes nowhere else.
		return new Action (
				null, 
				msg_to_remote,
				null,
				null
		);
	}

	/**
	 * Override default base action for 0502 (card issuer reconciliation 
	 * request message).
	 * In this method, send 0512 with response code = 06 to remote node and 
	 * do not forward 0502 to transaction manager.
	 */
	public Action
	processCardIssuerReconReqFromInterchange (
	IInterchange interchange, 
	Iso8583 msg) throws Exception {
		
		recordEvent (
				new MsgTypeNotSupported (
						new AContext[] { 
							new MessageContext (msg.getMsgType()),
							new InterchangeContext (interchange.getName())
						},
						msg.toMsg()
				)
		);			
		
		Iso8583Base24 msg_to_remote = new Iso8583Base24 ();

		// set output message fields
		msg_to_remote.fromMsg (msg.toMsg()); // copy all fields
		
		msg_to_remote.putHeader(
				constructHeaderForNwkRspMsg
				(((Iso8583Base24)msg).getHeader())
		);

		// change msg type to 0512
		msg_to_remote.putMsgType (1298);

		// put response code = 06
		msg_to_remote.putField (39, "06");
		
		// put field 66 to "0"
		msg_to_remote.putField (66, "0");

		return new Action (
				null, 
				msg_to_remote,
				null,
				null
		);
	}

	/**
	 * Override default base action for 0520 (acquirer reconciliation advice 
	 * message).
	 * In this method, send 0530 with response code = 06 to remote node and do 
	 * not forward 0520 to the transaction manager.
	 */
	public Action
	processAcquirerReconAdvFromInterchange (
	IInterchange interchange, 
	Iso8583 msg) throws Exception {
		
		recordEvent (
				new MsgTypeNotSupported (
						new AContext[] { 
							new MessageContext (msg.getMsgType()),
							new InterchangeContext (interchange.getName())
						},
						msg.toMsg()
				)
		);					
		
		Iso8583Base24 msg_to_remote = new Iso8583Base24 ();

		// set output message fields
		// copy all fields
		msg_to_remote.fromMsg (msg.toMsg());
		msg_to_remote.putHeader(
				constructHeaderForNwkRspMsg
				(((Iso8583Base24)msg).getHeader())
		);

		// change msg type to 0530
		msg_to_remote.putMsgType (1328);

		// put response code = 06
		msg_to_remote.putField (39, "06");
		
		// put field 66 to "0"
		msg_to_remote.putField (66, "0");

		return new Action (
				null, 
				msg_to_remote,
				null,
				null
		);
	}

	/**
	 * Override default base action for 0522 (card issuer reconciliation advice
	 * message).
	 * In this method, send 0532 with response code = 06 to remote node and do 
	 * not forward 0522 to transaction manager.
	 */
	public Action
	processCardIssuerReconAdvFromInterchange (
	IInterchange interchange, 
	Iso8583 msg) throws Exception {
		
		recordEvent (
				new MsgTypeNotSupported (
						new AContext[] { 
							new MessageContext (msg.getMsgType()),
							new InterchangeContext (interchange.getName())
						},
						msg.toMsg()
				)
		);							
		
		Iso8583Base24 msg_to_remote = new Iso8583Base24 ();

		// set output message fields
		msg_to_remote.fromMsg (msg.toMsg());//copy all fields
		
		msg_to_remote.putHeader(
				constructHeaderForNwkReqMsg ()
		);

		// change msg type to 0532
		msg_to_remote.putMsgType (1330);

		// put response code = 06
		msg_to_remote.putField (39, "06");
		
		// put field 66 to "0"
		msg_to_remote.putField (66, "0");

		return new Action (
				null, 
				msg_to_remote,
				null,
				null
		);
	}
	
	/**
	 * process sign on request message (.0800) from remote host.<sp>
	 * Replies with a network management response and marks the interchange
	 * as signed on. This is also the place to initiate a key exchange.
	 */
	public Action
	processSignOnReqFromInterchange (
	IInterchange interchange,
	Iso8583 msg) throws Exception {
		
		Action action = new Action ();
		
		// reply network mgt response (.0810) back straight away
		Iso8583Base24 response = constructNwrkMngMsgRspToRemote (msg);

		// add additional data in field 48
		response.putField (
				48,
				cfg_additional_data);

		// send message
		action.putMsgToRemote(response);

		// get the release number from the remote header
		Iso8583Base24 msg_from_interchange = (Iso8583Base24)msg;
		// Both numbers must be numeric: Integer.parseInt throws on anything else, the exception
		// leaves this method and the queued 0810 is never returned. The comparison is strict. If
		// the current value is 60 and the header carries 50, 50 is kept; if it carries 60 or 70,
		// REL_NR_60 is taken instead.
		String release_number_from_remote = msg_from_interchange.getHeader().getField(
				Header.Field.RELEASE_NUMBER
		);

		// use the remote release number if it is lower than the current one,
		// otherwise use release 60
		if (Integer.parseInt(release_number_from_remote) < 
				Integer.parseInt(release_number_sink)) {

			release_number_sink = release_number_from_remote;
		} else {
			release_number_sink = Iso8583Base24.Constant.REL_NR_60;
		}

		// Signed on is set as soon as the request is answered. signon_state is left as it was.
		signed_on = true;
		
		recordEvent (
				new SignedOn (
						new AContext[] {
							new InterchangeContext (interchange.getName())
						}
				)
		);

		if (cfg_init_xkeys) {
			Iso8583Base24 base24_msg = null;
			
			if (!has_xkey_sink && interchange.isSinkNode()) {
				if (cfg_is_key_generator) {
					base24_msg = constructSinkNodeExchangeKwpMsgToRemote (interchange);
					// A null message sends nothing and arms no timer. Sign on then leaves this key
					// to the timer scheduled on connect.
					if (base24_msg != null) {
						action.putMsgToRemote(base24_msg);
						// The timer data is field 120 followed by field 123. When the timer
						// expires, processTimeout casts it back to String and passes it to the
						// next key exchange timer, so both fields must be strings.
						action.putTimerAction(
								new Action.Timer (
										"sink node key exchange",
										Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
										new StringBuffer ()
										.append (base24_msg.getField(120))
										.append (base24_msg.getField(123)).toString()
								)
						);
						
						recordEvent (
								new KeyExchangeInitiated (
										new AContext[] { 
											new InterchangeContext (interchange.getName())
										},
										new String[] {
											"sink node key (Acquirer Working Key)"							
										}
								)
						);
					}
				} else {
					// When the remote generates keys, a key request is sent: "01" for the sink
					// key, "02" for the source key. The timer carries no data and, on expiry,
					// sends the request again.
					base24_msg = constructNodeExchangeKeyReqMsgToRemote ("00", "01");
					action.putMsgToRemote(base24_msg);
					action.putTimerAction(
							new Action.Timer (
									"sink node key exchange",
									SCHEDULE_KEY_EXCHANGE_TIME,
									null
							)
					);
				}
			}

			if (!has_xkey_source && interchange.isSourceNode()) {
				if (cfg_is_key_generator) {
					base24_msg = constructSourceNodeExchangeKwpMsgToRemote (interchange);
					if (base24_msg != null) {
						action.putMsgToRemote(base24_msg);
						action.putTimerAction(
								new Action.Timer (
										"source node key exchange",
										Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
										new StringBuffer ()
										.append (base24_msg.getField(120))
										.append (base24_msg.getField(123)).toString()
								)
						);

						recordEvent (
								new KeyExchangeInitiated (
										new AContext[] { 
											new InterchangeContext (interchange.getName())
										},
										new String[] {
											"source node key (Issuer Working Key)"							
										}
								)
						);
					}
				} else {
					base24_msg = constructNodeExchangeKeyReqMsgToRemote ("00", "02");
					action.putMsgToRemote(base24_msg);
					action.putTimerAction(
							new Action.Timer (
									"source node key exchange",
									SCHEDULE_KEY_EXCHANGE_TIME,
									null
							)
					);	
				}
			}
		}
		
		// The MAC exchange is not tied to a sink or source role and has no has-key flag, so every
		// sign on request repeats it.
		if (cfg_init_x_mac_keys) {
			Iso8583Base24 base24_msg = null;
			
			if (cfg_is_key_generator) {
				base24_msg = constructSourceNodeExchangeKwaMsgToRemote (
						interchange);
				if (base24_msg != null) {
					action.putMsgToRemote(base24_msg);
					action.putTimerAction(
							new Action.Timer (
									"inbound mac key exchange",
									Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
									new StringBuffer ()
									.append (base24_msg.getField(120))
									.append (base24_msg.getField(123)).toString()
							)
					);

					recordEvent (
							new KeyExchangeInitiated (
									new AContext[] {
										new InterchangeContext (interchange.getName())
									},
									new String[] {
										"MAC key (Message Authentication Key)"							
									}
							)
					);
				}
			} else {
				// No timer is armed here, so a lost request for the MAC key is not repeated.
				base24_msg = constructNodeExchangeKeyReqMsgToRemote("01", "02");
				action.putMsgToRemote(base24_msg);
			}
		}
		
		return action;
	}
	
	/**
	 * process echo test network mgt message from remote host (.0800).<sp>
	 * Replies to the echo test with a network management response.
	 */
	public Action
	processEchoTestReqFromInterchange (
	IInterchange interchange, 
	Iso8583 msg) throws Exception {

		// reply echo test response (.0810) back straight away
		Iso8583Base24 msg_to_remote = constructNwrkMngMsgRspToRemote (msg);

		// create the action
		return new Action (
				null, 
				msg_to_remote,
				null,
				null
		);
	}

	/**
	 * process sign on response message (.0810) from remote host.<sp>
	 * The response is considered ok if the response code present in
	 * field 39 contains "00", otherwise a failure event is recorded.<sp>
	 *
	 * On success the sign on timers are stopped, the interchange is marked as
	 * signed on and key exchanges are initiated if required.
	 */
	public Action
	processSignOnReqRspFromInterchange (
	IInterchange interchange,
	Iso8583 msg) throws Exception {
		
		// A field 39 that is absent or not "00" records SignOnFailedRepeat and returns an empty
		// action. The sign on timers keep running and signon_state stays 1, so the auto sign on
		// timeout sends again.
		Action action = new Action ();

		// confirmation action
		if (!"00".equals (msg.getField (39))) {
			// the signon request failed. Generate an event
			recordEvent (
					new SignOnFailedRepeat (
							new AContext[] { 
								new InterchangeContext (interchange.getName())
							}
					)
			);
			return action;
		}

		// kill the auto sign on or manual sign on timeout timers if 
		// signon response is received
		action.putTimerAction(
				new Action.Timer ("auto sign on", Action.Timer.STOP, null)
		);
		
		action.putTimerAction(
				new Action.Timer ("manual sign on", Action.Timer.STOP, null)
		);
		
		Iso8583Base24 msg_from_interchange = (Iso8583Base24)msg;
		// Same strict rule as for an incoming sign on. If the current value was already lowered to
		// 50 and the remote again sends 50, the value goes back to REL_NR_60 because 50 is not
		// lower than 50.
		String release_number_from_remote = msg_from_interchange.getHeader().getField(
				Header.Field.RELEASE_NUMBER
		);

		// use the remote release number if it is lower than the current one,
		// otherwise use release 60
		if (Integer.parseInt(release_number_from_remote) < 
				Integer.parseInt (release_number_sink)) {

			release_number_sink = release_number_from_remote;
		} else {
			release_number_sink = Iso8583Base24.Constant.REL_NR_60;
		}

		signed_on = true;

		// Clears the busy state set when the request was sent. A failed response never reaches
		// this line.
		signon_state = 0;

		recordEvent (
				new SignedOn (
						new AContext[] {
							new InterchangeContext (interchange.getName())
						}
				)
		);

		// Unlike an incoming sign on request, a sign on response does not start a MAC key
		// exchange.
		if (cfg_init_xkeys) {
			Iso8583Base24 base24_msg = null;
			
			if (!has_xkey_sink && interchange.isSinkNode()) {
				if (cfg_is_key_generator) {
					base24_msg = constructSinkNodeExchangeKwpMsgToRemote (interchange);
					if (base24_msg != null) {
						action.putMsgToRemote(base24_msg);
						action.putTimerAction(
								new Action.Timer (
										"sink node key exchange",
										Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
										new StringBuffer ()
										.append (base24_msg.getField(120))
										.append (base24_msg.getField(123)).toString()
								)
						);

						recordEvent (
								new KeyExchangeInitiated (
										new AContext[] { 
											new InterchangeContext (interchange.getName())
										},
										new String[] {
											"sink node key (Acquirer Working Key)"							
										}
								)
						);
					}
				} else {
					base24_msg = constructNodeExchangeKeyReqMsgToRemote ("00", "01");
					action.putMsgToRemote(base24_msg);
					action.putTimerAction(
							new Action.Timer (
									"sink node key exchange",
									SCHEDULE_KEY_EXCHANGE_TIME,
									null
							)
					);
				}
			}

			if (!has_xkey_source && interchange.isSourceNode()) {
				if (cfg_is_key_generator) {
					base24_msg = constructSourceNodeExchangeKwpMsgToRemote (interchange);
					if (base24_msg != null) {
						action.putMsgToRemote(base24_msg);

						recordEvent (
								new KeyExchangeInitiated (
										new AContext[] { 
											new InterchangeContext (interchange.getName())
										},
										new String[] {
											"source node key (Issuer Working Key)"							
										}
								)
						);

						action.putTimerAction(
								new Action.Timer (
										"source node key exchange",
										Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
										new StringBuffer ()
										.append (base24_msg.getField(120))
										.append (base24_msg.getField(123)).toString()
								)
						);											
					}
				} else {
					base24_msg = constructNodeExchangeKeyReqMsgToRemote ("00", "02");
					action.putMsgToRemote(base24_msg);
					action.putTimerAction(
							new Action.Timer (
									"source node key exchange",
									SCHEDULE_KEY_EXCHANGE_TIME,
									null
							)
					);	
				}
			}
		}

		return action;
	}
	
	/**
	 * process echo test response message (.0810) from remote host.<sp>
	 * Stops the echo response timer, resets the echo test state and
	 * re-adds the echo timer.
	 */
	public Action
	processEchoTestReqRspFromInterchange (
	IInterchange interchange, 
	Iso8583 msg) throws Exception {
		
		Action action = new Action ();

		// kill the timer and set echo test state to none
		action.putTimerAction(
				new Action.Timer ("echo response receive", Action.Timer.STOP, null)
		);
		// The state is reset first so the next "echo request send" expiry sends a new echo test.
		echo_test_state = 0;

		// re add the timer
		checkEchoTimer (action);

		return action;
	}	
	
	/**
	 * Construct POS echo data for the transaction manager field 59.<sp>  
	 */
	protected void constructPOSEchoDataToTranmgr0420 (
	Iso8583 msg_from_remote,
	Iso8583Post msg_to_tranmgr) throws Exception {

		Base24PosEchoData pos_echo_data = new Base24PosEchoData();

		Header hdr = new Header();
		hdr = ((Iso8583Base24)msg_from_remote).getHeader();
		pos_echo_data.putField("Header",hdr.getHeaderExcludingISOLiteral());	
		pos_echo_data.putField(
				"Transaction Type", 
				msg_from_remote.getProcessingCode().getTranType()
		);
		pos_echo_data.putField(
				"Amount Transaction", 
				msg_from_remote.getField(4)
		);
		pos_echo_data.putField(
				"Retrieval Reference Number", 
				msg_from_remote.getField(37)
		);
		pos_echo_data.putField(
				"Card Acceptor Terminal ID", 
				msg_from_remote.getField(41)
		);
		pos_echo_data.putField(
				"Card Issuer Data", 
				msg_from_remote.getField(61)
		);
		// Keeps characters 0-3 and 16-31 of field 90, 20 characters in all. A field 90 shorter
		// than 32 characters makes substring throw, and no field 59 is built.
		if (msg_from_remote.isFieldSet(90)) {
			pos_echo_data.putField(
					"Original Data Elements",
					new StringBuffer ()
					.append (msg_from_remote.getField(90).substring(0,4))
					.append (msg_from_remote.getField(90).substring(16,32))
					.toString()
			);	
		}
		pos_echo_data.putField(
				"Authorization Indicators",
				msg_from_remote.getField(121)
		);
		pos_echo_data.putField(
				"Pre-Auth and Chargeback Data",
				msg_from_remote.getField(126)
		);
		// POS Entry Mode is written only when field 22 is set, so a missing field 22 leaves no
		// entry rather than an empty one.
		if (msg_from_remote.isFieldSet(22)) {	
			pos_echo_data.putField(
					"POS Entry Mode",
					msg_from_remote.getField(22)
			);
		}
		// Only the presence of field 25 is echoed, as "1" or "0". Its value is not carried.
		if (msg_from_remote.isFieldSet(25)) {
			pos_echo_data.putField("Bit Flags", "1");
		} else {
			pos_echo_data.putField("Bit Flags", "0");
		}
		msg_to_tranmgr.putField(
				59, 
				Convert.getString(pos_echo_data.toMsg())
		);
	}

	/**
	 * Construct ATM echo data for the transaction manager field 59.<sp>  
	 */
	protected void constructATMEchoDataToTranmgr0420 (
	Iso8583 msg_from_remote,
	Iso8583Post msg_to_tranmgr) throws Exception {

		Base24AtmEchoData atm_echo_data = new Base24AtmEchoData ();

		Header hdr = new Header ();
		hdr = ((Iso8583Base24)msg_from_remote).getHeader();
		atm_echo_data.putField(
				"Header",
				hdr.getHeaderExcludingISOLiteral()
		);
		atm_echo_data.putField(
				"Retrieval Reference Number",
				msg_from_remote.getField(37)
		);
		if (msg_from_remote.isFieldSet(41)) {
			atm_echo_data.putField(
					"Card Acceptor Terminal ID",
					msg_from_remote.getField(41)
			);
		}

		if (msg_from_remote.isFieldSet(90)) {
			atm_echo_data.putField(
					"Original Data Elements",
					msg_from_remote.getField(90)
			);
		}
		// Only the first 12 characters are echoed. The field must hold at least 12 or substring
		// throws.
		if (msg_from_remote.isFieldSet(95)) {
			atm_echo_data.putField(
					"Replacement Amounts", 
					msg_from_remote.getField(95).substring(0,12)
			);
		}
		msg_to_tranmgr.putField(
				59, 
				Convert.getString(atm_echo_data.toMsg())
		);
	}	


	/**
	 * Construct POS token data (B5, B6, C0, CH and F3 tokens) for the remote
	 * source and put it in field 63.<sp>
	 * The token data is also remembered, keyed by private field 2.
	 */
	public void constructPosTokenDataToRemoteSource
	(Iso8583Post msg, Iso8583Base24 msg_to_remote
	) throws Exception {

		// A token is added only when its builder returns true, as the comment below says.
		TokenData token_data = new TokenData();
		
		//put the tag to indicate that this field is to be present
		//if the section called return true to put token with the field tag
		token_data.putTokenData("B5",
				constructEmvRspDataTokenToRemote(msg));
		token_data.putTokenData("B6",
				constructEmvScriptDataTokenToRemote(msg));
		token_data.putTokenData("C0",
				constructC0TokenToRemote(msg));
		token_data.putTokenData("CH",
				constructCHTokenToRemote(msg));
		token_data.putTokenData("F3",
				constructF3TokenToRemote(msg));
		
		// With no tokens, field 63 is left unset and nothing is remembered for private field 2.
		if (token_data.getNumTokens()> 0) {
			msg_to_remote.putField(
					63,
					Convert.getString(token_data.toMsg())
			);
			
			// remember the token data sent to the remote source
			pos_add_data_src_hash.put(
					msg.getPrivField(2),
					Convert.getString(token_data.toMsg())
			);				
		}
	}

	/**
	 * Construct ATM Replacement Amounts from tran manager field 59 echo data.<sp> 
	 */
	protected void constructATMReplacementAmountsToRemoteSource (
	Iso8583Post msg_from_tranmgr,
	Iso8583Base24 msg_to_remote) throws Exception {
		Base24AtmEchoData atm_echo_data = new Base24AtmEchoData();
		atm_echo_data.fromMsg (msg_from_tranmgr.getField(59));
		if (atm_echo_data.isFieldSet("Replacement Amounts")) {

			// The echoed 12 characters are padded with '0' back to the 42-character width of field
			// 95. For example, "000000001000" grows by 30 zeros.
			msg_to_remote.putField(
					95,
					Convert.resize(
							atm_echo_data.getField("Replacement Amounts"), 42, '0', true));
		}
	}


	/**
	 * Construct ATM token data (B5 and B6 tokens) for the remote source and
	 * put it in field 126.<sp>
	 */
	public void constructAtmTokenDataToRemoteSource
	(Iso8583Post msg,
			Iso8583Base24 msg_to_remote
	)throws Exception{

		TokenData token_data = new TokenData();

		//put the tag to indicate that this field is to be present
		//if the section called return true to put token with the field tag
		token_data.putTokenData("B5",
				constructEmvRspDataTokenToRemote(msg));
		token_data.putTokenData("B6",
				constructEmvScriptDataTokenToRemote(msg));
		// With no tokens, field 126 is left unset.
		if (token_data.getNumTokens()> 0) {
			msg_to_remote.putField(
					126,
					Convert.getString(token_data.toMsg())
			);
		}
	}

	// ------------------------------------------------------------------
	// 						Interchange Connect
	// ------------------------------------------------------------------
	/**   
	 * This method is called when the interchange is connected.<sp>
	 * Sends a sign on request if configured and not yet signed on, and sets
	 * the echo test and key exchange timers.<sp>
	 * Return Action with the messages and timers.
	 */
	public Action
	processInterchangeConnected (IInterchange interchange) 
	throws Exception {
		
		//set connected status flag to true 
		connected = true;

		Action action = new Action();
		// Sign on is sent once per connect. Each auto sign on expiry resends it and re-arms the
		// timer, so requests repeat every NWRK_MNG_MSG_TIMEOUT_PERIOD until a "00" response stops
		// the timer.
		if (cfg_initiate_sign_on && !signed_on) {
			Iso8583Base24 msg = constructNwrkMngReqToRemote ("001");
			action.putMsgToRemote(msg);
			action.putTimerAction(
					new Action.Timer (
							"auto sign on",
							Iso8583Base24.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
							null
					)
			);
			signon_state = 1;
		}

		// add ECHO timer everytime it is connected
		if(echo_test_interval.intValue() > 0 && echo_test_state == 0) {
			action.putTimerAction(
					new Action.Timer (
							"echo request send",
							echo_test_interval,
							null
					)
			);
		}
		
		// schedule the key exchanges
		if (cfg_init_xkeys) {
			// Key exchange timers are armed on every connect, whatever the sign on state or the
			// key generator setting. The work happens when they expire in processTimeout.
			if (interchange.isSinkNode()) {
				action.putTimerAction(
						new Action.Timer (
								"sink node key exchange",
								SCHEDULE_KEY_EXCHANGE_TIME,
								null
						)
				);
			}

			if (interchange.isSourceNode()) {
				action.putTimerAction(
						new Action.Timer (
								"source node key exchange",
								SCHEDULE_KEY_EXCHANGE_TIME,
								null
						)
				);	
			}
		}

		return action;
	}

	// ------------------------------------------------------------------
	// Handler for interchange timeout
	// ------------------------------------------------------------------
	/**
     * This method is called when an interchange timer expires.<sp>
     * Depending on the timer, the request is resent, an event is generated
     * and the state is set back to none, or a key exchange is repeated.
	 */
	public Action
	processTimeout (
	IInterchange interchange,
	String user_ref, 
	Object data) throws Exception {
		
		Action action = new Action();

		// The checks are separate ifs rather than else-if; they stay exclusive only because the
		// timer names differ. A null user_ref throws here.
		if (user_ref.equals("auto sign on")) {

			recordEvent (
					new SignOnFailedRepeat (
							new AContext[] { 
								new InterchangeContext (interchange.getName())
							}
					)
			);		
			
			action.putMsgToRemote(
					constructNwrkMngReqToRemote("001")
			);
			action.putTimerAction(
					new Action.Timer (
							"auto sign on",
							Iso8583Base24.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
							null
					)
			);
		}

		// A manual sign on is not resent on timeout. Only the event and the state reset happen.
		if (user_ref.equals("manual sign on")) {

			// we have a timeout for a sign on request generate an event
			
			recordEvent (
					new SignOnFailed (
							new AContext[] { 
								new InterchangeContext (interchange.getName())
							}
					)
			);
			
			// Returning to 0 clears the busy state, so a later sign on can start.
			signon_state = 0;
		}

		if (user_ref.equals("manual sign off")) {
			// we have a timeout for a signoff request - generate an event
			
			recordEvent (
					new SignOffFailed (
							new AContext[] { 
								new InterchangeContext (interchange.getName())
							}
					)
			);

			// Returning to 0 clears the sign off state after its failure is recorded.
			signoff_state = 0;
		}

		// While a test is busy this expiry is dropped and no new timer is armed. The cycle resumes
		// from the response or from the response timeout.
		if (user_ref.equals("echo request send") && echo_test_state == 0){
			action.putMsgToRemote(
					constructNwrkMngReqToRemote("301")
			);

			action.putTimerAction(
					new Action.Timer (
							"echo response receive", 
							Iso8583Base24.Constant.NWRK_MNG_MSG_TIMEOUT_PERIOD,
							null
					)
			);
			echo_test_state = 1;
		}

		// the echo response did not arrive in time
		if (user_ref.equals ("echo response receive")) {
			// we have a timeout generate an event
			
			recordEvent (
					new EchoTestFailed (
							new AContext[] { 
								new InterchangeContext (interchange.getName())
							}
					)
			);
			
			// The state is reset before the timer is re-added so the next "echo request send"
			// expiry passes its state check.
			echo_test_state = 0;

			// create and add the timer action
			checkEchoTimer (action);
		}

		if (user_ref.equals("sink node key exchange")) {
			if (cfg_is_key_generator) {
				// construct the message to send to the remote network
				Iso8583Base24 msg_to_remote = constructSinkNodeExchangeKwpMsgToRemote(interchange);
				if (msg_to_remote != null) {
					
					action.putMsgToRemote(msg_to_remote);
					
					// The data of the expired timer is reused unchanged. For the timer armed on
					// connect that data is null, which the cast lets through.
					action.putTimerAction(
							new Action.Timer (
									"sink node key exchange",
									Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
									(String)data
							)
					);				
				}
				
			} else {
				// The repeat timer carries no data, matching the one armed on connect and on sign
				// on.
				Iso8583Base24 msg_to_remote = constructNodeExchangeKeyReqMsgToRemote ("00", "01");
				action.putMsgToRemote(msg_to_remote);
				action.putTimerAction(
						new Action.Timer (
								"sink node key exchange",
								SCHEDULE_KEY_EXCHANGE_TIME,
								null
						)
				);
			}
		}

		if (user_ref.equals("source node key exchange")) {
			if (cfg_is_key_generator) {
				// construct the message to send to the remote network
				Iso8583Base24 msg_to_remote = constructSourceNodeExchangeKwpMsgToRemote(interchange);
				if (msg_to_remote != null) {
					
					action.putMsgToRemote(msg_to_remote);
					
					action.putTimerAction(
							new Action.Timer (
									"source node key exchange",
									Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
									(String)data
							)
					);
				}

			} else {
				Iso8583Base24 msg_to_remote = constructNodeExchangeKeyReqMsgToRemote ("00", "02");
				action.putMsgToRemote(msg_to_remote);
				action.putTimerAction(
						new Action.Timer (
								"source node key exchange",
								SCHEDULE_KEY_EXCHANGE_TIME,
								null
						)
				);				
			}
		}

		if (user_ref.equals("inbound mac key exchange")) {
			if (cfg_is_key_generator) {
				// After a timeout the MAC message comes from a different builder. Unlike the sign
				// on path, it is sent without a null check.
				action.putMsgToRemote (constructSourceNodeExchangeKwaMsgToRemoteAfterTimeout (interchange));
			
				action.putTimerAction (
					new Action.Timer (
						"inbound mac key exchange",
						Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
						(String)data
					)
				);			
			} else {
				// construct the message to send to the remote network
				Iso8583Base24 msg_to_remote = constructNodeExchangeKeyReqMsgToRemote ("01", "02");
				// No timer is re-armed, so after this timeout the MAC key request stops repeating.
				action.putMsgToRemote(msg_to_remote);
			} 							
		}
		return action;
	}
}
