package belvidor.core.tranmgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.crypto.CryptoCfg;
import belvidor.core.crypto.CryptoCfgManager;
import belvidor.core.eventrecorder.EventRecordBag;
import belvidor.core.tranmgr.authorizers.IssuerAuthorizersFactory;
import belvidor.core.tranmgr.emv.EmvSchemeFactory;
import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.JdbcUtils;

/**
 * Builds one SinkNode per row of tm_sink_nodes, and on activation starts, takes over or closes
 * running nodes.
 */
class SinkNodeManager
    extends ConfigManager.AConfig
{
	private ConfigData			config_data			= null;

	private static Class		config_data_class	= null;

	public SinkNodeManager()
	{
		super( (config_data_class != null) ? config_data_class : (config_data_class = classForName( "belvidor.core.tranmgr.SinkNodeManager$ConfigData" )) );
	}

	public SinkNode get( String name )
	{
		// Unlike getNodes and getNrNodes, this does not check whether config_data is set, so a
		// call before activate throws NullPointerException.
		return config_data.get( name );
	}

	public Enumeration getNodes()
	{
		if ( config_data == null )
			return null;
		else
			return config_data.getNodes();
	}

	public int getNrNodes()
	{
		if ( config_data == null )
			return 0;
		else
			return config_data.getNrNodes();
	}

	public boolean shouldDesensitizeData()
	{
		// This is true if at least one loaded node reported that it should desensitize data.
		return config_data.desensitize_data;
	}

	public void updateStatus()
	{
		config_data.updateStatus();
	}

	// ************************************************************************************
	// *  A C O N F I G   O V E R R I D E   B E G I N S
	// ************************************************************************************

	protected void registerDependencies( ConfigManager configmgr )
	{
		// loadConfiguration fetches the field mapper, EMV scheme, issuer authorizer and crypto
		// configs from the new config set by key.
		configmgr.register( new SinkNodeFieldMapperManager() );
		configmgr.register( new IssuerAuthorizersFactory() );
		configmgr.register( new EmvSchemeFactory() );
		configmgr.register( new CryptoCfgManager() );
		configmgr.register( new PropertiesManager() );
	}

	public ConfigManager.AConfigData createNewConfigData()
			throws Exception
	{
		return new ConfigData();
	}

	public void activate( ConfigManager.AConfigData new_config_data )
	{
		config_data = (ConfigData)new_config_data;

		//  register the sink nodes collection
		CollectionRegistry.getInstance().registerCollection( "SinkNodeManager.sink_nodes", config_data.sink_nodes );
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
		CaselessHashtable	sink_nodes			= new CaselessHashtable();	// CaselessHashtable<String, SinkNode>

		/**
		 * This is only ever set to true during load, and a fresh ConfigData starts with it false.
		 */
		boolean				desensitize_data;								//  set if at least one sink node has to desensitize data

		public SinkNode get( String name )
		{
			// A null name throws here instead of returning null.
			if ( name == null )
				throw new NullPointerException();

			return (SinkNode)sink_nodes.get( name );
		}

		public Enumeration getNodes()
		{
			return sink_nodes.elements();
		}

		public int getNrNodes()
		{
			return sink_nodes.size();
		}

		public void updateStatus()
		{
			for ( Enumeration e = sink_nodes.elements(); e.hasMoreElements(); )
			{
				Node node = (Node)e.nextElement();
				if ( node != null )
					node.updateStatus();
			}

		}

		public EventRecordBag activateConfiguration( ConfigManager.ConfigSet current_config,
		                                             ConfigManager.ConfigSet new_config )
		{
			CaselessHashtable current_sink_nodes;
			// On the first load there is no current config, so the empty table makes every new
			// node start.
			if ( current_config != null )
			{
				Object sink_mgr_key = Config.sink_node_mgr.getKey();
				ConfigData current_sink_node_cfg = (ConfigData)current_config.getConfig( sink_mgr_key );
				current_sink_nodes = current_sink_node_cfg.sink_nodes;
			}
			else
			{
				current_sink_nodes = new CaselessHashtable();
			}

			//  start any nodes that are new (did not exist in current configuration)
			for ( Enumeration e = this.sink_nodes.elements(); e.hasMoreElements(); )
			{
				SinkNode new_node = (SinkNode)e.nextElement();
				String node_name = new_node.getNodeName();
				SinkNode current_node = (SinkNode)current_sink_nodes.get( node_name );
				if ( current_node == null )
				{
					//  this is a new sink node not present in the current configuration so we start it
					new_node.start();
				}
				else
				//  this is an existing sink node
				{
					//  the new node takes over from the existing one
					new_node.hijack( current_node );
				}
			}

			//  stop any nodes that no longer appear (are not present in the new configuration)
			for ( Enumeration e = current_sink_nodes.elements(); e.hasMoreElements(); )
			{
				SinkNode current_node = (SinkNode)e.nextElement();
				String node_name = current_node.getNodeName();
				SinkNode new_node = (SinkNode)this.sink_nodes.get( node_name );
				// Only names missing from the new table are closed; nodes taken over above are
				// left alone here.
				if ( new_node == null )
				{
					//  this node was removed
					current_node.close();
				}
			}

			return null;
		}

		public void loadConfiguration( ConfigManager.ConfigSet current_config,
		                               ConfigManager.ConfigSet new_config )
		        throws Exception
		{
			// Dependencies are read from new_config, so the nodes are built against the
			// configuration being loaded, not the active one.
			Object sink_node_field_mapper_mgr_key = Config.sink_node_field_mapper_mgr.getKey();
			Object emv_scheme_key = Config.emv_scheme_factory.getKey();
			Object issuer_authorizers_factory_key = Config.issuer_authorizers_factory.getKey();
			Object crypto_config_key = Config.crypto_cfg_manager.getKey();

			//  get configs we need
			SinkNodeFieldMapperManager.ConfigData
			new_sink_node_field_mapper_mgr = (SinkNodeFieldMapperManager.ConfigData)new_config.getConfig( sink_node_field_mapper_mgr_key );
			EmvSchemeFactory.ConfigData
			new_emv_scheme_factory = (EmvSchemeFactory.ConfigData)new_config.getConfig( emv_scheme_key );
			IssuerAuthorizersFactory.ConfigData
			new_issuer_authorizers_factory = (IssuerAuthorizersFactory.ConfigData)new_config.getConfig( issuer_authorizers_factory_key );
			CryptoCfg new_crypto_config = (CryptoCfg)new_config.getConfig( crypto_config_key );

			//  db read into this vector
			Vector nodes_list = new Vector();

			//  read nodes
			Connection cn = null;
			PreparedStatement stmt = null;
			ResultSet rs = null;
			String node_name;

			try
			{
				// All names are read and the connection is released before any SinkNode is built.
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareStatement( "SELECT node FROM tm_sink_nodes" );
				rs = stmt.executeQuery();
				while ( rs.next() )
				{
					int col_index = 1;
					node_name = rs.getString( col_index++ );
					nodes_list.addElement( node_name );
				}
				JdbcUtils.commitAndClose( cn, stmt, rs );
			}
			finally
			{
				JdbcUtils.cleanup( cn, stmt, rs );
			}

			//  create and validate a sink node for each node name read
			for ( Enumeration enumeration = nodes_list.elements(); enumeration.hasMoreElements(); )
			{
				//  node
				node_name = (String)enumeration.nextElement();
				SinkNode node = new SinkNode( node_name,
				                              new_sink_node_field_mapper_mgr,
				                              new_emv_scheme_factory,
				                              new_issuer_authorizers_factory,
				                              new_crypto_config );
				// If a node fails validation, the exception leaves loadConfiguration before that
				// node is added to the table.
				node.validateConfiguration();
				// If a name appears twice, the later node replaces the earlier one.
				sink_nodes.put( node_name, node );
				if ( node.shouldDesensitizeData() == true )
					desensitize_data = true;

			}

		}

	}

	// ************************************************************************************
	// *  C O N F I G   D A T A   C L A S S   E N D S
	// ************************************************************************************

}
