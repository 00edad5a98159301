package belvidor.core.card;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Log;

/**
 * Base class for objects that apply deltas (incremental updates) read from
 * text files to tables in the Belvidor database. A subclass describes the
 * tables, their source files, fields, quoting, primary keys and dependent
 * tables through the public arrays of this class.
 */

public class IncrementalLoader
{
	// When set, the generated SQL statements are printed.
	boolean display_sql = false;
	/**
	 * When set, the path of each processed file and of each file moved to backup is printed.
	 */
	boolean display_status = true;
	boolean checked = false;

	/**
	 * These arrays are indexed by table number and must all have the same length. FIELD_NAMES[t]
	 * holds column names, PRIMARY_KEYS[t] holds indexes into them, and DEPENDENCIES[t] holds table
	 * numbers.
	 */
	public int[] FIELD_COUNT;
	public String[] TABLE_NAME;
	public String[] FILE_NAME;
	public boolean[][] FIELD_QUOTES;
	public int[][] DEPENDENCIES;
	public String[][] FIELD_NAMES;
	public int[][] PRIMARY_KEYS;

	// Used to collect the statistics gathered when processing files.
	// (Inserted, Deleted, Updated)
	private Vector stats = new Vector();
	/**
	 * Prefix of every file path. FILE_NAME and the extension are appended as they are, so a
	 * directory prefix must end with its separator.
	 */
	private String location;

	// The institution the processed entries belong to, used in the logged
	// events and statistics.
	private String institution = null;
	private String sub_system = null;

	// Used to contain the connection to the Belvidor database.
	Connection cn = null;

	// The line of the source file that is currently being processed.
	String line = null;

	public String getLocation()
	{
		return this.location;
	}

    /**
     * Should be called to close resources used by the incremental loader
     * class (close database connection).
     */
    public void close() throws Exception {
        this.disconnectDatabase();
    }

    protected boolean handleTable(int table) throws Exception
	{
		long nr_updated = 0;
		long nr_inserted = 0;
		long nr_deleted = 0;
		boolean valid = false;

		if (checkVariables())
		{
			valid = true;
			String my_location = location + FILE_NAME[table] + ".txt";

			if (display_status)
				System.out.println("Processing " + my_location + " ... ");

			BufferedReader source_file;

			try
			{
				if (FileLoader.fileIsEmpty(my_location))
				{
					System.out.println("\t File is empty (or non-existant). No update done.");

					String[] log_parameters = {
						location
							+ FILE_NAME[table],
						institution};
					Log.reportEvent(
						-2147478382,
						log_parameters);

					// A skipped file adds no entry to the statistics.
					return false;
				}
				else
					source_file = new BufferedReader(new FileReader(my_location));
			} catch (FileNotFoundException e){
				System.out.println("Error : " + e);

				String[] log_parameters = {
					location
						+ FILE_NAME[table],
					institution};
				Log.reportEvent(-2147478382, log_parameters);

				return false;
			}

			if (valid)
			{				
				try
				{
					String[] field_values = new String[FIELD_COUNT[table]];
					// Holds the characters of the current field. A field longer than 100
					// characters overruns it and ends in the generic handler below.
					char[] cur_field_val = new char[100];
					int cur_field_num = 0;
					char ch;
					int char_counter = 0;

					// The counters are all zero before the first line, so a commit runs then too.
					// Entries after the last multiple of ten stay uncommitted until close().
					while (source_file.ready())
					{
						// Commit every ten processed entries
						if ( ((nr_inserted + nr_deleted + nr_updated) % 10) == 0)
							cn.commit();

						line = source_file.readLine();
						cur_field_num = 0;
						char_counter = 0;

						// The fields start after the action character and its separator
						for (int cnt = 2; cnt < line.length(); cnt++)
						{
							cur_field_val[char_counter] = line.charAt(cnt);

							// A comma always ends a field; no quoting is parsed here, so a value
							// cannot contain one.
							if (cur_field_val[char_counter] == ',')
							{
								field_values[cur_field_num] = new String(
									cur_field_val,
									0,
									char_counter);

								char_counter = 0;

								cur_field_num++;
							}

							else
								char_counter++;
						}

						// The last field has no trailing comma, so it is stored after the loop. A
						// line with more fields than FIELD_COUNT overruns field_values.
						field_values[cur_field_num] = new String(cur_field_val, 0, char_counter);

						// An empty line fails here and is reported through the generic handler
						// below.
						ch = line.charAt(0);

						switch (ch)
						{
							case 'D' :
								deleteEntry(table, field_values);
								nr_deleted++;
								break;

							case 'I' :
								insertEntry(table, field_values);
								nr_inserted++;
								break;

							case 'U' :
								updateEntry(table, field_values);
								nr_updated++;
								break;

							default :
								System.out.println("Invalid format --> " + ch);

								String[] log_parameters = {
									my_location,
									institution};
								Log.reportEvent(-1073736570, log_parameters);
								String err_mesg = "Invalid formatted file.";
								throw new Exception(err_mesg);
						}
					}

					source_file.close();
				}
				catch (IOException e)
				{
					System.out.println("Error : " + e);
					Log.reportEvent(e);
					return false;
				}
				
				catch (Exception e)
				{
					// This also catches the invalid-format exception above and any runtime
					// failure. The caller only sees "SQL error occurred"; the cause and the
					// offending line go to the log.
					String[] log_parameters = {e.getMessage(), line, my_location, institution};
					Log.reportEvent(-1073736573, log_parameters);
					String error_string = "SQL error occurred";
					throw new Exception(error_string);
				}
			}

			// The order of this entry must match getStats: table, institution, inserted, deleted,
			// updated.
			String[] log_parameters =
			{
				TABLE_NAME[table],
				institution,
				String.valueOf(nr_inserted),
				String.valueOf(nr_deleted),
				String.valueOf(nr_updated)};
			stats.addElement(log_parameters);
		}
		
		else
		{
			System.out.println("Setup problem !!!! Variables invalid !!!");
			valid = false;
		}

		return valid;
	}

