/*
 * Describes one comma-separated line of a commission file as a StreamMessage, so that fromMsg
 * splits a line into named fields that CommissionReader reads back by the Field names. The static
 * block builds the field layout once, and every instance shares it through the constructor. Fields
 * come in a fixed order: a profile of up to 20 characters, a three-letter currency code, a
 * one-character slot where the comma follows, a commission type, a product type, and then six
 * numeric fields for the band limits and the commission amounts.
 */
package belvidor.postforex.loaders;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;

public class CommissionFileRecord
	extends StreamMessage
{
	/**
	 * Passed to StreamMessage as this record's maximum length.
	 */
	public final static int _120_MAX_LENGTH_OF_COMMISSION_FILE_RECORD = 120;

	/**
	 * Assigned once, at the end of the static block, and shared by every CommissionFileRecord.
	 */
	private static IStreamFormatter stream;

	/**
	 * Given to every variable-length field as its separator character.
	 */
	public final static char FS = ',';

	static {

		final StreamFormatterFieldVar comm_profile= new StreamFormatterFieldVar(
				Field.COMMISSION_PROFILE,
				Validator.getNone(),
				20,
				true,
				FS);

		// The currency code is fixed-width, so the comma after it is taken by the one-character
		// fs_1 field that follows it rather than by a separator.
		final StreamFormatterFieldFixed curr_code= new StreamFormatterFieldFixed(
				Field.CURRENCY_CODE,
				Validator.getA(),
				3);

		final StreamFormatterFieldFixed fs_1= new StreamFormatterFieldFixed(
				Field.FIELD_SEPARATOR_1,
				Validator.getNone(),
				1);

		final StreamFormatterFieldVar comm_type= new StreamFormatterFieldVar(
				Field.COMMISSION_TYPE,
				Validator.getA(),
				4,
				true,
				FS);

		final StreamFormatterFieldVar prod_type= new StreamFormatterFieldVar(
				Field.PRODUCT_TYPE,
				Validator.getA(),
				3,
				false,
				FS);

		final StreamFormatterFieldVar band_lower_limit= new StreamFormatterFieldVar(
				Field.BAND_LOWER_LIMIT,
				Validator.getNs(),
				12,
				true,
				FS);

		final StreamFormatterFieldVar band_upper_limit= new StreamFormatterFieldVar(
				Field.BAND_UPPER_LIMIT,
				Validator.getNs(),
				12,
				true,
				FS);

		final StreamFormatterFieldVar fixed_amount= new StreamFormatterFieldVar(
				Field.FIXED_AMOUNT,
				Validator.getNs(),
				12,
				true,
				FS);

		final StreamFormatterFieldVar percentage_comm= new StreamFormatterFieldVar(
				Field.PERCENTAGE_COMMISSION,
				Validator.getNs(),
				12,
				true,
				FS);

		final StreamFormatterFieldVar min_comm_amount= new StreamFormatterFieldVar(
				Field.MIN_COMM_AMOUNT,
				Validator.getNs(),
				12,
				true,
				FS);

		final StreamFormatterFieldVar max_comm_amount= new StreamFormatterFieldVar(
				Field.MAX_COMM_AMOUNT,
				Validator.getNs(),
				12,
				true,
				FS);

		// The order of the add calls sets the column order. For example,
		// "GOLD,ZAR,BUY,FX,0,1000,5,0.5,2,50" yields profile GOLD, currency ZAR, fs_1 ",", type
		// BUY, product FX, lower limit 0, upper limit 1000, fixed 5, percentage 0.5, minimum 2 and
		// maximum 50.
		final StreamFormatterContainer commission_file_record= new StreamFormatterContainer();
		commission_file_record.add(comm_profile);
		commission_file_record.add(curr_code);
		commission_file_record.add(fs_1);
		commission_file_record.add(comm_type);
		commission_file_record.add(prod_type);
		commission_file_record.add(band_lower_limit);
		commission_file_record.add(band_upper_limit);
		commission_file_record.add(fixed_amount);
		commission_file_record.add(percentage_comm);
		commission_file_record.add(min_comm_amount);
		commission_file_record.add(max_comm_amount);

		// Published only after every field has been added, so the constructor always sees the full
		// layout.
		stream= commission_file_record;
	}

	/**
	 * Each record parses with the shared layout and the 120-character limit.
	 */
	public CommissionFileRecord()
	{
		super(_120_MAX_LENGTH_OF_COMMISSION_FILE_RECORD,
				stream);
	}

	/**
	 * Field names of fields in the Commission file.
	 */
	public static class Field
	{
		public final static String COMMISSION_PROFILE                   = new String("Commission Profile");
		public final static String CURRENCY_CODE                        = new String("Currency Code");
		public final static String FIELD_SEPARATOR_1                    = new String("fs 1");
		public final static String COMMISSION_TYPE                      = new String("Commission Type");
		public final static String PRODUCT_TYPE                         = new String("Product Type");
		public final static String BAND_LOWER_LIMIT                     = new String("Band Lower Limit");
		public final static String BAND_UPPER_LIMIT                     = new String("Band Upper Limit");
		public final static String FIXED_AMOUNT                         = new String("Fixed Amount");
		public final static String PERCENTAGE_COMMISSION                = new String("Percentage Commission");
		public final static String MIN_COMM_AMOUNT                      = new String("Minimum Commission Amount");
		public final static String MAX_COMM_AMOUNT                      = new String("Maximum Commission Amount");
	}

}
