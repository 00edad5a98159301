package belvidor.core.currency;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.CurrencyCurrencyCodeNotFound;
import belvidor.core.util.XBelvidor;

/**
 * The <code>XCurrencyNotFound</code> exception is thrown when a currency does
 * not exist or could not be found.
 * 
 */
public class XCurrencyNotFound extends XBelvidor {

	/**
	 * Creates a <code>XCurrencyNotFound</code> instance.
	 * 
	 * @param currency_code
	 *            the currency code of the currency.
	 */
	public XCurrencyNotFound(String currency_code) {
		// The code serves as both the event detail and the exception detail, so the message and
		// the recorded event name the same currency.
		final AEventRecord event;

		final String[] detail = {
			currency_code
		};

		event = new CurrencyCurrencyCodeNotFound(detail);
		init(event.getEventId(), detail, null);
		super.setEventRecord(event);
	}
}
