/*
 * Holds the nineteen counts and amounts of one batch and compares two sets of them for
 * reconciliation. Every field starts at Double.MIN_VALUE, which marks a total as unset.
 * NULL_BATCH_TOTALS keeps all its fields at that marker, and the balance checks read the marker
 * from it. Totals are built from database columns through the double constructor, or from message
 * fields through extractBatchTotals and the boxed constructor. equals treats an unset field on
 * either side as matching, while the net amount must match exactly.
 */
package belvidor.core.tranmgr;

/**
 * Used to represent batch totals.
 */
class BatchTotals {

	//===================================
	// STATIC DATA
	//============
	public static final BatchTotals NULL_BATCH_TOTALS = new BatchTotals(); 
	
	//===================================
	// INSTANCE DATA
	//==============
	private double		nr_cr						= Double.MIN_VALUE;
	private double		nr_cr_rev					= Double.MIN_VALUE;
	private double		nr_dt						= Double.MIN_VALUE;
	private double		nr_dt_rev					= Double.MIN_VALUE;
	private double		nr_xfer						= Double.MIN_VALUE;
	private double		nr_xfer_rev					= Double.MIN_VALUE;
	private double		nr_payment					= Double.MIN_VALUE;
	private double		nr_payment_rev				= Double.MIN_VALUE;
	private double		nr_inq						= Double.MIN_VALUE;
	private double		nr_auth						= Double.MIN_VALUE;
	private double		amount_cr_proc_fee			= Double.MIN_VALUE;
	private double		amount_cr_tran_fee			= Double.MIN_VALUE;
	private double		amount_dt_proc_fee			= Double.MIN_VALUE;
	private double		amount_dt_tran_fee			= Double.MIN_VALUE;
	private double		amount_cr					= Double.MIN_VALUE;
	private double		amount_cr_rev				= Double.MIN_VALUE;
	private double		amount_dt					= Double.MIN_VALUE;
	private double		amount_dt_rev				= Double.MIN_VALUE;
	private double		amount_net_settlement		= Double.MIN_VALUE;
	
	public double getAmountOfCreditProcessingFees() {
		return amount_cr_proc_fee;
	}

	public double getAmountOfDebitProcessingFees() {
		return amount_dt_proc_fee;
	}

	public double getNrInquiries() {
		return nr_inq;
	}
	
    /**
     * An unset marker on either side counts as in balance; otherwise the values must be exactly
     * equal as doubles. Example: 12.5 against the marker is true, while 12.5 against 12.50000001
     * is false.
     */
    private	boolean isAmountInBalance(double v1, double v2) {
		if ((BatchTotals.NULL_BATCH_TOTALS.nr_cr == v1) || 
			(BatchTotals.NULL_BATCH_TOTALS.nr_cr == v2)) {
			return true;	
		}
		if (v1 != v2) {
			return false;	
		}
		return true;
    }

	/**
	 * A null becomes -1.0 rather than the unset marker, so equals compares it like any real value:
	 * -1.0 against 5.0 is out of balance.
	 */
	private	double getValue(Double d) {
		if (d == null) {
			return -1.0;
		}
		return d.doubleValue();
	}

	
	private	int getValue(Integer d) {
		if (d == null) {
			return -1;
		}
		return d.intValue();
	}
	
	/**
	 * Rejects any message whose class is not 5. Message fields 74 to 79 fill the first six counts,
	 * and 118 and 119 the two payment counts. Fields 80 to 89 fill the inquiry and authorization
	 * counts and the eight amounts, and field 97, read as signed, fills the net amount.
	 */
	static BatchTotals extractBatchTotals(TranmgrMsg recon_msg) 
		throws Exception {
		if (recon_msg.getMsgClass() != 5) {
			throw new belvidor.core.util.XSoftwareFailure("BatchTotals.extractBatchTotals called with non-reconciliation " +
				"message [" + recon_msg.getMsgType() + "]");
		}

		BatchTotals totals = new BatchTotals(recon_msg.getFieldAsDouble(74),
											recon_msg.getFieldAsDouble(75),
											recon_msg.getFieldAsDouble(76),
											recon_msg.getFieldAsDouble(77),
											recon_msg.getFieldAsDouble(78),
											recon_msg.getFieldAsDouble(79),
											recon_msg.getFieldAsDouble(118),
											recon_msg.getFieldAsDouble(119),
											recon_msg.getFieldAsDouble(80),
											recon_msg.getFieldAsDouble(81),
											recon_msg.getFieldAsDouble(82),
											recon_msg.getFieldAsDouble(83),
											recon_msg.getFieldAsDouble(84),
											recon_msg.getFieldAsDouble(85),
											recon_msg.getFieldAsDouble(86),
											recon_msg.getFieldAsDouble(87),
											recon_msg.getFieldAsDouble(88),
											recon_msg.getFieldAsDouble(89),
											recon_msg.getSignedFieldAsDouble(97));
		return totals;
	}
		
