package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.CaselessHashtable;

/**
 * Links one transaction type to the account profile that permits it. Instances are created only by
 * refresh.
 */
class AllowedTransaction
{
	// private attributes
	private AccountProfile			acct_profile;
	private String					tran_type;


	/**
	 * The only constructor for this class.
	 *
	 * @param acct_profile   The account profile object to which this transaction is allowed.
	 * @param tran_type      The transaction name as a String
	 *
	 */
	private AllowedTransaction (	
								AccountProfile			acct_profile,
	 							String					tran_type
								)
	{
		this.acct_profile       = acct_profile;
		this.tran_type          = tran_type;
	}

	/**
	 * 
	 *	The getTransactionType method returns the transaction name object named on
	 *	creation of this AllowedTransaction input.
	 *
	 * 
	 * 
	 */
	String getTransactionType()
	{
		return tran_type;
	}

	/**
	 * 
	 *	This is a convenience control that builds the hashtable key
	 *	for an account profile and transaction type.
	 *
	 * 	@param acct_profile_name       A String representing the name of the account profile.
	 * 	@param transaction_type        A String representing the name of transaction type.
	 * 
	 * 
	 */
	static String getKey(String acct_profile_name, String transaction_type)
	{
		// For example, getKey("P1", "PURCHASE") gives "P1:PURCHASE". A null argument appears as
		// the text "null".
		StringBuffer 	key = new StringBuffer();
		
		key.append(acct_profile_name)
		.append(":")
		.append(transaction_type);
		
		return key.toString();	
	}

	/**
	 * 
	 *  This method returns a CaselessHashtable of all DB allowed transactions and
	 *  adds each of them to its account profile in acct_profiles.
     * 
     * 
	 */
	static CaselessHashtable refresh(Connection cn, CaselessHashtable acct_profiles) throws SQLException
	{
		// Account profiles must already be loaded. Besides building the returned table, each row
		// registers its transaction on its profile, so this call is what fills the profiles'
		// allowed-transaction tables.
		CallableStatement 	stmt = null;
		ResultSet 			rs   = null;

		try
		{

			// Initialise
	   		CaselessHashtable 	transactions_table         = new CaselessHashtable();
			AccountProfile		acct_profile               = null;
			AllowedTransaction	allowed_tran               = null;
			String				acct_profile_name          = null;
			String				transaction_type           = null;

			// Prepare the statement
			stmt = cn.prepareCall("{call cp_get_allowed_trans}");
			// Execute  the statement
			if (stmt.execute())
			{
				// get the result set
				rs = stmt.getResultSet();
				// loop through the results
				while(rs.next())
				{
					// set reusable variable values to those of the current recordset
					acct_profile_name           = rs.getString(1);
					transaction_type            = rs.getString(2);

					// get the account profile reference
					acct_profile                = (AccountProfile)acct_profiles.get(acct_profile_name);
					// create an allowed transactions reference
					allowed_tran = new AllowedTransaction(
												 		acct_profile,
														transaction_type
												   );
					// add this item to the CaselessHashtable
					transactions_table.put(getKey(acct_profile_name,transaction_type) , allowed_tran);
					// add this item to the current AccountProfile.
					acct_profile.addAllowedTransaction(transaction_type, allowed_tran);
				}
			}
	
			// Empty when execute reports no result set.
			return transactions_table;
		}
		finally
		{
			// close the recordset if it was used
			if (rs != null) rs.close();
			// close the statement
			if (stmt != null) stmt.close();
		}
	}
}
