/*
 * Describes the echo data on the source side as sixteen fields, fourteen fixed-width and two
 * variable, in a formatter built once at class load and shared by every instance. Callers set
 * fields by name with putField, and toMsg packs them in the order the formatter lists them.
 * fromMsg parses packed bytes back in that same order. The main method fills every field, prints
 * the object, packs it, and unpacks the result into the same instance.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * The message passed on the network by the echo device layer
 * 
 */
public final class EchoDataSource extends StreamMessage
{
	/** Messages */
	static private IStreamFormatter stream;
	/**
	 * The fourteen fixed widths sum to 76. Adding the variable limits of 15 and 12 gives 103,
	 * against this limit of 104.
	 */
	static private final int MAX_SIZE = 104;

	/** Field names for echo data */
	static public final class Field
	{
		/**
		 * Processing code
		 */
		static public final String PROC_CODE = new String("Processing code");
		/**
		 * Amount Settlement
		 */
		static public final String AMOUNT_SETTLEMENT = new String("Amount Settlement");
		/**
		 * Conversion rate, Settlement
		 */
		static public final String CONV_RATE_SETTLEMENT = new String("Conversion rate, Settlement");
		/**
		 * Date, settlement
		 */
		static public final String DATE_SETTLEMENT = new String("Date, settlement");
		/**
		 * Primary account number country code
		 */
		static public final String PRIM_ACCOUNT_NO_COUNTRY_CODE = new String("Primary account number country code");
		/**
		 * Retrieval reference number
		 */
		static public final String RET_REF_NO = new String("Retrieval reference number");
		/**
		 * Card acceptor terminal id flag
		 */
		static public final String CARD_ACCEPTOR_TERM_ID_FLAG = new String("Card acceptor terminal id flag");
		/**
		 * Currency code, Settlement
		 */
		static public final String CURRENCY_CODE_SETTLEMENT = new String("Currency code, Settlement");
		/**
		 * Inf data flag
		 */
		static public final String INF_DATA_FLAG = new String("Inf data flag");
		/**
		 * Additional data flag
		 */
		static public final String ADDITIONAL_DATA_FLAG = new String("Additional data flag");
		/**
		 * Record data flag
		 */
		static public final String RECORD_DATA_FLAG = new String("Record data flag");
		/**
		 * Amount Transaction
		 */
		static public final String AMOUNT_TRANSACTION = new String("Amount Transaction");
		/**
		 * Amount Transaction Fee
		 */
		static public final String AMOUNT_TRAN_FEE = new String("Amount Transaction Fee");
		/**
		 * Currency code, Cardholder Billing
		 */
		static public final String CURRENCY_CODE_CARDHOLDER_BILLING = new String("Currency code, Cardholder Billing");
		/**
		 * Network Data
		 */
		static public final String NETWORK_DATA = new String("Network Data");
		/**
		 * Advice Date Time
		 */
		static public final String ADVICE_DATE_TIME = new String("Advice Date Time");

	}

