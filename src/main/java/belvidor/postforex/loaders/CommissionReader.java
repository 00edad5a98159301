/*
 * Turns each parsable line of a commission file into a CommissionRecord, or into null when the
 * line cannot be used. Each failure adds one to LoadResult.nr_unable_to_parse and records an
 * InvalidRecord event with the current record number and the line's text. CommissionLoader skips
 * the nulls and keeps asking for records for as long as the reader reports more remaining.
 */
package belvidor.postforex.loaders;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.postforex.eventrecorder.events.InvalidRecord;

public class CommissionReader
	extends AFileReader
{
	/**
	 * Returns null both when no parsable line is left and when the line is rejected, so callers
	 * cannot tell these two cases apart by the return value.
	 */
	protected AFileRecord getNextRecord(LoadResult result)
		throws Exception
	{
		final String st= getNextParsableLine();

		if (st==null)
		{
			//A null is returned to indicate that there are no further records.
			return null;
		}

        CommissionFileRecord comm_file_record=new CommissionFileRecord();
        CommissionRecord commission_record=null;


        //Parse the string received into the file record.
        try {
            // Parsing and field extraction share one try, so any exception they throw is counted
            // here once, and null is returned.
            comm_file_record.fromMsg(st);

            //parse the contents of the file record into a commission record
            commission_record= parseCommissionRecord(comm_file_record, result);

		} catch (Exception e) {
			result.nr_unable_to_parse++;

			EventRecorder.recordEvent(e);
			EventRecorder.recordEvent(new InvalidRecord(new String[] {
					"Commission Loader",
					new Long(number_of_records_counter).toString(),
					st}));
		}

		return commission_record;
	}

	private CommissionRecord parseCommissionRecord(CommissionFileRecord file_record, LoadResult result)
		throws Exception
	{
		CommissionRecord record= new CommissionRecord();

		// Only the profile is trimmed; the currency code is used as it stands for the lookup in
		// map_currencies.
		record.commission_profile= file_record
					.getField(CommissionFileRecord.Field.COMMISSION_PROFILE).trim();

		
		record.currency_code= file_record
					.getField(CommissionFileRecord.Field.CURRENCY_CODE);

		record.commission_type= file_record
					.getField(CommissionFileRecord.Field.COMMISSION_TYPE);

		record.product_type= file_record
					.getField(CommissionFileRecord.Field.PRODUCT_TYPE);

		// The comparison is exact and case-sensitive, so "buy" is rejected. A rejection is counted
		// here and null is returned without throwing, so the caller's catch does not count it a
		// second time.
		if 	(
				!CommissionRecord.CommisionType.BUY.equals(record.commission_type)
			&&  !CommissionRecord.CommisionType.SELL.equals(record.commission_type)
			)
		{
			result.nr_unable_to_parse++;

			EventRecorder.recordEvent(new InvalidRecord(new String[]{
					"Commission Loader",
					new Long(number_of_records_counter).toString(),
					file_record.toString()}));

			return null;
		}

		// Each numeric field is parsed as a double, so a blank value or one such as "5%" throws
		// and ends up in the catch below.
		try {
			record.band_lower_limit=
				new Double(file_record.getField(CommissionFileRecord.Field.BAND_LOWER_LIMIT));

			record.band_upper_limit=
				new Double(file_record.getField(CommissionFileRecord.Field.BAND_UPPER_LIMIT));

			record.fixed_amount=
				new Double(file_record.getField(CommissionFileRecord.Field.FIXED_AMOUNT));

			record.percentage_commission=
				new Double(file_record.getField(CommissionFileRecord.Field.PERCENTAGE_COMMISSION));

			record.minimum_commission_amount=
				new Double(file_record.getField(CommissionFileRecord.Field.MIN_COMM_AMOUNT));

			record.maximum_commission_amount=
				new Double(file_record.getField(CommissionFileRecord.Field.MAX_COMM_AMOUNT));

		} catch (Exception e) {
			// Returns null instead of rethrowing, so each bad record is counted once and reading
			// goes on.
			result.nr_unable_to_parse++;

			EventRecorder.recordEvent(e);
			EventRecorder.recordEvent(new InvalidRecord(new String[]{
					"Commission Loader",
					new Long(number_of_records_counter).toString(),
					file_record.toString()}));

			return null;
		}

		return record;
	}
}