	/**
	 * Commits the entries applied since the last ten-entry commit. The cleanup runs even when that
	 * commit fails.
	 */
	private void disconnectDatabase() throws SQLException {

        try {
            JdbcUtils.commitAndClose(cn);
        }
        catch (SQLException e) {
            Log.reportEvent(e);
            throw e;
        }
        finally {
        	JdbcUtils.cleanup(cn);
        }
    }


	/**
	 * Connects to the database and stores the sub system.
	 */
	protected IncrementalLoader(String sub_system)
	{
		// A connection failure is only logged. cn stays null and the first statement or commit
		// then fails.
		connectToDatabase();
		this.sub_system = sub_system;
	}

	/**
	 * Set the institution the processed entries are associated with.
	 */
	public void setInstitution(String new_inst)
	{
		// A null institution throws here.
		institution = new String(new_inst);
	}

	/***************************************************************************
	 * Connects to the Belvidor database. ****
	 **************************************************************************/
	private boolean connectToDatabase()
	{
		try
		{
			this.cn = JdbcUtils.getConnection();
			return true;
		}

		catch (SQLException e)
		{
			System.out.println("ERROR: " + e);
			Log.reportEvent(e);
			return false;
		}
	}

	/**
	 * This method returns the results of the update process, a list of
	 * String arrays. Each array should be interpreted as follows: 1. Table
	 * 2. Institution 3. Records inserted 4. Records deleted 5. Records updated
	 *
	 * @return a vector containing the collected statistics.
	 */
	public Vector getStats()
	{
		return stats;
	}

	/**
	 * Linear search through the field indexes listed as keys for the table.
	 */
	private boolean isPrimaryKey(int table, int field)
	{
		// Will search through the primary keys for this table to see if the
		// field is a primary key or not
		boolean found = false;

		for (int cnt = 0; cnt < PRIMARY_KEYS[table].length; cnt++)
		{
			if (PRIMARY_KEYS[table][cnt] == field)
			{
				found = true;
				break;
			}
		}

		return found;
	}

	public class Statistics
	{
		long nr_updated;
		long nr_deleted;
		long nr_inserted;

		public Statistics()
		{
			nr_updated = 0;
			nr_deleted = 0;
			nr_inserted = 0;
		}
	}