	public double getAmountOfCreditTransactionFees() {
		return amount_cr_tran_fee;
	}

	/**
	 * Used within this class only for NULL_BATCH_TOTALS, leaving every field at the unset marker.
	 */
	private BatchTotals() {
	}

	BatchTotals(Double nr_cr,
				Double nr_cr_rev,
				Double nr_dt,
				Double nr_dt_rev,
				Double nr_xfer,
				Double nr_xfer_rev,
				Double nr_payment,
				Double nr_payment_rev,
				Double nr_inq,
				Double nr_auth,
				Double amount_cr_proc_fee,
				Double amount_cr_tran_fee,
				Double amount_dt_proc_fee,
				Double amount_dt_tran_fee,
				Double amount_cr,
				Double amount_cr_rev,
				Double amount_dt,
				Double amount_dt_rev,
				Double amount_net_settlement) {
		this.nr_cr					= getValue(nr_cr);
		this.nr_cr_rev				= getValue(nr_cr_rev);
		this.nr_dt					= getValue(nr_dt);
		this.nr_dt_rev				= getValue(nr_dt_rev);
		this.nr_xfer				= getValue(nr_xfer);
		this.nr_xfer_rev			= getValue(nr_xfer_rev);
		this.nr_payment				= getValue(nr_payment);
		this.nr_payment_rev			= getValue(nr_payment_rev);
		this.nr_inq					= getValue(nr_inq);
		this.nr_auth				= getValue(nr_auth);
		this.amount_cr_proc_fee		= getValue(amount_cr_proc_fee);
		this.amount_cr_tran_fee		= getValue(amount_cr_tran_fee);
		this.amount_dt_proc_fee		= getValue(amount_dt_proc_fee);
		this.amount_dt_tran_fee		= getValue(amount_dt_tran_fee);
		this.amount_cr				= getValue(amount_cr);
		this.amount_cr_rev			= getValue(amount_cr_rev);
		this.amount_dt				= getValue(amount_dt);
		this.amount_dt_rev			= getValue(amount_dt_rev);
		this.amount_net_settlement	= getValue(amount_net_settlement);
	}
	
	/**
	 * Copies each value unchanged. A NULL column read through ResultSet.getDouble arrives here as
	 * 0.0 and counts as a real zero, not as unset.
	 */
	BatchTotals(double nr_cr,
				double nr_cr_rev,
				double nr_dt,
				double nr_dt_rev,
				double nr_xfer,
				double nr_xfer_rev,
				double nr_payment,
				double nr_payment_rev,
				double nr_inq,
				double nr_auth,
				double amount_cr_proc_fee,
				double amount_cr_tran_fee,
				double amount_dt_proc_fee,
				double amount_dt_tran_fee,
				double amount_cr,
				double amount_cr_rev,
				double amount_dt,
				double amount_dt_rev,
				double amount_net_settlement) {
		this.nr_cr					= nr_cr;
		this.nr_cr_rev				= nr_cr_rev;
		this.nr_dt					= nr_dt;
		this.nr_dt_rev				= nr_dt_rev;
		this.nr_xfer				= nr_xfer;
		this.nr_xfer_rev			= nr_xfer_rev;
		this.nr_payment				= nr_payment;
		this.nr_payment_rev			= nr_payment_rev;
		this.nr_inq					= nr_inq;
		this.nr_auth				= nr_auth;
		this.amount_cr_proc_fee		= amount_cr_proc_fee;
		this.amount_cr_tran_fee		= amount_cr_tran_fee;
		this.amount_dt_proc_fee		= amount_dt_proc_fee;
		this.amount_dt_tran_fee		= amount_dt_tran_fee;
		this.amount_cr				= amount_cr;
		this.amount_cr_rev			= amount_cr_rev;
		this.amount_dt				= amount_dt;
		this.amount_dt_rev			= amount_dt_rev;
		this.amount_net_settlement	= amount_net_settlement;
	}

