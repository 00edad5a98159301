package belvidor.core.tranmgr;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import belvidor.core.card.AccountParameters;
import belvidor.core.card.CardScheme;
import belvidor.core.card.ICard;
import belvidor.core.card.TotalsGroup;
import belvidor.core.env.SystemProperties;
import belvidor.core.extract.ATranProxy;
import belvidor.core.extract.TranProxyImpl;
import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ReplacementAmounts;
import belvidor.core.message.bitmap.RoutingInfo;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.util.Convert;
import belvidor.core.util.Mutex;
import belvidor.core.util.Processor;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.xml.iccdata.IccData;

/**
 * A transaction of the transaction manager: its database record (db), what is known of it only in
 * memory (mem) and the last message received for it (msg). It is locked by one processor thread at
 * a time; a lock taken on a processor thread is released with that thread's other resources at the
 * end of the event.
 */
public class Tran extends Mutex
{
	public DatabaseImage db = new DatabaseImage();
	public MemoryImage mem = new MemoryImage();
	public SensitiveDataHandler sdh = new SensitiveDataHandler();
	public TranmgrMsg msg = null;
	/**
	 * Cleared by the cache when it drops the transaction, so that a thread that waited for the
	 * lock knows to look the transaction up again.
	 */
	public boolean in_cache = false;

	private boolean inserted = false;
	private int transmit_counter = 0;
	private int transmit_limit = 0;
	private AuthorizingTranProxy authorizing_tran_proxy = null;
	private boolean control_node_notification_indicated = false;
	private boolean sink_node_advice_indicated = false;
	private boolean sink_node_reversal_indicated = false;

	public Tran()
	{
	}

	public Tran(long tran_nr, String source_node, String source_node_key)
	{
		db.tran_nr = tran_nr;
		db.source_node = source_node;
		db.source_node_key = source_node_key;
	}

	/**
	 * A new transaction for a message from a node: the source key is the message's switch key.
	 */
	public Tran(long tran_nr, Node source_node, TranmgrMsg msg) throws Exception
	{
		this(tran_nr, source_node.getNodeName(), msg.getPrivField(2));
		if (source_node instanceof SourceNode)
			mem.source_node = (SourceNode) source_node;
		this.msg = msg;
	}

	// ------------------------------------------------------------------------------------------
	// Locking
	// ------------------------------------------------------------------------------------------

	/**
	 * On a processor thread the lock is also registered as one of the thread's resources.
	 */
	public void getExclusiveLock()
	{
		super.getExclusiveLock();
		if (Processor.thread_resources.get(Thread.currentThread()) != null)
			Processor.addResource(this);
	}

	/**
	 * Releases the lock before the end of the event and forgets it as a resource of the thread.
	 */
	public void releaseLock()
	{
		if (Processor.thread_resources.get(Thread.currentThread()) != null)
			Processor.removeResource(this);
		release();
	}

	public TranLockingInfoSnapshot getLockingInfoSnapshot()
	{
		return new TranLockingInfoSnapshot(this);
	}

	public String getStatus()
	{
		return State.getDescription(db.state) + "(" + db.state + ")";
	}

	// ------------------------------------------------------------------------------------------
	// Database life cycle
	// ------------------------------------------------------------------------------------------

	public boolean hasBeenInserted()
	{
		return inserted;
	}

	public void markAsInserted()
	{
		inserted = true;
	}

	public void markAsNotInserted()
	{
		inserted = false;
	}

	/**
	 * Moves the transaction to the ERROR state, keeping the state it was in so that it can be
	 * resubmitted as that state.
	 */
	public void abort(int reason, String rsp_code)
	{
		db.abort_time = new java.sql.Timestamp(System.currentTimeMillis());
		db.abort_reason = reason;
		db.abort_state = db.state;
		db.abort_rsp_code = rsp_code;
		db.state = State.ERROR;
	}

	// ------------------------------------------------------------------------------------------
	// Proxies and keys
	// ------------------------------------------------------------------------------------------

	public ATranProxy getTranProxy()
	{
		return db;
	}

	public AuthorizingTranProxy getAuthorizingTranProxy()
	{
		if (authorizing_tran_proxy == null)
			authorizing_tran_proxy = new AuthorizingTranProxy(this);
		return authorizing_tran_proxy;
	}

	/**
	 * The key the sink node knows the transaction by: its number, as TranCache looks it up.
	 */
	public String getSinkNodeSwitchKey()
	{
		return String.valueOf(db.tran_nr);
	}

	public String getTranRefNr()
	{
		return getSinkNodeSwitchKey();
	}

	/**
	 * Null when the transaction has no original.
	 */
	public String getOriginalTranRefNr()
	{
		Tran original_tran = mem.getOriginalTran();
		return (original_tran == null) ? null : original_tran.getTranRefNr();
	}

	/**
	 * The transaction with the given reference number, locked.
	 */
	public Tran getTran(String tran_ref_nr) throws Exception
	{
		return Config.tran_cache.getWithSinkNodeKey(tran_ref_nr);
	}

	public String getReservedFundsAuthRefNr()
	{
		return getTranRefNr();
	}

	/**
	 * Funds are reserved under the original authorisation; without an original, under this one.
	 */
	public String getReservedFundsAuthRefNrOriginalTran()
	{
		String original_ref_nr = getOriginalTranRefNr();
		return (original_ref_nr == null) ? getReservedFundsAuthRefNr() : original_ref_nr;
	}

	public String getRetrievalReferenceNumber()
	{
		return db.ret_ref_no;
	}

	/**
	 * The number in decimal, zero padded on the left to at least length digits.
	 */
	public String convertLongToString(long value, int length)
	{
		String s = String.valueOf(value);
		return (s.length() >= length) ? s : Convert.resize(s, length, '0', false);
	}

	/**
	 * Today's date as MMDD, the form of the conversion date fields.
	 */
	public String getConversionDate()
	{
		return new SimpleDateFormat("MMdd").format(new Date());
	}

	public String getCustomerId()
	{
		return mem.cardholder_info;
	}

	/**
	 * The institution that issued the card, as the receiving institution names it.
	 */
	public String getCardIssuer()
	{
		return db.receiving_inst;
	}

	public String getNodeToInjectAt()
	{
		return mem.node_to_inject_at;
	}

	public boolean shouldInjectMessage()
	{
		return mem.node_to_inject_at != null;
	}

	// ------------------------------------------------------------------------------------------
	// Original transaction
	// ------------------------------------------------------------------------------------------

	/**
	 * Finds the original named by the original key (and node, by default this transaction's
	 * source node). Throws XTmOriginalTranNotFound when it is not there.
	 */
	public void retrieveOriginalTranInfo() throws Exception
	{
		mem.source_node_original_tran_nr = -1;
		if (db.source_node_original_key == null)
			return;
		Tran original_tran = mem.getOriginalTran();
		if (original_tran == null)
			throw new XTmOriginalTranNotFound(this);
		mem.source_node_original_tran_nr = original_tran.db.tran_nr;
	}

