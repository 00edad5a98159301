/*
 * Parses ICA table records from the IPM input stream and writes them to
 * working_directory/file_id.dat as comma-separated lines of member id, account range high, account
 * range low and acceptance brand. init must run first: it picks the full or optimized layout,
 * sizes the data and remainder buffers, and creates the record decoder. In full format,
 * readFullFormatIcaRelationships writes each line as its record is read. In optimized format the
 * work is split: readOptimizedFormatIcaRelationships maps account range ids to brand and member
 * id, readOptimizedFormatAccountRanges adds low and high to those entries, and
 * writeIcaRelationships writes the completed entries.
 */
package belvidor.mccredit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import belvidor.core.util.Convert;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.AccountRangeIdNotFound;
import belvidor.mccredit.eventrecorder.events.AccountRangesNotFound;
import belvidor.mccredit.eventrecorder.events.MaxAccountRangeIdNotFound;
import belvidor.mccredit.eventrecorder.events.MaxAccountRangesNotFound;
import belvidor.mccredit.eventrecorder.events.ParseError;

class IPMIcaParser extends IPMParser
{
	///////////////////////////////////////////////////////////////////////////////
	// Variables
	///////////////////////////////////////////////////////////////////////////////

	String working_directory = "";
	/**
	 * Trailing bytes of each record beyond the decoded data. They are read and discarded so the
	 * next read starts on a record boundary. The buffer is sized by init or by
	 * readOptimizedFormatAccountRanges.
	 */
	byte[] record_remainder = null;

	/**
	 * Maps account range id to AccountRangeData. readOptimizedFormatIcaRelationships fills it,
	 * readOptimizedFormatAccountRanges adds the ranges, and writeIcaRelationships writes it out.
	 */
	Hashtable account_range_data_hash = new Hashtable();
	/**
	 * Miss counters that cap how many events are recorded; they are never reset within this
	 * object.
	 */
	int nr_account_range_ids_not_found = 0;
	int nr_account_ranges_not_found = 0;

	///////////////////////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////////////////////

	private String getMemberId()
	{
		// Reads the member id from the record last decoded by getNextRecord. "Member Id" is also
		// the field name in the optimized layout, so the full-format constant works for both.
		if (full_file)
		{
			return (record.getField (IPMIcaRecordStreamFullFormat.Fields.MEMBER_ID));
		}
		else
		{
			return (record.getField (IPMIcaRecordStreamFullFormat.Fields.MEMBER_ID));
		}
	}

	private String getAccountRangeHigh()
	{
		if (full_file)
		{
			return (record.getField (IPMIcaRecordStreamFullFormat.Fields.ACCT_RANGE_HIGH));
		}
		else
		{
			return (record.getField (IPMIcaRecordStreamFullFormat.Fields.ACCT_RANGE_HIGH));
		}
	}

	private String getAcceptanceBrand()
	{
		if (full_file)
		{
			return (record.getField (IPMIcaRecordStreamFullFormat.Fields.ACCEPTANCE_BRAND));
		}
		else
		{
			return (record.getField (IPMIcaRecordStreamFullFormat.Fields.ACCEPTANCE_BRAND));
		}
	}

	private void getNextRecord() throws XBelvidor
	{
		// When ascii is false the input is EBCDIC and is converted before fromMsg splits the bytes
		// in data into named fields.
		if (ascii)
		{
			record.fromMsg (data);
		}
		else
		{
			record.fromMsg (Convert.fromEbcdicDataToAsciiData (data));
		}
	}

	private String getAccountRangeLow()
	{
		if (full_file)
		{
			return (record.getField (IPMIcaRecordStreamFullFormat.Fields.ACCT_RANGE_LOW));
		}
		else
		{
			return (record.getField (IPMIcaRecordStreamFullFormat.Fields.ACCT_RANGE_LOW));
		}
	}

	private String getAccountRangeId (String table_def)
	{
		// The field name is the same for both tables, so the lookup does not depend on table_def.
		if (table_def.equals (IPMLoader.RecordInformation.ICA_TABLE))
		{
			return (record.getField (IPMIcaRecordStreamOptimizedFormat.Fields.ACCT_RANGE_ID));
		}
		else
		{
			return (record.getField (IPMIcaRecordStreamOptimizedFormat.Fields.ACCT_RANGE_ID));
		}
	}

