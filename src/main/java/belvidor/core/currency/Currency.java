package belvidor.core.currency;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;

import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;

/**
 * This class handles currency issues and information like exchange rates and convertion.
 */
public final class Currency
{	
	//==================================================================================
	//  CONSTANT DECLARATIONS 
	//==================================================================================
	
	/** The ISO 4217 currency code for the European Euro currency.*/
	public static final String EURO_CURRENCY_CODE = "978";
	
	/** Contains all of the EURO currencies. The key is the ISO 4217 currency code. */
	private static Hashtable euro_currencies = new Hashtable();
	
	/** Indicates if this Currency object is part of the Euro. */
	private boolean is_part_of_euro = false;
	
	/** ISO 4217 currency code. */
	private String currency_code;
	
	/** The currency name. */
	private String name = null;
	
	/** The currency alpha ISO 4217 code. */
	private String alpha_code = null;
	
	/** The currency rate. */
	private double rate;
	
	/*********************************************************************
	*  Initialise the static Euro Currency values.
	**********************************************************************/
	static 
	{
		// Codes are kept as three-character strings with leading zeros ("056", "040"), so a lookup
		// with "56" or "40" will not find the entry. The Euro code 978 itself is never added, so a
		// Currency for 978 has is_part_of_euro false.
		EuroCurrency euro_currency = null;
		euro_currency = new EuroCurrency("Deutsche Mark", "DEM", 1.95583);
		euro_currencies.put("280", euro_currency);
		euro_currency = new EuroCurrency("French Franc", "FRF", 6.55957);
		euro_currencies.put("250", euro_currency);
		euro_currency = new EuroCurrency("Italian Lira", "ITL", 19.3627);
		euro_currencies.put("380", euro_currency);
		euro_currency = new EuroCurrency("Spanish Peseta", "ESP", 1.66386);
		euro_currencies.put("724", euro_currency);
		euro_currency = new EuroCurrency("Portuguese Escudo", "PTE", 2.00482);
		euro_currencies.put("620", euro_currency);
		euro_currency = new EuroCurrency("Finnish Markka", "FIM", 5.94573);
		euro_currencies.put("246", euro_currency);
		euro_currency = new EuroCurrency("Irish Pound", "IEP", 0.787564);
		euro_currencies.put("372", euro_currency);
		euro_currency = new EuroCurrency("Belgian Franc", "BEF", 0.403399);
		euro_currencies.put("056", euro_currency);
		euro_currency = new EuroCurrency("Luxembourg Franc", "LUF", 0.403399);
		euro_currencies.put("442", euro_currency);
		euro_currency = new EuroCurrency("Netherlands Guilders", "NLG", 2.20371);
		euro_currencies.put("528", euro_currency);
		euro_currency = new EuroCurrency("Austrian Schilling", "ATS", 13.7603);
		euro_currencies.put("040", euro_currency);
	}	
	
	//==================================================================================
	//  PUBLIC INSTANCE 
	//==================================================================================
	
	/** 
	 * Gets the exchange rate from this currency to the destination currency. 
	 * @param to_currency - The destination currency.
	 * @returns The exchange rate.
	 */	
	public final double getRate(Currency to_currency) throws Exception
	{
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		double rc = 0;
				
		//if the source and destination are the same, return 1.
		if (this.currency_code.equals(to_currency.currency_code))
			return 1;
			
		//if either source or destination is a euro currency, compare using
		//the euro rates
		if (!this.is_part_of_euro && !to_currency.is_part_of_euro)
		{	
			//else compare non euro currency
			try
			{
				cn = JdbcUtils.getConnection();
	   			stmt = cn.prepareCall("{call tm_currency_get_rate(?,?)}");
        		stmt.setString(1, this.currency_code);
        		stmt.setString(2, to_currency.currency_code);
        		// If execute returns false, errorRetrievingCurrency throws when either currency is
        		// missing or has a zero rate. If neither applies, it returns and rc stays 0. A
        		// result set with no rows also leaves rc at 0.
        		if (stmt.execute())
        		{
        			rs = stmt.getResultSet();
            		if (rs.next()) 
            			rc = rs.getDouble(1);		
            	}
            	else
            	{
            		//The currency was not found. Find out which currency is missing
            		//rate.
            		errorRetrievingCurrency(to_currency);	
            	}
				// Commits before the finally block runs cleanup, so the connection is released on
				// both the normal path and the exception path.
				JdbcUtils.commitAndClose(cn, stmt, rs);
	   		}
	   		finally
	   		{
	   			JdbcUtils.cleanup(cn, stmt, rs);
	   		}
		}
		else
		{
			// Euro-member rates are units of that currency per euro. This branch only runs when at
			// least one side is in euro_currencies, so a pairing of 978 with a non-member currency
			// goes to the database path.
			rc = this.getRateInvolvedWithEuro(to_currency);
		}
		return rc;	
	}
	