	/** Formatter */
	static
	{
		StreamFormatterContainer echo = new StreamFormatterContainer();

		// Positions in the packed text follow these add calls, not the declaration order in Field.
		// ADDITIONAL_DATA_FLAG and ADVICE_DATE_TIME come before RECORD_DATA_FLAG here, and
		// INF_DATA_FLAG sits between AMOUNT_TRAN_FEE and the cardholder billing currency code.
		echo.add( new StreamFormatterFieldFixed( Field.PROC_CODE, Validator.getN(), 6, ' ', true, true));
		echo.add( new StreamFormatterFieldFixed( Field.AMOUNT_SETTLEMENT, Validator.getN(), 12, ' ', true, true));
		echo.add( new StreamFormatterFieldFixed( Field.CONV_RATE_SETTLEMENT, Validator.getN(), 8, ' ', true, true));
		echo.add( new StreamFormatterFieldFixed( Field.DATE_SETTLEMENT, Validator.getN(), 4, ' ', true, true));
		echo.add( new StreamFormatterFieldFixed( Field.PRIM_ACCOUNT_NO_COUNTRY_CODE, Validator.getN(), 3, ' ', true, true));
		echo.add( new StreamFormatterFieldFixed( Field.RET_REF_NO, Validator.getAns(), 12, ' ', true, true));
		echo.add( new StreamFormatterFieldFixed( Field.CARD_ACCEPTOR_TERM_ID_FLAG, Validator.getN(), 1, ' ', true, true));
		echo.add( new StreamFormatterFieldFixed( Field.CURRENCY_CODE_SETTLEMENT, Validator.getN(), 3, ' ', true, true));
		echo.add( new StreamFormatterFieldFixed( Field.ADDITIONAL_DATA_FLAG, Validator.getN(), 1, ' ', true, true));
		// A variable field in the middle of the layout, capped at 15 characters and given false
		// and '|' where NETWORK_DATA gives true. The position of every later field depends on how
		// much of this one is used.
		echo.add( new StreamFormatterFieldVar  ( Field.ADVICE_DATE_TIME, Validator.getAns(), 15, false, '|'));
		echo.add( new StreamFormatterFieldFixed( Field.RECORD_DATA_FLAG, Validator.getN(), 1, ' ', true, true));
		echo.add( new StreamFormatterFieldFixed( Field.AMOUNT_TRANSACTION, Validator.getN(), 12, ' ', true, true));
		// The transaction fee is checked as ans rather than numeric, so a leading letter is
		// allowed, as in the test value "C00000100".
		echo.add( new StreamFormatterFieldFixed( Field.AMOUNT_TRAN_FEE, Validator.getAns(), 9, ' ', true, true));
		echo.add( new StreamFormatterFieldFixed( Field.INF_DATA_FLAG, Validator.getN(), 1, ' ', true, true));
		echo.add( new StreamFormatterFieldFixed( Field.CURRENCY_CODE_CARDHOLDER_BILLING, Validator.getN(), 3, ' ', true, true));
		// The last field, holding up to 12 characters; the test value "000011" uses 6.
		echo.add( new StreamFormatterFieldVar  ( Field.NETWORK_DATA		, Validator.getAns(), 12, true));
		
		stream = echo;
	}

	/**
	 * creates an empty Echo Data element
	 */
	public EchoDataSource()
	{
		super(MAX_SIZE, stream);
	}

	
	/**
	 * main
	 * 
	 * @param args
	 */
	static public void main(String[] args)
	{

		EchoDataSource echo = new EchoDataSource();

		echo.putField(Field.PROC_CODE, "300100");
		// Amounts are given as twelve zero-padded digits to fill their fixed numeric width.
		echo.putField(Field.AMOUNT_SETTLEMENT, "000000002000");
		echo.putField(Field.CONV_RATE_SETTLEMENT, "69972522");
		echo.putField(Field.DATE_SETTLEMENT, "1231");
		echo.putField(Field.PRIM_ACCOUNT_NO_COUNTRY_CODE, "710");
		echo.putField(Field.RET_REF_NO, "123456789012");
		echo.putField(Field.CARD_ACCEPTOR_TERM_ID_FLAG, "1");
		echo.putField(Field.CURRENCY_CODE_SETTLEMENT, "710");
		echo.putField(Field.INF_DATA_FLAG, "1");
		echo.putField(Field.ADDITIONAL_DATA_FLAG, "1");
		// Fifteen characters, the full limit of this variable field.
		echo.putField(Field.ADVICE_DATE_TIME, "R15101203080915");
		echo.putField(Field.RECORD_DATA_FLAG, "1");
		echo.putField(Field.AMOUNT_TRANSACTION, "000000002000");
		echo.putField(Field.AMOUNT_TRAN_FEE, "C00000100");
		echo.putField(Field.CURRENCY_CODE_CARDHOLDER_BILLING, "710");
		echo.putField(Field.NETWORK_DATA, "000011");

		System.out.print("EchoDataSource :");
		System.out.println(echo);

		try
		{
			System.out.println("Packed:");
			System.out.println(Convert.getString(echo.toMsg()));
		}
		catch (XBelvidor x)
		{
			System.out.println(x);
		}

		try
		{
			System.out.println("Unpacked:");
			// Round trip on the same instance: the output of toMsg is parsed back in, so the
			// second printout should match the first if packing and unpacking agree.
			echo.fromMsg(echo.toMsg());
			System.out.println(echo);
		}
		catch (XBelvidor x)
		{
			System.out.println(x);
		}
	}

}