	/**
	 * Used to move all the non-empty incremental files to their 'backup'
	 * position, thus ready to receive another set of files
	 *
	 * @return false if the variables are invalid, otherwise true
	 */
	public boolean backupIncrementalFiles()
	{
		if (checkVariables())
		{
			System.out.println("\nRenaming incremental files ( .txt => .backup )... \n");

			for (int table = 0; table < FIELD_COUNT.length; table++)
			{
				if (!FileLoader.fileIsEmpty(location + FILE_NAME[table] + ".txt"))
				{
					String my_location = location + FILE_NAME[table] + ".txt";
					String new_location = location + FILE_NAME[table] + ".backup";

					if (display_status)
						System.out.println(my_location);

					// get the file objects
					File file = new File(new_location);

					// remove an existing backup file first
					if (file.isFile())
					{
						// File.renameTo may fail when the target exists, depending on the
						// platform.
						file.delete();
					}

					File data_file = new File(my_location);
					data_file.renameTo(new File(new_location));
				}
			}

			return true;
		}
		
		else
			return false;
	}

	/**
	 * Used to ensure that the variables still match each other.
	 */
	private boolean checkVariables()
	{
		// Check all variables...
		if ((FIELD_COUNT.length == TABLE_NAME.length)
			&& (TABLE_NAME.length == FILE_NAME.length)
			&& (FILE_NAME.length == FIELD_QUOTES.length)
			&& (FIELD_QUOTES.length == DEPENDENCIES.length)
			&& (DEPENDENCIES.length == FIELD_NAMES.length)
			&& (FIELD_NAMES.length == PRIMARY_KEYS.length))
		{
			// Only the number of tables is compared. The inner arrays of each table are not
			// checked against FIELD_COUNT.
			return true;
		}
		
		else
		{
			System.out.println("ERROR in variables ... unable to continue");

			Log.reportEvent(-1073741824);
			return false;
		}
	}

	/**
	 * Used to update the 'field_value' entry into the 'table' table. The
	 * primary keys are used to identify the record... so if there is no record
	 * describing those keys then the update will fail!
	 *
	 * @param table
	 * @param field_value
	 * @return true if a row was updated
	 * @throws Exception
	 */
	private boolean updateEntry(int table, String field_value[]) throws Exception
	{
		PreparedStatement cmd = null;
		boolean result = false;
		Vector values = new Vector();

		// Construct the SQL update statement...
		StringBuffer SQLCommand = new StringBuffer("UPDATE " + TABLE_NAME[table] + " SET ");

		boolean not_first = false;

		// An empty field leaves its column unchanged rather than setting it to null.
		for (int cnt = 0; cnt < FIELD_COUNT[table]; cnt++)
		{
			// Only want to update fields that have data &
			// that are not primary keys!
			if (field_value[cnt].length() != 0 && !isPrimaryKey(table, cnt))
			{
				if (not_first)
					SQLCommand.append("," + FIELD_NAMES[table][cnt] + " = ?");

				else
				{
					SQLCommand.append(FIELD_NAMES[table][cnt] + " = ?");
					not_first = true;
				}

				values.addElement(field_value[cnt]);
			}
		}

		// Nothing to set: assign the first column to itself so the row is still matched.
		if (!not_first)
			SQLCommand.append(FIELD_NAMES[table][0] + " = " + FIELD_NAMES[table][0]);

		// Add the 'where'...
		SQLCommand.append(" WHERE ");

		// An empty key field becomes IS NULL, since "= ?" never matches a NULL column.
		for (int cnt = 0; cnt < PRIMARY_KEYS[table].length; cnt++)
		{
			if (cnt > 0)
				SQLCommand.append(" AND ");

			if (field_value[PRIMARY_KEYS[table][cnt]].length() == 0)
				SQLCommand.append(FIELD_NAMES[table][PRIMARY_KEYS[table][cnt]] + " IS NULL");

			else
			{
				SQLCommand.append(
					FIELD_NAMES[table][PRIMARY_KEYS[table][cnt]]
					+ " = ?");
				values.addElement(field_value[PRIMARY_KEYS[table][cnt]]);
			}
		}

		if (display_sql)
			System.out.println(SQLCommand);

		cmd = cn.prepareStatement(SQLCommand.toString());

		try
		{
			// Parameters are bound in the order they were collected: SET values first, then key
			// values.
			bindValues(cmd, values);

			if (cmd.executeUpdate() == 0)
				result = false;

			else
				result = true;
		}

		catch (SQLException e)
		{
			Log.reportEvent(-1073741821, (e.getMessage()));
			throw new Exception(SQLCommand.toString());
		}

		finally
		{
			if (cmd != null)
				cmd.close();
		}

		return result;
	}

