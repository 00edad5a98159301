/*
 * Static registry through which the transaction manager reaches its configuration managers and
 * shared services. registerConfigurations fills most fields by passing a new manager to the
 * ConfigManager and keeping the instance it returns. refresh creates the transaction cache and the
 * PIN manager. Each field stays null until the method that sets it has run. CardParms,
 * ControlNodeManager and CryptoPinManager read these fields directly, so those methods must run
 * before any transaction processing.
 */
package belvidor.core.tranmgr;

import belvidor.core.crypto.CryptoCfgManager;
import belvidor.core.tranmgr.authorizers.IssuerAuthorizersFactory;
import belvidor.core.tranmgr.emv.EmvSchemeFactory;
import belvidor.core.util.ConfigManager;

public class Config
{
    public static AcquirerManager            acquirer_mgr            = null;
    public static CardAcceptorManager        card_acceptor_mgr       = null;
    public static CardsConfigurationManager cards_config_mgr        = null;
    public static SurchargeStateManager surcharge_state_mgr       = null;
    public static SinkNodeFieldMapperManager sink_node_field_mapper_mgr       = null;
    public static RouteManager               route_mgr               = null;
    public static SourceNodeManager          source_node_mgr         = null;
    public static SinkNodeManager            sink_node_mgr           = null;
    public static PropertiesManager          properties_mgr          = null;
    public static ReconEntityManager         recon_entity_mgr        = null;
    public static ControlNodeManager         control_node_mgr        = null;
    public static TranCache                  tran_cache              = null;
    public static CryptoPinManager           crypto_pin_mgr          = null;
    public static StoreAndForwardQueueManager sf_queue_mgr            = null;
    public static EmvSchemeFactory           emv_scheme_factory      = null;
    public static IssuerAuthorizersFactory   issuer_authorizers_factory = null;
    public static CryptoCfgManager           crypto_cfg_manager      = null;
    public static CutoverManager             cutover_manager         = null;
    public static EncryptionManager          encryption_manager      = null;
    
    public static void prefetch   () throws java.lang.Exception
    {
    }

    /**
     * Replaces the cache and PIN manager with new instances, so later readers get fresh objects.
     * These two are not registered with the ConfigManager, so only this method sets them.
     */
    public static void refresh() throws Exception
    {
        tran_cache    = new TranCache();
        crypto_pin_mgr = new CryptoPinManager();
    }

    /**
     * Each field keeps the object getConfig returns, cast back to the manager type, which need not
     * be the instance constructed in the argument. The route manager comes from
     * RouteManagerFactory rather than a constructor.
     */
    static void registerConfigurations( ConfigManager config_manager ) throws Exception
    {
        acquirer_mgr            = (AcquirerManager)            config_manager.getConfig ( new AcquirerManager           () );
        route_mgr               = (RouteManager)               config_manager.getConfig ( RouteManagerFactory.getRouteManagerInstance() );
        sf_queue_mgr            = (StoreAndForwardQueueManager)config_manager.getConfig ( new StoreAndForwardQueueManager()              );
        control_node_mgr        = (ControlNodeManager)         config_manager.getConfig ( new ControlNodeManager        () );
        cutover_manager         = (CutoverManager)             config_manager.getConfig ( new CutoverManager            () );
        encryption_manager      = (EncryptionManager)          config_manager.getConfig ( new EncryptionManager         () );

        cards_config_mgr        = (CardsConfigurationManager)config_manager.getConfig ( new CardsConfigurationManager    () );
        card_acceptor_mgr       = (CardAcceptorManager)        config_manager.getConfig ( new CardAcceptorManager       () );
        surcharge_state_mgr     = (SurchargeStateManager)      config_manager.getConfig ( new SurchargeStateManager     () );
        sink_node_field_mapper_mgr = (SinkNodeFieldMapperManager)config_manager.getConfig ( new SinkNodeFieldMapperManager() );
        emv_scheme_factory      = (EmvSchemeFactory)           config_manager.getConfig ( new EmvSchemeFactory          () );
        issuer_authorizers_factory = (IssuerAuthorizersFactory) config_manager.getConfig ( new IssuerAuthorizersFactory  () );

        source_node_mgr         = (SourceNodeManager)          config_manager.getConfig ( new SourceNodeManager         () );
        sink_node_mgr           = (SinkNodeManager)            config_manager.getConfig ( new SinkNodeManager           () );
        properties_mgr          = (PropertiesManager)          config_manager.getConfig ( new PropertiesManager         () );
        recon_entity_mgr        = (ReconEntityManager)         config_manager.getConfig ( new ReconEntityManager        () );
        crypto_cfg_manager      = (CryptoCfgManager)           config_manager.getConfig ( new CryptoCfgManager          () );
    }

    /**
     * Sink nodes are searched first, so when a sink and a source share a name the sink is
     * returned; null means neither manager knows the name. Both managers must be registered before
     * this is called.
     */
    public static Node getNodeByName( String name )
    {
        Node node = null;

        node = Config.sink_node_mgr.get( name );
        if ( node == null )
        {
            node = Config.source_node_mgr.get( name );
        }

        return node;
    }
}
