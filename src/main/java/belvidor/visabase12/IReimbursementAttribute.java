package belvidor.visabase12;

import belvidor.core.tranmgr.ITran;

/**
 * An interface that supplies the Reimbursement Attribute for a transaction.
 * 
 * (The objects that implement this interface should be thread-safe, meaning that
 * getReimbursementAttribute might be called concurrently).
 */
public interface IReimbursementAttribute
{
	/**
	 * Returns the Reimbursement Attribute for the transaction.
	 * 
	 * @param tran A reference to the tran, so that the tran can be used, for example, to query
	 *            information about the tran
	 * @param tcr0 A reference to the Tcr0, so that the Tcr0 can be used, for example, to get the
	 *            Settlement Indicators.
	 * @return The Reimbursement Attribute.
	 */
	public String getReimbursementAttribute(ITran tran, Tcr0 tcr0);
}