	/** 
	 * Gets the exchange rate from this currency to the destination currency. 
	 * @param to_currency - The destination currency.
	 * @param amounts - and array of amounst, used to determain if all of the amounts are 0
	 *				  - IE nomatter what the rate is if all amounst = 0 then return chage = 0
	 *				  - otehrwise return rate
	 * @returns The exchange rate.
	 */	
	public final double getRate(Currency to_currency, double[] amounts) 
		throws Exception
	{
		boolean amounts_all_zero = true;

		//test for amounts equality to zero
		if (amounts != null)
		{
			for (int i = 0; i < amounts.length; i++)
			{
				double amount = amounts[i];
				if (amount != 0)
				{
					amounts_all_zero = false;
					break;
				}
			}
		}
		else
		{
			// A null array counts as "not all zero", so the rate is still looked up. An empty
			// array counts as all zero and returns 0 without touching the database.
			amounts_all_zero = false;
		}
	
		//if all amounts are 0 then we dont need rate info
		//because the converted value will be zero
		if (amounts_all_zero)
		{
			// A zero rate here means the amounts are all zero, not that no rate exists. Callers
			// must not treat it as a missing rate.
			return 0;
		}
	
		return getRate(to_currency);
	}
	
	/** 
	 * Take a conversion rate string as used in ISO 8583 field 9, where the first digit is the 
	 * displacement and the rest is the rate without the decimal point, and makes the rate 
	 * relative to the units ie 2652 gives 6.52.
	 * @param iso8583_conversion_rate The ISO 8583 conversion rate string.
	 * @return The conversion rate as a double.
	 */
	public static final double getRate(String iso8583_conversion_rate)
	{
		//grab the decimal value
		double rate = Convert.fromStringToDouble(iso8583_conversion_rate.substring(1));
		
		//grab the displacement
		int displacement = Integer.parseInt(iso8583_conversion_rate.substring(0,1));
		
		//divide the rate by that displacemnet which results in the real exchange rate
		rate = rate / (Math.pow(10, displacement));
		
		return rate;
	}
	
	/** 
	 * Take a conversion rate and converts it to a rate string as used in ISO 8583 field 9, where 
	 * the first digit is the displacement value and the remaining digits are the rate without the decimal point.
	 * @param conversion_rate The decimal currency conversion rate.
	 */
	public static final String getRate(double conversion_rate)
	{
		int displacement = 0;
		// Multiplies by 10 until the value reaches 1000000 or the displacement reaches 9, so the
		// displacement always fits in one digit. For example, 6.52 becomes 6520000 with
		// displacement 6. A rate of 1000000 or more keeps displacement 0.
		for (; conversion_rate < 1000000 && displacement < 9; displacement++, conversion_rate *= 10) ;
		
		// Adding 0.5 rounds half up before formatting. 6.52 gives "6" followed by the digits of
		// 6520000, and getRate(String) reverses it: 6520000 / 10^6 = 6.52.
		String rate = Convert.fromDoubleToString(conversion_rate + 0.5, 7);
		return String.valueOf(displacement) + rate;
	}
	/**
	 * Indicates if this currency is part of the Euro currency.
	 * @return True if it is, false if not.
	 */
	public final boolean isPartofEuro()
	{
		return is_part_of_euro;
	}
	
	/**
	 * Constructor. 
	 * @param currency_code Currency code of the currency.
	 */
	public Currency(String currency_code) 
	{
		// Non-member currencies keep name, alpha_code and rate at their defaults (null, null, 0).
		// getName and getAlphaCode load them on first use.
		this.currency_code = currency_code;
		if (euro_currencies.containsKey(currency_code))
		{
			is_part_of_euro = true;
			EuroCurrency euro_currency = (EuroCurrency) euro_currencies.get(currency_code);
			name = euro_currency.getName();
			alpha_code = euro_currency.getAlphaCode();
			rate = euro_currency.getRate();
		}

			
	}
	
	/**
	 * Returns the Currency code as the hashcode for the object.
	 * @return The Currency code. 0 is returned if the currency code is null.
	 */
	public int hashCode()
	{
		// Uses only currency_code, matching equals, so Currency objects with the same code hash
		// alike.
		int result = 0;
		if (currency_code != null) 
			result = currency_code.hashCode();
		return result;
	}
		
	
	//==================================================================================
	// USEFUL HELPFUL METHODS, WHICH CAN BE DELIVERED AS STATIC. 
	//==================================================================================
	
