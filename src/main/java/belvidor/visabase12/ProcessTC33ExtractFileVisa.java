package belvidor.visabase12;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import belvidor.core.message.Validator;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Log;
import belvidor.core.util.XBelvidor;

/**
 * Class to process the TC33 interchange extract file from Visa from the Bin
 * Distribution File and insert or delete into/from the database any Bins which
 * requires to be added or deleted.
 */
public class ProcessTC33ExtractFileVisa {
	/** Constants ... */
	private static final int NUMBER_PARAMETERS = 2;

	/**
	 * Working files are named relative to the current directory, so every run reads and writes the
	 * same four files.
	 */
	private static final String TEMP_FILE_EXTRACT = "tc33extr2.dat";
	private static final String TEMP_FILE_EXTRACT_SORTED = "tc33extrsort2.dat";
	private static final String TEMP_FILE_CP_BINS_FILTERED = "tc33dbvisa2.dat";
	private static final String TEMP_FILE_CP_BINS = "tc33dball2.dat";

	/** The Visa Base II card product name - as in the CP_CARDS table */
	private String visa_card_product_name;

	/** List of on-us card product names - as in the CP_CARDS table */
	private String on_us_card_product_name[];

	/** Bin Extract file from Visa */
	private String extract_file_name;

	/** The on us cards */
	private Hashtable on_us_cards;

	/**
	 * The total number of inserts to the DB
	 */
	private int nr_inserted = 0;

	/**
	 * Accessor method to get the total number of inserts
	 * 
	 * @return the number of inserted records
	 */
	int getNrInserted() {
		return nr_inserted;
	}

	/**
	 * The total number of deleted from the DB
	 */
	private int nr_deleted = 0;

	/**
	 * ProcessTC33ExtractFileVisa constructor.
	 * 
	 * @param p_extract_file_name
	 *            the path + Bin Extract file from Visa
	 * @param p_vector_card_product_name
	 *            the Visa Base II Card Product name - as in the CP_CARDS table
	 * @param p_on_us_card_product_name
	 *            the list of on us card product names
	 */

	ProcessTC33ExtractFileVisa(String p_extract_file_name, String p_vector_card_product_name,
			String p_on_us_card_product_name[]) {

		extract_file_name = p_extract_file_name;
		visa_card_product_name = p_vector_card_product_name;
		on_us_card_product_name = p_on_us_card_product_name;
	}

	/**
	 * Accessor method to get the total number of deletes
	 * 
	 * @return the number of deleted records
	 */
	int getNrDeleted() {
		return nr_deleted;
	}

	/**
	 * Inserts a DB record into cp_bins table
	 * 
	 * @param bin
	 *            the bin
	 * @param pan_length
	 *            the pan length
	 * @throws Exception
	 */
	void insert(String bin, String pan_length) throws Exception {
		boolean bCpExists = false;
		String existingCardProduct = null;
		JdbcUtils.ConnectionWrapper conWrapper = null;
		CallableStatement statement = null;
		ResultSet resultSet = null;

		try {
			conWrapper = JdbcUtils.getConnection();
			statement = conWrapper
					.prepareCall("select card from cp_bins where bin_list_supplier = " + "'VISA' and bin = ?"
							+ " and pan_length = ?");
			statement.setString(1, bin);
			statement.setString(2, pan_length);
			resultSet = statement.executeQuery();

			// check if any records were returned
			if (resultSet.next() == false) {
				// no records returned, the bin does not exist
				bCpExists = false;

			} // next
			else {
				// records returned, the bin exists
				bCpExists = true;
				existingCardProduct = resultSet.getString(1);
			} // else
			JdbcUtils.commitAndClose(conWrapper, statement, resultSet);

		} finally {
			JdbcUtils.cleanup(conWrapper, statement, resultSet);
		}

		// doesn't exist, so we can insert the bin into the database
		if (!bCpExists) {
			try {
				conWrapper = JdbcUtils.getConnection();
				statement = conWrapper.prepareCall("insert into cp_bins (bin, card, description, "
						+ "pan_length, exclude, issuer_connected, bin_list_supplier) values (?, ?, '', ?,'0', NULL, 'VISA')");
				statement.setString(1, bin);
				statement.setString(2, visa_card_product_name);
				statement.setString(3, pan_length);
				statement.executeUpdate();

				// Counted only after the statement runs, so an insert that fails with an
				// SQLException is logged and left out of the total.
				nr_inserted++;
				JdbcUtils.commitAndClose(conWrapper, statement);

			} catch (SQLException sql) {
				Log.reportEvent(-1073731797,
						new String[] { bin, sql.getMessage() });

			} finally {
				JdbcUtils.cleanup(conWrapper, statement);
			}
		} // if exists
		else { // the bin exists in the DB
			// A bin already listed for VISA with this pan length is never overwritten; its current
			// card product is logged instead.
			Log.reportEvent(-2147473618,
					new String[] { bin, pan_length, existingCardProduct });
		} // else
	}

