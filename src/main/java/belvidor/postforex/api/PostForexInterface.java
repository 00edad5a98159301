/*
 * Static entry point for reading PostForex data; it cannot be instantiated. getRate looks up the
 * terminal's local currency and fetches a SELL leg and/or a BUY leg, each with its markup, only
 * for currencies that differ from the local one. It then combines the legs into one rate.
 * getLastUpdated and getLastBinsUpdated read a single timestamp each and return null when there is
 * none. The two table methods delegate the rate query to PostForexRatesTable. Each method gets its
 * own connection from JdbcUtils and calls cleanup in a finally block.
 */
package belvidor.postforex.api;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import belvidor.core.util.DateTime;
import belvidor.postforex.Markup;
import belvidor.postforex.eventrecorder.events.InterfaceContext;

/**
 *The interface to PostForex. An application communicates with PostForex through
 *this class.

 */

public class PostForexInterface
{
    /**
     * Compared with compareTo, so any zero rate counts regardless of its scale.
     */
    private static final BigDecimal ZERO = new BigDecimal(0.0);
    
    /**
     * Returns the conversion rate between the sell and buy currencies for the
     * given terminal, applying the configured markups.
     */
    public static double getRate(String source_node, String terminal_id, String sell_currency_code, String buy_currency_code)
		throws Exception
	{

	// fxd is set when the sell currency differs from the terminal's local currency, and dcc when
	// the buy currency does. Each flag decides whether that leg's rate is fetched.
	boolean fxd = false;
	boolean dcc = false;
		
	Markup    sell_markup, buy_markup;
	
	// A leg that is not fetched keeps rate 1 and a Markup built from 0.0.
	BigDecimal sell_rate                 = new BigDecimal(1.0);
	BigDecimal sell_rate_with_markup     = new BigDecimal(1.0);
	sell_markup                          = new Markup( 0.0 );
    BigDecimal buy_rate                  = new BigDecimal(1.0);
	BigDecimal buy_rate_with_markup      = new BigDecimal(1.0);
	buy_markup                           = new Markup( 0.0 ); 
	BigDecimal final_rate                = new BigDecimal(1.0);

	Connection cn = null;
	CallableStatement stmt = null;
	ResultSet rs = null;

        try {

            cn = belvidor.core.util.JdbcUtils.getConnection();

            stmt = cn.prepareCall( "{call fx_get_terminal_info_by_source_node_terminal_id (?,?)}" );
            stmt.setString( 1, source_node );
            stmt.setString( 2, terminal_id );

            // execute returns false when the first result is not a result set. Then neither flag
            // is set, no unknown-terminal check takes place, and the defaults flow into the
            // calculation.
            if( stmt.execute() )
            {
            
                rs = stmt.getResultSet();
		
               		if( rs.next() )
				{
					String local_currency_code = rs.getString(1);

					// The codes are compared by exact string equality, so any difference in case
					// or spacing sets the flag.
					if( !local_currency_code.equals(sell_currency_code) )
						fxd = true;

					if( !local_currency_code.equals(buy_currency_code) )
						dcc = true;
				}

				else
				{
					// A terminal with no row for this source node and terminal ID is reported as
					// unknown.
					throw new XUnknownTerminal(new InterfaceContext("PostForex API"), new String[]{terminal_id});
				}
		
            }
	
            belvidor.core.util.JdbcUtils.commitAndClose(cn,stmt,rs);
	
			if(fxd)
			{
				// SELL leg for the sell currency: column 1 is the rate and column 2 the markup
				// value.
				stmt = cn.prepareCall( "{call fx_get_terminal_rates_by_currency (?,?,?,?)}" );
				stmt.setString( 1, source_node );
				stmt.setString( 2, terminal_id );
				stmt.setString( 3, "SELL" );
				stmt.setString( 4, sell_currency_code );
		
				if( stmt.execute() ) 
				{
		
					rs = stmt.getResultSet();
				
						if(rs.next())
						{
							sell_rate = new BigDecimal(rs.getDouble(1));
							sell_markup = new Markup(rs.getDouble(2));
				
							// A zero rate is treated like a missing row, as an unsupported
							// currency. This also keeps invertAmount from dividing by zero.
							if (ZERO.compareTo(sell_rate) == 0)
							{
								throw new XCurrencyCodeNotSupported(new InterfaceContext("PostForex API"), new String[]{sell_currency_code});
							}
						}
				
						else	
							throw new XCurrencyCodeNotSupported(new InterfaceContext("PostForex API"), new String[]{sell_currency_code});
		                
				}
			
				belvidor.core.util.JdbcUtils.commitAndClose(cn,stmt,rs);
			}

		if(dcc)
		{
			// BUY leg, built in the same way as the SELL leg, for the buy currency.
			stmt = cn.prepareCall( "{call fx_get_terminal_rates_by_currency (?,?,?,?)}" );
			stmt.setString( 1, source_node );
			stmt.setString( 2, terminal_id );
			stmt.setString( 3, "BUY" );
			stmt.setString( 4, buy_currency_code );
			
			if( stmt.execute() ) 
			{
			
				rs = stmt.getResultSet();
			
				if(rs.next())
				{
					buy_rate = new BigDecimal(rs.getDouble(1));
					buy_markup = new Markup(rs.getDouble(2));
			
					if (ZERO.compareTo(buy_rate) == 0)
					{
						throw new XCurrencyCodeNotSupported(new InterfaceContext("PostForex API"), new String[]{buy_currency_code});
					}
				}
			
				else	
					throw new XCurrencyCodeNotSupported(new InterfaceContext("PostForex API"), new String[]{buy_currency_code});

			}

			belvidor.core.util.JdbcUtils.commitAndClose(cn,stmt,rs);
		}

        }

	finally 
	{

		belvidor.core.util.JdbcUtils.cleanup(cn,stmt,rs);

	}

    // With both legs fetched, buy is divided by sell at 12 decimal places, rounded half-up, and
    // one combined markup is applied. For example, buy 1.5 and sell 0.75 give 2.000000000000
    // before markup.
    if(fxd && dcc)
    {
    	Markup combined_markup;

        combined_markup = Markup.getCombinedMarkup(buy_markup,sell_markup);
        final_rate = buy_rate.divide( sell_rate, 12,BigDecimal.ROUND_HALF_UP);
        final_rate = combined_markup.applyToRate( final_rate );
    }
   
    else
    {
        // Here at most one leg was fetched. The sell rate is inverted and marked up, the buy rate
        // is marked up, and buy is multiplied by the inverted sell. Before markup, sell 0.8 inverts
        // to 1.25, and 1 * 1.25 gives 1.25, the same as buy / sell.
        sell_rate_with_markup = sell_markup.applyToRate(invertAmount(sell_rate));
        buy_rate_with_markup = buy_markup.applyToRate(buy_rate);
        // The product is rescaled to 12 places, rounded half-up, to match the scale of the other
        // branch.
        final_rate = buy_rate_with_markup.multiply( sell_rate_with_markup ).setScale( 12,BigDecimal.ROUND_HALF_UP);
    }

    // Converting to double can drop digits beyond double precision.
    return final_rate.doubleValue();
}
    
