/*
 * Builds limits profiles from rows returned by the cp_get_limit_profiles stored procedure, joining
 * each row to objects in three lookup tables that the caller supplies: account profiles, limits
 * classes and Limits by numeric id. Those tables must already be loaded before refresh runs. Each
 * new profile is registered with its account profile and is also returned in a table keyed by
 * limits class name.
 */
package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.util.CaselessHashtable;

class LimitsProfile
{
	// Attributes.
	private AccountProfile acct_profile;

	private LimitsClass limits_class;

	private Limits card_issuer_local_auth_limit;

	private Limits card_issuer_offline_limit;

	private Limits card_acceptor_local_auth_limit;

	private Limits card_acceptor_offline_limit;

	// Accessors.
	Limits getCardAcceptorOfflineLimit()
	{
		return card_acceptor_offline_limit;
	}

	// Constructors.
	private LimitsProfile(
		AccountProfile acct_profile,
		LimitsClass limits_class,
		Limits card_issuer_local_auth_limit,
		Limits card_issuer_offline_limit,
		Limits reserved_1,	     // Not used.
		Limits reserved_2,	     // Not used.
		Limits card_acceptor_local_auth_limit,
		Limits card_acceptor_offline_limit)
	{
		// reserved_1 and reserved_2 are accepted but never stored, so only four of the six Limits
		// slots survive in the object.
		this.acct_profile = acct_profile;
		this.limits_class = limits_class;
		this.card_issuer_local_auth_limit = card_issuer_local_auth_limit;
		this.card_issuer_offline_limit = card_issuer_offline_limit;
		this.card_acceptor_local_auth_limit = card_acceptor_local_auth_limit;
		this.card_acceptor_offline_limit = card_acceptor_offline_limit;
	}

	// Accessors.
	Limits getCardIssuerLocalAuthLimit()
	{
		return card_issuer_local_auth_limit;
	}

	LimitsClass getLimitsClass()
	{
		return limits_class;
	}

	AccountProfile getAccountProfile()
	{
		return acct_profile;
	}

	Limits getCardIssuerOfflineLimit()
	{
		return card_issuer_offline_limit;
	}

	// Class methods.
	static final CaselessHashtable refresh(
		Connection          cn,
		CaselessHashtable   account_profiles,
		CaselessHashtable   limits_classes,
		Hashtable           limits)
		throws SQLException
	{
		CallableStatement stmt = null;
		ResultSet rs           = null;

		// Keyed by limits class name alone, so if two rows share a class name under different
		// account profiles, the later row replaces the earlier one here, while each account
		// profile still receives its own entry.
		CaselessHashtable limits_profile_table = new CaselessHashtable();

		AccountProfile account_profile     = null;
		String account_profile_name        = null;
		String limits_class_name           = null;
		LimitsProfile limits_profile       = null;
		LimitsClass limits_class           = null;
		Limits card_issuer_local_auth_limit    = null;
		Limits card_issuer_offline_limit    = null;
		Limits card_acceptor_local_auth_limit  = null;
		Limits card_acceptor_offline_limit  = null;

		try
		{
			// Read the set of LimitsProfile records from the database.
			stmt = cn.prepareCall("{call cp_get_limit_profiles}");
			// execute returns false when the first result is not a result set, and in that case
			// the empty table is returned.
			if (stmt.execute())
			{
				rs = stmt.getResultSet();
				while(rs.next())
				{
					account_profile_name            = rs.getString(1);
					limits_class_name               = rs.getString(2);
					int card_issuer_local_auth_limit_id    = rs.getInt(3);
					int card_issuer_offline_limit_id    = rs.getInt(4);
					// Columns 5 and 6 are read and discarded, matching the two reserved
					// constructor slots that are passed as null below.
					rs.getInt(5);
					rs.getInt(6);
					int card_acceptor_local_auth_limit_id  = rs.getInt(7);
					int card_acceptor_offline_limit_id  = rs.getInt(8);

					// Get a reference to each of the objects.
					account_profile = (AccountProfile)account_profiles.get(account_profile_name);
					limits_class = (LimitsClass)limits_classes.get(limits_class_name);
					// Each id is boxed into an Integer for the lookup, and an id with no entry
					// yields null, which is stored in the profile as is.
					card_issuer_local_auth_limit = (Limits)limits.get(new Integer(card_issuer_local_auth_limit_id));
					card_issuer_offline_limit = (Limits)limits.get(new Integer(card_issuer_offline_limit_id));
					card_acceptor_local_auth_limit = (Limits)limits.get(new Integer(card_acceptor_local_auth_limit_id));
					card_acceptor_offline_limit = (Limits)limits.get(new Integer(card_acceptor_offline_limit_id));

					limits_profile = new LimitsProfile(
						account_profile,
						limits_class,
						card_issuer_local_auth_limit,
						card_issuer_offline_limit,
						null,                 // Not used
						null,                 // Not used
						card_acceptor_local_auth_limit,
						card_acceptor_offline_limit);

					// If the account profile name has no entry in account_profiles,
					// account_profile is null and the call below throws NullPointerException,
					// which ends the refresh after the finally block closes the statement.
					limits_profile_table.put(limits_class_name, limits_profile);

					// Add limits profile to account profile
					account_profile.addLimitsProfile(limits_class_name, limits_profile);
				}
			}
		}
		catch (SQLException e)
		{
			// The exception is rethrown unchanged, and the finally block still closes the result
			// set and then the statement.
			throw e;
		}
		finally
		{
			// Close the result set and statement.
			if (rs != null)
			{
				rs.close();
			}
			if (stmt != null)
			{
				stmt.close();
			}
		}
		return limits_profile_table;
	}

	Limits getCardAcceptorLocalAuthLimit()
	{
		return card_acceptor_local_auth_limit;
	}
}
