/*
 * Declares, as a stateless abstract base implementing IBatch, everything a batch object offers:
 * paired get and put methods for local and remote counts, amounts and fees, begin, end and
 * reconciliation dates, a batch number, and response and settlement codes, plus a transaction
 * listing, a balance check and an upload-completion step. It holds no fields and no code, so
 * storing each value, making each check and doing any SQL work all belong to the concrete
 * subclass.
 */
package belvidor.core.extract;

import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;

import belvidor.core.tranmgr.IBatch;

/**
 * A concrete subclass has to supply every abstract method below; an abstract subclass may leave
 * some for classes further down.
 */
public abstract class ABatchProxy implements IBatch {
	/**
	 * Begin and end times and the reconciliation date are java.util.Date values, unlike the
	 * java.sql.Date that AReconEntityProxy takes as a settlement date.
	 */
	public abstract Date getBeginTime();

	public abstract double getAmountOfCreditProcessingFees();

	public abstract double getAmountOfDebitProcessingFees();

	/**
	 * Counts such as inquiries, credits or debits are declared double rather than an integer type,
	 * so implementations return them as floating values; getNr is the only numeric getter here
	 * typed int.
	 */
	public abstract double getNrInquiries();

	public abstract double getRemoteNrCredits();

	public abstract double getRemoteNrDebits();

	/**
	 * Each put method takes the type returned by the get of the same name, so a value read from
	 * one batch can be written to another without conversion.
	 */
	public abstract void putAmountOfCreditProcessingFees(
			double amountOfCreditProcessingFees);

	public abstract Date getReconciliationDate();

	public abstract void putAmountOfDebitProcessingFees(
			double amountOfDebitProcessingFees);

	public abstract void putNrInquiries(double nrInquiries);

	public abstract void putReconciliationDate(Date reconciliationDate);

	public abstract double getNrTransfersReversals();

	/**
	 * The DueToReversals figures are properties separate from the plain credit, debit and payment
	 * figures, and each has both a local and a remote form.
	 */
	public abstract double getRemoteNrCreditsDueToReversals();

	public abstract double getRemoteNrDebitsDueToReversals();

	public abstract void putNrTransfersReversals(double nrTransfersReversals);

	public abstract void putRemoteNrCredits(double remoteNrCredits);

	public abstract void putRemoteNrCreditsDueToReversals(
			double remoteNrCreditsDueToReversals);

	public abstract void putRemoteNrDebits(double remoteNrDebits);

	public abstract void putRemoteNrDebitsDueToReversals(
			double remoteNrDebitsDueToReversals);

	public abstract double getNetReconciliationAmount();

	public abstract void putNetReconciliationAmount(
			double netReconciliationAmount);

	public abstract double getNrCreditsDueToReversals();

	public abstract double getNrDebitsDueToReversals();

	public abstract double getRemoteAmountOfCreditsDueToReversals();

	public abstract double getRemoteAmountOfDebitsDueToReversals();

	public abstract double getNrRemotePaymentsDueToReversals();

	public abstract void putNrCreditsDueToReversals(double nrCreditsDueToReversals);

	public abstract void putNrDebitsDueToReversals(double nrDebitsDueToReversals);

	public abstract void putNrRemotePaymentsDueToReversals(
			double nrRemotePaymentsDueToReversals);

	public abstract void putRemoteAmountOfCreditsDueToReversals(
			double remoteAmountOfCreditsDueToReversals);

	public abstract void putRemoteAmountOfDebitsDueToReversals(
			double remoteAmountOfDebitsDueToReversals);

	public abstract double getNrAuthorizations();

	public abstract void putNrAuthorizations(double nrAuthorizations);

	/**
	 * The result is a raw Enumeration, so callers must cast each element; building it may throw
	 * SQLException.
	 */
	public abstract Enumeration getTransactions(boolean includeDetails)
			throws SQLException;

	/**
	 * Takes all nineteen figures as arguments instead of reading this batch's own getters, so a
	 * caller can test values that have not been stored with the put methods; local and remote
	 * figures are passed side by side for whatever comparison the implementation makes.
	 */
	public abstract boolean isInBalance(double nrCredits,
			double nrCreditsDueToReversals, double nrDebits,
			double nrDebitsDueToReversals, double nrPayments,
			double nrAuthorizations, double nrTransfers,
			double nrTransfersReversals, double nrInquiries,
			double remoteNrCredits, double remoteNrDebits,
			double remoteNrPayments, double remoteNrTransfers,
			double remoteNrTransfersReversals, double remoteNrInquiries,
			double remoteAmountOfCredits, double remoteAmountOfDebits,
			double netReconciliationAmount,
			double remoteNetReconciliationAmount);

	public abstract double getNrCredits();

	public abstract Date getEndTime();

	public abstract double getNrDebits();

