package belvidor.base24;
import java.util.Hashtable;

import belvidor.base24.eventrecorder.events.AtmMsgFromInterchangeNotSupported;
import belvidor.base24.eventrecorder.events.InvalidSecurityRelatedControlInfo;
import belvidor.base24.eventrecorder.events.KeyExchangeFailed;
import belvidor.base24.eventrecorder.events.KeyExchangeInitiated;
import belvidor.base24.eventrecorder.events.MacKeyExchangeFailed;
import belvidor.base24.eventrecorder.events.SinkHashtableRetrievalFailed;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.node.AInterchangeDriver8583;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.core.util.XBelvidor;

/**
 * Interchange driver that maps between Base24 messages and Belvidor messages. Every request
 * handler rejects, MAC-checks and then routes by ATM or POS header. Every response handler
 * MAC-checks and needs the saved sink record.
 */
public class Base24Bem extends AInterchangeDriver8583
{
	/**
	 * Maps a string key of local date, local time, message type and retrieval reference number to
	 * POS additional/token data text. It is read when building 0430 POS messages.
	 */
	private PersistentTimedHashtable pos_add_data_src_hash;

	protected InterchangeContext interchange_context = null;

	// =========================================================================
	// Inner class definitions
	// =========================================================================

	protected class RejectMessageInfo
	{
		/**
		 * When true, error_field names the field that caused the rejection. It is passed on to
		 * constructRejectedMessage.
		 */
		boolean is_reject_msg;
		
		String error_field;
		
		public RejectMessageInfo(boolean is_reject_msg, String error_field)
		{
			this.is_reject_msg = is_reject_msg;
			this.error_field = error_field;
		}
	}
	
	/**
	 * This method is specifically for 0430 POS messages.
	 */
	private void constructPOSTokenDataToRemoteSource0430(Iso8583Post msg, Iso8583Base24 msg_to_interchange) throws Exception
	{
		// check if the POS echo data (field 59) is set
		if (msg.isFieldSet(59))
		{
			Base24PosEchoData pos_echo_data = new Base24PosEchoData();
			pos_echo_data.fromMsg(msg.getField(59));
			
			String ret_ref_nr	= pos_echo_data.getField("Retrieval Reference Number");
	
			// The lookup key is local date (field 13), local time (field 12), original message
			// type and retrieval reference number, joined with colons. For example,
			// "0612:143015:0200:123456789012". The 0200 entry is tried first and the 0100 entry
			// only when no 0200 entry exists.
			String switch_key = msg.getField(13)+":"+msg.getField(12)+":"+"0200"+":"+ret_ref_nr;			
			String pos_data = (String) pos_add_data_src_hash.get(switch_key);
			if (pos_data == null)
			{
				switch_key = msg.getField(13)+":"+msg.getField(12)+":"+"0100"+":"+ret_ref_nr;	
				pos_data = (String) pos_add_data_src_hash.get(switch_key);
			}
			if (pos_data != null)
			{
				// put POS Additional/Token data into field 63.
				msg_to_interchange.putField(63, pos_data);				
			}
			else
			{
				// No stored entry matched either message type, so field 63 is built the same way
				// as for other POS messages.
				constructPosTokenDataToRemoteSource(msg, msg_to_interchange);
			}
		}
		else
		{
			// Without echo data there is no retrieval reference number, so no stored-data lookup
			// is possible.
			constructPosTokenDataToRemoteSource(msg, msg_to_interchange);
		}
	}
	
