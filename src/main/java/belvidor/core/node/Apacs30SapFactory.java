/*
 * Builds server Saps for the APACS30 protocol, which ASapFactory selects for protocol 10, and
 * refuses client Saps and endpoints. A server Sap is created from the configured "host,port"
 * address, and allowEndpoint later admits a remote by its host and port.
 */
package belvidor.core.node;

import belvidor.core.ipc.Apacs30ServerSap;
import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.util.Queue;
import belvidor.core.util.XSoftwareFailure;

/**
 * Instantiates APACS30 server Saps.
 */
public class Apacs30SapFactory extends ASapFactory
{
    public Sap createClientSap(NodeSapConfiguration sap_config, Queue queue, Object user_ref) throws Exception
    {
        // not supported
        throw new XSoftwareFailure("APACS30_HOST_OVER_TCP client not supported");
    }


    public Sap createServerSap(NodeSapConfiguration sap_config, Queue queue, Object user_ref) throws Exception
    {
        // A client-type configuration is rejected, with "Server" given as the expected type.
        if (sap_config.isClient())
        {
            throw new XNodeSapInvalidConfig(sap_config.getSapName(), "Type", "Client", "Server");
        }

        // extract IP address and port number
        String address = sap_config.getAddress();
        String ip_address;
        int port;

        try
        {
            // accept ip address, or default and port number, separated by a comma
            int split_ix = address.indexOf(',');
            if (split_ix == -1)
                ip_address = "localhost";
            else
                ip_address = address.substring(0,split_ix).trim();
            
            port = Integer.parseInt(address.substring(split_ix+1).trim());
        }
        catch (Exception e)
        {
            // Any parse failure is reported as an invalid address, with the original exception
            // kept as the cause.
            XNodeSapInvalidConfig x = new XNodeSapInvalidConfig(sap_config.getSapName(), "address", address, "<IP address>,<port>");
            throw (XNodeSapInvalidConfig)x.initCause(e);
        }

        Sap sap = new Apacs30ServerSap(sap_config.getSapName(), queue, user_ref,
                                        sap_config.isIPSecure(), sap_config.getMaxNumberOfConnectionsAllowed(),
                                        ip_address, port );
        
        // Filter properties are applied only when some are configured.
        if (sap_config.getFilterProperties() != null)
            sap.setFilterProperties(sap_config.getFilterProperties());
        
        return sap;
    }


    public IClientEndpoint getEndpoint(Sap sap, NodeConnectionConfiguration conn_config)
    {
        throw new XSoftwareFailure("APACS30_HOST_OVER_TCP client not supported");
    }


    public void allowEndpoint(Sap sap, NodeConnectionConfiguration conn_config)
    {
        ((Apacs30ServerSap) sap).allowEndpoint(getHostName(conn_config.getAddress()), getPort(conn_config.getAddress()));
    }


    /**
     * Unlike the base version, the text after the first comma is parsed without trimming.
     */
    protected int getPort(String address)
    {
        int split_ix = address.indexOf(',');
        return Integer.parseInt(address.substring(split_ix+1));
    }


    protected String getHostName(String address)
    {
        int split_ix = address.indexOf(',');
        return address.substring(0,split_ix);
    }
}
