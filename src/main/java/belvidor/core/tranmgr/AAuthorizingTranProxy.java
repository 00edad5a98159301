/*
 * Gives read access to the fields of one transaction: every getter other than getTran dereferences
 * the Tran passed to the constructor, calls the like-named method on tran.db and returns the
 * result unchanged. Every put method throws XAbstractMethodCalled, built from a class literal,
 * getClass() and the method name, so a field can be written through this type only when a subclass
 * overrides the matching put. The only state shared by all methods is the tran field. Nothing is
 * cached, so each call reads tran and then tran.db again. Three nested holder classes,
 * PinProcessing, AuthCapability and StandIn, define sets of int constants.
 */
package belvidor.core.tranmgr;

import java.sql.Timestamp;

import belvidor.core.extract.ATranProxy;
import belvidor.core.message.bitmap.AccountTypeQualifiers;
import belvidor.core.message.bitmap.AuthProfile;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.PosEntryMode;
import belvidor.core.message.bitmap.PosGeographicData;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.util.XAbstractMethodCalled;
import belvidor.core.xml.iccdata.IccData;

/**
 * Declared abstract, so only concrete subclasses can be created. It declares no abstract method,
 * so a subclass compiles without overriding anything, and any put it leaves alone fails at run
 * time rather than at compile time. Code that must write a field therefore has to go through a
 * subclass that overrides that put.
 */
public abstract class AAuthorizingTranProxy extends ATranProxy {

	/**
	 * The transaction that every getter reads through. The field is protected and not final, so
	 * subclasses and classes in belvidor.core.tranmgr may reassign it. Each getter reads the field
	 * afresh, so a reassignment redirects all later reads at once.
	 */
	protected Tran tran;

	/**
	 * protected constructor
	 */
	protected AAuthorizingTranProxy(Tran tran) {
		// Stores the reference as given, with no null check. A null tran is accepted here and
		// fails later, with a NullPointerException, on the first getter that dereferences it.
		this.tran = tran;
	}

	/**
	 * Returns the very reference held in the field, so subclasses can reach the Tran itself and
	 * tran.db without naming the field.
	 */
	protected Tran getTran() {
		return (tran);
	}

	/**
	 * Pattern for every getter below: dereference tran, then its db field, then call the method of
	 * the same name and return its result with no conversion or default. If tran or tran.db is
	 * null, this throws a NullPointerException.
	 */
	public Timestamp getInAdvRspTimeStamp() {
		return (tran.db.getInAdvRspTimeStamp());
	}

	protected void putInAdvRspTimeStamp(Timestamp in_adv_rsp) {
		// Pattern for every put stub below: it throws unconditionally and ignores its argument.
		// For a subclass Foo that does not override this method, a call builds the exception from
		// AAuthorizingTranProxy.class, Foo.class and "putInAdvRspTimeStamp()". No throws clause is
		// declared, so XAbstractMethodCalled must be an unchecked exception.
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putInAdvRspTimeStamp()"));
	}

	public Timestamp getInAdvTimeStamp() {
		return (tran.db.getInAdvTimeStamp());
	}

