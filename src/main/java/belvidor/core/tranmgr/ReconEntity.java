package belvidor.core.tranmgr;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.ReconEntityContext;
import belvidor.core.eventrecorder.events.TranmgrBatchNotAdvanced;
import belvidor.core.eventrecorder.events.TranmgrBatchNotFound;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcEnumeration;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.SnapshotEnumerator;
import belvidor.core.util.XSoftwareFailure;

class ReconEntity {
	private int settlement_entity_id;
	/**
	 * Stays -1 until get() or the cache constructor sets it.
	 */
	private int current_batch = -1;
	private Date current_date = null;
	/**
	 * The MMdd form of current_date. It is compared with the MMdd strings given to
	 * getBatchByDateSettlement(), so it must be updated whenever current_date changes.
	 */
	private String current_date_settlement;
	private Node node = null;
	private String node_name = null;
	private String acquirer = null;
	private String card_acceptor = null;
	private String term_id = null;
	private AContext context = null;

	//
	// Map batch numbers to Batches
	//
	// _ have data
	// _ are filled on demand
	//
	private Hashtable batch_nr_to_batch_mapping = new Hashtable();
	/**
	 * Looked up with MMdd strings in getBatchByDateSettlement(), so the keys must match the form
	 * returned by getSettlementDateAsString().
	 */
	private Hashtable batch_date_to_batch_mapping = new Hashtable();

	public int getId() {
		return settlement_entity_id;
	}

