package belvidor.visabase12;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.IMessage;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.BitmapMessage;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.util.XBelvidor;

/**
 * Visa field 62, custom payment service fields: an 8-byte bitmap followed by subfields 62.1 to
 * 62.26. Numeric subfields are BCD, the others EBCDIC.
 */
public class CustomPaymentService extends BitmapMessage implements IMessage
{
	/**
	 * One shared table, built once and handed to every instance.
	 */
	private static Formatter[] custom_payment_service_formatters = null;

	static
	{
		// Subfield lengths 62.1 to 62.26, in characters; a negative length is a BCD subfield of
		// that many digits. 62.20, the merchant verification value, is 5 bytes kept as they are.
		int[] lengths = {1, -15, 4, 1, -2, 1, 26, -6, 1, -6, -2, -2, 1, -12, 1, 2, 15, 1, 2, 0, 4, 6, 2, 6, 1, 1};

		Formatter[] formatters = new Formatter[lengths.length + 1];
		formatters[0] = new Formatter(LengthFormatter.getNone(), FieldFormatter.getBitmap(FieldFormatter.getNone(), 8, false), Validator.getNone());
		for (int i = 0; i < lengths.length; i++)
		{
			if (lengths[i] < 0)
				formatters[i + 1] = new Formatter(LengthFormatter.getFixed(-lengths[i]), FieldFormatter.getBcd(), Validator.getN());
			else if (lengths[i] > 0)
				formatters[i + 1] = new Formatter(LengthFormatter.getFixed(lengths[i]), FieldFormatter.getEbcdic(), Validator.getAns());
		}
		formatters[20] = new Formatter(LengthFormatter.getFixed(5), FieldFormatter.getNone(), Validator.getNone());
		custom_payment_service_formatters = formatters;
	}

	public CustomPaymentService()
	{
		super(custom_payment_service_formatters);
	}

	/**
	 * Subfield 62.17 read as a gateway transaction identifier, or null when it is not set.
	 */
	public GatewayTransactionIdentifier getGatewayTransactionIdentifier() throws XBelvidor
	{
		if (!isFieldSet(17))
			return null;
		GatewayTransactionIdentifier gti = new GatewayTransactionIdentifier();
		gti.fromMsg(getField(17));
		return gti;
	}
}
