/*
 * Describes the 168-character TCR0 of a TC 52 request for copy as a fixed-width layout and reads
 * it from bytes. A static block builds one formatter in record order, shared by all instances and
 * passed with MAX_SIZE to StreamMessage by the constructor. fromMsg pads a short record with
 * spaces before the inherited parse. On a format error it records the class name in the exception
 * and rethrows it. Field supplies the names of most of the fields.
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
 * The Base II TCR0 of a request for copy (TC 52): 168 fixed characters. The acquirer reference number
 * (positions 24-46) is read as its five parts.
 */
public class Tcr0ForTc52 extends StreamMessage
{
	/**
	 * The widths in the static block add up to 168.
	 */
	static final int MAX_SIZE = 168;

	/**
	 * Built once by the static block and shared by every instance of this class.
	 */
	protected static IStreamFormatter stream;

	static
	{
		// Offsets come from the running sum of the widths added so far, so a change in one width
		// moves every later field and breaks the 168 total.
		StreamFormatterContainer msg = new StreamFormatterContainer();

		// The add order is the byte order of the record; the comment gives the 1-based position.
		msg.add(new StreamFormatterFieldFixed(Field.TRANSACTION_CODE, Validator.getN(), 2));					// 1-2
		msg.add(new StreamFormatterFieldFixed("code qualifier", Validator.getN(), 1));						// 3
		msg.add(new StreamFormatterFieldFixed("component sequence", Validator.getN(), 1));					// 4
		// Account number (16) and its extension (3) take 5-23. As a result, the acquirer reference
		// number starts at 24, three positions earlier than the 27 of the draft TCR0.
		msg.add(new StreamFormatterFieldFixed(Field.ACCOUNT_NUMBER, Validator.getAns(), 16));				// 5-20
		msg.add(new StreamFormatterFieldFixed("account number extension", Validator.getAns(), 3));			// 21-23
		// The acquirer reference number is read as five fields, 1+6+4+11+1 = 23 characters at
		// 24-46. No field holds it whole, so the full number must be assembled from the five.
		msg.add(new StreamFormatterFieldFixed(Field.FORMAT_CODE, Validator.getAns(), 1));					// 24
		msg.add(new StreamFormatterFieldFixed(Field.BIN, Validator.getN(), 6));								// 25-30
		msg.add(new StreamFormatterFieldFixed(Field.DATE, Validator.getN(), 4));								// 31-34
		msg.add(new StreamFormatterFieldFixed(Field.FILM_LOCATOR, Validator.getAns(), 11));					// 35-45
		msg.add(new StreamFormatterFieldFixed(Field.CHECK_DIGIT, Validator.getAns(), 1));					// 46
		msg.add(new StreamFormatterFieldFixed(Field.ACQ_BUSINESS_ID, Validator.getAns(), 8));				// 47-54
		msg.add(new StreamFormatterFieldFixed(Field.PURCHASE_DATE, Validator.getN(), 4));					// 55-58
		// One 12-character transaction amount with its 3-character currency at 71-73, rather than
		// the destination and source pair of the draft TCR0.
		msg.add(new StreamFormatterFieldFixed(Field.TRAN_AMOUNT, Validator.getN(), 12));						// 59-70
		msg.add(new StreamFormatterFieldFixed(Field.TRAN_CURRENCY_CODE, Validator.getAns(), 3));				// 71-73
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_NAME, Validator.getAns(), 25));					// 74-98
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_CITY, Validator.getAns(), 13));					// 99-111
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_COUNTRY_CODE, Validator.getAns(), 3));			// 112-114
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_CATEGORY_CODE, Validator.getAns(), 4));			// 115-118
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_ZIP_CODE, Validator.getAns(), 5));				// 119-123
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_STATE_CODE, Validator.getAns(), 3));			// 124-126
		// Issuer control number (127-135) and request reason code (136-137) both have constants in
		// Field.
		msg.add(new StreamFormatterFieldFixed(Field.ISSUER_CONTROL_NO, Validator.getAns(), 9));				// 127-135
		msg.add(new StreamFormatterFieldFixed(Field.REQUEST_REASON_CODE, Validator.getAns(), 2));			// 136-137
		msg.add(new StreamFormatterFieldFixed("settlement flag", Validator.getAns(), 1));					// 138
		msg.add(new StreamFormatterFieldFixed("national reimbursement fee", Validator.getAns(), 12));		// 139-150
		msg.add(new StreamFormatterFieldFixed("atm account selection", Validator.getAns(), 1));				// 151
		msg.add(new StreamFormatterFieldFixed("retrieval request id", Validator.getAns(), 12));				// 152-163
		// Central processing date (164-167) and the reimbursement attribute (168) end the record
		// at exactly MAX_SIZE.
		msg.add(new StreamFormatterFieldFixed(Field.CENTRAL_PROCESSING_DATE, Validator.getN(), 4));			// 164-167
		msg.add(new StreamFormatterFieldFixed(Field.REIMBURSEMENT_ATTR, Validator.getAns(), 1));				// 168

		stream = msg;
	}

	public Tcr0ForTc52()
	{
		super(MAX_SIZE, stream);
	}

	/**
	 * A record shorter than MAX_SIZE after offset (trailing spaces cut off) is padded with spaces
	 * first. A format error names this class in detail 0 of its event.
	 */
	public int fromMsg(byte[] msg, int offset) throws XStreamBase
	{
		// Only the bytes after offset are compared. With a 100-byte array and offset 0, 100 < 168,
		// so the whole array is resized to 168 characters. The text comes back as bytes before
		// parsing.
		if (msg.length - offset < MAX_SIZE)
			msg = Convert.getData(Convert.resize(Convert.getString(msg), offset + MAX_SIZE, ' ', true));
		try
		{
			return super.fromMsg(msg, offset);
		}
		catch (XStreamBase xsb)
		{
			// The runtime class name goes into detail 0 of the caught exception, and that same
			// exception is rethrown.
			xsb.getEventRecord().setDetail(0, this.getClass().getName());
			throw xsb;
		}
	}

	/**
	 * Constants for most field names. Fields added with literals, such as retrieval request id or
	 * national reimbursement fee, have none here.
	 */
	public static class Field
	{
		public static final String TRANSACTION_CODE = "transaction code";
		public static final String ACCOUNT_NUMBER = "account number";
		public static final String FORMAT_CODE = "format code";
		public static final String BIN = "bin";
		public static final String DATE = "date";
		public static final String FILM_LOCATOR = "film locator";
		public static final String CHECK_DIGIT = "check digit";
		public static final String ACQ_BUSINESS_ID = "acquirer business id";
		public static final String PURCHASE_DATE = "purchase date";
		public static final String TRAN_AMOUNT = "transaction amount";
		public static final String TRAN_CURRENCY_CODE = "transaction currency code";
		public static final String MERCHANT_NAME = "merchant name";
		public static final String MERCHANT_CITY = "merchant city";
		public static final String MERCHANT_COUNTRY_CODE = "merchant country code";
		public static final String MERCHANT_CATEGORY_CODE = "merchant category code";
		public static final String MERCHANT_ZIP_CODE = "merchant zip code";
		public static final String MERCHANT_STATE_CODE = "merchant state code";
		public static final String ISSUER_CONTROL_NO = "issuer control number";
		public static final String REQUEST_REASON_CODE = "request reason code";
		public static final String CENTRAL_PROCESSING_DATE = "central processing date";
		public static final String REIMBURSEMENT_ATTR = "reimbursement attribute";
	}
}
