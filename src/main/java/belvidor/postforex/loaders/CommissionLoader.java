/*
 * Loads one data supplier's commission bands from a polled directory into the database, then asks
 * the database to validate them. main checks for two arguments and builds the loader, which
 * refuses to run when the supplier is set for manual commissions and otherwise stamps
 * internal_entry. loadFile then picks the file whose name matches the supplier.
 * loadCommissionsFile deletes that supplier's existing commissions, inserts each usable record
 * (adding unknown profiles on the way) and commits, and after that it runs fx_validate_commissions
 * and records one event for each result row. After that, loadFile updates the supplier's
 * last-updated commission time, and main always passes the result to completeLoad.
 */
package belvidor.postforex.loaders;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;

import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.postforex.eventrecorder.events.AddedCommissionsProfile;
import belvidor.postforex.eventrecorder.events.CommissionGroupingContainsGap;
import belvidor.postforex.eventrecorder.events.CommissionGroupingContainsOverlap;
import belvidor.postforex.eventrecorder.events.CommissionGroupingDoesNotEndAtMaxLimit;
import belvidor.postforex.eventrecorder.events.CommissionGroupingDoesNotStartAtZero;
import belvidor.postforex.eventrecorder.events.CommissionLoadFailed;
import belvidor.postforex.eventrecorder.events.CommissionLoadNotAllowed;
import belvidor.postforex.eventrecorder.events.CommissionLoaderParameters;
import belvidor.postforex.eventrecorder.events.CommissionValidationCompleteWithErrors;
import belvidor.postforex.eventrecorder.events.CommissionValidationSuccessful;
import belvidor.postforex.eventrecorder.events.LoadContext;
import belvidor.postforex.eventrecorder.events.LoaderInvalidParameters;
import belvidor.postforex.eventrecorder.events.UpdateFxLastUpdatedFailed;