	/**
	 * Compares the sorted Bin extract file with sorted cp_bins database records and executes statement to update
	 * database
	 * 
	 * @throws Exception
	 */
	void compareFilesAndUpdateBinsInDB() throws Exception {

		// Reset so the reported totals cover only this comparison.
		nr_inserted = 0;
		nr_deleted = 0;

		Process process = null;

		try {
			Runtime runtime = Runtime.getRuntime();
			// Diff marks lines found only in the extract with "<" and lines found only in the
			// database list with ">"; other output lines start with neither and are ignored.
			process = runtime.exec("diff " + TEMP_FILE_EXTRACT_SORTED + " " + TEMP_FILE_CP_BINS_FILTERED);
			BufferedReader process_output = new BufferedReader(new InputStreamReader(process.getInputStream()));

			String line = null;
			StringTokenizer tokens;

			// skip the first line
			line = process_output.readLine();

			// loop round getting the rest of the file
			while ((line = process_output.readLine()) != null) {
				// Drops the two-character "< " or "> " marker and leaves "bin,pan_length", so "<
				// 412345,16" gives bin 412345 and pan length 16.
				tokens = new StringTokenizer(line.substring(2), ",");

				if (line.charAt(0) == '<')
					insert(tokens.nextToken(), tokens.nextToken());
				else if (line.charAt(0) == '>')
					delete(tokens.nextToken(), tokens.nextToken());
			}

		} finally {
			// close streams
			if (process != null)
				process.destroy();

			// remove working files
			(new File(TEMP_FILE_EXTRACT_SORTED)).delete();
			(new File(TEMP_FILE_CP_BINS_FILTERED)).delete();
		}
	}

	/**
	 * ProcessTC33ExtractFileVisa utility.
	 * 
	 * @param s_args
	 *            command line arguments: the Bin Extract file, and -b followed by the comma separated Visa card
	 *            product name and on us card product names
	 */
	public static void main(String s_args[]) {
		try {
			DateTime now = new DateTime();
			String sTime = now.get("HH:mm:ss aa");
			Log.register("VisaBase12");

			// Exactly two arguments are accepted: the extract file, then an option starting with
			// "-b".
			if (s_args.length != NUMBER_PARAMETERS || !s_args[1].startsWith("-b")) {
				String sInputStr = "";
				for (int i = 0; i < s_args.length; i++)
					sInputStr = sInputStr + s_args[i] + " ";
				throw new XBelvidor(-1073731801,
						new String[] { s_args.length + "", NUMBER_PARAMETERS + "", sInputStr });
			}

			// get the card product name
			StringTokenizer arguments = new StringTokenizer(s_args[1].substring(2), ",");
			// "-bVISA,ONUS1,ONUS2" gives three tokens: VISA as the Visa card product, and ONUS1
			// and ONUS2 as on-us products.
			int nExclCardsLength = arguments.countTokens();

			if (nExclCardsLength == 0) {
				String sInputStr = "";
				for (int i = 0; i < s_args.length; i++)
					sInputStr = sInputStr + s_args[i] + " ";
				throw new XBelvidor(-1073731799,
						"");
			}

			String card_product_name = arguments.nextToken();
			// Holds the tokens after the first, so it is empty when only the Visa card product is
			// given.
			String excl_cards[] = new String[nExclCardsLength - 1];
			String ex_cards = "";

			for (int i = 1; i < nExclCardsLength; i++) {
				excl_cards[i - 1] = arguments.nextToken();
				ex_cards = ex_cards + ", Exclude Card: " + excl_cards[i - 1];
			}

			ProcessTC33ExtractFileVisa processVisa = new ProcessTC33ExtractFileVisa(s_args[0], card_product_name,
					excl_cards);

			Log.reportEvent(1073751850,
					new String[] { s_args[0], card_product_name, ex_cards });
			// Order matters: on-us bins must be loaded before the extract is filtered, and both
			// working files must exist before they are compared and removed.
			processVisa.checkFileExists();
			processVisa.checkCardProductsExist();
			processVisa.loadOnUsCards();
			processVisa.getBinsFromTC33ExtractFile();
			processVisa.getVisaBinsFromDB();
			processVisa.compareFilesAndUpdateBinsInDB();

			Log.reportEvent(1073751848,
					new String[] { sTime, processVisa.getNrInserted() + "", processVisa.getNrDeleted() + "" });
		} catch (Throwable t) {
			Log.reportEvent(t);
		}

		// The exit status is zero even when processing failed; failures show only in the event
		// log.
		System.exit(0);
	}

