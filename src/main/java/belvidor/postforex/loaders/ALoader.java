package belvidor.postforex.loaders;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.ApplicationSupportStrategy;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.events.LoaderStarted;
import belvidor.core.eventrecorder.scribes.EventLogScribe;
import belvidor.core.eventrecorder.scribes.SupportFrameworkScribe;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.postforex.eventrecorder.events.LoadComplete;
import belvidor.postforex.eventrecorder.events.LoadContext;
import belvidor.postforex.eventrecorder.events.LoaderCleanupWarning;
import belvidor.postforex.eventrecorder.events.LoaderIgnoredFileWarning;
import belvidor.postforex.eventrecorder.events.LoaderIgnoredMatchingFilesWarning;
import belvidor.postforex.eventrecorder.events.NoFilesToLoad;

/**
 * Base class for loaders.
 */
public abstract class ALoader
{
	protected java.lang.String dir_to_poll;
	protected Hashtable map_currencies;
	
	public static final java.lang.String APP_NAME = "PostForex";
	public static final java.lang.String PROCESSED_DIR = "processed";
	
	public static final java.lang.String FAILED = "_FAILED";		// moved to processed on yyyymmddhhmmss
	public static final java.lang.String PROCESSED = "_PROCESSED";	// moved to processed on yyyymmddhhmmss
	public static final java.lang.String IGNORED = "_IGNORED";		// moved to processed on yyyymmddhhmmss
	public static final java.lang.String PARTIAL = "_PARTIAL";		// moved to processed on yyyymmddhhmmss

	public static final int _255_MAX_FILE_NAME_LENGTH = 255;

	static
	{
		// Runs once when the class loads, so every loader shares these scribes.
		EventRecorder.register(new EventLogScribe(APP_NAME));
		EventRecorder.register(new SupportFrameworkScribe(new ApplicationSupportStrategy()));
	}

	/**
	 * Make sure the given directory exists, replacing a file with that name if needed.
	 */
	protected void ensureDirExists(String dir) throws java.io.IOException
	{
		java.io.File new_file = new java.io.File(dir);
		if (!new_file.exists())
		{
			// mkdir creates only the last level; the parent must already exist.
			if (!new_file.mkdir())
	 			throw new java.io.IOException("Unable to create directory " +
					new_file.getAbsolutePath());
		} 
		else if (!new_file.isDirectory()) 
		{
			// A plain file blocking the name is deleted so the directory can take its place.
			if (!new_file.delete())
		 		throw new java.io.IOException(
					"Unable to create directory " + new_file.getAbsolutePath() +
					" because file exists with that name and cannot be deleted.");
			if (!new_file.mkdir())
		 		throw new java.io.IOException("Unable to create directory " +
					new_file.getAbsolutePath() + " after deleting file with that name.");
		}
	}
	
	/**
	 * Wrapper for recording an event.
	 *
	 * @param t the throwable to record.
	 */
	public static void recordEventStatic(Throwable t)
	{
		recordEventStatic(EventRecorder.constructEventRecord(t));
	}

	/**
	 * Wrapper for recording an event.
	 *
	 * @param event the event to record.
	 */
	public static void recordEventStatic(AEventRecord event)
	{
		// Add the application context.
		event.addContext(new ApplicationContext(APP_NAME));
		
		EventRecorder.recordEvent(event);
	}

	/**
	 * Complete and clean-up execution (rename the file that was loaded and the
	 * directory name).
	 *
	 * @param result the result of the load
	 */
	public void completeLoad(LoadResult result)
	{
		// Null is what loadFile returns when nothing matched.
		if (result == null)
		{
			recordEvent(new NoFilesToLoad());
			return;
		}
		
		// rename the file that was loaded
		File old_file = new File(result.file_name);
		
		// The same stamp goes on the loaded file and on every file cleanDirectory moves.
		String date = new DateTime().get("yyyyMMddHHmmss");
		StringBuffer new_file_name = new StringBuffer();
		new_file_name.append(old_file.getParent());
		new_file_name.append(File.separator);
		new_file_name.append(PROCESSED_DIR);
		new_file_name.append(File.separator);
		// Target is <parent>/processed/<name><suffix>_<yyyyMMddHHmmss>, where suffix follows
		// final_state.
		new_file_name.append(old_file.getName());
	
		switch (result.final_state)
		{
			case 0:	// processed
				new_file_name.append(PROCESSED);
				break;
			case 1:	// failed
				new_file_name.append(FAILED);
				break;
			case 2:	// partial
				new_file_name.append(PARTIAL);
				break;
			default:
				// Any unknown state is filed as failed.
				new_file_name.append(FAILED);
				break;
		}
		
		new_file_name.append("_");
		new_file_name.append(date);
		
		try
		{
			ensureDirExists((new StringBuffer().append(old_file.getParent())).append(File.separator).
				append(PROCESSED_DIR).toString());
			
			// If the rename fails, cleanDirectory is skipped and the file stays in the polled
			// directory.
			rename(old_file, new_file_name.toString());
	
			// clean up processed directory
			cleanDirectory(old_file.getParent(), date);
		}
		catch (IOException e)
		{
			// log this as a warning !!!
			recordEvent(new LoaderCleanupWarning(new String[] { e.getMessage() }));
		}

		// record event of load complete
		recordEvent(new LoadComplete(new String[] { String.valueOf(result.nr_updates),
			String.valueOf(result.nr_deletions), String.valueOf(result.nr_unchanged),
			String.valueOf(result.nr_unable_to_parse), result.getStateDescription(),
			result.file_name }));
	}

	/**
	 * Constructor.
	 */
	public ALoader(String dir_to_poll) throws Exception
	{
		this.dir_to_poll = dir_to_poll;
		initCurrencyTable();
	}

