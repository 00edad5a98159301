package belvidor.core.card;

import java.sql.Connection;

import belvidor.core.currency.Currency;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.events.CardsAccountProfileNotFound;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.util.XSoftwareFailure;

/**
 * This class manages information concerning a particular AttachedAccount.  This
 * includes it's specific profile, the way it's totals group handles totals and
 * methods to determine whether it can do a specific action or not.
 */
public class AccountParameters
{
	public String getAccountId ()
	{
		return (account_profile.getAccountProfileName ());
	}
	
	/**
	 * Obtains the card issuer local authorization limits for the given limits class.
	 *
	 * @return the <code>Limits</code> found, otherwise <code>null</code> is returned.
	 */
	private Limits getIssuerLocalLimits (String limits_class)
	{
		LimitsProfile limits_profile = null;
		Limits        limits         = null;

		limits_profile = account_profile.getLimitsProfile (limits_class);
		
		if (limits_profile != null)
		{
			limits = limits_profile.getCardIssuerLocalAuthLimit ();
		}
		return limits;
	}
	
	// Card Totals ---------------------------------------------------------------------
	public String getTotalsGroup ()
	{
		return (totals_group.getTotalsGroupName ());
	}
	
	/**
	 * Obtain the minimum budget amount of this account.
	 *
	 * @return a <code>long</code> containing the minimum budget amount.
	 */
	public long getMinBudgetAmount()
	{
		return account_profile.getMinimumBudget();
	}
	
	/**
	 * Obtain the Budget Allowed flag for this account.
	 *
	 * @return a <code>boolean</code> value indicating if budgeting is allowed.
	 */
	public boolean isBudgetAllowed()
	{
		return account_profile.isBudgetAllowed();
	}
	
//  ----------- END: Card Totals ------------------------------------------------------


	// Card Services -------------------------------------------------------------------
	/**
	 * Obtain the flag indicating if manual pan standin is allowed for this
	 * account.
	 *
	 * @return a <code>boolean true</code> is returned if manual pan standin is
	 * allowed.
	 */
	public boolean isManualPanStandinAllowed ()
	{
		return (account_profile.isManualPanStandinAllowed ());
	}
	
	public LocalAuthResult authorizeDebitLocal (double amount_goods, double amount_cash, String tran_currency, String limits_class, ServiceRestrictionCode service_restriction_code, String pan) throws Exception
	{
		LocalAuthResult	result = new LocalAuthResult ();
		Limits			limits;
		
		if (card_scheme.shouldCheckServiceRestrictionCode() && service_restriction_code!=null && !service_restriction_code.isStandInAllowed()) return (null);
		
		// The rate to the system currency must be non-zero, since the offline path divides by it
		// to convert amounts back.
		double issuer_rate_from_tran = new Currency (tran_currency).getRate(Limits.getCurrencyCode());

		if (issuer_rate_from_tran == 0.0)
		{
			throw new XSoftwareFailure ("The currency conversion rate from "
						+ "the transaction currency ("
						+  tran_currency
						+ ") to the system currency ("
						+  Limits.getCurrencyCode()
						+ ") is zero, which is not "
						+ "supported.");				
		}

		/* convert the amounts to the system currency */
		amount_goods = Currency.convert	(amount_goods,	issuer_rate_from_tran);
		amount_cash  = Currency.convert (amount_cash,	issuer_rate_from_tran);				

		// try local issuer limits
		limits = getIssuerLocalLimits (limits_class);
		// Tiers are tried in order: issuer (auth type 2), then acceptor (3, only when the profile
		// requires acceptor authorization), then VIP card (0). An approval returns at once, and a
		// decline lets the next tier try. A tier without limits throws XCardLimitNotFound.
		attemptLocalStandin (amount_goods, amount_cash, limits, result);
		if (result.result_returned)
		{
			result.auth_type = "2";
			result.auth_id_rsp = card_scheme.getIssuerAuthIdRsp ();
			if (Iso8583.RspCode.isApprove(result.rsp_code)) return result;
		}

		// try cad local (if acq auth reqd)
		if (account_profile.isCardAcceptorAuthorizationRequired())
		{
			limits = getAcceptorLocalLimits (limits_class);
			attemptLocalStandin (amount_goods, amount_cash, limits, result);
			if (result.result_returned)
			{
				result.auth_type = "3";
				result.auth_id_rsp = card_scheme.getAcceptorAuthIdRsp();
				if (Iso8583.RspCode.isApprove(result.rsp_code)) return result;
			}
		}

		// super limits
		Vipcard vc = Vipcard.get (pan);

		if (vc != null) 
		{
			limits = vc.getAcceptorLocalLimits();
			attemptLocalStandin (amount_goods, amount_cash, limits, result);
			if (result.result_returned)
			{
				result.auth_type = "0";
				result.auth_id_rsp = vc.getAuthIdRsp();
				if (Iso8583.RspCode.isApprove(result.rsp_code)) return result;
			}
		}
		// Each attempt clears result_returned, so only the last tier tried decides whether a
		// result or null is returned.
		if (result.result_returned) return result;
		return null;
	}
	