	/**
	 * Extracts the bins that are not on us bins from the TC33 Bin Distribution file into a sorted temporary file
	 * 
	 * @throws Exception
	 */
	private void getBinsFromTC33ExtractFile() throws Exception {

		BufferedReader records_in = new BufferedReader(new FileReader(extract_file_name));

		// temporary file receiving the extracted bins
		PrintWriter file_out = new PrintWriter(new BufferedWriter(new FileWriter(TEMP_FILE_EXTRACT)));

		// get ready to parse incoming records
		String in_record = records_in.readLine();

		// skip tape header and PLUS records
		while (in_record.substring(34, 53).equals("TAPEHEADER BINDISTR") || in_record.substring(69, 73).equals(
				"PLUS"))
			in_record = records_in.readLine();

		// Fields are read by fixed character positions; the first record left after skipping must
		// be a header of at least 53 characters.
		if (in_record == null
				|| in_record.length() < 53 || // if it's a short record, consider it bad
				in_record.substring(34, 53).equals("HEADER     BINDISTR") == false) {
			throw new XBelvidor(-1073731803);
		}

		try {
			// skip the header record
			in_record = records_in.readLine();

			// loop until we reach the TRAILER record or a record of unexpected length
			while (in_record != null
					&& in_record.length() == 168
					&& (in_record.substring(34, 53) // not trailer record
					.equals("TRAILER    BINDISTR") == false)) {
				// there are 3 possible bin entries in a record, each identical in structure;
				// the offset moves on by 40 after each entry that is present
				int nOffset = 0;

				// Each entry has a two-digit length at 41, a two-digit bin length at 43 and the
				// bin from 45, all shifted by nOffset. With "16" then "06" at offset 0, the bin is
				// characters 45 to 50 and the pan length is 16.
				for (int i = 0; i < 3; i++) // loop round 3 times
				{
					// length field of the entry, used as the pan length
					int nTotLen = Integer.parseInt(in_record.substring(41 + nOffset, 43 + nOffset));

					if (nTotLen > 0) {
						// read the bin length and the bin
						int nLengthBIN = Integer.parseInt(in_record.substring(43 + nOffset, 45 + nOffset));
						int nRangeEnd = 45 + nLengthBIN + nOffset;
						String bin_id = in_record.substring(45 + nOffset, nRangeEnd);

						// validate the bin number
						if (Validator.isValidN(bin_id)) {
							// Integer.toString drops leading zeros, so "09" becomes "9", the same
							// form as the pan lengths in the keys built by loadOnUsCards.
							String sPanLength = Integer.toString(nTotLen);
							boolean bFound = false;
							// Every prefix of the bin is tried, shortest first, so bin 412345 with
							// length 16 is left out if the on-us table holds "4123,16".
							for (int i2 = 1; i2 <= bin_id.length(); i2++) {
								if (bFound)
									break;

								if (on_us_cards.containsKey(bin_id.substring(0, i2) + "," + sPanLength))
									bFound = true;

							}

							if (!bFound) // not an on us card
								file_out.println(bin_id + "," + sPanLength);

						} else {
							Log.reportEvent(-1073731796,
									bin_id);
						}

						// Advanced only for a non-zero length, so a zero entry makes the remaining
						// passes reread the same slot and no further entries are taken from this
						// record. An invalid bin still advances it.
						nOffset += 40;
					}
				}

				// get ready for the next record
				in_record = records_in.readLine();
			} // while loop
		} // try
		finally {
			// close the file
			if (file_out != null)
				file_out.close();

			// close file
			if (records_in != null)
				records_in.close();
		}

		// sort the extract information in readiness for comparison
		{
			Process process = null;
			try {
				Runtime runtime = Runtime.getRuntime();
				// Sorting and removing duplicates puts each bin and pan length pair once, in
				// order, for the later comparison.
				process = runtime.exec("gsort.exe" + " -u" // -u option ensures unique records are
															// returned
						+ " -T." // tells where to create temporary files
						+ " " + TEMP_FILE_EXTRACT
						// read from file created above
						+ " -o " + // and write output to the file specified below
						TEMP_FILE_EXTRACT_SORTED);
				// Waiting makes sure the sorted file is complete before the unsorted file is
				// deleted and before the comparison reads it.
				process.waitFor();

			} finally {
				// close streams
				if (process != null)
					process.destroy();
			}
		}
		(new File(TEMP_FILE_EXTRACT)).delete();
	}

