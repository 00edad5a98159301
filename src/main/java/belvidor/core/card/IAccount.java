/*
 * Declares what an account offers to card code: identity and description getters, available and
 * ledger balances, mini statements in text and structured form, currency conversion, and
 * operations that authorize, apply, record or reverse debits, credits, payments and transfers.
 * These operations split the total into separate components such as fee, surcharge and tax. Each
 * takes a currency code and a description, and most also take a reference number. Every void
 * operation declares throws Exception, so it has no return value and can only report failure by
 * throwing.
 */
package belvidor.core.card;

import java.util.Hashtable;

import belvidor.core.message.struct.StructMessage;

public interface IAccount {

	public String getId();
	
	public java.lang.String getAuthIdRsp();
		
	/**
	 * Shares its parameter list with recordAuth, applyDebitTran and authorizeOnly: a chip
	 * date-time string first, then the amounts, then rrn and stan strings before the reference
	 * number.
	 */
	public void applyDebitAdvice(String p_ChipDateTime,double p_amount, double p_fee, double p_surcharge, double p_tax, double p_commission, double p_cashbackFee, String p_currencyCode, String p_description, String p_rrn, String p_stan, String p_referenceNumber) throws java.lang.Exception;
	
	/**
	 * Takes only the amount and a velocity amount and returns nothing, so a rejected check can
	 * only be signalled through its declared Exception.
	 */
	public void checkVelocity(double p_amount, double p_velocityAmount)throws java.lang.Exception;
	
	public String getAccountDescription();
	
	public Hashtable getStructAccountDescription();
	
	public double getAvailableAmount();
	
	/**
	 * Reversals add interest and penalty components that none of the forward operations take.
	 */
	public void reversePayment(double p_amount, double p_fee, double p_surcharge, double p_tax, double p_commission, double p_cashbackFee, double p_interest, double p_penalty, String p_currencyCode, String p_description, String p_referenceNumber) throws java.lang.Exception;
	
	public void recordAuth(String p_ChipDateTime,double p_amount, double p_fee, double p_surcharge, double p_tax, double p_commission, double p_cashbackFee, String p_currencyCode, String p_description, String p_rrn, String p_stan, String p_referenceNumber) throws java.lang.Exception;
	
	/**
	 * Credit, payment and transfer operations take only fee, surcharge and tax as extra
	 * components, while authorizeAndDebit also takes commission and cashback fee.
	 */
	public void authorizeAndCredit(double p_amount, double p_fee, double p_surcharge, double p_tax, String p_currencyCode, String p_description,String p_referenceNumber) throws java.lang.Exception;
	
	public void authorizeAndDebit(double p_amount, double p_fee, double p_surcharge, double p_tax, double p_commission, double p_cashbackFee, String p_currencyCode, String p_description,String p_referenceNumber) throws java.lang.Exception;
	
	public String getCurrencyCode();
	
	public java.lang.String getResponseCode();
	
	public void applyCredit(double p_amount, double p_fee, double p_surcharge, double p_tax, String p_currencyCode, String p_description,String p_referenceNumber) throws java.lang.Exception;
	
	/**
	 * Transfers name the other account as an IAccount, placed after the description.
	 */
	public void reverseTransfer(double p_amount, double p_fee, double p_surcharge, double p_tax, double p_commission, double p_cashbackFee, double p_interest, double p_penalty, String p_currencyCode, String p_description, IAccount p_toAsAccount, String p_referenceNumber) throws java.lang.Exception;
	
	public void authorizeAndPayment(double p_amount, double p_fee, double p_surcharge, double p_tax, String p_currencyCode, String p_description,String p_referenceNumber) throws java.lang.Exception;
	
	public String getMiniStatement() throws Exception;
	
	/**
	 * Structured form of getMiniStatement, returning a StructMessage instead of a String, in the
	 * same way getStructAccountDescription returns a Hashtable.
	 */
	public StructMessage getStructMiniStatement() throws Exception;
	
	public void applyPayment(double p_amount, double p_fee, double p_surcharge, double p_tax, String p_currencyCode, String p_description,String p_referenceNumber) throws java.lang.Exception;
	
	public String getType();
	
	public double getLedgerBalance();
	
	public void authorizeAndTransfer(double p_amount, double p_fee, double p_surcharge, double p_tax, String p_currencyCode, String p_description, IAccount p_toAsAccount,String p_referenceNumber) throws java.lang.Exception;
	
	public void applyTransfer(double p_amount, double p_fee, double p_surcharge, double p_tax, String p_currencyCode, String p_description, IAccount p_toAsAccount, String p_referenceNumber) throws java.lang.Exception;

	/**
	 * Takes the source amount, its ISO currency code and a multiplier, plus the target ISO
	 * currency code, and returns a double.
	 */
	public double convertAmount(double p_fromAmount, String p_iso_fromCurrencyCode, double p_fromMultiplier, String p_toIsoCurrencyCode) throws java.lang.Exception;

	public void reverseCredit(double p_amount, double p_fee, double p_surcharge, double p_tax, double p_commission, double p_cashbackFee, double p_interest, double p_penalty, String p_currencyCode, String p_description, String p_referenceNumber) throws java.lang.Exception;
	
	/**
	 * reverseDebit, reverseVelocity and reverseAuth also take levy, rebate, discount and
	 * adjustment; only reverseDebit adds an RRN after the reference number.
	 */
	public void reverseDebit(double p_amount, double p_fee, double p_surcharge, double p_tax, double p_commission, double p_cashbackFee, double p_interest, double p_penalty, double p_levy, double p_rebate, double p_discount, double p_adjustment, String p_currencyCode, String p_description, String p_referenceNumber, String p_RRN) throws java.lang.Exception;

	/**
	 * This method and reverseAuth are the only reversals that take no reference number.
	 */
	public void reverseVelocity(double p_amount, double p_fee, double p_surcharge, double p_tax, double p_commission, double p_cashbackFee, double p_interest, double p_penalty, double p_levy, double p_rebate, double p_discount, double p_adjustment, String p_currencyCode, String p_description) throws java.lang.Exception;

	/**
	 * Starts with a chip date-time string, as the authorization and debit methods do.
	 */
	public void reverseAuth(String p_ChipDateTime, double p_amount, double p_fee, double p_surcharge, double p_tax, double p_commission, double p_cashbackFee, double p_interest, double p_penalty, double p_levy, double p_rebate, double p_discount, double p_adjustment, String p_currencyCode, String p_description) throws java.lang.Exception;
	
	public void applyDebitTran(String p_ChipDateTime, double p_amount, double p_fee, double p_surcharge, double p_tax, double p_commission, double p_cashbackFee, String p_currencyCode, String p_description, String p_rrn, String p_stan, String p_referenceNumber)throws java.lang.Exception;

	public void authorizeOnly(String p_ChipDateTime,double p_amount, double p_fee, double p_surcharge, double p_tax, double p_commission, double p_cashbackFee, String p_currencyCode, String p_description, String p_rrn, String p_stan, String p_referenceNumber)throws java.lang.Exception;
}
