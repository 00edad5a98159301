/*
 * Maps pairs of source and sink node to the control node configured for them in the
 * tm_control_nodes table. Each load reads every row into a fresh ConfigData keyed by
 * "source:sink". The load fails if a control node's sink node has authorization capability 2.
 * activate makes that data current and publishes its table in the CollectionRegistry. At
 * transaction time, setControlNode looks up the pair and writes the control node's name, and the
 * sink node of that name, onto the transaction.
 */
package belvidor.core.tranmgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.tranmgr.authorizers.IssuerAuthorizersFactory;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.JdbcUtils;

class ControlNodeManager extends ConfigManager.AConfig
{
    private  ConfigData config_data = null;
    
	/**
	 * Registers the managers this one depends on; loadConfiguration reads the sink node
	 * configuration from the same config set.
	 */
	public void registerDependencies( ConfigManager config_manager )
	{
		config_manager.register( new SourceNodeManager() );
        config_manager.register( new SinkNodeManager() );
        config_manager.register( new IssuerAuthorizersFactory() );
	}

    public ControlNode get( String name )
    {
        return config_data.get( name );
    }

    public ControlNode get( Tran tran )
    {
        return config_data.get( tran );
    }
    
	public ControlNodeManager()
	{
		super ( config_data_class != null ? config_data_class : (config_data_class =  loadClass( "belvidor.core.tranmgr.ControlNodeManager$ConfigData" )) );
	}

    public void setControlNode( Tran tran )
    {
        config_data.setControlNode( tran );
    }
    
	public ConfigManager.AConfigData createNewConfigData() throws Exception
	{
		return new ConfigData();
	}

    public void activate( ConfigManager.AConfigData new_config_data )
    {
        config_data = (ConfigData) new_config_data;
        
        // Re-registered on every activation, pointing the registry at the newly loaded table.
        CollectionRegistry.getInstance().registerDictionary( "ControlNodeManager.control_nodes", config_data.control_nodes );
    }
    
    private static Class loadClass( String s )
	{
		try
		{
			return Class.forName ( s );
		}
		catch ( java.lang.ClassNotFoundException e )
		{
			throw new java.lang.NoClassDefFoundError( e.getMessage() );
		}
	}
    
    private static Class config_data_class;
    
    public static class ConfigData extends ConfigManager.AConfigData
    {   
    	Hashtable control_nodes = new Hashtable();
        
        /**
         * Linear scan over all pairs. When one name serves several pairs, each pair has its own
         * ControlNode and the first one the enumeration yields is returned. Returns null if none
         * matches; a null name throws NullPointerException.
         */
        public ControlNode get( String name )
        {
            for ( Enumeration e = control_nodes.elements(); e.hasMoreElements(); )
            {
                ControlNode c = (ControlNode) e.nextElement();
                if ( name.equals( c.getName() ) )
                    return c;
            }
            
            return null;
        }
        
        public ControlNode get( Tran tran )
        {
            // The key is built exactly as in loadConfiguration, so a pair matches only when both
            // node names are equal.
            return (ControlNode) control_nodes.get( getKey( tran.db.source_node, tran.db.sink_node ) );
        }

        public void setControlNode( Tran tran )
        {
            // When the pair has no control node, both fields are cleared, so nothing from an
            // earlier call on the same transaction remains.
            ControlNode control_node = get( tran );
            
            if ( control_node == null )
            {
                tran.db.control_node = null;
                tran.mem.control_node = null;
            }
            else
            {
                tran.db.control_node = control_node.getName();
                // The control node is resolved as a sink node of the same name from the active
                // sink node configuration; the result is null when no sink node has that name.
                tran.mem.control_node = Config.sink_node_mgr.get( tran.db.control_node );
            }
        }
        
        private String getKey( String source, String sink )
        {
            // For example, source "S1" and sink "K1" give "S1:K1"; a null name is appended as the
            // text "null".
            return new StringBuffer().append( source ).append( ":" ).append( sink ).toString();
        }
        
        public void loadConfiguration( ConfigManager.ConfigSet current_config, ConfigManager.ConfigSet new_config ) throws Exception
        {
            Connection cn = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;

            // Cleared first so a reload holds only the rows read now. If a row throws, the table
            // stays partly filled, and the finally block still releases the connection.
            control_nodes.clear();
            try
            {
                cn = JdbcUtils.getConnection();
                stmt = cn.prepareStatement( "SELECT control_node, source_node, sink_node FROM tm_control_nodes" );
                rs = stmt.executeQuery();
                while( rs.next() )
                {
                    String name   = rs.getString( 1 );
                    String source = rs.getString( 2 );
                    String sink   = rs.getString( 3 );
    
                    // Check auth_capabilities
                    SinkNodeManager.ConfigData sink_node_config = (SinkNodeManager.ConfigData)new_config.getConfig( Config.sink_node_mgr.getKey() );
                    SinkNode sink_node = sink_node_config.get( name );
                    // A control node whose sink node has auth capability 2 aborts the whole load;
                    // a name with no matching sink node passes.
                    if ( sink_node != null && 2 == sink_node.getAuthCapability() )
                    {
                        throw new XTmInvalidControlNodeConfiguration( name, "Authorization Service", "Full Authorization", "Full Authorization sink nodes can not be control nodes." );
                    }
                    
                    String key    = getKey( source, sink );
                    // A later row with the same source and sink replaces the earlier one.
                    control_nodes.put( key, new ControlNode( name ) );
                }
                // Commits and closes on success; the finally cleanup still runs afterwards, on
                // success or failure.
                JdbcUtils.commitAndClose( cn, stmt, rs );
            }
            finally
            {
                JdbcUtils.cleanup( cn, stmt, rs );
            }
        }
    }
}
