package belvidor.core.node;

import java.util.Hashtable;

import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.Queue;
import belvidor.core.util.XSoftwareFailure;

/**
 *
 * Hides the details of creating client and server Saps
 * from nodes.<p>
 *
 * Factories are selected by the configured protocol and cached.
 */
public abstract class ASapFactory
{
    /**
     * Cache of Sap factories.
     */
    private static Hashtable factory_cache = new Hashtable();


    /*
     * Register the factory_cache.
     */
    static
    {
        // The cache is registered with CollectionRegistry once, when this class is loaded.
        CollectionRegistry.getInstance().registerDictionary("ASapFactory.factory_cache", factory_cache);
    }


    /**
     * Creates a client Sap according to the specified SapConfiguration.
     */
    public abstract Sap createClientSap(NodeSapConfiguration sap_config, Queue queue, Object user_ref)
      throws Exception;


    /**
     * Creates a server Sap according to the specified SapConfiguration.
     */
    public abstract Sap createServerSap(NodeSapConfiguration sap_config, Queue queue, Object user_ref)
      throws Exception;


    /**
     * Get an endpoint for the specified connection.
     */
    public abstract IClientEndpoint getEndpoint(Sap sap, NodeConnectionConfiguration conn_config);


    /**
     * Allow an endpoint for the specified sap and connection .
     */
    public abstract void allowEndpoint(Sap sap, NodeConnectionConfiguration conn_config);


    /**
     * The port of an address written "host,port".
     */
    protected int getPort(String address)
    {
        return Integer.parseInt(address.substring(address.indexOf(',') + 1).trim());
    }

    /**
     * The host of an address written "host,port".
     */
    protected String getHostName(String address)
    {
        return address.substring(0, address.indexOf(','));
    }


    /**
     * Construct an instance of a generic Sap factory.
     *
     * @param  sap_config SapConfiguration from which both the Sap factory and Sap data comes.
     *
     * @return ASapFactory object.
     *
     * @throws XSoftwareFailure when the Sap factory could not be created.
     */
    private static ASapFactory createGenericSapFactory(NodeSapConfiguration sap_config)
    {
        // Setup data must contain a comma, and the text before the first comma is the factory
        // class name. With no comma indexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        int    comma_idx = sap_config.getSetupData().indexOf(",");
        String factory_class_name = sap_config.getSetupData().substring(0, comma_idx);

        // look in cache first
        ASapFactory factory = (ASapFactory) factory_cache.get(factory_class_name);

        // A new factory is not stored here; getNodeSapFactory stores it under the same class-name
        // key.
        if (factory != null)
        {
            return factory;
        }

        try
        {
            Class factory_class = Class.forName(factory_class_name);
            // The class needs an accessible no-argument constructor and must extend ASapFactory; a
            // failed cast is reported by the same exception as a failed load.
            factory = (ASapFactory) factory_class.newInstance();
        }
        catch (Exception e)
        {
            throw new XSoftwareFailure("Custom Protocol SAP factory class (" + factory_class_name + ") could not be created: " + e.toString());
        }

        return factory;
    }


    /**
     * Construct an instance of the requested Sap factory.
     *
     * @param  sap_config Specification of the required Sap factory.
     *
     * @return ASapFactory instance.
     *
     * @throws XSoftwareFailure when the Sap factory could not be created.
     */
    public static ASapFactory getNodeSapFactory(NodeSapConfiguration sap_config)
    {
        // look in cache first
        ASapFactory factory = (ASapFactory) factory_cache.get(new Integer(sap_config.getProtocol()));

        // Built-in protocols are cached under their Integer protocol number. Protocol 100 is never
        // stored under its number, so a generic lookup always goes on to createGenericSapFactory
        // and its class-name cache.
        if (factory != null)
        {
            return factory;
        }

        Object instance_key = new Integer(sap_config.getProtocol());

        switch (sap_config.getProtocol())
        {
            case 0:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 22:
            case 23:
            case 24:
                factory = new TcpRawSapFactory();
                break;

            case 1:
            case 14:
            case 21:
                throw new XSoftwareFailure("X.25 using the Eicon card is no longer supported with the release of Realtime Framework v4.2. The configuration of the Sap '" + sap_config.getSapName() + "' is invalid.");

            case 2:
                factory = new LU62SapFactory();
                break;

            case 5:
                factory = new ModemSapFactory();
                break;

            case 6:
                factory = new UdpSapFactory();
                break;

            case 7:
                factory = new NetBIOSSapFactory();
                break;

            case 8:
                factory = new DialupATMSapFactory();
                break;

            case 9:
                factory = new DialupMDCSapFactory();
                break;

            case 10:
                factory = new Apacs30SapFactory();
                break;

            case 100:
                // generic factories are cached by class name
                factory = createGenericSapFactory(sap_config);
                instance_key = factory.getClass().getName();
                break;

            // An unknown protocol leaves factory null and is reported below.
            default:
                break;
        }

        if (factory == null)
            throw new XSoftwareFailure("Request for core Sap factory with unknown protocol (" + sap_config.getProtocol() + ")");

        // Keys are Integer for built-in protocols and String class names for generic factories, so
        // the two kinds never collide.
        factory_cache.put(instance_key, factory);
        return factory;
    }
}