	/**
	 * Takes the authorisation profile and the original data elements from the original.
	 */
	public void initOriginalTranInfo() throws Exception
	{
		Tran original_tran = mem.getOriginalTran();
		if (original_tran == null)
			return;
		db.auth_reason = original_tran.db.auth_reason;
		db.auth_type = original_tran.db.auth_type;
		initSinkNodeOriginalTranInfo(original_tran);
	}

	/**
	 * The original data elements the sink node knows original_tran by (an advice by its advice trace).
	 */
	public void initSinkNodeOriginalTranInfo(Tran original_tran) throws Exception
	{
		db.sink_node_original_data = new OriginalDataElements(original_tran.db.msg_type,
			Iso8583.MsgType.isRequestAdvice(original_tran.db.msg_type) ? original_tran.db.sink_node_adv_sys_trace
				: original_tran.db.sink_node_req_sys_trace,
			original_tran.db.gmt_date_time,
			original_tran.db.sink_node_acquiring_inst,
			original_tran.db.sink_node_forwarding_inst).toString();
	}

	// ------------------------------------------------------------------------------------------
	// Initialisation of fields
	// ------------------------------------------------------------------------------------------

	/**
	 * Fills the PAN, expiry date and service restriction code from TRACK 2 where the message did
	 * not carry them.
	 */
	public void initOtherDbFields() throws Exception
	{
		if (db.track2 == null)
			return;
		Track2 track2 = new Track2(db.track2);
		if (db.pan == null)
			db.pan = track2.getPan();
		if (db.expiry_date == null)
			db.expiry_date = track2.getExpiryDate();
		if (db.service_restriction_code == null)
			db.service_restriction_code = track2.getServiceRestrictionCode();
	}

	/**
	 * Takes the PIN code, CVV and card sequence number from the discretionary data of TRACK 2,
	 * where the card scheme places them.
	 */
	public void initCardFields() throws Exception
	{
		CardScheme card = mem.acq_card;
		Track2 track2 = db.getTrack2();
		if (card == null || track2 == null)
			return;
		String discretionary_data = track2.getDiscretionaryData();
		mem.pin_code = card.getPinCode(discretionary_data);
		mem.cvv = card.getCvv(discretionary_data);
		if (db.card_seq_nr == null)
			db.card_seq_nr = card.getCardSeqNr(discretionary_data);
	}

	/**
	 * A CVV2 or address that was sent but not verified is reported as such in the response.
	 */
	public void initCardAndAddressVerificationResults()
	{
		if (mem.cvv2 != null && db.card_verification_result == null)
			db.card_verification_result = "P";
		if (db.address_verification_data != null && db.address_verification_result == null)
			db.address_verification_result = "U";
	}

	// ------------------------------------------------------------------------------------------
	// Amounts
	// ------------------------------------------------------------------------------------------

	public void zeroApprovedAmounts()
	{
		db.amount_tran_approved = 0;
		db.amount_cash_approved = 0;
		db.source_node_amount_approved = 0;
		db.source_node_cash_approved = 0;
		db.sink_node_amount_approved = 0;
		db.sink_node_cash_approved = 0;
	}

	public void zeroFinalAmountsAndNetFees()
	{
		db.amount_tran_final = 0;
		db.amount_cash_final = 0;
		db.source_node_amount_final = 0;
		db.source_node_cash_final = 0;
		db.sink_node_amount_final = 0;
		db.sink_node_cash_final = 0;
		db.fee_tran_net = 0;
		db.source_node_fee_net = 0;
		db.sink_node_fee_net = 0;
	}

	public void zeroImpactAmounts()
	{
		db.amount_tran_impact = 0;
		db.source_node_amount_impact = 0;
		db.sink_node_amount_impact = 0;
	}

	// ------------------------------------------------------------------------------------------
	// Predicates
	// ------------------------------------------------------------------------------------------

	public boolean isGoodsAndServicesWithCashBack()
	{
		return "09".equals(db.tran_type);
	}

	public boolean isZeroValueTransaction()
	{
		return db.amount_tran_requested == 0;
	}

	/**
	 * Chip transactions follow the sink node's setting for EMV transactions.
	 */
	public boolean shouldAdviseZeroValues()
	{
		return isIccChipTransaction() ? mem.sink_node.shouldAdviseDeclinedOrZeroValueEMVTrans()
			: mem.sink_node.shouldAdviseDeclinedOrZeroValueTrans();
	}

	public boolean isIccChipTransaction()
	{
		return db.isIccChipTransaction();
	}

	/**
	 * PAN entry mode 80: the chip could not be read and the magnetic stripe was.
	 */
	public boolean isIccFallbackToMagstripeTransaction()
	{
		PosEntryMode pos_entry_mode = db.getPosEntryMode();
		return pos_entry_mode != null && "80".equals(pos_entry_mode.getPanEntryMode());
	}

	public boolean isUcafTransaction()
	{
		return db.ucaf_data_req != null;
	}

	public boolean is3dSecureTransaction()
	{
		return mem.secure_3d_data != null;
	}

	/**
	 * Declined for an incorrect PIN (55) or for too many PIN tries (75).
	 */
	public boolean isPinFailure()
	{
		return "55".equals(db.rsp_code_req_rsp) || "75".equals(db.rsp_code_req_rsp);
	}

	public boolean isHotcardUpdate()
	{
		return "HOTCARDS".equals(db.file_update_name) || "CARD_MANAGEMENT".equals(db.file_update_name);
	}

	public boolean isBudget()
	{
		return "80".equals(db.tran_type);
	}

	/**
	 * Card present as the POS data code says; without one, when the card's track was read.
	 */
	public boolean cardPresent()
	{
		PosDataCode pos_data_code = db.getPosDataCode();
		return (pos_data_code != null) ? "1".equals(pos_data_code.getCardPresent()) : db.track2 != null;
	}

	public boolean wasStandinDone()
	{
		return db.stand_in != 0;
	}

	/**
	 * A stand-in authoriser decides on one account: not on transfers or payments.
	 */
	public boolean isStandinAllowedForThisTranType()
	{
		return db.tran_type != null && !Iso8583.TranType.isTransfer(db.tran_type)
			&& !Iso8583.TranType.isPayment(db.tran_type);
	}

	/**
	 * A financial transaction that completes an original one, and so carries no card data.
	 */
	public boolean isTranFinancialCompletion()
	{
		return db.source_node_original_key != null && db.msg_class == 2;
	}

	public boolean isTranNonFinancialCompletion()
	{
		return db.source_node_original_key != null && db.msg_class != 2 && db.msg_class != 4;
	}

	// ------------------------------------------------------------------------------------------
	// ICC data
	// ------------------------------------------------------------------------------------------

	public IccData getRequestIccData() throws XBelvidor
	{
		return db.getIccDataReq();
	}

	public void setRequestIccData(IccData icc_data) throws XBelvidor
	{
		db.setIccDataReq(icc_data);
	}

	public IccData getResponseIccData()
	{
		return db.getIccDataRsp();
	}