	/**
	 * Attempts to stand-in on the transaction passed.  After the attempt takes
	 * place information is returned in the <code>OfflineAuthResult</code>
	 * representing the progression in the attempt.
	 *    
	 * @param	amount_goods	the goods value of the transaction
	 * @param	amount_cash		the cash out value of the transaction
	 * @param	issuer_rate_from_tran	the rate at which currency is converted to use a base
	 *							currency
	 * @param	limits			the limits to be used in the attempt
	 * @param	auth_result		contains information about the current state of the
	 *							attempt and is completed by this method upon exit
	 * @throws	XCardLimitNotFound if no limits are given
	 */
	private void attemptOfflineStandin (double amount_goods, double amount_cash,
				double issuer_rate_from_tran, Limits limits,
				OfflineAuthResult auth_result) throws XCardLimitNotFound
	{
		// Set before the limits check, so code 01 is left in the result when the exception is
		// thrown.
		auth_result.rsp_code = "01";

		double original_cash_amount = amount_cash;
		
		if (limits == null) throw new XCardLimitNotFound();
		
		// Goods alone are checked against the intervene and transaction limits. Cash is trimmed
		// rather than declined.
		if (amount_goods > limits.getIntervene()) {auth_result.rsp_code = "91"; return;}
		if (amount_goods > limits.getTran())		{auth_result.rsp_code = "01"; return;}
		if (amount_cash > limits.getCash())
		{
			// re-adjust the amount of cash to the maximum allowed
			amount_cash = limits.getCash(); 
		}
		// Example: tran limit 500, cash limit 200, goods 400, cash 150. Cash stays 150 at the
		// first check, then 550 > 500 trims it to 100.
		if (amount_goods + amount_cash > limits.getTran())
		{
			// re-adjust total amount to be max tran limit allows
			amount_cash = limits.getTran() - amount_goods; 
		}

		// can it be all rounded away
		if (Math.floor(amount_goods + amount_cash) == 0)
		{
			// round away since tran is too small
			auth_result.rsp_code = "91"; 
			return;
		}
		
		// 00 means the full cash amount was kept and 10 means cash was trimmed, judged by exact
		// comparison with the value passed in. The example above gives 10 with 400 goods and 100
		// cash.
		if (original_cash_amount == amount_cash)
		{
			auth_result.rsp_code = "00";
		}
		else
		{
			auth_result.rsp_code = "10";
		}

		/* return the amounts converted back from the system currency
		 */
		auth_result.amount_goods =
				Currency.convert(amount_goods, (1/issuer_rate_from_tran));

		// Results go back to the transaction currency using the reciprocal rate. They stay 0.0 on
		// the 91 and 01 paths.
		auth_result.amount_cash =
				Currency.convert(amount_cash, (1/issuer_rate_from_tran));
	}
	
	/**
	 * Construct a new <code>AccountParameters</code> based on the attached account
	 *  record and the card scheme passed.
	 * 
	 * @param acc_rec the attached account record
	 * @param card_scheme the card scheme
	 * @throws XCardAccountNotFound if the attached account record or the card scheme
	 *  is null, or the account has no account profile
	 */
	AccountParameters (AttachedAccount acc_rec, CardScheme card_scheme)	throws XCardAccountNotFound	
	{
		// Either argument being null fails construction with XCardAccountNotFound.
		if ( (acc_rec == null) || (card_scheme == null)) throw new XCardAccountNotFound ();
		cards_cfg = card_scheme.getCardsConfiguration();
		account_profile = acc_rec.getAccountProfile ();
		if (account_profile == null) 
		{
			EventRecorder.recordEvent (new CardsAccountProfileNotFound (new String[] { String.valueOf (acc_rec) }));
			
			throw new XCardAccountNotFound ();
		}
		this.card_scheme = card_scheme;
		totals_group = acc_rec.getTotalsGroup ();
	}	
	
