package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.CaselessHashtable;

/**
 * Card settings for one account profile, loaded by refresh. The allowed-transaction and
 * limits-profile tables start empty and are filled only through addAllowedTransaction and
 * addLimitsProfile.
 */
class AccountProfile
{
	// private attributes
	private String					acct_profile_name;
	private AccountType				account_type;
	/**
	 * This field and draft_capture keep only the low 8 bits of the integer column read in refresh,
	 * so a stored 300 arrives as 44.
	 */
	private byte					intervention_processing;
	private byte 					draft_capture;
	private int						pin_entry_requirement;
	private boolean					card_acceptor_authorisation;
	private boolean					signature_required;
	private boolean					manual_pan_entry_allowed;
	private boolean					manual_pan_standin_allowed;
	private boolean					budget_allowed;
	/**
	 * Whole units only. refresh truncates the stored value toward zero, so 99.7 becomes 99 and
	 * -0.5 becomes 0.
	 */
	private int						min_budget;
	private CaselessHashtable		allowed_transactions_table;
	private CaselessHashtable		limits_profiles_table;


	boolean isManualPanStandinAllowed()
	{
		return manual_pan_standin_allowed;
	}
	boolean isBudgetAllowed()
	{
		return budget_allowed;
	}
	/**
	 * The only constructor for this class.
	 */
	private AccountProfile ( 
							String			acct_profile, 
							AccountType		account_type, 
							byte 			intervention_processing,
							byte 			draft_capture,
							int 			pin_entry_requirement, 
							boolean 		card_acceptor_authorisation,
							boolean 		signature_required,
							int 			manual_pan_config, 
							boolean			budget_allowed,
							int             min_budget
						)
	{
												// Initialise tables
		allowed_transactions_table  = new CaselessHashtable();
		limits_profiles_table       = new CaselessHashtable();


		this.acct_profile_name           = acct_profile;
		this.account_type                = account_type;
		this.intervention_processing     = intervention_processing;
		this.pin_entry_requirement       = pin_entry_requirement;
		this.card_acceptor_authorisation = card_acceptor_authorisation;
		this.draft_capture               = draft_capture;
		this.signature_required          = signature_required;
		// 0 = no manual PAN entry, 1 = manual PAN entry, 2 = manual PAN entry and stand-in
		switch(manual_pan_config)
		{
			case 0:
				manual_pan_entry_allowed = false;
				manual_pan_standin_allowed = false;
				break;

			case 1:
				manual_pan_entry_allowed = true;
				manual_pan_standin_allowed = false;
				break;

			case 2:
				manual_pan_entry_allowed = true;
				manual_pan_standin_allowed = true;
				break;

			// Any code outside 0 to 2 gets the same settings as 0, so an unknown code never
			// enables manual PAN entry.
			default:
				manual_pan_entry_allowed = false;
				manual_pan_standin_allowed = false;
		}
		this.budget_allowed              = budget_allowed;
		this.min_budget                  = min_budget;						
	}



	/**
	 * 
	 *  This method returns the intervention processing code for this AccountProfile profile. 
	 * 
	 * 
	 */
	byte getInterventionProcessingCode()
	{
		return intervention_processing;
	}

	byte getDraftCapture()
	{
		return draft_capture;
	}

	/**
	 * 
	 *  This method returns the PIN entry requirement for this AccountProfile profile. 
	 * 
	 * 
	 */
	int getPinEntryRequirementIndicator()
	{
		return pin_entry_requirement;
	}

	/**
	 * 
	 *  The isCardAcceptorAuthorizationRequired method indicates whether or not card acceptor 
	 *  authorization is required for this AccountProfile profile.
	 * 
	 *  @return 		Boolean 		A value indicating whether card acceptor authorization is required 
	 * 									(true/false).
	 * 
	 */
	boolean isCardAcceptorAuthorizationRequired()
	{
		return card_acceptor_authorisation;
	}

	/**
	 * 
	 *  This method indicates whether the cardholder is required 
	 *  to sign the draft for this AccountProfile profile. 
	 * 
	 * 
	 * 
	 */
	boolean isSignatureRequired()
	{
		return signature_required;
	}

	/**
	 * 
	 *  This method returns the name of this AccountProfile profile. 
	 * 
	 * 
	 */
	String getAccountProfileName()
	{
		return acct_profile_name;
	}

	/**
	 * 
	 *  This method returns the limits profile attached to this AccountProfile profile for the
	 * 	supplied transaction limits class.
	 * 
	 *	@param		limits_class	A String representing the transaction limits class.
	 * 					 
	 * 
	 */
	LimitsProfile getLimitsProfile(String limits_class)
	{
		return (LimitsProfile)limits_profiles_table.get(limits_class);
	}

	/**
	 * 
	 *	The getAccountType control returns the account type object named during
	 *	creation of this AccountProfile object.
	 *
	 * 
	 * 
	 */
	AccountType getAccountType()
	{
		return account_type;
	}