	public void setResponseIccData(IccData icc_data) throws XBelvidor
	{
		db.setIccDataRsp(icc_data);
	}

	/**
	 * From its message form; null clears it.
	 */
	public void setResponseIccData(String icc_data) throws XBelvidor
	{
		if (icc_data == null)
			db.setIccDataRsp(null);
		else
			db.putIccDataRsp(icc_data);
	}

	public String getResponseIccDataString()
	{
		return db.getIccDataRspAsString();
	}

	// ------------------------------------------------------------------------------------------
	// Transmissions
	// ------------------------------------------------------------------------------------------

	public void initTransmitCounterForRequest()
	{
		transmit_counter = 0;
		transmit_limit = mem.sink_node.getTransmitLimit();
	}

	/**
	 * Advices are sent until they are answered when the sink node sets no limit (0).
	 */
	public void initTransmitCounterForAdvice()
	{
		transmit_counter = 0;
		transmit_limit = mem.sink_node.getSfwdTransmitLimit();
		if (transmit_limit == 0)
			transmit_limit = Integer.MAX_VALUE;
	}

	public void incTransmitCounter()
	{
		transmit_counter++;
	}

	public boolean shouldRetransmit()
	{
		return transmit_counter < transmit_limit;
	}

	// ------------------------------------------------------------------------------------------
	// Trace time stamps
	// ------------------------------------------------------------------------------------------

	/**
	 * Stamps the message received by the transaction manager; the message, when given, becomes
	 * the transaction's last message.
	 */
	public void setTraceMsgTypeIn(int msg_type, TranmgrMsg msg)
	{
		if (msg != null)
			this.msg = msg;
		setTraceMsgTypeIn(msg_type);
	}

	public void setTraceMsgTypeIn(int msg_type)
	{
		mem.trace_msg_type_in = msg_type;
		traceTimestamp(msg_type, true, true);
	}

	public int getTraceMsgTypeIn()
	{
		return mem.trace_msg_type_in;
	}

	/**
	 * Stamps a message sent to the source node.
	 */
	public void setTraceMsgTypeSource(int msg_type)
	{
		traceTimestamp(msg_type, false, true);
	}

	/**
	 * Stamps a message sent to the sink node.
	 */
	public void setTraceMsgTypeSink(int msg_type)
	{
		traceTimestamp(msg_type, false, true);
	}

	public java.sql.Timestamp getReceiveTimestamp(int msg_type)
	{
		return traceTimestamp(msg_type, true, false);
	}

	public java.sql.Timestamp getSentTimestamp(int msg_type)
	{
		return traceTimestamp(msg_type, false, false);
	}

	public long getSourceRequestResponseTime()        { return elapsed(db.in_req, db.out_req_rsp); }
	public long getSourceAdviceResponseTime()         { return elapsed(db.in_adv, db.out_adv_rsp); }
	public long getSourceReversalResponseTime()       { return elapsed(db.in_rev, db.out_rev_rsp); }
	public long getSourceReconAdviceResponseTime()    { return elapsed(db.in_recon_adv, db.out_recon_adv_rsp); }
	public long getSinkRequestResponseTime()          { return elapsed(db.out_req, db.in_req_rsp); }
	public long getSinkAdviceResponseTime()           { return elapsed(db.out_adv, db.in_adv_rsp); }
	public long getSinkReversalResponseTime()         { return elapsed(db.out_rev, db.in_rev_rsp); }
	public long getSinkReconAdviceResponseTime()      { return elapsed(db.out_recon_adv, db.in_recon_adv_rsp); }

	/**
	 * Milliseconds from one stamp to the other; 0 while either is missing.
	 */
	private static long elapsed(java.sql.Timestamp from, java.sql.Timestamp to)
	{
		return (from == null || to == null) ? 0 : to.getTime() - from.getTime();
	}

	/**
	 * The time stamp of a message of the given type received (in) or sent (out) by the
	 * transaction manager, set to now first when set is true. Requests and advices come in from
	 * the source node and go out to the sink node; responses the other way. Types that have no
	 * time stamp give null.
	 */
	private java.sql.Timestamp traceTimestamp(int msg_type, boolean in, boolean set)
	{
		java.sql.Timestamp now = new java.sql.Timestamp(System.currentTimeMillis());
		boolean rsp = Iso8583.MsgType.isResponse(msg_type);
		switch (Timestamp.getTimestamp(msg_type))
		{
			case Timestamp.REQUEST:
				if (set) { if (in) { if (rsp) db.in_req_rsp = now; else db.in_req = now; } else { if (rsp) db.out_req_rsp = now; else db.out_req = now; } }
				return in ? (rsp ? db.in_req_rsp : db.in_req) : (rsp ? db.out_req_rsp : db.out_req);
			case Timestamp.ADVICE:
				if (set) { if (in) { if (rsp) db.in_adv_rsp = now; else db.in_adv = now; } else { if (rsp) db.out_adv_rsp = now; else db.out_adv = now; } }
				return in ? (rsp ? db.in_adv_rsp : db.in_adv) : (rsp ? db.out_adv_rsp : db.out_adv);
			case Timestamp.COMPLETION:
				if (set) { if (in) { if (rsp) db.in_cmp_rsp = now; else db.in_cmp = now; } else { if (rsp) db.out_cmp_rsp = now; else db.out_cmp = now; } }
				return in ? (rsp ? db.in_cmp_rsp : db.in_cmp) : (rsp ? db.out_cmp_rsp : db.out_cmp);
			case Timestamp.REVERSAL:
				if (set) { if (in) { if (rsp) db.in_rev_rsp = now; else db.in_rev = now; } else { if (rsp) db.out_rev_rsp = now; else db.out_rev = now; } }
				return in ? (rsp ? db.in_rev_rsp : db.in_rev) : (rsp ? db.out_rev_rsp : db.out_rev);
			case Timestamp.RECON_ADVICE:
				if (set) { if (in) { if (rsp) db.in_recon_adv_rsp = now; else db.in_recon_adv = now; } else { if (rsp) db.out_recon_adv_rsp = now; else db.out_recon_adv = now; } }
				return in ? (rsp ? db.in_recon_adv_rsp : db.in_recon_adv) : (rsp ? db.out_recon_adv_rsp : db.out_recon_adv);
			case Timestamp.ACTIVATION_ADVICE:
				if (set) { if (in) { if (rsp) db.in_activ_adv_rsp = now; else db.in_activ_adv = now; } else { if (rsp) db.out_activ_adv_rsp = now; else db.out_activ_adv = now; } }
				return in ? (rsp ? db.in_activ_adv_rsp : db.in_activ_adv) : (rsp ? db.out_activ_adv_rsp : db.out_activ_adv);
			case Timestamp.NOTIFICATION:
				// Notifications only go out to the control node and only their responses come in.
				if (set) { if (in && rsp) db.in_notify_adv_rsp = now; else if (!in && !rsp) db.out_notify_adv = now; }
				return (in && rsp) ? db.in_notify_adv_rsp : (!in && !rsp) ? db.out_notify_adv : null;
			default:
				return null;
		}
	}

