package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.currency.Currency;
import belvidor.core.env.SystemProperties;

/**
 * This object is used to store the Processing Limits that are contained within the Database for use in the payment systems processing done on
 * the server.
 */
public class Limits
{
	// Server currency code.
	//
	// Stores the current ( default = USD ) ISO currency code of the limits.
	//
	private static Currency
		currency_code = new Currency("840");

	// Overrides the default currency when a limits currency is configured.
	static
	{
		// Runs once, when the class is loaded. A currency configured later is only applied through
		// setLimitsCurrency.
		String currency = SystemProperties.getLimitsCurrencyCode();
		if (currency != null)
		{
			setLimitsCurrency(currency);
		}
	}


	/**
	 * Leaves limit_id at 0.
	 */
	Limits(long cash, long transaction, long intervene)
	{
		this.cash = cash;
		this.transaction = transaction;
		this.intervene = intervene;
	}

	Limits(int id, long cash_auto, long tran_auto, long tran_intervention)
	{
		this.limit_id = id;
		this.cash = cash_auto;
		this.transaction = tran_auto;
		this.intervene = tran_intervention;
		return;
	}
	
	public static final Currency getCurrencyCode()
	{
		return currency_code;
	}
	
	public static void setLimitsCurrency(String new_currency_code)
	{
		// Replaces the currency shared by all Limits objects.
		currency_code = new Currency(new_currency_code);
		return;
	}
	
	public final long getCash()
	{
		return this.cash;
	}
	
	public final long getTran()
	{
		return this.transaction;
	}
	
	public final long getIntervene()
	{
		return this.intervene;
	}
	
	/**
	 * Used to get access to the limit id of the current 
	 * object constructed 
	 * 
	 * @return the limit id
	 */
	int getLimitId()
	{
		return this.limit_id;
	}

	private long cash;
	private long transaction;
	private long intervene;
	private int limit_id;
	
	static Hashtable refresh(Connection cn) throws SQLException
	{
		CallableStatement stmt = null;
		ResultSet rs = null;
		Hashtable limits_table = new Hashtable ();

		try
		{
			stmt = cn.prepareCall("{call cp_get_limits}");
            if (stmt.execute()) 
    		{
                rs = stmt.getResultSet();

                while (rs.next())
                {
                    int limit_id = rs.getInt(1);
    				// Amounts are read as doubles and truncated towards zero; e.g. 150.99 becomes
    				// 150. A repeated limit id keeps the last row.
    				limits_table.put
    				( 
    				  new Integer(limit_id),
    				  new Limits
    				  (
    				  	limit_id,
    				  	(long) rs.getDouble(2),
    				  	(long) rs.getDouble(3),
    				  	(long) rs.getDouble(4)
    				  )
    				);
                }
             }
		} 
		finally
		{
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
		}

		return limits_table;
	}
	
	/**
	 * Returns the same value as getCash.
	 */
	long getCashLimit()
	{
		return this.cash;
	}
	
	long getTransactionLimit()
	{
		return this.transaction;
	}
	
	long getInterventionLimit()
	{
		return this.intervene;
	}
}