	/**
	 * Check that the card product entries given on the command line exist in the DB
	 * 
	 * @throws Exception
	 */
	private void checkCardProductsExist() throws Exception {
		JdbcUtils.ConnectionWrapper conWrapper = null;
		CallableStatement statement = null;
		ResultSet resultSet = null;

		// check the visa card product name
		try {
			conWrapper = JdbcUtils.getConnection();
			statement = conWrapper.prepareCall("select card from cp_cards where card = ?");
			statement.setString(1, visa_card_product_name);
			resultSet = statement.executeQuery();

			// check if any records were returned
			if (resultSet.next() == false) {
				// no records returned, the card product does not exist
				throw new XBelvidor(-1073731804
						, visa_card_product_name);
			}
			JdbcUtils.commitAndClose(conWrapper, statement, resultSet);

			// check the on us card product names
			for (int i = 0; i < on_us_card_product_name.length; i++) {
				// Each on-us product must also be in cp_cards; the first missing one throws and
				// stops the run.
				conWrapper = JdbcUtils.getConnection();
				statement = conWrapper.prepareCall("select card from cp_cards where card = ?");
				statement.setString(1, on_us_card_product_name[i]);
				resultSet = statement.executeQuery();

				// check if any records were returned
				if (resultSet.next() == false) {
					// no records returned, the card product does not exist
					throw new XBelvidor(-1073731804
							, on_us_card_product_name[i]);
				}
				JdbcUtils.commitAndClose(conWrapper, statement, resultSet);
			}

		} finally {
			JdbcUtils.cleanup(conWrapper, statement, resultSet);
		}
	} // checkCardProductsExist

	/**
	 * Check that the TC33 extract file exists and contains data.
	 * 
	 * @exception XBelvidor
	 *                is thrown if the file does not exist or is empty.
	 */
	void checkFileExists() throws XBelvidor {
		File bin_dist_file = new File(extract_file_name);

		// check file exists
		if (!bin_dist_file.exists())
			throw new XBelvidor(-1073731805
					, extract_file_name);

		// check if file contains data
		if (bin_dist_file.length() == 0)
			throw new XBelvidor(-1073731795
					, extract_file_name);
	}