	// ------------------------------------------------------------------------------------------
	// Follow-up messages: control node notification, sink node advice and reversal
	// ------------------------------------------------------------------------------------------

	public void indicateControlNodeNotification()	{ control_node_notification_indicated = true; }
	public boolean isControlNodeNotificationIndicated()	{ return control_node_notification_indicated; }
	public void indicateSinkNodeAdvice()			{ sink_node_advice_indicated = true; }
	public boolean isSinkNodeAdviceIndicated()		{ return sink_node_advice_indicated; }
	public void indicateSinkNodeReversal()			{ sink_node_reversal_indicated = true; }
	public boolean isSinkNodeReversalIndicated()	{ return sink_node_reversal_indicated; }

	/**
	 * The control node answered the notification.
	 */
	public boolean isControlNodeNotificationCompleted()
	{
		return db.in_notify_adv_rsp != null;
	}

	public SinkNode getControlNode()
	{
		return mem.control_node;
	}

	public boolean isControlNode(String node_name)
	{
		return node_name != null && node_name.equals(db.control_node);
	}

	/**
	 * A control node watches the transactions of this source and sink node pair.
	 */
	public boolean isControlNodeNotificationRequired()
	{
		return mem.control_node != null;
	}

	public boolean isControlNodeNotificationRequiredForDeclinedReq()
	{
		return mem.control_node != null && mem.control_node.shouldAdviseDeclinedOrZeroValueTrans();
	}

	/**
	 * A reversal is notified where its original was.
	 */
	public boolean isControlNodeReversalNotificationRequired(Tran original_tran)
	{
		return mem.control_node != null && original_tran != null && isControlNode(original_tran.db.control_node);
	}

	/**
	 * Queues the notification on the control node's store and forward queue.
	 */
	public void sendControlNodeNotification() throws Exception
	{
		db.in_notify_adv_rsp = null;
		mem.control_node.getStoreAndForwardQueue().append(this);
	}

	/**
	 * The sink node that authorises with the transaction manager's authoriser and is not told of
	 * each authorisation knows of the transaction only through the authoriser.
	 */
	public boolean isConceptualSinkNodeAdvRequired() throws Exception
	{
		return mem.sink_node.getAuthCapability() == 2 && !mem.sink_node.shouldNotifyForFullAuth();
	}

	/**
	 * The sink node is advised of what the transaction manager decided for it: a stand-in, or
	 * every authorisation when it asks to be told of them. Declines and zero amounts only when it
	 * asks for those.
	 */
	public boolean isSinkNodeAdviceRequiredForAuthOrTranReq() throws Exception
	{
		if (!wasStandinDone() && !(mem.sink_node.getAuthCapability() == 2 && mem.sink_node.shouldNotifyForFullAuth()))
			return false;
		if (isZeroValueTransaction() || !Iso8583.RspCode.isApprove(db.rsp_code_req_rsp))
			return shouldAdviseZeroValues();
		return true;
	}

	public boolean isSinkNodeAdviceRequiredForDeclinedReq() throws Exception
	{
		return mem.sink_node != null && !isConceptualSinkNodeAdvRequired() && shouldAdviseZeroValues();
	}

	/**
	 * A request the sink node did not answer is reversed there, when it reverses such requests.
	 */
	public boolean isSinkNodeReversalRequiredForAuthOrTranReq()
	{
		return db.out_req != null && db.in_req_rsp == null && mem.sink_node.shouldReverseInflightTrans();
	}

	/**
	 * With online draft capture a sink node that takes completions waits for one: of a request it
	 * did not answer, the transaction manager tells it with one. A sink node that takes negative
	 * completions only (reversals) is sent a reversal instead.
	 */
	public boolean isSinkNodeCompletionRequiredForTranReq()
	{
		return db.draft_capture == Route.DraftCapture.ONLINE && db.out_req != null && db.in_req_rsp == null
			&& mem.sink_node.getCompletionIndicator() != Node.CmpInd.NEGATIVE;
	}

	/**
	 * With online draft capture an approved request waits for the source node's completion.
	 */
	public boolean isSourceNodeCompletionRequiredForTranReq()
	{
		return db.draft_capture == Route.DraftCapture.ONLINE && Iso8583.RspCode.isApprove(db.rsp_code_req_rsp);
	}

	public boolean wasAdviceSentForTran()
	{
		return db.out_adv != null;
	}

	/**
	 * The sink node knows of the original when it was advised of it, or sent it and did not
	 * decline it.
	 */
	public boolean isReversalRequiredForOriginalTran()
	{
		Tran original_tran = mem.getOriginalTran();
		if (original_tran == null)
			return false;
		if (original_tran.wasAdviceSentForTran())
			return true;
		return original_tran.db.out_req != null && (original_tran.db.in_req_rsp == null
			|| Iso8583.RspCode.isApprove(original_tran.db.rsp_code_req_rsp));
	}

	/**
	 * The queues that may hold the transaction: its sink node's and its control node's.
	 */
	public Vector getApplicableStoreAndForwardQueues()
	{
		Vector sfwd_queues = new Vector();
		if (mem.sfwd_queue != null)
			sfwd_queues.addElement(mem.sfwd_queue);
		if (mem.control_node != null && mem.control_node.getStoreAndForwardQueue() != null)
			sfwd_queues.addElement(mem.control_node.getStoreAndForwardQueue());
		return sfwd_queues;
	}

	/**
	 * Stops waiting for the transaction's messages on the queues other than the one that
	 * answered for it (which finishes with it itself); what still waits is not sent once the
	 * transaction is aborted.
	 */
	public void removeFromApplicableStoreAndForwardQueues(StoreAndForwardQueue answering_queue) throws Exception
	{
		Vector sfwd_queues = getApplicableStoreAndForwardQueues();
		for (int i = 0; i < sfwd_queues.size(); i++)
		{
			StoreAndForwardQueue sfwd_queue = (StoreAndForwardQueue) sfwd_queues.elementAt(i);
			if (sfwd_queue != answering_queue && sfwd_queue.isTranInFlight(this))
				sfwd_queue.abortTranInFlight(this, false);
		}
	}

	// ------------------------------------------------------------------------------------------
	// Messages
	// ------------------------------------------------------------------------------------------

	// Requests to the sink node; first_send false gives the repeat.
	public TranmgrMsg getAuthReq(boolean first_send) throws Exception				{ return getSinkMsg(first_send ? 0x0100 : 0x0101); }
	public TranmgrMsg getTranReq(boolean first_send) throws Exception				{ return getSinkMsg(first_send ? 0x0200 : 0x0201); }
	public TranmgrMsg getAcquirerFileUpdateReq(boolean first_send) throws Exception	{ return getSinkMsg(first_send ? 0x0300 : 0x0301); }
	public TranmgrMsg getRevReq(boolean first_send) throws Exception				{ return getSinkAdv(first_send ? 0x0400 : 0x0401, db.sink_node_req_sys_trace, db.rsp_code_rev, db.msg_reason_code_rev); }
	public TranmgrMsg getAdminReq(boolean first_send) throws Exception				{ return getSinkMsg(first_send ? 0x0600 : 0x0601); }
	public TranmgrMsg getNwrkMngReq(boolean first_send) throws Exception			{ return getSinkMsg(first_send ? 0x0800 : 0x0801); }

