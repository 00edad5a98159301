package belvidor.postforex.loaders;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;

/**
 *	Base class that provides the general code for bin loaders.
 */
public abstract class ABinLoader extends ALoader
{
	protected Connection cn = JdbcUtils.getConnection();
	/**
	 * Opened with the loader and again for each later load, and shared by every addBinToDb call;
	 * close() commits and releases it after a file load.
	 */
	protected PreparedStatement stmt = cn.prepareCall("{CALL fx_insert_bin(?,?,?,?,?,?)}");
	protected java.lang.String card_scheme;
	protected java.lang.String data_supplier;
	protected Throttler throttler;
	protected double throttle_value;
	protected int card_scheme_priority;
	/**
	 * Bins collected from the file before they are written to the db.
	 */
	protected Hashtable bin_table;
	
	/**
	 * Records the time at which the bins of the data supplier were last updated.
	 */
	protected void updateFxLastUpdatedBins() throws SQLException
	{
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
			
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call fx_update_last_updated_bins (?,?)}");
			stmt.setString(1, this.data_supplier);
			stmt.setTimestamp(2, new DateTime().toSqlTimestamp());
			stmt.executeUpdate();
			JdbcUtils.commitAndClose(cn, stmt, rs);		
		}
		finally 
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}

	protected void close()
	{
		try
		{
			if (cn != null)
			{
				JdbcUtils.commitAndClose(cn, stmt);
				JdbcUtils.cleanup(cn, stmt);
			}
		}
		catch (SQLException sqlex)
		{
			recordEvent(sqlex);
		}
		cn = null;
		stmt = null;
	}
	
	protected ABinLoader(String dir_to_poll, String card_scheme, String data_supplier, double throttle_value, int card_scheme_priority) throws Exception
	{
		super(dir_to_poll);
		
		this.card_scheme = card_scheme;
		this.data_supplier = data_supplier;
		this.throttle_value = throttle_value;
		this.card_scheme_priority = card_scheme_priority;

		throttler = new Throttler(throttle_value);
		bin_table = new Hashtable(10000);

		// check that the card_scheme and data_supplier tuple is valid
		if (!isValidCardScheme())
			throw new Exception("Card scheme not configured for specified data_supplier in fx_schemes");

		// update the card_scheme prioritty if a new one is specified
		if (card_scheme_priority >= 0)
			setCardSchemePriority();
	}

	/**
	 * Maps a file record to the bin records to store; null means the load must stop.
	 */
	abstract protected BinDbRecordInfo[] mapRecordInfo(AFileRecord file_record, File file)
		throws Exception;

	protected void addBinToDb(BinDbRecordInfo db_record) throws SQLException
	{
		stmt.setString(1, db_record.bin);				// Bin
		stmt.setInt(2, db_record.pan_length);			// pan length
		stmt.setString(3, db_record.card_scheme);		// card scheme
		stmt.setString(4, db_record.cardholder_billing_currency);// cardholder currency
		stmt.setString(5, db_record.country_code);		// country code
		stmt.setString(6, db_record.data_supplier);		// data supplier
		stmt.executeUpdate();
	}
	
	protected void clearDb() throws SQLException
	{
		Connection cn = null;
		CallableStatement stmt = null;
			
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{CALL fx_clear_bins (?)}");
			stmt.setString(1, this.card_scheme);

			stmt.execute();
			JdbcUtils.commitAndClose(cn, stmt);		
		}
		finally 
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}

	/* Does the following steps :
 	 *	1. gets a file to load from directory
	 *	2. records event load started
	 *  3. opens the file
	 *  4. loads content of file
	 *  5. updates database
	 */
	public LoadResult loadFile() throws Exception
	{
		String file_to_load = getFileToLoad();

		// Null tells completeLoad there was no file to load.
		if (file_to_load == null) { return null; }

		return loadBinFile(new File(dir_to_poll, file_to_load));
	}

	abstract protected AFileReader getFileReader(File file) throws Exception;
	
	protected void setCardSchemePriority() throws Exception
	{
		Connection cn = null;
		CallableStatement stmt = null;
			
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{CALL fx_set_card_scheme_priority(?,?,?)}");
			stmt.setString(1, card_scheme);
			stmt.setString(2, data_supplier);
			stmt.setInt(3, card_scheme_priority);
			stmt.execute();
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally 
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}

	/**
	 * Store the bin in memory, keyed on bin, pan length and data supplier
	 */
	protected void addBinToMemory(BinDbRecordInfo db_record)
	{
		// For bin "400000", pan length 16 and supplier "S1" the key is "400000-16-S1"; a later
		// record with the same key replaces the earlier one.
		String key = new StringBuffer().append(db_record.bin).append("-")
			 .append(db_record.pan_length).append("-")
			 .append(db_record.data_supplier).toString();

		bin_table.put(key, db_record);
	}

	/**
	 * Loads all bins of the file into memory and then replaces the bins
	 * of the card scheme in the db with them.
	 */
	public LoadResult loadBinFile(File file) throws Exception
	{
		LoadResult result = new LoadResult();
		result.file_name = file.getPath();
		
		AFileReader file_reader = null;
		
		try
		{
			if (cn == null)
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{CALL fx_insert_bin(?,?,?,?,?,?)}");
			}
			bin_table.clear();

			// Open the file
			file_reader = getFileReader(file);

			AFileRecord file_record = null;

			// Process all records in the file
			while (file_reader.areRecordsRemaining())
			{
				file_record = file_reader.getNextRecord(result);

				// contined if record could not be processed (parse errors)
				if (file_record == null)
				{
					result.nr_unable_to_parse++;
				}
				else
				{
					BinDbRecordInfo[] db_records = mapRecordInfo(file_record, file);

					// unrecoverable error
					if (db_records == null)
					{
						// Leaving here skips the db update and marks the result failed.
						throw new Exception("Unable to map record; load stopped");
					}
					else
					{
						for (int i = 0; i < db_records.length; i++)
						{
							if (db_records[i] != null)
							{
								addBinToMemory(db_records[i]);
							}
						}
					}
				}
				// Throttles once per record, parsed or not.
				throttler.throttle();
			}

			// clear db table
			clearDb();

			// Loop through all bins in memory and write them to db
			Enumeration bin_entries = bin_table.elements();
			
			while (bin_entries.hasMoreElements())
			{
				BinDbRecordInfo db_record = (BinDbRecordInfo) bin_entries.nextElement();
				addBinToDb(db_record);
				result.nr_updates++;
				throttler.throttle();
			}

			// Reached only when every insert succeeded.
			updateFxLastUpdatedBins();
			
			result.final_state = 0;	// processed
		} 
		catch (Throwable t)
		{
			recordEvent(t);
			// 0 and 1 match the states completeLoad maps to _PROCESSED and _FAILED.
			result.final_state = 1;	// failed
		}
		finally
		{
			// Runs on success and failure alike, committing whatever inserts were executed.
			close();

			if (file_reader != null)
			{
				try
				{
					file_reader.close();
				}
				catch(Exception e)
				{
					recordEvent(e);
				}
			}
		}

		return result;
	}
	
	protected boolean isValidCardScheme() throws Exception
	{
		// check and see if the card scheme, data supplier tuple is valid
		boolean valid_card_scheme = false;
		
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{CALL fx_get_card_scheme(?,?)}");
			stmt.setString(1, card_scheme);
			stmt.setString(2, data_supplier);
			rs = stmt.executeQuery();
			// Any returned row makes the tuple valid; the row content is not read.
			if (rs.next())
			{
				valid_card_scheme = true;
			}
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally 
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		return valid_card_scheme;
	}
}
