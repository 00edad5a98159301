/*
 * Loads one reconciliation batch row from the database through stored procedures, holds its local
 * totals and counts beside the remote totals reported for it, compares the two sets and writes
 * remote totals back. The three database constructors open a connection, call a procedure and hand
 * its result to get(), which fills every field by column position; the ResultSet constructor reads
 * a row from a result the caller supplies. isInBalance checks the local fields against figures
 * passed in, where a remote Double.MIN_VALUE means the figure was not reported. completeUpload
 * stores remote figures in the fields and sends them to tm_batch_complete_upload under the batch
 * key (reconciliation_entity, nr), and getTransactions uses the same key. The get and put methods
 * only read or assign fields and never touch the database.
 */
package belvidor.core.extract;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;

import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XSoftwareFailure;

/* package-private */ class BatchProxyImpl extends ABatchProxy
{
	/**
	 * Local amounts, loaded by get() from columns 19 to 27.
	 */
	private double amount_cr = 0.0;
	private double amount_cr_proc_fee = 0.0;
	private double amount_cr_rev = 0.0;
	private double amount_cr_tran_fee = 0.0;
	private double amount_dt = 0.0;
	private double amount_dt_proc_fee = 0.0;
	private double amount_dt_rev = 0.0;
	private double amount_dt_tran_fee = 0.0;
	private double amount_net_settlement = 0.0;
	private Date begin_time = null;
	private String cutover_date = null;
	private Date end_time = null;
	/**
	 * Batch number; with reconciliation_entity it is the key passed to tm_batch_complete_upload
	 * and to the transaction enumeration.
	 */
	private int nr = 0;
	/**
	 * Counts are held as double, like the amounts, and are compared with exact equality in
	 * isInBalance.
	 */
	private double nr_auth = 0.0;
	private double nr_cr = 0.0;
	private double nr_cr_rev = 0.0;
	private double nr_dt = 0.0;
	private double nr_dt_rev = 0.0;
	private double nr_inq = 0.0;
	private double nr_payment = 0.0;
	private double nr_payment_rev = 0.0;
	private double nr_xfer = 0.0;
	private double nr_xfer_rev = 0.0;
	/**
	 * Remote figures, loaded from columns 28 to 46 or overwritten by completeUpload and the put
	 * methods.
	 */
	private double r_amount_cr = 0.0;
	private double r_amount_cr_proc_fee = 0.0;
	private double r_amount_cr_tran_fee = 0.0;
	private double r_amount_cr_rev = 0.0;
	private double r_amount_dt = 0.0;
	private double r_amount_dt_proc_fee = 0.0;
	private double r_amount_dt_tran_fee = 0.0;
	private double r_amount_dt_rev = 0.0;
	private double r_amount_net_settlement = 0.0;
	private double r_nr_auth = 0.0;
	private double r_nr_cr = 0.0;
	private double r_nr_cr_rev = 0.0;
	private double r_nr_dt = 0.0;
	private double r_nr_dt_rev = 0.0;
	private double r_nr_inq = 0.0;
	private double r_nr_payment = 0.0;
	private double r_nr_payment_rev = 0.0;
	private double r_nr_xfer = 0.0;
	private double r_nr_xfer_rev = 0.0;
	private java.util.Date reconciliation_date = null;
	/**
	 * Set from column 1 of the loaded row; the constructors never copy their reconciliation_entity
	 * argument here.
	 */
	private int reconciliation_entity = 0;
	private String rsp_code = null;
	private String settlement_code = null;
	/**
	 * Loaded from column 6; this class has no getter for it.
	 */
	private String source_node_key = null;

	/**
	 * Loads the entity's current batch through tm_batch_get_current. The constructor throws
	 * XExtractBatchNotFound when the call yields no result set or an empty one. cleanup in the
	 * finally block runs after commitAndClose and also after any throw.
	 */
	BatchProxyImpl (int reconciliation_entity)
	throws
	belvidor.core.extract.XExtractBatchNotFound,
	java.sql.SQLException
	{
		CallableStatement stmt = null;
		Connection cn = null;

		try
		{
			cn = belvidor.core.util.JdbcUtils.getConnection ();
			stmt = cn.prepareCall ("{call tm_batch_get_current(?)}");
			stmt.setInt (1, reconciliation_entity);

			// execute() returns false when the first result is an update count or there is none,
			// and that case counts as not found.
			if (!stmt.execute ())
				throw new XExtractBatchNotFound ();
			// Only the first row is read; any further rows are ignored.
			if (!this.get (stmt.getResultSet ()))
				throw new XExtractBatchNotFound ();
			belvidor.core.util.JdbcUtils.commitAndClose (cn, stmt);
		}
		finally
		{
			belvidor.core.util.JdbcUtils.cleanup (cn, stmt);
		}
	}

	/**
	 * Same flow as the constructor above, but it asks tm_batch_get for an explicit batch number
	 * instead of the current one.
	 */
	BatchProxyImpl (int reconciliation_entity, int batch_nr)
	throws
	belvidor.core.extract.XExtractBatchNotFound,
	java.sql.SQLException
	{
		CallableStatement stmt = null;
		Connection cn = null;

		try
		{
			cn = belvidor.core.util.JdbcUtils.getConnection ();
			stmt = cn.prepareCall ("{call tm_batch_get(?,?)}");
			stmt.setInt (1, reconciliation_entity);
			stmt.setInt (2, batch_nr);

			if (!stmt.execute ())
				throw new XExtractBatchNotFound ();
			if (!this.get (stmt.getResultSet ()))
				throw new XExtractBatchNotFound ();
			belvidor.core.util.JdbcUtils.commitAndClose (cn, stmt);
		}
		finally
		{
			belvidor.core.util.JdbcUtils.cleanup (cn, stmt);
		}
	}

	/**
	 * Looks the batch up by reconciliation date through tm_batch_get_by_date; a null recon_date
	 * throws NullPointerException at getTime before any call is made.
	 */
	BatchProxyImpl (int reconciliation_entity, java.sql.Date recon_date)
	throws
	XExtractBatchNotFound,
	SQLException
	{
		CallableStatement stmt = null;
		Connection cn = null;

		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall ("{call tm_batch_get_by_date(?,?)}");
			stmt.setInt (1, reconciliation_entity);
			// The Timestamp keeps the full millisecond value of recon_date, time of day included.
			stmt.setTimestamp (2, new Timestamp (recon_date.getTime ()));

			// executeQuery throws SQLException, not XExtractBatchNotFound, if the procedure
			// returns no result set; only an empty result set gives the not-found error.
			if (!this.get (stmt.executeQuery ()))
				throw new XExtractBatchNotFound ();
			JdbcUtils.commitAndClose (cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup (cn, stmt);
		}
	}

	/**
	 * Reads the row after the ResultSet's current cursor position and moves the cursor forward by
	 * one, so building proxies in a loop takes successive rows; rs is not closed here.
	 */
	BatchProxyImpl (ResultSet rs)
	throws
	XExtractBatchNotFound,
	SQLException
	{
		if (!this.get (rs))
			throw new XExtractBatchNotFound ();
	}

  /**
   * Returns the field itself, so changes made through the returned Date alter this batch's begin
   * time.
   */
  public java.util.Date getBeginTime ()               { return begin_time; }
  /**
   * Double.MIN_VALUE is the smallest positive double, not the most negative one; a remote value
   * equal to it passes whatever the local value is. Otherwise the match must be exact, with no
   * tolerance: local 5.0 and remote 5.0 pass, remote 4.0 fails.
   */
  private final boolean  isCountInBalance         (double local, double remote) { if (Double.MIN_VALUE == remote) return true; else if (local != remote) return false; else return true; }
  public double getAmountOfCreditProcessingFees   () { return amount_cr_proc_fee; }
  public double getAmountOfDebitProcessingFees    () { return amount_dt_proc_fee; }
  public double getNrInquiries                    () { return nr_inq; }
  public double getRemoteNrCredits                () { return r_nr_cr; }
  public double getRemoteNrDebits                 () { return r_nr_dt; }
  public void   putAmountOfCreditProcessingFees   (double amount_cr_proc_fee) { this.amount_cr_proc_fee = amount_cr_proc_fee; }
  public java.util.Date getReconciliationDate ()      { return this.reconciliation_date; }
  public void   putAmountOfDebitProcessingFees    (double amount_dt_proc_fee) { this.amount_dt_proc_fee = amount_dt_proc_fee; }
  public void   putNrInquiries                    (double nr_inq) { this.nr_inq = nr_inq; }
  public void   putReconciliationDate             (java.util.Date recon_date) { this.reconciliation_date = recon_date; }
  public double getNrTransfersReversals           () { return nr_xfer_rev; }
  public double getRemoteNrCreditsDueToReversals  () { return this.r_nr_cr_rev; }
  public double getRemoteNrDebitsDueToReversals   () { return this.r_nr_dt_rev; }
  public void   putNrTransfersReversals           (double nr_xfer_rev) { this.nr_xfer_rev = nr_xfer_rev; }
  public void   putRemoteNrCredits                (double r_nr_cr) { this.r_nr_cr = r_nr_cr; }
  public void   putRemoteNrCreditsDueToReversals  (double r_nr_cr_rev) { this.r_nr_cr_rev = r_nr_cr_rev; }
  public void   putRemoteNrDebits                 (double r_nr_dt) { this.r_nr_dt = r_nr_dt; }
  public void   putRemoteNrDebitsDueToReversals   (double r_nr_dt_rev) { this.r_nr_dt_rev = r_nr_dt_rev; }
  /**
   * Local net settlement; unlike the other figures, isInBalance never treats its remote
   * counterpart as unreported.
   */
  public double getNetReconciliationAmount        () { return this.amount_net_settlement; }
  public void   putNetReconciliationAmount        (double amount_net_settlement) { this.amount_net_settlement = amount_net_settlement; }
  public double getNrCreditsDueToReversals        () { return nr_cr_rev; }
  public double getNrDebitsDueToReversals         () { return nr_dt_rev; }
  public double getNrRemotePaymentsDueToReversals () { return r_nr_payment_rev; }
  public double getRemoteAmountOfCreditsDueToReversals () { return r_amount_cr_rev; }
  public double getRemoteAmountOfDebitsDueToReversals  () { return r_amount_dt_rev; }
  public void   putNrCreditsDueToReversals        (double nr_cr_rev) { this.nr_cr_rev = nr_cr_rev; }
  public void   putNrDebitsDueToReversals         (double nr_dt_rev) { this.nr_dt_rev = nr_dt_rev; }
  public void   putNrRemotePaymentsDueToReversals (double r_nr_payment_rev) { this.r_nr_payment_rev = r_nr_payment_rev; }
  public void   putRemoteAmountOfCreditsDueToReversals (double r_amount_cr_rev) { this.r_amount_cr_rev = r_amount_cr_rev; }
  public void   putRemoteAmountOfDebitsDueToReversals  (double r_amount_dt_rev) { this.r_amount_dt_rev = r_amount_dt_rev; }
  public double getNrAuthorizations               () { return nr_auth; }
  public void   putNrAuthorizations               (double nr_auth) { this.nr_auth = nr_auth; }

  /**
   * Enumerates this batch's transactions by (reconciliation_entity, nr); an SQLException passes
   * through unchanged and any other exception is wrapped in XSoftwareFailure.
   */
  public java.util.Enumeration getTransactions (boolean all)
  throws
  SQLException
  {
	try { return new TranProxyEnumeration (this.reconciliation_entity, this.nr, all); }
	catch (SQLException se) { throw se; }
	catch (Exception e) { throw new XSoftwareFailure (e); }
  }

  /**
   * Checks the arguments, not the stored r_ fields, and returns false at the first mismatch. It
   * tests the net settlement first, then ten counts, then eight amounts.
   */
  public boolean  isInBalance (
	double r_nr_cr, double r_nr_cr_rev, double r_nr_dt, double r_nr_dt_rev,
	double r_nr_xfer, double r_nr_xfer_rev,
	double r_nr_payment, double r_nr_payment_rev,
	double r_nr_inq, double r_nr_auth,
	double r_amount_cr_proc_fee, double r_amount_cr_tran_fee,
	double r_amount_dt_proc_fee, double r_amount_dt_tran_fee,
	double r_amount_cr, double r_amount_cr_rev, double r_amount_dt, double r_amount_dt_rev,
	double r_amount_net_settlement)
  {
	// A plain comparison with no Double.MIN_VALUE skip: a local 100.0 against a remote
	// Double.MIN_VALUE returns false here, while the same remote value passes every later check.
	if (this.amount_net_settlement != r_amount_net_settlement) return false;
	if (!this.isCountInBalance (this.nr_cr, r_nr_cr)) return false;
	if (!this.isCountInBalance (this.nr_cr_rev, r_nr_cr_rev)) return false;
	if (!this.isCountInBalance (this.nr_dt, r_nr_dt)) return false;
	if (!this.isCountInBalance (this.nr_dt_rev, r_nr_dt_rev)) return false;
	if (!this.isCountInBalance (this.nr_xfer, r_nr_xfer)) return false;
	if (!this.isCountInBalance (this.nr_xfer_rev, r_nr_xfer_rev)) return false;
	if (!this.isCountInBalance (this.nr_payment, r_nr_payment)) return false;
	if (!this.isCountInBalance (this.nr_payment_rev, r_nr_payment_rev)) return false;
	if (!this.isCountInBalance (this.nr_inq, r_nr_inq)) return false;
	if (!this.isCountInBalance (this.nr_auth, r_nr_auth)) return false;
	if (!this.isAmountInBalance (this.amount_cr_proc_fee, r_amount_cr_proc_fee)) return false;
	if (!this.isAmountInBalance (this.amount_cr_tran_fee, r_amount_cr_tran_fee)) return false;
	if (!this.isAmountInBalance (this.amount_dt_proc_fee, r_amount_dt_proc_fee)) return false;
	if (!this.isAmountInBalance (this.amount_dt_tran_fee, r_amount_dt_tran_fee)) return false;
	if (!this.isAmountInBalance (this.amount_cr, r_amount_cr)) return false;
	if (!this.isAmountInBalance (this.amount_cr_rev, r_amount_cr_rev)) return false;
	if (!this.isAmountInBalance (this.amount_dt, r_amount_dt)) return false;
	if (!this.isAmountInBalance (this.amount_dt_rev, r_amount_dt_rev)) return false;
	return true;
  }
  /**
   * Amounts follow exactly the count rule, including the Double.MIN_VALUE skip and exact equality.
   */
  private final boolean  isAmountInBalance        (double local, double remote) { return isCountInBalance (local, remote); }
  
  /**
   * Null maps to -1, so a missing figure becomes a real number: null gives -1.0 and 12.5 gives
   * 12.5.
   */
  private final double getValue (Double d) { return d == null ? -1 : d.doubleValue (); }
  private final int getValue (Integer d) { return d == null ? -1 : d.intValue (); }
  
  /**
   * Local credit count from column 9.
   */
  public double getNrCredits                      () { return this.nr_cr; }
  public java.util.Date getEndTime                ()  { return this.end_time; }
  public double getNrDebits                       ()  { return this.nr_dt; }
  public double getRemoteAmountOfCredits          ()  { return this.r_amount_cr; }
  public double getRemoteAmountOfCreditTransactionFees () { return this.r_amount_cr_tran_fee; }
  public double getRemoteAmountOfDebits           ()  { return this.r_amount_dt; }
  public double getRemoteAmountOfDebitTransactionFees () { return this.r_amount_dt_tran_fee; }
  public double getRemoteNrPayments               ()  { return this.r_nr_payment; }
  public void   putEndTime                        (java.util.Date end_time)  { this.end_time = end_time; }
  public void   putNrCredits                      (double nr_cr)   { this.nr_cr = nr_cr; }
  public void   putNrDebits                       (double nr_dt)   { this.nr_dt = nr_dt; }
  public double getAmountOfCreditsDueToReversals  ()  { return this.amount_cr_rev; }
  public double getAmountOfDebitsDueToReversals   ()  { return this.amount_dt_rev; }
  public double getNrPaymentsDueToReversals       ()  { return this.nr_payment_rev; }
  public void   putAmountOfCreditsDueToReversals  (double amount_cr_rev)    { this.amount_cr_rev = amount_cr_rev; }
  public void   putAmountOfDebitsDueToReversals   (double amount_dt_rev)    { this.amount_dt_rev = amount_dt_rev; }
  public void   putNrPaymentsDueToReversals       (double nr_payment_rev)   { this.nr_payment_rev = nr_payment_rev; }
  public void   putRemoteAmountOfCredits          (double r_amount_cr)        { this.r_amount_cr = r_amount_cr; }
  public void   putRemoteAmountOfCreditTransactionFees (double r_amount_cr_tran_fee) { this.r_amount_cr_tran_fee = r_amount_cr_tran_fee; }
  public void   putRemoteAmountOfDebits           (double r_amount_dt)        { this.r_amount_dt = r_amount_dt; }
  public void   putRemoteAmountOfDebitTransactionFees (double r_amount_dt_tran_fee) { this.r_amount_dt_tran_fee = r_amount_dt_tran_fee; }
  public double getAmountOfCredits                ()  { return this.amount_cr; }
  public double getAmountOfCreditTransactionFees  ()  { return this.amount_cr_tran_fee; }
  public double getAmountOfDebits                 ()  { return this.amount_dt; }
  public double getAmountOfDebitTransactionFees   ()  { return this.amount_dt_tran_fee; }
  public double getNrPayments                     ()  { return this.nr_payment; }
  public void   putAmountOfCredits                (double amount_cr)        { this.amount_cr = amount_cr; }
  public void   putAmountOfCreditTransactionFees  (double amount_cr_tran_fee) { this.amount_cr_tran_fee = amount_cr_tran_fee; }
  public void   putAmountOfDebits                 (double amount_dt)        { this.amount_dt = amount_dt; }
  public void   putAmountOfDebitTransactionFees   (double amount_dt_tran_fee) { this.amount_dt_tran_fee = amount_dt_tran_fee; }
  public void   putNrPayments                     (double nr_payment)       { this.nr_payment = nr_payment; }
  public void   putRemoteNrPayments               (double r_nr_payment)     { this.r_nr_payment = r_nr_payment; }
  public double getRemoteNrTransfers              ()  { return this.r_nr_xfer; }
  /**
   * Response code loaded from column 7, or set by putResponseCode.
   */
  public String getResponseCode                   ()  { return this.rsp_code; }
  /**
   * Stores the remote figures and then sends them to the database under the batch key loaded
   * earlier; a null argument is stored and sent as -1.
   */
  public void   completeUpload                    (
	String settlement_code,
	Double r_nr_cr, Double r_nr_cr_rev, Double r_nr_dt, Double r_nr_dt_rev,
	Double r_nr_xfer, Double r_nr_xfer_rev,
	Double r_nr_payment, Double r_nr_payment_rev,
	Double r_nr_inq, Double r_nr_auth,
	Double r_amount_cr_proc_fee, Double r_amount_cr_tran_fee,
	Double r_amount_dt_proc_fee, Double r_amount_dt_tran_fee,
	Double r_amount_cr, Double r_amount_cr_rev, Double r_amount_dt, Double r_amount_dt_rev,
	Double r_amount_net_settlement)
  throws
  java.sql.SQLException
  {
	CallableStatement stmt = null;
	Connection cn = null;

    // These assignments run before the try block, so the fields keep the new remote figures even
    // if the procedure call below throws.
    this.settlement_code = settlement_code;
	this.r_nr_cr = getValue (r_nr_cr);
	this.r_nr_cr_rev = getValue (r_nr_cr_rev);
	this.r_nr_dt = getValue (r_nr_dt);
	this.r_nr_dt_rev = getValue (r_nr_dt_rev);
	this.r_nr_xfer = getValue (r_nr_xfer);
	this.r_nr_xfer_rev = getValue (r_nr_xfer_rev);
	this.r_nr_payment = getValue (r_nr_payment);
	this.r_nr_payment_rev = getValue (r_nr_payment_rev);
	this.r_nr_inq = getValue (r_nr_inq);
	this.r_nr_auth = getValue (r_nr_auth);
	this.r_amount_cr_proc_fee = getValue (r_amount_cr_proc_fee);
	this.r_amount_cr_tran_fee = getValue (r_amount_cr_tran_fee);
	this.r_amount_dt_proc_fee = getValue (r_amount_dt_proc_fee);
	this.r_amount_dt_tran_fee = getValue (r_amount_dt_tran_fee);
	this.r_amount_cr = getValue (r_amount_cr);
	this.r_amount_cr_rev = getValue (r_amount_cr_rev);
	this.r_amount_dt = getValue (r_amount_dt);
	this.r_amount_dt_rev = getValue (r_amount_dt_rev);
	this.r_amount_net_settlement = getValue (r_amount_net_settlement);

	try
	{
		cn = JdbcUtils.getConnection ();
		stmt = cn.prepareCall ("{call tm_batch_complete_upload(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
		// The key comes from fields set by get() or putNr, so the row updated is the one this
		// object loaded unless nr was changed.
		stmt.setInt (1, this.reconciliation_entity);
		stmt.setInt (2, this.nr);
		stmt.setString (3, this.settlement_code);
		// A remote value of exactly Double.MIN_VALUE is also sent as -1, so both a null and a
		// Double.MIN_VALUE argument reach the procedure as -1.
		stmt.setDouble (4, nullValue (this.r_nr_cr));
		stmt.setDouble (5, nullValue (this.r_nr_cr_rev));
		stmt.setDouble (6, nullValue (this.r_nr_dt));
		stmt.setDouble (7, nullValue (this.r_nr_dt_rev));
		stmt.setDouble (8, nullValue (this.r_nr_xfer));
		stmt.setDouble (9, nullValue (this.r_nr_xfer_rev));
		stmt.setDouble (10, nullValue (this.r_nr_payment));
		stmt.setDouble (11, nullValue (this.r_nr_payment_rev));
		stmt.setDouble (12, nullValue (this.r_nr_inq));
		stmt.setDouble (13, nullValue (this.r_nr_auth));
		stmt.setDouble (14, nullValue (this.r_amount_cr_proc_fee));
		stmt.setDouble (15, nullValue (this.r_amount_cr_tran_fee));
		stmt.setDouble (16, nullValue (this.r_amount_dt_proc_fee));
		stmt.setDouble (17, nullValue (this.r_amount_dt_tran_fee));
		stmt.setDouble (18, nullValue (this.r_amount_cr));
		stmt.setDouble (19, nullValue (this.r_amount_cr_rev));
		stmt.setDouble (20, nullValue (this.r_amount_dt));
		stmt.setDouble (21, nullValue (this.r_amount_dt_rev));
		stmt.setDouble (22, nullValue (this.r_amount_net_settlement));
		// Any result the procedure returns is not read.
		stmt.execute ();

		JdbcUtils.commitAndClose (cn, stmt);
	}
	finally
	{
		JdbcUtils.cleanup (cn, stmt);
	}
  }

  /**
   * Only the field changes; a later completeUpload overwrites it with its own argument.
   */
  public void   putRemoteNrTransfers              (double r_nr_xfer) { this.r_nr_xfer = r_nr_xfer; }
  public void   putResponseCode                   (String rsp_code) { this.rsp_code = rsp_code; }

  /**
   * Maps the Double.MIN_VALUE marker to -1 for the procedure and passes every other value
   * unchanged, for example 3.0 stays 3.0.
   */
  private double nullValue (double x)
  {
	if (x == Double.MIN_VALUE)
		return -1;
	return x;
  }

  /**
   * Remote credit processing fees from column 38, or the last value stored by completeUpload or
   * the putter.
   */
  public double getRemoteAmountOfCreditProcessingFees()
  {
    return r_amount_cr_proc_fee;
  }
  
  public double getRemoteAmountOfDebitProcessingFees()
  {
    return r_amount_dt_proc_fee;
  }
  
  public double getRemoteNrInquiries()
  {
    return r_nr_inq;
  }
  
  public void putRemoteAmountOfCreditProcessingFees (
	double r_amount_cr_proc_fee
	)
  {
    this.r_amount_cr_proc_fee = r_amount_cr_proc_fee;
  }
  
  public void putRemoteAmountOfDebitProcessingFees (
	double r_amount_dt_proc_fee
	)
  {
    this.r_amount_dt_proc_fee = r_amount_dt_proc_fee;
  }
  
  public void putRemoteNrInquiries (
	double r_nr_inq
	)
  {
    this.r_nr_inq = r_nr_inq;
  }
  
  public double getRemoteNrTransfersReversals()
  {
    return r_nr_xfer_rev;
  }
  
  public void putRemoteNrTransfersReversals (
	double r_nr_xfer_rev
	)
  {
    this.r_nr_xfer_rev = r_nr_xfer_rev;
  }

	/**
	 * Fills every field from the next row by column position, so the procedure's column order must
	 * match exactly; an empty result returns false and leaves all fields as they were.
	 */
	private boolean get (ResultSet rs)
	throws SQLException
	{
		if (!rs.next ()) return false;
		// The entity comes from the row and overwrites whatever the caller used to look the batch
		// up.
		this.reconciliation_entity = rs.getInt (1);
		this.nr = rs.getInt (2);
		// getTimestamp returns null for SQL NULL, so reconciliation_date, begin_time and end_time
		// can be null.
		this.reconciliation_date = rs.getTimestamp (3);
		this.begin_time = rs.getTimestamp (4);
		this.end_time = rs.getTimestamp (5);
		this.source_node_key = rs.getString (6);
		this.rsp_code = rs.getString (7);
		this.settlement_code = rs.getString (8);
		// getDouble returns 0 for SQL NULL, so a NULL count or amount loads as 0.0 rather than as
		// -1 or Double.MIN_VALUE.
		this.nr_cr = rs.getDouble (9);
		this.nr_cr_rev = rs.getDouble (10);
		this.nr_dt = rs.getDouble (11);
		this.nr_dt_rev = rs.getDouble (12);
		this.nr_xfer = rs.getDouble (13);
		this.nr_xfer_rev = rs.getDouble (14);
		this.nr_payment = rs.getDouble (15);
		this.nr_payment_rev = rs.getDouble (16);
		this.nr_inq = rs.getDouble (17);
		this.nr_auth = rs.getDouble (18);
		this.amount_cr_proc_fee = rs.getDouble (19);
		this.amount_cr_tran_fee = rs.getDouble (20);
		this.amount_dt_proc_fee = rs.getDouble (21);
		this.amount_dt_tran_fee = rs.getDouble (22);
		this.amount_cr = rs.getDouble (23);
		this.amount_cr_rev = rs.getDouble (24);
		this.amount_dt = rs.getDouble (25);
		this.amount_dt_rev = rs.getDouble (26);
		this.amount_net_settlement = rs.getDouble (27);
		// The remote figures start here at column 28, in the same order as the local ones in
		// columns 9 to 27.
		this.r_nr_cr = rs.getDouble (28);
		this.r_nr_cr_rev = rs.getDouble (29);
		this.r_nr_dt = rs.getDouble (30);
		this.r_nr_dt_rev = rs.getDouble (31);
		this.r_nr_xfer = rs.getDouble (32);
		this.r_nr_xfer_rev = rs.getDouble (33);
		this.r_nr_payment = rs.getDouble (34);
		this.r_nr_payment_rev = rs.getDouble (35);
		this.r_nr_inq = rs.getDouble (36);
		this.r_nr_auth = rs.getDouble (37);
		this.r_amount_cr_proc_fee = rs.getDouble (38);
		this.r_amount_cr_tran_fee = rs.getDouble (39);
		this.r_amount_dt_proc_fee = rs.getDouble (40);
		this.r_amount_dt_tran_fee = rs.getDouble (41);
		this.r_amount_cr = rs.getDouble (42);
		this.r_amount_cr_rev = rs.getDouble (43);
		this.r_amount_dt = rs.getDouble (44);
		this.r_amount_dt_rev = rs.getDouble (45);
		this.r_amount_net_settlement = rs.getDouble (46);
		return true;
	}

  /**
   * Remote net settlement from column 46, or the value stored by completeUpload, where null
   * becomes -1.
   */
  public double getRemoteNetReconciliationAmount()
  {
    return r_amount_net_settlement;
  }
  
  public void putRemoteNetReconciliationAmount (
	double r_amount_net_settlement
	)
  {
    this.r_amount_net_settlement = r_amount_net_settlement;
  }

	public int getNr () { return this.nr; }
	/**
	 * Changing nr redirects later getTransactions and completeUpload calls to a different batch of
	 * the same entity.
	 */
	public void putNr (int batch_nr) { this.nr = batch_nr; }
	public double getNrTransfers () { return this.nr_xfer; }
	public void putNrTransfers (double nr_xfer) { this.nr_xfer = nr_xfer; }
	/**
	 * Settlement code from column 8, replaced by the argument of completeUpload or
	 * putSettlementCode.
	 */
	public String getSettlementCode () { return this.settlement_code; }
	public void putSettlementCode (String settle_code) { this.settlement_code = settle_code; }
	public double getRemoteNrAuthorizations () { return this.r_nr_auth; }
	public void putRemoteNrAuthorizations (double r_nr_auth) { this.r_nr_auth = r_nr_auth; }
	public void putBeginTime (java.util.Date begin_time) { this.begin_time = begin_time; }
}