	/**
	 * Used to delete the incremental entry 'field_value' from the
	 * 'table'-th table of the schema and from its dependent tables.
	 *
	 * @param table
	 * @param field_value
	 * @return true if the last delete statement removed any rows
	 * @throws Exception
	 */
	private boolean deleteEntry(int table, String field_value[]) throws Exception
	{
		PreparedStatement cmd = null;
		boolean result = false;
		int rows = 0;

		// Deletes from each table listed in DEPENDENCIES[table], in that order, using this table's
		// key names and values. Every listed table needs those columns. The table itself is
		// cleared only if it is listed, and an empty list deletes nothing.
		for (int dependents = 0; dependents < DEPENDENCIES[table].length; dependents++)
		{
			// Construct the SQL delete statement for the one table...
			StringBuffer SQLCommand = new StringBuffer("DELETE FROM " + TABLE_NAME[DEPENDENCIES[table][dependents]] + " WHERE ");
			Vector values = new Vector();

			for (int cnt = 0; cnt < PRIMARY_KEYS[table].length; cnt++)
			{
				if (cnt > 0)
					SQLCommand.append(" AND ");

				SQLCommand.append(FIELD_NAMES[table][PRIMARY_KEYS[table][cnt]]);

				if (field_value[PRIMARY_KEYS[table][cnt]].length() == 0)
					SQLCommand.append(" IS NULL");

				else
				{
					SQLCommand.append(" = ?");
					values.addElement(field_value[PRIMARY_KEYS[table][cnt]]);
				}
			}

			if (display_sql)
				System.out.println(SQLCommand);

			cmd = cn.prepareStatement(SQLCommand.toString());

			try
			{
				bindValues(cmd, values);
				rows = cmd.executeUpdate();
			}

			catch (SQLException e)
			{
				Log.reportEvent(-1073741821, (e.getMessage()));
				throw new Exception(SQLCommand.toString());
			}

			finally
			{
				if (cmd != null)
				{
					cmd.close();
				}
			}
		}

		// Only the row count of the last statement decides the result.
		if (rows == 0)
			result = false;

		else
			result = true;

		return result;
	}

	/**
	 * Used to add a new entry into the table. Will first try to update an
	 * existing record with the same keys and only inserts when no record
	 * was updated.
	 *
	 * @param table
	 * @param field_value
	 * @return true if a row was updated or inserted
	 * @throws Exception
	 */
	private boolean insertEntry(int table, String field_value[]) throws Exception
	{
		PreparedStatement cmd = null;
		boolean result = false;

		// see if the record can be updated... this is the case for all records
		// already in the database
		if (updateEntry(table, field_value))
			result = true;
		
		else
		{
			// Use SQL to build up the insert statement...
			StringBuffer SQLCommand = new StringBuffer("INSERT INTO " + TABLE_NAME[table] + " VALUES (");
			Vector values = new Vector();

			// The INSERT has no column list, so FIELD_COUNT and the field order must match the
			// table's columns. An empty field becomes a literal null.
			for (int cnt = 0; cnt < FIELD_COUNT[table]; cnt++)
			{
				if (cnt > 0)
					SQLCommand.append(",");

				if (field_value[cnt].length() == 0)
					SQLCommand.append("null");

				else
				{
					SQLCommand.append("?");
					values.addElement(field_value[cnt]);
				}
			}

			SQLCommand.append(")");

			if (display_sql)
				System.out.println(SQLCommand);

			cmd = cn.prepareStatement(SQLCommand.toString());

			try
			{
				bindValues(cmd, values);

				if (cmd.executeUpdate() == 0)
					result = false;

				else
					result = true;
			}

			catch (SQLException e)
			{
				Log.reportEvent(-1073741821, (e.getMessage()));
				throw new Exception(SQLCommand.toString());
			}

			finally
			{
				if (cmd != null)
				{
					cmd.close();
				}
			}
		}

		return result;
	}

	/**
	 * Binds the given field values, in order, to the statement parameters.
	 */
	private static void bindValues(PreparedStatement cmd, Vector values) throws SQLException
	{
		// JDBC parameters are numbered from 1.
		for (int i = 0; i < values.size(); i++)
			cmd.setString(i + 1, (String) values.elementAt(i));
	}

	/**
	 * Used to set the location prefix of the files that this instance reads.
	 * The file name of each table and the extension are appended to it.
	 *
	 * @param new_location	The explicitly defined file location to use.
	 */
	public void setLocation(String new_location)
	{
		this.location = new String(new_location);
	}
}
