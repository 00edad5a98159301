/*
 * Answers a terminal key-name lookup by reading the terminal id from field 41, querying its BDK
 * and MAC key names, and writing them back into the message. Each path sets response code field 39
 * and ends with makeResponse: 30 for a bad id, 25 for an unknown terminal, 00 on success.
 */
package belvidor.integration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

public class Operation9001 implements IProcessingClass
{
	public void process(
		IntegrationMsg msg) throws Exception
	{
		String terminal_id = msg.getField("41");
		// The null check must come first so length() is never called on null; a 7-character id
		// such as "1234567" gets code 30.
		if (terminal_id == null || terminal_id.length() != 8)
		{
			msg.setField("39","30");
			msg.setFieldSd("response_text","missing or invalid terminal id");
			msg.makeResponse();
		}
		else
		{
			String[] key_names = selectKeyNames(terminal_id);
			if (key_names == null)
			{
				msg.setField("39","25");
				msg.setFieldSd("response_text","terminal does not exist");
				msg.makeResponse();
			}
			else
			{
				for (int i = 0; i < key_names.length; i++)
				{
					// A column that is SQL NULL comes back as null from getString, so it is left
					// null rather than trimmed.
					if (key_names[i] != null)
					{
						key_names[i] = key_names[i].trim();
					}
				}
				// Index 0 holds bdk_name and index 1 holds mac_name, matching the column order of
				// the select.
				msg.setFieldSd("bdk_name",key_names[0]);
				msg.setFieldSd("mac_name",key_names[1]);
				msg.setField("39","00");	// success
				msg.makeResponse();
			}
		}
	}

	private String[] selectKeyNames(
		String terminal_id) throws SQLException
	{
		String[] result = null;
		
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			stmt = cn.prepareStatement("select bdk_name,mac_name from lp_term with (nolock) where term_id=?");
			stmt.setString(1,terminal_id);
			rs = stmt.executeQuery();
			// Only the first matching row is read; with no row the result stays null, which
			// process turns into code 25.
			if (rs.next())
			{
				result = new String[2];
				result[0] = rs.getString(1);
				result[1] = rs.getString(2);
			}
		}
		finally
		{
			// Runs on success and on a SQLException alike, so the connection, statement and result
			// set are released either way.
			JdbcUtils.cleanup(cn,stmt,rs);
		}

		return result;
	}
}
