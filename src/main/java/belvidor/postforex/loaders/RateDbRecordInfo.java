package belvidor.postforex.loaders;

import java.sql.Timestamp;

/**
 * This class provides a simple means of holding rate information that is to be
 * written to the database.
 */
public class RateDbRecordInfo
{
	
	//--------------------------------------------------------
	public RateDbRecordInfo()
	{ }

	//--------------------------------------------------------
    /**
     * The local rates profile
     */
    public String rates_profile   = "";

	//--------------------------------------------------------
    /**
     * The local/source currency. i.e. currency.code
     */
    public String currency_code   = "";

	//--------------------------------------------------------
    /**
     * currency.code for the destination currency.
     */
    public String local_currency_code = "";
	//--------------------------------------------------------
    /**
     * The rate type
     */
    public String type = "";

	//--------------------------------------------------------
    /**
     * The rate
     */
    public double rate = 0;

	//--------------------------------------------------------
    /**
     * The external entry time
     */
    public Timestamp external_entry	= null;
    
	//--------------------------------------------------------
    /**
     * The internal entry time
     */
    public Timestamp internal_entry	= null;

	//--------------------------------------------------------
	/**
	 * check if this record is valid, or not
	 * 
	 * A record is not valid when it has no currency code or a negative rate.
	 *  
	 * @return true the data is valid
	 * @return false the data is not valid
	 */
	public boolean isValid()
	{
		// The fields start as empty strings, so currency_code is only null if it was set to null.
		if (currency_code == null)
		{
			return false;
		}
		// Zero passes this check. Only a negative rate is rejected.
		if (rate < 0)
		{
			return false;
		}
		return true;
	}

	//--------------------------------------------------------
	/**
	 * clones this object
	 * 
	 * @return Object a clone of this object.
	 * @throws CloneNotSupportedException
	 */
	protected Object clone()
		throws CloneNotSupportedException
	{
		// Every field is copied into a new object, and the timestamps are new Timestamp objects,
		// so changing the copy leaves this record unchanged.
		RateDbRecordInfo record = new RateDbRecordInfo();
		record.rates_profile        = rates_profile;
		record.currency_code        = currency_code;
		record.local_currency_code  = local_currency_code;
		record.type                 = type;
		record.rate                 = rate;
		// Both timestamps must be non-null, or this throws a NullPointerException.
		record.external_entry       = new Timestamp(external_entry.getTime());
		record.internal_entry       = new Timestamp(internal_entry.getTime());
		return record;
	}
}