	public synchronized boolean advanceBatch(
		Node node, String source_node_key, String rsp_code,
		String settlement_code, BatchTotals remote_totals,
		Date settlement_date, java.util.Date cutover_time) {

		try {
			PerfMonManager.enterMethod ("ReconEntity.advanceBatch");

			java.sql.Connection cn = null;
			CallableStatement stmt = null;
			Batch advanced_batch = null;

			// A POS balance cutover, when the node asks for one, must succeed before anything else
			// happens. If it fails, no batch is advanced and false is returned. The field
			// node_name is passed, not the name of the node argument.
			if (node.shouldCutoverPosBal ()) {
				if (!cutoverPosBal (node_name)) {
					return (false);
				}
			}

			if (cutover_time == null) {
				cutover_time = new java.util.Date();
			}

			// The batch is closed only when the node uses none of the external, source or sink
			// business dates. The same flag goes to the procedure as 1 or 0 and decides, further
			// down, whether the previous batch gets its end time.
			boolean close_batch = !node.useExternalBusinessDate() &&
					!node.useSourceBusinessDate() &&
					!node.useSinkBusinessDate();

			TranMgrJdbcQueryRetryManager r_mgr =
					new TranMgrJdbcQueryRetryManager (SystemProperties.getOLTPQueryRetryCount());
			while (r_mgr.shouldAttemptProcessing ()) {
				try {
					// Parameters are bound strictly in placeholder order: 5 strings, 10 counts, 9
					// amounts, 2 timestamps and the close flag make 27 inputs. The out parameter
					// is the 28th.
					int col = 1;
					cn = JdbcUtils.getConnection ();
					stmt = cn.prepareCall (
							"{call tm_batch_advance(" +
							"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
					stmt.setString (col++, node_name);
					stmt.setInt (col++, settlement_entity_id);
					stmt.setString (col++, source_node_key);
					stmt.setString (col++, rsp_code);
					stmt.setString (col++, settlement_code);

					//
					// remote_totals could be null in some cases.
					//
					if (remote_totals == null) {
						// The argument is replaced, so a retried attempt binds the same null
						// totals.
						remote_totals = BatchTotals.NULL_BATCH_TOTALS;
					}
					stmt.setDouble (col++, nullValue (remote_totals.getNrCredits ()));
					stmt.setDouble (col++, nullValue (remote_totals.getNrCreditsDueToReversals ()));
					stmt.setDouble (col++, nullValue (remote_totals.getNrDebits ()));
					stmt.setDouble (col++, nullValue (remote_totals.getNrDebitsDueToReversals ()));
					stmt.setDouble (col++, nullValue (remote_totals.getNrTransfers ()));
					stmt.setDouble (col++, nullValue (remote_totals.getNrTransfersReversals ()));
					stmt.setDouble (col++, nullValue (remote_totals.getNrPayments ()));
					stmt.setDouble (col++, nullValue (remote_totals.getNrPaymentsDueToReversals ()));
					stmt.setDouble (col++, nullValue (remote_totals.getNrInquiries ()));
					stmt.setDouble (col++, nullValue (remote_totals.getNrAuthorizations ()));

					stmt.setDouble (col++, nullValue (remote_totals.getAmountOfCreditProcessingFees ()));
					stmt.setDouble (col++, nullValue (remote_totals.getAmountOfCreditTransactionFees ()));
					stmt.setDouble (col++, nullValue (remote_totals.getAmountOfDebitProcessingFees ()));
					stmt.setDouble (col++, nullValue (remote_totals.getAmountOfDebitTransactionFees ()));
					stmt.setDouble (col++, nullValue (remote_totals.getAmountOfCredits ()));
					stmt.setDouble (col++, nullValue (remote_totals.getAmountOfCreditsDueToReversals ()));
					stmt.setDouble (col++, nullValue (remote_totals.getAmountOfDebits ()));
					stmt.setDouble (col++, nullValue (remote_totals.getAmountOfDebitsDueToReversals ()));
					stmt.setDouble (col++, nullValue (remote_totals.getNetReconciliationAmount ()));

					// settlement_date must not be null here, and cutover_time has already been
					// defaulted to now.
					stmt.setTimestamp (col++, new Timestamp (settlement_date.getTime ()));
					stmt.setTimestamp (col++, new Timestamp (cutover_time.getTime ()));
					stmt.setInt (col++, close_batch ? 1 : 0);

					stmt.registerOutParameter (col, Types.INTEGER);
					stmt.executeQuery ();

					advanced_batch = new Batch(stmt.getResultSet ());

					JdbcUtils.commitAndClose (cn, stmt);
				} catch (SQLException sql) {
					r_mgr.handleException (sql);
				} finally {
					JdbcUtils.cleanup (cn, stmt);
				}
			}

			// The in-memory number and date are moved forward here rather than read back from the
			// database. This must happen before getPreviousBatchNr() below, so that "previous"
			// means the batch just left. For example, a date of 7 May gives "0507".
			current_batch++;
			current_date = settlement_date;
			current_date_settlement = new DateTime (current_date).get ("MMdd");

			if (close_batch) {
				try {
					// If there is no previous batch, as on the first advance, there is nothing to
					// end, so XBatchNotFound is ignored.
					getBatchByBatchNr (getPreviousBatchNr ()).setEndTime (cutover_time);
				} catch (XBatchNotFound e) {
					// Do nothing.
				}
			}

			//
			// This should prevent the Batch tables from growing too big.
			//
			Enumeration batches = new SnapshotEnumerator (batch_nr_to_batch_mapping, false);
			while (batches.hasMoreElements ()) {
				Batch batch = (Batch) batches.nextElement ();
				if (batch.getNr () < current_batch - 2) {
					batch_nr_to_batch_mapping.remove (new Integer (batch.getNr ()));
					batch_date_to_batch_mapping.remove (batch.getSettlementDateAsString ());
				}
			}

			// Just to make sure the the current_batch's settlement date
			// hashtable data is up to date.
			//
			batch_date_to_batch_mapping.put(advanced_batch.getSettlementDateAsString (), advanced_batch);

			// Advance any dependant business calendars.
			Config.cutover_manager.advanceDependantBusinessCalendars (node, settlement_date);
		} catch (Exception ex) {
			// Exceptions are recorded, not thrown. Past the POS balance check, the method returns
			// true.
			EventRecorder.recordEvent (ex);
		} finally {
			PerfMonManager.exitMethod ("ReconEntity.advanceBatch");
		}

		return (true);
	}

	/**
	 * Loads the current batch number and date for settlement_entity_id. It throws
	 * XReconEntityNotFound if the procedure returns no result set or no row.
	 */
	private void get () throws Exception {
		java.sql.Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		TranMgrJdbcQueryRetryManager r_mgr =
				new TranMgrJdbcQueryRetryManager (SystemProperties.getOLTPQueryRetryCount());
		while (r_mgr.shouldAttemptProcessing ()) {
			try {
				cn = JdbcUtils.getConnection ();
				stmt = cn.prepareCall ("{call tm_settle_entity_get(?)}");
				stmt.setInt (1, settlement_entity_id);

				if (!stmt.execute ()) {
					throw new XReconEntityNotFound ();
				}

				rs = stmt.getResultSet ();
				if (!rs.next ()) {
					throw new XReconEntityNotFound ();
				}

				current_batch = rs.getInt (1);
				current_date = rs.getTimestamp (2);
				current_date_settlement = new DateTime (current_date).get ("MMdd");
				JdbcUtils.commitAndClose (cn, stmt, rs);
			} catch (SQLException sql) {
				r_mgr.handleException (sql);
			} finally {
				JdbcUtils.cleanup (cn, stmt, rs);
			}
		}
	}

	/**
	 * A null settlement_date falls back to the node's current settlement date. The entity id comes
	 * back through out parameter 2, and get() then loads the batch state for it.
	 */
	public ReconEntity (Node node, Date settlement_date)
		throws
			XReconEntityNotFound, XBatchNotFound, SQLException, Exception {
		java.sql.Connection cn = null;
		CallableStatement stmt = null;

		this.node = node;
		this.node_name = node.getNodeName ();

		if (settlement_date == null) {
			settlement_date = node.getCurrentSettlementDate ();
		}

		try {
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall (
				"{call tm_settle_entity_ins_switch(?,?,?)}");
			stmt.setString (1, node_name);
			stmt.registerOutParameter (2, Types.INTEGER);
			stmt.setTimestamp (3, new Timestamp (settlement_date.getTime ()));

			stmt.execute ();

			settlement_entity_id = stmt.getInt (2);
			JdbcUtils.commitAndClose (cn, stmt);
		} finally {
			JdbcUtils.cleanup (cn, stmt);
		}

		get ();
	}

	public ReconEntity (
		Node node, boolean is_acquirer, String acquirer_or_card_acceptor,
		Date settlement_date)
		throws
			XReconEntityNotFound, XBatchNotFound, SQLException, Exception {
		java.sql.Connection cn = null;
		CallableStatement stmt = null;

		this.node = node;
		this.node_name = node.getNodeName ();

		if (settlement_date == null) {
			settlement_date = node.getCurrentSettlementDate ();
		}

		try {
			cn = JdbcUtils.getConnection ();
			// Only one of acquirer or card_acceptor is set, depending on is_acquirer. Both
			// procedures return the id in out parameter 3.
			if (is_acquirer) {
				acquirer = acquirer_or_card_acceptor;
				stmt = cn.prepareCall (
					"{call tm_settle_entity_ins_acquirer(?, ?, ?, ?)}");
			} else {
				card_acceptor = acquirer_or_card_acceptor;
				stmt = cn.prepareCall (
					"{call tm_settle_entity_ins_acceptor(?, ?, ?, ?)}");
			}

			stmt.setString (1, node_name);
			stmt.setString (2, acquirer_or_card_acceptor);
			stmt.registerOutParameter (3, Types.INTEGER);
			stmt.setTimestamp (4, new Timestamp (settlement_date.getTime ()));

			stmt.execute ();

			settlement_entity_id = stmt.getInt (3);
			JdbcUtils.commitAndClose (cn, stmt);
		} finally {
			JdbcUtils.cleanup (cn, stmt);
		}

		get ();
	}

	public ReconEntity (
		Node node, String card_acceptor, String term_id, Date settlement_date)
		throws
			XReconEntityNotFound, XBatchNotFound, SQLException, Exception {
		java.sql.Connection cn = null;
		CallableStatement stmt = null;

		this.node = node;
		this.node_name = node.getNodeName ();
		this.card_acceptor = card_acceptor;
		this.term_id = term_id;

		if (settlement_date == null) {
			settlement_date = node.getCurrentSettlementDate ();
		}

		try {
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall (
				"{call tm_settle_entity_ins_term(?,?,?,?,?)}");
			stmt.setString (1, node_name);
			stmt.setString (2, card_acceptor);
			stmt.setString (3, term_id);
			stmt.registerOutParameter (4, Types.INTEGER);
			stmt.setTimestamp (5, new Timestamp (settlement_date.getTime ()));
			stmt.execute ();

			settlement_entity_id = stmt.getInt (4);
			JdbcUtils.commitAndClose (cn, stmt);
		} finally {
			JdbcUtils.cleanup (cn, stmt);
		}

		get ();
	}

	/**
	 * Used for an entity whose id is already known; only the batch state is read.
	 */
	public ReconEntity (
		Node node, int settlement_entity_id, String acquirer,
		String card_acceptor, String term_id)
		throws
			XReconEntityNotFound, XBatchNotFound, SQLException, Exception {

		this.node = node;
		this.node_name = node.getNodeName ();
		this.settlement_entity_id = settlement_entity_id;
		this.acquirer = acquirer;
		this.card_acceptor = card_acceptor;
		this.term_id = term_id;

		get ();
	}

	//
	// Builds the entity from known batch data without reading the database.
	//
	ReconEntity (
		Node node, int settlement_entity_id, String acquirer,
		String card_acceptor, String term_id,
		int batch, java.util.Date date)
		throws
			XReconEntityNotFound, XBatchNotFound, SQLException, Exception {

		this.node = node;
		this.node_name = node.getNodeName ();
		this.settlement_entity_id = settlement_entity_id;
		this.acquirer = acquirer;
		this.card_acceptor = card_acceptor;
		this.term_id = term_id;

		this.current_batch = batch;
		this.current_date = date;

		// date must not be null, because it is formatted straight away.
		this.current_date_settlement = new DateTime (current_date).get ("MMdd");
	}

	/**
	 * Returns "card_acceptor"
	 */
	public String getCardAcceptor () {
		return (card_acceptor);
	}

	/**
	 * Returns the settlement entity as a Context.
	 * <p><p>
	 * <i>Used by Recorders only</i>
	 * @return a Context
	 * @see belvidor.core.eventrecorder.contexts.ReconEntityContext
	 */
	synchronized AContext getAsContext () {
		// Created once and then reused for every event recorded against this entity.
		if (context == null) {
			context = new ReconEntityContext (String.valueOf (settlement_entity_id));
		}

		return (context);
	}

	/**
	 * Returns "term_id"
	 */
	public String getTermId () {
		return (term_id);
	}

	/**
	 * Returns "acquirer"
	 */
	public String getAcquirer () {
		return (acquirer);
	}

	/**
	 * Returns the batch for batch_nr from the database.
	 * <p><p>
	 * <i>Note that it isn't stored in the "hash" !</i>
	 * @param batch_nr a batch number
	 */
	public synchronized Batch getBatchFromDatabase (int batch_nr)
		throws XBatchNotFound, SQLException {
		// Negative numbers are rejected without a database call.
		if (batch_nr < 0) {
			throw new XBatchNotFound (settlement_entity_id);
		}

		try {
			Batch batch = new Batch (settlement_entity_id, batch_nr);
			return (batch);
		} catch (XBatchNotFound e) {
			// Only the number map is cleared; an entry in the date map for that batch is left
			// alone.
			batch_nr_to_batch_mapping.remove (new Integer (batch_nr));
			throw e;
		}
	}

	/**
	 * Returns the batch for batch_nr.
	 * @param batch_nr a batch number
	 */
	public synchronized Batch getBatchByBatchNr (int batch_nr)
		throws XBatchNotFound, SQLException {
		Batch batch = (Batch) batch_nr_to_batch_mapping.get (new Integer (batch_nr));

		// On a miss the batch is loaded and put into both maps. If the batch is not found, the
		// exception propagates and nothing is cached.
		if (batch == null) {
			batch = new Batch (settlement_entity_id, batch_nr);
			batch_nr_to_batch_mapping.put (
									new Integer (batch_nr), batch);
			batch_date_to_batch_mapping.put (batch.getSettlementDateAsString (), batch);
		}

		return (batch);
	}

	/**
	 * Returns the batch with the date settlement specified, e.g. a value of
	 * "0210" would return the batch that will be settled on the 10th of Feb.
	 * <p><p>
	 * If no suitable batch exists, the batch is advanced to the requested
	 * settlement date.
	 * <p><p>
	 * Note that this method may only be called for batch management types of
	 * External, Source and Sink business date. It may <b>never</b> be called
	 * for other management types.
	 * <p><p>
	 * If date_settlement is null, then this method behaves like getCurrentBatch().
	 * <p><p>
	 * @param date_settlement the MMdd settlement date value
	 * @return the batch
	 * @throws XSoftwareFailure if this method was called for a node that does not
	 *		use External, Source or Sink Business Date
	 */
	public synchronized Batch getBatchByDateSettlement (String date_settlement)
			throws Exception {

		if (!(node.useExternalBusinessDate() || node.useSourceBusinessDate() ||
				node.useSinkBusinessDate())) {
			throw new XSoftwareFailure ("ReconEntity.getBatchByDateSettlement("
					+ "String) should not be called for recon entities which"
					+ " are associated to a node using a batch management type "
					+ "other than External, Source or Sink Business Date.");
		}

		//
		// If date_settlement is null then we default to current batch.
		//
		if (date_settlement == null) {
			return getCurrentBatch();
		}

		//
		// If date_settlement matches the current batch, get and return the
		// current batch, creating a new batch if necessary.
		//
		if (date_settlement.equals(current_date_settlement)) {
			return getCurrentBatch();
		}

		//
		// Is there an existing batch for the given date_settlement?
		//
		Date settlement_date = new DateTime("yyyyMMdd",
				DateTime.getYYYYMMDD(date_settlement)).toDate();
		Batch batch = (Batch) batch_date_to_batch_mapping.get(date_settlement);
		// A cached batch that has since closed is not reused.
		if (batch != null && !batch.isClosed()) {

			return batch;

		} else if (settlement_date.equals(getCurrentBatchDate())) {

			//
			// This should never happen in a multi-thread environment.  The only
			// way that the code below will attempt to get the current batch is
			// if the current batch failed to advance due to an FP error or if a
			// listener other than the forced feed listener was used to advance
			// the batch to the next day.
			//
			return getCurrentBatch();

		} else if (settlement_date.before(getCurrentBatchDate())) {

			//
			// This will occur if the first feed for the next days batch arrives
			// in the middle of the current days feed and the current days feed
			// contains timer indicators, each with a business date arbitrarily
			// set to be the day after the current days batch.  We find the
			// closest batch that is open and precedes the next days normal feed
			// timer indicators.  It should be noted that it is a very rare case
			// for the arbitrarily picked out of sequence business date in the
			// timer indicator in the current days feed to be the actual date of
			// the following days feed.
			//
			int batch_nr = current_batch;
			// The loop walks down from the current batch while each earlier batch exists, is open
			// and is still dated after the requested date. Example: current batch 10 is for 0510,
			// batch 9 (0509) is open and batch 8 is closed, and 0508 is requested. Batch 9 is
			// passed over and the walk stops at batch 8. Because 8 is closed, batch 9 is returned.
			Batch last_batch = null;
			batch = getCurrentBatch();
			Date batch_recon_date = batch.getSettlementDate();
			do {

				last_batch = batch;

				batch_nr--;
				try {

					batch = getBatchByBatchNr(batch_nr);
					batch_recon_date = batch.getSettlementDate();

				} catch (XBatchNotFound e) {

					batch = null;

				}
			} while (batch      != null &&
					 !batch.isClosed() &&
					 settlement_date.before(batch_recon_date));

			//
			// If the arbitrarily set future business date is the same as the
			// next days recon date, we just return the last batch.
			//
			if (batch                               != null  &&
				!batch.isClosed()                            &&
				!settlement_date.after(batch_recon_date)) {

				return batch;

			} else {

				return last_batch;

			}
		} else {

			//
			// The Sink Business Date algorithm is set up to create
			// transactions with the current days date, but to recon the
			// transactions on the next days date.  This will result in a
			// missing batch in instances where the system process switch date
			// transactions do not occur with every settlement date.
			//
			// For example:
			//
			// A cutover occurs, for settlement date 0507, between the hours of
			// 00:10 and 00:14 using the timer indicator in the input stream to
			// advance the current batch, plus the accompanying dummy cutover
			// transaction.  This transaction causes Tranmgr to recon all of the
			// unreconciled transactions for 0507.
			//
			// A similar cutover occurs on the following day, for settlement
			// date 0508, using the timer indicator in the input stream to
			// advance the current batch, plus the accompanying dummy cutover
			// transaction.  This transaction causes Tranmgr to recon all of the
			// unreconciled transactions for 0508.  Any FP or FX transactions
			// associated with the transactions from 0507 will be handled as
			// though they occurred in 0508 and will be assigned to that batch.
			// The batch for 0507 will be closed assigned it's reconciliation
			// totals and the batch for 0508 will then become the current batch.
			//
			// A third cutover occurs on the following day, for settlement date
			// 0509, using the timer indicator in the input stream to advance
			// the current batch, plus the accompanying dummy cutover
			// transaction.  This transaction causes Tranmgr to recon all of the
			// unreconciled transactions for 0509.  Any FP or FX transactions
			// associated with the transactions for 0508 will now be handled as
			// thought they occurred in 0509 and assigned to that batch.  The
			// batch for 0508 will now be closed off and assigned it's
			// reconciliation totals and the batch for 0509 will then become the
			// current batch.
			//
			// What has just occurred is that the FP and FX items will have been
			// assigned to the 0509 batch, even though they will have actually
			// occurred on 0508.  The batch for 0508 is now empty and will still
			// need to have it's reconciliation totals calculated and assigned
			// to it.
			//
			// To get around this problem, we pre-create any empty batches that
			// fall inside the range of the cutover transaction just moving
			// onto.  To do this, we simply advance the batch again.
			//
			// A side affect of this is that several batches will effectively
			// have been closed when they should not actually be closed.  To
			// correctly recon these, we simply recon all batches that have not
			// been reconciled before we process a successful reconciliation
			// advance batch.  After all, this is exactly what is supposed to
			// be happening every time we advance the batch.
			//
			if (SystemProperties.shouldPrecreateBatchesWhenUsingSinkBusinessDate()
					&& node.useSinkBusinessDate() &&
					getCurrentBatchDate().before(settlement_date)) {

				// Each day after the current batch date and before settlement_date gets a batch if
				// none exists. Example: current 0507 and request 0510 check 0508 and 0509; the
				// advance below then creates 0510. Steps are whole days from the current batch
				// date's time of day.
				GregorianCalendar calendar = new GregorianCalendar();
				calendar.setTime(getCurrentBatchDate());
				calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
				for (Date next_date = calendar.getTime();
						next_date.before(settlement_date);
						next_date = calendar.getTime()) {
					try {

						this.getBatchBySettlementDate(new
								DateTime(next_date).toSqlDate());

					} catch (XBatchNotFound e) {

						this.advanceBatch(
							node, null, null,
							null, BatchTotals.NULL_BATCH_TOTALS,
							next_date, new Date());

					}

					calendar.add(GregorianCalendar.DAY_OF_MONTH, 1);
				}
			}

			//
			// If there is no batch yet, or the desired batch is in the future,
			// try to advance the current batch to the specified date and time.
			//
			boolean success =
					this.advanceBatch(node, null, "00",
						null, BatchTotals.NULL_BATCH_TOTALS,
						settlement_date, new Date());

			//
			// Log the case where we couldn't advance the batch.
			//
			if (!success) {

				EventRecorder.recordEvent(
					new TranmgrBatchNotAdvanced(new AContext[] { node.
					getAsContext(), getAsContext() },
					new String[] { String.valueOf(current_batch - 1), "<unknown>" }));

			}

			return getCurrentBatch();

		}

	}

	/**
	 * Returns the batch for date. This method may be handy if a report is
	 * started which needs to return data for an old batch.
	 * <p><p>
	 * Note that the batch NOT stored in the "hash".
	 * @param date the batch's date
	 */
	public synchronized Batch getBatchBySettlementDate (
		java.sql.Date date)
		throws XBatchNotFound, SQLException {
		// Always read fresh from the database; nothing is cached.
		return (new Batch (settlement_entity_id, date));
	}

	/**
	 * Returns the current batch date
	 */
	public synchronized Date getCurrentBatchDate () {
		return (current_date);
	}

	//
	// Null values are encoded as Double.MIN_VALUE and passed on as -1
	//
	private double nullValue (double x) {
		// Double.MIN_VALUE is the smallest positive double, not the most negative one. Only that
		// exact value is sent as -1.
		if (x == Double.MIN_VALUE) {
			return (-1);
		}

		return (x);
	}

	/**
	 * The trace number is allocated per entity by the database and returned through out parameter
	 * 2.
	 */
	String getNextSysTraceNumber ()
		throws Exception {
		java.sql.Connection cn = null;
		CallableStatement stmt = null;
		String sys_trace = null;

		TranMgrJdbcQueryRetryManager r_mgr =
				new TranMgrJdbcQueryRetryManager (SystemProperties.getOLTPQueryRetryCount());
		while (r_mgr.shouldAttemptProcessing ()) {
			try {
				cn = JdbcUtils.getConnection ();
				stmt = cn.prepareCall ("{call tm_alloc_sys_trace (?,?)}");
				stmt.setInt (1, settlement_entity_id);
				stmt.registerOutParameter (2, Types.VARCHAR);

				stmt.execute ();

				sys_trace = stmt.getString (2);

				JdbcUtils.commitAndClose (cn, stmt);
			} catch (SQLException sql) {
				r_mgr.handleException (sql);
			} finally {
				JdbcUtils.cleanup (cn, stmt);
			}
		}

		return (sys_trace);
	}

	/**
	 * Returns an enumeration of the batches for this recon entity, filtered
	 * on batch.settlement_code.
	 * <p><p>
	 * Note that the batch is NOT stored in the "hash".
	 * @param settlement_code a condition on the batch.settlement_code
	 */
	public synchronized Enumeration getBatches (String settlement_code)
		throws SQLException {
		// SQLException passes through unchanged; any other failure is wrapped in XSoftwareFailure.
		try {
			return(new ReconEntity.BatchEnumeration (
			settlement_entity_id, settlement_code));
		} catch (SQLException se) {
			throw se;
		} catch (Exception e) {
			throw new XSoftwareFailure (e);
		}
	}

	//
	// Get the size of batch_date_to_batch_mapping. Used for debugging purpose.
	//
	int getBatchDateToBatchMappingSize () {
		return (batch_date_to_batch_mapping.size ());
	}

	public ReconEntityKey getKey () {
		return (new ReconEntityKey (
			this.acquirer, this.card_acceptor, this.term_id));
	}

	public synchronized int getCurrentBatchNr () {
		return (current_batch);
	}

	/**
	 * Just an alias for "getCurrentBatchNr () - 1".
	 */
	public int getPreviousBatchNr () {
		return (current_batch - 1);
	}

	/**
	 * Returns the current batch. If it cannot be found, then a new current
	 * batch will be created.
	 * <p><p>
	 * The batch is stored in the "hash".
	 */
	public synchronized Batch
		getCurrentBatch ()
		throws SQLException, XBatchNotFound {
		try {
			return (getBatchByBatchNr (current_batch));
		} catch (XBatchNotFound e) {
			// The source node key has the form "<entity id>:" followed by the MMddHHmmss text of
			// DateTime(0).
			String source_node_key =
				new StringBuffer ().
					append (settlement_entity_id).
					append (":").
					append (new DateTime (0).get ("MMddHHmmss")).toString ();

			Date settlement_date = null;
			// Legacy nodes get now plus one day, or now plus 12 hours. External business date uses
			// now, and internal business date uses the business calendar. For any other type
			// settlement_date stays null.
			if (node.useLegacyBatchManagement ()) {
				GregorianCalendar calendar = new GregorianCalendar ();
				if (SystemProperties.isLegacyNewSettleDateAlwaysTomorrow ()) {
					calendar.add (GregorianCalendar.DAY_OF_MONTH, 1);
				} else {
					calendar.add (GregorianCalendar.HOUR, 12);
				}
				settlement_date = calendar.getTime ();
			} else if (node.useExternalBusinessDate ()) {
				settlement_date = new Date ();
			} else if (node.useInternalBusinessDate ()) {
				settlement_date =
					Config.cutover_manager.
						getBusinessCalendar (node.getBusinessCalendarName ()).
							getCurrentBusinessDate ();
			}

			advanceBatch (
				node, source_node_key, "00", null,
				BatchTotals.NULL_BATCH_TOTALS,
				settlement_date, new Date ());

			// Recorded after the advance. The batch is then fetched again under the incremented
			// current_batch.
			EventRecorder.recordEvent (
				new TranmgrBatchNotFound
					(new AContext[] {
						new ExceptionContext (e),
						node.getAsContext (),
						getAsContext () },
					new String[] {String.valueOf (current_batch - 1), "<unknown>"}));
			return (getBatchByBatchNr (current_batch));
		}
	}

	/**
	 * Returns the previous batch. If it cannot be found, then an
	 * an XBatchNotFound is thrown.
	 * <p><p>
	 * The batch is stored in the "hash".
	 */
	public synchronized Batch getPreviousBatch ()
		throws SQLException, XBatchNotFound {
		// Batch 0 has no predecessor, so the exception carries -1.
		if (current_batch == 0) {
			throw new XBatchNotFound (getId (), current_batch - 1);
		}

		return (getBatchByBatchNr (getPreviousBatchNr ()));
	}

	/**
	 * Closes the batch and removes it from the batch_nr_to_batch_mapping and
	 * batch_date_to_batch_mapping tables.
	 * <p><p>
	 * <i>Used by Tranmgr software only</i>
	 */
	void closeBatch (Batch batch, java.util.Date end_time)
		throws SQLException {
		// Set the end time on this batch
		batch.setEndTime (end_time);

		// Update the information in the database
		java.sql.Connection cn = null;
		CallableStatement stmt = null;

		try {
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall ("{call tm_batch_close(?,?,?)}");
			stmt.setInt (1, this.getId ());
			stmt.setInt (2, batch.getNr ());
			stmt.setTimestamp (3, new Timestamp (end_time.getTime ()));

			stmt.execute ();
			JdbcUtils.commitAndClose (cn, stmt);
		} finally {
			JdbcUtils.cleanup (cn, stmt);
		}

		// Make sure this is no longer stored in the hash.
		batch_date_to_batch_mapping.remove (batch.getSettlementDateAsString ());
		batch_nr_to_batch_mapping.remove (new Integer (batch.getNr ()));
	}

	//
	// Get the size of batch_nr_to_batch_mapping. Used for debugging purpose.
	//
	int getBatchNrToBatchMappingSize () {
		return (batch_nr_to_batch_mapping.size ());
	}

	private boolean cutoverPosBal (String node_name)
		throws SQLException {
		java.sql.CallableStatement stmt = null;
		java.sql.Connection cn = null;
		boolean success = true;

		try {
			cn = JdbcUtils.getConnection ();

			// Start batch advance process
			stmt = cn.prepareCall ("{call pb_cutover ( ?, ? )}");
			stmt.setString (1, node_name);
			stmt.registerOutParameter (2, Types.INTEGER);
			stmt.executeUpdate ();

			// Only an out value of exactly 1 counts as success.
			if (stmt.getInt (2) != 1) {
				success = false;
			}

			JdbcUtils.commitAndClose (cn, stmt);
		} finally {
			JdbcUtils.cleanup (cn, stmt);
		}

		return (success);
	}

	public String getNodeName () {
		return (node_name);
	}

	class BatchEnumeration extends JdbcEnumeration
	{
		private int reconciliation_entity;
		private String settlement_code;

		BatchEnumeration(
			int reconciliation_entity,
			String settlement_code
			)
			throws Exception
		{
			this.reconciliation_entity = reconciliation_entity;
			this.settlement_code = settlement_code;
			init();
		}

		/**
		 * Rows that cannot be turned into a Batch become null elements rather than ending the
		 * enumeration.
		 */
		protected Object newElement(ResultSet rs)
			throws Exception
		{
			try {

				return(new Batch(rs));

			} catch (XBatchNotFound e) {

				return(null);

			}
		}

		protected CallableStatement getStatement(Connection cn)
			throws Exception
		{
			CallableStatement stmt = null;
			stmt = cn.prepareCall ("{call tm_recon_entity_get_batches (?, ?)}");
			stmt.setInt (1, reconciliation_entity);
			stmt.setString (2, settlement_code);

			return (stmt);
		}
	}

	public class ReconEntityKey {
		public String acquirer;
		public String card_acceptor;
		public String term_id;

		public ReconEntityKey (String acquirer, String card_acceptor, String term_id) {
			this.acquirer = acquirer;
			this.card_acceptor = card_acceptor;
			this.term_id = term_id;
		}
	}
}
