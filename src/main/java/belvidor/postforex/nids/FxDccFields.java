/*
 * Copies foreign-exchange and cardholder-billing amounts, rates, currencies and dates between an
 * Iso8583Post's numbered fields and its structured data. fillToTmMsgStructuredDataFields mirrors
 * set fields into structured data under the keys in StructuredDataKeys.
 * fillFromTmMsgFieldsFromScenario fills message fields from an FxDccScenario through
 * setupFieldIfNotPresent, so values already in the message win. The key strings match the literals
 * FxDccSingleAmountAuth reads and removes.
 */
package belvidor.postforex.nids;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.XBelvidor;

public class FxDccFields
{
	/**
	 * Ensures that any FX related fields set in the message are also set in the structured data element.<br>
	 * @param msg
	 * @throws XBelvidor
	 */
	static public void fillToTmMsgStructuredDataFields (Iso8583Post msg)
		throws XBelvidor
	{
		// When the message has no structured data, an empty one is built here and attached by the
		// final putStructuredData call.
		StructuredData stdata = msg.getStructuredData();
		if (stdata == null)
		{
			stdata = new StructuredData();
		}

		String settle_amount = msg.getField (5);
		String settle_conv_rate = msg.getField (9);
		String settle_fee = msg.getField (29);
		String settle_currency = msg.getField (50);

		String conv_date = msg.getField(16);

		String card_amount = msg.getField (6);
		String card_fee = msg.getField (8);
		String card_currency = msg.getField (51);
		String card_conv_rate = msg.getField (10);

		// Each key is written only when its field is set, so an absent field leaves any existing
		// entry for that key unchanged.
		if (settle_amount != null)
		{
			stdata.put (FxDccFields.StructuredDataKeys._005_AMOUNT_SETTLE,settle_amount);
		}

		if (settle_fee != null)
		{
			stdata.put (FxDccFields.StructuredDataKeys._029_AMOUNT_SETTLE_FEE, settle_fee);
		}

		if (settle_currency != null)
		{
			stdata.put (StructuredDataKeys._050_CURRENCY_CODE_SETTLE, settle_currency);
		}

		if (settle_conv_rate != null)
		{
			stdata.put (FxDccFields.StructuredDataKeys._009_CONV_RATE_SETTLE, settle_conv_rate);
		}

		if (conv_date != null)
		{
			stdata.put (FxDccFields.StructuredDataKeys._016_DATE_CONV, conv_date);
		}

		if (card_amount != null)
		{
			stdata.put (FxDccFields.StructuredDataKeys._006_AMOUNT_CARDHOLDER_BILL, card_amount);
		}

		if (card_fee != null)
		{
			stdata.put (FxDccFields.StructuredDataKeys._008_AMOUNT_CARDHOLDER_BILL_FEE, card_fee);
		}

		if (card_currency != null)
		{
			stdata.put (StructuredDataKeys._051_CURRENCY_CODE_BILL, card_currency);
		}

		if (card_conv_rate != null)
		{
			stdata.put (FxDccFields.StructuredDataKeys._010_CONV_RATE_CARDHOLDER_BILL, card_conv_rate);
		}

		// Stores the possibly new structured data back on the message, so a container created
		// above actually reaches it.
		msg.putStructuredData (stdata);
	}

	/**
	 * Reads the scenario's protected fields through same-package access, so the scenario should
	 * already be populated by determine before this call. Fields 31 and 100 are filled here too,
	 * although fillToTmMsgStructuredDataFields does not mirror them.
	 */
	public static void fillFromTmMsgFieldsFromScenario (FxDccScenario scenario, Iso8583Post msg)
		throws XBelvidor
	{
		setupFieldIfNotPresent (msg, 5,scenario.settle_amount);

		setupFieldIfNotPresent (msg, 9,scenario.settle_conv_rate);

		setupFieldIfNotPresent (msg, 16,scenario.settle_conv_date);

		setupFieldIfNotPresent (msg, 29,scenario.settle_fee);

		setupFieldIfNotPresent (msg, 31,scenario.settle_proc_fee);

		setupFieldIfNotPresent (msg, 50,scenario.settle_currency);

		// card holder fields
		setupFieldIfNotPresent (msg, 6,scenario.card_amount);

		setupFieldIfNotPresent (msg, 10,scenario.card_conv_rate);

		setupFieldIfNotPresent (msg, 51,scenario.card_currency);

		setupFieldIfNotPresent (msg, 8,scenario.card_fee);

		// receiving institution code
		setupFieldIfNotPresent (msg, 100,scenario.receiving_institution_id);
	}

	/**
	 * Writes only when the bit is unset and the value is non-null. For example, if field 5 already
	 * holds 000000012345, the scenario's settle_amount is ignored, and a null value never clears a
	 * field.
	 */
	private static void setupFieldIfNotPresent (Iso8583Post msg, int bit, String value)
		throws XBelvidor
	{
		if (! msg.isFieldSet (bit))
		{
			if (value != null)
			{
				msg.putField (bit, value);
			}
		}
	}

	/**
	 * Each key begins with its three-digit ISO field number, for example 050_CURRENCY_CODE_SETTLE
	 * for field 50.
	 */
	public static class StructuredDataKeys
	{
		public final static String POST_FOREX_CONVERSION = "PostForexConversion";

		public final static String _004_TRANSACTION_AMOUNT = "004_TRANSACTION_AMOUNT";
		public final static String _005_AMOUNT_SETTLE = "005_AMOUNT_SETTLE";
		public final static String _006_AMOUNT_CARDHOLDER_BILL = "006_AMOUNT_CARDHOLDER_BILL";
		public final static String _008_AMOUNT_CARDHOLDER_BILL_FEE = "008_AMOUNT_CARDHOLDER_BILL_FEE";
		public final static String _009_CONV_RATE_SETTLE = "009_CONV_RATE_SETTLE";
		public final static String _010_CONV_RATE_CARDHOLDER_BILL = "010_CONV_RATE_CARDHOLDER_BILL";
		public final static String _016_DATE_CONV = "016_DATE_CONV";
		public final static String _029_AMOUNT_SETTLE_FEE = "029_AMOUNT_SETTLE_FEE";
		public final static String _031_AMOUNT_SETTLE_PROC_FEE = "031_AMOUNT_SETTLE_PROC_FEE";
		public final static String _049_CURRENCY_CODE_TRANS = "049_CURRENCY_CODE_TRANS";
		public final static String _050_CURRENCY_CODE_SETTLE = "050_CURRENCY_CODE_SETTLE";
		public final static String _051_CURRENCY_CODE_BILL = "051_CURRENCY_CODE_BILL";
	}

	public static class PostForexConversionOptions
	{
		public final static String SCHEME = "Scheme";
	}
}
