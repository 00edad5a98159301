/*
 * Holds one batch row loaded from the database and writes its remote totals back to it. Each
 * constructor fills the fields through get(). The row comes either from a result set the caller
 * hands in or from the tm_batch_get / tm_batch_get_by_date procedures, which run under a retry
 * manager. The constructor throws XBatchNotFound when no row comes back. get() reads columns 1 to
 * 8 into the scalar fields, 9 to 27 into the local totals and 28 to 46 into the remote totals.
 * completeUpload and updateRemoteTotals replace the settlement code and remote totals in memory,
 * then send them to their procedures, turning the BatchTotals unset marker into -1.0 through
 * nullValue.
 */
package belvidor.core.tranmgr;

/**
 * Represents batch to external systems.
 */
class Batch {

	//===================================
	// INSTANCE DATA
	//=============
	private	int					reconciliation_entity	= 0;
	private	int					nr						= 0;
	private	java.util.Date		settlement_date			= null;
	private	java.util.Date		begin_time				= null;
	/**
	 * A non-null end time is the only thing isClosed looks at.
	 */
	private	java.util.Date		end_time				= null;
	private	String				source_node_key			= null;
	private	String				rsp_code				= null;
	private	String				settlement_code			= null;
	private String				cutover_date			= null;
	/**
	 * Cache for getSettlementDateAsString; get() fills it right after reading settlement_date.
	 */
	private	String				settlement_date_string	= null;
	/**
	 * Local totals from columns 9 to 27; isInBalance compares these against the totals it is
	 * given.
	 */
	private BatchTotals			totals					= null;	
	/**
	 * Remote totals from columns 28 to 46, later replaced by completeUpload and
	 * updateRemoteTotals.
	 */
	private BatchTotals			remote_totals			= null;	
		
	/**
	 * Opens a TranProxyEnumeration over this batch's transactions, keyed by entity and batch
	 * number, and passes the all flag through. An SQLException propagates unchanged, while any
	 * other failure is wrapped in XSoftwareFailure, so callers only have to declare SQLException.
	 */
	public java.util.Enumeration getTransactions(boolean all) 
		throws java.sql.SQLException {
		try {
			return new belvidor.core.extract.TranProxyEnumeration(reconciliation_entity, nr, all);
		} catch (java.sql.SQLException se) {
			throw se;
		} catch (Exception e) {
			throw new belvidor.core.util.XSoftwareFailure(e);
		}		
	}

	/**
	 * The parameter hides the remote_totals field, so this compares the loaded local totals with
	 * the caller's totals, not with the stored remote totals. The matching rules, including
	 * skipping unset fields, live in BatchTotals.equals.
	 */
	public boolean isInBalance(BatchTotals remote_totals) {
		return totals.equals(remote_totals);
	}

	public synchronized java.util.Date getSettlementDate() {
		return settlement_date;
	}
	
	/**
	 * Gets all the data about this batch from the provided result set.
	 */
	private boolean get(java.sql.ResultSet rs)
		throws java.sql.SQLException {
		// Only the first row is read. With no row, every field keeps its previous value and false
		// tells the caller to throw XBatchNotFound.
		if (rs.next()) {
			reconciliation_entity	= rs.getInt(1);
			nr						= rs.getInt(2);										
			settlement_date			= rs.getTimestamp(3);
			// Must come after the settlement_date assignment, because when the cache is still
			// empty the string is formatted from that date.
			settlement_date_string	= getSettlementDateAsString();
			begin_time				= rs.getTimestamp(4);
			end_time				= rs.getTimestamp(5);
			source_node_key			= rs.getString(6);
			rsp_code				= rs.getString(7);
			settlement_code			= rs.getString(8);
			// Columns 9 to 27 follow the BatchTotals constructor order: ten counts (9 to 18), four
			// fee amounts (19 to 22), four credit and debit amounts (23 to 26), then the net
			// amount (27).
			totals					=
				new BatchTotals(rs.getDouble(9),
								rs.getDouble(10),
								rs.getDouble(11),
								rs.getDouble(12),
								rs.getDouble(13),
								rs.getDouble(14),
								rs.getDouble(15),
								rs.getDouble(16),
								rs.getDouble(17),
								rs.getDouble(18),
								rs.getDouble(19),
								rs.getDouble(20),
								rs.getDouble(21),
								rs.getDouble(22),
								rs.getDouble(23),
								rs.getDouble(24),
								rs.getDouble(25),
								rs.getDouble(26),
								rs.getDouble(27));

			// Same 19-column layout again, shifted to columns 28 to 46.
			remote_totals			=
				new BatchTotals(rs.getDouble(28),
								rs.getDouble(29),
								rs.getDouble(30),
								rs.getDouble(31),
								rs.getDouble(32),
								rs.getDouble(33),
								rs.getDouble(34),
								rs.getDouble(35),
								rs.getDouble(36),
								rs.getDouble(37),
								rs.getDouble(38),
								rs.getDouble(39),
								rs.getDouble(40),
								rs.getDouble(41),
								rs.getDouble(42),
								rs.getDouble(43),
								rs.getDouble(44),
								rs.getDouble(45),
								rs.getDouble(46));

			return true;
		}
		return false;
	}

