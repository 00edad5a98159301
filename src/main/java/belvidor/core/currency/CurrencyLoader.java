package belvidor.core.currency;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.ApplicationSupportStrategy;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.CurrencyDuplicateCodes;
import belvidor.core.eventrecorder.events.CurrencyInvalidRec;
import belvidor.core.eventrecorder.events.CurrencyUndefinedCodes;
import belvidor.core.eventrecorder.events.LoaderAttemptFailed;
import belvidor.core.eventrecorder.events.LoaderFailed;
import belvidor.core.eventrecorder.events.LoaderFileNotFound;
import belvidor.core.eventrecorder.events.LoaderStarted;
import belvidor.core.eventrecorder.events.LoaderSucceeded;
import belvidor.core.eventrecorder.scribes.EventLogScribe;
import belvidor.core.eventrecorder.scribes.SupportFrameworkScribe;
import belvidor.core.util.JdbcUtils;

/**
 * The <code>CurrencyLoader</code> class contains functions for loading
 * currency rate data from the text file.
 */
public class CurrencyLoader {

	/**
	 * The text file containing currency data.
	 */
	private BufferedReader read_file;

	/**
	 * The currency text filename.
	 */
	private String text_file;

	/**
	 * A list to cache all the records in the file.
	 */
	private Vector cur_codes = new Vector();

	/**
	 * Maximum number of attempts to update the database.
	 */
	private final int max_retries = 5;

	/**
	 * AEventRecord Application context. This context is required when
	 * recording events.
	 */
	private static final AContext app_context = new ApplicationContext(
			"Currency Loader");