	public double getNrTransfersReversals() {
		return nr_xfer_rev;
	}

	public double getNrCredits() {
		return nr_cr;
	}

	public double getNrDebits() {
		return nr_dt;
	}

	public double getNetReconciliationAmount() {
		return amount_net_settlement;
	}

	public double getNrCreditsDueToReversals() {
		return nr_cr_rev;		
	}

	public double getAmountOfCreditsDueToReversals() {
		return amount_cr_rev;
	}

	public double getAmountOfDebitsDueToReversals() {
		return amount_dt_rev;
	}

	public double getNrDebitsDueToReversals() {
		return nr_dt_rev;
	}
	
	public double getNrPaymentsDueToReversals() {
		return nr_payment_rev;
	}
	
	public double getNrTransfers() {
		return nr_xfer;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
	 * static type is BatchTotals. The net amount is checked first and exactly, with no unset
	 * exemption. The other eighteen fields go through the balance helpers, and the && chain stops
	 * at the first mismatch.
	 */
	public boolean equals(BatchTotals totals) {
		if (this.amount_net_settlement != totals.amount_net_settlement) {
			return false;	
		}

		return	isCountInBalance(this.nr_cr, totals.nr_cr) &&
				isCountInBalance(this.nr_cr_rev, totals.nr_cr_rev) &&
				isCountInBalance(this.nr_dt, totals.nr_dt) &&
				isCountInBalance(this.nr_dt_rev, totals.nr_dt_rev) &&
				isCountInBalance(this.nr_xfer, totals.nr_xfer) &&
				isCountInBalance(this.nr_xfer_rev, totals.nr_xfer_rev) &&
				isCountInBalance(this.nr_payment, totals.nr_payment) &&
				isCountInBalance(this.nr_payment_rev, totals.nr_payment_rev) &&
				isCountInBalance(this.nr_inq, totals.nr_inq) &&
				isCountInBalance(this.nr_auth, totals.nr_auth) &&
				isAmountInBalance(this.amount_cr_proc_fee, totals.amount_cr_proc_fee) &&
				isAmountInBalance(this.amount_cr_tran_fee, totals.amount_cr_tran_fee) &&
				isAmountInBalance(this.amount_dt_proc_fee, totals.amount_dt_proc_fee) &&
				isAmountInBalance(this.amount_dt_tran_fee, totals.amount_dt_tran_fee) &&
				isAmountInBalance(this.amount_cr, totals.amount_cr) && 
				isAmountInBalance(this.amount_cr_rev, totals.amount_cr_rev) &&
				isAmountInBalance(this.amount_dt, totals.amount_dt) &&
				isAmountInBalance(this.amount_dt_rev, totals.amount_dt_rev);
	}

	public double getAmountOfCredits() {
		return amount_cr;
	}
	
	public double getAmountOfDebitTransactionFees() {
		return amount_dt_tran_fee;
	}

	public double getAmountOfDebits() {
		return amount_dt;
	}

	public double getNrPayments() {
		return nr_payment;
	}

	public double getNrAuthorizations() {
		return nr_auth;
	}
	
	/**
	 * Same rule as isAmountInBalance, applied to the ten counts: 10 against 10 or against the
	 * marker is true, while 10 against 11 is false.
	 */
	private	boolean isCountInBalance(double v1, double v2) {
		if ((BatchTotals.NULL_BATCH_TOTALS.nr_cr == v1) || 
			(BatchTotals.NULL_BATCH_TOTALS.nr_cr == v2)) {
			return true;	
		}
		if (v1 != v2) {
			return false;	
		}
		return true;
	}
}
