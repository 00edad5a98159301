/*
 * Provides a configuration entry that carries no data of its own. Its ConfigData loads nothing,
 * and its activation returns no events. In the configuration set it declares the source node, sink
 * node, card acceptor and cards configuration managers as its dependencies. The nested
 * StoreAndForwardEvent pairs a node with a store-and-forward queue and, when activated, either
 * reactivates or resumes that queue.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.EventRecordBag;
import belvidor.core.util.ConfigManager;

class StoreAndForwardQueueManager extends ConfigManager.AConfig
{

    //---------------------------------------------------------------------
    //                                                      M E M B E R S
    //---------------------------------------------------------------------

    private ConfigData                      config_data              = null;

    /**
     * Set by classForName on the first constructor call and reused afterward, as in the source
     * node manager.
     */
    private static Class configDataClass;

    //---------------------------------------------------------------------
    //                                              I N N E R    C L A S S
    //---------------------------------------------------------------------

    public static class ConfigData extends ConfigManager.AConfigData
    {
        public ConfigData()
        {
            //
            //  no initializers needed
            //
        }


        /**
         * Returns null, so activating this entry yields no event records.
         */
        public EventRecordBag activateConfiguration
                    (
                        ConfigManager.ConfigSet old_config,
                        ConfigManager.ConfigSet new_config
                    )
        {
            Object              sf_queue_mgr_key;

            if( old_config != null )
            {
                sf_queue_mgr_key   = Config.sf_queue_mgr.getKey();

                ConfigData old_cfg =
                    (ConfigData) old_config.getConfig( sf_queue_mgr_key );
            }

            return null;
        }


        /**
         * Reads nothing from the database or from other configurations, so the data object stays
         * empty.
         */
        public void loadConfiguration
                    (
                        ConfigManager.ConfigSet current_config,
                        ConfigManager.ConfigSet new_config
                    )
                    throws Exception
        {
        }
    }

    //---------------------------------------------------------------------
    //                                                       M E T H O D S
    //---------------------------------------------------------------------


    protected void registerDependencies( ConfigManager manager )
    {
        // Registers these four managers as dependencies of this configuration entry.
        manager.register( new SourceNodeManager() );
        manager.register( new SinkNodeManager() );
        manager.register( new CardAcceptorManager() );
        manager.register( new CardsConfigurationManager() );
    }


    public StoreAndForwardQueueManager()
    {
        // Resolves the nested ConfigData class by its binary name for the base class.
        super(configDataClass != null ? configDataClass : (configDataClass = classForName("belvidor.core.tranmgr.StoreAndForwardQueueManager$ConfigData")));
    }


    public ConfigManager.AConfigData createNewConfigData( ) throws Exception
    {
        return new ConfigData();
    }


    public void activate( ConfigManager.AConfigData new_config_data )
    {
        // Stores the new data object as the current one.
        config_data = (ConfigData) new_config_data;
    }


     /**
      * Converts a missing class into NoClassDefFoundError, so the constructor need not declare a
      * checked exception.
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


    //
    //  inner class StoreAndForwardEvent
    //

    public static class StoreAndForwardEvent
    {
        /**
         * node is read only for its name in toString.
         */
        private Node                        node;
        private StoreAndForwardQueue        safq;

        /**
         * Chooses between reactivate and resume when activate runs.
         */
        boolean                             should_reactivate;


        /**
         * A null node or queue prints as [unknown], so toString works even when the event was
         * built with missing parts.
         */
        public String toString()
        {
            String node_name;
            String str_safq;

            node_name = (node == null) ? "[unknown]" : node.getNodeName();
            str_safq  = (safq == null) ? "[unknown]" : safq.toString();

            return "StoreAndForwardQueueManager.StoreAndForwardEvent on Node (" +
                    node_name + ") for " + str_safq + ".";
        }


        public StoreAndForwardEvent( Node node, StoreAndForwardQueue safq,
                                     boolean should_reactivate )
        {
            this.node  = node;
            this.safq  = safq;
            this.should_reactivate = should_reactivate;
        }


        /**
         * true calls reactivate and false calls resume. safq must be non-null, or a
         * NullPointerException is thrown here.
         */
        public void activate( ) throws Exception
        {
            if( should_reactivate )
            {
                safq.reactivate();
            }
            else
            {
                safq.resume();
            }
        }
    }
}
