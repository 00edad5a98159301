/*
 * Describes a fixed-length 15-byte identifier as an ordered stream of four fixed fields, so that a
 * StreamMessage can read or write it field by field. A static initializer builds one formatter
 * chain when the class loads, and every instance passes that shared chain to the base class
 * through its constructor. Field holds the names each formatter is built with.
 * FinancialNetworkCode lists three-character values that fit the network code field.
 */
package belvidor.visabase12;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

public class GatewayTransactionIdentifier extends StreamMessage
{

	// MAX_SIZE = Banknet Date(4) + Financial Network Code(3) + Banknet Reference Number(6) + Spaces(2)
	private static IStreamFormatter stream;
	private static final int MAX_SIZE = 15;

	public GatewayTransactionIdentifier()
	{
		// MAX_SIZE has to stay equal to the sum of the four fixed widths added in the static
		// block, or the declared size and the formatter chain will disagree.
		super(MAX_SIZE, stream);
	}

	static
	{
		// banknet_date field
		StreamFormatterContainer stream_formatter_container = new StreamFormatterContainer();

		// The three data fields accept alphanumeric text and apply no formatting; the last
		// argument is each field's fixed width.
		StreamFormatterFieldFixed banknet_date = new StreamFormatterFieldFixed(
			Field.BANKNET_DATE, FieldFormatter.getNone(), Validator.getAn(), 4);

		// financial_network_code

		StreamFormatterFieldFixed financial_network_code = new StreamFormatterFieldFixed(
			Field.FINANCIAL_NETWORK_CODE, FieldFormatter.getNone(),
			Validator.getAn(), 3);
		// banknet_ref_num field
		StreamFormatterFieldFixed banknet_ref_num = new StreamFormatterFieldFixed(
			Field.BANKNET_REF_NUM, FieldFormatter.getNone(), Validator.getAn(), 6);
		// spaces field, fixed to two spaces
		StreamFormatterFieldFixed spaces = new StreamFormatterFieldFixed(
			Field.SPACES, Convert.resize("", 2, ' ', true));

		// The add order is the wire order: the date sits at offset 0, the network code at 4, the
		// reference number at 7 and the spaces at 13, ending at 15.
		stream_formatter_container.add(banknet_date);
		stream_formatter_container.add(financial_network_code);
		stream_formatter_container.add(banknet_ref_num);
		stream_formatter_container.add(spaces);

		stream = stream_formatter_container;
	}

	/**
	 * These strings are the names the formatters above are built with, so they are what identifies
	 * each field.
	 */
	public static final class Field
	{
		public static final String BANKNET_DATE = "Banknet Date";
		public static final String FINANCIAL_NETWORK_CODE = "Financial Network Code";
		public static final String BANKNET_REF_NUM = "Banknet Reference Number";
		public static final String SPACES = "Spaces";
	}

	public static final class FinancialNetworkCode
	{
		/**
		 * Every value here is three characters long, matching the 3-byte financial network code
		 * field.
		 */
		public static final String MCB_MASTERCARD_BUSINESS_CORPORATE_CARD = "MCB";
		public static final String MCF_MASTERCARD_CORPORATE_FLEET_CARD = "MCF";
		public static final String MCP_MASTERCARD_CORPORATE_PURCHASING_CARD = "MCP";
		public static final String MIE_MASTERCARD_ELEC_COSNUMER_DEBIT_STUDENT_CARD = "MIE";
		public static final String MIS_MASTERCARD_DEBIT_STD_STUDENT_CARD = "MIS";

		public static final String MID_MASTERCARD_DEBIT_UNEMBOSSED_STUDENT_CARD = "MID";

		public static final String MIP_MASTERCARD_DEBIT_PREPAID_STUDENT_CARD = "MIP";
		public static final String MIA_MASTERCARD_UNEMBOSSED_PREPAID_STUDENT_CARD = "MIA";
		public static final String MIB_MASTERCARD_CREDIT_ELEC_STUDENT_CARD = "MIB";
		public static final String MIC_MASTERCARD_CREDIT_STD_STUDENT_CARD = "MIC";
		public static final String MIG_MASTERCARD_CREDIT_UNEMBOSSED_STUDENT_CARD = "MIG";
		public static final String MIH_MASTERCARD_ELEC_CONSUMER_NON_US_STUDENT_CARD = "MIH";
		public static final String MIJ_MASTERCARD_UNEMBOSSED_NON_US_STUDENT_CARD = "MIJ";
		public static final String MIK_MASTERCARD_ELEC_CONSUMER_PREPAID_NON_US_STUDENT_CARD = "MIK";
		public static final String MIL_MASTERCARD_UNEMBOSSED_PREPAID_NON_US_STUDENT_CARD = "MIL";
		public static final String MSS_MAESTRO_STUDENT_CARD = "MSS";
		public static final String MBK_MASTERCARD_BLACK = "MBK";
		public static final String MPB_MASTERCARD_UK_PREFERRED_BUSINESSCARD = "MPB";

		public static final String MHH_HSA_NON_SUBSTANTIATED = "MHH";

		public static final String MHS_HSA_SUBSTANTIATED = "MHS";

		public static final String MJC_HEALTHCARE_CREDIT_NON_SUBSTANTIATED = "MJC";

		public static final String MHP_HEALTHCARE_PREPAID_NON_TAX = "MHP";
	}

}