	// Responses to the source node.
	public TranmgrMsg getAuthReqRsp() throws Exception				{ return getSourceRsp(0x0110, db.rsp_code_req_rsp); }
	public TranmgrMsg getAuthAdvRsp() throws Exception				{ return getSourceRsp(0x0130, "00"); }
	public TranmgrMsg getTranReqRsp() throws Exception				{ return getSourceRsp(0x0210, db.rsp_code_req_rsp); }
	public TranmgrMsg getTranCompletionRsp() throws Exception		{ return getSourceRsp(0x0212, "00"); }
	public TranmgrMsg getTranAdvRsp() throws Exception				{ return getSourceRsp(0x0230, "00"); }
	public TranmgrMsg getAcquirerFileUpdateReqRsp() throws Exception	{ return getSourceRsp(0x0310, db.rsp_code_req_rsp); }
	public TranmgrMsg getAcquirerFileUpdateAdvRsp() throws Exception	{ return getSourceRsp(0x0330, db.rsp_code_req_rsp); }
	public TranmgrMsg getIssuerFileUpdateAdvRsp() throws Exception	{ return getSourceRsp(0x0332, db.rsp_code_req_rsp); }
	public TranmgrMsg getRevReqRsp() throws Exception				{ return getSourceRsp(0x0410, db.rsp_code_req_rsp); }
	public TranmgrMsg getRevAdvRsp() throws Exception				{ return getSourceRsp(0x0430, "00"); }
	public TranmgrMsg getAcquirerReconAdvRsp() throws Exception		{ return getSourceRsp(0x0530, db.rsp_code_req_rsp); }
	public TranmgrMsg getAdminReqRsp() throws Exception				{ return getSourceRsp(0x0610, db.rsp_code_req_rsp); }
	public TranmgrMsg getAdminAdvRsp() throws Exception				{ return getSourceRsp(0x0630, "00"); }
	public TranmgrMsg getNwrkMngReqRsp() throws Exception			{ return getSourceRsp(0x0810, db.rsp_code_req_rsp); }

	// What the store and forward queues deliver; first_send false gives the repeat.
	public TranmgrMsg getAuthAdv(boolean first_send) throws Exception				{ return getSinkAdv(first_send ? 0x0120 : 0x0121, db.sink_node_adv_sys_trace, db.rsp_code_req_rsp, db.msg_reason_code_adv); }
	public TranmgrMsg getTranCompletion(boolean first_send) throws Exception		{ return getSinkAdv(first_send ? 0x0202 : 0x0203, db.sink_node_req_sys_trace, db.rsp_code_cmp, db.msg_reason_code_rev); }
	public TranmgrMsg getTranAdv(boolean first_send) throws Exception				{ return getSinkAdv(first_send ? 0x0220 : 0x0221, db.sink_node_adv_sys_trace, db.rsp_code_req_rsp, db.msg_reason_code_adv); }
	public TranmgrMsg getAcquirerFileUpdateAdv(boolean first_send) throws Exception	{ return getSinkAdv(first_send ? 0x0320 : 0x0321, db.sink_node_adv_sys_trace, db.rsp_code_req_rsp, db.msg_reason_code_adv); }
	// A file update advice carries the hold response code (kept in rsp_code_rev) in field 39, as it came in.
	public TranmgrMsg getIssuerFileUpdateAdv(boolean first_send) throws Exception	{ return getSinkAdv(first_send ? 0x0322 : 0x0323, db.sink_node_adv_sys_trace, db.rsp_code_rev, db.msg_reason_code_adv); }
	public TranmgrMsg getRevAdv(boolean first_send) throws Exception				{ return getSinkAdv(first_send ? 0x0420 : 0x0421, db.sink_node_rev_sys_trace, db.rsp_code_rev, db.msg_reason_code_rev); }
	public TranmgrMsg getAcquirerReconAdv(boolean first_send) throws Exception		{ return getSinkAdv(first_send ? 0x0520 : 0x0521, db.sink_node_adv_sys_trace, db.rsp_code_req_rsp, db.msg_reason_code_adv); }
	public TranmgrMsg getAdminAdv(boolean first_send) throws Exception				{ return getSinkAdv(first_send ? 0x0620 : 0x0621, db.sink_node_adv_sys_trace, db.rsp_code_req_rsp, db.msg_reason_code_adv); }

	/**
	 * The notification of the transaction's class to the control node: 9120, 9220, 9420, 9620.
	 */
	public TranmgrMsg getControlNodeNotification(boolean first_send) throws Exception
	{
		boolean reversal = db.msg_class == 4;
		return getSinkAdv((first_send ? 0x9020 : 0x9021) | (db.msg_class << 8), db.sink_node_req_sys_trace,
			reversal ? db.rsp_code_rev : db.rsp_code_req_rsp, reversal ? db.msg_reason_code_rev : db.msg_reason_code_adv);
	}

	/**
	 * A message telling the sink node what became of the transaction: the response code and
	 * reason, the original data elements, and the final amounts where they differ.
	 */
	private TranmgrMsg getSinkAdv(int msg_type, String sys_trace, String rsp_code, String reason_code) throws Exception
	{
		TranmgrMsg msg = getSinkMsg(msg_type);
		msg.putField(11, sys_trace);
		msg.putField(38, db.auth_id_rsp);
		msg.putField(39, rsp_code);
		msg.putField(56, reason_code);
		msg.putField(90, db.sink_node_original_data);
		if (db.amount_tran_final != db.amount_tran_requested)
			msg.putReplacementAmounts(new ReplacementAmounts(db.amount_tran_final, db.sink_node_amount_final,
				db.fee_tran_net, db.sink_node_fee_net));
		return msg;
	}

