/*
 * Builds the one shared layout that splits a commission file name into named fields, in the order
 * they were added: a three-character prefix, "_", the literal "COMMISSIONS", "_", a variable name
 * of up to 20 characters with '_' given as its separator, a three-character base currency, "_", a
 * 14-character export date-time and ".CSV". The static block fills the container once when the
 * class loads, and getInstance hands the same instance to every caller, so CommissionLoader can
 * parse names and read fields back by the FileNameFields keys.
 */
package belvidor.postforex.loaders;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;

public class CommissionFileNameContainer
{
	/**
	 * No instances are made; callers use the static container through getInstance.
	 */
	private CommissionFileNameContainer()
	{
		super();
	}

	public static StreamFormatterContainer getInstance()
	{
		return stream;
	}

	/**
	 * Built once when the class loads and shared by every caller, so any field added here changes
	 * how every file name is parsed.
	 */
	protected final static StreamFormatterContainer stream= new StreamFormatterContainer();

	static {

		final StreamFormatterFieldFixed prefix= new StreamFormatterFieldFixed(
				FileNameFields.PREFIX,
				Validator.getAns(),
				3);

		final StreamFormatterFieldFixed underscore_1= new StreamFormatterFieldFixed(
				FileNameFields.UNDERSCORE_1,
				"_");

		final StreamFormatterFieldFixed commissions= new StreamFormatterFieldFixed(
				FileNameFields.COMMISSIONS,
				"COMMISSIONS");

		final StreamFormatterFieldFixed underscore_2= new StreamFormatterFieldFixed(
				FileNameFields.UNDERSCORE_2,
				"_");

		final StreamFormatterFieldVar name= new StreamFormatterFieldVar(
				FileNameFields.NAME,
				Validator.getAns(),
				20,
				true,
				'_');

		final StreamFormatterFieldFixed base_currency= new StreamFormatterFieldFixed(
				FileNameFields.BASE_CURRENCY,
				Validator.getN(),
				3);

		final StreamFormatterFieldFixed underscore_4= new StreamFormatterFieldFixed(
				FileNameFields.UNDERSCORE_4,
				"_");

		final StreamFormatterFieldFixed export_date_time= new StreamFormatterFieldFixed(
				FileNameFields.EXPORT_DATE_TIME,
				Validator.getAns(),
				14);

		final StreamFormatterFieldFixed extension= new StreamFormatterFieldFixed(
				FileNameFields.EXTENSION,
				".CSV");

		// The order of these add calls is the order in which parts are read from a file name, so
		// reordering them changes which text lands in which field.
		stream.add(prefix);
		stream.add(underscore_1);
		stream.add(commissions);
		stream.add(underscore_2);
		stream.add(name);
		stream.add(base_currency);
		stream.add(underscore_4);
		stream.add(export_date_time);
		stream.add(extension);
	}

	/**
	 * Keys for reading parsed file-name parts with getField; CommissionLoader reads NAME to match
	 * the data supplier and "Base Currency" to store with each commission.
	 */
	public static class FileNameFields
	{
		public final static String PREFIX             = "Prefix";
		public final static String UNDERSCORE_1       = "Underscore1";
		public final static String COMMISSIONS        = "Commissions";
		public final static String UNDERSCORE_2       = "Underscore2";
		public final static String NAME               = "Name";
		public final static String BASE_CURRENCY      = "Base Currency";
		public final static String UNDERSCORE_4       = "Underscore4";
		public final static String EXPORT_DATE_TIME   = "Export Date Time";
		public final static String EXTENSION          = "Extension";
	}
}
