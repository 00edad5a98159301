/*
 * Common base for timeout handlers: processTimeout runs the subclass's processTran and then
 * records a timeout event carrying card acceptor, terminal, node, transaction and message
 * contexts, plus a Declined category when the stored response code is a decline.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.TerminalIdContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrTransactionTimeout;
import belvidor.core.extract.ATranProxy;
import belvidor.core.message.bitmap.Iso8583;

abstract class EventHandlerTimeout extends EventHandler {
	
	/**
	 * Any Throwable is recorded and not rethrown; since recordEvent follows processTran, a failed
	 * transaction produces only the exception record, not the timeout event.
	 */
	public final void processTimeout(Tran tran) {
		try {
			processTran(tran);		
			recordEvent(tran);
		} catch (Throwable e) {
			EventRecorder.recordEvent (e);
		}
	}
	
	/**
	 * A null tran yields a bare event with no context. Source and sink node contexts are added
	 * only when the event does not already hold that context class.
	 */
	protected void recordEvent(Tran tran) {
		AEventRecord event = new TranmgrTransactionTimeout();

        if (tran != null) {
            CardAcceptor card_acceptor = Config.card_acceptor_mgr.get(tran.db.card_acceptor_id_code);

			if (card_acceptor != null) {
				event.addContext(card_acceptor.getAsContext());
			}

            if (tran.db.card_acceptor_term_id != null) {
                event.addContext(new TerminalIdContext (tran.db.card_acceptor_term_id));
			}
			
			// The context class is looked up by name once and kept in the static field for later
			// calls.
			if (tran.mem.source_node != null && 
					event.getContext(sourceNodeContextClass == null ?
						sourceNodeContextClass = classForName(
						"belvidor.core.eventrecorder.contexts.SourceNodeContext")
						: sourceNodeContextClass) == null) {
				event.addContext(tran.mem.source_node.getAsContext());
			}
			
			if (tran.mem.sink_node != null && 
					event.getContext(sinkNodeContextClass == null ?
						sinkNodeContextClass = classForName(
						"belvidor.core.eventrecorder.contexts.SinkNodeContext")
						: sinkNodeContextClass) == null) {
				event.addContext(tran.mem.sink_node.getAsContext());
			}
			
			ATranProxy tran_proxy = tran.getTranProxy();
			
			if (tran_proxy != null) {
				event.addContext(new TransactionContext(tran_proxy));
				event.addContext(new MessageContext(tran_proxy.getMsgType()));
			}
			
            if (tran.db.getRspCodeReqRsp() != null && Iso8583.RspCode.isDecline(tran.db.getRspCodeReqRsp())) {
				event.addCategory(Declined.getInstance());
			}
		}

		EventRecorder.recordEvent(event);
	}
	
	protected void initTraceFlags(Tran tran) {
        tran.mem.clearTraceFlags();
	}
	
	protected abstract void processTran(Tran tran) throws Exception;
	
	private static Class sourceNodeContextClass;
	
	private static Class sinkNodeContextClass;
	
	/**
	 * A missing class surfaces as NoClassDefFoundError, an Error rather than a checked exception,
	 * which processTimeout's Throwable catch still records.
	 */
	private static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
