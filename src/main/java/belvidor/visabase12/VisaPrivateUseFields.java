/*
 * Describes the Visa private use fields as a bitmap message. A table of Formatter objects, built
 * once in a static initializer, gives each field number its length rule, encoding and validator,
 * and each instance passes that same table to BitmapMessage. Field numbers index the table
 * directly, so the Bit constants also serve as array indices, and slot 0 holds the bitmap itself.
 */
package belvidor.visabase12;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.FieldSensitizer;
import belvidor.core.message.IMessage;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.BitmapMessage;
import belvidor.core.message.bitmap.Formatter;

/**
 * Bitmap container for the Visa private use fields.
 */
public final class VisaPrivateUseFields extends BitmapMessage implements IMessage
{
	/**
	 * Declared before the static block, so its null initializer runs first and the block's
	 * assignment is the one that remains.
	 */
	private static Formatter[] visa_private_use_fields_formatters = null;

	/**
	 * Field numbers within this bitmap; fields 14 to 17 have no constant and no formatter.
	 */
	public static class Bit
	{ 
		public static final int _01_EPAY_CUST_NAME = 1;
		public static final int _02_EPAY_CUST_ADDRESS = 2;
		public static final int _03_EPAY_BILLER_ADDRESS = 3;
		public static final int _04_EPAY_BILLER_PHONE = 4;
		public static final int _05_EPAY_PROCESS_BY_DATE = 5;
		public static final int _06_VSEC_CARDHOLDER_CERT_SERIAL_NO = 6;
		public static final int _07_VSEC_MERCHANT_CERT_SERIAL_NO = 7;
		public static final int _08_VSEC_TRAN_ID = 8;
		public static final int _09_VSEC_TRANSSTAIN_VALUE = 9;
		public static final int _10_CVV2_AND_AMEX_CID = 10;
		public static final int _11_IGOTS_TRANS_DESCR = 11;
		public static final int _12_SERVICE_DEVEL_INDIC = 12;
		public static final int _13_POS_ENVIRONMENT = 13;
		public static final int _18_UNIQUE_ACCOUNT_RESULT = 18;
		public static final int _19_DCC_INDICATOR = 19;
		public static final int _20_ADD_AUTH_METHOD = 20;
		public static final int _21_ADD_AUTH_REASON_CODE = 21;

		/**
		 * Package-private constructor; the class holds only constants.
		 */
		Bit ()
		{
		}
	}
	
	static 
	{
		visa_private_use_fields_formatters = VisaPrivateUseFields.createFormatters ();
	}

	public VisaPrivateUseFields
		(
		)
	{
		super ( visa_private_use_fields_formatters );
	}

	public static Formatter[] createFormatters ()
	{
		// Has 22 slots so that the highest field, 21, can be indexed directly; slots 14 to 17 stay
		// null.
		Formatter [] visa_private_account_fields_formatters = new Formatter [22];

		// Slot 0 is the bitmap field, with no length formatter, built by FieldFormatter.getBitmap
		// with a size argument of 8.
		visa_private_account_fields_formatters [0] =
			new Formatter
				(
					LengthFormatter.getNone (),
					FieldFormatter.getBitmap ( FieldFormatter.getNone (), 8, false ),
					Validator.getNone ()
				);

			// Fields 1 to 5 are fixed-length EBCDIC with lengths 25, 57, 57, 18 and 6; field 5
			// uses the N validator and the others use An.
			visa_private_account_fields_formatters [1] =
			new Formatter
				(
					LengthFormatter.getFixed ( 25 ),
					FieldFormatter.getEbcdic (),
					Validator.getAn ()
				);

			visa_private_account_fields_formatters [2] =
			new Formatter
				(
					LengthFormatter.getFixed ( 57 ),
					FieldFormatter.getEbcdic (),
					Validator.getAn ()
				);

			visa_private_account_fields_formatters [3] =
			new Formatter
				(
					LengthFormatter.getFixed ( 57 ),
					FieldFormatter.getEbcdic (),
					Validator.getAn ()
				);

			visa_private_account_fields_formatters [4] =
			new Formatter
				(
					LengthFormatter.getFixed ( 18 ),
					FieldFormatter.getEbcdic (),
					Validator.getAn ()
				);

			visa_private_account_fields_formatters [5] =
			new Formatter
				(
					LengthFormatter.getFixed ( 6 ),
					FieldFormatter.getEbcdic (),
					Validator.getN ()
				);

			// Fields 6 to 9 and 12 have fixed lengths but use the none field formatter and the
			// none validator.
			visa_private_account_fields_formatters [6] =
			new Formatter
				(
					LengthFormatter.getFixed ( 17 ),
					FieldFormatter.getNone (),
					Validator.getNone ()
				);

			visa_private_account_fields_formatters [7] =
			new Formatter
				(
					LengthFormatter.getFixed ( 17 ),
					FieldFormatter.getNone (),
					Validator.getNone ()
				);

			visa_private_account_fields_formatters [8] =
			new Formatter
				(
					LengthFormatter.getFixed ( 20 ),
					FieldFormatter.getNone (),
					Validator.getNone ()
				);

			visa_private_account_fields_formatters [9] =
			new Formatter
				(
					LengthFormatter.getFixed ( 20 ),
					FieldFormatter.getNone (),
					Validator.getNone ()
				);

			// Field 10 is the only entry built with a FieldSensitizer, which is applied with
			// getAll.
			visa_private_account_fields_formatters [10] =
			new Formatter
				(
					LengthFormatter.getFixed ( 6 ),
					FieldFormatter.getEbcdic (),
					Validator.getAns (),
					FieldSensitizer.getAll ()
				);

			visa_private_account_fields_formatters [11] =
			new Formatter
				(
					LengthFormatter.getFixed ( 2 ),
					FieldFormatter.getEbcdic (),
					Validator.getAn ()
				);

			visa_private_account_fields_formatters [12] =
			new Formatter
				(
					LengthFormatter.getFixed ( 3 ),
					FieldFormatter.getNone (),
					Validator.getNone ()
				);

			visa_private_account_fields_formatters [13] =
			new Formatter
				(
					LengthFormatter.getFixed ( 1 ),
					FieldFormatter.getEbcdic (),
					Validator.getAn ()
				);
			
			// Field 18 is the only entry with a variable length formatter; every other entry is
			// fixed.
			visa_private_account_fields_formatters [18] =
			new Formatter
				(
					LengthFormatter.getVarBinary ( 12 ), 
					FieldFormatter.getEbcdic (),
					Validator.getNone ()
				);
			
			// Fields 19 to 21 are short fixed-length EBCDIC values of one or two characters.
			visa_private_account_fields_formatters [19] =
			new Formatter
				(
					LengthFormatter.getFixed ( 1 ), 
					FieldFormatter.getEbcdic (),
					Validator.getAns ()
				);
			
			visa_private_account_fields_formatters [20] =
			new Formatter
				(
					LengthFormatter.getFixed ( 2 ), 
					FieldFormatter.getEbcdic (),
					Validator.getAn ()
				);
			
			visa_private_account_fields_formatters [21] =
			new Formatter
				(
					LengthFormatter.getFixed ( 2 ), 
					FieldFormatter.getEbcdic (),
					Validator.getAn ()
				);
			

		// Each call builds a new array; the static block calls it once to build the shared table.
		return ( visa_private_account_fields_formatters );
	}
	
	public static final class PosEnvironment
	{
		/**
		 * A one-character value, which fits the fixed length 1 of field 13.
		 */
		public static final String RECURRING = "R";
	}
}