	/**
	 * Removes all of the records from the currency shadow table.
	 * 
	 * @throws java.lang.Exception
	 */
	void clearShadowTable() throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		try {
			cn = JdbcUtils.getConnection();
			// Every run empties the shadow table first and commits on its own connection, so rows
			// from an earlier or failed attempt never mix with this load.
			stmt = cn.prepareStatement("DELETE FROM tm_currencies_shadow");

			// Execute the given SQL statement.
			stmt.executeUpdate();

			// Commit and close the statement.
			JdbcUtils.commitAndClose(cn, stmt);
		} finally {
			// Runs whether or not the delete or commit threw, so the connection and statement are
			// released on both paths.
			JdbcUtils.cleanup(cn, stmt);
		}
	}

	/**
	 * Check the commandline parameters for the loader. <br>
	 * String[0] : path name of currency load files
	 * 
	 * @param args
	 * @return the path of the currency files
	 */
	private static String checkCommandlineParameters(String args[]) {
		// Exactly one argument is accepted; anything else prints the usage text and exits with
		// code 1.
		if (args.length != 1) {
			printCommandlineHelp();
			System.exit(1);
		}
		return args[0];
	}

	/**
	 * Constructs an instance of <code>CurrencyLoader</code>. Takes a path
	 * where the files are located (in the source destination).
	 * 
	 * @param path
	 *            the path where currency files are located.
	 * @param vector
	 *            the institutions; exactly one is required.
	 */
	public CurrencyLoader(String path, Vector vector) throws Exception {
		// Exactly one institution is required; main passes every scheduled job it finds, so two or
		// more jobs make this throw, and main exits with code 4.
		if (vector == null || vector.size() != 1) {
			throw new Exception();
		}
		String institution = (String) vector.elementAt(0);
		// For example, path "load" and institution "A1" give "load/A1/Currencies.txt".
		text_file = getTextFile(path, institution);
	}

	/**
	 * Adds a simple <code>AEventRecord</code>.
	 * 
	 * @param event
	 *            is the <code>AEventRecord</code>.
	 */
	private static void recordEvent(AEventRecord event) {
		event.addContext(app_context);
		EventRecorder.recordEvent(event);
	}

	/**
	 * Convenience method to add an <code>Exception</code>
	 * 
	 * @param event
	 *            is the <code>AEventRecord</code> to add the
	 *            <code>ExceptionContext</code> to.
	 * @param x
	 *            is the <code>Exception</code> thrown somewhere in the user
	 *            code.
	 */
	private static void recordEvent(AEventRecord event, Throwable x) {
		// The exception context is added before recordEvent adds the application context.
		event.addContext(new ExceptionContext(x));
		recordEvent(event);
	}

	/**
	 * Calls the tm_currency_update_rates stored procedure.
	 * 
	 * @throws java.lang.Exception
	 */
	void updateCurrencyRates() throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		try {
			cn = JdbcUtils.getConnection();
			// Only called after the shadow table was filled without duplicates.
			stmt = cn.prepareCall("{call tm_currency_update_rates}");
			stmt.execute();
			JdbcUtils.commitAndClose(cn, stmt);
		} finally {
			JdbcUtils.cleanup(cn, stmt);
		}
	}

	/**
	 * Registers loggers and recorders with EventRecorder.
	 */
	private static void registerScribes() {
		EventRecorder
				.register(new SupportFrameworkScribe(
						new ApplicationSupportStrategy()));
		EventRecorder.register(new EventLogScribe("Currency Loader"));
	}

	/**
	 * Updates the database.
	 * 
	 * @return true if the data was updated, false otherwise.
	 * @throws java.lang.Exception
	 */
	public boolean updateDatabase() throws Exception {
		boolean done = false;
		// An empty cache (a file with only blank lines) counts as success and leaves the database
		// untouched.
		if (cur_codes.size() > 0) {
			clearShadowTable();
			// False only when duplicates were found; unknown codes are skipped without failing.
			if (updateShadowTable()) {
				updateCurrencyRates();
				done = true;
			} else {
				done = false;
			}
		} else {
			done = true;
		}
		return done;
	}

	/**
	 * Retrieve the institutions required for currency load jobs, from custom
	 * system table.
	 * 
	 * @return A vector of institution strings.
	 * @throws SQLException
	 */
	private static Vector getCurrencyLoadJobsFromBelvidorDatabase()
			throws SQLException {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Vector vector = null;
		String institution = null;

		vector = new Vector();

		try {
			cn = JdbcUtils.getConnection();

			stmt = cn
					.prepareStatement("SELECT tagadditionalinfo FROM mssql_systasks WHERE tagobjectid=209138672 AND tagobjecttype=3");
			// Execute the given SQL statement.
			rs = stmt.executeQuery();
			// step through all detail tasks and extract the institution id
			while (rs.next()) {
				institution = rs.getString(1);
				vector.addElement(institution);
			}
		} catch (Throwable e) {
			// Any failure yields null rather than an exception, which main treats like "no jobs"
			// and exits with code 2.
			vector = null;
			CurrencyLoader.recordEvent(EventRecorder.constructEventRecord(e));
		} finally {
			JdbcUtils.cleanup(cn, stmt, rs);
		}
		return vector;

	}

	// ==================================================================
	// M A I N

	/**
	 * The main driver of the currency loader.
	 * 
	 * @param args
	 *            array of command line arguments.
	 * @throws Exception
	 */
	public static void main(String args[]) throws Exception {

		// Check the command line parameters
		String currencyfiles_path = checkCommandlineParameters(args);

		// Register loggers.
		registerScribes();

		CurrencyLoader.recordEvent(new LoaderStarted());
		System.out.println("Belvidor Currency Loader started:");
		String exitmessage;

		// first check what jobs have been scheduled in the database
		Vector currencyload_jobs = null;
		try {
			currencyload_jobs = getCurrencyLoadJobsFromBelvidorDatabase();
		} catch (java.sql.SQLException sqle) {
			CurrencyLoaderExitProc(7, "SQL error. " + sqle.toString());
		}
		// check whether we have any jobs ...
		if ((currencyload_jobs == null) || (currencyload_jobs.isEmpty())) {
			// Both a failed query and zero scheduled jobs end here with exit code 2.
			CurrencyLoader.recordEvent(new LoaderFailed());
			exitmessage = "An error occurred:\n"
					+ "\tNo institutions were found.\n"
					+ "\tThe currency loader did not load any information.";
			CurrencyLoaderExitProc(2, exitmessage);
		}
		// check the contents of the text file ...
		// Create an instance of the loader.
		try {
			CurrencyLoader mgr = new CurrencyLoader(currencyfiles_path,
					currencyload_jobs);

			// Check the contents of the text file.
			boolean prescan_result = false;
			try {
				prescan_result = mgr.prescanFile();
				// False means the file was missing or had at least one bad record; nothing is
				// written to the database.
				if (prescan_result != true) {
					CurrencyLoader.recordEvent(new LoaderFailed());
					CurrencyLoaderExitProc(5,
							"The currencies file contains errors or could not be read. See Eventlog.");
				}
			} catch (Exception e) {
				CurrencyLoader.recordEvent(new LoaderFailed(), e);
				exitmessage = "An error occurred:\n"
						+ "\tThe currency loader encountered problems.\n"
						+ "\t Reason : " + e.toString();
				CurrencyLoaderExitProc(4, exitmessage);
			}

			// Try to update the database, retrying on failure.
			int retries = 0;
			boolean success = false;
			boolean want_to_update_currencies = true;
			// Only exceptions are retried. A false result from updateDatabase is final and exits
			// with code 5. Each attempt clears the shadow table again.
			while ((!success) && (retries < mgr.max_retries)
					&& (want_to_update_currencies)) {
				try {
					if (mgr.updateDatabase() == false) {
						want_to_update_currencies = false;
						CurrencyLoader.recordEvent(new LoaderFailed());
						exitmessage = "An error occurred:\nThe currency loader did not load any information.";
						CurrencyLoaderExitProc(5, exitmessage);
					} else {
						System.out
								.println("Currency loader completed successfully.");
						CurrencyLoader.recordEvent(new LoaderSucceeded());

						// Condition for the loop. If we have reached this
						// point, updating the database was successful.
						success = true;
					}
				} catch (Exception e) {
					CurrencyLoader.recordEvent(EventRecorder
							.constructEventRecord(e));

					// Counts only attempts that threw; after 5 such attempts the loop stops.
					retries++;
					System.out.println("Attempt " + retries + " of "
							+ mgr.max_retries + " to load currencies failed.");
					String log_parameters[] = {
							Integer.toString(retries),
							Integer.toString(mgr.max_retries) };
					CurrencyLoader.recordEvent(
							new LoaderAttemptFailed(log_parameters), e);
				}
			}
			// Reached with retries at the maximum only when every attempt threw; exits with code
			// 6.
			if (retries == mgr.max_retries) {
				CurrencyLoader.recordEvent(new LoaderFailed());
				exitmessage = "An error occurred:\nThe currency loader did not load any information.";
				CurrencyLoaderExitProc(6, exitmessage);
			}
		} catch (Throwable e) // Error occurred creating or running the loader
		{
			// Catches the constructor's exception for a job count other than one; exits with code
			// 4 and prints no message.
			CurrencyLoader.recordEvent(new LoaderFailed(), e);
			System.exit(4);
		}
	}

	/**
	 * Displays help for starting the Currency Loader.
	 */
	private static void printCommandlineHelp() {
		System.out.println("CurrencyLoader <path of currency file>");
		System.out.println();
		System.out.println("Currency file are formatted as follows:");
		System.out.println("N records, each seperated by CR/LF");
		System.out.println("  Each of the N records consists of ");
		System.out.println("     <currency code>,<factor>");
		System.out.println("  <currency code> is a 3 digit numeric");
		System.out
				.println("  <factor> is a real number which may contain a decimal fraction part");
		System.out.println();
		System.out.println("example file:");
		System.out.println();
		System.out.println("123,7.345");
		System.out.println("840,1.02");
		System.out.println("666,7.78");
		System.out.println("111,34.8976");
		System.out.println();
	}


	/**
	 * Pre-scans the contents of the source text file.<br>
	 * Caches all the records in the file to avoid having to reopen it.
	 * 
	 * @throws java.lang.Exception
	 * @return true if the file contents is accepted else false.
	 */
	public boolean prescanFile() throws Exception {
		// Character code of ',', used with indexOf to find the separator.
		final int comma = 0x2C;
		int comma_pos;
		String line;
		String cur_code = null;
		double real_rate = 0.0;
		Element elem = null;
		boolean no_errors = true;
		StringBuffer bad_record_list = new StringBuffer("\n");

		int current_line_number = 0;

		// Reset so a repeated call does not append to an earlier scan.
		cur_codes.removeAllElements();

		// Try to open the file so we can use it.
		try {
			read_file = new BufferedReader(new FileReader(text_file));
		} catch (java.io.FileNotFoundException e) {
			CurrencyLoader.recordEvent(new LoaderFileNotFound(
					new String[] { text_file }), e);
			return false;
		}

		// Line numbers are 1-based and count blank lines too, so reported numbers match the file.
		for (line = read_file.readLine(), current_line_number++; line != null; line = read_file
				.readLine(), current_line_number++) {
			// Clean up the string.
			line = line.trim();

			// Check for empty line - ignore if it is
			if (line.equals("")) {
				continue;
			}

			// Parse the string.
			{
				boolean current_record_is_ok = true;

				// While this is true, there are no errors.

				// Skip to the comma in the line.
				comma_pos = line.indexOf(comma);

				// If there is no comma, this is a formatting problem.
				if (comma_pos != -1) {
					// Copy the numeric currency code.
					cur_code = line.substring(0, comma_pos).trim();

					// Copy the real rate as a string.
					String rate = line.substring(comma_pos + 1).trim();

					// Found the comma. Now parse the currency code.
					if (cur_code.length() != 3) {
						// Checked after trimming, so "84" and "0840" are rejected.
						bad_record_list.append("on line "
								+ current_line_number + "... ['" + line
								+ "'] --> currency code must be 3 chars" + "\n");
						current_record_is_ok = false;
					} else {
						try {
							// The parsed value is discarded and the code is kept as text, so "036"
							// keeps its leading zero. Zero and negative rates are accepted here.
							Integer.parseInt(cur_code);
							Double f = Double.valueOf(rate);
							real_rate = f.doubleValue();
						} catch (java.lang.NumberFormatException nfe) {
							bad_record_list.append("on line "
									+ current_line_number + "... ['" + line
									+ "']" + "\n");
							current_record_is_ok = false;
						}
					}
				} else {
					bad_record_list.append("on line " + current_line_number
							+ "... ['" + line + "']" + "\n");
					current_record_is_ok = false;
				}

				// Records are only cached while no errors have been found.
				if (current_record_is_ok == false) {
					// After the first bad record no further records are cached, but scanning goes
					// on so every bad line is listed.
					no_errors = false;
				} else {
					if (no_errors == true) {
						elem = new Element();
						elem.cur_code = cur_code;
						elem.rate = real_rate;
						cur_codes.addElement(elem);
					}
				}
			}
		}

		// Log any parsing errors that popped up when trying to extract the
		// records.
		if (no_errors == false) {
			String detail[] = { bad_record_list.toString() };
			// All bad lines go out in a single event.
			CurrencyLoader.recordEvent(new CurrencyInvalidRec(detail));
		}

		return no_errors;

	}

	/**
	 * Terminates Currency Loader with the given exit code and message.
	 * 
	 * @param exitcode
	 *            is the exit code the Currency Loader exits with.
	 * @param errormessage
	 *            is the message displayed to the user before exiting.
	 */
	private static void CurrencyLoaderExitProc(int exitcode, String errormessage) {
		// A null message exits without printing anything.
		if (errormessage != null) {
			System.out.println(errormessage);
		}
		// Does not return, so code after a call to this never runs.
		System.exit(exitcode);
	}

	/**
	 * update the currency shadow table with currency codes that actually exists
	 * 
	 * @return true if successfull, else false.
	 */
	private boolean updateShadowTable() throws Exception {
		Connection cn = null;
		PreparedStatement stmt = null;
		Element elem = null;
		String detail[];
		String alpha_code = null;
		int nr_decimals = 0;
		String name = null;
		Hashtable ignored_currency_hash = new Hashtable();
		StringBuffer ignored_currency_codes;
		boolean no_errors = true;
		boolean ignored_currency = false;
		boolean duplicate_currency = false;
		Hashtable duplicate_currency_hash = new Hashtable();
		StringBuffer duplicate_currency_codes;
		Hashtable inserted_codes = new Hashtable();
		Enumeration e;
		try {
			// All lookups and inserts share one connection and are committed once, after the loop.
			cn = JdbcUtils.getConnection();
			for (int i = 0; i < cur_codes.size(); ++i) {
				boolean found = false;
				elem = (Element) cur_codes.elementAt(i);
				stmt = cn
						.prepareStatement("SELECT alpha_code, name, nr_decimals FROM tm_currencies "
								+ "WHERE currency_code = ? ");
				// Only the first matching row is used.
				stmt.setString(1, elem.cur_code);
				// Execute the given SQL statement.
				ResultSet rs = stmt.executeQuery();

				if (rs.next()) {
					alpha_code = rs.getString(1);
					name = rs.getString(2);
					nr_decimals = rs.getInt(3);
					found = true;
				}
				rs.close();
				stmt.close();
				stmt = null;
				if (found) {
					// The first occurrence of a code is inserted; later ones are only recorded as
					// duplicates.
					if (!inserted_codes.containsKey(elem.cur_code)) {
						stmt = cn
								.prepareStatement("INSERT INTO "
										+ "tm_currencies_shadow(currency_code,alpha_code,name,nr_decimals,rate) "
										+ "VALUES ( ?,?,?,?,? )");
						stmt.setString(1, elem.cur_code);
						stmt.setString(2, alpha_code);
						stmt.setString(3, name);
						stmt.setInt(4, nr_decimals);
						stmt.setDouble(5, elem.rate);
						// Execute the given SQL statement.
						stmt.executeUpdate();
						inserted_codes.put(elem.cur_code, "");
					} else {
						duplicate_currency_hash.put(elem.cur_code, "");
						duplicate_currency = true;
					}
				} else {
					// A code unknown to tm_currencies is skipped and reported, but does not fail
					// the load.
					ignored_currency_hash.put(elem.cur_code, "");
					ignored_currency = true;
				}
			}

			// Commit and close the statement.
			JdbcUtils.commitAndClose(cn, stmt);
		} finally {
			// The reports below also run when the loop threw, so they cover only the records
			// processed before the failure.
			JdbcUtils.cleanup(cn, stmt);

			if (ignored_currency) {
				ignored_currency_codes = new StringBuffer("\n");
				for (e = ignored_currency_hash.keys(); e.hasMoreElements();) {
					ignored_currency_codes.append("\t"
							+ (String) e.nextElement() + "\n");
				}
				System.out.println("Warning : ");
				System.out
						.println("\tUnknown currencies were specified in the text file.");
				System.out
						.println("\tSee the event log for more details.");
				detail = new String[] { ignored_currency_codes.toString() };
				CurrencyLoader.recordEvent(new CurrencyUndefinedCodes(detail));
			}

			if (duplicate_currency) {
				// Duplicates make the method return false, so the stored procedure is not called,
				// even though the first occurrences were already committed.
				no_errors = false;
				duplicate_currency_codes = new StringBuffer("\n");
				for (e = duplicate_currency_hash.keys(); e.hasMoreElements();) {
					duplicate_currency_codes.append("\t"
							+ (String) e.nextElement() + "\n");
				}
				System.out.println("Warning : ");
				System.out
						.println("\tDuplicate currencies were specified in the text file.");
				System.out
						.println("\tSee the event log for more details.");
				detail = new String[] { duplicate_currency_codes.toString() };
				CurrencyLoader.recordEvent(new CurrencyDuplicateCodes(detail));
			}

		}
		return no_errors;
	}

	/**
	 * Create the full path to currency file for a specific institution.
	 * 
	 * @param path
	 * @param institution
	 * @return the full path name for the Currencies.txt file
	 * @throws Exception
	 */
	public String getTextFile(String path, String institution) throws Exception {
		try {
			// Builds the path with this system's separator and a fixed file name.
			return path + File.separator + institution + File.separator + "Currencies.txt";
		} catch (Throwable e) {
			return null;
		}
	}
}