	/**
	 * Loads the bins of all on us cards.
	 */
	void loadOnUsCards() throws SQLException {
		// Rebuilt on each call, so only the current on-us products are held.
		on_us_cards = new Hashtable();
		for (int i = 0; i < on_us_card_product_name.length; i++) {
			JdbcUtils.ConnectionWrapper connection = null;
			CallableStatement statement = null;
			ResultSet resultSet = null;

			// look for the bin
			try {
				connection = JdbcUtils.getConnection();
				statement = connection.prepareCall("select bin, pan_length from cp_bins where card = ?");
				statement.setString(1, on_us_card_product_name[i]);
				resultSet = statement.executeQuery();
				while (resultSet.next()) {
					// The key is "bin,pan_length", the same form built when filtering the extract;
					// only the presence of the key is checked.
					on_us_cards.put(resultSet.getString(1) + "," + Integer.toString(resultSet.getInt(2)), "");
				}
				JdbcUtils.commitAndClose(connection, statement, resultSet);

			} finally {
				JdbcUtils.cleanup(connection, statement, resultSet);
			}
		}

	} // loadOnUsCards

	/**
	 * Writes the bin and pan length of the Visa card product entries in the cp_bins db table to a temporary file
	 * 
	 * @throws Exception
	 */
	private void getVisaBinsFromDB() throws Exception {

		// connect to server and create bcp destination file
		Process process = null;
		Runtime runtime = Runtime.getRuntime();

		BufferedReader process_output = null;
		PrintWriter file_out = null;

		try {
			// retrieve all the database bins into a file
			process = runtime.exec("bcp belvidor.dbo.cp_bins out " + TEMP_FILE_CP_BINS
					+ " /c /t, /r\\n /T /S");
			InputStream reader = process.getInputStream();

			// read the output until the process has completed execution before continuing
			while (reader.read() != -1) {
			}

			process.destroy();

			// filter the output file to include only visa entries
			process = runtime.exec("grep \"" + visa_card_product_name + "\" " + TEMP_FILE_CP_BINS);

			// goes to process output stream
			process_output = new BufferedReader(new InputStreamReader(process.getInputStream()));
			file_out = new PrintWriter(new FileWriter(TEMP_FILE_CP_BINS_FILTERED));

			String line = null;
			StringTokenizer tokens;

			String bin = null;
			String pan_length = null;

			while ((line = process_output.readLine()) != null) {
				// write data to output streams
				tokens = new StringTokenizer(line, ",");
				// Relies on the export listing bin first and pan_length fourth, following the
				// table's column order.
				bin = tokens.nextToken(); // get the bin id
				tokens.nextToken(); // skip the second column
				tokens.nextToken(); // skip the third column
				pan_length = tokens.nextToken(); // fourth column is pan length
				// Written in the same "bin,pan_length" form as the extract file, so diff compares
				// like with like.
				file_out.println(bin + "," + pan_length);
			}

		} finally {
			// close streams
			if (process_output != null)
				process_output.close();

			if (file_out != null)
				file_out.close();

			if (process != null)
				process.destroy();
		}

		// clean up path files
		(new File(TEMP_FILE_CP_BINS)).delete();
	}

	/**
	 * Executes a statement to remove a record from the cp_bins table
	 * 
	 * @param bin
	 *            the bin
	 * @param pan_length
	 *            the pan length
	 * @throws Exception
	 */
	void delete(String bin, String pan_length) throws Exception {
		JdbcUtils.ConnectionWrapper conWrapper = null;
		CallableStatement statement = null;

		try {
			conWrapper = JdbcUtils.getConnection();
			statement = conWrapper.prepareCall("delete from cp_bins where bin = ? and " + "pan_length = ? and card = ?");
			statement.setString(1, bin);
			statement.setString(2, pan_length);
			statement.setString(3, visa_card_product_name);
			statement.executeUpdate();

			// Counts statements run, not rows removed, so a delete that matches no row still adds
			// one.
			nr_deleted++;

			JdbcUtils.commitAndClose(conWrapper, statement);

		} finally {
			JdbcUtils.cleanup(conWrapper, statement);
		}
	} // delete

} // class ProcessTC33ExtractFileVisa