	/**
	 * Method to be overwritten by implementors stating how a file is chosen.
	 */
	public abstract int returnFileToLoad(String[] files);

	/**
	 * Wrapper for recording an event.
	 *
	 * @param t the throwable to record.
	 */
	public void recordEvent(Throwable t)
	{
		recordEvent(EventRecorder.constructEventRecord(t));
	}

	/**
	 * Wrapper for recording an event.
	 *
	 * @param event the event to record.
	 */
	public void recordEvent(AEventRecord event)
	{
		// Add the load context.
		event.addContext(getLoadContext());
	
		recordEventStatic(event);
	}
	
	protected void initCurrencyTable() throws SQLException
	{
		map_currencies = new Hashtable();

		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareCall("{CALL fx_get_currency_code}");
			rs = stmt.executeQuery();
		
			while (rs.next())
			{
				String currency_code = rs.getString(1);
				String alpha_code = rs.getString(2);
				// Keyed by the second column; a repeated key keeps the last row, and a null in
				// either column makes Hashtable.put throw.
				map_currencies.put(alpha_code, currency_code);
			}
		}
		finally 
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}

	/**
	 * Returns the stream formatter container to be used for the incoming
	 * file stream.
	 *
	 * @return the stream formatter container to be used for the incoming
	 *  file stream.
	 */
	public abstract StreamFormatterContainer getFileFormatterContainer();

	/**
	 * Clean up any files within a directory which are not directories themselves
	 * by moving them into the processed subdirectory and appending with _IGNORED_<datestamp>
	 *
	 * @param dir the directory to be cleaned, currently does NOT recurse downwards.
	 */
	protected void cleanDirectory(String dir, String date) throws IOException
	{
		String[] files = new File(dir).list();
	
		if (files != null)  // May be an I/O error instead
		{
			for (int i=0; i<files.length; ++i)
			{
				File file = new File(dir, files[i]);
				if (!file.isDirectory())
				{
					StringBuffer new_file_name = new StringBuffer(dir);
					new_file_name.append(File.separator);
					new_file_name.append(PROCESSED_DIR);
					new_file_name.append(File.separator);
					new_file_name.append(file.getName());
					new_file_name.append(IGNORED);
					new_file_name.append("_");
					new_file_name.append(date);
				
					// record the event
					recordEvent(new LoaderIgnoredFileWarning(new String[] { file.getName() }));
				
					// move the file to processed
					rename(file, new_file_name.toString());
				}
			}
		}
	}

	/**
	 * Load a file (as specified by the return file to load method).
	 *
	 * @return the result of the file load, null means there are no files to load.
	 */
	public abstract LoadResult loadFile() throws Exception;

	/**
	 * Gets the load context.
	 */
	public abstract LoadContext getLoadContext();

	/**
	 * Gets the directory that the loader is polling.
	 *
	 * @return the directory that the loader is polling.
	 */
	public String getDirectoryToPoll()
	{
		return dir_to_poll;
	}

	/**
	 * Get the file to load (as determined by the file naming convention and
	 * the return file to load method).
	 *
	 * @return the name of the file to be loaded (if appropriate).
	 *  Null means no files to load
	 *  { currently this pulling of files will be from one directory }
	 */
	public String getFileToLoad()
	{
		File file_dir = new File(getDirectoryToPoll());
		FilenameFilter filter = new FilenameFilter() 
		{
			/**
			 *	Allow files to pass the filter matching the file name format returning true else false 
			 */
        	public boolean accept(File dir, String name)
			{
				StreamMessage msg = new StreamMessage(_255_MAX_FILE_NAME_LENGTH,
					getFileFormatterContainer());

				int end_pos = -1;
					
				try
				{
					// The name is uppercased before parsing, so the formatter sees upper case
					// only.
					end_pos = msg.fromMsg(name.toUpperCase());
				}
				catch (Exception ex)
				{
					return false;
				}
				
				// Accepted only when the formatter consumes the whole name; a parse error rejects
				// it.
				if (end_pos == name.length())
				{
					return true;
				}
				return false;
			}
		};
		
		// File.list gives no defined order; returnFileToLoad chooses among the matches.
		String[] files = file_dir.list(filter);

		if (files == null || files.length < 1)
		{
			return null;
		}
		else
		{
            // Must return -1 or an index within files.
            int index_of_file_to_load = returnFileToLoad(files);

            // No file to return indicated by -1
            if (index_of_file_to_load == -1)
                return null;

            // With several matches only the chosen one is named in the warning; cleanDirectory
            // later moves the rest as ignored.
            if (files.length != 1)
            {
			    recordEvent(new LoaderIgnoredMatchingFilesWarning(new String[] { files[index_of_file_to_load]}));
            }
            else
            {
                recordEvent(new LoaderStarted(new String[] { files[0]}));
            }

	        // return the file to load
			return files[index_of_file_to_load];
		}
	}

	/**
	 * Rename the given file to the given file name, replacing an existing file
	 * with that name.
	 *
	 * @param file the file to rename
	 * @param new_file_name the name to rename the file to
	 *
	 * @throws IOException Thrown if there are problems doing the renaming.
	 */
	protected void rename(File file, String new_file_name) throws IOException
	{
		File new_file = new File(new_file_name);
		if (new_file.exists())
		{
			// An existing directory blocks the rename; an existing file is deleted first.
			if (new_file.isDirectory())
			{
		 		throw new IOException("Unable to rename " +
					 file.getAbsolutePath() + " to " + new_file_name +
					" because directory with that name already exists.");
			}
			else
			{
				new_file.delete();
			}
		}
		
		// renameTo reports failure only by returning false.
		if (!file.renameTo(new_file))
		{
			throw new IOException("Unable to rename " + file.getAbsolutePath() + " to " +
				new_file_name);
		}
	}
}
