/*
 * Describes the Base II retention data as one fixed-width record of 23 alphanumeric fields, 127
 * characters in all, packed and unpacked by the StreamMessage base. A single formatter is built at
 * class load by pairing each Field name with a width, and every instance shares it. The Field
 * constants are the names the formatter knows each field by.
 */
package belvidor.visabase12;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

/**
 * The Base II retention data the incoming file paths collect from the TCRs of one transaction. Each
 * field keeps the width of the TCR field it comes from; an unset field packs as spaces.
 */
public final class RetentionData extends StreamMessage
{
	/**
	 * The sum of the widths in the static block.
	 */
	private static final int MAX_SIZE = 127;

	private static IStreamFormatter stream;

	static
	{
		String[] names = {Field.REIMBURSEMENT_ATTR, Field.USAGE_CODE, Field.REQ_PAYMENT_SERVICE, Field.PCAS_IND,
			Field.INTL_FEE_IND, Field.FLOOR_LIMIT_IND, Field.CRB_EXCEPTION, Field.AUTH_CHARACTERISTICS,
			Field.ACQUIRER_BUSS_ID, Field.TRANSACTION_ID, Field.SP_CHARGE_BACK_IND, Field.SPECIAL_COND_IND_1,
			Field.SPECIAL_COND_IND_2, Field.PURCHASE_ID, Field.PURCHASE_ID_FORMAT, Field.MULTIPLE_CLEARING_SEQ,
			Field.MEMBER_MSG, Field.MAIL_TEL_IND, Field.DOC_IND, Field.DEBIT_PRODUCT_CODE, Field.CHARGE_BACK_RIGHTS,
			Field.CHARGE_BACK_REF, Field.AVS_RESP_CODE};
		// Names and widths are matched by index, so both arrays must keep the same length and
		// order. Changing a width means changing MAX_SIZE too. For example, the member message of
		// width 50 follows 62 characters of earlier fields and so fills positions 62 to 111.
		int[] widths = {1, 1, 1, 1, 1, 1, 1, 1, 8, 15, 1, 1, 1, 25, 1, 2, 50, 1, 1, 4, 2, 6, 1};

		// The order of the adds is the packed order.
		StreamFormatterContainer retention_data = new StreamFormatterContainer();
		for (int i = 0; i < names.length; i++)
			retention_data.add(new StreamFormatterFieldFixed(names[i], Validator.getAns(), widths[i], ' ', true, true));
		stream = retention_data;
	}

	/**
	 * Hands the shared formatter and the 127-character size to the base; nothing here is per
	 * instance.
	 */
	public RetentionData()
	{
		super(MAX_SIZE, stream);
	}

	/**
	 * These strings are the field names given to the formatter, so renaming one changes the name
	 * the field is known by.
	 */
	public static final class Field
	{
		public static final String REIMBURSEMENT_ATTR = "Reimbursement attribute";
		public static final String USAGE_CODE = "Usage code";
		public static final String REQ_PAYMENT_SERVICE = "Requested payment service";
		public static final String PCAS_IND = "PCAS indicator";
		public static final String INTL_FEE_IND = "International fee indicator";
		public static final String FLOOR_LIMIT_IND = "Floor limit indicator";
		public static final String CRB_EXCEPTION = "CRB exception file indicator";
		public static final String AUTH_CHARACTERISTICS = "Authorisation characteristics";
		public static final String ACQUIRER_BUSS_ID = "Acquirer business id";
		public static final String TRANSACTION_ID = "Transaction id";
		public static final String SP_CHARGE_BACK_IND = "Special chargeback indicator";
		public static final String SPECIAL_COND_IND_1 = "Special condition indicator 1";
		public static final String SPECIAL_COND_IND_2 = "Special condition indicator 2";
		public static final String PURCHASE_ID = "Purchase identifier";
		public static final String PURCHASE_ID_FORMAT = "Purchase identifier format";
		public static final String MULTIPLE_CLEARING_SEQ = "Multiple clearing sequence nr";
		public static final String MEMBER_MSG = "Member message text";
		public static final String MAIL_TEL_IND = "Mail telephone indicator";
		public static final String DOC_IND = "Documentation indicator";
		public static final String DEBIT_PRODUCT_CODE = "Debit product code";
		public static final String CHARGE_BACK_RIGHTS = "Chargeback rights indicator";
		public static final String CHARGE_BACK_REF = "Chargeback reference nr";
		public static final String AVS_RESP_CODE = "Address verification result code";
	}
}
