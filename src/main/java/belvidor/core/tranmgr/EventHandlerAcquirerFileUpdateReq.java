package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrIgnoreNodeMsg;

/**
 * Processes request messages received from authorizing nodes
 * 
 */
class EventHandlerAcquirerFileUpdateReq extends EventHandlerReqReqMessage
{
	/*
	 * Builds message to be sent from Tranmgr to Authorizing Node
	 */
	protected TranmgrMsg buildOnlineMsg(Tran tran) throws Exception
	{
		return tran.getAcquirerFileUpdateReq(true);
	}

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
		// The base class handling runs first. The negative response below is sent only for nodes
		// that accept one.
		super.handleRepeatDuplicate(node, orig_tran, repeat_msg, e);

		// if the node differentiates duplicate messages, send a negative response
		// the original message. Otherwise, don't send anything. Eventually, the
		// original tran will complete and a response will be sent for that tran. In this
		// case, the node assumes that the last received response is the one for this
		// tran.
		if (node.respondToDuplicateMessages())
		{
			TranmgrMsg response_msg = orig_tran.getAcquirerFileUpdateReqRsp();

			response_msg.putPrivField(39, response_msg.getField(39));
			response_msg.putField(39, "94");
			response_msg.putField(59, repeat_msg.getField(59));
			// Track 2 (35) and track 1 (45) are echoed from the repeat message, along with field
			// 59, rather than taken from the original tran.
			response_msg.putField(35, repeat_msg.getField(35));
			response_msg.putField(45, repeat_msg.getField(45));

			sendToSourceNodeOrNotifyAuthorizer(orig_tran, response_msg, node);
		}
	}

	protected void copyFieldsFromMsgToTran(TranmgrMsg msg, Tran tran) throws Exception
	{
		tran.db.msg_type = msg.getMsgType();
		tran.db.msg_class = msg.getMsgClass();

		tran.db.pan = msg.getField(2);
		tran.db.gmt_date_time = msg.getField(7);
		tran.db.source_node_sys_trace = msg.getField(11);

		tran.db.time_local = msg.getField(12);
		tran.db.date_local = msg.getField(13);
		tran.db.expiry_date = msg.getField(14);

		tran.db.pos_entry_mode = msg.getField(22);
		tran.db.card_seq_nr = msg.getField(23);
		tran.db.pos_condition_code = msg.getField(25);
		tran.db.pos_pin_capture_code = msg.getField(26);

		tran.db.acquiring_inst = msg.getField(32);
		tran.db.forwarding_inst = msg.getField(33);
		tran.db.track2 = msg.getField(35);
		tran.db.ret_ref_no = msg.getField(37);
		tran.db.rsp_code_rev = msg.getField(39);
		tran.db.card_acceptor_term_id = msg.getField(41);
		tran.db.card_acceptor_id_code = msg.getField(42);
		tran.db.card_acceptor_name_loc = msg.getField(43);
		tran.mem.source_node_pin_data = msg.getField(52);

		tran.db.msg_reason_code_req_in = msg.getField(56);
		tran.db.source_node_echo_data = msg.getField(59);

		tran.db.file_update_code = msg.getField(91);

		tran.db.receiving_inst = msg.getField(100);
		tran.db.file_update_name = msg.getField(101);

		tran.db.pos_data_code = msg.getField(123);

		tran.db.source_node_key = msg.getPrivField(2);
		tran.db.source_node_retention_data = msg.getPrivField(8);
		tran.db.source_node_additional_data = msg.getPrivField(9);

		tran.db.record_id = msg.getPrivField(21);
		tran.db.structured_data_req = msg.getPrivField(22);
		tran.mem.american_express_cid = msg.getPrivField(28);
		
		tran.db.track1 = msg.getField(45);
	}

	protected void selectRoute(Tran tran) throws Exception
	{
		// Routes through the payments engine instead of the inherited route selection.
		Config.route_mgr.applyRouteToPaymentsEngine(tran);
	}
	
	protected void initTransmitCounter( Tran tran )
	{
        // Uses the request counter, not the advice counter the advice handlers use.
        tran.initTransmitCounterForRequest();	
        
	}

    /**
    * Processes an authorizing node request message.
    *
    * @param msg The message received from the source node.
    * @param tran The tran that corresponds to this request.
    *
    * @exception Exception If an error occurs while processing the request
    */
    public void processTran(TranmgrMsg msg, Tran tran) throws Exception
    {
		// Only XTmDeclineTran is handled here; any other exception propagates to the caller.
		try
		{
	        initTraceFlags(msg, tran);

	        copyFieldsFromMsgToTran( msg, tran );

	        initOtherDbFields( tran );
	        completeTranInitialization( tran );

	        initSourceNodeInfo( msg, tran );

	        selectRoute( tran );

	        initSinkNodeInfo( msg, tran );
	        initTransmitCounter( tran );

	        // Local approval is answered now. Otherwise the request is forwarded to the sink and
	        // answered when its response arrives.
	        if (attemptLocalAuthorization( msg, tran ))
	        {
	            // tran approved locally.
	            injectOrRespond( msg, tran );
	        }
	        else
	        {
	            // forward tran online
	            injectOrSendOnline( msg, tran );
	        }
	        
		} catch (XTmDeclineTran e)
		{
			EventRecorder.recordEvent(e);
			EventRecorder.recordEvent(new TranmgrIgnoreNodeMsg(new AContext[] {
					new NodeContext(tran.db.source_node), new MessageContext(msg.getMsgType()),
					new TransactionContext(tran.db), new ExceptionContext(e) }, new String[] { msg
					.getPrivField(2) }));

			// respond to node only if the source node is known
			if (tran.mem.source_node != null) 
			{
				tran.setTraceMsgTypeSource(784);
				sendToSourceNodeOrNotifyAuthorizer(tran, tran.getAcquirerFileUpdateReqRsp());
			}
		}
    }
    
    /** 
    * Sets the tran's state and inserts it into the tran cache. Then sends
    * a response to the node.
    *
    * @param tran The tran being processed.
    *
    * @exception Exception If an error occurs while updating the tran cache
    *            or sending the response.
    */
    protected void respond( Tran tran ) throws Exception
    {    	        
		tran.setTraceMsgTypeSource( 784 );
        // The state is set and the tran cached before the response is sent.
        tran.db.state=99;
        Config.tran_cache.insert(tran);
        sendToSourceNodeOrNotifyAuthorizer(tran, tran.getAcquirerFileUpdateReqRsp());
        
    }
}
