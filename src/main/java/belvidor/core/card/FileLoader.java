/*
 * Loads per-institution comma-separated text files into the table named table_prefix + "_new" with
 * the bcp.exe bulk copy tool, and records row counts before and after. loadData walks the
 * institution list. For each institution, getTextFile tries a bulk load from root_dir/institution,
 * or from its old subfolder when backups are allowed, and each non-empty file found is appended to
 * one combined file, root_dir/file_prefix.txt. Every bulk load goes through copyIntoDatabase,
 * which calls the _new_create procedure, runs bcp, scans the bcp trace file and compares the
 * table's row count with a gwc.exe line count. The fields writer, institution and table_rows carry
 * state between these steps, so getStats reports nr_after only after loadData has run.
 */
package belvidor.core.card;

import com.ms.win32.Kernel32;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import belvidor.core.util.DbInfo;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Log;
import belvidor.core.util.OsPipe;

public class FileLoader
{
	private String root_dir;
	private String sub_system;
	private String file_prefix;
	private String table_prefix;
	private String institution;
	private String writer_filename;
	/**
	 * Open only while loadData runs, from just before the institution loop until just after it;
	 * appendFile writes into it, so appendFile must not be called outside that window.
	 */
	private FileOutputStream writer;	

	private boolean use_backup;

	/**
	 * Row counts reported by getStats: nr_before is counted on table_prefix itself, while nr_after
	 * copies table_rows, the count of the _new table from the last bulk load that reached the
	 * count step.
	 */
	private long nr_before = 0;
	private long nr_after  = 0;
	private long table_rows = 0;
	
	//============================================================================
	/** Returns true if the file is missing, unreadable or contains only whitespace
	 *  eg., files containing only spaces and carriage returns would be considered 'empty'
	 **/

	public static boolean fileIsEmpty(String filename)
	{
		File f = null;
	    BufferedReader read_file = null;
		boolean return_code = false;
	    long file_length = 0;

		if (filename == null) return_code = true;

		else
		{
			f = new File(filename);
			if (f == null) return_code = true;
			else
			{
				file_length = f.length();
				if (file_length == 0) return_code = true;
				else
				{
					try
					{
						read_file = new BufferedReader(new FileReader(f));
					
			        	String line = null;

			        	// empty until a non-whitespace character is found
			        	return_code = true;
				
			        	// Stops at the first line holding a non-whitespace character; a file of
			        	// spaces and line breaks reads to the end and stays empty.
			        	while (return_code == true && read_file.ready() == true) 
			        	{
			        		line = read_file.readLine();
					
			        		for (int i = 0; return_code == true && i < line.length(); ++i)
			        		{
			        			if (!Character.isWhitespace(line.charAt(i)))
			        			{ 
			        				return_code = false;
			        			}
			        		}
			        	}
					}
					catch (FileNotFoundException e)
					{
						// An unreadable file is reported as empty, the same as a missing one.
						return_code = true;
					}
					catch (IOException ioe)
					{
						return_code = true;
					}
					finally
					{
						if(read_file != null)
		                {
		                    try{ read_file.close();}
		                    catch(Exception e){}
		                }
					}
				}
			}
		}
		return return_code;
	}

	/*</fn>*/

	//==========================================================================
    // Constructor
    //==========================================================================

	private Vector vector = null;

	public FileLoader(String root_dir, Vector vector,
						String sub_system, String file_prefix,
						String table_prefix, boolean use_backup)
	{
		this.root_dir = root_dir;
		this.vector = vector;
		this.sub_system = sub_system;
		this.file_prefix = file_prefix;
		this.table_prefix = table_prefix;
		this.use_backup = use_backup;

		writer_filename = file_prefix + ".txt";
		writer = null;
	}

	/*</fn>*/


	//============================================================================