	/**
	 * reads the acct range records and stores the ranges against their acct range ids
	 */
	public void readOptimizedFormatAccountRanges() throws Exception
	{
		try
		{
			// Switches the shared buffers and decoder to the account range id layout. Any ICA read
			// after this would use the wrong layout, so this pass runs after
			// readOptimizedFormatIcaRelationships.
			record_length	=	IPMLoader.RecordInformation._43_OPTIMIZED_ACCOUNTRANGE_RECORD_DATA;
			
			// The part of the record left after the indicator and the decoded data is skipped by
			// readNextRecord.
			int remainder_of_record_length	= IPMLoader.RecordInformation._97_OPTIMIZED_ACCOUNT_RANGE_RECORD_LENGTH -
			IPMLoader.RecordInformation._22_OPTIMIZED_RECORD_INDICATOR_LENGTH -
			IPMLoader.RecordInformation._43_OPTIMIZED_ACCOUNTRANGE_RECORD_DATA;

			record_remainder = new byte [remainder_of_record_length];

			data			= new byte [record_length];
			record			= new IPMAccountRangeIdRecordStreamOptimizedFormat (record_length);

			// The first read also tests whether the table is present; if it fails, the hash is
			// left untouched.
			successful_read = readNextRecord (IPMLoader.RecordInformation.ACCT_RANGE_ID_TABLE);

			if (!successful_read)
			{
				return;	// the table was not found
			}

			do
			{
				if (!successful_read) return;

				getNextRecord();

				String account_range_id		=	getAccountRangeId (IPMLoader.RecordInformation.ACCT_RANGE_ID_TABLE);
				String account_range_low	=	getAccountRangeLow();
				String account_range_high	=	getAccountRangeHigh();

				// Only ids already stored by the ICA pass receive their low and high values.
				AccountRangeData account_range_data = (AccountRangeData) account_range_data_hash.get (account_range_id);

				if (account_range_data != null)
				{
					account_range_data.putAccountRangeLow (account_range_low);
					account_range_data.putAccountRangeHigh (account_range_high);
				}
				else
				{
					nr_account_range_ids_not_found++;

					// Misses 1 to 4 each record an AccountRangeIdNotFound event, the fifth records
					// MaxAccountRangeIdNotFound with the count, and later misses are only counted.
					if (nr_account_range_ids_not_found < 5)
					{
						IPMLoader.recordEvent (new AccountRangeIdNotFound (new String [] { account_range_id }));
					}
					else if (nr_account_range_ids_not_found == 5)
					{
						IPMLoader.recordEvent (new MaxAccountRangeIdNotFound (new String [] { account_range_id, nr_account_range_ids_not_found+"" }));
					}

					account_range_data_hash.remove (account_range_id);
				}

				successful_read = readNextRecord (IPMLoader.RecordInformation.ACCT_RANGE_ID_TABLE);
			}
			while (successful_read);
		}
		catch (Exception e)
		{
			// Any exception ends the pass without being rethrown. Entries already filled stay in
			// the hash.
			IPMLoader.error_flag = 2;
			IPMLoader.recordEvent (new ParseError (new String [] { "ICA" }));
		}
	}

	/**
	 *
	 * @param	config the properties object
	 */
	public void init (Properties config) throws XInputParameterError
	{
		// Both ascii and optimized_format must be present, since getProperty returns null for a
		// missing key and equals would then throw. If ascii is anything other than "0", it keeps
		// its inherited value.
		if (config.getProperty ("ascii").equals ("0"))
		{
			ascii = false;
		}

		// Only the value "0" selects the full layout; any other value selects the optimized one.
		full_file = config.getProperty ("optimized_format").equals ("0");

		if (full_file) {
			// Matches the field widths of each layout: full is 19+3+19+3+2+11 = 57, optimized is
			// 5+3+2+11 = 21.
			record_length	=	IPMLoader.RecordInformation._57_FULL_ICCRECORD_DATA;
		}
		else {
			record_length	=	IPMLoader.RecordInformation._21_OPTIMIZED_ICCRECORD_DATA;
		}

		data = new byte [record_length];
		working_directory = config.getProperty ("working_directory");

		// Called before any output file for this run is opened.
		deleteTemporaryFiles ("ica_bin");

		if (full_file)
		{
			// The remainder is the whole record length minus the indicator and data lengths;
			// readNextRecord consumes it after each record.
			int remainder_of_record_length	= 	IPMLoader.RecordInformation._364_FULL_ICARECORD_LENGTH -
			IPMLoader.RecordInformation._19_FULL_RECORD_INDICATOR_LENGTH -
			IPMLoader.RecordInformation._57_FULL_ICCRECORD_DATA;

			record_remainder	= new byte [remainder_of_record_length];
		}
		else
		{
			int remainder_of_record_length	= 	IPMLoader.RecordInformation._335_OPTIMIZED_ICARECORD_LENGTH -
			IPMLoader.RecordInformation._22_OPTIMIZED_RECORD_INDICATOR_LENGTH -
			IPMLoader.RecordInformation._21_OPTIMIZED_ICCRECORD_DATA;

			record_remainder	= new byte [remainder_of_record_length];
		}

		if (full_file)
		{
			record			= new IPMIcaRecordStreamFullFormat (record_length);
		}
		else
		{
			record			= new IPMIcaRecordStreamOptimizedFormat (record_length);
		}
	}