	/**
	 * 
	 *	This is an internal control and should, unless there is exceptional
	 *	cause, never be used by end users.  This control adds the supplied 
	 *  allowed_tran allowed transaction to the list of currently allowed transactions
	 *  for the AccountProfile profile upon which this method is invoked.
	 *
	 * 	@param transaction_type		A String representing the name of this transaction.
	 *	@param allowed_tran			The allowed transaction to be added to this account profile.
	 * 
	 */
	void addAllowedTransaction(String transaction_type, AllowedTransaction allowed_tran)
	{
		allowed_transactions_table.put(transaction_type, allowed_tran);
	}
	
	/**
	 * 
	 *  This method returns a CaselessHashtable of all DB account profiles.
	 * 
	 * 	@param cn a database Connection object
	 *  @param account_types a CaselessHashtable of account types used to resolve each profile's account type
	 *
	 * 
	 */
	static CaselessHashtable refresh(Connection cn, CaselessHashtable account_types) throws SQLException
	{
		// Account types must be loaded first. Each profile's type is looked up in account_types by
		// the value in column 2. A value with no match leaves the profile with a null account
		// type, and getAccountType later returns that null.
		CallableStatement 	stmt = null;
		ResultSet 			rs   = null;

		// The finally block closes the result set and the statement both when the load completes
		// and when an SQLException escapes.
		try
		{

			// Initialise
	   		CaselessHashtable 	account_profile_table       = new CaselessHashtable();
	   		AccountType 		account_type                = null;
			String				account_type_name           = null;
			AccountProfile		account_profile             = null;
			String				account_profile_name        = null;

			// Prepare the statement
			stmt = cn.prepareCall("{call cp_get_account_profiles}");
			// Execute  the statement
			if (stmt.execute())
			{
				// get the result set
				rs = stmt.getResultSet();
				// loop through the results
				while(rs.next())
				{
					// set reusable variable values to those of the current recordset
					account_profile_name = rs.getString(1);
					// Columns are read by position, so the procedure's column order is part of
					// this contract: 1 name, 2 type, 3 intervention, 4 draft capture, 5 PIN
					// requirement, 6, 7 and 9 flags, 8 manual PAN code, 10 minimum budget. A flag
					// column counts as true only when it is exactly 1; any other value reads as
					// false.
					account_type_name    = rs.getString(2);
					account_type         = (AccountType)account_types.get(account_type_name);


					// create an account profile reference
					account_profile = new AccountProfile(
												 		account_profile_name,
												 		account_type,
												 		(byte)rs.getInt(3),
														(byte)rs.getInt(4),
														rs.getInt(5),
														(rs.getInt(6) == 1 ? true : false),
														(rs.getInt(7) == 1 ? true : false),
														rs.getInt(8),
														(rs.getInt(9) == 1 ? true : false),
														(int)rs.getDouble(10)
												   );
					
					// add this item to the CaselessHashtable
					account_profile_table.put(account_profile_name , account_profile);
				}
			}
	
			// When execute reports no result set, the loop is skipped and an empty table is
			// returned rather than an error.
			return account_profile_table;
		}
		finally
		{
			// close the recordset if it was used
			if (rs != null) rs.close();
			// close the statement
			if (stmt != null) stmt.close();
		}
	}

	/**
	 * 
	 *  This method returns the minimum budget allowed for the account type if a budget can
	 *  be placed on the account. 
	 * 
	 * 
	 */
	int getMinimumBudget()
	{
		return min_budget;
	}


	/**
	 * 
	 *  The isManualPanEntryAllowed method indicates whether or not manual 
	 *  PAN entry for the AccountProfile upon which the method is invoked is 
     *  allowed.
	 * 
	 *  @return 		Boolean 		A value indicating whether manual PAN
     *                                  entry is allowed (true/false).
	 * 
	 */
	boolean isManualPanEntryAllowed()
	{
	    return manual_pan_entry_allowed;
	}

	
	/**
	 * 
	 *  The isTransactionAllowed method indicates whether the transaction name specified
	 *   as a parameter to the method is allowed for this AccountProfile profile.
	 * 
	 *  @param tran  		 A String representing the name of the transaction for which information is required.
	 *  @return 		Boolean 		A value indicating whether the tran transaction is allowed for this AccountProfile 
	 * 									profile (true/false).
	 * 
	 */
	boolean isTransactionAllowed(String tran)
	{
		// Only the presence of the key is tested, not the stored AllowedTransaction. Until
		// transactions are added through addAllowedTransaction, this returns false for every name.
		return allowed_transactions_table.containsKey(tran);
	}

	/**
	 * 
	 *	This is an internal control and should, unless there is exceptional
	 *	cause, never be used by end users.  This method adds the limits_profile
	 *  to the CaselessHashtable of limits profiles of this AccountProfile profile.
	 *
	 *	@param limits_class     A String representing the transaction limits class name
	 *	@param limits_profile   The LimitsProfile object to be added.
	 *
	 */
	void addLimitsProfile(String limits_class, LimitsProfile limits_profile)
	{
		limits_profiles_table.put(limits_class, limits_profile);
	}
}