	public BatchTotals getRemoteTotals() {
		return remote_totals;
	}
	
	/**
	 * Constructs a new batch using the specified entity and batch number.
	 * @param	reconciliation_entity	reconciliation entity.
	 * @param	batch_nr				batch number.
	 * @throws	XBatchNotFound			No such batch exists.
	 * @throws	java.sql.SQLException	Error occurred while accessing database.
	 */
	Batch(int reconciliation_entity, int batch_nr) 
		throws XBatchNotFound, java.sql.SQLException {
		try {
			PerfMonManager.enterMethod("Batch.Batch(entity, batch)");

			java.sql.CallableStatement stmt = null;
			java.sql.Connection cn = null;

			// Each pass of the loop is one attempt. An SQLException is handed to the retry
			// manager, which decides through shouldAttemptProcessing whether another attempt is
			// made.
			TranMgrJdbcQueryRetryManager r_mgr = new TranMgrJdbcQueryRetryManager(belvidor.core.env.SystemProperties.getOLTPQueryRetryCount());
			while (r_mgr.shouldAttemptProcessing()) {
				try {
					cn = belvidor.core.util.JdbcUtils.getConnection();
					stmt = cn.prepareCall("{call tm_batch_get(?,?)}");
					stmt.setInt(1, reconciliation_entity);
					stmt.setInt(2,batch_nr);

					// execute() returns false when the first result is not a result set, and the
					// short-circuit then skips get(). So a call that yields no result set and one
					// that yields an empty one both count as not found.
					boolean batch_not_found = !stmt.execute() || !get(stmt.getResultSet());
					// Commit and close happen before the not-found check, so the connection is
					// released before XBatchNotFound is thrown; cleanup in finally covers the
					// paths where an SQLException interrupts the attempt.
					belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt);
					if (batch_not_found) {
						throw new XBatchNotFound(reconciliation_entity, batch_nr);
					}	
				} catch (java.sql.SQLException sql) {
					r_mgr.handleException(sql);
				} finally {
					belvidor.core.util.JdbcUtils.cleanup(cn, stmt);
				}
			}	
		} finally {
			PerfMonManager.exitMethod("Batch.Batch(entity, batch)");
		}
	}
	
	/**
	 * Constructs a new batch using the specified reconciliation entity and 
	 * settlement date.
	 * @param 	reconciliation_entity	entity to settle and reconcile on.
	 * @param 	recon_date				date on which to settle and reconcile.
	 * @throws	XBatchNotFound			No such batch exists.
	 * @throws 	java.sql.SQLException	Error occurred while accessing database.
	 */
	Batch(int reconciliation_entity, java.sql.Date recon_date)
		throws XBatchNotFound, java.sql.SQLException {
		try {
			PerfMonManager.enterMethod("Batch.Batch(entity, date)");
			java.sql.CallableStatement stmt = null;
			java.sql.Connection cn = null;

			TranMgrJdbcQueryRetryManager r_mgr = new TranMgrJdbcQueryRetryManager(belvidor.core.env.SystemProperties.getOLTPQueryRetryCount());
			while (r_mgr.shouldAttemptProcessing()) {
				try {
					cn = belvidor.core.util.JdbcUtils.getConnection();
					stmt = cn.prepareCall("{call tm_batch_get_by_date(?,?)}");
					stmt.setInt(1, reconciliation_entity);
					// The procedure takes a timestamp, so the date is converted through its
					// millisecond value.
					stmt.setTimestamp(2, new java.sql.Timestamp(recon_date.getTime()));

					// Search the database for a batch 
					// and if none found throw exception.
					boolean batch_not_found = !get(stmt.executeQuery());

					belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt);
					if (batch_not_found) {
						throw new XBatchNotFound(reconciliation_entity, recon_date);
					}							
				} catch (java.sql.SQLException sql) {
					r_mgr.handleException(sql);
				} finally {
					belvidor.core.util.JdbcUtils.cleanup(cn, stmt);
				}
			}	
		} finally {
			PerfMonManager.exitMethod("Batch.Batch(entity, date)");
		}
	}
	
	/**
	 * Constructs a new batch from the stored procedure result.
	 * @param	rs						result set.
	 * @throws	XBatchNotFound			No such batch exists.
	 * @throws 	java.sql.SQLException	Error occurred while accessing database.
	 */
	Batch(java.sql.ResultSet rs)
		throws XBatchNotFound, java.sql.SQLException {
		// Throws when the handed result set has no row. The caller still owns rs, which is not
		// closed here.
		if (!get(rs)) {
			throw new XBatchNotFound();
		}
	}

	/**
	 * The fields are assigned before the database call, so if the call throws, the object already
	 * carries the new code and totals. The parameters are entity, batch number, settlement code,
	 * the ten counts, the eight amounts and the net amount, each passed through nullValue.
	 */
	public void completeUpload(String settlement_code, BatchTotals remote_totals) 
		throws java.sql.SQLException {
		java.sql.CallableStatement stmt = null;
		java.sql.Connection cn = null;
		
		this.settlement_code = settlement_code;
		this.remote_totals = remote_totals;
				
		try {
			cn = belvidor.core.util.JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call tm_batch_complete_upload(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			stmt.setInt(1, reconciliation_entity);
			stmt.setInt(2, nr);
			stmt.setString(3, settlement_code);
			stmt.setDouble(4, nullValue(this.remote_totals.getNrCredits()));
			stmt.setDouble(5, nullValue(this.remote_totals.getNrCreditsDueToReversals()));
			stmt.setDouble(6, nullValue(this.remote_totals.getNrDebits()));
			stmt.setDouble(7, nullValue(this.remote_totals.getNrDebitsDueToReversals()));
			stmt.setDouble(8, nullValue(this.remote_totals.getNrTransfers()));
			stmt.setDouble(9, nullValue(this.remote_totals.getNrTransfersReversals()));
			stmt.setDouble(10, nullValue(this.remote_totals.getNrPayments()));
			stmt.setDouble(11, nullValue(this.remote_totals.getNrPaymentsDueToReversals()));
			stmt.setDouble(12, nullValue(this.remote_totals.getNrInquiries()));
			stmt.setDouble(13, nullValue(this.remote_totals.getNrAuthorizations()));
			stmt.setDouble(14, nullValue(this.remote_totals.getAmountOfCreditProcessingFees()));
			stmt.setDouble(15, nullValue(this.remote_totals.getAmountOfCreditTransactionFees()));
			stmt.setDouble(16, nullValue(this.remote_totals.getAmountOfDebitProcessingFees()));
			stmt.setDouble(17, nullValue(this.remote_totals.getAmountOfDebitTransactionFees()));
			stmt.setDouble(18, nullValue(this.remote_totals.getAmountOfCredits()));
			stmt.setDouble(19, nullValue(this.remote_totals.getAmountOfCreditsDueToReversals()));
			stmt.setDouble(20, nullValue(this.remote_totals.getAmountOfDebits()));
			stmt.setDouble(21, nullValue(this.remote_totals.getAmountOfDebitsDueToReversals()));
			stmt.setDouble(22, nullValue(this.remote_totals.getNetReconciliationAmount()));
			
			// The procedure runs on a connection of its own that commitAndClose commits; cleanup
			// in finally releases it if execute throws.
			stmt.execute();
			belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt);					
		} finally {
			belvidor.core.util.JdbcUtils.cleanup(cn, stmt);
		}	
	}

	public String getResponseCode() {
		return rsp_code;
	}

	public java.util.Date getEndTime() {
		return end_time;
	}

	public void setEndTime(java.util.Date end_time) {
		this.end_time = end_time;
	}

	public int getNr() {
		return nr;
	}

	/**
	 * Maps the unset total marker to -1 for the database.
	 */
	private double nullValue(double x) {
		// Double.MIN_VALUE is the starting value of every BatchTotals field, so an unset total is
		// stored as -1.0. A real 0.0 passes through as 0.0, and a -1.0 produced by the boxed
		// BatchTotals constructor for a null also arrives as -1.0, so the database sees both cases
		// alike.
		if (x == Double.MIN_VALUE) {
			return -1.0;
		}
		return x;
	}

	public BatchTotals getTotals() {
		return totals;
	}

	/**
	 * Same parameter layout, and the same in-memory update before the call, as completeUpload, but
	 * it runs tm_batch_update_remote_totals instead.
	 */
	public void updateRemoteTotals(String settlement_code, BatchTotals remote_totals)
		throws java.sql.SQLException {
		java.sql.Connection cn = null;
		java.sql.CallableStatement stmt = null;
		
		this.settlement_code = settlement_code;
		this.remote_totals = remote_totals;
		
		try {
			cn = belvidor.core.util.JdbcUtils.getConnection();
			stmt = cn.prepareCall("{ call tm_batch_update_remote_totals(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) }");
			stmt.setInt(1, reconciliation_entity);
			stmt.setInt(2, nr);
			stmt.setString(3, settlement_code);
			stmt.setDouble(4, nullValue(this.remote_totals.getNrCredits()));
			stmt.setDouble(5, nullValue(this.remote_totals.getNrCreditsDueToReversals()));
			stmt.setDouble(6, nullValue(this.remote_totals.getNrDebits()));
			stmt.setDouble(7, nullValue(this.remote_totals.getNrDebitsDueToReversals()));
			stmt.setDouble(8, nullValue(this.remote_totals.getNrTransfers()));
			stmt.setDouble(9, nullValue(this.remote_totals.getNrTransfersReversals()));
			stmt.setDouble(10, nullValue(this.remote_totals.getNrPayments()));
			stmt.setDouble(11, nullValue(this.remote_totals.getNrPaymentsDueToReversals()));
			stmt.setDouble(12, nullValue(this.remote_totals.getNrInquiries()));
			stmt.setDouble(13, nullValue(this.remote_totals.getNrAuthorizations()));
			stmt.setDouble(14, nullValue(this.remote_totals.getAmountOfCreditProcessingFees()));
			stmt.setDouble(15, nullValue(this.remote_totals.getAmountOfCreditTransactionFees()));
			stmt.setDouble(16, nullValue(this.remote_totals.getAmountOfDebitProcessingFees()));
			stmt.setDouble(17, nullValue(this.remote_totals.getAmountOfDebitTransactionFees()));
			stmt.setDouble(18, nullValue(this.remote_totals.getAmountOfCredits()));
			stmt.setDouble(19, nullValue(this.remote_totals.getAmountOfCreditsDueToReversals()));
			stmt.setDouble(20, nullValue(this.remote_totals.getAmountOfDebits()));
			stmt.setDouble(21, nullValue(this.remote_totals.getAmountOfDebitsDueToReversals()));
			stmt.setDouble(22, nullValue(this.remote_totals.getNetReconciliationAmount()));
			
			stmt.execute();
			belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt);

		} finally {
			belvidor.core.util.JdbcUtils.cleanup(cn, stmt);
		}
	}
	
	public String getSettlementCode() {
		return settlement_code;
	}

	/**
	 * Builds a new Timestamp from settlement_date on each call, so changing the returned object
	 * leaves the stored date untouched.
	 */
	public java.sql.Timestamp getSettlementDateAsTimestamp() {
		return new java.sql.Timestamp(settlement_date.getTime());
	}
	
	/**
	 * Closed means only that end_time is set. setEndTime(null) makes it report open again, and
	 * neither method touches the database.
	 */
	public boolean isClosed() {
		if (end_time == null) {
			return false;	
		}
		return true;
	}

	/**
	 * Formats settlement_date with the pattern MMdd only while the cache is empty, then reuses
	 * that string; get() normally fills the cache while loading.
	 */
	public String getSettlementDateAsString() {
		if (settlement_date_string == null) {
			settlement_date_string = new belvidor.core.util.DateTime(settlement_date).get("MMdd");
		}
		return settlement_date_string;
	}

	public java.util.Date getBeginTime() {
		return begin_time;
	}
}
