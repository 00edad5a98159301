/*
 * Reads semicolon-separated .csv files from a configured directory and turns each data line into
 * an Iso8583Post message of type 544. init stores the directory and loads a defaults file of
 * field=value lines. openDataSource picks a .csv file and reads its header row, whose column names
 * are field numbers. hasMoreRecords builds the next message into msg_to_tm and getNextMsg returns
 * it, so callers use them in that order. Each field comes from its column, else from the defaults,
 * and fields 42 and 43 can also come from database lookups.
 */
package belvidor.eserviceinjectors.simple;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.postinject.AMessageInjector;

public class SimpleInjector extends AMessageInjector 
{
	/**
	 * Maps a field number, as a string such as "41", to its default value. Used only when the
	 * header row has no column for that field.
	 */
	private Hashtable defaultValues = new Hashtable();

	/**
	 * Column names from the header row. openDataSource must set this before getColumnIndex or
	 * constructMessage runs.
	 */
	private String[] headers         = null;

	private String input_directory   = null;
	private String input_name        = null;
	private BufferedReader input_reader = null;
	private int    line_number       = 0;
	private Iso8583Post msg_to_tm    = null;

	/**
	 * Returns card_acceptor from the term row whose id matches, or null if there is no such row.
	 * The finally block releases the connection even when the query throws.
	 */
	private String getMerchantId(String terminalId) throws Throwable
	{
		String result = null;
		Connection conn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = conn.prepareStatement("select card_acceptor from term with (nolock) where id=?");
			stmt.setString(1, terminalId);
			rs = stmt.executeQuery();
			if (rs.next())
			{
				result = rs.getString(1);
			}
		}
		finally
		{
			JdbcUtils.cleanup(conn, stmt, rs);
		}
		return result;
	}

	public Iso8583Post constructMessage() throws Throwable
	{
		// get next line from input
		String line = input_reader.readLine();
		// Counted before the null check. hasMoreRecords treats a changed line_number as proof that
		// a line was consumed.
		line_number++;
		if (line == null)
		{
			return null;
		}
		// split the line
		String[] values = split(line, ';');
		// construct the message
		Iso8583Post result = new Iso8583Post();
		// message type: static
		result.putMsgType(544);

		int column;
		// pan 
		constructField(result, values, 2);
		// A PAN that fails the check throws, so hasMoreRecords skips this line and goes on with
		// the next one.
		checkLuhnDigit(result.getField(2));
		// processing code
		constructField(result, values, 3);
		// amount 
		column = getColumnIndex("4");
		// A column value is resized to 12 characters with '0'. A default value is stored as it is.
		if (column > -1)
		{
			result.putField(4, Convert.resize(values[column], 12, '0', false));
		}
		else
		{
			String defaultValue = (String) defaultValues.get("4");
			if (defaultValue != null)
			{
				result.putField(4, defaultValue);
			}
		}
		
		// transmission date/time
		constructField(result, values, 7);
		// stan
		constructField(result, values, 11);
		// time
		constructField(result, values, 12);
		// date
		constructField(result, values, 13);
		// expiry date
		constructField(result, values, 14);
		// pos entry mode
		constructField(result, values, 22);
		// pos condition code
		constructField(result, values, 25);
		// terminal id
		constructField(result, values, 41);
		// merchant id 
		column = getColumnIndex("42");
		if (column > -1)
		{
			result.putField(42, values[column]);
		}
		else
		{
			String defaultValue = (String) defaultValues.get("42");
			if (defaultValue != null)
			{
				result.putField(42, defaultValue);
			}
			else
			{
				// Needs field 41, which is set earlier, so the terminal field must stay ahead of
				// this block.
				String valueFromDb = getMerchantId(result.getField(41));
				if (valueFromDb != null)
				{
					result.putField(42, valueFromDb);
				}
			}
		}
		// merchant name/location
		column = getColumnIndex("43");
		if (column > -1)
		{
			result.putField(43, values[column]);
		}
		else
		{
			String defaultValue = (String) defaultValues.get("43");
			if (defaultValue != null)
			{
				result.putField(43, defaultValue);
			}
			else
			{
				// Looks up by the field 42 value resolved just above.
				String valueFromDb = getMerchantNameLocation(result.getField(42));
				if (valueFromDb != null)
				{
					result.putField(43, valueFromDb);
				}
			}
		}
		// currency
		constructField(result, values, 49);
		// pos data code
		constructField(result, values, 123);
		// add the provenance
		result.putPrivField(2, "F=" + input_name + " L=" + line_number);
		// return the message
		return result;
	}

	private String getMerchantNameLocation(String merchantId) throws Throwable
	{
		String result = null;
		Connection conn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = conn.prepareStatement("select name_location from tm_card_acceptor with (nolock) where card_acceptor=?");
			stmt.setString(1, merchantId);
			rs = stmt.executeQuery();
			if (rs.next())
			{
				result = rs.getString(1);
			}
		}
		finally
		{
			JdbcUtils.cleanup(conn, stmt, rs);
		}
		return result;
	}

	public boolean openDataSource()
	{
		input_name = null;
		input_reader = null;
		try
		{
			if (!findCandidateFile())
			{
				return false;
			}
			// open the file
			input_reader = new BufferedReader(new FileReader(input_directory + input_name));
			// read in the headers
			String line = input_reader.readLine();
			// An empty file gives a null line, so split throws. The catch then closes the reader
			// and renames the file.
			headers = split(line, ';');
			line_number = 1;

			return true;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			// Close the reader and move the file aside so it is not opened again.
			if (input_reader != null)
			{
				closeDataSource();
			}
			return false;
		}
	}

	public Iso8583Post getNextMsg()
	{
		return msg_to_tm;
	}

	private void checkLuhnDigit(String pan) throws Exception
	{
		String luhn_digit = null;
		int nb = pan.length() - 1;
		// check holds the PAN without its last digit, which is the check digit compared below.
		byte[] check = Convert.getData(Convert.getData(pan), 0, nb);
		boolean even = false;
		int sum = 0;
		// Walks right to left, doubling first. (2*d)%10 + d/5 is the digit sum of 2*d, e.g. d=7:
		// 14%10 + 1 = 5.
		for (int i = nb - 1; i != -1; i--)
		{
			int digit = check[i] - (byte)'0';
			if (even)
			{
				sum += digit;
			}
			else
			{
				sum += (2 * digit) % 10 + digit / 5; // works only for non negative digits
			}
			even = !even;
		}
		// Example: for 79927398713 the payload 7992739871 sums to 67, so the expected digit is 10
		// - 7 = 3. That matches the last digit.
		if (sum % 10 == 0)
		{
			luhn_digit = "0";
		}
		else
		{
			luhn_digit = Integer.toString(10 - (sum % 10));
		}
		if (!luhn_digit.equals(pan.substring(pan.length() - 1)))
		{
			// error write to error file
			BufferedWriter writer = 
				new BufferedWriter(new FileWriter(input_directory + input_name + "_invalid_luhn", true));
			try
			{
				writer.write("Line number: " + line_number + "\r\n");
			}
			finally
			{
				writer.close();
			}
			throw new Exception("Invalid Luhn number in line " + line_number);
		}
	}

	private boolean findCandidateFile()
	{
		File files = new File(input_directory);
		String[] names = files.list();
		// names is null when the directory cannot be listed. In that case no file is found. The
		// suffix is matched regardless of case.
		for (int i = 0; names != null && i < names.length; i++)
		{
			String name = names[i].toUpperCase();
			if (name.endsWith(".CSV"))
			{
				input_name = names[i];
				return true;
			}
		}
		return false;
	}

	public void constructField(Iso8583Post msg, String[] values, int field) throws XBelvidor
	{
		// Headers must match the decimal field number exactly. With neither a column nor a
		// default, the field stays unset.
		int column = getColumnIndex("" + field);
		if (column > -1)
		{
			msg.putField(field, values[column]);
		}
		else
		{
			String defaultValue = (String) defaultValues.get("" + field);
			if (defaultValue != null)
			{
				msg.putField(field, defaultValue);
			}
		}
	}

	/**
	 * An exception on a data line, such as a bad Luhn digit or a failed lookup, skips that line.
	 * A failed read ends the file the same way as end of file.
	 */
	public boolean hasMoreRecords()
	{
		msg_to_tm = null;
		for (;;)
		{
			int line_before = line_number;
			try
			{
				msg_to_tm = constructMessage();
				if (msg_to_tm == null)
				{
					return false;
				}
				return true;
			}
			catch (Throwable t)
			{
				t.printStackTrace();
				// If line_number did not change, the failure came from readLine itself. Stopping
				// then prevents an endless retry on the same read.
				if (line_number == line_before)
				{
					return false;
				}
			}
		}
	}

	private String[] split( String line, char separator ){
		int separators = 0;
		int size = line.length();
		String[] result;

		for(int i=0; i < size; i++) {
			if( line.charAt( i ) == separator ) {
				separators++;
			}
		}
		// One token per separator plus one, so "a;;b" gives "a", "", "b". A trailing separator
		// gives a trailing empty token.
		result = new String[separators + 1];
		for(int i=0; i < result.length; i++) {
			int position = line.indexOf( separator );
			if( position > -1 ) {
				result[i] = line.substring( 0, position );
			} else {
				result[i] = line;
			}
			// After the last separator, position is -1 and substring(0) leaves the line unchanged.
			line = line.substring( position + 1 );
		}
		return result;
	}

	private void loadDefaultParameters(String fileName) throws XBelvidor
	{
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			try
			{
				// read in the file
				for(String line = reader.readLine(); line != null; line = reader.readLine())
				{
					String[] tokens = split(line, '=');
					// Only the text before the first '=' and the text up to the second '=' are
					// kept. A line without '=' throws, and init then fails with XBelvidor.
					defaultValues.put(tokens[0], tokens[1]);
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			throw new XBelvidor();
		}
	}

	public void init(String parameters, String interchange_name) throws Exception
	{
		String[] params = Convert.splitParams(parameters);
		// Expects at least the input directory and the defaults file path, in that order.
		if (params.length < 2)
		{
			throw new Exception("Invalid number of user parameters !!!");
		}
		input_directory = params[0];
		loadDefaultParameters(params[1]);
	}

	private int getColumnIndex(String field)
	{
		// The first matching column wins when a header name repeats.
		for (int i = 0; i < headers.length; i++)
		{
			if (headers[i].equals(field))
			{
				return i;
			}
		}
		return -1;
	}

	public void closeDataSource()
	{
		try
		{
			input_reader.close();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		File file = new File(input_directory + input_name);
		// The new name no longer ends in .csv, so findCandidateFile will not pick this file again.
		file.renameTo(new File(input_directory + input_name + "_processed"));
	}



}
