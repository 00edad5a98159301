/*
 * Loads totals group names from the cp_get_totals_groups stored procedure into a new table keyed
 * by name, where each entry is a TotalsGroup holding only that name.
 */
package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.CaselessHashtable;

public class TotalsGroup
{
	// Attributes
	private String totals_group_name;

	// Constructors
	private TotalsGroup(String totals_group)
	{
		totals_group_name = totals_group;
	}

	// Accessors
	public String getTotalsGroupName()
	{
		return totals_group_name;
	}

	// Class methods
	static CaselessHashtable refresh(Connection cn)
		throws SQLException
	{
		CallableStatement stmt = null;
		ResultSet rs           = null;

		CaselessHashtable totals_group_table = new CaselessHashtable();

		String totals_group_name = null;

		try
		{
			// Read the set of TotalsGroups from the database.
			stmt = cn.prepareCall("{call cp_get_totals_groups}");
			// If the first result is not a result set, the empty table is returned.
			if (stmt.execute())
			{
				rs = stmt.getResultSet();
				while(rs.next())
				{
					totals_group_name = rs.getString(1);

					// A repeated name replaces the earlier entry, leaving one object per key.
					totals_group_table.put(totals_group_name, new TotalsGroup(totals_group_name));
				}
			}
		}
		catch (SQLException e)
		{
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
		return totals_group_table;
	}
}