	private static long tableRows(String table) throws Exception
	{
		long		return_code = 0;

		Connection		cn = null;
		PreparedStatement	stmt = null;
		ResultSet		rs = null;

		try
		{
			try
			{
				int entries = 0;

				cn = JdbcUtils.getConnection();
				// The table name is concatenated into the SQL text, because a table name cannot be
				// bound as a statement parameter.
				stmt = cn.prepareStatement("select count(*) from " + table);

				rs = stmt.executeQuery();
				rs.next();

				entries = rs.getInt(1);

				JdbcUtils.commitAndClose(cn, stmt, rs);

				return_code = entries;
			}
			catch (Exception e)
			{
				System.out.println(e);
				Log.reportEvent(e);
				// -1 marks a failed count, so callers can tell it apart from a real count of zero.
				return_code = -1;
			}
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		return return_code;
	}

	/*</fn>*/


	//============================================================================

	public String getTableName()
    {
	    return table_prefix;
    }

	private void createTable() throws Exception
	{
		execSql("{call " + table_prefix + "_new_create}");
		
	}

	/*</fn>*/


	
    //============================================================================

	
	public Vector loadData() throws Exception
	{
		// The error mode depends on the current table: if it already holds rows, or cannot be
		// counted, an empty input file aborts the load instead of only being logged.
		return loadData(isCrucial());
	}

	/*</fn>*/


	
    //============================================================================

	
	public Vector loadData(boolean exception_on_error) throws Exception
	{
		nr_before = tableRows(table_prefix);

		int     nr_institutions = 0;
		boolean last_result = false;
		
		Vector new_vector	= new Vector();

		System.out.println("\nLoading data for table " + table_prefix + " ...");

		// Opening this stream truncates any combined file left by an earlier run.
		writer = new FileOutputStream(root_dir + File.separator + writer_filename);

		for (int i = 0; i < vector.size(); ++i)
		{
			last_result = false;
			institution = (String)vector.elementAt(i);

			System.out.println("\n  Processing data for institution: " + institution);

			// Despite its name, getTextFile also bulk-loads the file into the _new table, so every
			// institution is loaded on its own before its file is appended.
			String text_file = getTextFile(institution);
				
			if (text_file == null)
			{
				// Only a missing file (null) skips the institution; it is then not counted and not
				// added to new_vector.
				String[] temp = 	{   file_prefix,
										institution };
				
				System.out.println("\n    " + file_prefix + " not found.");
			}
			else
			{
				if (fileIsEmpty(text_file) == true)
				{
					System.out.println("\n\t" + file_prefix + " file empty (or non-existent).");
					
					String[] log_parameters = {file_prefix, institution};

					if (exception_on_error == true)
					{
						Log.reportEvent(-1073736574, log_parameters);

						throw new Exception(text_file  + " : File is empty. " + 
											"\n\tStopped loading " + sub_system + ".");
					}
					else
					{
						Log.reportEvent(-2147478382, log_parameters);
					}
				}
				else
				{
					System.out.println("\n" +"\t" + file_prefix + 
									" file found at " + "\n" +
									"\t    [" + text_file + "]");

					appendFile(text_file);
				}

				// An empty file still counts as found, because copyIntoDatabase returns true for
				// it and the institution is added to the result.
				last_result = true;
				++nr_institutions;

				new_vector.addElement(institution);
			}
		    
		}
        
		writer.close();

		// Skips the combined load only when exactly one institution was found and it was the last
		// one processed, since its own bulk load in getTextFile was the latest copy into the _new
		// table. Example: institutions A and B both found gives nr_institutions = 2, so
		// root_dir/file_prefix.txt is loaded; if only A was found and B was missing, B's later
		// createTable call comes after A's load, so the combined file is loaded again.
		if (last_result != true || nr_institutions != 1)
		{
			if (nr_institutions > 0)
			{
				copyIntoDatabase(table_prefix + "_new", root_dir, file_prefix);
			}
			else
			{
				Log.reportEvent(-1073736572, table_prefix);
			}
		}

		nr_after = table_rows;
		return new_vector;
	}

	/*</fn>*/

	
	public boolean execSql(String command) throws Exception
	{
		return execSql(command, false);
	}
	
    //============================================================================
    /**
     * Executes the command, retrying when a deadlock occurs.
     */

	public boolean execSql(String command, boolean log_errors) throws Exception
	{
		boolean executed = false;

		// Loops only on deadlock. Success sets executed and ends the loop; any other error returns
		// false at once.
		while (!executed)
		{
			Connection cn = null;
			CallableStatement stmt = null;
			
			try
			{
				// get a connection, and execute the command
				//
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall(command);
				stmt.execute();

				JdbcUtils.commitAndClose(cn, stmt);
				executed = true;
			}
			catch (Throwable e)
			{ 
				if (e instanceof SQLException)
				{
					if (JdbcUtils.isDeadlockException((SQLException)e))
					{
						// wait a while, and try again
						Kernel32.Sleep(200);
						// The finally block still runs before the retry, so each attempt uses a
						// fresh connection and statement.
						continue;
					}
				}
				
				if (log_errors) Log.reportEvent(e);
				// Errors other than deadlocks are swallowed; callers such as createTable and the
				// sp_tableoption call get false and carry on.
				return false;
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt);
			}
		}

		return true;
	}

