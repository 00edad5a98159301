package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrIgnoreNodeMsg;
import belvidor.core.message.bitmap.Iso8583;

/**
 * Authorizing node file update advice message handler.
 * 
 */
class EventHandlerAcquirerFileUpdateAdvice extends EventHandlerAdvReqMessage 
{

	// --------------------------------------------------------------------------
	// Handle Duplicates Methods
	// ---------------------------------------------------------------------------

	/**
	 * Handles a duplicate tran whose original tran is still being processed.
	 * Generates a negative response to the repeat message.
	 * 
	 * @param node
	 *            The node that sent the duplicate message
	 * @param orig_tran
	 *            The original tran for the duplicate message.
	 * @param repeat_msg
	 *            The original message received from the node
	 * @exception Exception
	 *                If an error occurs while trying to send the negative
	 *                response
	 */
	protected void handleRepeatDuplicate(Node node, Tran orig_tran, TranmgrMsg repeat_msg, XTmDuplicateTran e) throws Exception
	{
		// The base class handling runs first. The negative response below is sent in addition,
		// only for nodes that accept one.
		super.handleRepeatDuplicate(node, orig_tran, repeat_msg, e);

		// if the node differentiates duplicate messages, send a negative response
		// the original message. Otherwise, don't send anything. Eventually, the
		// original tran will complete and a response will be sent for that tran. In this
		// case, the node assumes that the last received response is the one for this
		// tran.
		if (node.respondToDuplicateMessages())
		{
			TranmgrMsg response_msg = orig_tran.getAcquirerFileUpdateAdvRsp();

			// Keeps the original tran's response code in private field 39 before field 39 is
			// overwritten.
			response_msg.putPrivField(39, response_msg.getField(39));
			response_msg.putField(39, "94");
			// Echoes the repeat message's field 59 so the node can match the response to the
			// message it just sent.
			response_msg.putField(59, repeat_msg.getField(59));
			
			sendToSourceNodeOrNotifyAuthorizer(orig_tran, response_msg, node);
		}
	}

	// -----------------------------------------------------------
	// Basic Methods
	// -----------------------------------------------------------
	
	private boolean isAdviceRequired(Tran tran) throws Exception
	{
		// No advice goes to a sink with auth capability 2 unless it asks to be notified for full
		// authorizations. It is also skipped when the source node may not update files.
		if (tran.mem.sink_node.getAuthCapability() == 2
			&& tran.mem.sink_node.shouldNotifyForFullAuth() == false)
		{
			return false;
		}
		
		if (!tran.mem.source_node.allowFileUpdates())
		{
			return false;
		}

		return true;
	}

	protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran) throws Exception
	{
		tran.db.msg_type = msg.getMsgType();
		tran.db.msg_class = msg.getMsgClass();

		tran.db.pan = msg.getField(2);
		tran.db.gmt_date_time = msg.getField(7);
		tran.db.source_node_sys_trace = msg.getField(11);
		// Starts equal to the source trace; setAdvSysTrace in respond assigns the sink's own value
		// when the advice is queued.
		tran.db.sink_node_adv_sys_trace = tran.db.source_node_sys_trace;
		tran.db.time_local = msg.getField(12);
		tran.db.date_local = msg.getField(13);
		tran.db.expiry_date = msg.getField(14);
		tran.db.card_seq_nr = msg.getField(23);

		tran.db.acquiring_inst = msg.getField(32);
		tran.db.forwarding_inst = msg.getField(33);
		tran.db.ret_ref_no = msg.getField(37);

		tran.db.rsp_code_rev = msg.getField(39);

		tran.db.card_acceptor_term_id = msg.getField(41);
		tran.db.card_acceptor_id_code = msg.getField(42);
		tran.db.card_acceptor_name_loc = msg.getField(43);

		tran.db.msg_reason_code_adv = msg.getField(56);
		tran.db.source_node_echo_data = msg.getField(59);

		tran.db.file_update_code = msg.getField(91);

		tran.db.receiving_inst = msg.getField(100);
		tran.db.file_update_name = msg.getField(101);

		tran.db.source_node_key = msg.getPrivField(2);
		tran.db.source_node_retention_data = msg.getPrivField(8);
		tran.db.source_node_additional_data = msg.getPrivField(9);
		tran.db.structured_data_req = msg.getPrivField(22);

		tran.db.sink_node_acquiring_inst = tran.db.acquiring_inst;
	}

	private void performLocalProcessing(TranmgrMsg msg, Tran tran) throws Exception
	{
		// The file-update permission is checked before the file name, so a disallowed node gets
		// "40" whatever file it names.
		if (!tran.mem.source_node.allowFileUpdates())
		{
			tran.db.rsp_code_req_rsp = "40";
			return;
		}

		// Exact, case-sensitive match. A null file name throws here and postAdvice turns it into
		// response code "29".
		if (!(tran.db.file_update_name.equals("HOTCARDS") 
			|| tran.db.file_update_name.equals("CARD_MANAGEMENT")))
		{
			tran.db.rsp_code_req_rsp = "24";
			return;
		}
		
		
		// pass the advice on to the authorizer
		tran.mem.authorizer.postAdvice(tran.getAuthorizingTranProxy(), msg);
	}
	
    /**
    * As these acquirer originated messages have no PCODE we create the route based 
    * on just MSG_TYPE of the request. 
    */
    protected void selectRoute( Tran tran ) throws Exception 
    {
        // Routing needs a tran type and accounts, and these messages carry no processing code, so
        // all three are fixed to "00" first.
        tran.db.tran_type   = "00";
        tran.db.from_account= "00";
        tran.db.to_account  = "00";
        
        super.selectRoute( tran );
    }

	protected EventHandlerRequestMessage.ProcessingExceptionHandler getProcessingExceptionHandler()
	{
		return new ProcessingExceptionHandler();
	}

	protected void processTran(TranmgrMsg msg, Tran tran) throws Exception
	{
		initTraceFlags(msg, tran);
		copyFieldsFromMsgToTran(msg, tran);
		initOtherDbFields(tran);
		completeTranInitialization(tran);
		initSourceNodeInfo(msg, tran);
		selectRoute(tran);
		initSinkNodeInfo(msg, tran);
		initTransmitCounter(tran);
		// postAdvice must run before respond, which reads the response code that local processing
		// may set.
		postAdvice(msg, tran);
		respond(tran);
		injectIfNecessary(msg, tran);
	}

	protected void respond(Tran tran) throws Exception
	{
		HotcardNotification notification = null;

		// A hotcard notification is built only for approved hotcard updates. Its codes overwrite
		// the tran's only for the HOTCARDS file.
		if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp) && tran.isHotcardUpdate())
			notification = new HotcardNotification(tran);

		if (notification != null && "HOTCARDS".equals(tran.db.file_update_name))
		{
			tran.db.rsp_code_rev = notification.getHoldResponseCode();
			tran.db.file_update_code = notification.getFileUpdateCode();
		}

		tran.mem.source_node.updateReconEntityInfo(tran, tran.msg);
		tran.setTraceMsgTypeSource(816);

		if (Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp) && isAdviceRequired(tran))
		{
			// State 5 with the store-and-forward queue forwards the advice to the sink. Otherwise
			// the tran is final (99) and goes straight into the cache.
			tran.db.state = 5;
			tran.mem.sink_node.setAdvSysTrace(tran);
			tran.mem.sfwd_queue.append(tran);
		} else
		{
			tran.db.state = 99;
			Config.tran_cache.insert(tran);
		}

		sendToSourceNodeOrNotifyAuthorizer(tran, tran.getAcquirerFileUpdateAdvRsp());

		// The notification runs after the response is sent, and its failures are only recorded, so
		// the node's response never depends on it.
		if(Iso8583.RspCode.isApprove(tran.db.rsp_code_req_rsp) && notification != null)
		{
			try
			{
				notification.performNotification(tran.db.source_node);
			} catch (Exception e)
			{
				EventRecorder.recordEvent(e);
			}
		}
	}

	protected void postAdvice(TranmgrMsg msg, Tran tran) throws Exception
	{
		try
		{
			// Neither exception escapes. A decline keeps its own response code, and anything else
			// becomes "29".
			performLocalProcessing(msg, tran);
		} 
		catch (XTmDeclineTran xtmdt)
		{
			EventRecorder.recordEvent(xtmdt.getEventRecord());
			EventRecorder.recordEvent(new TranmgrIgnoreNodeMsg(
				new AContext[] { 
					tran.mem.sink_node.getAsContext(),
					new MessageContext(msg.getMsgType()), 
					new TransactionContext(tran.db) }, new String[] { msg
					.getPrivField(2) }));
			tran.db.rsp_code_req_rsp = xtmdt.getRspCode();
		} 
		catch (Exception e)
		{
			EventRecorder.recordEvent(e);
			tran.db.rsp_code_req_rsp = "29";
		}
	}

	// ------------------------------------------------------
	// Nested Classes
	// ------------------------------------------------------
	/**
	 * Handles sending an appropriate response message if a processing exception
	 * occurs for an authorizing node file update advice tran
	 */
	class ProcessingExceptionHandler extends EventHandlerAdvReqMessage.ProcessingExceptionHandler
	{
		protected TranmgrMsg getRspMsg(Tran tran) throws Exception
		{
			return tran.getAcquirerFileUpdateAdvRsp();
		}

		/**
		 * A declined file update advice never produces an advice to the sink node.
		 */
		protected boolean isSinkNodeAdviceRequiredForDeclinedReq(Tran tran) throws Exception
		{
			return false;
		}
	}
}
