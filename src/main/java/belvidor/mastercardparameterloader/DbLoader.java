package belvidor.mastercardparameterloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import belvidor.core.util.DbInfo;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XBelvidor;
import belvidor.mastercardparameterloader.eventrecorder.events.CannotOpenFile;
import belvidor.mastercardparameterloader.eventrecorder.events.DbLoaderWarning;
import belvidor.mastercardparameterloader.eventrecorder.events.FileFormatIncorrect;
import belvidor.mastercardparameterloader.eventrecorder.events.SortFailure;

/**
 * DbLoader. Synchronises the mccredit tables with the sorted IPM data files.
 */
public class DbLoader
{
	/**
	 * dbGetData. Exports a mccredit table with bcp and sorts the export.
	 */
	protected void dbGetData(String working_directory, String file_id)
	throws IOException, InterruptedException
	{
		Process process = null;
		Runtime runtime = Runtime.getRuntime();

		// get the database details and storage location
		DbInfo db_info = new DbInfo();
		// bcp writes character-mode rows with comma field ends and newline row ends (/c /t, /r\n)
		// over a trusted connection (/T). updateTable splits exactly this format on commas. Its
		// output is read to end of stream, which keeps the pipe from filling and waits for bcp to
		// close it.
		String database_name = db_info.getDatabaseName();
		String server_name = db_info.getServerName();
		
		// build bcp out command
		process = runtime.exec("bcp " + database_name + ".dbo.mccredit_" + 
							   file_id + " out " +
							   working_directory +
							   File.separator + "db_" +
							   file_id +
							   ".dat /c /t, /r\\n /T /S" + 
							   server_name);
        
		// loop through the stream
		InputStream is = process.getInputStream();
		while (is.read() != -1);

		// destroy all created processes
		process.destroy();
		
		// test that the file exists
		if (!(new File(working_directory + File.separator + file_id + ".dat")).exists())
		{
			// Status 2 is fatal: the JVM exits here with that code. Status 1, set elsewhere, marks
			// only a warning.
			Loader.error_flag = 2;
			Loader.recordEvent(new CannotOpenFile(new String[] {working_directory + File.separator + file_id + ".dat"}));
			System.exit(Loader.error_flag);
		} 
		
		// build the sort command
		String cmd = "gsort.exe -T. " + 
					   working_directory +
					   File.separator + "db_" + 
					   file_id + 
					   ".dat -o " +
					   working_directory +
					   File.separator + "sorted_db_" +
					   file_id + 
					   ".dat";
					   
		// -T. puts gsort's temporary files in the current directory. The export is sorted so
		// updateTable can merge it line by line against the sorted IPM file.
		process = runtime.exec(cmd);

		// gsort's output is never read, so a non-zero exit status is the only failure signal.
		int exit_value = process.waitFor();
		
		// destroy all created processes
		process.destroy();		
		
		if (exit_value != 0)
		{
			// output the error
			Loader.error_flag = 2;
			Loader.recordEvent(new SortFailure(new String[] {Integer.toString(exit_value)}));
			System.exit(Loader.error_flag);
		}
	}// dbGetData()

	/**
	 * sortData. Sorts a data file, removing duplicate lines.
	 */
	protected void sortData(String working_directory, String file_name)
	throws IOException, InterruptedException
	{
		// test that the file exists
		if (!(new File(working_directory + File.separator + file_name + ".dat")).exists())
		{
			Loader.error_flag = 2;
			Loader.recordEvent(new CannotOpenFile(new String[] {working_directory + File.separator + file_name + ".dat"}));
			System.exit(Loader.error_flag);
		} 
		
		// sort the file
		Runtime runtime = Runtime.getRuntime();
		// Unlike the database export, -u drops duplicate lines, so each IPM record is queued for
		// insert at most once.
		String cmd = "gsort.exe -T. -u " + 
						working_directory +
						File.separator + 
						file_name + 
						".dat -o " +
						working_directory +
						File.separator + "sorted_" +
						file_name + 
						".dat";
		Process process = runtime.exec(cmd);
	   
		int exit_value = process.waitFor();
		
		// destroy all created processes
		process.destroy();
		
		if (exit_value != 0)
		{
			// output error - log here
			Loader.error_flag = 2;
			Loader.recordEvent(new SortFailure(new String[] {Integer.toString(exit_value)}));
			System.exit(Loader.error_flag);
		}
	}// sortData