    /**
     * Returns the time at which the rates were last updated.
     */
    
    public static DateTime getLastUpdated() throws SQLException
    {
		Timestamp last_updated = null;
		java.sql.Connection cn = null;
		java.sql.CallableStatement stmt = null;
		java.sql.ResultSet rs = null;

		try
		{
			cn = belvidor.core.util.JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call fx_get_last_updated}");

			rs = stmt.executeQuery();

			// Only the first row's timestamp is used; no row, or a null column, makes the method
			// return null.
			if (rs.next())
				last_updated = rs.getTimestamp(1);
			
			belvidor.core.util.JdbcUtils.commitAndClose(cn,stmt,rs);

		}

		finally
		{
			belvidor.core.util.JdbcUtils.cleanup(cn,stmt,rs);
		}

		if(last_updated == null)
		{
			return null;
		}
		else
		{
			return new DateTime(last_updated);
		}

    }  
 
 
 	/**
 	 *
 	 * Returns the time at which the bins table was last updated 
	 *
 	 */
 
 	public static DateTime getLastBinsUpdated() throws SQLException
 	{
 	   // Same pattern as getLastUpdated, but reads from fx_get_last_bins_updated.
 	   Timestamp last_bins_updated = null;
 	   java.sql.Connection cn = null;
 	   java.sql.CallableStatement stmt = null;
 	   java.sql.ResultSet rs = null;
 
 	   try
 	   {
 		   cn = belvidor.core.util.JdbcUtils.getConnection();
 		   stmt = cn.prepareCall("{call fx_get_last_bins_updated}");
 
 		   rs = stmt.executeQuery();
 
 		   if(rs.next())
 		   {
 			   last_bins_updated = rs.getTimestamp(1);
 		   }
 		   
 		   belvidor.core.util.JdbcUtils.commitAndClose(cn,stmt,rs);
 
 	   }
 
 	   finally
 	   {
 		   belvidor.core.util.JdbcUtils.cleanup(cn,stmt,rs);
 	   }
 
 	   if(last_bins_updated == null)
 	   {
 		   return null;
 	   }
 	   else
 	   {
 		   return new DateTime(last_bins_updated);
 	   }
 	}  

    private static BigDecimal invertAmount(BigDecimal amount)
    {
        // Computes 1 / amount at 12 places, rounded half-up; for example, 3 gives 0.333333333333.
        // A zero amount would throw ArithmeticException.
        return new BigDecimal(1.0).divide( amount, 12,BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private PostForexInterface()
    {
		
    }
	
	/**
	 * Returns the "SELL" rates as they appear to the PostForex API for the given
	 * source node, card acceptor and terminal ID.
	 */
	
    public static PostForexRatesTable getSellRatesTable(String src_node, String card_acceptor, String terminal_id)
		throws Exception
    {
	PostForexRatesTable sell_rates_table = new PostForexRatesTable(src_node, card_acceptor, terminal_id, belvidor.postforex.api.PostForexInterface.Type._SELL);
	return sell_rates_table;
	}	
	
	/**
	 * Returns the "BUY" rates as they appear to the PostForex API for the given
	 * source node, card acceptor and terminal ID.
	 */
	
    public static PostForexRatesTable getBuyRatesTable(String src_node, String card_acceptor, String terminal_id)
		throws Exception
    {
	PostForexRatesTable buy_rates_table = new PostForexRatesTable(src_node, card_acceptor, terminal_id, belvidor.postforex.api.PostForexInterface.Type._BUY);
	return buy_rates_table;
	}

	
	/**
	 * Package-visible type names that PostForexCurrencyRate and PostForexRatesTable compare
	 * against after trimming.
	 */
	protected final static class Type
	{
		protected static final String _BUY = "BUY";
		protected static final String _SELL = "SELL";
				
		public Type()
		{
			
		}
	}
}
