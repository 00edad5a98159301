/*
 * Loads all rates of one type, BUY or SELL, for a source node, card acceptor and terminal through
 * fx_get_rates_for_api. The rows are grouped as currency code, then base currency code, then
 * PostForexCurrencyRate. A Vector keeps the currency codes in the order they were first seen. A
 * single invalid row makes the whole construction fail. getCurrencies returns a copy of that
 * order. getRates lists one currency's rates in Hashtable enumeration order, which has no fixed
 * order, and returns an empty Vector for an unknown currency.
 */
package belvidor.postforex.api;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.postforex.eventrecorder.events.InterfaceContext;

/**
 *Represents the rates for a single source node / terminal ID combination.
 *@see PostForexCurrencyRate
 */

public class PostForexRatesTable
{


	protected PostForexRatesTable(String src_node, String card_acceptor, String terminal_id, String type)
		throws SQLException, XInvalidPostForexCurrencyRecordParams, XInvalidType
	{
		// A null type, or one that is not BUY or SELL after trimming, raises XInvalidType before
		// any database access.
		if(type == null)
			throw new XInvalidType(new InterfaceContext("PostForex API"), new String[]{type});
		
		else if(!(belvidor.postforex.api.PostForexInterface.Type._BUY.equals(type.trim())) && !(belvidor.postforex.api.PostForexInterface.Type._SELL.equals(type.trim())))
			throw new XInvalidType(new InterfaceContext("PostForex API"), new String[]{type});

		java.sql.Connection cn = null;
		java.sql.CallableStatement stmt = null;
		java.sql.ResultSet rs = null;

		try
		{
			cn = belvidor.core.util.JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call fx_get_rates_for_api (?,?,?,?)}");
			stmt.setString(1,src_node);
			stmt.setString(2, card_acceptor);
			stmt.setString(3,terminal_id);
			stmt.setString(4, type.trim());

			// When the first result is not a result set, the table stays empty.
			if( stmt.execute() )
			{

			rs = stmt.getResultSet();

			while(rs.next())
			{
				String currency_code = rs.getString(1);
				String base_currency_code = rs.getString(2);
				float rate = rs.getFloat(3);

				Hashtable ht_inner_hashtable = null;

				// A repeated currency reuses its inner table, and a repeated base code for that
				// currency replaces the earlier rate.
				if(!currency_code_vector.contains(currency_code))
				{
					currency_code_vector.addElement(currency_code);
					ht_inner_hashtable = new Hashtable();
					ht_currency_code_to_hashtable.put(currency_code, ht_inner_hashtable);
				}

				else
				{
					ht_inner_hashtable = (Hashtable)ht_currency_code_to_hashtable.get(currency_code);
				}

				// getFloat returns 0 for SQL NULL. A zero or otherwise invalid row throws from
				// this constructor and aborts the whole table.
				belvidor.postforex.api.PostForexCurrencyRate currency_rate = new belvidor.postforex.api.PostForexCurrencyRate(rate,type.trim(), currency_code, base_currency_code);
				ht_inner_hashtable.put(base_currency_code,currency_rate);

			}

			}		
			belvidor.core.util.JdbcUtils.commitAndClose(cn,stmt,rs);

		}

		finally 
		{
			belvidor.core.util.JdbcUtils.cleanup(cn,stmt,rs);

		}
	}

	public Vector getCurrencies()
	{
		// The Vector is cloned, so a caller that changes the returned list leaves the table
		// unchanged.
		return (Vector)currency_code_vector.clone();
	}

	public Vector getRates(String currency_code)
	{
		Vector vector_post_forex_currency_rates = new Vector();

		Hashtable ht_base_currency_code_to_post_forex_currency_rate = (Hashtable)ht_currency_code_to_hashtable.get(currency_code);

		if(ht_base_currency_code_to_post_forex_currency_rate != null)
		{
			Enumeration enumeration_base_currency_codes = ht_base_currency_code_to_post_forex_currency_rate.keys();

			while(enumeration_base_currency_codes.hasMoreElements())
			{
				String base_currency_code = (String)enumeration_base_currency_codes.nextElement();
				vector_post_forex_currency_rates.addElement((belvidor.postforex.api.PostForexCurrencyRate)ht_base_currency_code_to_post_forex_currency_rate.get(base_currency_code));
			}
		}
        return (Vector) vector_post_forex_currency_rates.clone();
    }
	/**
	 * These field initializers run before the constructor body, so both collections exist when the
	 * rows are added.
	 */
	protected Vector currency_code_vector = new Vector();
	protected Hashtable ht_currency_code_to_hashtable = new Hashtable();
}
