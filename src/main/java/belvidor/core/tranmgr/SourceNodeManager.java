/*
 * Keeps the configured source nodes as one entry of a ConfigManager configuration set.
 * loadConfiguration reads every node name from tm_source_nodes, then builds and validates a
 * SourceNode for each using the new crypto configuration. It stores each node in a
 * CaselessHashtable by name and collects the nodes that want hotcard notifications.
 * activateConfiguration compares against the previous set: new names are started, names already
 * present hijack the running old node, and old nodes whose names are gone are closed. activate
 * then makes this data current for get, getNodes and the status methods, and registers the node
 * table with CollectionRegistry.
 */
package belvidor.core.tranmgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.crypto.CryptoCfg;
import belvidor.core.crypto.CryptoCfgManager;
import belvidor.core.eventrecorder.EventRecordBag;
import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.JdbcUtils;

class SourceNodeManager extends ConfigManager.AConfig
{

    //---------------------------------------------------------------------
    //                                                      M E M B E R S
    //---------------------------------------------------------------------

    private ConfigData                  config_data              = null;

    /**
     * Set by classForName on the first constructor call and reused by later calls.
     */
    private static Class configDataClass;


    /**
     * Assumes activate has already set config_data. getNrNodes and getNodes instead return 0 or
     * null before that.
     */
    public void updateStatus()
    {
        config_data.updateStatus();
    }

    public int getNrNodes()
    {
        if (config_data == null)
            return 0;
        return config_data.getNrNodes();
    }

    public Enumeration getHotcardNotifiedSourceNodes()
    {
        return config_data.getHotcardNotifiedSourceNodes();
    }

    //---------------------------------------------------------------------
    //                                               I N N E R    C L A S S
    //---------------------------------------------------------------------

    public static class ConfigData extends ConfigManager.AConfigData
    {
        //
        //  MEMBERS
        //
        CaselessHashtable           source_nodes                 = new CaselessHashtable();
        /**
         * Both queue thresholds are copied from the properties configuration at the end of
         * loadConfiguration.
         */
        private int                 low_queue_threshold;
        private int                 high_queue_threshold;
        private boolean             discard_messages;
        /**
         * Holds the nodes whose receive_hotcard_notifications flag is set, in the order the select
         * returned their names.
         */
        private Vector              hotcard_notified_sourcenodes = new Vector();


        public int getNrNodes()
        {
            return source_nodes.size();
        }


        public Enumeration getHotcardNotifiedSourceNodes()
        {
            return hotcard_notified_sourcenodes.elements();
        }


        /**
         * Null entries in the table are skipped, and every other node is asked to update its
         * status.
         */
        public void updateStatus()
        {
            Enumeration enumeration = source_nodes.elements();
            while (enumeration.hasMoreElements())
            {
                Node node = (Node)enumeration.nextElement();
                if (node != null)
                    node.updateStatus();
            }
        }

        /**
         * A null name throws NullPointerException at once, and an unknown name returns null.
         */
        public SourceNode get(String name)
        {
            if (name == null)
                throw new NullPointerException();
            return(SourceNode)source_nodes.get(name);
        }

        public Enumeration getNodes()
        {
            return source_nodes.elements();
        }

        public ConfigData()
        {
            //
            //  no initializers needed
            //
        }


        /**
         * Runs on the new data. The previous data is looked up in old_config by the source node
         * manager's key. With no previous set, an empty table is used, so every node counts as new
         * and is started. Returns null, producing no event bag.
         */
        public EventRecordBag activateConfiguration
                    (
                        ConfigManager.ConfigSet old_config,
                        ConfigManager.ConfigSet new_config
                    )
        {
            CaselessHashtable   old_source_nodes;
            Object              source_mgr_key;

            if( old_config != null )
            {
                source_mgr_key = Config.source_node_mgr.getKey();

                ConfigData old_source_node_mgr =
                    (ConfigData) old_config.getConfig( source_mgr_key );

                old_source_nodes = old_source_node_mgr.source_nodes;
            }
            else
            {
                old_source_nodes = new CaselessHashtable();
            }

            //
            //  APPLY CONFIGURATION
            //

            //
            //  start all the new nodes
            //

            Enumeration         new_nodes_enum;
            SourceNode          new_node;
            String              node_name;
            SourceNode          old_node;
            Enumeration         old_nodes_enum;


            new_nodes_enum = source_nodes.elements();

            while( new_nodes_enum.hasMoreElements() )
            {
                new_node = (SourceNode) new_nodes_enum.nextElement();
                node_name = new_node.getNodeName();

                // When a node of the same name is already running, the new object hijacks it
                // instead of starting a second node.
                old_node = (SourceNode) old_source_nodes.get( node_name );

                if( old_node == null )
                {
                    // brand new node - start.
                    new_node.start();
                }
                else
                {
                    // existing node - hijack it
                    new_node.hijack( old_node );
                }
            }

            //
            //  close down all nodes that are missing from new config
            //

            old_nodes_enum = old_source_nodes.elements();

            // Closes only the old nodes whose names are absent from the new table. Old nodes taken
            // over by hijack in the first loop are not closed here.
            while( old_nodes_enum.hasMoreElements() )
            {
                old_node = (SourceNode) old_nodes_enum.nextElement();
                node_name = old_node.getNodeName();

                new_node = (SourceNode) source_nodes.get( node_name );

                if( new_node == null )
                {
                    // node is not part of the new configuration, kill it.
                    old_node.close();
                }
            }

            return null;
        }


