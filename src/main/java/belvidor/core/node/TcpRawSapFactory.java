/*
 * Builds raw TCP client and server Saps from a node Sap configuration, then adds protocol-specific
 * endpoint filters. Each create method first rejects a configuration of the wrong type. It then
 * parses the address into host and port and the comma-separated setup data into flags, and builds
 * the Sap. Filter properties are set, when present, before augmentFilterStack inserts the filters.
 * Filter classes are loaded by name on first use and kept in static fields shared by every
 * instance of the factory. getEndpoint and allowEndpoint parse a connection address the same way,
 * and cast the Sap to the client or server type respectively.
 */
package belvidor.core.node;

import java.util.Vector;

import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.Ras;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.TcpRawClientSap;
import belvidor.core.ipc.TcpRawServerSap;
import belvidor.core.util.Convert;
import belvidor.core.util.Queue;
import belvidor.core.util.XSoftwareFailure;

/**
 * This class creates Saps.
 */
public class TcpRawSapFactory
extends ASapFactory
{
    /**
     *  parse address for port and create correct sap
     */
    @Override
    public Sap createClientSap(NodeSapConfiguration sap_config, Queue q, Object user_ref)
    throws Exception
    {
        // A server configuration fails here with XNodeSapInvalidConfig, naming the "Type" field,
        // the value found and the value expected, before any address parsing.
        if(!sap_config.isClient())
            throw new XNodeSapInvalidConfig(sap_config.getSapName(), "Type", "Server", "Client");
        
        
        // Defaults hold when the address is null or a part is omitted: port 0 and no IP address.
        int port = 0;
        String ip_address = null;
        String address = sap_config.getAddress();
        String setup_data = sap_config.getSetupData();

        // 1) see if IP address is defined
        if (address != null) 
        {
            int split_ix = address.indexOf(',');
            if (split_ix == -1) 
            {//- just defining foreign port
                
                port = Integer.parseInt(address);
            }                                          
            else
            {
                if (split_ix > 0) 
                {//- defining IP and port
                    
                    ip_address = address.substring(0, split_ix);
                }
                if (address.length() - split_ix > 1) 
                {
                    port = Integer.parseInt(address.substring(split_ix + 1));
                }
            }
        }
            
        // 2) get the Ras
        Ras ras = Ras.findRas(setup_data);

        // 3) see if keepalives is defined
        boolean enable_keepalives = false;
        // The whole setup_data string was already given to Ras.findRas above. Here the same string
        // is split on commas, and only its fifth field controls keepalives.
        if(setup_data != null) 
        {
            Vector values = Convert.split(setup_data, ',');
            if (values.size() >= 5)
            {// - keepalives
                
                // Only the exact string "1" in the fifth field enables keepalives. For "a,b,c,d,1"
                // it is on, and for a string with fewer than five fields it stays off.
                if (((String)values.elementAt(4)).equals("1"))
                {//- enable
                    
                    enable_keepalives = true;
                }
            }
        }
        
        // 4) create the sap
        Sap sap = new TcpRawClientSap(
            sap_config.getSapName(), 
            q, 
            user_ref, 
            null,
            ip_address,
            port,
            ras,
            false,  // useAsyncSends
            enable_keepalives);


        // 5) set the filter properties, if any exist
        if (sap_config.getFilterProperties() != null)
        {//- the NodeSapConfiguration may be configured with filter properties
            
            // Filter properties are set before augmentFilterStack runs, so they are already on the
            // Sap when the protocol filters are inserted.
            sap.setFilterProperties(sap_config.getFilterProperties());
        }
        
        
        // 6) set the filter stack for specific protocol
        augmentFilterStack(sap_config, sap);       

        // If augmentFilterStack throws for an unsupported protocol and type, this return is never
        // reached and the constructed Sap is discarded.
        return sap;
    }
    
    /**
     *  parse address for port and create correct sap
     */
    @Override
    public Sap createServerSap(NodeSapConfiguration sap_config, Queue q, Object user_ref)
    throws Exception
    {
        // This is the mirror of the client check: a client configuration is rejected before
        // anything is built.
        if(sap_config.isClient())
            throw new XNodeSapInvalidConfig(sap_config.getSapName(), "Type", "Client", "Server");

        
        // Unlike the client path, the address is dereferenced with no null check, so a server
        // configuration must supply one.
        String host = null;
        int port = -1;
        String address = sap_config.getAddress();
        String setup_data = sap_config.getSetupData();

        // get the host
        if (address.indexOf(",") != -1) 
        {
            Vector values = Convert.split(address, ','); // Host, port
            if (!values.elementAt(0).equals("")) {
                host = (String)values.elementAt(0);
            }
            port = Integer.parseInt((String)values.elementAt(1));
        }
        else
        {
            port = Integer.parseInt(address);
        }
        
        boolean use_async_tcp = false;
        boolean enable_keepalives = false;
        // The setup fields are positional. Index 0 enables async TCP and index 1 enables
        // keepalives, each only when it equals "1". So "1,0" gives async on and keepalives off,
        // and "0,1" gives the reverse.
        if(setup_data != null) 
        {
            Vector values = Convert.split(setup_data, ',');      // async buffering, keepalives
            
            if (values.size() >= 1)
            {// - async buffering
                
                if (((String)values.elementAt(0)).equals("1"))
                {//- enable
                    
                    use_async_tcp = true;
                }
            }
            if (values.size() >= 2)
            {// - keepalives
                
                if (((String)values.elementAt(1)).equals("1"))
                {//- enable
                    
                    enable_keepalives = true;
                }
            }
        }
        
        // The server Sap also takes the IP-secure flag and the maximum connection count from the
        // configuration, neither of which the client path uses.
        Sap sap = new TcpRawServerSap(
            sap_config.getSapName(), 
            q, 
            user_ref, 
            sap_config.isIPSecure(),
            sap_config.getMaxNumberOfConnectionsAllowed(),
            null,
            host,
            port,
            use_async_tcp,
            enable_keepalives);


        // 5) set the filter properties, if any exist
        if (sap_config.getFilterProperties() != null)
        {//- the NodeSapConfiguration may be configured with filter properties
        
            sap.setFilterProperties(sap_config.getFilterProperties());
        }
        
        
        // 6) set the filter stack for specific protocol
        augmentFilterStack(sap_config, sap);       
        
        return sap;
    }

    /**
     *  @return IClientEndpoint
     */
    @Override
    public IClientEndpoint getEndpoint(Sap sap, NodeConnectionConfiguration conn_config)
    {
        // The Sap must be a TcpRawClientSap or the cast throws ClassCastException. The connection
        // address must be in "host,port" form for both helpers.
        return ((TcpRawClientSap)sap).getEndpoint(getHostName(conn_config.getAddress()), getPort(conn_config.getAddress()));
    }
    
    /**
     * This is the server counterpart of getEndpoint: the Sap must be a TcpRawServerSap, and it is
     * told to accept the host and port parsed from the connection address.
     */
    public void allowEndpoint(Sap sap, NodeConnectionConfiguration conn_config)
    {
        ((TcpRawServerSap)sap).allowEndpoint(getHostName(conn_config.getAddress()), getPort(conn_config.getAddress()));
    }
    /**
     * ClassNotFoundException is rethrown as NoClassDefFoundError, an Error, so it passes through
     * the create methods' callers even when they catch Exception.
     */
    private static Class loadClass(String class_name)
    {
        try
        {
            return Class.forName(class_name);
        }
        catch(ClassNotFoundException x)
        {//- this should never happen
            
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
    /**
     * Each field stays null until its protocol is first configured. After that, every factory
     * instance reuses the loaded Class instead of calling Class.forName again.
     */
    private static Class cachedEndpointFilterHeaderStreamBelvidorClass = null;
    private static Class cachedEndpointFilterHeaderStreamInetcoClass = null;
    private static Class cachedEndpointFilterDelayedConnectClass = null;
    private static Class cachedEndpointFilterHeaderStreamVisaNetClass = null;
    private static Class cachedEndpointFilterTelnetClass = null;
    private static Class cachedEndpointFilterNbsHostClass = null;
    private static Class cachedEndpointFilterRssClass = null;
    private static Class cachedEndpointFilterHeaderStreamBelvidor2Class = null;
    private static Class cachedEndpointFilterHeaderStreamRexClass = null;
    private static Class cachedEndpointFilterHeaderStreamGEClass = null;
    private static Class cachedEndpointFilterTNSExtensionClass = null;
    private static Class cachedEndpointFilterParityEvenClass = null;
    private static Class cachedEndpointFilterDialupATMHostClass = null;
    private static Class cachedEndpointFilterHeaderStreamEtherPadClass = null;
    /**
     * Inserts filters by protocol number. Numbers with no case, for example 1, get no filter. Some
     * cases allow only clients or only servers and throw XSoftwareFailure otherwise, after the Sap
     * has already been constructed.
     */
    private void augmentFilterStack(NodeSapConfiguration sap_config, Sap sap) 
    {
        
        switch (sap_config.getProtocol())
        {
            case 0: 
            {
                // Each insertion uses the same idiom: it takes the cached class if set, otherwise
                // it loads the class and stores it in the field within one expression.
                sap.insertApplicationLevelFilter(cachedEndpointFilterHeaderStreamBelvidorClass != null ? cachedEndpointFilterHeaderStreamBelvidorClass : (cachedEndpointFilterHeaderStreamBelvidorClass =   loadClass("belvidor.core.ipc.EndpointFilterHeaderStreamBelvidor")));
            }
            break;
  
            case 11: 
            {
                sap.insertApplicationLevelFilter(cachedEndpointFilterHeaderStreamInetcoClass != null ? cachedEndpointFilterHeaderStreamInetcoClass : (cachedEndpointFilterHeaderStreamInetcoClass =   loadClass("belvidor.core.ipc.EndpointFilterHeaderStreamInetco")));
                // For protocol 11, clients get a delayed-connect filter inserted after the header
                // stream filter. Servers get only the header stream filter.
                if(sap_config.isClient()) {
                    sap.insertApplicationLevelFilter(cachedEndpointFilterDelayedConnectClass != null ? cachedEndpointFilterDelayedConnectClass : (cachedEndpointFilterDelayedConnectClass =   loadClass("belvidor.core.ipc.EndpointFilterDelayedConnect")));
                }
            }
            break;
  
            case 12: 
            {
                sap.insertApplicationLevelFilter(cachedEndpointFilterHeaderStreamVisaNetClass != null ? cachedEndpointFilterHeaderStreamVisaNetClass : (cachedEndpointFilterHeaderStreamVisaNetClass =   loadClass("belvidor.core.ipc.EndpointFilterHeaderStreamVisaNet")));
            }
            break;
  
            case 16: 
            {                                           
                // Protocols 16 and 17 are client-only. Protocol 16 inserts the Telnet filter and
                // then the NbsHost filter, in that order.
                if (sap_config.isClient()) 
                {
                    
                    sap.insertApplicationLevelFilter(cachedEndpointFilterTelnetClass != null ? cachedEndpointFilterTelnetClass : (cachedEndpointFilterTelnetClass =   loadClass("belvidor.core.ipc.EndpointFilterTelnet")));
                    sap.insertApplicationLevelFilter(cachedEndpointFilterNbsHostClass != null ? cachedEndpointFilterNbsHostClass : (cachedEndpointFilterNbsHostClass =   loadClass("belvidor.core.ipc.EndpointFilterNbsHost")));
                } 
                else 
                {
                    throw new XSoftwareFailure("TELNET_TCP_NBS server not supported");
                }
            }
            break;
  
            case 17: 
            {
                if (sap_config.isClient()) 
                {
                    sap.insertApplicationLevelFilter(cachedEndpointFilterRssClass != null ? cachedEndpointFilterRssClass : (cachedEndpointFilterRssClass =  loadClass("belvidor.core.ipc.EndpointFilterRss")));
                } 
                else 
                {
                    throw new XSoftwareFailure("ISO8583_93_OVER_TCP server not supported");
                }
            }
            break;
              
            case 18: 
            {
                sap.insertApplicationLevelFilter(cachedEndpointFilterHeaderStreamBelvidor2Class != null ? cachedEndpointFilterHeaderStreamBelvidor2Class : (cachedEndpointFilterHeaderStreamBelvidor2Class =   loadClass("belvidor.core.ipc.EndpointFilterHeaderStreamBelvidor2")));
            }
            break;
  
            case 22: 
            {
                sap.insertApplicationLevelFilter(cachedEndpointFilterHeaderStreamRexClass != null ? cachedEndpointFilterHeaderStreamRexClass : (cachedEndpointFilterHeaderStreamRexClass =   loadClass("belvidor.core.ipc.EndpointFilterHeaderStreamRex")));
            }
            break;
            
            case 23: 
            {
                sap.insertApplicationLevelFilter(cachedEndpointFilterHeaderStreamGEClass != null ? cachedEndpointFilterHeaderStreamGEClass : (cachedEndpointFilterHeaderStreamGEClass =   loadClass("belvidor.core.ipc.EndpointFilterHeaderStreamGE")));
            }
            break;
  
            // Protocols 13, 19, 20 and 24 are server-only, so a client configuration throws before
            // any filter is inserted.
            case 13:
            {
                if (sap_config.isClient()) 
                {
                    
                    throw new XSoftwareFailure("ETHERPAD_TCP client not supported");
                }
                sap.insertApplicationLevelFilter(cachedEndpointFilterHeaderStreamEtherPadClass != null ? cachedEndpointFilterHeaderStreamEtherPadClass : (cachedEndpointFilterHeaderStreamEtherPadClass =   loadClass("belvidor.core.ipc.EndpointFilterHeaderStreamEtherPad")));
            }
            break;

            case 20:
            {
                if (sap_config.isClient()) 
                {
                    
                    throw new XSoftwareFailure("TNS_TCP client not supported");
                } 
                // This case shares the cached Belvidor2 class with protocol 18, and its four
                // filters are inserted in this order.
                sap.insertApplicationLevelFilter(cachedEndpointFilterHeaderStreamBelvidor2Class != null ? cachedEndpointFilterHeaderStreamBelvidor2Class : (cachedEndpointFilterHeaderStreamBelvidor2Class =   loadClass("belvidor.core.ipc.EndpointFilterHeaderStreamBelvidor2")));
                sap.insertApplicationLevelFilter(cachedEndpointFilterTNSExtensionClass != null ? cachedEndpointFilterTNSExtensionClass : (cachedEndpointFilterTNSExtensionClass =  loadClass("belvidor.core.ipc.EndpointFilterTNSExtension")));                
                sap.insertApplicationLevelFilter(cachedEndpointFilterParityEvenClass != null ? cachedEndpointFilterParityEvenClass : (cachedEndpointFilterParityEvenClass =   loadClass("belvidor.core.ipc.EndpointFilterParityEven")));
                sap.insertApplicationLevelFilter(cachedEndpointFilterDialupATMHostClass != null ? cachedEndpointFilterDialupATMHostClass : (cachedEndpointFilterDialupATMHostClass =   loadClass("belvidor.core.ipc.EndpointFilterDialupATMHost")));
            }
            break;

            case 19:
            {
                if (sap_config.isClient()) 
                {
                    
                    throw new XSoftwareFailure("DIALUP_TCP client not supported");
                }
                // Protocols 19, 20 and 24 all share the one cached DialupATMHost class, so
                // whichever runs first loads it for the others.
                sap.insertApplicationLevelFilter(cachedEndpointFilterDialupATMHostClass != null ? cachedEndpointFilterDialupATMHostClass : (cachedEndpointFilterDialupATMHostClass =   loadClass("belvidor.core.ipc.EndpointFilterDialupATMHost")));
            }
            break;

            case 24:
            {
                if (sap_config.isClient()) 
                {
                    throw new XSoftwareFailure("VISA2_INETCO_TCP client not supported");
                } 
                // Protocol 24 reuses the Inetco header class cached by protocol 11, then adds
                // DialupATMHost after it.
                sap.insertApplicationLevelFilter(cachedEndpointFilterHeaderStreamInetcoClass != null ? cachedEndpointFilterHeaderStreamInetcoClass : (cachedEndpointFilterHeaderStreamInetcoClass =   loadClass("belvidor.core.ipc.EndpointFilterHeaderStreamInetco")));
                sap.insertApplicationLevelFilter(cachedEndpointFilterDialupATMHostClass != null ? cachedEndpointFilterDialupATMHostClass : (cachedEndpointFilterDialupATMHostClass =   loadClass("belvidor.core.ipc.EndpointFilterDialupATMHost")));
            }
            break;

        }
    }
    
    
    
    /**
     * @return port number from string (must be formatted host,port; e.g. 127.0.0.1,22200)
     */
    protected int getPort(String address) 
    {
        
        int split_ix = address.indexOf(',');
        String port = address.substring(split_ix + 1).trim();
        
        try
        {
            
            return Integer.parseInt(port);
        } 
        catch (NumberFormatException x)
        {
        
            // The NumberFormatException is rethrown with the offending port text in its message,
            // for example "non-numerical port [abc]".
            throw new NumberFormatException("non-numerical port [" + port + "]");
        }
    }

    
    /**
     * @return IP address from string (must be formatted host,port; e.g. 127.0.0.1,22200)
     */
    protected String getHostName(String address) 
    {
        
        // This requires a comma. Without one, split_ix is -1 and substring(0, -1) throws
        // StringIndexOutOfBoundsException. For ",22200" the host returned is the empty string.
        int split_ix = address.indexOf(',');
        return address.substring(0, split_ix);
    }
    
}
