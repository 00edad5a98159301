package belvidor.core.tranmgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;

/**
 *	CardAcceptorManager manages all card acceptors that have been defined
 *	in the system.
 */

class CardAcceptorManager extends ConfigManager.AConfig
{
	/**
	 * Null until activate() runs; get and setMerchantType need it to be set.
	 */
	private ConfigData config_data					= null;
	

	
	
		//////////////////////////////////////////////////////////////////////////////////////////
		//// Card Acceptors //////////////////////////////////////////////////////////////////////
		//////////////////////////////////////////////////////////////////////////////////////////
		
		public CardAcceptor get(String card_acceptor_id_code)
			{	return config_data.get(card_acceptor_id_code); }





	//////////////////////////////////////////////////////////////////////////////////////////
	//// Constructors, etc. //////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////////////////

	public CardAcceptorManager()
	{
		// The Class lookup is cached in configDataClass. The string must stay the binary name of
		// the nested ConfigData class.
		super(configDataClass != null ? configDataClass : (configDataClass = classForName("belvidor.core.tranmgr." +
	                                                                                 "CardAcceptorManager$ConfigData")));
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	
	
	public static class ConfigData extends ConfigManager.AConfigData
	{
		Hashtable card_acceptors = new Hashtable();
				
		/**
		 * A null id returns null here, because Hashtable.get would throw NullPointerException on a
		 * null key.
		 */
		public CardAcceptor get(String card_acceptor_id_code)
		{
			// Check that the card acceptor id code has been initialised
			if (card_acceptor_id_code == null)
				return null;

			return (CardAcceptor)card_acceptors.get(card_acceptor_id_code);
		}
				
				
		/**
		 * Only fills a missing merchant type; a value already on the transaction is kept.
		 */
		public void setMerchantType(Tran tran) throws Exception
		{
            // Default the merchant type from the card acceptor when
            // the transaction carries none.
            if ( (tran.mem.card_acceptor != null) && 
                 (tran.db.merchant_type == null))
                tran.db.merchant_type = tran.mem.card_acceptor.getMerchantType();
		}

		///////////////////////////////////////////////////////////////////////

		public void loadConfiguration ( ConfigManager.ConfigSet current_config,
        	                            ConfigManager.ConfigSet new_config) throws Exception
		{
            Connection cn					        = null;
			PreparedStatement stmt 			        = null;
			ResultSet rs					        = null;	
			
			// Clear the card acceptor hash table if it already contains data
			card_acceptors.clear();
            
			try
			{
				cn = JdbcUtils.getConnection();

				stmt =
					cn.prepareStatement
					(
						"SELECT card_acceptor,currency_code,card_set,limits_class,routing_group,merchant_type"
						+ " FROM tm_card_acceptor"
					);
					
				rs = stmt.executeQuery();
				
				while (rs.next())
				{
					String id				= rs.getString(1);
					String currency_code	= rs.getString(2);
					String card_set			= rs.getString(3);
					String limits_class		= rs.getString(4);
					String routing_group	= rs.getString(5);
					String merchant_type	= rs.getString(6);
					
					if (card_set != null)
						card_set			= Convert.strip(card_set, ' ', true, 0);
					
					Convert.resize(id, 15, ' ', true);
					
					// Create a card acceptor object to represent the card acceptor and store it 
					// by card acceptor id code in the card acceptors table.  
					CardAcceptor card_acceptor = 
						new CardAcceptor
						(
							id,
							currency_code,
							card_set,
							limits_class,
							routing_group,
							merchant_type
						);

					// Keyed by the id exactly as read from the database, and lookups must use the
					// same form. A duplicate id replaces the earlier entry.
					card_acceptors.put(id, card_acceptor);
				}

				JdbcUtils.commitAndClose(cn, stmt, rs);
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt, rs);

			}
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////
	
	
	public ConfigManager.AConfigData createNewConfigData() throws Exception
	{
	 	return new ConfigData();
	}
	

	/////////////////////////////////////////////////////////////////////////////////
	
	
	public void activate(ConfigManager.AConfigData new_config_data)
	{
		// Swapping the reference switches all lookups to the new data set. The registry entry is
		// re-registered so it points at the new table.
		this.config_data = (ConfigData)new_config_data;
		
		CollectionRegistry.getInstance().registerDictionary(
			"CardAcceptorManager.card_acceptors", this.config_data.card_acceptors);
	}     
	
	
	/**
     * This method simply aliases the Class.forName method,
     * but throws an unchecked NoClassDefFoundError instead
     * of a checked ClassNotFoundException.
     * 
     * @param class_name The name of the class to return.
     * @return The desired Class object.
     */
    private static Class classForName(String class_name)
    {
        try { return Class.forName(class_name); }
        catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }


	/**
	 * Set lazily by the first constructor call.
	 */
	private static Class configDataClass;
	
    public void setMerchantType(Tran tran) throws Exception
    {
    	// Uses whichever configuration data was most recently activated.
    	config_data.setMerchantType(tran);
    }



} // eof class CardAcceptorManager