	public boolean isSignatureRequired() 
	{
		return account_profile.isSignatureRequired();
	}
	
	public int getPinEntryRequirementIndicator () 
	{
		return account_profile.getPinEntryRequirementIndicator();
	}
		
//  ----------- END: Card Services ------------------------------------------------------

	
	private void attemptLocalStandin (double amount_goods, double amount_cash,
				Limits limits, LocalAuthResult auth_result) throws XCardLimitNotFound
	{
		// Clears the flag so a result left by an earlier tier is not taken for this one.
		auth_result.result_returned = false;
		auth_result.rsp_code = "01";

		if (limits == null) throw new XCardLimitNotFound();

		// Goods plus cash are tested against the intervene and transaction limits, and cash alone
		// against the cash limit. Example with intervene 1000, tran 500, cash 200: 300+100 gives
		// 00, 300+250 gives no decision, 1200 gives 13.
		double amount = amount_goods + amount_cash;
		
		if (amount > limits.getIntervene())
		{                                              
			auth_result.result_returned = true;	   
			auth_result.rsp_code = "13";
			return;
		}
		if (amount <= limits.getTran() && amount_cash <= limits.getCash())
		{
			auth_result.result_returned = true;	   
			auth_result.rsp_code = "00";
			return;
		}		
	}
	
	/**
	 * Obtains the card acceptor offline limits for the given limits class.
	 *
	 * @return the <code>Limits</code> found, otherwise <code>null</code> is returned.
	 */
	private Limits getAcceptorOfflineLimits (String limits_class)
	{
		LimitsProfile limits_profile = null;
		Limits        limits         = null;
		
		limits_profile = account_profile.getLimitsProfile (limits_class);
		if (limits_profile != null)
		{
			limits = limits_profile.getCardAcceptorOfflineLimit ();
		}

		return limits;
	}
	
	public OfflineAuthResult authorizeDebitOffline (double amount_goods, double amount_cash, String tran_currency, String limits_class, ServiceRestrictionCode service_restriction_code, String pan) throws Exception
	{
		OfflineAuthResult		offline_auth_result = new OfflineAuthResult ();
		Limits					limits = null;
		Vipcard					vc = null;
		
		// Default response when no limits check runs.
		offline_auth_result.rsp_code = "91";
		
		if (card_scheme.shouldCheckServiceRestrictionCode() && service_restriction_code != null
					&& !service_restriction_code.isStandInAllowed())
		{
			// Unlike the local path, a service restriction refusal returns a result with code 91
			// rather than null.
			offline_auth_result.rsp_code = "91";
			return offline_auth_result;
		}
		
		double issuer_rate_from_tran = new Currency (tran_currency).getRate(Limits.getCurrencyCode());

		if (issuer_rate_from_tran == 0.0)
		{
			throw new XSoftwareFailure ("The currency conversion rate from "
						+ "the transaction currency ("
						+  tran_currency
						+ ") to the system currency ("
						+  Limits.getCurrencyCode()
						+ ") is zero, which is not "
						+ "supported.");				
		}

		/* convert the amounts to the system currency */
		amount_goods = Currency.convert (amount_goods,	issuer_rate_from_tran);
		amount_cash  = Currency.convert (amount_cash,	issuer_rate_from_tran);				

		// After conversion, totals below one unit of the system currency are declined with 13
		// before any limits are read. Example: 0.6 floors to 0.
		if (Math.floor(amount_goods + amount_cash) == 0)
		{
			offline_auth_result.rsp_code = "13";
			return offline_auth_result;
		}

		// attempt auth using local offline limits (issuer risk)
		limits = getIssuerOfflineLimits (limits_class);
		// Issuer offline limits are always tried. Auth type and ID are set whatever the outcome,
		// so a declined result names the last tier tried: issuer 2, acceptor 3 or VIP card 0.
		attemptOfflineStandin (amount_goods, amount_cash, issuer_rate_from_tran, limits, offline_auth_result);
		offline_auth_result.auth_type = "2";
		offline_auth_result.auth_id_rsp = card_scheme.getIssuerAuthIdRsp();
		if (Iso8583.RspCode.isApprove(offline_auth_result.rsp_code)) return offline_auth_result;

		// try auth using local offline limits (acceptor risk)
		if (account_profile.isCardAcceptorAuthorizationRequired())
		{
			limits = getAcceptorOfflineLimits (limits_class);
			attemptOfflineStandin (amount_goods, amount_cash, issuer_rate_from_tran, limits, offline_auth_result);
			offline_auth_result.auth_type = "3";
			offline_auth_result.auth_id_rsp = card_scheme.getAcceptorAuthIdRsp();
			if (Iso8583.RspCode.isApprove(offline_auth_result.rsp_code)) return offline_auth_result;
		}

		// super limits
		vc = Vipcard.get (pan);
		
		if (vc != null)
		{
			limits = vc.getAcceptorOfflineLimits ();
			attemptOfflineStandin (amount_goods, amount_cash, issuer_rate_from_tran, limits, offline_auth_result);
			offline_auth_result.auth_type = "0";
			offline_auth_result.auth_id_rsp = vc.getAuthIdRsp();
			if (Iso8583.RspCode.isApprove(offline_auth_result.rsp_code)) return offline_auth_result;
		}

		// if Iso8583.isApproveRspCode at this stage -- problem
		if (Iso8583.RspCode.isApprove((offline_auth_result.rsp_code)))
		{
			throw new belvidor.core.util.XSoftwareFailure (
						"AccountParameters.authorizaDebitOffline() approved a transaction without returning immediately.");
		}
        return offline_auth_result;
	}
	