	/**
	 * Get the rate between two currencies.
	 * @param from_currency_code, the currency to get the rate from.
	 * @param to_currency_code, the currency to get the rate to.
	 */
	public static final double getRate(String from_currency_code, String to_currency_code) 
		throws Exception
	{
		//If either is null, throw a currency not found exception
		if (from_currency_code == null)
			throw new XCurrencyNotFound("null");
			
		if (to_currency_code == null)
			throw new XCurrencyNotFound("null");
		
		// Equal codes return 1 before any Currency is built, so no lookup happens even for an
		// unknown code.
		if (from_currency_code.equals(to_currency_code))
			return 1;
		
		Currency from_currency = new Currency(from_currency_code);
		Currency to_currency = new Currency(to_currency_code);
		
		return from_currency.getRate(to_currency);
	}
	
		
	//==================================================================================
	//  HELPFUL PRIVATE METHODS.
	//==================================================================================

	/**
	 * Gets the exchange rate when one of the currencies to convert to/from is a Euro currency. 
	 * This method is only called by getRate in that case.
	 * @param to_currency - The destination currency.
	 * @returns The exchange rate.
	 */
	private final double getRateInvolvedWithEuro(Currency to_currency) throws Exception
	{
		double rc = 1;    

		//Either the source or the destination, or both are a euro currency
		//A few scenarios present themselves:
		//1) Euro currency to the Euro.
		//2) Euro currency to another Euro currency.
		//3) Euro currency to non-Euro.
		//4) The Euro to a Euro currency.
		//5) Non-euro to a Euro currency.
		if (is_part_of_euro)
		{
		   	//we know this currency is a euro currency. The to currency might be a non-euro currency OR
		   	//a euro currency. First case to check if we are going to the euro 
		   	if (to_currency.currency_code.equals(EURO_CURRENCY_CODE))
		   	{
		   		//rc = inverse the rate for that country
		   		rc = 1 / rate;
		   	}
		   	else if (to_currency.is_part_of_euro)
		   	{
		   		//the to_currency is part of the euro, so you need to compare it to the from_currency using the euro rate
		   		rc = (to_currency.rate) / (rate);	
		   	}
		   	else
		   	{
		   		//the to_currency is not part of the euro, you need to first compare it back to the euro, 
		   		//then apply that rate to the rate of the from_currency to the euro
		   		rc = (getRate(EURO_CURRENCY_CODE, to_currency.currency_code)) / (rate);	
		   	}		   		
		}   			   		
		else
		{ 
		   	//we know the from_currency isnt a euro currency, and therefore the 
		   	//to_currency has to be a euro currency.
		   	//the rate is the rate between the from_currency and the euro, * by the 
		   	//rate from euro to the to_currency
		   	if (currency_code.equals(EURO_CURRENCY_CODE))
		   	{
		   		// From the euro itself, the target's per-euro rate is already the answer.
		   		rc = to_currency.rate; 	
		   	}
		   	else
		   	{
		   		//get the rate from the from_currency to the euro, * by the 
		   		//rate from euro to the to_currency (the rate we have)
		   		rc = (getRate(currency_code, EURO_CURRENCY_CODE)) * to_currency.rate;		
		   	}		   		
		}	
		return rc;		
	}
	
	/** 
	 * Apply a <code>rate</code> to an <code>amount</code>. Note that this method does 
	 * not perform any currency conversion unless you pass an exchange rate.
	 *
	 * @param amount The amount to apply the <code>rate </code>to.
	 * @param rate The rate used in the calculation.
	 * @return The result.
	 */
	public static double convert(double amount, double rate)
	{
		amount *= rate;

		//we need to round this value
		if ((amount - Math.floor(amount)) < 0.5)
	  		amount = Math.floor(amount);
	   	else
	  		amount = Math.ceil(amount);
		
		return amount;
	}
	
	/**
	 * Performs the necessary calls to the database to get the name and 
	 * rate of the currency.
	 */
	private void getFromDataBase() throws Exception
	{	
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			cn = JdbcUtils.getConnection();
	   	
   			stmt = cn.prepareCall("{call tm_currency_get_name(?)}");

        	stmt.setString(1, this.currency_code);

        	if (stmt.execute())
        	{

        		rs = stmt.getResultSet();
            	if (rs.next()) 
            	{
            		// The fields are set before committing. Without a result set or without a row,
            		// XCurrencyNotFound is thrown and the fields are left unchanged.
            		this.name = rs.getString(1);
            		this.alpha_code = rs.getString(2);
            		this.rate = rs.getFloat(3);
					//commit before we leave
					JdbcUtils.commitAndClose(cn, stmt, rs);
            		return;
				}
            	else
				{
    	        	throw new XCurrencyNotFound(this.currency_code);
				}
			}
			else
        	throw new XCurrencyNotFound(this.currency_code);	
	     }
		finally
		{
		   	JdbcUtils.cleanup(cn, stmt, rs);
		}
	}
		
	//--------------------------------------------
	// Testing. 
	//--------------------------------------------