	/**
	 * The transaction as the sink node knows it: its trace number, institutions, settlement
	 * amounts and PIN, keyed by the transaction number.
	 */
	private TranmgrMsg getSinkMsg(int msg_type) throws Exception
	{
		TranmgrMsg msg = getMsg(msg_type);
		msg.putField(11, db.sink_node_req_sys_trace);
		msg.putField(32, db.sink_node_acquiring_inst);
		msg.putField(33, db.sink_node_forwarding_inst);
		if (db.sink_node_conversion_rate != null)
		{
			msg.putAmount(5, db.sink_node_amount_requested);
			msg.putField(9, db.sink_node_conversion_rate);
			msg.putField(16, db.sink_node_date_conversion);
			msg.putSignedFee(29, db.sink_node_fee_original);
			msg.putSignedFee(31, db.sink_node_fee_proc);
			msg.putField(50, db.sink_node_currency_code);
		}
		msg.putField(52, mem.sink_node_pin_data);
		msg.putField(53, mem.sink_node_security_info);
		msg.putField(56, db.msg_reason_code_req_out);
		msg.putField(59, db.sink_node_echo_data);
		msg.putAdditionalAmounts(mem.additional_amounts);
		msg.putField(70, db.network_mng_info_code);
		msg.putPrivField(2, getSinkNodeSwitchKey());
		msg.putRoutingInfo(new RoutingInfo(db.source_node, db.sink_node, db.source_node_sys_trace,
			db.sink_node_req_sys_trace, db.totals_group));
		msg.putPrivField(8, db.sink_node_retention_data);
		msg.putPrivField(10, mem.cvv2);
		msg.putPrivField(11, (mem.source_node_original_tran_nr == -1) ? null : String.valueOf(mem.source_node_original_tran_nr));
		msg.putPrivField(18, mem.validation_data);
		msg.putPrivField(20, db.orig_auth_date_settle_req);
		msg.putPrivField(22, db.structured_data_req);
		msg.putPrivField(25, db.icc_data_req);
		msg.putPrivField(28, mem.american_express_cid);
		msg.putPrivField(29, mem.secure_3d_data);
		msg.putPrivField(32, db.ucaf_data_req);
		return msg;
	}

	/**
	 * The response to the source node's message: its own trace number, institutions, amounts,
	 * echo data and key, with what was decided for it.
	 */
	private TranmgrMsg getSourceRsp(int msg_type, String rsp_code) throws Exception
	{
		TranmgrMsg msg = getMsg(msg_type);
		if (db.currency_code_tran != null)
			msg.putAmount(4, db.amount_tran_approved);
		msg.putField(11, db.source_node_sys_trace);
		msg.putField(15, db.source_node_date_settlement);
		msg.putField(32, db.acquiring_inst);
		msg.putField(33, db.forwarding_inst);
		if (db.source_node_currency_code != null)
		{
			msg.putAmount(5, db.source_node_amount_approved);
			msg.putField(9, db.source_node_conversion_rate);
			msg.putField(16, db.source_node_date_conversion);
			msg.putSignedFee(29, db.source_node_fee_net);
			msg.putSignedFee(31, db.source_node_fee_proc);
			msg.putField(50, db.source_node_currency_code);
		}
		msg.putField(38, db.auth_id_rsp);
		msg.putField(39, rsp_code);
		msg.putField(44, db.additional_rsp_data);
		msg.putField(48, mem.additional_data);
		msg.putAdditionalAmounts((mem.balances != null) ? mem.balances : mem.additional_amounts);
		msg.putField(58, db.authorizing_inst);
		msg.putField(59, db.source_node_echo_data);
		msg.putField(90, db.source_node_original_data);
		msg.putPrivField(2, db.source_node_key);
		msg.putRoutingInfo(new RoutingInfo(db.source_node, db.sink_node, db.source_node_sys_trace,
			db.sink_node_req_sys_trace, db.totals_group));
		msg.putPrivField(8, db.source_node_retention_data);
		msg.putPrivField(9, mem.sink_node_additional_data);
		msg.putPrivField(11, db.source_node_original_key);
		msg.putPrivField(17, mem.cardholder_info);
		msg.putPrivField(20, db.orig_auth_date_settle_rsp);
		msg.putPrivField(22, db.structured_data_rsp);
		msg.putPrivField(25, getResponseIccDataString());
		msg.putPrivField(26, db.source_node_original_node);
		msg.putPrivField(31, db.issuer_network_id);
		msg.putPrivField(32, mem.ucaf_data_rsp);
		return msg;
	}

	/**
	 * The fields that are the same to both nodes: card, terminal, transaction amounts and data.
	 */
	private TranmgrMsg getMsg(int msg_type) throws Exception
	{
		TranmgrMsg msg = new TranmgrMsg();
		msg.putMsgType(msg_type);
		msg.putField(2, db.pan);
		msg.putProcessingCode(db.getProcessingCode());
		if (db.currency_code_tran != null)
		{
			msg.putAmount(4, db.amount_tran_requested);
			msg.putSignedFee(28, db.fee_tran_original);
			msg.putSignedFee(30, db.fee_tran_proc);
			msg.putField(49, db.currency_code_tran);
		}
		msg.putField(7, db.gmt_date_time);
		msg.putField(12, db.time_local);
		msg.putField(13, db.date_local);
		msg.putField(14, db.expiry_date);
		msg.putField(18, db.merchant_type);
		msg.putField(22, db.pos_entry_mode);
		msg.putField(23, db.card_seq_nr);
		msg.putField(25, db.pos_condition_code);
		msg.putField(26, db.pos_pin_capture_code);
		msg.putField(27, db.auth_id_rsp_length);
		msg.putField(35, db.track2);
		msg.putField(37, db.ret_ref_no);
		msg.putField(40, db.service_restriction_code);
		msg.putField(41, db.card_acceptor_term_id);
		msg.putField(42, db.card_acceptor_id_code);
		msg.putField(43, db.card_acceptor_name_loc);
		msg.putField(45, db.track1);
		msg.putField(57, db.auth_life_cycle);
		msg.putField(67, db.extended_payment_code);
		msg.putField(98, db.payee);
		msg.putField(91, db.file_update_code);
		msg.putField(100, db.receiving_inst);
		msg.putField(101, db.file_update_name);
		msg.putField(102, db.account_id_1);
		msg.putField(103, db.account_id_2);
		msg.putField(123, db.pos_data_code);
		msg.putPrivField(4, db.pos_data);
		msg.putPrivField(5, db.service_station_data);
		msg.putAuthProfile(db.getAuthProfile());
		msg.putPrivField(7, db.check_data);
		msg.putPrivField(12, db.terminal_owner);
		msg.putPrivField(13, db.pos_geographic_data);
		msg.putPrivField(14, db.sponsor_bank);
		msg.putPrivField(15, db.address_verification_data);
		msg.putPrivField(16, db.address_verification_result);
		msg.putPrivField(19, db.bank_details);
		msg.putPrivField(21, db.record_id);
		msg.putPrivField(23, db.payee_name_and_address);
		msg.putPrivField(24, db.payer_account);
		msg.putPrivField(27, db.card_verification_result);
		msg.putPrivField(30, db.secure_3d_result);
		msg.putPrivField(33, db.extended_tran_type);
		msg.putAccountTypeQualifiers(db.getAccountTypeQualifiers());
		msg.putPrivField(35, db.acquirer_network_id);
		return msg;
	}

	// ------------------------------------------------------------------------------------------
	// Nested classes
	// ------------------------------------------------------------------------------------------

	/**
	 * The states of ITran.State, with the descriptions of the extract API.
	 */
	public static class State extends ITran.State
	{
		public static String getDescription(int state)
		{
			return TranProxyImpl.State.getDescription(state);
		}

		public static boolean isAwaitingNotificationRsp(int state)
		{
			return TranProxyImpl.State.isAwaitingNotificationRsp(state);
		}

