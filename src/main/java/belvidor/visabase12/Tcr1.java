/*
 * Describes the 168-character TCR1 of a Base II draft record as a fixed-width layout and parses it
 * from bytes. The static block builds one shared formatter in record order, and the constructor
 * passes it, with MAX_SIZE, to StreamMessage. fromMsg pads a short record with spaces before the
 * inherited parse and tags a format error with the class name before rethrowing. Every field after
 * the 4-character header is validated with getAns.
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
 * The Base II TCR1 (additional data) of a draft record: 168 fixed characters.
 */
public class Tcr1 extends StreamMessage
{
	/**
	 * The widths in the static block add up to 168.
	 */
	static final int MAX_SIZE = 168;

	/**
	 * Built once by the static block and shared by every Tcr1 instance.
	 */
	protected static IStreamFormatter stream;

	static
	{
		// Starts with the same 4-character header as the TCR0 layouts (transaction code, code
		// qualifier and component sequence), but none of the three has a constant in Field here.
		StreamFormatterContainer msg = new StreamFormatterContainer();

		// The add order is the byte order of the record; the comment gives the 1-based position.
		msg.add(new StreamFormatterFieldFixed("transaction code", Validator.getN(), 2));						// 1-2
		msg.add(new StreamFormatterFieldFixed("code qualifier", Validator.getN(), 1));						// 3
		msg.add(new StreamFormatterFieldFixed("component sequence", Validator.getN(), 1));					// 4
		msg.add(new StreamFormatterFieldFixed(Field.BUSINESS_FORMAT_CODE, Validator.getAns(), 1));			// 5
		msg.add(new StreamFormatterFieldFixed(Field.TOKEN_ASSURANCE_LEVEL, Validator.getAns(), 2));			// 6-7
		msg.add(new StreamFormatterFieldFixed("reserved", Validator.getAns(), 9));							// 8-16
		msg.add(new StreamFormatterFieldFixed(Field.CHARGE_BACK_REF, Validator.getAns(), 6));				// 17-22
		msg.add(new StreamFormatterFieldFixed(Field.DOC_IND, Validator.getAns(), 1));						// 23
		// Member message text is one 50-character slot at 24-73; a longer message does not fit.
		msg.add(new StreamFormatterFieldFixed(Field.MEMBER_MSG, Validator.getAns(), 50));					// 24-73
		msg.add(new StreamFormatterFieldFixed(Field.SPECIAL_COND_IND_1, Validator.getAns(), 1));				// 74
		msg.add(new StreamFormatterFieldFixed(Field.SPECIAL_COND_IND_2, Validator.getAns(), 1));				// 75
		msg.add(new StreamFormatterFieldFixed(Field.FEE_PROGRAM_INDICATOR, Validator.getAns(), 3));			// 76-78
		msg.add(new StreamFormatterFieldFixed("issuer charge", Validator.getAns(), 1));						// 79
		// Named differently from the 9-character reserved field at 8-16, so no two fields in this
		// layout share a name.
		msg.add(new StreamFormatterFieldFixed("reserved 2", Validator.getAns(), 1));							// 80
		// Card acceptor id (15) and terminal id (8) take 81-103. The terminal id constant is
		// CARD_ACCEPTOR_TERM_ID, but its text is plain "terminal id", the same string Tcr0ForTc48
		// uses.
		msg.add(new StreamFormatterFieldFixed(Field.CARD_ACCEPTOR_ID_CODE, Validator.getAns(), 15));			// 81-95
		msg.add(new StreamFormatterFieldFixed(Field.CARD_ACCEPTOR_TERM_ID, Validator.getAns(), 8));			// 96-103
		msg.add(new StreamFormatterFieldFixed("national reimbursement fee", Validator.getAns(), 12));		// 104-115
		msg.add(new StreamFormatterFieldFixed(Field.MAIL_TEL_IND, Validator.getAns(), 1));					// 116
		msg.add(new StreamFormatterFieldFixed(Field.SP_CHARGE_BACK_IND, Validator.getAns(), 1));				// 117
		msg.add(new StreamFormatterFieldFixed("interface trace number", Validator.getAns(), 6));				// 118-123
		msg.add(new StreamFormatterFieldFixed(Field.CARDHOLDER_ACTIVATED_TERM, Validator.getAns(), 1));		// 124
		msg.add(new StreamFormatterFieldFixed("prepaid card indicator", Validator.getAns(), 1));				// 125
		msg.add(new StreamFormatterFieldFixed("service development field", Validator.getAns(), 1));			// 126
		msg.add(new StreamFormatterFieldFixed(Field.AVS_RESP_CODE, Validator.getAns(), 1));					// 127
		msg.add(new StreamFormatterFieldFixed(Field.AUTH_SOURCE_CODE, Validator.getAns(), 1));				// 128
		msg.add(new StreamFormatterFieldFixed(Field.PURCHASE_ID_FORMAT, Validator.getAns(), 1));				// 129
		msg.add(new StreamFormatterFieldFixed(Field.ATM_ACCOUNT_SELECTION, Validator.getAns(), 1));			// 130
		msg.add(new StreamFormatterFieldFixed(Field.INSTALLMENT_PMT_COUNT, Validator.getAns(), 2));			// 131-132
		// The purchase identifier is 25 characters at 133-157; its format indicator is a separate
		// one-character field at 129.
		msg.add(new StreamFormatterFieldFixed(Field.PURCHASE_ID, Validator.getAns(), 25));					// 133-157
		// Cashback is 9 characters, validated with getAns rather than getN like every field here
		// after the header.
		msg.add(new StreamFormatterFieldFixed(Field.CASH_BACK, Validator.getAns(), 9));						// 158-166
		msg.add(new StreamFormatterFieldFixed("chip condition code", Validator.getAns(), 1));				// 167
		msg.add(new StreamFormatterFieldFixed(Field.POS_ENVIRONMENT, Validator.getAns(), 1));				// 168

		stream = msg;
	}

