package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.contexts.AcquirerContext;
import belvidor.core.eventrecorder.contexts.CardAcceptorContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.PanContext;
import belvidor.core.eventrecorder.contexts.TerminalContext;
import belvidor.core.eventrecorder.contexts.Track2Context;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.SoftwareFailure;
import belvidor.core.eventrecorder.events.TranmgrDeclineTransaction;
import belvidor.core.util.XBelvidor;

/**
 * This exception is thrown by the tranmgr 
 * when a transaction should be declined.
 */
public class XTmDeclineTran extends XBelvidor {
	/**
	 * Leaves this_tran null until a subclass calls init, so until then getRspCode returns null and
	 * initEventRecordContext adds no contexts.
	 */
	XTmDeclineTran() {
	} // allow sub-classes to call init() directly

	/**
	 * Records the response code and tran.db.card_seq_nr as the event details, and leaves the event
	 * class to be picked from the response code.
	 */
	XTmDeclineTran(Tran tran, String rsp_code) {
		this(tran, rsp_code, null, new String[] { rsp_code, tran.db.card_seq_nr });
	}

	public XTmDeclineTran(AuthorizingTranProxy tran, String rsp_code) {
		this(tran.getTran(), rsp_code);
	}

	/**
	 * Passes no details, so the chosen event record gets no setDetail calls.
	 */
	XTmDeclineTran(Tran tran, String rsp_code, Class event_class) {
		this(tran, rsp_code, event_class, null);
	}

	XTmDeclineTran(Tran tran, String rsp_code, Class event_class, String[] detail) {
		// The transaction fields are changed before the event record is built, so they stay
		// declined even if building the record fails.
		init(tran, rsp_code);

		AEventRecord event_record;
		try {
			if (event_class == null) {
				//
				// no event class given: pick one from the response code
				//
				if ("96".equals(rsp_code) || "06".equals(rsp_code)) {
					// Response codes 96 and 06 map to the system-malfunction decline event; the
					// class is loaded on first use and then cached in the static field.
					event_class = tranmgrDeclineTransactionSystemMalfunctionClass != null ? tranmgrDeclineTransactionSystemMalfunctionClass : (tranmgrDeclineTransactionSystemMalfunctionClass = loadClass("belvidor.core.eventrecorder.events.TranmgrDeclineTransactionSystemMalfunction"));
				} else {
					// Any other code, including a null one, maps to the plain decline event.
					event_class = tranmgrDeclineTransactionClass != null ? tranmgrDeclineTransactionClass : (tranmgrDeclineTransactionClass = loadClass("belvidor.core.eventrecorder.events.TranmgrDeclineTransaction"));
				}
			}

			// A failed instantiation, or a class that is not an AEventRecord, throws an Exception
			// that is caught below; a failed loadClass raises NoClassDefFoundError, which is an
			// Error and escapes this catch.
			event_record = (AEventRecord) event_class.newInstance();
			if (detail != null) {
				for (int i = 0; i < detail.length; i++) {
					// Detail i goes to slot i, so the order of the array fixes each detail's
					// position in the record.
					event_record.setDetail(i, detail[i]);
				}
			}
		} catch (Exception e) {
			// On any such failure a SoftwareFailure record carrying the exception takes the
			// decline record's place, so the exception still has a record.
			event_record = new SoftwareFailure(new AContext[] { new ExceptionContext(e) });
		}

		// Goes through setEventRecord so that the contexts and the Declined category are attached.
		setEventRecord(event_record);
		return;
	}

	public XTmDeclineTran(AuthorizingTranProxy tran, String rsp_code, Class event_class, String[] detail) {
		this(tran.getTran(), rsp_code, event_class, detail);
	}

	/**
	 * Returns the code passed to init, or null if init never ran.
	 */
	public String getRspCode() {
		return rsp_code;
	}


	public AEventRecord getEventRecord() {
		// The record is built here only when none was set; the ID test picks
		// TranmgrDeclineTransaction for that single base-class ID and otherwise falls back to the
		// base class record, and contexts are then attached.
		if (event_record == null) {
			if (getID() == -2147478573) {
				event_record = new TranmgrDeclineTransaction();
			} else {
				event_record = super.getEventRecord();
			}
			initEventRecordContext(event_record);
		}
		return event_record;
	}

