/*
 * Describes the 168-character TCR0 of a Base II draft record as a fixed-width layout and reads it
 * from a byte array. A static block builds one field formatter in record order, and every instance
 * passes it, with the record size, to StreamMessage. fromMsg pads a short record with spaces
 * before the inherited parse, and on a format error it writes the class name into the exception
 * before rethrowing it. The nested Field class holds the names given to most of the fields in the
 * layout.
 */
package belvidor.visabase12;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;

/**
 * The Base II TCR0 of a draft record (TC 05-07, the chargebacks 15-17, the reversals 25-27 and 35-37,
 * and the returns 01-03 once their TC is replaced from the TCR9): 168 fixed characters. The
 * acquirer reference number (positions 27-49) is read as its five parts.
 */
public class Tcr0 extends StreamMessage
{
	/**
	 * The widths in the static block add up to 168.
	 */
	static final int MAX_SIZE = 168;

	/**
	 * Built once in the static block and shared by every instance, so all Tcr0 objects parse with
	 * the same formatter. Because it is protected and not final, a subclass can see it.
	 */
	protected static IStreamFormatter stream;

	/**
	 * Runs once when the class loads, before any constructor call, so stream is already set when
	 * super(MAX_SIZE, stream) reads it.
	 */
	static
	{
		// Each field's offset follows from the widths of the fields added before it. Resizing or
		// removing one therefore shifts every later field, and the widths must still sum to
		// MAX_SIZE.
		StreamFormatterContainer msg = new StreamFormatterContainer();

		// The add order is the byte order of the record; the comment gives the 1-based position.
		msg.add(new StreamFormatterFieldFixed(Field.TRANSACTION_CODE, Validator.getN(), 2));					// 1-2
		msg.add(new StreamFormatterFieldFixed(Field.CODE_QUALIFIER, Validator.getN(), 1));					// 3
		msg.add(new StreamFormatterFieldFixed("component sequence", Validator.getN(), 1));					// 4
		msg.add(new StreamFormatterFieldFixed(Field.ACCOUNT_NUMBER, Validator.getAns(), 16));				// 5-20
		msg.add(new StreamFormatterFieldFixed("account number extension", Validator.getAns(), 3));			// 21-23
		msg.add(new StreamFormatterFieldFixed(Field.FLOOR_LIMIT_IND, Validator.getAns(), 1));				// 24
		msg.add(new StreamFormatterFieldFixed(Field.CRB_EXCEPTION, Validator.getAns(), 1));					// 25
		msg.add(new StreamFormatterFieldFixed(Field.PCAS_IND, Validator.getAns(), 1));						// 26
		// Positions 27-49 are the 23-character acquirer reference number, held as five separate
		// fields: format code 1, BIN 6, date 4, film locator 11 and check digit 1 (1+6+4+11+1 =
		// 23). No single field holds it whole, so the full number has to be rebuilt from the five
		// values.
		msg.add(new StreamFormatterFieldFixed(Field.FORMAT_CODE, Validator.getAns(), 1));					// 27
		msg.add(new StreamFormatterFieldFixed(Field.BIN, Validator.getN(), 6));								// 28-33
		msg.add(new StreamFormatterFieldFixed(Field.DATE, Validator.getN(), 4));								// 34-37
		msg.add(new StreamFormatterFieldFixed(Field.FILM_LOCATOR, Validator.getAns(), 11));					// 38-48
		msg.add(new StreamFormatterFieldFixed(Field.CHECK_DIGIT, Validator.getAns(), 1));					// 49
		msg.add(new StreamFormatterFieldFixed(Field.ACQUIRER_BUSS_ID, Validator.getAns(), 8));				// 50-57
		msg.add(new StreamFormatterFieldFixed(Field.PURCHASE_DATE, Validator.getN(), 4));					// 58-61
		// Each 12-character amount is followed by its own 3-character currency code: destination
		// at 62-76 and source at 77-91.
		msg.add(new StreamFormatterFieldFixed(Field.DESTINATION_AMOUNT, Validator.getN(), 12));				// 62-73
		msg.add(new StreamFormatterFieldFixed(Field.DESTINATION_CURRENCY_CODE, Validator.getAns(), 3));		// 74-76
		msg.add(new StreamFormatterFieldFixed(Field.SOURCE_AMOUNT, Validator.getN(), 12));					// 77-88
		msg.add(new StreamFormatterFieldFixed(Field.SOURCE_CURRENCY_CODE, Validator.getAns(), 3));			// 89-91
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_NAME, Validator.getAns(), 25));					// 92-116
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_CITY, Validator.getAns(), 13));					// 117-129
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_COUNTRY_CODE, Validator.getAns(), 3));			// 130-132
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_CATEGORY_CODE, Validator.getAns(), 4));			// 133-136
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_ZIP_CODE, Validator.getAns(), 5));				// 137-141
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_STATE_CODE, Validator.getAns(), 3));			// 142-144
		msg.add(new StreamFormatterFieldFixed(Field.REQ_PAYMENT_SERVICE, Validator.getAns(), 1));			// 145
		msg.add(new StreamFormatterFieldFixed(Field.RESERVED, Validator.getAns(), 1));						// 146
		msg.add(new StreamFormatterFieldFixed(Field.USAGE_CODE, Validator.getAns(), 1));						// 147
		msg.add(new StreamFormatterFieldFixed(Field.REASON_CODE, Validator.getAns(), 2));					// 148-149
		msg.add(new StreamFormatterFieldFixed("settlement flag", Validator.getAns(), 1));					// 150
		msg.add(new StreamFormatterFieldFixed(Field.AUTH_CHARACTERISTICS, Validator.getAns(), 1));			// 151
		msg.add(new StreamFormatterFieldFixed(Field.AUTH_CODE, Validator.getAns(), 6));						// 152-157
		msg.add(new StreamFormatterFieldFixed("pos terminal capability", Validator.getAns(), 1));			// 158
		msg.add(new StreamFormatterFieldFixed(Field.INTL_FEE_IND, Validator.getAns(), 1));					// 159
		msg.add(new StreamFormatterFieldFixed(Field.CARDHOLDER_ID_METHOD, Validator.getAns(), 1));			// 160
		msg.add(new StreamFormatterFieldFixed("collection only flag", Validator.getAns(), 1));				// 161
		msg.add(new StreamFormatterFieldFixed(Field.POS_ENTRY_MODE, Validator.getAns(), 2));					// 162-163
		msg.add(new StreamFormatterFieldFixed(Field.CENTRAL_PROC_DATE, Validator.getN(), 4));				// 164-167
		msg.add(new StreamFormatterFieldFixed(Field.REIMBURSEMENT_ATTR, Validator.getAns(), 1));				// 168

		stream = msg;
	}

	/**
	 * Hands the shared formatter and the 168-character size to StreamMessage; no per-instance
	 * layout is built.
	 */
	public Tcr0()
	{
		super(MAX_SIZE, stream);
	}

	/**
	 * A record shorter than MAX_SIZE after offset (trailing spaces cut off) is padded with spaces
	 * first. A format error names this class in detail 0 of its event.
	 */
	public int fromMsg(byte[] msg, int offset) throws XStreamBase
	{
		// Compares MAX_SIZE with the bytes left after offset, not with the whole array. With a
		// 150-byte array and offset 0, 150 < 168, so the array is resized to 0 + 168 characters.
		// The target is offset + MAX_SIZE because the whole array, including anything before
		// offset, is resized. A record with 168 or more bytes after offset is parsed as it stands.
		if (msg.length - offset < MAX_SIZE)
			msg = Convert.getData(Convert.resize(Convert.getString(msg), offset + MAX_SIZE, ' ', true));
		try
		{
			// The caller gets whatever the inherited parse returns; this override adds only the
			// padding and the error tagging.
			return super.fromMsg(msg, offset);
		}
		catch (XStreamBase xsb)
		{
			// getClass() gives the runtime class, so a subclass instance is named rather than
			// Tcr0. The same exception object is then rethrown with its other details intact.
			xsb.getEventRecord().setDetail(0, this.getClass().getName());
			throw xsb;
		}
	}

	/**
	 * Each field is known to the layout only by the string passed to its formatter, so changing a
	 * constant's text renames that field. Fields added with a literal name, such as component
	 * sequence or settlement flag, have no constant here.
	 */
	public static class Field
	{
		public static final String TRANSACTION_CODE = "transaction code";
		public static final String CODE_QUALIFIER = "code qualifier";
		public static final String ACCOUNT_NUMBER = "account number";
		public static final String FLOOR_LIMIT_IND = "floor limit indicator";
		public static final String CRB_EXCEPTION = "crb exception file indicator";
		public static final String PCAS_IND = "pcas indicator";
		public static final String FORMAT_CODE = "format code";
		public static final String BIN = "bin";
		public static final String DATE = "date";
		public static final String FILM_LOCATOR = "film locator";
		public static final String CHECK_DIGIT = "check digit";
		public static final String ACQUIRER_BUSS_ID = "acquirer business id";
		public static final String PURCHASE_DATE = "purchase date";
		public static final String DESTINATION_AMOUNT = "destination amount";
		public static final String DESTINATION_CURRENCY_CODE = "destination currency code";
		public static final String SOURCE_AMOUNT = "source amount";
		public static final String SOURCE_CURRENCY_CODE = "source currency code";
		public static final String MERCHANT_NAME = "merchant name";
		public static final String MERCHANT_CITY = "merchant city";
		public static final String MERCHANT_COUNTRY_CODE = "merchant country code";
		public static final String MERCHANT_CATEGORY_CODE = "merchant category code";
		public static final String MERCHANT_ZIP_CODE = "merchant zip code";
		public static final String MERCHANT_STATE_CODE = "merchant state code";
		public static final String REQ_PAYMENT_SERVICE = "requested payment service";
		public static final String RESERVED = "reserved";
		public static final String USAGE_CODE = "usage code";
		public static final String REASON_CODE = "reason code";
		public static final String AUTH_CHARACTERISTICS = "authorization characteristics indicator";
		public static final String AUTH_CODE = "authorization code";
		public static final String INTL_FEE_IND = "international fee indicator";
		public static final String CARDHOLDER_ID_METHOD = "cardholder id method";
		public static final String POS_ENTRY_MODE = "pos entry mode";
		public static final String CENTRAL_PROC_DATE = "central processing date";
		public static final String REIMBURSEMENT_ATTR = "reimbursement attribute";
	}
}
