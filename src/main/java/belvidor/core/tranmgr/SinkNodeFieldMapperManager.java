package belvidor.core.tranmgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import belvidor.core.util.ConfigManager;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;

/**
 * Holds the mapped acquiring institution id and mapped card acceptor id for each pair of sink node
 * and card acceptor id code.
 */
class SinkNodeFieldMapperManager
    extends ConfigManager.AConfig
{
	private ConfigData			config_data			= null;

	private static Class		config_data_class	= null;

	public SinkNodeFieldMapperManager()
	{
		// The ConfigData class is looked up by name once and kept in a static field, so later
		// instances reuse it; if the class is missing, construction fails with
		// NoClassDefFoundError.
		super( (config_data_class != null) ? config_data_class : (config_data_class = classForName( "belvidor.core.tranmgr.SinkNodeFieldMapperManager$ConfigData" )) );

	}

	public String getAcquiringInstitutionIdCode( String sink_node, String card_acceptor_id_code )
	{
		// config_data stays null until activate runs, so calling this earlier throws
		// NullPointerException.
		return config_data.getAcquiringInstitutionIdCode( sink_node, card_acceptor_id_code );
	}

	public String getMappedCardAcceptorIdCode( String sink_node, String card_acceptor_id_code )
	{
		return config_data.getMappedCardAcceptorIdCode( sink_node, card_acceptor_id_code );
	}

	// ************************************************************************************
	// *  A C O N F I G   O V E R R I D E   B E G I N S
	// ************************************************************************************

	public ConfigManager.AConfigData createNewConfigData()
			throws Exception
	{
		return new ConfigData();
	}

	public void activate( ConfigManager.AConfigData new_config_data )
	{
		// The whole ConfigData is replaced in one assignment, so a lookup reads either the old
		// maps or the new ones, never a mix.
		config_data = (ConfigData)new_config_data;
	}

	// ************************************************************************************
	// *  C L A S S   U T I L I T Y   M E T H O D S
	// ************************************************************************************

	private static Class classForName( String class_name )
	{
		try
		{
			return Class.forName( class_name );
		}
		catch( ClassNotFoundException ncdfe )
		{
			throw new NoClassDefFoundError( ncdfe.getMessage() );
		}
	}


	// ************************************************************************************
	// *  A C O N F I G   O V E R R I D E   E N D S
	// ************************************************************************************

	// ************************************************************************************
	// *  C O N F I G   D A T A   C L A S S   B E G I N S
	// ************************************************************************************

	public static class ConfigData
	        extends ConfigManager.AConfigData
	{
		private Hashtable	mapped_acquiring_inst_ids	= new Hashtable();	// <String(sink_node:caid), String>

		private Hashtable	mapped_card_acceptor_ids	= new Hashtable();	// <String(sink_node:caid), String>

		public String getAcquiringInstitutionIdCode( String sink_node, String card_acceptor_id_code )
		{
			// A null argument gets the same null result as a pair with no mapping.
			if ( sink_node == null || card_acceptor_id_code == null )
				return null;

			String key = getKey( sink_node, card_acceptor_id_code );
			return (String)mapped_acquiring_inst_ids.get( key );
		}

		public String getMappedCardAcceptorIdCode( String sink_node, String card_acceptor_id_code )
		{
			if ( sink_node == null || card_acceptor_id_code == null )
				return null;

			String key = getKey( sink_node, card_acceptor_id_code );
			return (String)mapped_card_acceptor_ids.get( key );
		}

		/**
		 * Keys built while loading and keys built for lookups both come from here, so any change
		 * to the key format applies to both.
		 */
		private String getKey( String node_name, String card_acceptor_id_code )
		{
			//  right pad node name with spaces to 12 characters
			String new_node_name = Convert.resize( node_name, 12, ' ', true );

			//  right pad card acceptor id code with spaces to 15 characters
			String new_card_acceptor_id_code = Convert.resize( card_acceptor_id_code, 15, ' ', true );

			//  concatenate padded strings to produce key
			String key = new StringBuffer().append( new_node_name ).append( ":" ).append( new_card_acceptor_id_code ).toString();

			return key;
		}

		public void loadConfiguration( ConfigManager.ConfigSet current_config,
		                               ConfigManager.ConfigSet new_config )
		        throws Exception
		{
			Connection cn = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			// The maps are cleared first so that reloading does not keep rows that are gone from
			// the table.
			mapped_acquiring_inst_ids.clear();
			mapped_card_acceptor_ids.clear();

			try
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareStatement( "SELECT " +
				                            "sink_node, " +
				                            "card_acceptor_id," +
				                            " mapped_acquiring_inst, " +
				                            "mapped_card_acceptor_id" +
				                            " FROM tm_sink_node_mapped_fields" );

				rs = stmt.executeQuery();
				while ( rs.next() )
				{
					// Column indices follow the order of the SELECT list.
					int column_index = 1;
					String sinknode = rs.getString( column_index++ );
					String caid = rs.getString( column_index++ );
					String key = getKey( sinknode, caid );

					String mapped_aiid = rs.getString( column_index++ );
					// A NULL column adds no entry, because Hashtable rejects null values; lookups
					// then return null as for a missing row. If two rows share a key, the later
					// row wins.
					if ( rs.wasNull() == false )
						mapped_acquiring_inst_ids.put( key, mapped_aiid );

					String mapped_caid = rs.getString( column_index++ );

					if ( rs.wasNull() == false )
						mapped_card_acceptor_ids.put( key, mapped_caid );
				}
				JdbcUtils.commitAndClose( cn, stmt, rs );

			}
			finally
			{
				JdbcUtils.cleanup( cn, stmt, rs );
			}

		}
	}

	// ************************************************************************************
	// *  C O N F I G   D A T A   C L A S S   E N D S
	// ************************************************************************************

}