public static void main(String[] args) 
{
	try
	{
		double rate = Currency.getRate("710", "840");
		System.out.println(rate);
	}
	catch (Exception e)
	{
		System.out.println(e.getMessage());
	}
}

	//==================================================================================
	//  OVERIDDEN SUPERCLASS METHODS. 
	//==================================================================================

	/**
	 * Indicates whether some other object is "equal to" this one.
	 *
	 * @param o the object to compare with.
	 * @return <code>true</code> if the objects are the same; <code>false</code> otherwise.
	 */
	public boolean equals(Object o)
	{
		try
		{
			// A null currency_code here throws NullPointerException, which the catch turns into
			// false.
			if(o instanceof Currency)
				return currency_code.equals(((Currency) o).currency_code);
				
			// A non-Currency argument falls back to identity comparison, so it is only equal to
			// this object itself.
			return super.equals(o);		
		}
		catch (Throwable e) 
		{
			return false;
		}		
	}
		
	//==================================================================================
	//  Properly handles the errors when not being able to retrieve the two currencies.
	//	A strange but probable scenario can be that one of the currenes has a zero rate.
	//	If either had a zero rate an exception zero rate will be thrown here.
	//==================================================================================

	/**
	 * Properly handles the error cases when retreiving the currencies, or
	 * the rates of the current currencies fail.
	 * @param to_currency The destination currency.
	 * @exception Exception Base exception class.
	 */
	private final void errorRetrievingCurrency(Currency to_currency)
		throws Exception
	{
		String from_currency_code = null;
		String to_currency_code = null;
		String currency_not_found = null;
		String currency_zero_rate = null;
		
		// Check source currency
		try
		{
			// Both currencies are loaded even if the first one fails, so a single exception can
			// name every missing code, joined as "from, to".
			getFromDataBase();
		}
		catch (XCurrencyNotFound e1)
		{
			from_currency_code = this.currency_code;
		}
		
		// Check destination currency
		try
		{
			// getFromDataBase overwrites name, alpha_code and rate on each currency as a side
			// effect.
			to_currency.getFromDataBase();
		}
		catch(XCurrencyNotFound e2)
		{
			to_currency_code = to_currency.currency_code;
		}

		// First, see if either of the currencies is missing	
		if (from_currency_code != null)
			currency_not_found = from_currency_code;
		
		if (to_currency_code != null)
		{
			if (currency_not_found != null)
				currency_not_found += ", " + to_currency_code;
			else
				currency_not_found = to_currency_code;	
		}
		
		if (currency_not_found != null)
			throw new XCurrencyNotFound(currency_not_found);
		
		// No currency not found. Check which of the 
		// two currencies is a zero rate currency
		if (this.rate == 0)
			currency_zero_rate = this.currency_code;
			
		if (to_currency.rate == 0)
		{
			if (currency_zero_rate != null)
				currency_zero_rate += ", " + to_currency.currency_code;
			else
				currency_zero_rate = to_currency.currency_code;
		}

		if (currency_zero_rate != null)
			throw new XCurrencyZeroRate(currency_zero_rate);		
	}
	
	/**
	 * Get the name of the currency from the database.
	 * @returns The name of the currency.
	 */
	public final String getName() throws Exception
	{
		// If the database row has a null name, each call queries again.
		if (this.name == null)
			getFromDataBase();

		return this.name;				
	}
	
	/**
	 * Get the ISO 4217 alpha code of the currency from the database.
	 * @returns The alpha ISO 4217 code.
	 */
	public final String getAlphaCode() throws Exception
	{
		if (this.alpha_code == null)
			getFromDataBase();

		return this.alpha_code;				
	}
	
	//=====================================================================
	//
	// Name: EuroCurrency
	//
	// Description:
	//		Wrapper real quick. This class includes the three relevant
	//		pieces of information for a currency.
	//
	//=====================================================================
	static class EuroCurrency
	{
		private String name 		= null;
		private String alpha_code 	= null; 
		private double rate 		= 0;

		/**
		 * Returns the exchange rate against the euro.
		 * @returns The exchange rate.
		 */
		public double getRate()
		{
			return rate;			
		}

		/**
		 * The EURO Currency constructor.
		 * @param name The currency name.
		 * @param alpha_code The ISO 4217 alpha code of the currency.
		 * @param rate The rate.
		 */
		public EuroCurrency(String name, String alpha_code, double rate)
		{
			this.name = name;
			this.alpha_code = alpha_code;
			this.rate = rate;
		}
		
		/**
		 * Get the currency name.
		 * @return The currencyname.
		 */
		public String getName()
		{
			return name;
		}
	
		/**
		 * Get the alpha ISO 4217 of the currency.
		 * @return The alpha ISO 4217.
		 */
		public String getAlphaCode()
		{
			return alpha_code;
		
		}
	}// end class EuroCurrency
}// EOF