        /**
         * Expects the properties and crypto configurations to be present in new_config already.
         * All names are collected and the result set is finished before any SourceNode, which runs
         * its own query, is built. A node with no row, or one rejected by validateConfiguration,
         * throws out of the load and leaves this data partly filled.
         */
        public void loadConfiguration
                    (
                        ConfigManager.ConfigSet current_config,
                        ConfigManager.ConfigSet new_config
                    )
                    throws Exception
        {
            Object                      properties_mgr_key;
            PropertiesManager.ConfigData new_properties_mgr;
            Object                      crypto_cfg_mgr_key;
            CryptoCfg                   new_crypto_cfg;
            Vector                      node_list;
            String                      node_name;
            Connection                  cn          = null;
            PreparedStatement           stmt        = null;
            ResultSet                   rs          = null;
            SourceNode                  node;

            //
            //  LOAD CONFIGURATION SECTION
            //

            //
            //  get required configs
            //

            properties_mgr_key = Config.properties_mgr.getKey();

            new_properties_mgr =
                (PropertiesManager.ConfigData) new_config.getConfig( properties_mgr_key );

            crypto_cfg_mgr_key = Config.crypto_cfg_manager.getKey();

            new_crypto_cfg = (CryptoCfg) new_config.getConfig( crypto_cfg_mgr_key );

            node_list  = new Vector();

            try
            {
                cn    = JdbcUtils.getConnection();
                stmt  = cn.prepareStatement( "SELECT node FROM tm_source_nodes" );
                rs    = stmt.executeQuery();

                while( rs.next() )
                {
                    node_name  = rs.getString( 1 );
                    node_list.addElement( node_name );
                }
                JdbcUtils.commitAndClose( cn, stmt, rs );
            }
            finally
            {
                JdbcUtils.cleanup( cn, stmt, rs );
            }

            //
            //  create source nodes based on the node list
            //  add to hash table for lookup by name later.
            //

            for
            (
                Enumeration enumeration = node_list.elements();
                enumeration.hasMoreElements();
            )
            {
                node_name = (String) enumeration.nextElement();

                // Each node receives the crypto configuration from the set being loaded, so its
                // PIN key comes from the new configuration rather than the current one.
                node = new SourceNode( node_name, new_crypto_cfg );

                node.validateConfiguration();
                // A node enters the table and the hotcard list only after validateConfiguration
                // returns.
                source_nodes.put( node_name, node );

                if (node.receiveHotCardNotifications())
                    hotcard_notified_sourcenodes.addElement(node);
            }

            low_queue_threshold  = new_properties_mgr.getQueueLowThreshold();
            high_queue_threshold = new_properties_mgr.getQueueHighThreshold();
            discard_messages     = false;
        }
    }

    //---------------------------------------------------------------------
    //                                                       M E T H O D S
    //---------------------------------------------------------------------


    protected void registerDependencies( ConfigManager manager )
    {
        // Registers the properties and crypto configuration managers, whose data loadConfiguration
        // reads from the new set, plus the surcharge state manager.
        manager.register( new PropertiesManager() );
        manager.register( new SurchargeStateManager() );
        manager.register( new CryptoCfgManager() );
    }


    public SourceNode get( String name )
    {
        return config_data.get( name );
    }


    public SourceNodeManager()
    {
        // The nested ConfigData class is resolved by its binary name, with $ before the inner
        // class name.
        super( configDataClass != null ? configDataClass : (configDataClass = classForName("belvidor.core.tranmgr.SourceNodeManager$ConfigData")) );
    }


    public ConfigManager.AConfigData createNewConfigData( ) throws Exception
    {
        return new ConfigData();
    }


    public void activate( ConfigManager.AConfigData new_config_data )
    {
        // Every later lookup goes to the new data. Its node table is registered under the fixed
        // name given below.
        config_data = (ConfigData) new_config_data;

        CollectionRegistry.getInstance().registerCollection(
            "SsourceNodeManager.source_nodes",
            config_data.source_nodes );
    }


     /**
      * Converts a missing class into NoClassDefFoundError, an Error, so constructors need not
      * declare a checked exception.
      */
     private static Class classForName(String s)
     {
         try
         {
             return Class.forName( s );
         }
         catch ( ClassNotFoundException e )
         {
             throw new NoClassDefFoundError( e.getMessage() );
         }
     }

    /**
     * Returns null, not an empty enumeration, before activate has run.
     */
    public Enumeration getNodes()
    {
        if( config_data == null )
        {
            return null;
        }

        return config_data.getNodes();
    }
}