	protected void setEventRecord(AEventRecord event_record) {
		// Contexts are added before the field is stored; the record is kept only in this class and
		// not passed to the base class, so it is read through this class's getEventRecord.
		initEventRecordContext(event_record);
		this.event_record = event_record;
		return;
	}

	public void reverseDecline() {
		// Restores the four fields saved by init(Tran, String), so it relies on init having run
		// and set this_tran and the saved values.
		this_tran.db.rsp_code_req_rsp = old_rsp_code;
		this_tran.db.stand_in = old_stand_in;
		this_tran.db.auth_reason = old_auth_reason;
		this_tran.db.auth_type = old_auth_type;
		return;
	}

	protected void initEventRecordContext(AEventRecord event) {
		// Without a transaction nothing is added, not even the Declined category.
		if (this_tran == null)
			return;

		//
		// transaction context
		//
		if (event.getContext(transactionContextClass != null ? transactionContextClass : (transactionContextClass = loadClass("belvidor.core.eventrecorder.contexts.TransactionContext"))) == null) {
			event.addContext(new TransactionContext(this_tran.db));
		}

		//
		// card context
		//
		if (event.getContext(cardContextClass != null ? cardContextClass : (cardContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardContext"))) == null) {
			// Card data is taken in this order: in-memory track 2, then stored track 2, then the
			// PAN; if all three are null, no card context is added.
			if (this_tran.mem.track2 != null) {
				event.addContext(new Track2Context(this_tran.mem.track2));
			} else if (this_tran.db.track2 != null) {
				event.addContext(new Track2Context(this_tran.db.track2));
			} else if (this_tran.db.pan != null) {
				event.addContext(new PanContext(this_tran.db.pan));
			}
		}

		//
		// message context
		//
		if (event.getContext(messageContextClass != null ? messageContextClass : (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext"))) == null) {
			event.addContext(new MessageContext(this_tran.db.msg_type));
		}

		//
		// source node context
		//
		if (this_tran.mem.source_node != null) {
			// Reached only when the transaction has a source node; the context comes from the node
			// object itself, as it does for the sink node below.
			if (event.getContext(sourceNodeContextClass != null ? sourceNodeContextClass : (sourceNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.SourceNodeContext"))) == null) {
				event.addContext(this_tran.mem.source_node.getAsContext());
			}
		}

		//
		// sink node context
		//
		if (this_tran.mem.sink_node != null) {
			if (event.getContext(sinkNodeContextClass != null ? sinkNodeContextClass : (sinkNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.SinkNodeContext"))) == null) {
				event.addContext(this_tran.mem.sink_node.getAsContext());
			}
		}

		//
		// acquiring context
		//
		if (this_tran.db.acquiring_inst != null) {
			if (event.getContext(acquirerContextClass != null ? acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext"))) == null) {
				// An acquirer known to Config.acquirer_mgr supplies its full context; an unknown
				// ID still gets a bare AcquirerContext that holds only the ID.
				Acquirer acquirer = Config.acquirer_mgr.get(this_tran.db.acquiring_inst);
				if (acquirer != null) {
					event.addContext(acquirer.getAsContext());
				} else {
					event.addContext(new AcquirerContext(this_tran.db.acquiring_inst));
				}
			}
		}

		//
		// card acceptor context
		//
		if (this_tran.db.card_acceptor_id_code != null) {
			if (event.getContext(cardAcceptorContextClass != null ? cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext"))) == null) {
				// The card acceptor uses the same fallback as the acquirer: a configured card
				// acceptor supplies its own context, otherwise only the ID is recorded.
				CardAcceptor card_acceptor = Config.card_acceptor_mgr.get(this_tran.db.card_acceptor_id_code);
				if (card_acceptor != null) {
					event.addContext(card_acceptor.getAsContext());
				} else {
					event.addContext(new CardAcceptorContext(this_tran.db.card_acceptor_id_code));
				}
			}
		}

		//
		// terminal context
		//
		if (this_tran.db.card_acceptor_term_id != null) {
			if (event.getContext(terminalContextClass != null ? terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext"))) == null) {
				event.addContext(new TerminalContext(this_tran.db.card_acceptor_term_id));
			}
		}

		//
		// exception context
		//
		if (event.getContext(exceptionContextClass != null ? exceptionContextClass : (exceptionContextClass = loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext"))) == null) {
			// The decline exception itself is recorded as the exception context.
			event.addContext(new ExceptionContext(this));
		}

		// Tags every record that reaches this point as Declined, whatever its event class.
		event.addCategory(Declined.getInstance());
		return;
	}

	private static Class loadClass(String s) {
		try {
			// Turns a missing class into the unchecked NoClassDefFoundError and keeps its message,
			// so the inline lazy loads need no try block.
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Builds the base class log parameters: four fixed transaction fields followed by msgs, with
	 * each null shown as <???>. For example, msgs {"A", null} gives six entries: source node,
	 * acquiring institution, card acceptor ID, terminal ID, "A" and "<???>". A null msgs gives
	 * only the four.
	 */
	protected void init(Tran tran, String rsp_code, int event_id, String[] msgs) {
		int i = 0;
		int nr_msgs = 0;
		int nr_parameters = 4;
		if (msgs != null) {
			nr_parameters += msgs.length;
			nr_msgs = msgs.length;
		}

		String[] log_parameters = new String[nr_parameters];
		log_parameters[i++] = tran.db.source_node;
		log_parameters[i++] = tran.db.acquiring_inst;
		log_parameters[i++] = tran.db.card_acceptor_id_code;
		log_parameters[i++] = tran.db.card_acceptor_term_id;

		 {
			for (int j = 0; i < nr_parameters && j < nr_msgs && msgs != null;) {
				log_parameters[i++] = msgs[j++];
			}
		}

		// Covers both null transaction fields and null message entries.
		for (i = 0; i < nr_parameters; i++) {
			if (log_parameters[i] == null) {
				log_parameters[i] = "<???>";
			}
		}

		init(event_id, log_parameters, null, tran, rsp_code);
		return;
	}

	protected void init(Tran tran, String rsp_code) {
		this.rsp_code = rsp_code;
		this_tran = tran;
		old_rsp_code = tran.db.rsp_code_req_rsp;
		old_stand_in = tran.db.stand_in;
		old_auth_reason = tran.db.auth_reason;
		old_auth_type = tran.db.auth_type;
		tran.db.rsp_code_req_rsp = rsp_code;
		if (tran.db.stand_in == 0) {
			tran.db.stand_in = 1;
			tran.db.auth_reason = "0";
			tran.db.auth_type = "0";
		}
	}

	protected void init(int event_id, String[] msgs, byte[] data, Tran tran, String rsp_code) {
		// The base class init runs first; the transaction is captured and changed after it.
		super.init(event_id, msgs, data);
		init(tran, rsp_code);
	}

	/**
	 * Null until setEventRecord stores a record or getEventRecord builds one.
	 */
	private AEventRecord event_record;
	private Tran this_tran;
	private String rsp_code = null;
	/**
	 * Values from before the decline, which reverseDecline writes back.
	 */
	private String old_rsp_code;
	private int old_stand_in;
	private String old_auth_reason;
	private String old_auth_type;

	/**
	 * Lazily loaded event and context classes: null until first use, then shared by every
	 * instance.
	 */
	private static Class tranmgrDeclineTransactionSystemMalfunctionClass;
	private static Class tranmgrDeclineTransactionClass;
	private static Class transactionContextClass;
	private static Class cardContextClass;
	private static Class messageContextClass;
	private static Class sourceNodeContextClass;
	private static Class sinkNodeContextClass;
	private static Class acquirerContextClass;
	private static Class cardAcceptorContextClass;
	private static Class terminalContextClass;
	private static Class exceptionContextClass;
}
