/*
 * Loads result mappings for a stored procedure from the database and writes individual result
 * values into an ISO 8583 message. loadConfig turns each row returned for a procedure name into a
 * Result. setMsgFromResultSet reads one column using the configured type. The typed
 * setMsgFromValue overloads turn that value into a string and pass it to the string overload,
 * which places it by field number: additional amounts for field 54, structured data or private
 * fields for field 127, and a plain field otherwise.
 */
package belvidor.hostdb;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Vector;

import belvidor.core.message.bitmap.AdditionalAmount;
import belvidor.core.message.bitmap.AdditionalAmounts;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.ProcessingCode;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;

public class Result extends AVariable
{
	/**
	 * Builds one Result from each row, in row order, using columns 1 to 4 as number, type, field
	 * and additional parameters; a procedure with no rows yields an empty Vector.
	 */
	protected static Vector loadConfig (String stored_proc)
		throws Exception
	{
		Vector results = new Vector ();

		Connection		conn	= null;
		CallableStatement	stmt	= null;
		ResultSet		rs	= null;

		try
		{
			// connect
			conn = JdbcUtils.getConnection ();

			// query database
			stmt = conn.prepareCall ("{CALL hostdb_get_stored_proc_results(?)}");
			stmt.setString (1, stored_proc);
			rs = stmt.executeQuery();

			// load results
			while (rs.next())
				results.addElement (new Result (rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4)));

			// commit/close connection
			JdbcUtils.commitAndClose (conn, stmt, rs);

			// The commit happens before returning, and the finally block still runs on every exit,
			// including when the call or a row read throws.
			return (results);
		}
		finally
		{
			JdbcUtils.cleanup (conn, stmt, rs);
		}
	}

	public Result ( int nr, int type, String field, String add_params)
	{
		super (nr, type, field, add_params);
	}

	// set field from result set
	public String setMsgFromResultSet (Iso8583Post msg, ResultSet rs, int index)
		throws Exception
	{
		// 1 = int, 2 = long, 3 = double, 4 = date/time, anything else = string
		switch (getType())
		{
		case 1:
			// index is the JDBC column number, which starts at 1, and getType decides which getter
			// reads it.
			return (setMsgFromValue (msg, rs.getInt(index)));
		case 2:
			return (setMsgFromValue (msg, rs.getLong(index)));
		case 3:
			return (setMsgFromValue (msg, rs.getDouble(index)));
		case 4:
			return (setMsgFromValue (msg, rs.getTimestamp(index)));
		default:
			return (setMsgFromValue (msg, rs.getString(index)));
		}
	}

	/**
	 * Command-line check of the field mapping: args[0] is the field spec and args[1] the value,
	 * set as a string with type 0; fewer than two arguments throws inside the try and only prints
	 * the stack trace.
	 */
	public static void main (String args[])
	{
		try
		{
			String	field	= args[0];
			String	value	= args[1];

			Iso8583Post	msg	= new Iso8583Post ();

			msg.putProcessingCode (new ProcessingCode("00", "00", "00"));
			msg.putField (49, "826");

			// Field 3 and field 49 are preset because the field 54 path reads the account from the
			// processing code and the currency from field 49.
			Result	result	= new Result (1, 0, field, null);

			result.setMsgFromValue (msg, value);

			System.out.println (msg);
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
	}

	// convert value to string and set field
	public String setMsgFromValue (Iso8583Post msg, String value)
		throws Exception
	{
		// A null value leaves the message untouched and returns null.
		if (value == null)
			return (value);

		// A field number of zero or less writes nothing and returns the value as given, with
		// newlines kept.
		if (getField() > 0)
		{
			// strip out new lines
			value = value.replace ('\n', ' ');

			switch (getField())
			{
			case 54:
				// *** amounts
				if (getSubfield() > 0)
				{
					// account range happens to be the same as field 3 pos 1 (from account)
					AdditionalAmounts	add_amounts	= msg.getAdditionalAmounts();

					if (add_amounts == null)
						add_amounts = new AdditionalAmounts();

					// The subfield is resized to two characters with '0' as the fill, and the
					// amount type is fixed at "C"; the message must already carry a processing
					// code, or getFromAccount is called on null.
					AdditionalAmount add_amount	= new AdditionalAmount
							(
							msg.getProcessingCode().getFromAccount(),	// account
							Convert.resize (""+getSubfield(), 2, '0', false),
							msg.getField (49),				// currency
							"C",						// amount type
							value						// amount
							);

					add_amounts.addAdditionalAmount (add_amount);

					msg.putAdditionalAmounts (add_amounts);
				}
				else
				{
					msg.putField (54, value);
				}

				break;
			case 127:
				// *** free-format field/structured data
				if (getSubfield() == 22)
				{
					// e.g.
					//	STRING		"B=Balance"
					//	default		"B=Balance&T=/Tran/Total&W=/Tran/Withdrawal"
					//	result val.	B=Result.Balance
					//		T=Result.TotalAmount
					//		W=Result.WithdrawalAmount
					String	sd_value	= value;

					StructuredData	sd	= msg.getStructuredData();

					if (sd == null)
						sd = new StructuredData();

					// With a subelement set, the element's existing value is parsed as nested
					// structured data so that its other subelements survive, and only the named
					// one is added or replaced before reserialising.
					if (getStructDataSubelement() != null)
					{
						// add/replace subelement
						StructuredData	ssd	= new StructuredData();

						String ssd_value = sd.get (getStructDataElement());
						if (ssd_value != null)
							ssd.fromMsgString (ssd_value);

						ssd.put (getStructDataSubelement(), value);

						sd_value = ssd.toMsgString();
					}

					// add/replace element
					sd.put (getStructDataElement(), sd_value);

					msg.putStructuredData (sd);
				}
				else
				{
					// Any field 127 subfield other than 22 is stored directly as a private field.
					msg.putPrivField (getSubfield(), value);
				}

				break;
			default:
				msg.putField (getField(), value);
			}
		}

		return (value);
	}

	public String setMsgFromValue (Iso8583Post msg, int value)
		throws Exception
	{
		return (setMsgFromValue (msg, ""+value));
	}

	public String setMsgFromValue (Iso8583Post msg, long value)
		throws Exception
	{
		return (setMsgFromValue (msg, ""+value));
	}

	public String setMsgFromValue (Iso8583Post msg, double value)
		throws Exception
	{
		// The double is truncated toward zero by longValue, so 12.99 is written as "12".
		return (setMsgFromValue (msg, new Double(value).longValue()));
	}

	public String setMsgFromValue (Iso8583Post msg, Timestamp value)
		throws Exception
	{
		// The additional parameters act as the format for the timestamp text.
		return (setMsgFromValue (msg, new DateTime(value).get (getAdditionalParameters())));
	}
}