	/**
	 * Construct ATM Replacement Amounts to Sink. 
	 * The actual transaction amount is only sent when it is not 0.
	 */
	private void constructAtmReplacementAmountsToRemoteSink(Iso8583Post msg_from_tranmgr, Iso8583Base24 msg_to_remote) throws Exception
	{
		if (msg_from_tranmgr.isFieldSet(95))
		{
			ReplacementAmounts replacement_amounts_tm = msg_from_tranmgr.getReplacementAmounts();
			
			String tran_amount			= replacement_amounts_tm.getTranAmount();
			
			// A zero actual amount means no replacement amounts are sent to the remote. A
			// non-numeric amount makes parseInt throw.
			if ((Integer.parseInt(tran_amount) != 0))
			{
				Base24ReplacementAmounts replacement_amounts = new Base24ReplacementAmounts();
				replacement_amounts.putField(Base24ReplacementAmounts.Field.ACTUAL_TRAN_AMOUNT, tran_amount);
				
				msg_to_remote.putBase24ReplacementAmounts(replacement_amounts);
			}
		}
	}

	
	public void constructAtmTokenDataToRemoteSink(Iso8583Post msg, Iso8583Base24 msg_to_remote) throws Exception
	{
		TokenData token_data = new TokenData();
		token_data.putTokenData("06", constructPinChangeTokenToRemote(msg));
		
		token_data.putTokenData("B2", constructEmvReqDataTokenToRemote(msg));		//	Tag B2h (EMV End Application Request Data)
		token_data.putTokenData("B3", constructEmvDiscDataTokenToRemote(msg));		//	Tag B3h (EMV End Application Discretionary Data)
		token_data.putTokenData("B4", constructEmvStatusDataTokenToRemote(msg, msg_to_remote)); //	Tag B4h (EMV Status Request Data)
		token_data.putTokenData("BJ", constructEmvIssuerScriptResultsDataTokenToRemote(msg));	//	Tag BJh (EMV issuer script results data)
		
		// Field 126 is only set when at least one token was added.
		if (token_data.getNumTokens() > 0)
		{
			msg_to_remote.putField(126, Convert.getString(token_data.toMsg()));
		}
	}

	
	// =========================================================================
	// Network Related Implementations
	// =========================================================================
	
	public Action processAuthReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{
		// Requests are checked for rejection before MAC verification, so a rejected message is
		// answered without its MAC being checked.
		RejectMessageInfo reject_info = checkIfRejectedMessage(msg);
		
		if (reject_info.is_reject_msg)
		{				
			return constructRejectedMessage(msg, reject_info.error_field);
		}
			
		// A non-null action from the MAC check replaces normal processing and is returned as is.
		if (shouldProcessMAC(msg))
		{
			// check the mac value in the msg
			Action after_MAC = checkMAC(msg);
			if (after_MAC != null)
			{
				return after_MAC;
			}
		}
		
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		// ATM authorizations are not supported from the interchange. The event is recorded and an
		// action with a null message is returned, so nothing reaches the transaction manager.
		if (isAtmMsgFromInterchange(((Iso8583Base24)msg).getHeader()))
		{
			recordEvent(
				new AtmMsgFromInterchangeNotSupported(
					new AContext[] {
						new MessageContext(msg.getMsgType()),
						new InterchangeContext(interchange.getName())
					},
					msg.toMsg()
				)
			);
			msg_to_tranmgr = null;
		}
		else
		{
			msg_to_tranmgr = processPosAuthReqFromInterchange(msg);
		}	
		return new Action(msg_to_tranmgr, null, null, null);
	}	

	/**
	 * Responses skip the reject check. They can only be processed when the original request is
	 * found in the sink hashtable.
	 */
	public Action processAuthReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{		
		if (shouldProcessMAC(msg))
		{
			// check the mac value in the msg
			Action after_MAC = checkMAC(msg);
			if (after_MAC != null)
			{
				return after_MAC;
			}
		}
				
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// retrieve the original message which was sent to the sink node
		Base24SinkSaveData sink_save_data = getRecordFromSinkHashtable((Iso8583Base24)msg);
		// A missing saved record is reported with the STAN (field 11) and the response is dropped.
		if (sink_save_data != null)
		{
			if (isAtmMsgFromInterchange(((Iso8583Base24)msg).getHeader()))
			{
				recordEvent(
					new AtmMsgFromInterchangeNotSupported(
						new AContext[] {
							new MessageContext(msg.getMsgType()),
							new InterchangeContext(interchange.getName())
						},
						msg.toMsg()
					)
				);
				msg_to_tranmgr = null;
			}
			else
			{
				msg_to_tranmgr = processPosAuthReqRspFromInterchange(msg, sink_save_data);
			}
		}
		else
		{
			recordEvent(
				new SinkHashtableRetrievalFailed(
					new String[] {msg.getField(11)},
					msg.toMsg()
				)
			);
			msg_to_tranmgr = null;
		}		
				
		return new Action(msg_to_tranmgr, null, null, null);
	}
	
