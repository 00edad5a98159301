package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.CaselessHashtable;

/**
 * An account type code and its descriptive name. Instances are created only by refresh, which keys
 * them by code.
 */
class AccountType
{
	// private attributes
	String				account_type_name   = new String();
	String				account_type        = new String();

	/**
	 * The only constructor for this class.
	 */
	private AccountType (	
						String		account_type,
			 			String		account_type_name
						)
	{
		this.account_type       = account_type;
		this.account_type_name  = account_type_name;
	}

	
	


	/**
	 * 
	 *  This method returns the code describing this account type. 
	 * 
	 * 
	 */
	String getAccountTypeCode()
	{
		return account_type;
	}

	/**
	 * 
	 *  This method returns a CaselessHashtable of all DB account types,
	 *  keyed by account type code.
     * 
     * 
	 */
	static CaselessHashtable refresh(Connection cn) throws SQLException
	{
		CallableStatement 	stmt = null;
		ResultSet 			rs   = null;

		try
		{

			CaselessHashtable 	account_type_table = new CaselessHashtable();
			String				account_type_name  = null;
			String				account_type       = null;

			// Prepare the statement
			stmt = cn.prepareCall("{call cp_get_account_types}");
			// Execute  the statement
			if (stmt.execute())
			{
				// get the result set
				rs = stmt.getResultSet();
				// loop through the results
				while(rs.next())
				{
					// set reusable variable values to those of the current recordset
					account_type_name   = rs.getString(1);
					// Column 1 holds the name and column 2 the code, the reverse of the
					// constructor's argument order. The table is keyed by the code, so lookups
					// into it must use codes.
					account_type        = rs.getString(2);

					//	add this item to the CaselessHashtable
					account_type_table.put(account_type, new AccountType(account_type, account_type_name));
				}
			}

			// Empty when execute reports no result set.
			return account_type_table;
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
	 *  This method returns the descriptive name of this account type. 
	 * 
	 * 
	 */
	String getAccountTypeName()
	{
		return account_type_name;
	}
}
