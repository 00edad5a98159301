/*
 * Declares the read side of a settlement batch. It covers local and remote totals for amounts,
 * fees and counts of payments, transfers, inquiries, authorisations, credits and debits, many with
 * a due-to-reversals variant, plus the batch number, two codes and a begin and end time.
 * completeUpload takes a settlement code and a full set of totals. isInBalance takes remote
 * figures and returns a boolean. getTransactions enumerates transactions. Every count and amount
 * is typed double, and only getNr is an int.
 */
package belvidor.core.tranmgr;

import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;

public interface IBatch 
{
    /**
     * The ProcessingFees getters are declared separately from the TransactionFees getters further
     * down. Each has its own method, and nothing here makes them equal.
     */
    double                      getAmountOfCreditProcessingFees              ();
    double                      getAmountOfDebitProcessingFees               ();
    double                      getNrInquiries                               ();
    double                      getRemoteNrCredits                           ();
    double                      getRemoteNrDebits                            ();
    /**
     * Fully qualified java.util.Date, the same type as the imported Date used by getBeginTime and
     * getEndTime.
     */
    java.util.Date              getReconciliationDate                        ();
    double                      getNrTransfersReversals                      ();
    double                      getRemoteNrCreditsDueToReversals             ();
    /**
     * Takes a settlement code followed by 19 boxed Double totals, so any figure may be passed as
     * null. Arguments are positional: credits come before debits here, the reverse of isInBalance.
     * A swapped pair would compile without error. It declares java.sql.SQLException.
     */
    void      completeUpload(
        String                           settlement_code,
        java.lang.Double                               amt_credits, 
        java.lang.Double                               amt_debits, 
        java.lang.Double                               amt_credit_txn_fees, 
        java.lang.Double                               amt_debit_txn_fees, 
        java.lang.Double                               nr_payments,
        java.lang.Double                               nr_transfers, 
        java.lang.Double                               nr_inquiries,
        java.lang.Double                               nr_authorizations, 
        java.lang.Double                               nr_credits,
        java.lang.Double                               nr_debits,
        java.lang.Double                               nr_credits_due_to_reversals,
        java.lang.Double                               nr_debits_due_to_reversals,
        java.lang.Double                               nr_remote_payments_due_to_reversals, 
        java.lang.Double                               nr_local_payments_due_to_reversals, 
        java.lang.Double                               nr_transfer_reversals, 
        java.lang.Double                               amt_credit_txn_fees_due_to_reversals,
        java.lang.Double                               amt_debit_txn_fees_due_to_reversals,
        java.lang.Double                               amt_credits_due_to_reversals,
        java.lang.Double                               amt_debits_due_to_reversals
        ) throws java.sql.SQLException;
    double                      getRemoteNrDebitsDueToReversals              ();
    double                      getRemoteNrTransfers                         ();
    /**
     * The response code and the settlement code are both plain strings, and their content is set
     * by implementations.
     */
    String                      getResponseCode                              ();
    /**
     * This is the local net figure, paired with getRemoteNetReconciliationAmount.
     */
    double                      getNetReconciliationAmount                   ();
    double                      getNrCreditsDueToReversals                   ();
    double                      getNrDebitsDueToReversals                    ();
    double                      getRemoteAmountOfCreditsDueToReversals       ();
    double                      getRemoteAmountOfDebitsDueToReversals        ();
    double                      getNrRemotePaymentsDueToReversals            ();
    double                      getNrAuthorizations                          ();
    double                      getRemoteAmountOfCreditProcessingFees        ();
    double                      getRemoteAmountOfDebitProcessingFees         ();
    double                      getRemoteNrInquiries                         ();
    double                      getRemoteNrTransfersReversals                ();
    /**
     * Returns a raw Enumeration, so callers cast each element themselves. The flag selects the
     * upload form of the listing, and the call can throw SQLException.
     */
    Enumeration                 getTransactions                              (boolean for_upload) throws SQLException;
    /**
     * Takes 19 primitive doubles, so no figure can be null. Here debits come before credits, both
     * for the main amounts and for the reversal amounts at the end, the reverse of completeUpload.
     * Some parameters count reversals due to consumer and others due to failed, a split that
     * completeUpload does not have.
     */
    boolean                     isInBalance                                  (double remote_amt_debits, 
                                                                                 double remote_amt_credits, 
                                                                                 double remote_amt_debit_txn_fees, 
                                                                                 double remote_amt_credit_txn_fees, 
                                                                                 double remote_nr_payments, 
                                                                                 double remote_nr_transfers, 
                                                                                 double remote_nr_inquiries, 
                                                                                 double remote_nr_authorizations, 
                                                                                 double remote_nr_credits, 
                                                                                 double remote_nr_debits, 
                                                                                 double nr_remote_payment_reversals_due_to_consumer, 
                                                                                 double nr_local_payment_reversals_due_to_consumer, 
                                                                                 double nr_local_payment_reversals_due_to_failed, 
                                                                                 double remote_nr_remote_payment_reversals_due_to_failed,
                                                                                 double remote_nr_transfer_reversals,
                                                                                 double remote_amt_debit_txn_fees_due_to_reversals,  
                                                                                 double remote_amt_credit_txn_fees_due_to_reversals,
                                                                                 double remote_amt_debits_due_to_reversals,
                                                                                 double remote_amt_credits_due_to_reversals);
    /**
     * This is the remote counterpart of getNetReconciliationAmount.
     */
    double                      getRemoteNetReconciliationAmount             ();
    double                      getNrCredits                                 ();
    Date                        getEndTime                                   ();
    double                      getNrDebits                                  ();
    /**
     * The batch number as an int, the same kind of value IReconEntity.getBatch(int) looks up.
     */
    int                         getNr                                        ();
    double                      getRemoteAmountOfCredits                     ();
    double                      getRemoteAmountOfCreditTransactionFees       ();
    double                      getRemoteAmountOfDebits                      ();
    double                      getRemoteAmountOfDebitTransactionFees        ();
    double                      getRemoteNrPayments                          ();
    double                      getNrTransfers                               ();
    double                      getAmountOfCreditsDueToReversals             ();
    double                      getAmountOfDebitsDueToReversals              ();    
    double                      getNrPaymentsDueToReversals                  ();
    String                      getSettlementCode                            ();
    double                      getAmountOfCredits                           ();
    double                      getAmountOfCreditTransactionFees             ();
    double                      getAmountOfDebits                            ();
    double                      getAmountOfDebitTransactionFees              ();
    double                      getNrPayments                                ();
    double                      getRemoteNrAuthorizations                    ();
    /**
     * With getEndTime, gives the time span of the batch as java.util.Date values.
     */
    Date                        getBeginTime                                 ();
}
