package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.util.Convert;

/**
 * Superclass for all event handlers that handle messages.
 */
abstract class EventHandlerMessage extends EventHandler {

	/**
	 * A null tran ends processing silently. tran_pointer hands the tran back to processMsg's catch
	 * block, so failures inside processTran are recorded with transaction context. A failure
	 * inside initTran leaves it null.
	 */
	protected void process(Node node, TranmgrMsg msg, Tran[] tran_pointer) throws Exception {
		Tran tran = initTran(node, msg);
		if (tran == null) {
			return;
		}
		tran_pointer[0] = tran;

		processTran(msg, tran);
	}


	protected void handleProcessingException(
		TranmgrMsg msg, Tran tran, Node node, Throwable e) {
		// The default is not to do anything, but subclasses may override this method.
	}

	/**
	 * Perform tran initialisation or retrieval
	 */
	protected Tran initTran(Node node, TranmgrMsg msg) throws Exception {
		validateNode(node);
		return createTran(node, msg);
	}

	/**
	 * Initialize all the trace flags based on information found in the
	 * msg, node, etc.
	 */
	protected void initTraceFlags(TranmgrMsg msg, Tran tran) {
		// clear all flags just in case we are working on a tran object that someone else has touched
		tran.mem.clearTraceFlags();

		// Set flag of receiving message type
		int msg_type = msg.getMsgType();
		tran.setTraceMsgTypeIn(msg_type);

		return;
	}

	/**
	 * Catches every Throwable, including Errors, so nothing escapes to the caller. Recording
	 * happens before the subclass hook runs.
	 */
	public final void processMsg(Node node, TranmgrMsg msg) {
		// wrap everything in a catch-all for robust error handling.
		// you never know; maybe there is a software bug!
		Tran[] tran_pointer = new Tran[1];
		int msg_type = msg.getMsgType();

		try {
			process(node, msg, tran_pointer);
		} catch (Throwable e) {
			recordProcessingException(msg, tran_pointer[0], node, e);
			handleProcessingException(msg, tran_pointer[0], node, e);
		}
	}

	protected abstract void validateNode(Node node);
	/**
	 * Turns the checked ClassNotFoundException into an unchecked error, so the lazy lookups below
	 * need no throws clause.
	 */
	private static  Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Filled on first use without locking. Concurrent first calls each store the same Class
	 * object.
	 */
	private static  Class messageContextClass, transactionContextClass, nodeContextClass;

	/**
	 * A context is added only when the event lacks one of that class, so contexts attached where
	 * the exception was raised are kept.
	 */
	protected void recordProcessingException(TranmgrMsg msg, Tran tran, Node node, Throwable e) {
		AEventRecord event_record = EventRecorder.constructEventRecord(e);

		if (msg != null && event_record.getContext(
			(messageContextClass != null? messageContextClass:  (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")))
		) == null) {
			event_record.addContext(
				new MessageContext(msg.getMsgType())
			);
		}

		if (tran != null && event_record.getContext(
			(transactionContextClass != null? transactionContextClass: (transactionContextClass = loadClass("belvidor.core.eventrecorder.contexts.TransactionContext"))
		)) == null) {
			event_record.addContext(
				new TransactionContext(tran.db)
			);
		}

		if (node != null && event_record.getContext(
			(nodeContextClass != null? nodeContextClass:  (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")))
		) == null) {
			event_record.addContext(
				node.getAsContext()
			);
		}

		if (event_record.getData() == null) {
			// No data supplied with the event, so simply insert the raw bytes
			event_record.setData(msg.getBinaryData());
		}

		EventRecorder.recordEvent(event_record);
	}


	/**
	 * Instantiate or retrieve the Tran object to which the message
	 * relates.  Depending on the message, this will either retrieve
	 * the Tran object from cache, from a database, or it will create
	 * a new Tran object with initial information completed.
	 */
	protected abstract Tran createTran(Node node, TranmgrMsg msg) throws Exception;

	/**
	 * Process the message. Look up the transaction to determine
	 * the next appropriate step for processing the message.
	 */
	protected abstract void processTran(TranmgrMsg msg, Tran tran) throws Exception;

	/**
	 * Without field 37, the reference number comes from tran_nr. If the conversion yields more
	 * than 12 characters, only the rightmost 12 are kept, e.g. "12345678901234" becomes
	 * "345678901234".
	 */
	protected void completeTranInitialization(Tran tran) throws Exception {
		// generate own retrieval reference number if not in message
		if (tran.db.ret_ref_no == null) {
			String ret_ref_no = tran.convertLongToString(tran.db.tran_nr, 12);
			if (ret_ref_no.length() > 12) {
				ret_ref_no = ret_ref_no.substring(ret_ref_no.length() - 12);
			}
			tran.db.ret_ref_no = ret_ref_no;
		}

		// ensure AVS data is proper length for database
		if (tran.db.address_verification_data != null) {
			if (tran.db.address_verification_data.length() < 9) {
				tran.db.address_verification_data = Convert.resize(
					tran.db.address_verification_data, 9, ' ', true
				);
			} else if (tran.db.address_verification_data.length() > 9 &&
				tran.db.address_verification_data.length() < 29) {

				tran.db.address_verification_data = Convert.resize(
					tran.db.address_verification_data, 29, ' ', true
				);
			}
		}

		// Runs last, after all db fields have their final values.
		tran.mem.init();
	}
}
