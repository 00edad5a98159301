/*
 * Writes one row per reported exchange to pki_exchange_log. The secret bytes become uppercase hex
 * text and the DateTimes become SQL timestamps before the seven values are bound. The connection
 * comes from JdbcUtils and is committed after the insert.
 */
package belvidor.core.ipc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;

/**
 * This package (data access level) class logs data exchange details to the
 * database.
 */
class ExchangeLog
{
	static void reportExchange(
	        final String logging_entity,
	        final byte[] shared_secret,
	        final String offered_addr,
	        final String resolved_addr,
	        final DateTime first_contact,
	        final DateTime start_exchange,
	        final DateTime end_exchange)
	throws SQLException
	{
		// A null secret is stored as SQL null, while an empty array becomes an empty string.
		String sgn = null;
		if( shared_secret != null )
		{
			sgn = bytesToString(shared_secret);
		}
		
		Timestamp sts = null;
		if( start_exchange != null )
		{
			sts = start_exchange.toSqlTimestamp();
		}

		Timestamp ets = null;
		if( end_exchange != null )
		{
			ets = end_exchange.toSqlTimestamp();
		}
		
		Connection cn = null;
		PreparedStatement stmt = null;
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareStatement(
				"insert into pki_exchange_log" +
				"(logging_entity,shared_secret,offered_address,resolved_address,first_contact,start_exchange,end_exchange)" +
				" values(?,?,?,?,?,?,?)");
			stmt.setString(1,logging_entity);
			stmt.setString(2,sgn);
			stmt.setString(3,offered_addr);
			stmt.setString(4,resolved_addr);
			// Unlike start and end, first_contact is not null-checked, so callers must supply it.
			stmt.setTimestamp(5,first_contact.toSqlTimestamp());
			stmt.setTimestamp(6,sts);
			stmt.setTimestamp(7,ets);
			stmt.executeUpdate();
			JdbcUtils.commitAndClose(cn,stmt);
		}
		finally
        {
			// Runs on success and on any exception, so a failed prepare or insert still passes the
			// connection and statement to cleanup.
			JdbcUtils.cleanup(cn,stmt);
        }
	}

	private static String bytesToString(final byte arr[])
    {
		if( arr != null && arr.length != 0 )
		{
			final int l = arr.length;
			final StringBuffer str = new StringBuffer(2 * l);
			for( int b = 0; b < l; b++ )
			{
				// Masking before shifting drops sign extension. For byte 0xA7 (-89), msn is 10,
				// giving 'A', and lsn is 7, giving '7', so the pair is "A7".
				final int msn = (arr[b] & 0xf0) >> 4;
				final int lsn = arr[b] & 0x0F;
				str.append(new Character( (char)(msn <= 9 ? '0' + msn : 'A' + msn - 10) ));
				str.append(new Character( (char)(lsn <= 9 ? '0' + lsn : 'A' + lsn - 10) ));
			}
			return str.toString();
		}
		return "";
    }
}