	/**
	 * The getter above never consults the subclass. An override of this put therefore changes what
	 * getInAdvTimeStamp returns only if it writes where tran.db reads from, or if the getter is
	 * overridden as well.
	 */
	protected void putInAdvTimeStamp(Timestamp in_adv) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putInAdvTimeStamp()"));
	}

	/**
	 * Each of the Adv, Activ, Cmp, Recon, Req and Rev families pairs a plain getter with an Rsp
	 * getter, on both the In side and the Out side. The two values of a pair are read by separate
	 * calls.
	 */
	public Timestamp getInActivAdvRspTimeStamp() {
		return (tran.db.getInActivAdvRspTimeStamp());
	}

	protected void putInActivAdvRspTimeStamp(Timestamp in_activ_adv_rsp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putInActivAdvRspTimeStamp()"));
	}

	public Timestamp getInActivAdvTimeStamp() {
		return (tran.db.getInActivAdvTimeStamp());
	}

	protected void putInActivAdvTimeStamp(Timestamp in_activ_adv) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putInActivAdvTimeStamp()"));
	}

	/**
	 * The Cmp plain and Rsp timestamps are independent reads. The getters do not check that one is
	 * set before the other, so either may be returned alone.
	 */
	public Timestamp getInCmpRspTimeStamp() {
		return (tran.db.getInCmpRspTimeStamp());
	}

	protected void putInCmpRspTimeStamp(Timestamp in_cmp_rsp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putInCmpRspTimeStamp()"));
	}

	public Timestamp getInCmpTimeStamp() {
		return (tran.db.getInCmpTimeStamp());
	}

	protected void putInCmpTimeStamp(Timestamp in_cmp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putInCmpTimeStamp()"));
	}

	/**
	 * On the In side, Notify has only the Rsp form, while on the Out side further down it has only
	 * the plain OutNotifyAdv form. Code that looks for a matching partner by name must allow for
	 * this asymmetry.
	 */
	public Timestamp getInNotifyAdvRspTimeStamp() {
		return (tran.db.getInNotifyAdvRspTimeStamp());
	}

	protected void putInNotifyAdvRspTimeStamp(Timestamp in_notify_adv_rsp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putInNotifyAdvRspTimeStamp()"));
	}

	public Timestamp getInReconAdvRspTimeStamp() {
		return (tran.db.getInReconAdvRspTimeStamp());
	}

	protected void putInReconAdvRspTimeStamp(Timestamp in_recon_adv_rsp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putInReconAdvRspTimeStamp()"));
	}

	public Timestamp getInReconAdvTimeStamp() {
		return (tran.db.getInReconAdvTimeStamp());
	}

	protected void putInReconAdvTimeStamp(Timestamp in_recon_adv) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putInReconAdvTimeStamp()"));
	}

	public Timestamp getInReqRspTimeStamp() {
		return (tran.db.getInReqRspTimeStamp());
	}

	protected void putInReqRspTimeStamp(Timestamp in_req_rsp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putInReqRspTimeStamp()"));
	}

	/**
	 * Spelled getInReqTimestamp with a lower-case s, unlike its In neighbours. Its stub
	 * putInReqTimestamp uses the same spelling, which any override has to copy exactly.
	 */
	public Timestamp getInReqTimestamp() {
		return (tran.db.getInReqTimestamp());
	}

	protected void putInReqTimestamp(Timestamp in_req) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putInReqTimestamp()"));
	}

	public Timestamp getInRevRspTimeStamp() {
		return (tran.db.getInRevRspTimeStamp());
	}

	protected void putInRevRspTimeStamp(Timestamp in_rev_rsp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putInRevRspTimeStamp()"));
	}

	public Timestamp getInRevTimeStamp() {
		return (tran.db.getInRevTimeStamp());
	}

	protected void putInRevTimeStamp(Timestamp in_rev) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putInRevTimeStamp()"));
	}

	/**
	 * From here on, every Out accessor uses the Timestamp spelling and mirrors the In block, apart
	 * from the Notify asymmetry noted above.
	 */
	public Timestamp getOutAdvRspTimestamp() {
		return (tran.db.getOutAdvRspTimestamp());
	}

	protected void putOutAdvRspTimestamp(Timestamp out_adv_rsp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putOutAdvRspTimestamp()"));
	}

	public Timestamp getOutAdvTimestamp() {
		return (tran.db.getOutAdvTimestamp());
	}

	protected void putOutAdvTimestamp(Timestamp out_adv) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putOutAdvTimestamp()"));
	}

	public Timestamp getOutActivAdvRspTimestamp() {
		return (tran.db.getOutActivAdvRspTimestamp());
	}

	protected void putOutActivAdvRspTimestamp(Timestamp out_activ_adv_rsp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putOutActivAdvRspTimestamp()"));
	}

	public Timestamp getOutActivAdvTimestamp() {
		return (tran.db.getOutActivAdvTimestamp());
	}

	protected void putOutActivAdvTimestamp(Timestamp out_activ_adv) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putOutActivAdvTimestamp()"));
	}

	public Timestamp getOutCmpRspTimestamp() {
		return (tran.db.getOutCmpRspTimestamp());
	}

	protected void putOutCmpRspTimestamp(Timestamp out_cmp_rsp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putOutCmpRspTimestamp()"));
	}

	public Timestamp getOutCmpTimestamp() {
		return (tran.db.getOutCmpTimestamp());
	}

	protected void putOutCmpTimestamp(Timestamp out_cmp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putOutCmpTimestamp()"));
	}

	public Timestamp getOutNotifyAdvTimestamp() {
		return (tran.db.getOutNotifyAdvTimestamp());
	}

	protected void putOutNotifyAdvTimestamp(Timestamp out_notify_adv) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putOutNotifyAdvTimestamp()"));
	}

	public Timestamp getOutReconAdvRspTimestamp() {
		return (tran.db.getOutReconAdvRspTimestamp());
	}

	protected void putOutReconAdvRspTimestamp(Timestamp out_recon_adv_rsp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putOutReconAdvRspTimestamp()"));
	}

	public Timestamp getOutReconAdvTimestamp() {
		return (tran.db.getOutReconAdvTimestamp());
	}

	protected void putOutReconAdvTimestamp(Timestamp out_recon_adv) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putOutReconAdvTimestamp()"));
	}

	public Timestamp getOutReqRspTimestamp() {
		return (tran.db.getOutReqRspTimestamp());
	}

	protected void putOutReqRspTimestamp(Timestamp out_req_rsp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putOutReqRspTimestamp()"));
	}

	public Timestamp getOutReqTimestamp() {
		return (tran.db.getOutReqTimestamp());
	}

	protected void putOutReqTimestamp(Timestamp out_req) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putOutReqTimestamp()"));
	}

	public Timestamp getOutRevRspTimestamp() {
		return (tran.db.getOutRevRspTimestamp());
	}

	protected void putOutRevRspTimestamp(Timestamp out_rev_rsp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putOutRevRspTimestamp()"));
	}

	public Timestamp getOutRevTimestamp() {
		return (tran.db.getOutRevTimestamp());
	}

	protected void putOutRevTimestamp(Timestamp out_rev) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putOutRevTimestamp()"));
	}

	/**
	 * The abort reason and state are ints, the time is a Timestamp and the rsp code is a String,
	 * and each is read by its own call on tran.db. Nothing here makes the four reads atomic or
	 * keeps them in a fixed relation.
	 */
	public int getAbortReason() {
		return (tran.db.getAbortReason());
	}

	protected void putAbortReason(int abort_reason) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAbortReason()"));
	}

	public int getAbortState() {
		return (tran.db.getAbortState());
	}

	protected void putAbortState(int abort_state) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAbortState()"));
	}

	public Timestamp getAbortTime() {
		return (tran.db.getAbortTime());
	}

	protected void putAbortTime(Timestamp abort_time) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAbortTime()"));
	}

	public String getAbortRspCode() {
		return (tran.db.getAbortRspCode());
	}

	protected void putAbortRspCode(String abort_rsp_code) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAbortRspCode()"));
	}

	public int getDraftCapture() {
		return (tran.db.getDraftCapture());
	}

	protected void putDraftCapture(int draft_capture) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putDraftCapture()"));
	}

	/**
	 * Returns a byte array rather than a java.sql.Timestamp. It is the one getter in this stretch
	 * with no put of any name, so even a subclass has no stub here to override for it.
	 */
	public byte[] getTimestamp() {
		return (tran.db.getTimestamp());
	}

	/**
	 * These two overloads have the same parameter types as the two putProcessingCode overloads
	 * below, but they are separate methods. Overriding one pair leaves the other pair throwing.
	 * The String form declares throws Exception, which lets an override that converts the text
	 * throw a checked exception.
	 */
	protected void putTranProcessingCode(ProcessingCode processing_code) {
		throw (new XAbstractMethodCalled(ATranProxy.class, getClass(), "putTranProcessingCode(ProcessingCode)"));
	}

	protected void putTranProcessingCode(String processing_code) throws Exception {
		throw (new XAbstractMethodCalled(ATranProxy.class, getClass(), "putTranProcessingCode(String)"));
	}

	/**
	 * This is the single getter for the processing code. A value written through either put family
	 * is visible here only if the override stores it where tran.db.getProcessingCode reads, or if
	 * this getter is overridden too.
	 */
	public ProcessingCode getProcessingCode() {
		return (tran.db.getProcessingCode());
	}

	/**
	 * Public, unlike most stubs, so code outside the hierarchy and the package can call it and
	 * receive the exception. Java forbids an override from narrowing access, so any override must
	 * stay public.
	 */
	public void putProcessingCode(ProcessingCode processing_code) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putProcessingCode()"));
	}

	/**
	 * Declares throws Exception, so every caller must catch or declare it, even though this body
	 * can only throw the unchecked XAbstractMethodCalled.
	 */
	public void putProcessingCode(String processing_code) throws Exception {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putProcessingCode()"));
	}

	/**
	 * Returned as a plain int. Nothing here checks it against the StandIn constants declared near
	 * the end of the class.
	 */
	public int getStandIn() {
		return (tran.db.getStandIn());
	}

	protected void putStandIn(int stand_in) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putStandIn()"));
	}

	/**
	 * getGmtDateTime, getDateLocal and getTimeLocal return Strings exactly as tran.db supplies
	 * them. No parsing, formatting or time-zone handling happens in this class.
	 */
	public String getGmtDateTime() {
		return (tran.db.getGmtDateTime());
	}

	protected void putGmtDateTime(String gmt_date_time) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putGmtDateTime()"));
	}

	public String getDateLocal() {
		return (tran.db.getDateLocal());
	}

	protected void putDateLocal(String date_local) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putDateLocal()"));
	}

	public String getTimeLocal() {
		return (tran.db.getTimeLocal());
	}

	protected void putTimeLocal(String time_local) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putTimeLocal()"));
	}

	/**
	 * The money values from here on are doubles passed straight through. No arithmetic ties the
	 * requested, approved, final, impact and fee values together in this class. A derived figure
	 * must be computed by the caller: for example, 100.0 requested and 80.0 approved give approved
	 * minus requested = -20.0.
	 */
	public double getFeeTranOriginal() {
		return (tran.db.getFeeTranOriginal());
	}

	protected void putFeeTranOriginal(double fee_tran_original) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putFeeTranOriginal()"));
	}

	/**
	 * The impact getters for the source node, the tran and the sink node each read their own
	 * field. None of them is derived here from the requested or final amounts.
	 */
	public double getSourceNodeAmountImpact() {
		return (tran.db.getSourceNodeAmountImpact());
	}

	protected void putSourceNodeAmountImpact(double source_node_amount_impact) {
		throw (new XAbstractMethodCalled(ATranProxy.class, getClass(), "putSourceNodeAmountImpact()"));
	}

	public double getAmountTranImpact() {
		return (tran.db.getAmountTranImpact());
	}

	protected void putAmountTranImpact(double amount_tran_impact) {
		throw (new XAbstractMethodCalled(ATranProxy.class, getClass(), "putAmountTranImpact()"));
	}

	/**
	 * Source-node amount and cash values come as final, approved and requested triples, matching
	 * the tran-level and sink-node triples below. Each value is its own call on tran.db, so a
	 * triple is read in whatever order the caller chooses.
	 */
	public double getSourceNodeAmountFinal() {
		return (tran.db.getSourceNodeAmountFinal());
	}

	protected void putSourceNodeAmountFinal(double source_node_amount_final) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeAmountFinal()"));
	}

	public double getSourceNodeAmountApproved() {
		return (tran.db.getSourceNodeAmountApproved());
	}

	protected void putSourceNodeAmountApproved(double source_node_amount_approved) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeAmountApproved()"));
	}

	public double getSourceNodeAmountRequested() {
		return (tran.db.getSourceNodeAmountRequested());
	}

	protected void putSourceNodeAmountRequested(double source_node_amount_requested) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeAmountRequested()"));
	}

	/**
	 * The tran-level amounts split into Cash and Tran variants of requested, final and approved.
	 * They are independent of the source-node and sink-node figures; no conversion between them
	 * happens here.
	 */
	public double getAmountCashRequested() {
		return (tran.db.getAmountCashRequested());
	}

	protected void putAmountCashRequested(double amount_cash_requested) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAmountCashRequested()"));
	}

	public double getAmountTranRequested() {
		return (tran.db.getAmountTranRequested());
	}

	protected void putAmountTranRequested(double amount_tran_requested) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAmountTranRequested()"));
	}

	public double getSourceNodeCashFinal() {
		return (tran.db.getSourceNodeCashFinal());
	}

	protected void putSourceNodeCashFinal(double source_node_cash_final) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeCashFinal()"));
	}

	public double getSourceNodeCashApproved() {
		return (tran.db.getSourceNodeCashApproved());
	}

	protected void putSourceNodeCashApproved(double source_node_cash_approved) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeCashApproved()"));
	}

	public double getSourceNodeCashRequested() {
		return (tran.db.getSourceNodeCashRequested());
	}

	protected void putSourceNodeCashRequested(double source_node_cash_requested) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeCashRequested()"));
	}

	public double getAmountCashFinal() {
		return (tran.db.getAmountCashFinal());
	}

	protected void putAmountCashFinal(double amount_cash_final) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAmountCashFinal()"));
	}

	public double getAmountTranFinal() {
		return (tran.db.getAmountTranFinal());
	}

	protected void putAmountTranFinal(double amount_tran_final) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAmountTranFinal()"));
	}

	public double getAmountCashApproved() {
		return (tran.db.getAmountCashApproved());
	}

	protected void putAmountCashApproved(double amount_cash_approved) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAmountCashApproved()"));
	}

	public double getAmountTranApproved() {
		return (tran.db.getAmountTranApproved());
	}

	protected void putAmountTranApproved(double amount_tran_approved) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAmountTranApproved()"));
	}

	/**
	 * The fee accessors share one shape at three levels: FeeTran, FeeTranProc and FeeTranOriginal
	 * for the tran, and Fee, FeeProc and FeeOriginal for the sink node and the source node.
	 */
	public double getFeeTran() {
		return (tran.db.getFeeTran());
	}

	protected void putFeeTran(double fee_tran) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putFeeTran()"));
	}

	public double getFeeTranProc() {
		return (tran.db.getFeeTranProc());
	}

	protected void putFeeTranProc(double fee_tran_proc) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putFeeTranProc()"));
	}

	/**
	 * The ledger balance and the amount available are two separate reads. This class does not
	 * compare them or derive one from the other.
	 */
	public double getLedgerBalance() {
		return (tran.db.getLedgerBalance());
	}

	protected void putLedgerBalance(double ledger_balance) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putLedgerBalance()"));
	}

	public double getAmountAvailable() {
		return (tran.db.getAmountAvailable());
	}

	protected void putAmountAvailable(double amount_available) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAmountAvailable()"));
	}

	public double getSinkNodeFeeOriginal() {
		return (tran.db.getSinkNodeFeeOriginal());
	}

	protected void putSinkNodeFeeOriginal(double sink_node_fee_original) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeFeeOriginal()"));
	}

	/**
	 * The sink-node impact stub sits among the sink fee accessors, but it is a separate method
	 * with its own name and its own override point.
	 */
	public double getSinkNodeAmountImpact() {
		return (tran.db.getSinkNodeAmountImpact());
	}

	protected void putSinkNodeAmountImpact(double sink_node_amount_impact) {
		throw (new XAbstractMethodCalled(ATranProxy.class, getClass(), "putSinkNodeAmountImpact()"));
	}

	public double getSinkNodeFee() {
		return (tran.db.getSinkNodeFee());
	}

	protected void putSinkNodeFee(double sink_node_fee) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeFee()"));
	}

	public double getSinkNodeFeeProc() {
		return (tran.db.getSinkNodeFeeProc());
	}

	protected void putSinkNodeFeeProc(double sink_node_fee_proc) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeFeeProc()"));
	}

	public double getSinkNodeAmountFinal() {
		return (tran.db.getSinkNodeAmountFinal());
	}

	protected void putSinkNodeAmountFinal(double sink_node_amount_final) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeAmountFinal()"));
	}

	public double getSinkNodeAmountApproved() {
		return (tran.db.getSinkNodeAmountApproved());
	}

	protected void putSinkNodeAmountApproved(double sink_node_amount_approved) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeAmountApproved()"));
	}

	public double getSinkNodeAmountRequested() {
		return (tran.db.getSinkNodeAmountRequested());
	}

	protected void putSinkNodeAmountRequested(double sink_node_amount_requested) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeAmountRequested()"));
	}

	public double getSinkNodeCashFinal() {
		return (tran.db.getSinkNodeCashFinal());
	}

	protected void putSinkNodeCashFinal(double sink_node_cash_final) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeCashFinal()"));
	}

	public double getSinkNodeCashApproved() {
		return (tran.db.getSinkNodeCashApproved());
	}

	protected void putSinkNodeCashApproved(double sink_node_cash_approved) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeCashApproved()"));
	}

	public double getSinkNodeCashRequested() {
		return (tran.db.getSinkNodeCashRequested());
	}

	protected void putSinkNodeCashRequested(double sink_node_cash_requested) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeCashRequested()"));
	}

	/**
	 * Batch numbers are ints held per node. The batch-exception flags below are booleans read by
	 * separate calls, so a batch number and its flag are not fetched together.
	 */
	public int getSourceNodeBatch() {
		return (tran.db.getSourceNodeBatch());
	}

	protected void putSourceNodeBatch(int source_node_batch) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeBatch()"));
	}

	public int getSinkNodeBatch() {
		return (tran.db.getSinkNodeBatch());
	}

	protected void putSinkNodeBatch(int sink_node_batch) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeBatch()"));
	}

	public boolean getSourceNodeBatchException() {
		return (tran.db.getSourceNodeBatchException());
	}

	protected void putSourceNodeBatchException(boolean source_node_batch_exception) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeBatchException()"));
	}

	public boolean getSinkNodeBatchException() {
		return (tran.db.getSinkNodeBatchException());
	}

	protected void putSinkNodeBatchException(boolean sink_node_batch_exception) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeBatchException()"));
	}

	public double getSourceNodeFeeOriginal() {
		return (tran.db.getSourceNodeFeeOriginal());
	}

	protected void putSourceNodeFeeOriginal(double source_node_fee_original) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeFeeOriginal()"));
	}

	public double getSourceNodeFeeProc() {
		return (tran.db.getSourceNodeFeeProc());
	}

	protected void putSourceNodeFeeProc(double source_node_fee_proc) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeFeeProc()"));
	}

	public double getSourceNodeFee() {
		return (tran.db.getSourceNodeFee());
	}

	protected void putSourceNodeFee(double source_node_fee) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeFee()"));
	}

	/**
	 * Currency codes, settlement dates and conversion dates are Strings kept for both the sink
	 * node and the source node. Nothing here checks that the two nodes agree.
	 */
	public String getSinkNodeCurrencyCode() {
		return (tran.db.getSinkNodeCurrencyCode());
	}

	protected void putSinkNodeCurrencyCode(String sink_node_currency_code) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeCurrencyCode()"));
	}

	public String getSourceNodeCurrencyCode() {
		return (tran.db.getSourceNodeCurrencyCode());
	}

	protected void putSourceNodeCurrencyCode(String source_node_currency_code) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeCurrencyCode()"));
	}

	public String getSinkNodeDateSettlement() {
		return (tran.db.getSinkNodeDateSettlement());
	}

	protected void putSinkNodeDateSettlement(String sink_node_date_settlement) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeDateSettlement()"));
	}

	public String getSourceNodeDateSettlement() {
		return (tran.db.getSourceNodeDateSettlement());
	}

	protected void putSourceNodeDateSettlement(String source_node_date_settlement) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeDateSettlement()"));
	}

	public String getSinkNodeDateConversion() {
		return (tran.db.getSinkNodeDateConversion());
	}

	protected void putSinkNodeDateConversion(String sink_node_date_conversion) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeDateConversion()"));
	}

	public String getSourceNodeDateConversion() {
		return (tran.db.getSourceNodeDateConversion());
	}

	protected void putSourceNodeDateConversion(String source_node_date_conversion) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeDateConversion()"));
	}

	/**
	 * The conversion rate comes back as a String, not a number. A caller that needs to apply it to
	 * an amount must parse it first, for example with new java.math.BigDecimal(rate) when the text
	 * is a plain decimal.
	 */
	public String getSinkNodeConversionRate() {
		return (tran.db.getSinkNodeConversionRate());
	}

	protected void putSinkNodeConversionRate(String sink_node_conversion_rate) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeConversionRate()"));
	}

	public String getSourceNodeConversionRate() {
		return (tran.db.getSourceNodeConversionRate());
	}

	protected void putSourceNodeConversionRate(String source_node_conversion_rate) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeConversionRate()"));
	}

	/**
	 * These return the sink and source node names. getOriginalNode and getControlNodeName near the
	 * end read further node names through separate calls.
	 */
	public String getSinkNodeName() {
		return (tran.db.getSinkNodeName());
	}

	protected void putSinkNodeName(String sink_node) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeName()"));
	}

	public String getSourceNodeName() {
		return (tran.db.getSourceNodeName());
	}

	protected void putSourceNodeName(String source_node) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeName()"));
	}

	/**
	 * The source node key and the source node original key are two distinct Strings. Neither is
	 * computed here from other fields.
	 */
	public String getSourceNodeKey() {
		return (tran.db.getSourceNodeKey());
	}

	protected void putSourceNodeKey(String source_node_key) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeKey()"));
	}

	public String getSourceNodeOriginalKey() {
		return (tran.db.getSourceNodeOriginalKey());
	}

	protected void putSourceNodeOriginalKey(String source_node_original_key) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeOriginalKey()"));
	}

	/**
	 * The originator-authorizer settlement date is held once for the Req side and once for the Rsp
	 * side, and the two are read by separate calls.
	 */
	public String getOriginatorAuthorizerSettlementDateReq() {
		return (tran.db.getOriginatorAuthorizerSettlementDateReq());
	}

	protected void putOriginatorAuthorizerSettlementDateReq(String orig_auth_date_settle_req) {
		throw (new XAbstractMethodCalled(ATranProxy.class, getClass(), "putOriginatorAuthorizerSettlementDateReq()"));
	}

	public String getOriginatorAuthorizerSettlementDateRsp() {
		return (tran.db.getOriginatorAuthorizerSettlementDateRsp());
	}

	protected void putOriginatorAuthorizerSettlementDateRsp(String orig_auth_date_settle_rsp) {
		throw (new XAbstractMethodCalled(ATranProxy.class, getClass(), "putOriginatorAuthorizerSettlementDateRsp()"));
	}

	public String getCardProduct() {
		return (tran.db.getCardProduct());
	}

	protected void putCardProduct(String card_product) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putCardProduct()"));
	}

	/**
	 * Track2 is offered in two read forms: this typed Track2 and getTrack2AsString below. The
	 * String form is a separate call on tran.db, not produced here by formatting this object, so
	 * this class does not tie the two together.
	 */
	public Track2 getTrack2() {
		return (tran.db.getTrack2());
	}

	/**
	 * The two put overloads take either a Track2 or a String. Java picks an overload at compile
	 * time from the declared argument type, so overriding only one overload leaves calls that
	 * resolve to the other still throwing.
	 */
	protected void putTrack2(Track2 track2) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putTrack2()"));
	}

	/**
	 * This overload has no throws clause, so an override that turns the String into a Track2 can
	 * signal bad input only with an unchecked exception.
	 */
	protected void putTrack2(String track2) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putTrack2()"));
	}

	public String getTrack2AsString() {
		return (tran.db.getTrack2AsString());
	}

	/**
	 * The previous, next and current tran numbers are ints read independently. This class does not
	 * follow the chain from one tran to another.
	 */
	public int getTranNrPrev() {
		return (tran.db.getTranNrPrev());
	}

	protected void putTranNrPrev(int tran_nr_prev) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putTranNrPrev()"));
	}

	public int getTranNrNext() {
		return (tran.db.getTranNrNext());
	}

	protected void putTranNrNext(int tran_nr_next) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putTranNrNext()"));
	}

	public int getTranNr() {
		return (tran.db.getTranNr());
	}

	protected void putTranNr(int tran_nr) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putTranNr()"));
	}

	/**
	 * Reconciliation entities are ints held per node and read separately for the sink and the
	 * source.
	 */
	public int getSinkNodeReconciliationEntity() {
		return (tran.db.getSinkNodeReconciliationEntity());
	}

	protected void putSinkNodeReconciliationEntity(int sink_node_settlement_entity) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeReconciliationEntity()"));
	}

	public int getSourceNodeReconciliationEntity() {
		return (tran.db.getSourceNodeReconciliationEntity());
	}

	protected void putSourceNodeReconciliationEntity(int source_node_settlement_entity) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeReconciliationEntity()"));
	}

	/**
	 * PosEntryMode follows the Track2 shape: a typed getter, a separate AsString getter, and two
	 * put overloads, neither of which declares a checked exception.
	 */
	public PosEntryMode getPosEntryMode() {
		return (tran.db.getPosEntryMode());
	}

	protected void putPosEntryMode(PosEntryMode pos_entry_mode) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putPosEntryMode()"));
	}

	protected void putPosEntryMode(String pos_entry_mode) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putPosEntryMode()"));
	}

	public String getPosEntryModeAsString() {
		return (tran.db.getPosEntryModeAsString());
	}

	/**
	 * Acquiring and forwarding institutions are kept per node, while the receiving and authorizing
	 * institutions have one accessor each. All of them are plain Strings.
	 */
	public String getSourceNodeAcquiringInst() {
		return (tran.db.getSourceNodeAcquiringInst());
	}

	protected void putSourceNodeAcquiringInst(String acquiring_inst) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeAcquiringInst()"));
	}

	public String getSinkNodeAcquiringInst() {
		return (tran.db.getSinkNodeAcquiringInst());
	}

	protected void putSinkNodeAcquiringInst(String sink_node_acquiring_inst) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeAcquiringInst()"));
	}

	public String getSourceNodeForwardingInst() {
		return (tran.db.getSourceNodeForwardingInst());
	}

	protected void putSourceNodeForwardingInst(String forwarding_inst) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeForwardingInst()"));
	}

	public String getSinkNodeForwardingInst() {
		return (tran.db.getSinkNodeForwardingInst());
	}

	protected void putSinkNodeForwardingInst(String sink_node_forwarding_inst) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeForwardingInst()"));
	}

	public String getReceivingInst() {
		return (tran.db.getReceivingInst());
	}

	protected void putReceivingInst(String receiving_inst) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putReceivingInst()"));
	}

	public String getAuthorizingInst() {
		return (tran.db.getAuthorizingInst());
	}

	protected void putAuthorizingInst(String authorizing_inst) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAuthorizingInst()"));
	}

	public String getTerminalOwner() {
		return (tran.db.getTerminalOwner());
	}

	protected void putTerminalOwner(String terminal_owner) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putTerminalOwner()"));
	}

	/**
	 * The from, to and payer accounts and the two account ids are five independent Strings. No
	 * link between them is checked here.
	 */
	public String getFromAccount() {
		return (tran.db.getFromAccount());
	}

	protected void putFromAccount(String from_account) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putFromAccount()"));
	}

	public String getToAccount() {
		return (tran.db.getToAccount());
	}

	protected void putToAccount(String to_account) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putToAccount()"));
	}

	public String getPayerAccount() {
		return (tran.db.getPayerAccount());
	}

	protected void putPayerAccount(String payer_account) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putPayerAccount()"));
	}

	public String getAccountId1() {
		return (tran.db.getAccountId1());
	}

	protected void putAccountId1(String account_id_1) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAccountId1()"));
	}

	public String getAccountId2() {
		return (tran.db.getAccountId2());
	}

	protected void putAccountId2(String account_id_2) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAccountId2()"));
	}

	/**
	 * AccountTypeQualifiers is read only in typed form, since no AsString getter appears beside
	 * it. Of its two put overloads, only the String form declares throws Exception.
	 */
	public AccountTypeQualifiers getAccountTypeQualifiers() {
		return (tran.db.getAccountTypeQualifiers());
	}

	protected void putAccountTypeQualifiers(String account_type_qualifiers) throws Exception {
		throw (new XAbstractMethodCalled(ATranProxy.class, getClass(), "putAccountTypeQualifiers()"));
	}

	protected void putAccountTypeQualifiers(AccountTypeQualifiers account_type_qualifiers) {
		throw (new XAbstractMethodCalled(ATranProxy.class, getClass(), "putAccountTypeQualifiers()"));
	}

	public String getCardVerificationResult() {
		return (tran.db.getCardVerificationResult());
	}

	protected void putCardVerificationResult(String card_verification_result) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putCardVerificationResult()"));
	}

	/**
	 * The auth life cycle, expiry date, auth reason and auth type are all returned as Strings,
	 * with no format check in this class.
	 */
	public String getAuthLifeCycle() {
		return (tran.db.getAuthLifeCycle());
	}

	protected void putAuthLifeCycle(String auth_life_cycle) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAuthLifeCycle()"));
	}

	public String getExpiryDate() {
		return (tran.db.getExpiryDate());
	}

	protected void putExpiryDate(String expiry_date) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putExpiryDate()"));
	}

	public String getAuthReason() {
		return (tran.db.getAuthReason());
	}

	protected void putAuthReason(String authorisation_reason) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAuthReason()"));
	}

	public String getAuthType() {
		return (tran.db.getAuthType());
	}

	protected void putAuthType(String authorisation_type) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAuthType()"));
	}

	/**
	 * The tran type and the extended tran type are two separate Strings. The extended value is not
	 * built from the plain one here.
	 */
	public String getTranType() {
		return (tran.db.getTranType());
	}

	protected void putTranType(String tran_type) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putTranType()"));
	}

	public String getExtendedTranType() {
		return (tran.db.getExtendedTranType());
	}

	protected void putExtendedTranType(String extended_tran_type) {
		throw (new XAbstractMethodCalled(ATranProxy.class, getClass(), "putExtendedTranType()"));
	}

	/**
	 * The message reason codes split into ReqIn and ReqOut, plus one each for Rev and Adv, and all
	 * are Strings read one call at a time.
	 */
	public String getMsgReasonCodeReqIn() {
		return (tran.db.getMsgReasonCodeReqIn());
	}

	protected void putMsgReasonCodeReqIn(String msg_reason_code_req_in) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putMsgReasonCodeReqIn()"));
	}

	public String getMsgReasonCodeReqOut() {
		return (tran.db.getMsgReasonCodeReqOut());
	}

	protected void putMsgReasonCodeReqOut(String msg_reason_code_req_out) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putMsgReasonCodeReqOut()"));
	}

	public String getMsgReasonCodeRev() {
		return (tran.db.getMsgReasonCodeRev());
	}

	protected void putMsgReasonCodeRev(String msg_reason_code_req_rev) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putMsgReasonCodeRev()"));
	}

	public String getMsgReasonCodeAdv() {
		return (tran.db.getMsgReasonCodeAdv());
	}

	protected void putMsgReasonCodeAdv(String msg_reason_code_req_adv) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putMsgReasonCodeAdv()"));
	}

	/**
	 * Rsp codes exist here for Rev and ReqRsp, near the end for Cmp, and above in getAbortRspCode.
	 * Each is its own read, and none overrides another.
	 */
	public String getRspCodeRev() {
		return (tran.db.getRspCodeRev());
	}

	protected void putRspCodeRev(String rsp_code_rev) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putRspCodeRev()"));
	}

	public String getRspCodeReqRsp() {
		return (tran.db.getRspCodeReqRsp());
	}

	protected void putRspCodeReqRsp(String rsp_code_req_rsp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putRspCodeReqRsp()"));
	}

	/**
	 * Structured data is held as separate Req and Rsp Strings, and neither is parsed in this
	 * class.
	 */
	public String getStructuredDataReq() {
		return (tran.db.getStructuredDataReq());
	}

	protected void putStructuredDataReq(String structured_data_req) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putStructuredDataReq()"));
	}

	public String getStructuredDataRsp() {
		return (tran.db.getStructuredDataRsp());
	}

	protected void putStructuredDataRsp(String structured_data_rsp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putStructuredDataRsp()"));
	}

	/**
	 * The file-update name, the file-update code and the record id are three plain String fields,
	 * each with its own stub.
	 */
	public String getFileUpdateName() {
		return (tran.db.getFileUpdateName());
	}

	protected void putFileUpdateName(String file_update_name) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putFileUpdateName()"));
	}

	public String getFileUpdateCode() {
		return (tran.db.getFileUpdateCode());
	}

	protected void putFileUpdateCode(String file_update_code) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putFileUpdateCode()"));
	}

	public String getRecordId() {
		return (tran.db.getRecordId());
	}

	protected void putRecordId(String record_id) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putRecordId()"));
	}

	/**
	 * The address verification data and its result are separate Strings. The result is not
	 * computed here from the data.
	 */
	public String getAddressVerificationData() {
		return (tran.db.getAddressVerificationData());
	}

	protected void putAddressVerificationData(String address_verification_data) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAddressVerificationData()"));
	}

	public String getAddressVerificationResult() {
		return (tran.db.getAddressVerificationResult());
	}

	protected void putAddressVerificationResult(String address_verification_result) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAddressVerificationResult()"));
	}

	/**
	 * The 3dSecure result and the check data are plain String reads with one stub each.
	 */
	public String get3dSecureResult() {
		return (tran.db.get3dSecureResult());
	}

	protected void put3dSecureResult(String secure_3d_result) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "put3dSecureResult()"));
	}

	public String getCheckData() {
		return (tran.db.getCheckData());
	}

	protected void putCheckData(String check_data) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putCheckData()"));
	}

	/**
	 * ICC data is offered for both Req and Rsp, as a String and as an IccData object. The object
	 * getters declare throws Exception, so a caller that cannot handle a checked exception can use
	 * the AsString form instead.
	 */
	public String getIccDataReqAsString() {
		return (tran.db.getIccDataReqAsString());
	}

	public IccData getIccDataReq() throws Exception {
		return (tran.db.getIccDataReq());
	}

	protected void putIccDataReq(String icc_data_req) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putIccDataReq()"));
	}

	/**
	 * This IccData overload declares throws Exception, while the String overload just above
	 * declares none. On the Rsp side below, both overloads declare it.
	 */
	protected void putIccDataReq(IccData icc_data_req) throws Exception {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putIccDataReq()"));
	}

	public String getIccDataRspAsString() {
		return (tran.db.getIccDataRspAsString());
	}

	public IccData getIccDataRsp() throws Exception {
		return (tran.db.getIccDataRsp());
	}

	protected void putIccDataRsp(String icc_data_rsp) throws Exception {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putIccDataRsp()"));
	}

	protected void putIccDataRsp(IccData icc_data_rsp) throws Exception {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putIccDataRsp()"));
	}

	/**
	 * The answer comes from tran.db directly. This class does not derive it from the ICC data
	 * getters above.
	 */
	public boolean isIccChipTransaction() {
		return (tran.db.isIccChipTransaction());
	}

	/**
	 * PosDataCode repeats the typed-plus-AsString shape. The pos condition code, pos pin capture
	 * code and pos data below are plain Strings with one stub each.
	 */
	public PosDataCode getPosDataCode() {
		return (tran.db.getPosDataCode());
	}

	protected void putPosDataCode(PosDataCode pos_data_code) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putPosDataCode()"));
	}

	protected void putPosDataCode(String pos_data_code) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putPosDataCode()"));
	}

	public String getPosDataCodeAsString() {
		return (tran.db.getPosDataCodeAsString());
	}

	public String getPosConditionCode() {
		return (tran.db.getPosConditionCode());
	}

	protected void putPosConditionCode(String pos_condition_code) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putPosConditionCode()"));
	}

	public String getPosPinCaptureCode() {
		return (tran.db.getPosPinCaptureCode());
	}

	protected void putPosPinCaptureCode(String pos_pin_capture_code) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putPosPinCaptureCode()"));
	}

	public String getPosData() {
		return (tran.db.getPosData());
	}

	protected void putPosData(String pos_data) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putPosData()"));
	}

	/**
	 * putAuthorizationProfile and putAuthProfile are distinct overload pairs with matching
	 * parameter types; the first pair is protected and the second is public. getAuthProfile is the
	 * single getter for this value, and overriding one pair leaves the other throwing.
	 */
	protected void putAuthorizationProfile(AuthProfile auth_profile) {
		throw (new XAbstractMethodCalled(ATranProxy.class, getClass(), "putAuthorizationProfile(AuthProfile)"));
	}

	protected void putAuthorizationProfile(String auth_profile) throws Exception {
		throw (new XAbstractMethodCalled(ATranProxy.class, getClass(), "putAuthorizationProfile(String)"));
	}

	public AuthProfile getAuthProfile() {
		return (tran.db.getAuthProfile());
	}

	public void putAuthProfile(AuthProfile auth_profile) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAuthProfile()"));
	}

	/**
	 * This public String overload declares throws Exception, so callers anywhere must handle a
	 * checked exception, even though this body can only throw the unchecked XAbstractMethodCalled.
	 */
	public void putAuthProfile(String auth_profile) throws Exception {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAuthProfile()"));
	}

	/**
	 * The additional rsp data, the retrieval ref nr and the service station data are plain Strings
	 * returned without change.
	 */
	public String getAdditionalRspData() {
		return (tran.db.getAdditionalRspData());
	}

	protected void putAdditionalRspData(String additional_rsp_data) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAdditionalRspData()"));
	}

	public String getRetrievalRefNr() {
		return (tran.db.getRetrievalRefNr());
	}

	protected void putRetrievalRefNr(String ret_ref_no) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putRetrievalRefNr()"));
	}

	public String getServiceStationData() {
		return (tran.db.getServiceStationData());
	}

	protected void putServiceStationData(String service_station_data) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putServiceStationData()"));
	}

	/**
	 * The payee and the payee name and address are two separate fields. The second is not
	 * assembled here from the first.
	 */
	public String getPayee() {
		return (tran.db.getPayee());
	}

	protected void putPayee(String payee) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putPayee()"));
	}

	public String getPayeeNameAndAddress() {
		return (tran.db.getPayeeNameAndAddress());
	}

	protected void putPayeeNameAndAddress(String payee_name_and_address) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putPayeeNameAndAddress()"));
	}

	/**
	 * Echo, original and retention data each come in a source-node and a sink-node version. The
	 * six Strings are read separately.
	 */
	public String getSourceNodeEchoData() {
		return (tran.db.getSourceNodeEchoData());
	}

	protected void putSourceNodeEchoData(String source_node_echo_data) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeEchoData()"));
	}

	public String getSinkNodeEchoData() {
		return (tran.db.getSinkNodeEchoData());
	}

	protected void putSinkNodeEchoData(String sink_node_echo_data) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeEchoData()"));
	}

	public String getSourceNodeOriginalData() {
		return (tran.db.getSourceNodeOriginalData());
	}

	protected void putSourceNodeOriginalData(String source_node_original_data) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeOriginalData()"));
	}

	public String getSinkNodeOriginalData() {
		return (tran.db.getSinkNodeOriginalData());
	}

	protected void putSinkNodeOriginalData(String sink_node_original_data) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeOriginalData()"));
	}

	public String getSourceNodeRetentionData() {
		return (tran.db.getSourceNodeRetentionData());
	}

	protected void putSourceNodeRetentionData(String source_node_retention_data) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeRetentionData()"));
	}

	public String getSinkNodeRetentionData() {
		return (tran.db.getSinkNodeRetentionData());
	}

	protected void putSinkNodeRetentionData(String sink_node_retention_data) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeRetentionData()"));
	}

	/**
	 * The auth id rsp length is returned as a String, not an int, and is not computed from
	 * getAuthIdRsp. A caller that needs a number must parse it; for example, Integer.parseInt("6")
	 * gives 6.
	 */
	public String getAuthIdRsp() {
		return (tran.db.getAuthIdRsp());
	}

	protected void putAuthIdRsp(String auth_id_rsp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAuthIdRsp()"));
	}

	public String getAuthIdRspLength() {
		return (tran.db.getAuthIdRspLength());
	}

	protected void putAuthIdRspLength(String auth_id_rsp_length) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putAuthIdRspLength()"));
	}

	public String getExtendedPaymentCode() {
		return (tran.db.getExtendedPaymentCode());
	}

	protected void putExtendedPaymentCode(String extended_payment_code) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putExtendedPaymentCode()"));
	}

	/**
	 * The Pan, track 1 and card seq nr are returned exactly as tran.db supplies them. This class
	 * applies no masking or formatting.
	 */
	public String getPan() {
		return (tran.db.getPan());
	}

	protected void putPan(String pan) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putPan()"));
	}

	public String getTrack1() {
		return (tran.db.getTrack1());
	}

	protected void putTrack1(String track1) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putTrack1()"));
	}

	public String getCardSeqNr() {
		return (tran.db.getCardSeqNr());
	}

	protected void putCardSeqNr(String card_seq_nr) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putCardSeqNr()"));
	}

	/**
	 * The sink node keeps separate Rev, Adv and Req sys traces, while the source node has one. All
	 * four are Strings.
	 */
	public String getSinkNodeRevSysTrace() {
		return (tran.db.getSinkNodeRevSysTrace());
	}

	protected void putSinkNodeRevSysTrace(String sink_node_rev_sys_trace) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeRevSysTrace()"));
	}

	public String getSinkNodeAdvSysTrace() {
		return (tran.db.getSinkNodeAdvSysTrace());
	}

	protected void putSinkNodeAdvSysTrace(String sink_node_adv_sys_trace) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeAdvSysTrace()"));
	}

	public String getSinkNodeReqSysTrace() {
		return (tran.db.getSinkNodeReqSysTrace());
	}

	protected void putSinkNodeReqSysTrace(String sink_node_req_sys_trace) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSinkNodeReqSysTrace()"));
	}

	public String getSourceNodeSysTrace() {
		return (tran.db.getSourceNodeSysTrace());
	}

	protected void putSourceNodeSysTrace(String source_node_sys_trace) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeSysTrace()"));
	}

	/**
	 * The state is an int passed through unchanged. No transition rules are enforced here, and the
	 * stub blocks writes unless a subclass overrides it.
	 */
	public int getState() {
		return (tran.db.getState());
	}

	protected void putState(int state) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putState()"));
	}

	public String getUserReserved1() {
		return (tran.db.getUserReserved1());
	}

	protected void putUserReserved1(String user_reserved_1) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putUserReserved1()"));
	}

	/**
	 * MsgClass and MsgType are ints read by two calls. Their combination is not checked here.
	 */
	public int getMsgClass() {
		return (tran.db.getMsgClass());
	}

	protected void putMsgClass(int msg_class) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putMsgClass()"));
	}

	public int getMsgType() {
		return (tran.db.getMsgType());
	}

	protected void putMsgType(int msg_type) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putMsgType()"));
	}

	public String getMerchantType() {
		return (tran.db.getMerchantType());
	}

	protected void putMerchantType(String merchant_type) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putMerchantType()"));
	}

	/**
	 * The sponsor bank, bank details and UcafData are plain Strings passed through unchanged.
	 */
	public String getSponsorBank() {
		return (tran.db.getSponsorBank());
	}

	protected void putSponsorBank(String sponsor_bank) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSponsorBank()"));
	}

	public String getBankDetails() {
		return (tran.db.getBankDetails());
	}

	protected void putBankDetails(String bank_details) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putBankDetails()"));
	}

	public String getUcafData() {
		return (tran.db.getUcafData());
	}

	protected void putUcafData(String ucaf_data) {
		throw (new XAbstractMethodCalled(ATranProxy.class, getClass(), "putUcafData()"));
	}

	/**
	 * The tran currency code is separate from the per-node currency codes above, so this class
	 * does not detect a mismatch between them.
	 */
	public String getCurrencyCodeTran() {
		return (tran.db.getCurrencyCodeTran());
	}

	protected void putCurrencyCodeTran(String currency_code_tran) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putCurrencyCodeTran()"));
	}

	public String getOriginalNode() {
		return (tran.db.getOriginalNode());
	}

	protected void putOriginalNode(String source_node_original_node) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putOriginalNode()"));
	}

	/**
	 * ServiceRestrictionCode repeats the typed-plus-AsString shape, with two put overloads,
	 * neither of which declares a checked exception.
	 */
	public ServiceRestrictionCode getServiceRestrictionCode() {
		return (tran.db.getServiceRestrictionCode());
	}

	protected void putServiceRestrictionCode(ServiceRestrictionCode service_restriction_code) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putServiceRestrictionCode()"));
	}

	protected void putServiceRestrictionCode(String service_restriction_code) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putServiceRestrictionCode()"));
	}

	public String getServiceRestrictionCodeAsString() {
		return (tran.db.getServiceRestrictionCodeAsString());
	}

	/**
	 * The card acceptor name and location, id code and term id are three independent Strings.
	 */
	public String getCardAcceptorNameLocation() {
		return (tran.db.getCardAcceptorNameLocation());
	}

	protected void putCardAcceptorNameLocation(String card_acceptor_name_loc) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putCardAcceptorNameLocation()"));
	}

	public String getCardAcceptorIdCode() {
		return (tran.db.getCardAcceptorIdCode());
	}

	protected void putCardAcceptorIdCode(String card_acceptor_id_code) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putCardAcceptorIdCode()"));
	}

	public String getCardAcceptorTermId() {
		return (tran.db.getCardAcceptorTermId());
	}

	protected void putCardAcceptorTermId(String card_acceptor_term_id) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putCardAcceptorTermId()"));
	}

	public String getSourceNodeAdditionalData() {
		return (tran.db.getSourceNodeAdditionalData());
	}

	protected void putSourceNodeAdditionalData(String source_node_additional_data) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putSourceNodeAdditionalData()"));
	}

	/**
	 * The source node additional data and the totals group are plain String reads with one stub
	 * each.
	 */
	public String getTotalsGroup() {
		return (tran.db.getTotalsGroup());
	}

	protected void putTotalsGroup(String totals_group) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putTotalsGroup()"));
	}

	/**
	 * PosGeographicData closes the typed-plus-AsString group. Its typed and String getters are
	 * separate calls on tran.db.
	 */
	public PosGeographicData getPosGeographicData() {
		return (tran.db.getPosGeographicData());
	}

	protected void putPosGeographicData(PosGeographicData pos_geographic_data) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putPosGeographicData()"));
	}

	protected void putPosGeographicData(String pos_geographic_data) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putPosGeographicData()"));
	}

	public String getPosGeographicDataAsString() {
		return (tran.db.getPosGeographicDataAsString());
	}

	/**
	 * A holder for int constants with the values 0, 1 and 2 named NONE, TRANSLATE and VERIFY. No
	 * field or method in this class stores or checks them.
	 */
	public static class PinProcessing {
		public static final int NONE = 0;
		public static final int TRANSLATE = 1;
		public static final int VERIFY = 2;
	}

	/**
	 * Numbered from 1 rather than 0, so a zero int matches none of these four names. A
	 * default-initialised int field compared against them never equals any of them.
	 */
	public static class AuthCapability {
		public static final int BALANCES_STAND_IN = 1;
		public static final int FULL = 2;
		public static final int NONE = 3;
		public static final int VELOCITIES_STAND_IN = 4;
	}

	/**
	 * The StandIn values run from 0 to 3, and each number is repeated in its name; for example,
	 * _2_OFFLINE equals 2.
	 */
	public static class StandIn {
		public static final int _0_NONE = 0;
		public static final int _1_ONLINE = 1;
		public static final int _2_OFFLINE = 2;
		public static final int _3_TIMEOUT = 3;

		/**
		 * The constructor is package-private, so classes outside belvidor.core.tranmgr cannot
		 * create a StandIn. Its public static constants stay readable from anywhere.
		 */
		StandIn() {
		}
	}

	/**
	 * A boolean decided entirely by tran.db. This class looks at no other field to produce it.
	 */
	public boolean isVisaOrMasterCardRecurringTransaction() {
		return (tran.db.isVisaOrMasterCardRecurringTransaction());
	}

	/**
	 * The rsp code for Cmp is a String read through its own call, separate from the Rev, ReqRsp
	 * and abort rsp codes.
	 */
	public String getRspCodeCmp() {
		return (tran.db.getRspCodeCmp());
	}

	protected void putRspCodeCmp(String rsp_code_cmp) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putRspCodeCmp()"));
	}

	protected void putIssuerNetworkId(String issuer_network_id) {
		throw (new XAbstractMethodCalled(ATranProxy.class, getClass(), "putIssuerNetworkId()"));
	}

	/**
	 * The issuer and acquirer network ids are plain Strings whose stubs are declared before their
	 * getters. Declaration order has no effect on behaviour in Java.
	 */
	public String getIssuerNetworkId() {
		return tran.db.getIssuerNetworkId();
	}

	protected void putAcquirerNetworkId(String acquirer_network_id) {
		throw (new XAbstractMethodCalled(ATranProxy.class, getClass(), "putAcquirerNetworkId()"));
	}

	public String getAcquirerNetworkId() {
		return tran.db.getAcquirerNetworkId();
	}

	/**
	 * The control node name is one more node name, read separately from the sink, source and
	 * original node names.
	 */
	public String getControlNodeName() {
		return (tran.db.getControlNodeName());
	}

	protected void putControlNodeName(String control_node_name) {
		throw (new XAbstractMethodCalled(AAuthorizingTranProxy.class, getClass(), "putControlNodeName()"));
	}
}