	public Tcr1()
	{
		super(MAX_SIZE, stream);
	}

	/**
	 * A record shorter than MAX_SIZE after offset (trailing spaces cut off) is padded with spaces
	 * first. A format error names this class in detail 0 of its event.
	 */
	public int fromMsg(byte[] msg, int offset) throws XStreamBase
	{
		// Only the bytes after offset count. With offset 0 and 120 bytes, 120 < 168, so the whole
		// array is resized to 168 characters and converted back to bytes.
		if (msg.length - offset < MAX_SIZE)
			msg = Convert.getData(Convert.resize(Convert.getString(msg), offset + MAX_SIZE, ' ', true));
		try
		{
			return super.fromMsg(msg, offset);
		}
		catch (XStreamBase xsb)
		{
			// Writes the runtime class name into detail 0 of the caught exception, then rethrows
			// that same exception.
			xsb.getEventRecord().setDetail(0, this.getClass().getName());
			throw xsb;
		}
	}

	/**
	 * Constants for most field names. The 11 fields added with a literal name, such as interface
	 * trace number and chip condition code, have no constant, and changing a constant's text
	 * renames its field.
	 */
	public static class Field
	{
		public static final String BUSINESS_FORMAT_CODE = "business format code";
		public static final String TOKEN_ASSURANCE_LEVEL = "token assurance level";
		public static final String CHARGE_BACK_REF = "chargeback reference number";
		public static final String DOC_IND = "documentation indicator";
		public static final String MEMBER_MSG = "member message text";
		public static final String SPECIAL_COND_IND_1 = "special condition indicator 1";
		public static final String SPECIAL_COND_IND_2 = "special condition indicator 2";
		public static final String FEE_PROGRAM_INDICATOR = "fee program indicator";
		public static final String CARD_ACCEPTOR_ID_CODE = "card acceptor id";
		public static final String CARD_ACCEPTOR_TERM_ID = "terminal id";
		public static final String MAIL_TEL_IND = "mail telephone or electronic commerce indicator";
		public static final String SP_CHARGE_BACK_IND = "special chargeback indicator";
		public static final String CARDHOLDER_ACTIVATED_TERM = "cardholder activated terminal indicator";
		public static final String AVS_RESP_CODE = "avs response code";
		public static final String AUTH_SOURCE_CODE = "authorization source code";
		public static final String PURCHASE_ID_FORMAT = "purchase identifier format";
		public static final String ATM_ACCOUNT_SELECTION = "atm account selection";
		public static final String INSTALLMENT_PMT_COUNT = "installment payment count";
		public static final String PURCHASE_ID = "purchase identifier";
		public static final String CASH_BACK = "cashback";
		public static final String POS_ENVIRONMENT = "pos environment";
	}
}
