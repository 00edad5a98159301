/*
 * One validated rate of a given type between a currency and a base currency. The constructor is
 * protected, so instances are made only inside the package. Construction throws
 * XInvalidPostForexCurrencyRecordParams when the rate is exactly zero, when the type is null or
 * not BUY or SELL after trimming, or when either code is null or not three characters after
 * trimming. The type is stored trimmed and the codes are stored untrimmed, and the object has no
 * setters.
 */
package belvidor.postforex.api;

import belvidor.postforex.eventrecorder.events.InterfaceContext;

/**
 *Represents a currency code record as seen by the PostForex API.
 *@see PostForexRatesTable
 */


public class PostForexCurrencyRate
{
	protected float rate;
	protected String type = null;
	protected String currency_code = null;
	protected String base_currency_code = null;

	protected PostForexCurrencyRate(float rate, String type, String currency_code, String base_currency_code) throws XInvalidPostForexCurrencyRecordParams
	{
		// Only an exact zero is rejected; negative rates pass.
		if(rate == 0)
			throw new XInvalidPostForexCurrencyRecordParams(new InterfaceContext("PostForex API"), new String[]{new Float(rate).toString(), type, currency_code, base_currency_code});
		else
			this.rate = rate;
			
		if(type != null)
		{
			if( (!PostForexInterface.Type._BUY.equals(type.trim())) && (!PostForexInterface.Type._SELL.equals(type.trim())) )
				throw new XInvalidPostForexCurrencyRecordParams(new InterfaceContext("PostForex API"), new String[]{new Float(rate).toString(), type, currency_code, base_currency_code});
			else
				this.type = new String(type.trim());
		}
		else
			throw new XInvalidPostForexCurrencyRecordParams(new InterfaceContext("PostForex API"), new String[]{new Float(rate).toString(), type, currency_code, base_currency_code});
		
		if(currency_code != null && base_currency_code != null)
		{
			// Length is checked on the trimmed value but the untrimmed value is kept: " USD"
			// passes the check and is stored with its leading space.
			if(currency_code.trim().length() != 3 || base_currency_code.trim().length() != 3 )
				throw new XInvalidPostForexCurrencyRecordParams(new InterfaceContext("PostForex API"), new String[]{new Float(rate).toString(), type, currency_code, base_currency_code});
			else
			{
				this.currency_code = new String(currency_code);
				this.base_currency_code = new String(base_currency_code);
			}
		}
		else
			throw new XInvalidPostForexCurrencyRecordParams(new InterfaceContext("PostForex API"), new String[]{new Float(rate).toString(), type, currency_code, base_currency_code});	

	}

	/**
	 * Returns the currency rate.
	 */	
	public float getRate()
	{
		return this.rate;
	}

	/**
	 * Returns the currency code.
	 */	
	public String getCurrencyCode()
	{
		return this.currency_code;
	}

	/**
	 * Returns the base currency code.
	 */	
	public String getBaseCurrencyCode()
	{
		return this.base_currency_code;
	}
	
	/**
	 * Returns the (PostForex API) type.
	 */
	
	public String getType()
	{
		return this.type;
	}
}