	/**
	 * updateTable
	 * Compares the sorted database export with the sorted IPM file. Records found only in the database
	 * are deleted; records found only in the IPM file are inserted after all deletions are done.
	 */
	protected void updateTable
	(
		String working_directory, 
		String file_id, 
		String delete_sp, 
		int delete_nr_of_params, 
		String insert_sp, 
		int insert_nr_of_params
	)
	throws FileNotFoundException, IOException, SQLException, XBelvidor
	{
		// setup connections
		BufferedReader belvidor_db = null;
		BufferedReader ipm_file = null;		
		Connection cn = null;
		CallableStatement stmt = null;

		try
		{
			belvidor_db = new BufferedReader(new FileReader(working_directory + File.separator + "sorted_db_" + file_id + ".dat"));
			ipm_file = new BufferedReader(new FileReader(working_directory + File.separator + "sorted_" + file_id + ".dat"));

			// marks an exhausted file
			String sentinel = "9999999";
			// An exhausted file reads as the sentinel. The merge relies on every real line sorting
			// before it, so the other file's remaining lines all go to delete or insert.
			String db_info = null;
			String mc_info = null;
			
			// build the parameter placeholder lists for the stored procedure calls
			String delete_param_str = "";
			// For example, 3 parameters give "(?,?,?)".
			if (delete_nr_of_params != 1)
			{
				delete_param_str = "(?";
				for (int i=2; i<=delete_nr_of_params; i++)
				{
					delete_param_str = delete_param_str.concat(",?");
				}
				delete_param_str = delete_param_str.concat(")");
			}
			else
			{
				delete_param_str = "(?)";
			}
			
			String insert_param_str = "";
			if (insert_nr_of_params != 1)
			{
				insert_param_str = "(?";
				for (int i=2; i<=insert_nr_of_params; i++)
				{
					insert_param_str = insert_param_str.concat(",?");
				}
				insert_param_str = insert_param_str.concat(")");
			}
			else
			{
				insert_param_str = "(?)";
			}

			// insert strings are saved so that the inserts are done after all deletes
			Vector insert_mc_info_strings = new Vector();

			// init db_info and mc_info
			if (belvidor_db.ready())
			{
				db_info = belvidor_db.readLine();
			}
			else
			{
				db_info = sentinel;
			}
			
			if (ipm_file.ready())
			{
				mc_info = ipm_file.readLine();
			}
			else
			{
				mc_info = sentinel;
			}
			
			// process both files until they are exhausted
			while (!(db_info.equals(sentinel) && mc_info.equals(sentinel)))
			{
				// compareTo must agree with gsort's order. A line below the other file's current
				// line can no longer find a match, so database-only lines are deleted and IPM-only
				// lines are queued.
				int compare = db_info.compareTo(mc_info);
							
				if (compare == 0)
				{
					// records match - skip to next record in both files
					if (belvidor_db.ready())
					{
						db_info = belvidor_db.readLine();
					}
					else
					{
						db_info = sentinel;
					}
					if (ipm_file.ready())
					{
						mc_info = ipm_file.readLine();
					}
					else
					{
						mc_info = sentinel;
					}
				}
				else
				{
					if (compare < 0)
					{
						// delete it
						try
						{
							// Each delete has its own connection and commit, so deletions already
							// done stay in place if a later step fails.
							cn = JdbcUtils.getConnection();
							stmt = cn.prepareCall("{call " + delete_sp + delete_param_str + "}");
							
							// add paramters
							try
							{
								StringTokenizer parameters = new StringTokenizer(db_info, ",");
	
								// StringTokenizer skips empty fields between adjacent commas, so
								// an empty column shifts later values left or runs out of tokens.
								// Fields beyond the count are ignored.
								for (int i=1; i<=delete_nr_of_params; i++)
								{
									stmt.setString(i, parameters.nextToken());
								}
							}
							catch (NoSuchElementException no_such_element)
							{
								// file format incorrect
								Loader.error_flag = 2;
								Loader.recordEvent(new FileFormatIncorrect(new String[] {working_directory + File.separator + "sorted_db_" + file_id + ".dat", "mccredit_" + file_id}));
								// Returning here skips every queued insert; the finally blocks
								// still release the statement and close both files.
								return;
							}
							stmt.executeUpdate();
							JdbcUtils.commitAndClose(cn, stmt);
						}
						finally
						{
							JdbcUtils.cleanup(cn, stmt);
						}
						
						if (belvidor_db.ready())
						{
							db_info = belvidor_db.readLine();
						}
						else
						{
							db_info = sentinel;
						}
					}
					else
					{
						// store the insert for later - to make sure adds done at the end
						insert_mc_info_strings.addElement(mc_info);
												
						// read next record from ipm file
						if (ipm_file.ready())
						{
							mc_info = ipm_file.readLine();
						}
						else
						{
							mc_info = sentinel;
						}
					}
				}
			}
			
			// insert the saved mc records
			Enumeration insert_enum = insert_mc_info_strings.elements();
			while (insert_enum.hasMoreElements())
			{
				try
				{
					// insert the new records
					String insert_mc_info = (String) insert_enum.nextElement();
	
					cn = JdbcUtils.getConnection();
					stmt = cn.prepareCall("{call " + insert_sp + insert_param_str + "}");
	
					try
					{
						StringTokenizer parameters = new StringTokenizer(insert_mc_info, ",");
	
						// add paramters
						for (int i=1; i<=insert_nr_of_params; i++)
						{
							stmt.setString(i, parameters.nextToken());
						}
	
						stmt.executeUpdate();
					}
					catch (SQLException sql_exception)
					{
						// A failed insert is only a warning: it is recorded and the remaining
						// inserts go on. 1 never overwrites a fatal 2.
						if (Loader.error_flag != 2)
						{
							Loader.error_flag = 1;
						}
						Loader.recordEvent(new DbLoaderWarning(new String[] {"{call " + insert_sp + " " + insert_mc_info + "}"}));
					}
					catch (NoSuchElementException no_such_element)
					{
						// file format incorrect
						Loader.error_flag = 2;
						Loader.recordEvent(new FileFormatIncorrect(new String[] {working_directory + File.separator + "sorted_" + file_id + ".dat", "mccredit_" + file_id}));
						// A malformed line stops all later inserts. Earlier inserts are already
						// committed.
						break;
					}
					JdbcUtils.commitAndClose(cn, stmt);
				}
				finally
				{
					JdbcUtils.cleanup(cn, stmt);
				}
			}// while (insert_enum.hasMoreElements())			
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
			if (belvidor_db != null)
			{
				belvidor_db.close();
			}
			if (ipm_file != null)
			{
				ipm_file.close();
			}
		}
	}// updateTable
}// class DbLoader
