/*
 * Base for handlers of incoming advice requests. Its exception handler zeroes the impact amounts
 * and aborts the transaction in the cache with state 5 and a response code. It records a decline
 * event, and answers the sender only when a subclass supplies a response message. The class also
 * injects the message when the transaction asks for it and starts the transmit counter in its
 * advice form.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrAdviceDeclinedByTm;

abstract class EventHandlerAdvReqMessage extends EventHandlerRequestMessage
{
	class ProcessingExceptionHandler extends EventHandlerRequestMessage.ProcessingExceptionHandler
	{
		protected void zeroAmounts(TranmgrMsg msg, Tran tran)
		{
			tran.zeroImpactAmounts();
		}

		/**
		 * Returning null means no response is sent; subclasses with a response message override
		 * this.
		 */
		protected TranmgrMsg getRspMsg(Tran tran) throws Exception
		{
			return null;
		}

		protected void respondToSourceNode(TranmgrMsg msg, Tran tran, Node node, int rsp_msg_type) 
			throws Exception
		{
			TranmgrMsg rsp_msg = getRspMsg(tran);

			/*
			 * Some advice types don't have a response
			 */
			if (rsp_msg == null)
			{
				return;
			}
			// the advice is answered with the code it was declined with, as it is stored
			rsp_msg.putField(39, tran.db.rsp_code_req_rsp);

			// Source nodes go through the path that may notify the authorizer instead; any other
			// node is sent the response directly.
			if (node instanceof SourceNode)
			{
				sendToSourceNodeOrNotifyAuthorizer(tran, rsp_msg, node);
			}
			else
			{
				node.send(tran, rsp_msg);
			}
		}

		protected void updateTranInDB(Tran tran, Throwable ex, int rsp_msg_type) throws Exception
		{
			// 96 is used for any failure except XTmDeclineTran, which carries its own response
			// code.
			String rsp_code = "96";

			if (ex instanceof XTmDeclineTran)
			{
				rsp_code = ((XTmDeclineTran) ex).getRspCode();
			}

			// The abort records both the request message type and the response message type it
			// would have been answered with.
			Config.tran_cache.abort(
				tran, 
				5, 
				rsp_code, 
				tran.db.msg_type, 
				rsp_msg_type);

			EventRecorder.recordEvent(
				new TranmgrAdviceDeclinedByTm(
					new AContext[] {new NodeContext(tran.db.source_node), new TransactionContext(tran.db)},
					new String[] {rsp_code} ));
		}
	}

	// Protected ===============================================================

	protected void injectIfNecessary(TranmgrMsg msg, Tran tran) throws Exception
	{
		if (tran.shouldInjectMessage())
		{
			InjectedMessageHandler injector = getInjector();
			
			injector.inject(tran, msg);
		}
	}

	protected void initTransmitCounter(Tran tran)
	{
		tran.initTransmitCounterForAdvice();		
	}

 	protected EventHandlerRequestMessage.ProcessingExceptionHandler getProcessingExceptionHandler()
	{
		// A new handler is created on each call, so no state carries over between failures.
		return new ProcessingExceptionHandler();
	}
}