    /*</fn>*/


    //==========================================================================

    private boolean copyIntoDatabase(String table_name, String dir, String prefix) throws Exception
    {
    	DbInfo db_info = new DbInfo();
		Runtime runtime = Runtime.getRuntime();
        Process process = null;
        BufferedReader read_file = null;
        int exit_value = 0;
        String filename_to_bcp = null;
        
        long file_rows = 0;

        try
        {
        	// The expected input is always dir/prefix.txt, and the bcp trace is written next to it
        	// as prefix_trace.txt.
        	filename_to_bcp = dir + File.separator + prefix + ".txt";
        	
        	//--------------------------------------------------------------------------------------
        	// create the _new table
        	
        	createTable();
        	
        	//--------------------------------------------------------------------------------------

        	if (!new File(filename_to_bcp).exists())
        	{
        		// createTable has already been called at this point, even when no file exists.
        		return false;
        	}

        	if (fileIsEmpty(filename_to_bcp) == true)
        	{
        		// An empty file counts as loaded without running bcp; loadData's own fileIsEmpty
        		// check then decides whether to throw.
        		return true;
        	}

        	// use a table lock for the bulk load
        	
        	execSql("{call sp_tableoption("  + '"' + table_name + '"' +  ", " + 
        			'"' + "table lock on bulk load"+ '"' + ", true)}");

            // bcp runs in character mode with comma field and newline row terminators and a
            // trusted connection, and writes its messages to the trace file that is scanned below.
            String cmd = "bcp.exe " + db_info.getDatabaseName() + ".dbo." + table_name +
            					" in \"" + filename_to_bcp + "\" " +
            					"/c /t, /r\\n " +
            					"/T " + "/S " + db_info.getServerName() + " " +
            					"-o \"" + dir + File.separator + prefix + "_trace.txt\"";

    		System.out.println("\n> " + cmd);
    		
            process = runtime.exec(cmd);
            
            exit_value = process.waitFor();
            process.destroy();
        	            
            // bcp can exit with 0 even when rows fail, so the trace file is checked for DB-LIBRARY
            // error lines before the counts are compared.
            if (exit_value == 0)
            {
            	read_file = new BufferedReader(new FileReader(dir + File.separator + prefix + "_trace.txt"));
            	
            	for (String line = read_file.readLine(); line != null; line = read_file.readLine())
            	{
            		if (line.startsWith("DB-LIBRARY error"))
            		{
            			read_file.close();

            			String[] temp = 
            				{
            					prefix,
            					institution
            				};

        	        	Log.reportEvent(-1073736570, temp);
            			return false;
            		}
            	}
            	        	            	
            	read_file.close();            	
            	
            	//------------------------------------------------------------------------
            	
            	table_rows = tableRows(table_name);
            	file_rows = fileRows(filename_to_bcp);
            	
            	// Succeeds only when the table holds exactly as many rows as the file has lines.
            	// Example: 100 lines and 100 rows returns true; 100 lines and 98 rows falls
            	// through to the exception below.
            	if (table_rows == file_rows)
            	{
            		return true;
            	}
            }
        }
        catch (Exception e)
        {
            Log.reportEvent(e);

            try
            {
                if (process != null) process.destroy();

                if (read_file != null) read_file.close();
            }
            catch (Exception e1)
            {
            	Log.reportEvent(-1073736561);
            }
        }
        
        // Reached after a nonzero bcp exit, a caught exception, or unequal counts; only unequal
        // values of table_rows and file_rows log the event and throw.
        if (table_rows != file_rows)
        {
	        String[] log_parameters = 	
				{
					table_name,
					filename_to_bcp,
					Long.toString(file_rows),
					Long.toString(table_rows)
				};
	        
	        Log.reportEvent(-1073736567, log_parameters);
	        
	        throw new Exception("The number of records in the text file " + filename_to_bcp + 
	        					"\n\tis different from the actual number of records loaded in " + table_name);
        }
        
        return false;
    }