	public abstract double getRemoteAmountOfCredits();

	public abstract double getRemoteAmountOfCreditTransactionFees();

	public abstract double getRemoteAmountOfDebits();

	public abstract double getRemoteAmountOfDebitTransactionFees();

	public abstract double getRemoteNrPayments();

	public abstract void putEndTime(Date endTime);

	public abstract void putNrCredits(double nrCredits);

	public abstract void putNrDebits(double nrDebits);

	public abstract double getAmountOfCreditsDueToReversals();

	public abstract double getAmountOfDebitsDueToReversals();

	public abstract double getNrPaymentsDueToReversals();

	public abstract void putAmountOfCreditsDueToReversals(
			double amountOfCreditsDueToReversals);

	public abstract void putAmountOfDebitsDueToReversals(
			double amountOfDebitsDueToReversals);

	public abstract void putNrPaymentsDueToReversals(
			double nrPaymentsDueToReversals);

	public abstract void putRemoteAmountOfCredits(double remoteAmountOfCredits);

	public abstract void putRemoteAmountOfCreditTransactionFees(
			double remoteAmountOfCreditTransactionFees);

	public abstract void putRemoteAmountOfDebits(double remoteAmountOfDebits);

	public abstract void putRemoteAmountOfDebitTransactionFees(
			double remoteAmountOfDebitTransactionFees);

	public abstract double getAmountOfCredits();

	public abstract double getAmountOfCreditTransactionFees();

	public abstract double getAmountOfDebits();

	public abstract double getAmountOfDebitTransactionFees();

	public abstract double getNrPayments();

	public abstract void putAmountOfCredits(double amountOfCredits);

	public abstract void putAmountOfCreditTransactionFees(
			double amountOfCreditTransactionFees);

	public abstract void putAmountOfDebits(double amountOfDebits);

	public abstract void putAmountOfDebitTransactionFees(
			double amountOfDebitTransactionFees);

	public abstract void putNrPayments(double nrPayments);

	public abstract void putRemoteNrPayments(double remoteNrPayments);

	public abstract double getRemoteNrTransfers();

	/**
	 * The response code is a plain String set through putResponseCode; nothing here checks its
	 * format.
	 */
	public abstract String getResponseCode();

	/**
	 * Takes a response code and nineteen totals as boxed Double values, so a caller can pass null
	 * where a primitive double would not allow it; how a null is treated is up to the subclass.
	 * The SQLException in the signature lets an implementation write to the database while
	 * completing.
	 */
	public abstract void completeUpload(String responseCode, Double nrCredits,
			Double NrDebits, Double nrPayments,
			Double nrCreditsDueToReversals, Double nrDebitsDueToReversals,
			Double nrPaymentsDueToReversals, Double nrTransfers,
			Double nrInquiries, Double nrAuthorizations,
			Double nrTransfersReversals, Double amountOfCredits,
			Double amountOfDebits, Double amountOfCreditsDueToReversals,
			Double amountOfDebitsDueToReversals, Double settlementAmount,
			Double reconAmount, Double amountOfCreditFees,
			Double amountOfDebitFees, Double remoteReconAmount)
			throws SQLException;

	public abstract void putRemoteNrTransfers(double remoteNrTransfers);

	public abstract void putResponseCode(String responseCode);

	public abstract double getRemoteAmountOfCreditProcessingFees();

	public abstract double getRemoteAmountOfDebitProcessingFees();

	public abstract double getRemoteNrInquiries();

	public abstract void putRemoteAmountOfCreditProcessingFees(
			double remoteAmountOfCreditProcessingFees);

	public abstract void putRemoteAmountOfDebitProcessingFees(
			double remoteAmountOfDebitProcessingFees);

	public abstract void putRemoteNrInquiries(double remoteNrInquiries);

	public abstract double getRemoteNrTransfersReversals();

	public abstract void putRemoteNrTransfersReversals(
			double remoteNrTransfersReversals);

	public abstract double getRemoteNetReconciliationAmount();

	public abstract void putRemoteNetReconciliationAmount(
			double remoteNetReconciliationAmount);

	/**
	 * The batch number is the only int property and pairs with putNr.
	 */
	public abstract int getNr();

	public abstract void putNr(int nr);

	public abstract double getNrTransfers();

	public abstract void putNrTransfers(double nrTransfers);

	/**
	 * Like the response code, the settlement code is a String with no format check here.
	 */
	public abstract String getSettlementCode();

	public abstract void putSettlementCode(String settlementCode);

	public abstract double getRemoteNrAuthorizations();

	public abstract void putRemoteNrAuthorizations(double remoteNrAuthorizations);

	/**
	 * Nothing here ties one put call to another, so setting the begin time last is not a required
	 * order.
	 */
	public abstract void putBeginTime(Date beginTime);

}
