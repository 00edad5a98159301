package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.CaselessHashtable;

/**
 * Pairs an account profile with a totals group for one card product. Instances are created only by
 * refresh.
 */
class AttachedAccount
{
	// private attributes
	private AccountProfile			acct_profile;
	private TotalsGroup						totals_group;

	/**
	 * Null when the totals group named for this attachment was not found during refresh.
	 */
	TotalsGroup getTotalsGroup()
	{
		return totals_group;
	}

	/**
	 * The only constructor for this class.
	 *
	 * @param card_product     A card product object handle to which this account type is attached.
	 * @param account_profile  The account profile object which is to be attached to the card.
	 * @param totals_group     The totals group object which is to be attached to the card.
	 *
	 */
	private AttachedAccount (	
								CardProduct 	card_product,
			 					AccountProfile 	account_profile,
								TotalsGroup 				totals_group
						)
	{
		acct_profile   = account_profile;
		this.totals_group        = totals_group;
	}


	/**
	 * Returns the AccountProfile for this AttachedAccount
	 *
	 *
	 */
	AccountProfile getAccountProfile()
	{
		return acct_profile;
	}

	/**
	 * 
	 *	This is a convenience control that builds the hashtable key
	 *	for a card product and account profile.
	 *
	 * 	@param card            A String representing the canonical name of the card product.
	 * 	@param account_profile A String representing the canonical name of the account profile.
	 * 
	 * 
	 */
	static String getKey(String card, String account_profile)
	{
		// For example, getKey("CARD1", "P1") gives "CARD1:P1". A null argument appears as the text
		// "null".
		StringBuffer 	key = new StringBuffer();
		
		key.append(card)
		.append(":")
		.append(account_profile);
		
		return key.toString();	
	}


	/**
	 * 
	 *  This method returns a CaselessHashtable of all DB attached accounts and
	 *  attaches each of them to its card product.
	 *
	 * 	@param cn                   A database connection object.
	 *  @param card_product_table   A CaselessHashtable of Card Products to which a section of this table will belong
	 *  @param account_profile_table A CaselessHashtable of Account Profiles belonging to the attach
	 *  @param totals_group_table   A CaselessHashtable of Totals Groups belonging to the attach
	 *  @throws SQLException
     * 
     * 
	 */
	static CaselessHashtable refresh(
										Connection cn,
										CaselessHashtable card_product_table, 
										CaselessHashtable account_profile_table, 
										CaselessHashtable totals_group_table
									) 	throws SQLException
	{
		// Card products, account profiles and totals groups must all be loaded first. Each account
		// profile must also carry an account type, because the card product records the attachment
		// under that type's code.
		CallableStatement 	stmt = null;
		ResultSet 			rs   = null;

		try
		{

			// Initialise
	   		CaselessHashtable 	attached_account_table           = new CaselessHashtable();
			String				card_name                  = null;
			String				account_profile_name       = null;
			String				totals_group_name          = null;
			CardProduct 	card_product               = null;
			AccountProfile		account_profile            = null;
			TotalsGroup 					totals_group               = null;
			AttachedAccount		attached_account           = null;

			// Prepare the statement
			stmt = cn.prepareCall("{call cp_get_attached_accounts}");
			// Execute  the statement
			if (stmt.execute())
			{
				// get the result set
				rs = stmt.getResultSet();
				// loop through the results
				while(rs.next())
				{
					// set reusable variable values to those of the current recordset
					card_name             = rs.getString(1);
					account_profile_name  = rs.getString(2);
					totals_group_name     = rs.getString(3);


					// retrieve a reference to the card product object
					card_product    = (CardProduct)card_product_table.get(card_name);
					// retrieve a reference to the account profile object
					account_profile = (AccountProfile)account_profile_table.get(account_profile_name);
					// retrieve a reference to the totals group object
					totals_group            = (TotalsGroup)totals_group_table.get(totals_group_name);
					// create an attached account reference
					attached_account = new AttachedAccount(card_product, account_profile, totals_group);
					// add this item to the CaselessHashtable
					attached_account_table.put(getKey(card_name,account_profile_name), attached_account);
					// add this item to the card product object to which it corresponds
					card_product.setAttachedAccounts(account_profile.getAccountType().getAccountTypeCode(), attached_account);
				}
			}
			// Empty when execute reports no result set.
			return attached_account_table;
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
	 *  This method returns the account type code of this attached account. 
	 * 
	 * 
	 */
	String getAccountTypeName()
	{
		// Throws a NullPointerException if the profile was loaded without a matching account type.
		return acct_profile.getAccountType().getAccountTypeCode();
	}
}
