/*
 * Loads a table of code translations from a database and answers lookups in both directions.
 * loadMappings fills a map from each lookup key to a two-way table of remote-value and TM-value
 * pairs. The two getters pick that table by key and then search it forward or backward. Lookups
 * return null until loadMappings has run.
 */
package belvidor.visabase12;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.util.BidirectionalHashtable;
import belvidor.core.util.JdbcUtils;

public class GenericMapping
{
	private Hashtable mappings;

	public String getRemoteValueToTMValue(String lookup_key, String remote_value)
	{
		if (lookup_key != null && remote_value != null)
		{
			// A missing table here means the key was never loaded, and the method then falls
			// through to return null, the same result as for null arguments.
			BidirectionalHashtable remote_and_tm_mapping = (BidirectionalHashtable)mappings.get(lookup_key);
			if (remote_and_tm_mapping != null)
			{
				return (String)remote_and_tm_mapping.getValue(remote_value);
			}
		}

		return null;
	}

	public String getTMValueToRemoteValue(String lookup_key, String tm_value)
	{
		if (lookup_key != null && tm_value != null)
		{
			BidirectionalHashtable remote_and_tm_mapping = (BidirectionalHashtable)mappings.get(lookup_key);
			if (remote_and_tm_mapping != null)
			{
				// This is the reverse search: the TM value is looked for among the stored values,
				// and its remote key is returned.
				return (String)remote_and_tm_mapping.getKey(tm_value);
			}
		}

		return null;
	}

	public GenericMapping(String generic_table_name)
	{
		this.mappings = new Hashtable();
		table_name = generic_table_name;
	}

	public void loadMappings() throws SQLException
	{
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			// The map is emptied before the query runs, so if the query or a row fails, the object
			// is left cleared or partly reloaded instead of keeping the old mappings.
			mappings.clear();

			// get a connection to the DB and a statement
			cn = JdbcUtils.getConnection();

			// create a callable statement that is able to return a resultset
			stmt = cn
				.prepareCall("SELECT lookup_key, remote_value, tm_value "
					+ "FROM "
					+ table_name
					+ " "
					+ "ORDER BY lookup_key, remote_value, tm_value");

			rs = stmt.executeQuery();

			String lookup_key, remote_value, tm_value;
			BidirectionalHashtable remote_and_tm_mapping = null;
			while (rs.next())
			{
				lookup_key = rs.getString(1);
				remote_value = rs.getString(2);
				tm_value = rs.getString(3);

				// Rows arrive sorted by lookup_key, but each row still looks up its own key, so
				// the result does not depend on that order.
				if (mappings.containsKey(lookup_key))
				{
					remote_and_tm_mapping = (BidirectionalHashtable)mappings.get(lookup_key);
				}
				else
				{
					remote_and_tm_mapping = new BidirectionalHashtable();
					mappings.put(lookup_key, remote_and_tm_mapping);
				}
				remote_and_tm_mapping.put(remote_value, tm_value);
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}

	private String table_name;
}