		/**
		 * The states in which a message waits in a store and forward queue for its response.
		 */
		public static boolean isSfwdState(int state)
		{
			switch (state)
			{
				case WF_CMP_RSP:
				case WF_REV_ADV_RSP:
				case WF_ADV_RSP:
				case WF_RECONCILE_ADV_RSP:
				case WF_ACTIVATE_ADV_RSP:
				case WF_WF_ADMIN_ADV_RSP:
					return true;
				default:
					return false;
			}
		}
	}

	/**
	 * Descriptions of the abort reasons of the extract API.
	 */
	public static class AbortReason
	{
		public static String getDescription(int abort_reason)
		{
			switch (abort_reason)
			{
				case TranProxyImpl.AbortReason.COULD_NOT_ALLOC_RESOURCES:	return "COULD_NOT_ALLOC_RESOURCES";
				case TranProxyImpl.AbortReason.SFWD_RSP_ERROR:				return "SFWD_RSP_ERROR";
				case TranProxyImpl.AbortReason.ABORTED_BY_OPERATOR:			return "ABORTED_BY_OPERATOR";
				case TranProxyImpl.AbortReason.AGED_AND_INCOMPLETE:			return "AGED_AND_INCOMPLETE";
				case TranProxyImpl.AbortReason.SFWD_UNDELIVERABLE:			return "SFWD_UNDELIVERABLE";
				case TranProxyImpl.AbortReason.ADV_DECLINED_BY_TM:			return "ADV_DECLINED_BY_TM";
				default:													return "UNKNOWN";
			}
		}
	}

	/**
	 * The kinds of time stamp a transaction keeps, one pair (message and its response) each.
	 */
	public static class Timestamp
	{
		static final int REQUEST = 1;
		static final int ADVICE = 3;
		static final int COMPLETION = 5;
		static final int REVERSAL = 7;
		static final int RECON_ADVICE = 9;
		static final int ACTIVATION_ADVICE = 11;
		static final int NOTIFICATION = 13;

		/**
		 * The kind of a message type and of its response, e.g. REQUEST for 0200 and 0210,
		 * COMPLETION for 0202 and 0212, NOTIFICATION for 9220 and 9230.
		 */
		public static int getTimestamp(int msg_type)
		{
			if ((msg_type & 0xFF00) == 0x9900)
				return ACTIVATION_ADVICE;
			if ((msg_type & 0xF000) == 0x9000)
				return NOTIFICATION;
			int msg_class = (msg_type >> 8) & 0xF;
			if (msg_class == 4)
				return REVERSAL;
			if (msg_class == 5)
				return RECON_ADVICE;
			if (Iso8583.MsgType.isRequestAdvice(msg_type) || Iso8583.MsgType.isAdviceResponse(msg_type))
				return ADVICE;
			if (msg_class == 2 && (msg_type & 0x0002) != 0)
				return COMPLETION;
			return REQUEST;
		}
	}

	/**
	 * Who holds the transaction's lock, and since when, at the time it was taken.
	 */
	public static class TranLockingInfoSnapshot
	{
		private long tran_nr;
		private Thread locking_thread;
		private long lock_time;

		TranLockingInfoSnapshot(Tran tran)
		{
			tran_nr = tran.db.tran_nr;
			locking_thread = tran.getExclusiveLockThread();
			lock_time = tran.getExclusiveLockAcquisitionTime();
		}

		public String toString(long now)
		{
			if (locking_thread == null)
				return "Transaction " + tran_nr + " is not locked";
			return "Transaction " + tran_nr + " locked by thread " + locking_thread.getName()
				+ " for " + (now - lock_time) + " ms";
		}
	}

	/**
	 * The transaction's database record: the columns of the extract API's transaction, and the
	 * few that only the transaction manager keeps.
	 */
	public static class DatabaseImage extends TranProxyImpl
	{
		/**
		 * The tracks as stored, masked when the data is desensitized.
		 */
		public String desensitized_track1 = null;
		public String desensitized_track2 = null;
		public String network_mng_info_code = null;

		// The parsed forms are built from the public fields on every call, since those are
		// assigned directly.

		public Track2 getTrack2()
		{
			try { return (track2 == null) ? null : new Track2(track2); }
			catch (XFieldUnableToConstruct e) { return null; }
		}

		public PosEntryMode getPosEntryMode()
		{
			try { return (pos_entry_mode == null) ? null : new PosEntryMode(pos_entry_mode); }
			catch (XFieldUnableToConstruct e) { return null; }
		}

		public PosDataCode getPosDataCode()
		{
			try { return (pos_data_code == null) ? null : new PosDataCode(pos_data_code); }
			catch (XFieldUnableToConstruct e) { return null; }
		}

		public PosGeographicData getPosGeographicData()
		{
			try { return (pos_geographic_data == null) ? null : new PosGeographicData(pos_geographic_data); }
			catch (XFieldUnableToConstruct e) { return null; }
		}

		public ServiceRestrictionCode getServiceRestrictionCode()
		{
			try { return (service_restriction_code == null) ? null : new ServiceRestrictionCode(service_restriction_code); }
			catch (XFieldUnableToConstruct e) { return null; }
		}

		public void putTranProcessingCode(String processing_code) throws Exception
		{
			super.putTranProcessingCode(processing_code);
		}

		public void putAuthorizationProfile(String auth_profile) throws Exception
		{
			super.putAuthorizationProfile(auth_profile);
		}

		public void putAccountTypeQualifiers(String account_type_qualifiers) throws Exception
		{
			super.putAccountTypeQualifiers(account_type_qualifiers);
		}

		protected void putIccDataRsp(String icc_data_rsp) throws XFieldUnableToConstruct
		{
			super.putIccDataRsp(icc_data_rsp);
		}

		/**
		 * A profile in the response replaces the one of the request.
		 */
		public void updateAuthProfileReceivedInResponse(String auth_profile) throws Exception
		{
			putAuthorizationProfile(auth_profile);
		}

		/**
		 * The sink node may answer with the accounts it used; the transaction type stays.
		 */
		public void updateProcessingCodeReceivedInResponse(String processing_code) throws Exception
		{
			if (processing_code == null)
				return;
			ProcessingCode code = new ProcessingCode(processing_code);
			from_account = code.getFromAccount();
			to_account = code.getToAccount();
		}

		/**
		 * The response code a card management update asks the card to be held with; null for
		 * other updates.
		 */
		public String getHoldResponseCode()
		{
			if (!"CARD_MANAGEMENT".equals(file_update_name) || structured_data_req == null)
				return null;
			try
			{
				StructuredData structured_data = new StructuredData();
				structured_data.fromMsgString(structured_data_req);
				return structured_data.getCardManagementUpdateDataRequest().getRequest().getCard().getHoldResponseCode();
			}
			catch (Exception e)
			{
				throw new XSoftwareFailure("Invalid card management update data", e);
			}
		}

		void reconstituteTracks()
		{
			track1 = reconstituteTrack1(desensitized_track1);
			track2 = reconstituteTrack2(desensitized_track2);
		}
	}