	public boolean isTranAllowed (String tran_type)
	{
		return (account_profile.isTransactionAllowed (tran_type));
	}
	
	private Limits getAcceptorLocalLimits (String limits_class)
	{
		LimitsProfile limits_profile = null;
		Limits        limits         = null;

		limits_profile = account_profile.getLimitsProfile (limits_class);
		
		if (limits_profile != null)
		{
			limits = limits_profile.getCardAcceptorLocalAuthLimit ();
		}
		return limits;
	}
	
	public String getAccountType ()
	{
		return (account_profile.getAccountType ().getAccountTypeName ());
	}
	
	/**
	 * Obtains the card issuer offline limits for the given limits class.
	 *
	 * @return the <code>Limits</code> found, otherwise <code>null</code> is returned.
	 */
	private Limits getIssuerOfflineLimits (String limits_class)
	{
		LimitsProfile limits_profile = null;
		Limits        limits         = null;

		limits_profile = account_profile.getLimitsProfile (limits_class);
		
		if (limits_profile != null)
		{
			limits = limits_profile.getCardIssuerOfflineLimit ();
		}
		return limits;
	}
	
	public boolean isManualPanEntryAllowed ()
	{
		return (account_profile.isManualPanEntryAllowed ());
	}
	
	/**
	 * Fields are set by AccountParameters. Defaults are code 01, auth type 0, no auth ID and zero
	 * amounts.
	 */
	public class OfflineAuthResult
	{
		String	rsp_code;
		String	auth_id_rsp;
		String	auth_type;
		double	amount_goods;
		double	amount_cash;
		
		public final String getAuthIdRsp ()	{return (auth_id_rsp);}

		OfflineAuthResult ()
		{
			this.rsp_code = "01";
			this.auth_id_rsp = null;
			this.auth_type = "0";
			this.amount_goods = 0.0;
			this.amount_cash = 0.0;
		}

		public final String getAuthType ()	{return (auth_type);}

		public final double getGoodsAmount ()	{return (amount_goods);}

		public final double getCashAmount ()	{return (amount_cash);}

		public final String getRspCode ()	{return (rsp_code);}
	}
	
	/**
	 * result_returned is true only when a limits check reached an approve or decline.
	 */
	public class LocalAuthResult
	{
		String	rsp_code;
		String	auth_id_rsp;
		String	auth_type;
		boolean	result_returned;
		
		public final String getAuthIdRsp ()	{return (auth_id_rsp);}

		LocalAuthResult ()
		{
			this.rsp_code = "01";
			this.auth_id_rsp = null;
			this.auth_type = "0";
			this.result_returned = false;
		}

		public final String getAuthType ()	{return (auth_type);}

		public final String getRspCode ()	{return (rsp_code);}
	}

	private AccountProfile	account_profile;
	private CardScheme		card_scheme;
	private TotalsGroup		totals_group;
	private CardsConfiguration cards_cfg;
	private Connection cn;
}