	public void readFullFormatIcaRelationships (String file_id) throws Exception
	{
		PrintWriter ica_bin_file = null;

		// The file is opened outside the try block, so a failure to create it reaches the caller
		// instead of becoming a ParseError. An existing file with the same name is truncated.
		ica_bin_file = new PrintWriter (new FileOutputStream ((working_directory + File.separator + file_id + ".dat")));

		try {
			successful_read = readNextRecord (IPMLoader.RecordInformation.ICA_TABLE);

			if (!successful_read)
			{
				ica_bin_file.close();
				return;	// the table was not found
			}

			do
			{
				// break, not return, so the close after the loop still runs.
				if (!successful_read) break;

				getNextRecord();

				// Member id "00000012345" becomes "012345" through substring(5,11), while high and
				// low keep their first six characters. A shorter value throws and is handled by
				// the catch block below.
				String ica					= getMemberId();
				String account_range_high	= getAccountRangeHigh();
				String account_range_low	= getAccountRangeLow();
				String brand				= getAcceptanceBrand();

				// 11 digits, we only want the last six
				ica_bin_file.println (ica.substring (5,11) + "," +
					account_range_high.substring (0,6) + "," +
					account_range_low.substring (0,6) + "," +
					brand);

				// Shared counter in IPMLoader, incremented once per line written.
				IPMLoader.nr_of_ica_bin++;
				successful_read = readNextRecord (IPMLoader.RecordInformation.ICA_TABLE);
			}
			while (successful_read);

			ica_bin_file.close();
		}
		catch (Exception e) {
			// The file is closed here too, so lines printed before the failure are flushed and
			// kept.
			IPMLoader.error_flag = 2;
			IPMLoader.recordEvent (new ParseError (new String [] { "ICA" }));
			ica_bin_file.close();
		}
	}

	public void writeIcaRelationships (String file_id) throws Exception
	{
		PrintWriter ica_bin_file = null;

		// Same file name as the full-format pass; for one file_id, only one of the two paths
		// produces it.
		ica_bin_file = new PrintWriter (new FileOutputStream ((working_directory + File.separator + file_id + ".dat")));

		// Hashtable key order is unspecified, so the order of output lines can vary between runs.
		Enumeration account_range_elements = account_range_data_hash.keys();

		while (account_range_elements.hasMoreElements())
		{
			String account_range_id = (String) account_range_elements.nextElement();

			AccountRangeData account_range_data = (AccountRangeData) account_range_data_hash.get (account_range_id);

			String ica					= account_range_data.getMemberId();
			String account_range_high	= account_range_data.getAccountRangeHigh();
			String account_range_low	= account_range_data.getAccountRangeLow();
			String brand				= account_range_data.getAcceptanceBrand();

			// An entry whose id matched no account range record has no low or high. It is skipped
			// and counted with the same cap: 1 to 4 each log an event, and the fifth logs the
			// maximum event. Exceptions in this method are not caught.
			if (account_range_high != null && account_range_low != null)
			{
				// 11 digits, we only want the last six
				ica_bin_file.println (ica.substring (5,11) + "," +
					account_range_high.substring (0,6) + "," +
					account_range_low.substring (0,6) + "," +
					brand);
				IPMLoader.nr_of_ica_bin++;
			}
			else
			{
				nr_account_ranges_not_found++;

				if (nr_account_ranges_not_found < 5)
				{
					IPMLoader.recordEvent (new AccountRangesNotFound (new String [] { account_range_id }));
				}
				else if (nr_account_ranges_not_found == 5)
				{
					IPMLoader.recordEvent (new MaxAccountRangesNotFound (new String [] { account_range_id, nr_account_ranges_not_found+"" }));
				}
			}
		}

		ica_bin_file.close();
	}

	public void readOptimizedFormatIcaRelationships() throws Exception
	{
		try {
			successful_read = readNextRecord (IPMLoader.RecordInformation.ICA_TABLE);

			if (!successful_read)
			{
				return;	// the table was not found
			}

			do {
				if (!successful_read) return;

				getNextRecord();

				String ica					= getMemberId();
				String account_range_id		= getAccountRangeId (IPMLoader.RecordInformation.ICA_TABLE);
				String brand				= getAcceptanceBrand();

				// put replaces any earlier entry for the same account range id, so for duplicates
				// the last record wins.
				AccountRangeData account_range_data = new AccountRangeData (brand, ica);

				account_range_data_hash.put (account_range_id, account_range_data);

				successful_read = readNextRecord (IPMLoader.RecordInformation.ICA_TABLE);
			}
			while (successful_read);
		}
		catch (Exception e) {
			// Sets the error flag and logs a ParseError instead of rethrowing; entries stored
			// before the failure remain in the hash.
			IPMLoader.error_flag = 2;
			IPMLoader.recordEvent (new ParseError (new String [] { "ICA" }));
		}
	}

	/**
	 *	This method read any account range or account range id relationships from the input stream
	 *
	 *	@return boolean to indicate if the read was successfull
	 */
	private boolean readNextRecord (String table_def) throws Exception
	{
		// First read the record data
		boolean	success = false;

		// The layout chosen by init selects the reader that fills data with the record body for
		// table_def.
		if (full_file)
		{
			success = readNextFullFormatRecord (table_def);
		}
		else
		{
			success = readNextOptimizedFormatRecord (table_def);
		}

		// Secondly, we MUST read the bytes at the end so that we have read the rest of the record
		if (success)
		{
			// The whole remainder must be read before the next record can be reached. A short read
			// counts as failure and ends the caller's loop.
			success = IPMLoader.input.read (record_remainder) == record_remainder.length;
		}

		return success;
	}
}
