package belvidor.core.currency;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.CurrencyCurrencyZeroRate;
import belvidor.core.util.XBelvidor;

/**
 * The <code>XCurrencyZeroRate</code> exception is thrown when a currency
 * rate is zero.
 * 
 */
public class XCurrencyZeroRate extends XBelvidor {

	/**
	 * Creates a <code>XCurrencyZeroRate</code> instance.
	 * 
	 * @param currency_code
	 *            the currency code of the currency.
	 */
	public XCurrencyZeroRate(String currency_code) {
		// The code serves as both the event detail and the exception detail, so both name the same
		// zero-rate currency.
		final AEventRecord event;

		final String[] detail = {
			currency_code
		};

		event = new CurrencyCurrencyZeroRate(detail);
		init(event.getEventId(), detail, null);
		super.setEventRecord(event);
	}
}