public class CommissionLoader
	extends ALoader
{
	/**
	 * Matched against the NAME part of file names and passed to each supplier-scoped stored
	 * procedure.
	 */
	protected String data_supplier;

	protected LoadContext load_context;

	/**
	 * Taken once in the constructor and written with every added commission and with the
	 * last-updated update, so all rows from one run share one timestamp.
	 */
	protected Timestamp internal_entry;

	protected static final String PRODUCT_NAME= "PostForex Commission Loader";

	/**
	 * Stamps the supplier's last-updated commission time with internal_entry; if no row changes,
	 * an event is recorded instead of an exception being thrown.
	 */
	protected void updateFxLastUpdatedCommissions()
		throws SQLException
	{
		Connection cn=null;
		CallableStatement stmt=null;

		try {

			cn= JdbcUtils.getConnection();

			stmt= cn.prepareCall("{CALL fx_update_last_updated_commissions (?,?)}");
			stmt.setString(1, data_supplier);
			stmt.setTimestamp(2, internal_entry);

			final int row_count= stmt.executeUpdate();

			if (row_count==0)
			{
				recordEvent(new UpdateFxLastUpdatedFailed());
			}

			// Commit happens only on the normal path; the finally cleanup still runs whenever the
			// update or the commit throws.
			JdbcUtils.commitAndClose(cn,
					stmt);

		} finally {
			JdbcUtils.cleanup(cn,
					stmt);
		}
	}

	/**
	 * The permission check runs before internal_entry is set; a refusal records
	 * CommissionLoadNotAllowed and throws, so main reports the load as failed.
	 */
	public CommissionLoader(String dir_to_poll,
			String data_supplier)
		throws Exception
	{
		super(dir_to_poll);

		this.data_supplier= data_supplier;

		load_context= new LoadContext("Commission Loader");

		if (!isLoadAllowed())
		{
			recordEvent(new CommissionLoadNotAllowed(new String[]{data_supplier}));
			throw new Exception("Load not permitted.");
		}

		internal_entry= new DateTime().toSqlTimestamp();
	}

	/**
	 * Returns the index of the first candidate whose upper-cased name has a NAME part equal to
	 * data_supplier, ignoring case, or -1 if none matches. For example, supplier "acme" matches a
	 * parsed NAME of "ACME".
	 */
	public int returnFileToLoad(String[] candidate_files)
	{
		for (int i= 0; i < candidate_files.length; i++) {
			StreamMessage file_name= new StreamMessage(255,
					CommissionFileNameContainer.getInstance());

			try {
				// A name that fails to parse is recorded, and the loop still reads its NAME; if
				// that comes back null, equalsIgnoreCase returns false and the file is skipped.
				file_name.fromMsg(candidate_files[i].toUpperCase());
			} catch (Exception e) {
				recordEventStatic(e);
			}

			String load_data_supplier= file_name.getField(CommissionFileNameContainer.FileNameFields.NAME);

			if (data_supplier.equalsIgnoreCase(load_data_supplier)) {
				return i;
			}
		}

		return -1;
	}

	public StreamFormatterContainer getFileFormatterContainer()
	{
		return CommissionFileNameContainer.getInstance();
	}

	/**
	 * Returns the supplier's known commission profiles as the keys of a Hashtable used as a set;
	 * every value is an empty string.
	 */
	protected Hashtable getCommissionProfiles()
		throws Exception
	{
		final Hashtable ht= new Hashtable();

		Connection cn=null;
		CallableStatement stmt=null;
		ResultSet rs=null;

		try {
			cn= JdbcUtils.getConnection();
			stmt= cn.prepareCall("{CALL fx_get_commissions_profiles(?)}");

			stmt.setString(1, data_supplier);

			rs= stmt.executeQuery();

			while (rs.next())
			{
				final String commission_profile= rs.getString(1);
				ht.put(commission_profile, "");
			}

			JdbcUtils.commitAndClose(cn,
					stmt,
					rs);

		} finally {
			JdbcUtils.cleanup(cn,
					stmt,
					rs);
		}

		return ht;
	}

	/**
	 * Expects the input directory and the data supplier as the first two arguments; any further
	 * arguments are ignored.
	 */
	public static void main(String[] args)
	{
		System.out.println(PRODUCT_NAME);

		if (args==null||args.length < 2)
		{
			printCommissionLoaderParamUsage();
			recordEventStatic(new LoaderInvalidParameters(new String[]{"Commission Loader"}));
			// Ends the process with status -1 when fewer than two arguments are given.
			System.exit(-1);
		}

		final String dir=      args[0];
		final String supplier= args[1];

		recordEventStatic(new CommissionLoaderParameters(new String[]{dir, supplier}));

		CommissionLoader comm_loader= null;
		LoadResult result= null;

		try {
			comm_loader= new CommissionLoader(dir,
								supplier);

			try {

				result= comm_loader.loadFile();
			} finally {
				// Runs even when loadFile throws, in which case result is still null; it is null
				// as well when no file matched.
				comm_loader.completeLoad(result);
			}

		} catch (Exception e) {
			recordEventStatic(e);
			recordEventStatic(new CommissionLoadFailed(new String[]{supplier}));
		}
	}

	/**
	 * Returns null when no matching file is found. The last-updated time is set whenever
	 * loadCommissionsFile returns, including when it returned final_state 1.
	 */
	public LoadResult loadFile()
		throws Exception
	{
		final String file_to_load= getFileToLoad();

		if (file_to_load==null)
		{
			return null;
		}

		final LoadResult result= loadCommissionsFile(new File(dir_to_poll,file_to_load));

		updateFxLastUpdatedCommissions();

		return result;
	}

	public LoadContext getLoadContext()
	{
		return load_context;
	}

	/**
	 * The reader is initialised on the file before it is returned, so the caller can start reading
	 * records at once.
	 */
	protected AFileReader getFileReader(File file)
		throws Exception
	{
		final CommissionReader reader= new CommissionReader();

		reader.init(file);

		return reader;
	}

	/**
	 * Loads in two phases on separate connections. First, a delete followed by inserts is
	 * committed together. Second, validation only reports through events. An exception in the
	 * first phase returns final_state 1 and skips validation.
	 */
	protected LoadResult loadCommissionsFile(File file)
		throws Exception
	{
		final AFileReader file_reader= getFileReader(file);

		final LoadResult result= new LoadResult();
		result.file_name= file.getPath();

		final StreamMessage file_stream= new StreamMessage(255, getFileFormatterContainer());

		// Here a file name that fails to parse throws, unlike in returnFileToLoad; the exception
		// leaves this method before the delete runs.
		file_stream.fromMsg(file.getName().toUpperCase());

		final Hashtable commission_profiles= getCommissionProfiles();

		Connection cn=null;
		CallableStatement stmt=null;

		try {
			cn= JdbcUtils.getConnection();

			stmt= cn.prepareCall("{CALL fx_delete_all_commissions(?)}");
			stmt.setString(1, data_supplier);
			stmt.executeUpdate();

			// A null record stands for a line that could not be used; reading goes on for as long
			// as the reader reports records remaining.
			while (file_reader.areRecordsRemaining())
			{
				final CommissionRecord file_record= (CommissionRecord)file_reader.getNextRecord(result);

				if (file_record==null)
				{
					continue;
				}

				String iso_curr_code= null;

				if (file_record.currency_code != null)
				{
					iso_curr_code= (String)map_currencies.get(file_record.currency_code);
				}

				// Records whose currency code is missing or has no entry in map_currencies are
				// skipped without being counted in the result.
				if (iso_curr_code==null)
				{
					continue;
				}

				// An unknown profile is inserted once and then added to the table, so later rows
				// with the same profile do not insert it again.
				if (!commission_profiles.containsKey(file_record.commission_profile))
				{
					commission_profiles.put(file_record.commission_profile,"");

					// The previous statement is closed before the variable is reassigned; on the
					// first record, that statement is the delete.
					stmt.close();
					stmt= cn.prepareCall("{CALL fx_insert_commissions_profiles(?,?)}");
					stmt.setString(1, file_record.commission_profile);
					stmt.setString(2, data_supplier);

					stmt.executeUpdate();

					recordEvent(new AddedCommissionsProfile(new String[]{
							file_record.commission_profile,
							data_supplier}));
				}

				stmt.close();
				stmt= cn.prepareCall("{CALL fx_add_commission(?,?,?,?,?,?,?,?,?,?,?)}");

				stmt.setString(1,      file_record.commission_profile);
				stmt.setString(2,      iso_curr_code);
				// The base currency comes from the file name, so every row from one file gets the
				// same value.
				stmt.setString(3,      file_stream.getField("Base Currency"));
				stmt.setString(4,      file_record.commission_type);
				stmt.setDouble(5,      file_record.band_lower_limit);
				stmt.setDouble(6,      file_record.band_upper_limit);
				stmt.setDouble(7,      file_record.fixed_amount);
				stmt.setDouble(8,      file_record.percentage_commission);
				stmt.setDouble(9,      file_record.minimum_commission_amount);
				stmt.setDouble(10,     file_record.maximum_commission_amount);
				stmt.setTimestamp(11,  internal_entry);

				stmt.executeUpdate();

				// Counts each commission row passed to fx_add_commission.
				result.nr_updates++;
			}

			JdbcUtils.commitAndClose(cn,
					stmt);

		} catch (Exception ex) {
			// On any failure in the delete-and-insert phase, the failure is recorded and
			// final_state is set to 1.
			recordEvent(ex);
			recordEvent(new CommissionLoadFailed(new String[]{data_supplier}));

			// Failed during load
			result.final_state= 1;

			return result;

		} finally {
			JdbcUtils.cleanup(cn,
					stmt);

			file_reader.close();
		}

		// The second phase reuses the cn and stmt variables on a new connection and does not
		// commit.
		ResultSet rs=null;

		try {
			cn= JdbcUtils.getConnection();
			stmt= cn.prepareCall("{CALL fx_validate_commissions}");

			rs= stmt.executeQuery();

			// A SUCCESS row that comes first means no error rows came before it. For example, rows
			// with codes 1, 3 and then 0 record a start event and a gap event, and then
			// CompleteWithErrors instead of Successful.
			boolean is_first_row= true;

			while (rs.next())
			{
				final int validation_result= rs.getInt(1);

				final String commission_profile= rs.getString(2);
				final String currency_code= rs.getString(3);

				final String local_currency_code= rs.getString(4);
				final String type= rs.getString(5);
				final double band_lower_limit= rs.getDouble(6);
				final double band_upper_limit= rs.getDouble(7);

				switch (validation_result)
				{
				case ValidationResults._0_SUCCESS:
					if (is_first_row)
					{
						recordEvent(new CommissionValidationSuccessful());
					} else {
						recordEvent(new CommissionValidationCompleteWithErrors());
					}
					break;

				case ValidationResults._1_DOES_NOT_START_AT_ZER0:
					recordEvent(new CommissionGroupingDoesNotStartAtZero(new String[]{
							commission_profile,
							currency_code,
							local_currency_code,
							type,
							new Double(band_lower_limit).toString()}));
					break;

				case ValidationResults._2_OVERLAP:
					recordEvent(new CommissionGroupingContainsOverlap(new String[]{
							commission_profile,
							currency_code,
							local_currency_code,
							type,
							new Double(band_lower_limit).toString(),
							new Double(band_upper_limit).toString()}));
					break;

				case ValidationResults._3_GAP:
					recordEvent(new CommissionGroupingContainsGap(new String[]{
							commission_profile,
							currency_code,
							local_currency_code,
							type,
							new Double(band_lower_limit).toString(),
							new Double(band_upper_limit).toString()}));
					break;

				case ValidationResults._4_DOES_NOT_END_AT_MAX_LIMIT:
						recordEvent(new CommissionGroupingDoesNotEndAtMaxLimit(new String[]{
								commission_profile,
								currency_code,
								local_currency_code,
								type,
								new Double(band_upper_limit).toString()}));
					break;
				default:
					// Unknown codes record nothing, but they still clear is_first_row.
					break;
				}

				is_first_row= false;
			}

		} finally {
			JdbcUtils.cleanup(cn,
					stmt);
		}

		// Success
		result.final_state= 0;
		return result;
	}

	/**
	 * Prints the expected arguments when main receives fewer than two.
	 */
	protected static void printCommissionLoaderParamUsage()
	{
		StringBuffer buffy=new StringBuffer();

		buffy.append("Incorrect Parameter usage. ");
		buffy.append("The Commission Loader must be invoked with two (2) user parameters entered ");
		buffy.append("as a space separated string: <Input Directory> <Data Supplier>\n\r");
		buffy.append("For an explanation of the user parameters refer to the PostForex User Guide.");

		System.out.println(buffy);
	}

	/**
	 * Reads only the first row for the supplier. Its first column, when true, marks manual
	 * commissions and blocks the load. If no row is found, an exception is thrown rather than
	 * false being returned.
	 */
	protected boolean isLoadAllowed()
		throws Exception
	{
		Connection cn=null;
		CallableStatement stmt=null;
		ResultSet rs=null;

		try {

			cn= JdbcUtils.getConnection();

			stmt= cn.prepareCall("{CALL fx_get_supplier(?)}");
			stmt.setString(1, data_supplier);

			rs= stmt.executeQuery();

			if (rs.next())
			{
				final boolean manual_commission= rs.getBoolean(1);

				if (manual_commission)
				{
					return false;
				}

			} else {

				throw new Exception("The Data supplier '"+data_supplier+"' configured for this load could not be found. "+
						"Please ensure that the Data supplier specified has been configured "+
							"within the PostForex System.");
			}

			return true;

		} finally {
			JdbcUtils.cleanup(cn,
					stmt,
					rs);
		}
	}

	/**
	 * Codes found in the first column of each fx_validate_commissions row.
	 */
	protected final static class ValidationResults
	{
		protected final static int _0_SUCCESS                      = 0;
		protected final static int _1_DOES_NOT_START_AT_ZER0       = 1;
		protected final static int _2_OVERLAP                      = 2;
		protected final static int _3_GAP                          = 3;
		protected final static int _4_DOES_NOT_END_AT_MAX_LIMIT   = 4;

		public ValidationResults()
		{
		}
	}
}
