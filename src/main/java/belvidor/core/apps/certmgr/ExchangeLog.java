package belvidor.core.apps.certmgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;

class ExchangeLog
{
	static void reportExchange(String logging_entity, byte[] shared_secret, String offered_addr,
		String resolved_addr, DateTime first_contact, DateTime start_exchange, DateTime end_exchange)
		throws SQLException
	{
		// prepare secret key
		String secret = null;
		if (shared_secret != null)
		{
			secret = bytesToString(shared_secret);
		}

		// prepare exchange times
		Timestamp start = null;
		if (start_exchange != null)
		{
			start = start_exchange.toSqlTimestamp();
		}
		Timestamp end = null;
		if (end_exchange != null)
		{
			end = end_exchange.toSqlTimestamp();
		}

		// do database update
		Connection cn = null;
		PreparedStatement stmt = null;

		try
		{
	    cn = JdbcUtils.getConnection();
	    stmt = cn.prepareStatement("insert into pki_exchange_log(logging_entity,shared_secret,offered_address,resolved_address,first_contact,start_exchange,end_exchange) values(?,?,?,?,?,?,?)");

			stmt.setString(1, logging_entity);
			stmt.setString(2, secret);
			stmt.setString(3, offered_addr);
			stmt.setString(4, resolved_addr);
			stmt.setTimestamp(5, first_contact.toSqlTimestamp());
			stmt.setTimestamp(6, start);
			stmt.setTimestamp(7, end);
	    stmt.executeUpdate();

			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}

	/**
	 * Convert a byte array to a string (hex values). The bytes are read from beginning of the array 
	 * to the end. Each byte is converted to its 2 character hex representation. There is no space 
	 * between the 2 character representation of the bytes.<br><br>
	 * 
	 * @param bytes the bytes to process.
	 * @return a String of the hex representation of the byte array.
	 */
	public static String bytesToString(byte[] bytes)
	{
		if ((bytes != null) && (bytes.length != 0))
		{
			int length				= bytes.length;
			StringBuffer hex_str	= new StringBuffer(2 * length);

			for (int cur_byte = 0; cur_byte < length; cur_byte++)
			{
				int hi = (bytes[cur_byte] & 0xf0) >> 4;
				int lo = (bytes[cur_byte] & 0x0f);

				hex_str.append(new Character((char)((hi <= 9) ? '0' + hi : 'A' + hi - 10)));
				hex_str.append(new Character((char)((lo <= 9) ? '0' + lo : 'A' + lo - 10)));
			}

			return hex_str.toString();
		}
		else
			return "";
	}
}