	/**
	 * What is known of the transaction only while it is in memory: the nodes, cards and
	 * configuration it runs through and the data of its messages that is not stored.
	 */
	public class MemoryImage
	{
		public SourceNode source_node = null;
		public SinkNode sink_node = null;
		public SinkNode control_node = null;
		public StoreAndForwardQueue sfwd_queue = null;
		public AAuthorizer authorizer = null;
		public ICard iss_card = null;
		public CardScheme acq_card = null;
		public AccountParameters account_params = null;
		public TotalsGroup totals_group = null;
		public CardAcceptor card_acceptor = null;
		public Track2 track2 = null;
		public PosEntryMode pos_entry_mode = null;
		public PosDataCode pos_data_code = null;
		public PosGeographicData pos_geographic_data = null;
		public ServiceRestrictionCode service_restriction_code = null;
		public AdditionalAmounts additional_amounts = null;
		public AdditionalAmounts balances = null;
		public String currency_code_account = null;
		public String routing_group = null;
		public String card_set = null;
		public String limits_class = null;
		public String source_node_security_info = null;
		public String sink_node_security_info = null;
		public String source_node_pin_data = null;
		public String sink_node_pin_data = null;
		public String additional_data = null;
		public String sink_node_additional_data = null;
		public String cardholder_info = null;
		public String validation_data = null;
		public String pin_code = null;
		public String cvv = null;
		public String cvv2 = null;
		public String american_express_cid = null;
		public String secure_3d_data = null;
		public String ucaf_data_rsp = null;
		public String node_to_inject_at = null;
		public boolean standin_allowed = false;
		/**
		 * The number of the original transaction once it was found; -1 while there is none.
		 */
		public long source_node_original_tran_nr = -1;

		private int trace_msg_type_in = 0;

		public void init() throws Exception
		{
			init(true);
		}

		/**
		 * Builds the parsed forms of the stored fields and finds the nodes and card acceptor the
		 * stored names refer to. With strict, a field that does not parse is an error (a message's
		 * fields); without, it is left out (stored fields, which may be desensitized).
		 */
		public void init(boolean strict) throws Exception
		{
			PerfMonManager.enterMethod("Tran.MemoryImage.init");
			try
			{
				track2 = (db.track2 == null) ? null : strict ? new Track2(db.track2) : db.getTrack2();
				pos_entry_mode = (db.pos_entry_mode == null) ? null : strict ? new PosEntryMode(db.pos_entry_mode) : db.getPosEntryMode();
				pos_data_code = (db.pos_data_code == null) ? null : strict ? new PosDataCode(db.pos_data_code) : db.getPosDataCode();
				pos_geographic_data = (db.pos_geographic_data == null) ? null : strict ? new PosGeographicData(db.pos_geographic_data) : db.getPosGeographicData();
				service_restriction_code = (db.service_restriction_code == null) ? null : strict ? new ServiceRestrictionCode(db.service_restriction_code) : db.getServiceRestrictionCode();

				if (source_node == null && db.source_node != null && Config.source_node_mgr != null)
					source_node = Config.source_node_mgr.get(db.source_node);
				if (sink_node == null && db.sink_node != null && Config.sink_node_mgr != null)
				{
					sink_node = Config.sink_node_mgr.get(db.sink_node);
					if (sink_node != null && sfwd_queue == null)
						sfwd_queue = sink_node.getStoreAndForwardQueue();
				}
				if (authorizer == null && sink_node != null)
					authorizer = sink_node.getAuthorizer();
				if (control_node == null && db.control_node != null && Config.sink_node_mgr != null)
					control_node = Config.sink_node_mgr.get(db.control_node);
				if (card_acceptor == null && db.card_acceptor_id_code != null && Config.card_acceptor_mgr != null)
					card_acceptor = Config.card_acceptor_mgr.get(db.card_acceptor_id_code);
			}
			finally
			{
				PerfMonManager.exitMethod("Tran.MemoryImage.init");
			}
		}

		/**
		 * Forgets which message came in during the previous event.
		 */
		public void clearTraceFlags()
		{
			trace_msg_type_in = 0;
		}

		/**
		 * The original transaction, locked, or null when there is none. It is looked up by its
		 * number once known, else by its source node (by default this transaction's) and key.
		 */
		public Tran getOriginalTran()
		{
			try
			{
				if (source_node_original_tran_nr != -1)
					return Config.tran_cache.getWithSinkNodeKey(String.valueOf(source_node_original_tran_nr));
				if (db.source_node_original_key == null)
					return null;
				String original_node = (db.source_node_original_node != null) ? db.source_node_original_node : db.source_node;
				return Config.tran_cache.getWithSourceNodeKey(original_node, db.source_node_original_key);
			}
			catch (XTmTranNotFound e)
			{
				return null;
			}
			catch (Exception e)
			{
				throw new XSoftwareFailure(e);
			}
		}

		/**
		 * The amount of the first matching additional amount of the message (signed, D for debit),
		 * 0 when there is none. A null criterion matches anything.
		 */
		public double getAdditionalAmount(String account_type, String amount_type, String currency_code)
			throws XFieldUnableToConstruct
		{
			AdditionalAmount amount = (additional_amounts == null) ? null
				: additional_amounts.searchAdditionalAmount(account_type, amount_type, currency_code);
			if (amount == null)
				return 0;
			double value = Double.valueOf(amount.getAmount());
			return "D".equals(amount.getSign()) ? -value : value;
		}

		public boolean containsAdditionalAmount(String account_type, String amount_type, String currency_code)
			throws XFieldUnableToConstruct
		{
			return additional_amounts != null
				&& additional_amounts.searchAdditionalAmount(account_type, amount_type, currency_code) != null;
		}
	}

	/**
	 * Masks the tracks before the record is stored, when the data is to be desensitized, and
	 * rebuilds what it can of them after it is read.
	 */
	public class SensitiveDataHandler
	{
		private boolean data_desensitized = false;

		/**
		 * The sink node's setting decides; without a sink node, the system's.
		 */
		public void processBeforeStoring()
		{
			boolean desensitize = (mem.sink_node != null) ? mem.sink_node.shouldDesensitizeData()
				: SystemProperties.shouldDesensitizeTranData();
			db.desensitized_track1 = (desensitize && db.track1 != null) ? Convert.resize("", db.track1.length(), '*', true) : db.track1;
			db.desensitized_track2 = db.track2;
			if (desensitize && db.track2 != null)
			{
				try
				{
					db.desensitized_track2 = new Track2(db.track2).toSensitizedString();
				}
				catch (XFieldUnableToConstruct e)
				{
					db.desensitized_track2 = Convert.resize("", db.track2.length(), '*', true);
				}
			}
		}

		public void processAfterRetrieval()
		{
			data_desensitized = (db.desensitized_track1 != null && db.desensitized_track1.indexOf('*') != -1)
				|| (db.desensitized_track2 != null && db.desensitized_track2.indexOf('*') != -1);
			db.reconstituteTracks();
		}

		/**
		 * Whether the tracks read from the database were masked, so that their discretionary data
		 * is lost.
		 */
		public boolean isDataDesensitized()
		{
			return data_desensitized;
		}
	}
}