    /*</fn>*/


    //============================================================================

    public void getStats(Vector list)
    {
    	String[] log_parameters =
		{
			table_prefix,
			String.valueOf(nr_before),
			String.valueOf(nr_after)
		};

		// Adds two elements per call, an event code followed by its parameter array, so readers of
		// list must take them in pairs.
		list.addElement(new Integer(1073747093));
		list.addElement(log_parameters);
    }

    /*</fn>*/


    //============================================================================

    public boolean isCrucial()
    {
    	try
    	{
    		// tableRows returns -1 when the count fails, and -1 is not zero, so the table is then
    		// treated as crucial.
    		if (tableRows(table_prefix) == 0)
    		{
    			return false;
    		}
    		
    		return true;
    	}
    	catch (Exception e)
    	{
    		Log.reportEvent(e);
    		return true;
    	}
	}

    /*</fn>*/


	//=========================================================================
	// Counts the lines in a file by running gwc.exe and parsing the first
	// number of its output. Returns -1 on failure.
	
	private long fileRows(String filename)
	{
		long	return_code = 0;
		
		try
		{
			OsPipe pipe = new OsPipe("gwc.exe \"" + filename + "\"");
			
			String line = pipe.readline();
			pipe.close();
			
			int start = 0, end = 0;
			// Takes the first space-delimited token after leading spaces. Example: "   120 a.txt"
			// gives start 3 and end 6, so the result is 120. Output with no space after the
			// number, or a null line, throws and gives -1.
			for (start = 0; line.charAt(start) == ' '; start++);
			for (end = start; line.charAt(end) != ' '; end++);
			
			return_code = Integer.parseInt(line.substring(start, end));
		}
		catch (Exception e)
		{
			return_code = -1;
		}
		
		return return_code;
	}

	//==========================================================================
	
	private void appendFile(String file_name) throws Exception
	{
		FileInputStream reader = new FileInputStream(file_name);
		// Copies in chunks of up to 1,000,000 bytes, writing only the len bytes read each time.
		byte[] buf = new byte[1000000];

		for (int len = reader.read(buf, 0, buf.length);
				len != -1;
				len = reader.read(buf, 0, buf.length))
		{
			writer.write(buf, 0, len);
		}
    
    	reader.close();
		
	}

    /*</fn>*/


	//============================================================================

	private String getTextFile(String institution) throws Exception
	{
		String dir_name = root_dir + File.separator + institution;

		// The first attempt uses root_dir/institution. When use_backup is set and that attempt
		// fails, root_dir/institution/old is tried, and a backup hit is logged.
		if (copyIntoDatabase(table_prefix + "_new", dir_name, file_prefix))
        {
			return dir_name + File.separator + file_prefix + ".txt";
		}
		else if (use_backup == true)
		{
			dir_name = root_dir + File.separator + institution + File.separator + "old";

			if (copyIntoDatabase(table_prefix + "_new", dir_name, file_prefix) == true)
			{
				Log.reportEvent(-2147478392);

				return dir_name + File.separator + file_prefix + ".txt";
			}
		}	
		
		// null means neither folder gave a successful bulk load; loadData then skips the
		// institution.
		return null;
	}

    /*</fn>*/

}