	/**
	 * Same order as authorization requests: reject check, MAC check, then ATM/POS routing.
	 */
	public Action processAuthAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{		
		RejectMessageInfo reject_info = checkIfRejectedMessage(msg);
		
		if (reject_info.is_reject_msg)
		{				
			return constructRejectedMessage(msg, reject_info.error_field);
		}
		
		if (shouldProcessMAC(msg))
		{
			// check the MAC value in the msg
			Action after_MAC = checkMAC(msg);
			if (after_MAC != null)
			{
				return after_MAC;
			}
		}

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		if (isAtmMsgFromInterchange(((Iso8583Base24)msg).getHeader()))
		{
			recordEvent(
				new AtmMsgFromInterchangeNotSupported(
					new AContext[] {
						new MessageContext(msg.getMsgType()),
						new InterchangeContext(interchange.getName())
					},
					msg.toMsg()
				)
			);
			msg_to_tranmgr = null;
		}
		else
		{
			msg_to_tranmgr = processPosAuthAdvFromInterchange(msg);
		}	
		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processAuthAdvRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{						
		if (shouldProcessMAC(msg))
		{
			// check the MAC value in the msg
			Action after_MAC = checkMAC(msg);
			if (after_MAC != null)
			{
				return after_MAC;
			}
		}
		
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		Base24SinkSaveData sink_save_data = getRecordFromSinkHashtable((Iso8583Base24)msg);
		if (sink_save_data != null)
		{
			if (isAtmMsgFromInterchange(((Iso8583Base24)msg).getHeader()))
			{
				recordEvent(
					new AtmMsgFromInterchangeNotSupported(
						new AContext[] {
							new MessageContext(msg.getMsgType()),
							new InterchangeContext(interchange.getName())
						},
						msg.toMsg()
					)
				);
				msg_to_tranmgr = null;
			}
			else
			{
				msg_to_tranmgr = processPosAuthAdvRspFromInterchange(msg, sink_save_data);
			}
		}
		else
		{
			recordEvent(
				new SinkHashtableRetrievalFailed(
					new String[] {msg.getField(11)},
					msg.toMsg()
				)
			);
			msg_to_tranmgr = null;
		}			
		return new Action(msg_to_tranmgr, null, null, null);
	}

	/**
	 * Unlike authorizations, ATM financial requests are accepted and mapped to the transaction
	 * manager.
	 */
	public Action processTranReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{
		RejectMessageInfo reject_info = checkIfRejectedMessage(msg);
		
		if (reject_info.is_reject_msg)
		{				
			return constructRejectedMessage(msg, reject_info.error_field);
		}
		
		if (shouldProcessMAC(msg))
		{
			// check the MAC value in the msg
			Action after_MAC = checkMAC(msg);
			if (after_MAC != null)
			{
				return after_MAC;
			}
		}
		
		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		if (isAtmMsgFromInterchange(((Iso8583Base24)msg).getHeader()))
		{
			msg_to_tranmgr = processAtmTranReqFromInterchange(msg);
		}
		else
		{
			msg_to_tranmgr = processPosTranReqFromInterchange(msg);
		}	
		return new Action(msg_to_tranmgr, null, null, null);
	}
	
	public Action processTranReqRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{					
		if (shouldProcessMAC(msg))
		{
			// check the MAC value in the msg
			Action after_MAC = checkMAC(msg);
			if (after_MAC != null)
			{
				return after_MAC;
			}
		}

		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// retrieve the original message which was sent to the sink node
		Base24SinkSaveData sink_save_data = getRecordFromSinkHashtable((Iso8583Base24)msg);
		if (sink_save_data != null)
		{
			if (isAtmMsgFromInterchange(((Iso8583Base24)msg).getHeader()))
			{
				msg_to_tranmgr = processAtmTranReqRspFromInterchange(msg, sink_save_data);
			}
			else
			{
				msg_to_tranmgr = processPosTranReqRspFromInterchange(msg, sink_save_data);
			}
		}
		else
		{
			recordEvent(
				new SinkHashtableRetrievalFailed(
					new String[] {msg.getField(11)},
					msg.toMsg()
				)
			);
			msg_to_tranmgr = null;
		}			
		return new Action(msg_to_tranmgr, null, null, null);
	}
	
	public Action processTranAdvFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{
		RejectMessageInfo reject_info = checkIfRejectedMessage(msg);
		
		if (reject_info.is_reject_msg)
		{				
			return constructRejectedMessage(msg, reject_info.error_field);
		}
		
		if (shouldProcessMAC(msg))
		{
			// check the MAC value in the msg
			Action after_MAC = checkMAC(msg);
			if (after_MAC != null)
			{
				return after_MAC;
			}
		}

		Iso8583Post msg_to_tranmgr = new Iso8583Post();
		if (isAtmMsgFromInterchange(((Iso8583Base24)msg).getHeader()))
		{
			msg_to_tranmgr = processAtmTranAdvFromInterchange(msg);
		}
		else
		{
			msg_to_tranmgr = processPosTranAdvFromInterchange(msg);
		}			

		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processTranAdvRspFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{						
		if (shouldProcessMAC(msg))
		{
			// check the mac value in the msg
			Action after_MAC = checkMAC(msg);
			if (after_MAC != null)
			{
				return after_MAC;
			}
		}
			
		Iso8583Post msg_to_tranmgr = new Iso8583Post();

		// retrieve the original sink msg
		Base24SinkSaveData sink_save_data = getRecordFromSinkHashtable((Iso8583Base24)msg);
		if (sink_save_data != null)
		{
			if (isAtmMsgFromInterchange(((Iso8583Base24)msg).getHeader()))
			{
				msg_to_tranmgr = processAtmTranAdvRspFromInterchange(msg, sink_save_data);
			}
			else
			{
				msg_to_tranmgr = processPosTranAdvRspFromInterchange(msg, sink_save_data);
			}
		}
		else
		{
			recordEvent(
				new SinkHashtableRetrievalFailed(
					new String[] {msg.getField(11)},
					msg.toMsg()
				)
			);
			msg_to_tranmgr = null;
		}				
		return new Action(msg_to_tranmgr, null, null, null);
	}

	public Action processKeyRequestReqFromInterchange(IInterchange interchange, Iso8583 msg) throws Exception
	{
		Action action = new Action();
		
		// send 0810 response
		Iso8583Base24 msg_to_remote = constructNwrkMngMsgRspToRemote(msg);
		
		// read important parts of the 0800 msg
		String key_direction 		= msg.getField(53).substring(2,4);
		
		// The 0810 echoes the security control info, MAC fields and fields 120/123, and is put
		// into the action before any key exchange message that follows.
		msg_to_remote.copyFieldFrom(53	, msg);
		msg_to_remote.copyFieldFrom(64	, msg);
		msg_to_remote.copyFieldFrom(120	, msg);
		msg_to_remote.copyFieldFrom(123	, msg);
		msg_to_remote.copyFieldFrom(128	, msg);
		action.putMsgToRemote(msg_to_remote);
						
		boolean source_processing_done = false;
		boolean sink_processing_done = false;
		
		if (interchange.isSourceNode() && (("02".equals(key_direction)) || ("03".equals(key_direction))))
		{			
			// source node key update or both key update
			String key_type = msg.getField(53).substring(0, 2);			
			if ("00".equals(key_type))
			{
				// key type is working key
				Iso8583Base24 source_msg = constructSourceNodeExchangeKwpMsgToRemote(interchange);
				if (source_msg != null)
				{
					action.putMsgToRemote(source_msg);
					// The timer is identified by the outgoing message's fields 120 and 123
					// concatenated, so the response to this exchange must carry the same values.
					action.putTimerAction(
						new Action.Timer("source node key exchange", Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
								source_msg.getField(120)+
								source_msg.getField(123))
					);
					
					// record event
					recordEvent(
						new KeyExchangeInitiated(
							new AContext[] {new InterchangeContext(interchange.getName())},
							new String[] {"source node key (Issuer Working Key)"}
						)
					);
				}
			}
			else if ("01".equals(key_type))
			{			
				// key type is MAC key
				if (isMACingEnabled())
				{
					// initiate interchange source MAC key exchange, if possible
					Iso8583Base24 source_msg = constructSourceNodeExchangeKwaMsgToRemote(interchange);
					if (source_msg != null)
					{
						// sucessfully initiated the MAC key exchange
						action.putMsgToRemote(source_msg);
						action.putTimerAction(
							new Action.Timer("inbound mac key exchange", Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
									source_msg.getField(120)+
									source_msg.getField(123))
						);
						
						// record event
						recordEvent(
							new KeyExchangeInitiated(
								new AContext[] {new InterchangeContext(interchange.getName())},
								new String[] {"MAC key (Message Authentication Key)"}
							)
						);
					}
					else
					{
						// initiation of the MAC key exchange has failed
						recordEvent(
							new KeyExchangeFailed(
								new AContext[] {new InterchangeContext(interchange.getName())},
								new String[] {"MAC key (Message Authentication Key)"}
							)
						);
					}
				}
				else
				{
					// MAC not enabled, record an event that MAC key exchange cannot be initiated
					recordEvent(
						new MacKeyExchangeFailed(
							new AContext[] {new InterchangeContext(interchange.getName())}
						)
					);
				}				
			}
			else
			{
				// throw exception
				throw new XInvalidSecurityRelatedControlInfo(interchange_context, msg.getField(53), msg.toMsg());
			}
			// Set even when no exchange message was built or MACing is disabled. Those cases are
			// reported by their own events, not by response code 05.
			source_processing_done = true;
		}
		
		if (interchange.isSinkNode() && (("01".equals(key_direction)) || ("03".equals(key_direction))))
		{
			// sink node key update or both key update
			Iso8583Base24 sink_msg = constructSinkNodeExchangeKwpMsgToRemote(interchange);
			if (sink_msg != null)
			{
				action.putMsgToRemote(sink_msg);
				action.putTimerAction(
					new Action.Timer("sink node key exchange", Iso8583Base24.Constant.KEY_EXCHANGE_WAIT_TIME,
							sink_msg.getField(120)+
							sink_msg.getField(123))
				);
				
				// record event
				recordEvent(
					new KeyExchangeInitiated(
						new AContext[] {new InterchangeContext(interchange.getName())},
						new String[] {"sink node key (Acquirer Working Key)"}
					)
				);
			}
			sink_processing_done = true;
		}
		
		// Only reached when the key direction matched neither role of this interchange, for
		// example direction "02" on a sink-only node. The response then carries code 05.
		if (!source_processing_done && !sink_processing_done)
		{
			msg_to_remote.putField(39, "05");
		
			recordEvent(
				new InvalidSecurityRelatedControlInfo(
					new AContext[] {new InterchangeContext(interchange.getName())},
					new String[] {msg.getField(53)+" (Invalid Key Direction) "},
					msg.toMsg()
				)
			);			
			return action;
		}
		return action;
	}
	
	/**
	 * Changes are applied only when a crypto service message with MCL "ESM" is present. Direction
	 * "03" is not acted on here.
	 */
	public Action processChangeKeyReqRspFromInterchange(IInterchange interchange, Iso8583Base24 msg) throws XBelvidor
	{
		// update the respective variables only when the response code is not 00
		if ("00".equals(msg.getField(39)))
		{
			return new Action();
		}

		Hashtable csm = msg.getCryptoServiceMessage();
		if (csm == null)
			return new Action();

		String mcl = (String)csm.get("MCL");
		if ("ESM".equals(mcl))
		{
			// get key direction
			String key_direction = msg.getField(53).substring(2, 4);
			
			// The direction must match the node role. A "01" response on a source-only node
			// changes nothing.
			if ("01".equals(key_direction) && interchange.isSinkNode())
			{
				updateSinkVariablesFromCryptoServiceMessage(msg);
			}
			else if ("02".equals(key_direction) && interchange.isSourceNode())
			{
				updateSourceVariablesFromCryptoServiceMessage(msg);
			}
		}
		return new Action();
	}

	/**
	 * PIN management requests use their own mapping and skip all field construction below.
	 */
	public Iso8583Post processAtmTranReqFromInterchange(Iso8583 msg) throws Exception
	{
		Iso8583Post msg_to_tranmgr = null;
		
		if (isPinManagementMsgFromInterchange((Iso8583Base24)msg))
		{
			msg_to_tranmgr = constructPinManagementRequestToTranmgr(msg);
			return msg_to_tranmgr;
		}		
		
		// create the message to be sent to the transaction manager
		msg_to_tranmgr = new Iso8583Post();
		
		msg_to_tranmgr.putMsgType(msg.getMsgType());
		
		// field 4 transaction amount
		msg_to_tranmgr.copyFieldFrom(4, msg);
		
		// field 7 transmission date and time
		msg_to_tranmgr.copyFieldFrom(7, msg);
		
		// field 11 systems trace audit number
		msg_to_tranmgr.copyFieldFrom(11, msg);
		
		// field 12 local time
		msg_to_tranmgr.copyFieldFrom(12, msg);
		
		// field 13 local date
		msg_to_tranmgr.copyFieldFrom(13, msg);
		
		// field 23 card sequence number
		msg_to_tranmgr.copyFieldFrom(23, msg);
		
		// field 35 track 2 data
		msg_to_tranmgr.copyFieldFrom(35, msg);
		
		// field 49 transaction currency code
		msg_to_tranmgr.copyFieldFrom(49, msg);
		
		// field 100 receiving institution id code
		msg_to_tranmgr.copyFieldFrom(100, msg);
		
		constructProcessingCodeUnmodifiedToTranmgr			(msg, msg_to_tranmgr);
		constructPosEntryModeToTranmgr						(msg, msg_to_tranmgr);
		constructPosConditionCodeToTranmgr					(msg, msg_to_tranmgr);
		constructPosPinCaptureCodeToTranmgr					(msg, msg_to_tranmgr);
		constructAcquiringInstIdCodeToTranMgr				(msg, msg_to_tranmgr);
		constructRetrievalRefNrToTranmgr					(msg, msg_to_tranmgr);
		constructCardAcceptorTermIdToTranmgr				(msg, msg_to_tranmgr);
		constructCardAcceptorIdCodeToTranmgr				(msg, msg_to_tranmgr);
		constructPosCardAcceptorNameToTranmgr				(msg, msg_to_tranmgr);
		constructPinDataToTranmgr							(msg, msg_to_tranmgr);
		constructAdditionalAmountsToTranmgr					(msg, msg_to_tranmgr);
		constructATMEchoDataToTranmgr0200					(msg, msg_to_tranmgr);
		constructOriginalDataElementsToTranmgr				(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr						(msg, msg_to_tranmgr);
		constructAccountId2ToTranmgr						(msg, msg_to_tranmgr);
		constructPosDataCodeForAtmToTranmgr					(msg, msg_to_tranmgr);
		constructSourceSwitchKey							(msg, msg_to_tranmgr);
		constructOriginalKeyToTranmgr						(msg, msg_to_tranmgr);
		constructPosGeographicDataToTranmgr					(msg, msg_to_tranmgr);
		constructStructuredDataToTranmgr					(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSource						(msg, msg_to_tranmgr);

		return msg_to_tranmgr;
	}
	
	/**
	 * The processing code and switch key are taken from the saved sink record, not from the
	 * response. The response alone may not carry the values the transaction manager expects.
	 */
	public Iso8583Post processAtmTranReqRspFromInterchange(Iso8583 msg, Base24SinkSaveData sink_save_data) throws Exception
	{
		Iso8583Post msg_to_tranmgr = null;

		// PIN management responses are mapped separately and also need the saved sink record.
		if (isPinManagementMsgFromInterchange((Iso8583Base24)msg))
		{
			msg_to_tranmgr = constructPinManagementRequestResponseToTranmgr(msg, sink_save_data);
			return msg_to_tranmgr;
		}		
		
		// create the message to be sent to the transaction manager
		msg_to_tranmgr = new Iso8583Post();
		
		msg_to_tranmgr.putMsgType(msg.getMsgType());
		
		// copy the auth id response field into the new msg
		msg_to_tranmgr.copyFieldFrom(38, msg);		
				
		constructProcessingCodeFromSinkHashTableToTranmgr	(msg_to_tranmgr, sink_save_data);
		constructRspCodeToTranmgr							((Iso8583Base24)msg, msg_to_tranmgr);
		constructSinkAtmAdditionalAmountsToTranmgr			(msg, msg_to_tranmgr);
		constructEchoDataToTranmgr							(msg, msg_to_tranmgr);
		constructAccountId1ToTranmgr						(msg, msg_to_tranmgr);
		constructAccountId2ToTranmgr						(msg, msg_to_tranmgr);
		constructSwitchKeyFromSinkHashTableToTranmgr		(msg_to_tranmgr, sink_save_data);
		constructStructuredDataToTranmgr					(msg, msg_to_tranmgr);
		constructIccDataToTranmgrSink						(msg, msg_to_tranmgr);
		
		return msg_to_tranmgr;
	}
	
}
